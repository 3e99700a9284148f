/*
 * Pairs a user id with a nickname for a game user; both are plain strings stored unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GameUser implements Serializable {
	private String nickname;
	private String userid;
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
}
