/*
 * Describes a player's bound game role: ids for the role, user, game and game usership, a name,
 * the realm in full and short form, images, an auth value, a failure message and three generic
 * values. HttpUser keeps the current one in its static gameRoseInfo field.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GameRoseInfo implements Serializable {
	private String auth;
	/**
	 * Message text kept alongside auth; nothing here sets one from the other.
	 */
	private String failedmsg;
	private String gameUsershipId;
	private String gameid;
	/**
	 * headImage and img are separate image fields, each set on its own.
	 */
	private String headImage;
	/**
	 * id is separate from gameUsershipId, gameid and userid.
	 */
	private String id;
	private String img;
	private String name;
	private String realm;
	/**
	 * simpleRealm is stored apart from realm and not derived from it.
	 */
	private String simpleRealm;
	/**
	 * value1 to value3 are untyped strings; their meaning depends on the caller.
	 */
	private String value1;
	private String value2;
	private String value3;
	private String userid;
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getFailedmsg() {
		return failedmsg;
	}
	public void setFailedmsg(String failedmsg) {
		this.failedmsg = failedmsg;
	}
	public String getGameUsershipId() {
		return gameUsershipId;
	}
	public void setGameUsershipId(String gameUsershipId) {
		this.gameUsershipId = gameUsershipId;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRealm() {
		return realm;
	}
	public void setRealm(String realm) {
		this.realm = realm;
	}
	public String getSimpleRealm() {
		return simpleRealm;
	}
	public void setSimpleRealm(String simpleRealm) {
		this.simpleRealm = simpleRealm;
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
	public String getValue3() {
		return value3;
	}
	public void setValue3(String value3) {
		this.value3 = value3;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
