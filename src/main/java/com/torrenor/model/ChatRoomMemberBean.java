/*
 * Holds one chat-room member as six strings: online flag, member type, nickname, user id, image
 * and gender, each with a plain getter and setter that store and return the value unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;

public class ChatRoomMemberBean implements Serializable {
	/**
	 * Kept as a String rather than a boolean, so callers compare its text; it is null until set.
	 */
	private String isOnline;
	private String memberType;
	private String nickname;
	private String userid;
	private String img;
	private String gender;
	public String getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}
	public String getMemberType() {
		return memberType;
	}
	public void setMemberType(String memberType) {
		this.memberType = memberType;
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
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
}
