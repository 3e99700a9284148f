/*
 * Holds a token string and a user id string as a serializable pair, each read and written through
 * plain accessors.
 */
package com.torrenor.model;

import java.io.Serializable;

public class TokenInfo implements Serializable {
	private String token;
	private String userid;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
