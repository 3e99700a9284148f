/*
 * Holds one post with its author, text, pictures, link and counts. Whenever setCreateDate gets a
 * non-empty value, it derives formatCreateDate from the millisecond createDate. formatCreateDate
 * can also be set directly, and whichever of the two setters runs last decides its value.
 */
package com.torrenor.model;

import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonFriendCricleDynBean implements Serializable {
	private String aboutOthersId;
	private String commentNum;
	private String createDate;
	private String formatCreateDate;
	private String id;
	private String img;
	private String isZan;
	private String msg;
	/**
	 * setPicList keeps the caller's list itself, so changes made to that list later show through
	 * getPicList.
	 */
	private ArrayList<String> picList;
	private String title;
	private String urlLink;
	private String userid;
	private String userimg;
	private String username;
	private String zanNum;
	public String getAboutOthersId() {
		return aboutOthersId;
	}
	public void setAboutOthersId(String aboutOthersId) {
		this.aboutOthersId = aboutOthersId;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * createDate is in milliseconds; also fills formatCreateDate, its day as year-month-day
	 * ("2015-03-09"), which the list splits at "-".
	 */
	public void setCreateDate(String createDate) {
		// On empty input formatCreateDate is not cleared and keeps any earlier value.
		if (StringUtils.isNotEmty(createDate)) {
			// Long.valueOf needs a plain integer string, so a non-numeric or decimal value throws
			// NumberFormatException here. Because the assignment below comes after this line,
			// createDate then keeps its old value. The day is taken in the device's default time
			// zone, so one value can show as different days on devices in different zones.
			this.formatCreateDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(createDate)));
		}
		this.createDate = createDate;
	}
	public String getFormatCreateDate() {
		return formatCreateDate;
	}
	public void setFormatCreateDate(String formatCreateDate) {
		this.formatCreateDate = formatCreateDate;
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
	public ArrayList<String> getPicList() {
		return picList;
	}
	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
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
	public String getZanNum() {
		return zanNum;
	}
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
