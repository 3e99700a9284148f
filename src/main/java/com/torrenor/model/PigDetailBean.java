/*
 * Serializable holder for the detail view of one rated character: identity, realm, images, weight
 * figures, judge text and count, and its tag list. Every value is kept as received, with no
 * derived fields. The two fields characterid and characterId are stored independently, each with
 * its own accessor pair, so writing one never changes the other.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 猪痣详情数据
 */
public class PigDetailBean implements Serializable {
	private static final long serialVersionUID = 2629555471581425475L;

	// 标签
	private List<PigTagBean> tags;

	/**
	 * Independent of characterId below; the two differ only in capitalisation and are not kept in
	 * step.
	 */
	private String characterid;

	private String id;

	/**
	 * Stored as text; nothing here parses it or compares it with maxWeight.
	 */
	private String weight;

	private String charactername;

	private String judgeTotal;

	public String getJudgeTotal() {
		return judgeTotal;
	}

	public void setJudgeTotal(String judgeTotal) {
		this.judgeTotal = judgeTotal;
	}

	private String realm;

	private String userImg;

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	/**
	 * Separate from characterid; a reader must use whichever of the two was actually set.
	 */
	private String characterId;

	public String getCharacterId() {
		return characterId;
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCharactername() {
		return charactername;
	}

	public void setCharactername(String charactername) {
		this.charactername = charactername;
	}

	/**
	 * Stored unchanged; unlike the beans that derive a formatted image, no conversion happens on
	 * set.
	 */
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * 评语
	 */
	private String judgeContent;

	public String getJudgeContent() {
		return judgeContent;
	}

	public void setJudgeContent(String judgeContent) {
		this.judgeContent = judgeContent;
	}

	/**
	 * 最大重量
	 */
	private String maxWeight;

	public String getMaxWeight() {
		return maxWeight;
	}

	public void setMaxWeight(String maxWeight) {
		this.maxWeight = maxWeight;
	}

	public String getCharacterid() {
		return characterid;
	}

	public void setCharacterid(String characterid) {
		this.characterid = characterid;
	}

	private String gameid;

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public List<PigTagBean> getTags() {
		return tags;
	}

	public void setTags(List<PigTagBean> tags) {
		this.tags = tags;
	}
}
