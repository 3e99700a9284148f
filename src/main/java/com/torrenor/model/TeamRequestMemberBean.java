/*
 * Describes one applicant asking to join a team: who they are (two separate user-id fields,
 * nickname, gender), their character and realm, and their power, tier, medals and relationship
 * data. It also holds the request itself, with its id, date and any failure message. Every field
 * is a String. The only logic is in setImg, which also fills heahImage, so the order in which img
 * and heahImage are set decides which head image survives.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;

/**
 * 战队申请人员
 * 
 */
// CHECKSTYLE:OFF
public class TeamRequestMemberBean implements Serializable {

	private static final long serialVersionUID = 6939348493883456107L;
	/**
	 * 成员id
	 */
	private String userId;
	/**
	 * 游戏id
	 */
	private String gameid;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 区
	 */
	private String realm;
	/**
	 * 战队用户信息
	 */
	private String teamUserId;
	/**
	 * 战斗力
	 */
	private String power;
	/**
	 * 缓存信息
	 */
	private String cachedRealm;
	/**
	 * 用户 id
	 */
	private String userid;
	/**
	 * 房间id
	 */
	private String roomId;
	/**
	 * 角色ID
	 */
	private String characterId;
	/**
	 * 申请失败信息
	 */
	private String failedmsg;
	/**
	 * 申请id
	 */
	private String requestId;
	/**
	 * 详细信息
	 */
	private String memberInfo;
	/**
	 * 用户详细img
	 */
	private String img;
	/**
	 * 头像img
	 */
	private String heahImage;
	/**
	 * 角色名称
	 */
	private String characterName;
	/**
	 * 申请日期
	 */
	private String requestDate;
	/**
	 * 徽章数据
	 */
	private String medals;
	/**
	 * tier数据
	 */
	private String tier;
	/**
	 * 关系数据
	 */
	private String relationship;
	
	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public String getMedals() {
		return medals;
	}

	public void setMedals(String medals) {
		this.medals = medals;
	}

	public String getHeahImage() {
		return heahImage;
	}

	/**
	 * A value set here is replaced if setImg later runs with an img that passes isNotEmty; set it
	 * after setImg to keep it.
	 */
	public void setHeahImage(String heahImage) {
		this.heahImage = heahImage;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(String memberInfo) {
		this.memberInfo = memberInfo;
	}

	public String getImg() {
		return img;
	}

	/**
	 * Besides storing img, this derives the head image from it: when isNotEmty(img) holds,
	 * heahImage becomes ImageService.getHeadImagesFromRuturnImg(img, 200). Otherwise heahImage
	 * keeps whatever it held, even an image derived from an earlier img.
	 */
	public void setImg(String img) {
		if (StringUtils.isNotEmty(img)) {
			// The derivation runs before img is assigned, so if the ImageService call throws, img
			// keeps its old value.
			heahImage = ImageService.getHeadImagesFromRuturnImg(img, 200);
		}
		this.img = img;
	}

	/**
	 * userid is a separate field from userId (getUserId). Each has its own setter and neither
	 * copies into the other, so reading the one that was never set returns null.
	 */
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getCharacterId() {
		return characterId;
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}

	public String getFailedmsg() {
		return failedmsg;
	}

	public void setFailedmsg(String failedmsg) {
		this.failedmsg = failedmsg;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getTeamUserId() {
		return teamUserId;
	}

	public void setTeamUserId(String teamUserId) {
		this.teamUserId = teamUserId;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	/**
	 * cachedRealm and realm are stored independently; nothing here refreshes one from the other.
	 */
	public String getCachedRealm() {
		return cachedRealm;
	}

	public void setCachedRealm(String cachedRealm) {
		this.cachedRealm = cachedRealm;
	}

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

}
