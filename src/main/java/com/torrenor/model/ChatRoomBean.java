/*
 * A serializable bean linking a chat room's id and name to a group id and a member type, all
 * strings with plain accessors. With no serialVersionUID declared, changing its fields breaks
 * deserializing older copies.
 */
package com.torrenor.model;

import java.io.Serializable;

public class ChatRoomBean implements Serializable {
	private String chatRoomId;
	private String chatRoomName;
	private String groupId;
	/**
	 * memberType is a free string; no values are checked here.
	 */
	private String memberType;
	public String getChatRoomId() {
		return chatRoomId;
	}
	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}
	public String getChatRoomName() {
		return chatRoomName;
	}
	public void setChatRoomName(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getMemberType() {
		return memberType;
	}
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
}
