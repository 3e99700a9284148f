/*
 * Holds one recommendation entry as seventeen strings covering ids, names, images, recommendation
 * text, remarks and flags. Each getter returns exactly what its setter stored, null until then,
 * with no parsing.
 */
package com.torrenor.model;

import java.io.Serializable;

public class RecommedMsgContent implements Serializable {
	private String gameids;
	private String gender;
	private String headIcon;
	private String img;
	/**
	 * isSelect is a plain string with no boolean form here, so a list that toggles selection must
	 * write it back through setIsSelect.
	 */
	private String isSelect;
	/**
	 * nameSort is stored as given, and nothing here fills it from username or nickname. Sorting by
	 * it compares text.
	 */
	private String nameSort;
	private String nickname;
	private String rarenum;
	private String recommendMsg;
	private String recommendReason;
	/**
	 * remark and superremark are separate fields; neither falls back to the other here.
	 */
	private String remark;
	private String superremark;
	private String superstar;
	private String titleName;
	private String type;
	private String userid;
	private String username;
	public String getGameids() {
		return gameids;
	}
	public void setGameids(String gameids) {
		this.gameids = gameids;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * rarenum is text, so a numeric comparison needs parsing first; as strings, "12" sorts before
	 * "9".
	 */
	public String getRarenum() {
		return rarenum;
	}
	public void setRarenum(String rarenum) {
		this.rarenum = rarenum;
	}
	public String getRecommendMsg() {
		return recommendMsg;
	}
	public void setRecommendMsg(String recommendMsg) {
		this.recommendMsg = recommendMsg;
	}
	public String getRecommendReason() {
		return recommendReason;
	}
	public void setRecommendReason(String recommendReason) {
		this.recommendReason = recommendReason;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSuperremark() {
		return superremark;
	}
	public void setSuperremark(String superremark) {
		this.superremark = superremark;
	}
	public String getSuperstar() {
		return superstar;
	}
	public void setSuperstar(String superstar) {
		this.superstar = superstar;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
