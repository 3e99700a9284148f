/*
 * Holds one title record tied to a user and character: ids, realm, game, count, hide value, image,
 * character name and a nested TitleObject. Every scalar is a String, and the class only stores and
 * returns values.
 */
package com.torrenor.model.mydynamic;

import com.torrenor.model.TitleObject;

import java.io.Serializable;

public class DynamicDetailTitalObjbean implements Serializable {

	private static final long serialVersionUID = 8991148185563641224L;

	private String id;
	private String realm;
	private String userid;
	private String characterid;
	private String  gameid;
	private String sortnum; //玩家拥有的数量
	private String titleid; //用于头衔的图片获取
	/**
	 * Kept as text; this class parses no date format from it.
	 */
	private String hasDate;
	private String userimg;
	/**
	 * A String, not a boolean; this class gives its values no meaning.
	 */
	private String hide;
	private String charactername; //用户角色名字
	
	/**
	 * Java serialization writes this along with the other fields, so serializing a bean whose
	 * titleObj is set succeeds only if that TitleObject is Serializable. titleid and titleObj are
	 * separate fields, and nothing here keeps them consistent.
	 */
	private TitleObject titleObj;

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	
	public TitleObject getTitleObj() {
		return titleObj;
	}
	public void setTitleObj(TitleObject titleObj) {
		this.titleObj = titleObj;
	}
	
	
	
}
