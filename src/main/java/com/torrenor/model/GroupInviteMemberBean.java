/*
 * Holds one member entry with user id, gender, head image and two display strings, show and value,
 * all stored unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GroupInviteMemberBean implements Serializable {
	private String gender;
	private String headImg;
	/**
	 * show and value are free strings; nothing here ties them together or checks them.
	 */
	private String show;
	private String userid;
	private String value;
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
