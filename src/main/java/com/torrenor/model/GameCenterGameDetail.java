/*
 * Holds one game's detail record: fourteen String fields and a list of GiftBag entries, exposed
 * through getter and setter pairs that store and return values unchanged. The class is marked
 * Serializable, and toString prints every field.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 游戏中心游戏详情
 * 
 * 
 */
public class GameCenterGameDetail implements Serializable{
	private String titleText;
	/**
	 * androidPath and iosPath are separate plain strings, and nothing here picks one by platform.
	 */
	private String androidPath;
	private String iosPath;
	/**
	 * subImgs is one String, not a list. Nothing here splits it, so any separator format is up to
	 * the code that writes and reads it.
	 */
	private String subImgs;
	private String channlId;
	private String gameImg;
	private String bannerType;
	private String gameRemark;
	private String gameName;
	private String gameSuppurt;
	private String buttonText;
	/**
	 * packageSize is stored as text, so no unit or numeric range is applied here.
	 */
	private String packageSize;
	private String mainImg;
	private String packAge;
	/**
	 * Typed as ArrayList rather than List, so setGiftBags accepts only ArrayList instances. The
	 * setter keeps the caller's reference, so edits to that list show through getGiftBags.
	 */
	private ArrayList<GiftBag> giftBags;

	public ArrayList<GiftBag> getGiftBags() {
		return giftBags;
	}

	public void setGiftBags(ArrayList<GiftBag> giftBags) {
		this.giftBags = giftBags;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public String getAndroidPath() {
		return androidPath;
	}

	public void setAndroidPath(String androidPath) {
		this.androidPath = androidPath;
	}

	public String getIosPath() {
		return iosPath;
	}

	public void setIosPath(String iosPath) {
		this.iosPath = iosPath;
	}

	public String getSubImgs() {
		return subImgs;
	}

	public void setSubImgs(String subImgs) {
		this.subImgs = subImgs;
	}

	public String getChannlId() {
		return channlId;
	}

	public void setChannlId(String channlId) {
		this.channlId = channlId;
	}



	public String getGameImg() {
		return gameImg;
	}

	public void setGameImg(String gameImg) {
		this.gameImg = gameImg;
	}

	public String getBannerType() {
		return bannerType;
	}

	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}

	public String getGameRemark() {
		return gameRemark;
	}

	public void setGameRemark(String gameRemark) {
		this.gameRemark = gameRemark;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameSuppurt() {
		return gameSuppurt;
	}

	public void setGameSuppurt(String gameSuppurt) {
		this.gameSuppurt = gameSuppurt;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public String getMainImg() {
		return mainImg;
	}

	public void setMainImg(String mainImg) {
		this.mainImg = mainImg;
	}

	public String getPackAge() {
		return packAge;
	}

	public void setPackAge(String packAge) {
		this.packAge = packAge;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so an empty value shows as '' and a null one
		// as 'null'. giftBags is unquoted and printed by the list's own toString.
		return "GameCenterGameDetail{" +
				"titleText='" + titleText + '\'' +
				", androidPath='" + androidPath + '\'' +
				", iosPath='" + iosPath + '\'' +
				", subImgs='" + subImgs + '\'' +
				", channlId='" + channlId + '\'' +
				", gameImg='" + gameImg + '\'' +
				", bannerType='" + bannerType + '\'' +
				", gameRemark='" + gameRemark + '\'' +
				", gameName='" + gameName + '\'' +
				", gameSuppurt='" + gameSuppurt + '\'' +
				", buttonText='" + buttonText + '\'' +
				", packageSize='" + packageSize + '\'' +
				", mainImg='" + mainImg + '\'' +
				", packAge='" + packAge + '\'' +
				", giftBags=" + giftBags +
				'}';
	}
}
