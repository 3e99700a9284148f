/*
 * Describes one information entry together with its channel: channel id, name, intro and image,
 * plus the entry's id, title, image, introduction, types, counts, owner and release time.
 * setChlImg also derives formatChlImg through ImageService, and setFormatChlImg can replace it
 * directly.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;

public class InformationInfo implements Serializable {
	private String chlId;
	private String chlImg;
	private String chlIntro;
	private String chlName;
	/**
	 * A derived value; whichever runs last, setChlImg with a non-empty image or setFormatChlImg,
	 * decides it.
	 */
	private String formatChlImg;
	private String id;
	/**
	 * img is separate from chlImg and gets no formatted counterpart.
	 */
	private String img;
	private String infoType;
	private String introduction;
	/**
	 * isSubscri, msgCount and msgType are strings; callers parse or compare their text.
	 */
	private String isSubscri;
	private String msgCount;
	private String msgType;
	/**
	 * ownUserId is a separate user id with no link to any other field here.
	 */
	private String ownUserId;
	/**
	 * Release time stays a raw string; nothing here parses or orders it.
	 */
	private String releaseTime;
	private String title;
	public String getChlId() {
		return chlId;
	}
	public void setChlId(String chlId) {
		this.chlId = chlId;
	}
	public String getChlImg() {
		return chlImg;
	}
	/**
	 * Also fills formatChlImg, the channel image URL at size 200; empty input keeps it.
	 */
	public void setChlImg(String chlImg) {
		// If the check fails, only chlImg is overwritten and formatChlImg keeps the URL from the
		// last non-empty image.
		if (StringUtils.isNotEmty(chlImg)) {
			this.formatChlImg = ImageService.getHeadImagesFromRuturnImg(chlImg, 200);
		}
		this.chlImg = chlImg;
	}
	public String getChlIntro() {
		return chlIntro;
	}
	public void setChlIntro(String chlIntro) {
		this.chlIntro = chlIntro;
	}
	public String getChlName() {
		return chlName;
	}
	public void setChlName(String chlName) {
		this.chlName = chlName;
	}
	public String getFormatChlImg() {
		return formatChlImg;
	}
	public void setFormatChlImg(String formatChlImg) {
		this.formatChlImg = formatChlImg;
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
	public String getInfoType() {
		return infoType;
	}
	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIsSubscri() {
		return isSubscri;
	}
	public void setIsSubscri(String isSubscri) {
		this.isSubscri = isSubscri;
	}
	public String getMsgCount() {
		return msgCount;
	}
	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getOwnUserId() {
		return ownUserId;
	}
	public void setOwnUserId(String ownUserId) {
		this.ownUserId = ownUserId;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
