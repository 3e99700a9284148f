/*
 * Holds one user's profile as a serializable bean: identity strings, names and images, level and
 * experience values, group and game details, three title fields of different types and a checked
 * flag. Every field has a plain getter and setter with no checks or conversion, so values come
 * back exactly as set, including null. Numbers such as age, level, experience and distance are
 * kept as text, and whoever reads them must parse them.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
	private String age;
	private String alias;
	private String baseExperience;
	private String birthdate;
	private String charactername;
	/**
	 * checked is the only primitive field, so it starts false while every other field starts null.
	 */
	private boolean checked;
	private String constellation;
	/**
	 * createTime, updateTime and updateUserLocationDate are plain text; nothing here parses or
	 * formats them.
	 */
	private String createTime;
	/**
	 * distance is stored as given; no unit or rounding is applied here.
	 */
	private String distance;
	private String experience;
	private String gameids;
	private String gender;
	private String groupNickName;
	private String groupNum;
	private String groupRealm;
	/**
	 * headIcon, heahImage, img and imgList are separate fields; setting one leaves the others
	 * unchanged.
	 */
	private String headIcon;
	private String heahImage;
	/**
	 * id and userid are independent strings that are set separately; nothing here copies one into
	 * the other.
	 */
	private String id;
	private String identity;
	private String img;
	/**
	 * Typed as ArrayList, so setImgList accepts only that class; serializing a User writes the
	 * list along with it.
	 */
	private ArrayList<String> imgList;
	/**
	 * level, experience, needExperience and baseExperience are text, so comparing or subtracting
	 * them needs parsing, and the caller must handle null or non-numeric text.
	 */
	private String level;
	private String msg;
	private String nameSort;
	private String needExperience;
	private String nickname;
	private String rarenum;
	private String remark;
	/**
	 * shipType and shiptype differ only in case and are two distinct fields, each with its own
	 * getter and setter; writing one does not change the other.
	 */
	private String shipType;
	private String shiptype;
	private String signature;
	private String state;
	/**
	 * superremark and superstar are kept apart from remark; each setter writes only its own field.
	 */
	private String superremark;
	private String superstar;
	/**
	 * title, titleName and titleObj are separate fields; setting one does not fill the others, and
	 * serializing a User also serializes title and titleObj when they are set, so their classes
	 * must be serializable for that to succeed.
	 */
	private Title title;
	private String titleName;
	private TitleObject titleObj;
	private String type;
	private String updateTime;
	private String updateUserLocationDate;
	private String userid;
	private String username;
	private String zanId;
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getBaseExperience() {
		return baseExperience;
	}
	public void setBaseExperience(String baseExperience) {
		this.baseExperience = baseExperience;
	}
	public String getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}
	public String getCharactername() {
		return charactername;
	}
	public void setCharactername(String charactername) {
		this.charactername = charactername;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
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
	public String getGroupNickName() {
		return groupNickName;
	}
	public void setGroupNickName(String groupNickName) {
		this.groupNickName = groupNickName;
	}
	public String getGroupNum() {
		return groupNum;
	}
	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}
	public String getGroupRealm() {
		return groupRealm;
	}
	public void setGroupRealm(String groupRealm) {
		this.groupRealm = groupRealm;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	public String getHeahImage() {
		return heahImage;
	}
	public void setHeahImage(String heahImage) {
		this.heahImage = heahImage;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * Returns the stored list itself, so a caller's changes show up in this User.
	 */
	public ArrayList<String> getImgList() {
		return imgList;
	}
	/**
	 * Keeps the given list reference rather than a copy.
	 */
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
	public String getNeedExperience() {
		return needExperience;
	}
	public void setNeedExperience(String needExperience) {
		this.needExperience = needExperience;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRarenum() {
		return rarenum;
	}
	public void setRarenum(String rarenum) {
		this.rarenum = rarenum;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getShipType() {
		return shipType;
	}
	public void setShipType(String shipType) {
		this.shipType = shipType;
	}
	public String getShiptype() {
		return shiptype;
	}
	public void setShiptype(String shiptype) {
		this.shiptype = shiptype;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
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
	public Title getTitle() {
		return title;
	}
	public void setTitle(Title title) {
		this.title = title;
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
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUpdateUserLocationDate() {
		return updateUserLocationDate;
	}
	public void setUpdateUserLocationDate(String updateUserLocationDate) {
		this.updateUserLocationDate = updateUserLocationDate;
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
	public String getZanId() {
		return zanId;
	}
	public void setZanId(String zanId) {
		this.zanId = zanId;
	}
	public TitleObject getTitleObj() {
		return titleObj;
	}
	public void setTitleObj(TitleObject titleObj) {
		this.titleObj = titleObj;
	}
}
