/*
 * Holds six strings (userid, nickname, userImg, characterId, charactername, realm), each returned
 * exactly as its setter stored it and null until then.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * Nothing here links characterId to userid, so code that needs both must set both; a bean with
 * only one of them set is accepted without complaint.
 */
public class PigWallUser implements Serializable {
	private String characterId;
	private String charactername;
	private String nickname;
	private String realm;
	private String userImg;
	private String userid;
	public String getCharacterId() {
		return characterId;
	}
	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}
	public String getCharactername() {
		return charactername;
	}
	public void setCharactername(String charactername) {
		this.charactername = charactername;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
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
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
