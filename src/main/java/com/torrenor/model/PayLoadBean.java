/*
 * Holds a message payload as ten strings, and the same field carries different content depending
 * on type. Readers must branch on type before reading msg, messageid or thumb. Unlike most beans
 * here, the class does not implement Serializable, so Java serialization cannot write it on its
 * own.
 */
package com.torrenor.model;

/**
 * The JSON payload of a chat message (image, voice, shared link or card), as MessageService writes it.
 */
public class PayLoadBean {

	// img, audio, 3 (分享的动态), teamInvite, ...
	private String type;
	// 本地文件路径或图片
	private String thumb;
	// 图片在服务器上的名字, 或分享的内容
	private String msg;
	// 语音在服务器上的名字, 或分享的动态id
	private String messageid;
	/**
	 * key has no fixed format in this class.
	 */
	private String key;
	// 语音秒数
	private String timeSize;
	// "1": 语音已播放
	private String isPlay;
	/**
	 * width and height are kept as text and must be parsed before they are used for layout.
	 */
	private String title;
	private String width;
	private String height;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTimeSize() {
		return timeSize;
	}

	public void setTimeSize(String timeSize) {
		this.timeSize = timeSize;
	}

	public String getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
