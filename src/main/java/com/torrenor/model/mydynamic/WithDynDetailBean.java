/*
 * Holds one dynamic entry with an attached User as a serializable bean. It has string fields for
 * id, text, title, image, link, date, shiptype and counts. Each accessor stores or returns a field
 * with no checks, so a missing user or count reads back as null.
 */
package com.torrenor.model.mydynamic;

import com.torrenor.model.User;

import java.io.Serializable;

public class WithDynDetailBean implements Serializable {
	private String commentNum;
	private String createDate;
	private String id;
	private String img;
	/**
	 * isZan is a string flag, not a boolean, so callers compare its text themselves.
	 */
	private String isZan;
	private String msg;
	private String shiptype;
	private String title;
	private String urlLink;
	/**
	 * The User is held by reference, and serializing this bean also serializes that User.
	 */
	private User user;
	private String zanNum;
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIsZan() {
		return isZan;
	}
	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getShiptype() {
		return shiptype;
	}
	public void setShiptype(String shiptype) {
		this.shiptype = shiptype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrlLink() {
		return urlLink;
	}
	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getZanNum() {
		return zanNum;
	}
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}
}
