/*
 * Describes one player in a battle, with text fields for hero image, bot and self flags, ratings
 * and streaks. The only logic is in setEstimateImg, which also derives formatEstimateImg from the
 * raw image address through ImageService whenever that address is non-empty.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

public class BattlePlayerBean {

	private String heroImg;//英雄图片
	private String isBot;//是否bot是的话 估计图片为电脑 名字也要修改
	private String isMe;//是否我自己
	private String judgeCount;
	private String ptmId;
	private String characterId;
	private String characterName;
	private String estimateImg;//战斗力表情 原始图片地址
	/**
	 * Normally filled as a side effect of setEstimateImg, but setFormatEstimateImg can overwrite
	 * it; whichever setter runs last wins.
	 */
	private String formatEstimateImg;//战斗力表情 处理后
	private String weight;//战斗力 
	private String standings;//连败几场
	private String blame;//是否背锅
	
	private String superStar;//是否是超神
	public String getSuperStar() {
		return superStar;
	}
	public void setSuperStar(String superStar) {
		this.superStar = superStar;
	}
	public String getBlame() {
		return blame;
	}
	public void setBlame(String blame) {
		this.blame = blame;
	}
	public String getStandings() {
		return standings;
	}
	public void setStandings(String standings) {
		this.standings = standings;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getHeroImg() {
		return heroImg;
	}
	public void setHeroImg(String heroImg) {
		this.heroImg = heroImg;
	}
	public String getJudgeCount() {
		return judgeCount;
	}
	public void setJudgeCount(String judgeCount) {
		this.judgeCount = judgeCount;
	}
	public String getPtmId() {
		return ptmId;
	}
	public void setPtmId(String ptmId) {
		this.ptmId = ptmId;
	}
	/**
	 * The accessors spell the property Charactername while the field is characterName, so the name
	 * seen through the accessors differs in case from the field.
	 */
	public String getCharactername() {
		return characterName;
	}
	public void setCharactername(String charactername) {
		this.characterName = charactername;
	}
	/**
	 * Declared between accessors rather than with the other fields; it has only a plain getter and
	 * setter.
	 */
	private String gameid;
	public String getIsMe() {
		return isMe;
	}
	public void setIsMe(String isMe) {
		this.isMe = isMe;
	}
	public String getIsBot() {
		return isBot;
	}
	public void setIsBot(String isBot) {
		this.isBot = isBot;
	}
	public String getCharacterId() {
		return characterId;
	}
	public void setCharacterId(String characterid) {
		this.characterId = characterid;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getEstimateImg() {
		return estimateImg;
	}
	public void setEstimateImg(String estimateImg) {
		// On a null or empty address the formatted value is left unchanged, so it stays null on a
		// fresh object or keeps an earlier result, while the raw field is still overwritten.
		if(StringUtils.isNotEmty(estimateImg)) {
			this.formatEstimateImg = ImageService.getHeadImagesFromRuturnImg(estimateImg);
		}
		this.estimateImg = estimateImg;
	}
	public String getFormatEstimateImg() {
		return formatEstimateImg;
	}
	public void setFormatEstimateImg(String formatEstimateImg) {
		this.formatEstimateImg = formatEstimateImg;
	}
	
}
