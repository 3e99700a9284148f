/*
 * Carries one record of eleven strings and a User, and each getter returns exactly what its setter
 * stored. The counts (commentNum, zanNum) and the image size (width, height) stay text, so
 * counting or layout code must parse them, and an unparsable value fails there, not here.
 */
package com.torrenor.model;

import java.io.Serializable;

public class MagicGirlBean implements Serializable {
	private String commentNum;
	private String gameids;
	private String height;
	private String img;
	private String isZan;
	private String magicGirlId;
	private String magicGirlLevel;
	private String messageId;
	private String msg;
	/**
	 * setUser keeps the caller's User object itself, so later changes to that object show through
	 * getUser. Serializing the bean also writes that User, which then has to be serializable too.
	 */
	private User user;
	private String width;
	private String zanNum;
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getGameids() {
		return gameids;
	}
	public void setGameids(String gameids) {
		this.gameids = gameids;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * isZan is a plain string with no fixed set of values here, so compare it as text.
	 */
	public String getIsZan() {
		return isZan;
	}
	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}
	public String getMagicGirlId() {
		return magicGirlId;
	}
	public void setMagicGirlId(String magicGirlId) {
		this.magicGirlId = magicGirlId;
	}
	public String getMagicGirlLevel() {
		return magicGirlLevel;
	}
	public void setMagicGirlLevel(String magicGirlLevel) {
		this.magicGirlLevel = magicGirlLevel;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getZanNum() {
		return zanNum;
	}
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}
}
