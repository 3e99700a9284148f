/*
 * Groups a user id with three count values, all kept as Strings rather than numbers.
 */
package com.torrenor.model;

import java.io.Serializable;

public class ZanAndFansBean implements Serializable{

	/**
	 * Changing this value makes Java serialization reject instances written with the old one.
	 */
	private static final long serialVersionUID = 1363020493989552666L;
	/**
	 * Each field starts as the empty string, so getters return "" rather than null until set; the
	 * setters still accept null.
	 */
	private String userId = "";
	private String zannum = "";
	private String fansnum = "";
	private String fansAndFriendnum = "";
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getZannum() {
		return zannum;
	}
	public void setZannum(String zannum) {
		this.zannum = zannum;
	}
	public String getFansnum() {
		return fansnum;
	}
	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}
	public String getFansAndFriendnum() {
		return fansAndFriendnum;
	}
	public void setFansAndFriendnum(String fansAndFriendnum) {
		this.fansAndFriendnum = fansAndFriendnum;
	}
	@Override
	public String toString() {
		return "ZanAndFansBean [userId=" + userId + ", zannum=" + zannum + ", fansnum=" + fansnum + ", fansAndFriendnum=" + fansAndFriendnum + "]";
	}
	
	
}
