package com.torrenor.model;

/**
 * One stored chat message from the history list of the server: the message as an XML stanza.
 */
public class XmppMsgItem {

	private String item;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
