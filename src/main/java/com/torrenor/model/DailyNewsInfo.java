/*
 * Holds one daily news item: content, title, editor note, images, game id, message id and count,
 * author nickname, image and id, a payload and a time. Every field except time is a String, and
 * the accessors store and return values unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.Date;

public class DailyNewsInfo implements Serializable {
	private String content;
	private String editorNote;
	private String gameid;
	private String img;
	/**
	 * imgQuote is separate from img; each is set independently.
	 */
	private String imgQuote;
	private String messageId;
	/**
	 * The count is kept as text; callers must parse it before any arithmetic.
	 */
	private String msgCount;
	private String nickname;
	/**
	 * payLoad is an opaque string; no parsing happens here.
	 */
	private String payLoad;
	/**
	 * java.util.Date is mutable and both accessors pass the same reference through, so changing
	 * the returned Date also changes this bean's time.
	 */
	private Date time;
	private String title;
	private String userImg;
	private String userid;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEditorNote() {
		return editorNote;
	}
	public void setEditorNote(String editorNote) {
		this.editorNote = editorNote;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getImgQuote() {
		return imgQuote;
	}
	public void setImgQuote(String imgQuote) {
		this.imgQuote = imgQuote;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getMsgCount() {
		return msgCount;
	}
	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPayLoad() {
		return payLoad;
	}
	public void setPayLoad(String payLoad) {
		this.payLoad = payLoad;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
