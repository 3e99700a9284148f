/*
 * Pairs a user id with a nickname; the camel-case field names userId and nickName differ from the
 * userid fields elsewhere in this package.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GroupRemindUser implements Serializable {
	private String nickName;
	private String userId;
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
