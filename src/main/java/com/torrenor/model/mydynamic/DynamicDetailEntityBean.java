/*
 * Holds the details of one dynamic entry as serializable strings: its id, text, image, link,
 * creation date and comment count, plus a user's id, nickname and image. Accessors only store and
 * return fields, with no checks or conversion.
 */
package com.torrenor.model.mydynamic;

import java.io.Serializable;

public class DynamicDetailEntityBean implements Serializable {
	/**
	 * commentNum and createDate are text, so counting or formatting a date needs parsing by the
	 * reader.
	 */
	private String commentNum;
	private String createDate;
	private String id;
	/**
	 * img and userimg are separate images; setting one leaves the other as it was.
	 */
	private String img;
	private String msg;
	private String nickname;
	private String urlLink;
	private String userid;
	private String userimg;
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
	public String getUrlLink() {
		return urlLink;
	}
	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
}
