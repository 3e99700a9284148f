/*
 * Holds one recommended contact: the contact name, the matching user's id, username, nickname and
 * image, plus a commit flag, all set and read through plain accessors.
 */
package com.torrenor.model;

import java.io.Serializable;

public class ContactsRecommenBean implements Serializable {
	/**
	 * The only boolean field; it defaults to false until setCommit is called, while the string
	 * fields default to null.
	 */
	private boolean commit;
	private String contactsName;
	private String img;
	private String nickname;
	private String userid;
	private String username;
	public boolean isCommit() {
		return commit;
	}
	public void setCommit(boolean commit) {
		this.commit = commit;
	}
	public String getContactsName() {
		return contactsName;
	}
	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
