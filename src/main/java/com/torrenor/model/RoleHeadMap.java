/*
 * Holds seven strings (auth, gameid, name, thumbnail, value1 to value3), each returned as set and
 * null until set.
 */
package com.torrenor.model;

import java.io.Serializable;

public class RoleHeadMap implements Serializable {
	/**
	 * auth is plain text here; nothing limits it to fixed values or checks it.
	 */
	private String auth;
	private String gameid;
	private String name;
	private String thumbnail;
	/**
	 * value1 to value3 have no fixed meaning in this class; which one holds what is decided by the
	 * code that fills them.
	 */
	private String value1;
	private String value2;
	private String value3;
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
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
}
