/*
 * Holds a serializable set of string fields about a user and one entry: alias, gender, image,
 * identity, medals and role text, together with createDate and fromPage. Each accessor reads or
 * writes a single field with no checks, so unset values stay null.
 */
package com.torrenor.model;

import java.io.Serializable;

public class VisitBean implements Serializable {
	private String alias;
	private String createDate;
	private String fromPage;
	private String gender;
	private String heahImage;
	private String identity;
	/**
	 * medals and roleInfo are single strings; nothing here splits or parses them.
	 */
	private String medals;
	/**
	 * nickName and nickname are two distinct fields that differ only in case. Each has its own
	 * accessors, so a reader must check whichever one was filled.
	 */
	private String nickName;
	private String nickname;
	private String roleInfo;
	private String subscriberInfoId;
	/**
	 * userId and userid are likewise separate fields; setting one leaves the other unchanged.
	 */
	private String userId;
	private String userid;
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getFromPage() {
		return fromPage;
	}
	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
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
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getMedals() {
		return medals;
	}
	public void setMedals(String medals) {
		this.medals = medals;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRoleInfo() {
		return roleInfo;
	}
	public void setRoleInfo(String roleInfo) {
		this.roleInfo = roleInfo;
	}
	public String getSubscriberInfoId() {
		return subscriberInfoId;
	}
	public void setSubscriberInfoId(String subscriberInfoId) {
		this.subscriberInfoId = subscriberInfoId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
