/*
 * A serializable bean of a channel's details. Each of its two image setters also computes a
 * display URL at size 200 through ImageService and stores it in the matching format field. The
 * remaining accessors just get and set their fields.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;

/**
 * Java derives the serial ID from the class structure because none is declared, so changing the
 * field set breaks deserializing older instances. ImageService is only called statically and is
 * not part of the serialized state.
 */
public class ChannelInfo implements Serializable {
	private String author;
	private String createTime;
	private String formatIconImg;
	/**
	 * formatImg and formatIconImg can be set directly or filled by setImg and setIconImg, and
	 * whichever setter runs last wins. Setting img after setFormatImg replaces the manual value.
	 */
	private String formatImg;
	private String gameid;
	private String id;
	private String infoState;
	private String introduction;
	/**
	 * isSelected and isSubscri are string flags, not booleans.
	 */
	private String isSelected;
	private String isSubscri;
	private String name;
	private String ownUserId;
	private String superstar;
	private String img;
	private String theme;
	private String iconImg;
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getFormatIconImg() {
		return formatIconImg;
	}
	public void setFormatIconImg(String formatIconImg) {
		this.formatIconImg = formatIconImg;
	}
	public String getFormatImg() {
		return formatImg;
	}
	public void setFormatImg(String formatImg) {
		this.formatImg = formatImg;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInfoState() {
		return infoState;
	}
	public void setInfoState(String infoState) {
		this.infoState = infoState;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
	public String getIsSubscri() {
		return isSubscri;
	}
	public void setIsSubscri(String isSubscri) {
		this.isSubscri = isSubscri;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOwnUserId() {
		return ownUserId;
	}
	public void setOwnUserId(String ownUserId) {
		this.ownUserId = ownUserId;
	}
	public String getSuperstar() {
		return superstar;
	}
	public void setSuperstar(String superstar) {
		this.superstar = superstar;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getImg() {
		return img;
	}
	/**
	 * Also fills formatImg, the image URL at size 200; empty input keeps it.
	 */
	public void setImg(String img) {
		// After a blank or null img, formatImg keeps the URL derived from an earlier image, so the
		// two fields can disagree.
		if (StringUtils.isNotEmty(img)) {
			this.formatImg = ImageService.getHeadImagesFromRuturnImg(img, 200);
		}
		this.img = img;
	}
	public String getIconImg() {
		return iconImg;
	}
	/**
	 * Also fills formatIconImg, the icon URL at size 200; empty input keeps it.
	 */
	public void setIconImg(String iconImg) {
		// As with setImg, a blank icon leaves formatIconImg derived from the previous icon while
		// iconImg is cleared.
		if (StringUtils.isNotEmty(iconImg)) {
			this.formatIconImg = ImageService.getHeadImagesFromRuturnImg(iconImg, 200);
		}
		this.iconImg = iconImg;
	}
}
