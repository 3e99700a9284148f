/*
 * Carries a comment user's identity for display: alias, head image, nickname, image and user id,
 * all as plain strings.
 */
package com.torrenor.model;

import java.io.Serializable;

public class CommentUserBean implements Serializable {
	private String alias;
	/**
	 * heahImage and img are separate fields; setting one leaves the other untouched, so callers
	 * choose which to read.
	 */
	private String heahImage;
	private String nickname;
	private String img;
	private String userid;
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getHeahImage() {
		return heahImage;
	}
	public void setHeahImage(String heahImage) {
		this.heahImage = heahImage;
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
}
