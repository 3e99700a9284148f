/*
 * Carries the string fields of one topic entry, such as its title, description, image, links and
 * message id, as a serializable bean with one getter and one setter per field. Nothing is checked
 * or converted, so unset fields read back as null.
 */
package com.torrenor.model;

import java.io.Serializable;

public class TopicBean implements Serializable {
	private String description;
	private String href;
	private String id;
	private String img;
	/**
	 * isBlue is kept as text, not a boolean, so callers compare its string themselves.
	 */
	private String isBlue;
	private String messageId;
	private String title;
	private String urlLink;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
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
	public String getIsBlue() {
		return isBlue;
	}
	public void setIsBlue(String isBlue) {
		this.isBlue = isBlue;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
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
}
