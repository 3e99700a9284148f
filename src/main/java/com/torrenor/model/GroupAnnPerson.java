/*
 * Holds a user's id, nickname, gender, image and the date their location was last updated, all as
 * strings.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GroupAnnPerson implements Serializable {
	private String gender;
	private String img;
	/**
	 * The field is nickName with a capital N, unlike the nickname fields of other beans in this
	 * package.
	 */
	private String nickName;
	/**
	 * The date is a raw string; no parsing or time zone handling happens here.
	 */
	private String updateUserLocationDate;
	private String userid;
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUpdateUserLocationDate() {
		return updateUserLocationDate;
	}
	public void setUpdateUserLocationDate(String updateUserLocationDate) {
		this.updateUserLocationDate = updateUserLocationDate;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
