/*
 * Receives each incoming chat message after MessageRouter converts it to MyMessage.
 */
package com.torrenor.xmpp;

import com.torrenor.model.MyMessage;

public interface IMessageListerner {
	public void onMessage(MyMessage message);
}
