/*
 * Holds one team member: nine strings such as userid, nickname, gender and confirmationStatus, a
 * TeamConstants position and a nested TeamUser. The getters return what the setters stored,
 * position and teamUser by reference, and each is null until set.
 */
package com.torrenor.model;

import java.io.Serializable;

public class TeamMemberBean implements Serializable {
	/**
	 * confirmationStatus and teamUsershipType are free text whose values are not limited here.
	 */
	private String confirmationStatus;
	private String gameid;
	private String gender;
	private String headImg;
	private String medals;
	/**
	 * memberId and userid are separate fields; nothing here keeps them, or the nested teamUser's
	 * userid, in agreement.
	 */
	private String memberId;
	private String nickname;
	private TeamConstants position;
	/**
	 * Serializing a member also writes the nested TeamUser, and it succeeds only if TeamConstants
	 * is serializable too.
	 */
	private TeamUser teamUser;
	private String teamUsershipType;
	private String userid;
	public String getConfirmationStatus() {
		return confirmationStatus;
	}
	public void setConfirmationStatus(String confirmationStatus) {
		this.confirmationStatus = confirmationStatus;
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
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getMedals() {
		return medals;
	}
	public void setMedals(String medals) {
		this.medals = medals;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public TeamConstants getPosition() {
		return position;
	}
	public void setPosition(TeamConstants position) {
		this.position = position;
	}
	public TeamUser getTeamUser() {
		return teamUser;
	}
	public void setTeamUser(TeamUser teamUser) {
		this.teamUser = teamUser;
	}
	public String getTeamUsershipType() {
		return teamUsershipType;
	}
	public void setTeamUsershipType(String teamUsershipType) {
		this.teamUsershipType = teamUsershipType;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
