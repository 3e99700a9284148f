/*
 * Holds one group member for listing: ids, names, realm, identity, images, a message, a formatted
 * time, sort letters and a boolean flag. GroupMemberMaps groups lists of these under a name.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
	/**
	 * Already formatted text; no Date is kept, so the raw time cannot be recovered here.
	 */
	private String formatTime;
	private String gameid;
	private String gender;
	private String groupNickName;
	/**
	 * headImg and img are separate fields, each set on its own.
	 */
	private String headImg;
	/**
	 * identity is a string, and its values are not checked here.
	 */
	private String identity;
	private String msg;
	private String nickname;
	private String simpleRealm;
	/**
	 * sortLetters is stored as given; nothing here computes it from nickname.
	 */
	private String sortLetters;
	/**
	 * Defaults to false; its accessors are isTrue and setTrue, so JavaBeans-style introspection
	 * reports the property as true rather than trueValue.
	 */
	private boolean trueValue;
	private String img;
	private String userid;
	public String getFormatTime() {
		return formatTime;
	}
	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getGroupNickName() {
		return groupNickName;
	}
	public void setGroupNickName(String groupNickName) {
		this.groupNickName = groupNickName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSimpleRealm() {
		return simpleRealm;
	}
	public void setSimpleRealm(String simpleRealm) {
		this.simpleRealm = simpleRealm;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public boolean isTrue() {
		return trueValue;
	}
	public void setTrue(boolean trueValue) {
		this.trueValue = trueValue;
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
}
