/*
 * Holds one group's profile as strings, from member counts and guild to location, owner and tags,
 * and can be serialized. Two members do more than store a value. setBackgroundImg also fills
 * formatBackgroundImg with a size-200 image string from ImageService. compareTo orders groups by
 * the first letter that CharacterParser gives for groupName. formatBackgroundImg can be set from
 * either of its two setters, and whichever call runs last decides its value.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.CharacterParser;
import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GroupBean implements Serializable, Comparable<GroupBean> {

	/**
	 * Java serialization checks this value on read, so changing it makes groups serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 8718191952904881401L;
	private String groupId;
	private String groupName;
	private String info;
	private String createDate;
	// 当前人数
	private String currentMemberNum;
	// 最大人数
	private String maxMemberNum;
	// 工会
	private String guild;
	private String powerStage;
	private String activePoint;
	private String level;
	private String groupUsershipType;
	// 群距离
	private String distance;
	private String backgroundImg;
	/**
	 * Derived from backgroundImg in setBackgroundImg, or set directly through
	 * setFormatBackgroundImg.
	 */
	private String formatBackgroundImg;
	private String bindCharacterInfo;
	private String infoImg;
	private String lat;
	private String lng;
	private String location;
	private String groupOwner;
	// 游戏id
	private String gameid;
	// 大区
	private String gameRealm;
	private String ownerUserid;
	private String experience;
	private String cooperation;
	private String state;
	private String groupType;
	/**
	 * The list is kept by reference, so changes made through the caller's list show up here too.
	 */
	private List<GroupTagInfo> tags;
	private String myNickName;
	
	

	public String getMyNickName() {
		return myNickName;
	}

	public void setMyNickName(String myNickName) {
		this.myNickName = myNickName;
	}

	public String getCooperation() {
		return cooperation;
	}

	public void setCooperation(String cooperation) {
		this.cooperation = cooperation;
	}

	public String getGroupOwner() {
		return groupOwner;
	}

	public void setGroupOwner(String groupOwner) {
		this.groupOwner = groupOwner;
	}

	public String getPowerStage() {
		return powerStage;
	}

	public void setPowerStage(String powerStage) {
		this.powerStage = powerStage;
	}

	
	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public List<GroupTagInfo> getTags() {
		return tags;
	}

	public void setTags(List<GroupTagInfo> tags) {
		this.tags = tags;
	}

	public String getActivePoint() {
		return activePoint;
	}

	public void setActivePoint(String activePoint) {
		this.activePoint = activePoint;
	}

	public String getBindCharacterInfo() {
		return bindCharacterInfo;
	}

	public void setBindCharacterInfo(String bindCharacterInfo) {
		this.bindCharacterInfo = bindCharacterInfo;
	}

	public String getGuild() {
		return guild;
	}

	public void setGuild(String guild) {
		this.guild = guild;
	}

	public String getInfoImg() {
		return infoImg;
	}

	public void setInfoImg(String infoImg) {
		this.infoImg = infoImg;
	}

	public String getGroupUsershipType() {
		return groupUsershipType;
	}

	public void setGroupUsershipType(String groupUsershipType) {
		this.groupUsershipType = groupUsershipType;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Member counts are strings, so any numeric comparison such as current against max needs
	 * parsing first.
	 */
	public String getMaxMemberNum() {
		return maxMemberNum;
	}

	public void setMaxMemberNum(String maxMemberNum) {
		this.maxMemberNum = maxMemberNum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCurrentMemberNum() {
		return currentMemberNum;
	}

	public void setCurrentMemberNum(String currentMemberNum) {
		this.currentMemberNum = currentMemberNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		// Only a non-empty value recomputes the formatted image. A null or empty value stores
		// backgroundImg but leaves formatBackgroundImg as it was.
		if (StringUtils.isNotEmty(backgroundImg))
			formatBackgroundImg = ImageService.getHeadImagesFromRuturnImg(backgroundImg, 200);
		this.backgroundImg = backgroundImg;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getGameRealm() {
		return gameRealm;
	}

	public void setGameRealm(String gameRealm) {
		this.gameRealm = gameRealm;
	}

	public String getOwnerUserid() {
		return ownerUserid;
	}

	public void setOwnerUserid(String ownerUserid) {
		this.ownerUserid = ownerUserid;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}
	
	
	public String getFormatBackgroundImg() {
		return formatBackgroundImg;
	}

	/**
	 * Replaces the derived value, and a later setBackgroundImg with a non-empty value replaces it
	 * again.
	 */
	public void setFormatBackgroundImg(String formatBackgroundImg) {
		this.formatBackgroundImg = formatBackgroundImg;
	}

	/**
	 * 按群名首字母进行拼音排序
	 */
	@Override
	public int compareTo(GroupBean another) {
		// The same instance compares equal at once, so CharacterParser is not called.
		if (this == another)
			return 0;
		// A null argument counts as greater, so this group sorts ahead of it.
		if (another == null)
			return -1;
		// Only the strings from getFirstABC are compared, so two groups whose names give the same
		// result compare as 0 whatever follows. In a TreeSet or TreeMap such groups would count as
		// one key.
		String firstCharacter1 = CharacterParser.getInstance().getFirstABC(
				groupName);
		String firstCharacter2 = CharacterParser.getInstance().getFirstABC(
				another.getGroupName());
		// String.compareTo is lexicographic by UTF-16 unit, so the sign gives the order, not a
		// distance.
		return firstCharacter1.compareTo(firstCharacter2);
	}
}
