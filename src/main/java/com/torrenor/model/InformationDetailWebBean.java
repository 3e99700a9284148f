/*
 * Holds an information item's detail: channel id, name, intro and subscription flag, plus the
 * item's title, content, links, release time, owner and image. Two setters also fill display
 * fields. setChlImg fills formatChlImg and setImg fills formatImg, each with a size-200 image
 * string from ImageService. Both derived fields also have their own setters, so whichever call
 * runs last decides their value.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

public class InformationDetailWebBean {
	private String id;
	private String chlId;
	private String chlIntro;
	private String chlImg;
	private String chlName;
	/**
	 * A string, so any subscription check compares text rather than a boolean.
	 */
	private String isSubscri;
	/**
	 * Named with an underscore, and so are external_link and their accessors, so under JavaBeans
	 * naming the properties are url_link and external_link.
	 */
	private String url_link;
	private String content;
	private String external_link;
	private String introduction;
	private String formatChlImg;
	private String releaseTime;
	private String img;
	private String title;
	private String ownUserId;
	private String ownUserNickName;
	private String formatImg;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChlId() {
		return chlId;
	}
	public void setChlId(String chlId) {
		this.chlId = chlId;
	}
	public String getChlIntro() {
		return chlIntro;
	}
	public void setChlIntro(String chlIntro) {
		this.chlIntro = chlIntro;
	}
	public String getChlImg() {
		return chlImg;
	}
	public void setChlImg(String chlImg) {
		// Only a non-empty channel image recomputes formatChlImg. Null or empty stores chlImg and
		// leaves the old formatted value.
		if(StringUtils.isNotEmty(chlImg))
			formatChlImg = ImageService.getHeadImagesFromRuturnImg(
					chlImg, 200);
		this.chlImg = chlImg;
	}
	public String getChlName() {
		return chlName;
	}
	public void setChlName(String chlName) {
		this.chlName = chlName;
	}
	public String getIsSubscri() {
		return isSubscri;
	}
	public void setIsSubscri(String isSubscri) {
		this.isSubscri = isSubscri;
	}
	public String getUrl_link() {
		return url_link;
	}
	public void setUrl_link(String url_link) {
		this.url_link = url_link;
	}
	public String getExternal_link() {
		return external_link;
	}
	public void setExternal_link(String external_link) {
		this.external_link = external_link;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getFormatChlImg() {
		return formatChlImg;
	}
	/**
	 * Overwrites the derived value, and a later non-empty setChlImg replaces it.
	 */
	public void setFormatChlImg(String formatChlImg) {
		this.formatChlImg = formatChlImg;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		// Same rule for the item image: an empty or null img keeps the previous formatImg.
		if(StringUtils.isNotEmty(img))
			formatImg = ImageService.getHeadImagesFromRuturnImg(
					img, 200);
		this.img = img;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOwnUserId() {
		return ownUserId;
	}
	public void setOwnUserId(String ownUserId) {
		this.ownUserId = ownUserId;
	}
	public String getOwnUserNickName() {
		return ownUserNickName;
	}
	public void setOwnUserNickName(String ownUserNickName) {
		this.ownUserNickName = ownUserNickName;
	}
	public String getFormatImg() {
		return formatImg;
	}
	/**
	 * Overwrites the derived value, and a later non-empty setImg replaces it.
	 */
	public void setFormatImg(String formatImg) {
		this.formatImg = formatImg;
	}
	

}
