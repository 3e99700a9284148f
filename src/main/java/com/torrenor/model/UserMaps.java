/*
 * Pairs a string key with a list of users as a serializable group; the list is stored and returned
 * by reference, without copying.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

public class UserMaps implements Serializable {
	private String key;
	private List<User> userList;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public List<User> getUserList() {
		return userList;
	}
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
}
