/*
 * Links one character to one earned title. It records who holds it (user, character, realm, class,
 * avatar, name) and which title it is (titleid plus a nested TitleObject with the details). It
 * also holds the title's priority, when it was gained and whether it is hidden. Fields are plain
 * Strings except titleObj, all start null, and accessors only read or assign.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * 头衔信息
 * 
 * 
 */
public class Title implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * id has no note and is separate from titleid and from titleObj's own id; nothing here keeps
	 * them equal.
	 */
	private String id;
	/**
	 * 服
	 */
	private String realm;
	/**
	 * 用户id
	 */
	private String userid;
	/**
	 * 职业
	 */
	private String clazz;
	/**
	 * 角色ID
	 */
	private String characterid;
	/**
	 * 头衔实体类
	 */
	private TitleObject titleObj;
	/**
	 * 游戏ID
	 */
	private String gameid;
	/**
	 * 头衔优先级
	 */
	private String sortnum;
	/**
	 * 头衔id
	 */
	private String titleid;
	/**
	 * 时间戳
	 */
	private String hasDate;
	/**
	 * 用户头像地址
	 */
	private String userimg;
	/**
	 * 是否隐藏 0,默认显示 1，隐藏
	 */
	private String hide;
	/**
	 * 角色名称
	 */
	private String charactername;

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public String getRealm() {
		return realm;
	}
	public void setRealm(String realm) {
		this.realm = realm;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCharacterid() {
		return characterid;
	}
	public void setCharacterid(String characterid) {
		this.characterid = characterid;
	}
	public TitleObject getTitleObj() {
		return titleObj;
	}
	/**
	 * Stores the TitleObject reference as given, so later changes to that object show through this
	 * Title.
	 */
	public void setTitleObj(TitleObject titleObj) {
		this.titleObj = titleObj;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getSortnum() {
		return sortnum;
	}
	public void setSortnum(String sortnum) {
		this.sortnum = sortnum;
	}
	public String getTitleid() {
		return titleid;
	}
	public void setTitleid(String titleid) {
		this.titleid = titleid;
	}
	public String getHasDate() {
		return hasDate;
	}
	public void setHasDate(String hasDate) {
		this.hasDate = hasDate;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	/**
	 * hide holds "0" or "1" as text per its note, but the setter accepts any string.
	 */
	public String getHide() {
		return hide;
	}
	public void setHide(String hide) {
		this.hide = hide;
	}
	public String getCharactername() {
		return charactername;
	}
	public void setCharactername(String charactername) {
		this.charactername = charactername;
	}
	@Override
	public String toString() {
		// titleObj is concatenated through its toString. TitleObject does not override it, so this
		// prints a class name and hash code instead of the title's fields.
		return "Title [id=" + id + ", realm=" + realm + ", userid=" + userid + ", clazz=" + clazz + ", characterid="
				+ characterid + ", titleObj=" + titleObj + ", gameid=" + gameid + ", sortnum=" + sortnum + ", titleid="
				+ titleid + ", hasDate=" + hasDate + ", userimg=" + userimg + ", hide=" + hide + ", charactername="
				+ charactername + "]";
	}
	

}
