/*
 * Pairs a group id with a message-state string through plain accessors that do no checks.
 */
package com.torrenor.model;

public class GroupStatus {
	private String groupId;
	private String messageState;
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getMessageState() {
		return messageState;
	}
	public void setMessageState(String messageState) {
		this.messageState = messageState;
	}
	
	
}
