/*
 * Holds one team user and game character as seventeen strings, among them userid, characterId and
 * gameid, names, images, checkStatus and failedmsg, and roomId and packetId. Each getter returns
 * exactly what its setter stored, with no parsing, so createDate stays in whatever form it
 * arrived.
 */
package com.torrenor.model;

import java.io.Serializable;

public class TeamUser implements Serializable {
	private String characterId;
	private String characterName;
	/**
	 * checkStatus and failedmsg are set independently; nothing clears failedmsg when checkStatus
	 * changes.
	 */
	private String checkStatus;
	/**
	 * Unlike PersonFriendCricleDynBean, setCreateDate here derives no formatted text, so any
	 * display form must be built by the caller from the stored string.
	 */
	private String createDate;
	private String failedmsg;
	private String gameid;
	private String gender;
	/**
	 * heahImage and img are two separate image fields; neither falls back to the other.
	 */
	private String heahImage;
	private String img;
	private String memberInfo;
	private String nickname;
	/**
	 * packetId and roomId are kept as given; nothing here checks that they are present before use.
	 */
	private String packetId;
	private String realm;
	private String roomId;
	private String userid;
	/**
	 * value1 and value2 have no fixed meaning in this class.
	 */
	private String value1;
	private String value2;
	public String getCharacterId() {
		return characterId;
	}
	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}
	public String getCharacterName() {
		return characterName;
	}
	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}
	public String getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHeahImage() {
		return heahImage;
	}
	public void setHeahImage(String heahImage) {
		this.heahImage = heahImage;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getMemberInfo() {
		return memberInfo;
	}
	public void setMemberInfo(String memberInfo) {
		this.memberInfo = memberInfo;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPacketId() {
		return packetId;
	}
	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}
	public String getRealm() {
		return realm;
	}
	public void setRealm(String realm) {
		this.realm = realm;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
}
