/*
 * Describes one promoted game: download paths per platform, images, channel, names and texts,
 * package size, age limit and a list of GiftBag entries. Every field except giftBags is a String,
 * each is set and read on its own, and the class is Serializable as a whole.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.ArrayList;

/*   "titleText": "banner类型为6，6，5时，mainImg（分享图片）子图subImg为空，enterpriseName,style,bagInterduce时需要显示的，建议在最上方"*/
public class NewGameIntroduction2 implements Serializable{
	private String titleText;//"banner类型为6，6，5时，mainImg（分享图片）子图subImg为空，enterpriseName,style,bagInterduce时需要显示的，建议在最上方"

	private String androidPath;//安卓下载路径

	private String iosPath;//ios下载路径

	/**
	 * Held as one String even though it names several carousel images; nothing here splits it.
	 */
	private String subImgs;//游戏轮播图片路径

	private String channlId;//渠道号，下载统计时用到

	private String gameImg;//游戏logo

	/**
	 * bannerType is plain text; the titleText note refers to values 6 and 5, but nothing in this
	 * class enforces which sub-fields are empty for them.
	 */
	private String bannerType;//类型


	private String gameRemark;//游戏简介

	private String gameName;//游戏名称

	private String gameSuppurt;//游戏支持

	private String buttonText;//按钮名

	/**
	 * Package size is a String, so any numeric comparison or formatting needs parsing first.
	 */
	private String packageSize;//游戏包大小

	/**
	 * Going by the titleText note, mainImg is the share image for those banner types.
	 */
	private String mainImg;
	
	/**
	 * packAge, the age limit, is a separate field from packageSize despite the similar spelling;
	 * its accessors sit after toString.
	 */
	private String packAge;//年龄限制
	
	/**
	 * The setter stores the caller's ArrayList itself, so later changes to that list show up here.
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

	

	@Override
	public String toString() {
		// Includes every field and wraps each String in single quotes; giftBags is printed through
		// the list's own toString, which calls toString on each GiftBag.
		return "NewGameIntroduction2{" +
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

	public String getPackAge() {
		return packAge;
	}

	public void setPackAge(String packAge) {
		this.packAge = packAge;
	}
}
