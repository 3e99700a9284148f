/*
 * Holds one zan entry as a serializable bean of strings about a user and the zan itself. Most
 * accessors simply store and return a field. Only setCreateDate does more: it turns the createDate
 * text into formatCreateDate, measured against the current clock at the moment the date is set.
 */
package com.torrenor.model;

import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.io.Serializable;

public class ZanBean implements Serializable {
	private String alias;
	private String formatCreateDate;
	private String gameids;
	private String gender;
	private String img;
	private String msg;
	private String nickname;
	private String rarenum;
	private String superstar;
	private String titleName;
	private String userid;
	private String username;
	private String zanId;
	/**
	 * Read as a long in setCreateDate and passed, with System.currentTimeMillis(), to
	 * MyDate.getDynamicTime.
	 */
	private String createDate;
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getFormatCreateDate() {
		return formatCreateDate;
	}
	public void setFormatCreateDate(String formatCreateDate) {
		this.formatCreateDate = formatCreateDate;
	}
	public String getGameids() {
		return gameids;
	}
	public void setGameids(String gameids) {
		this.gameids = gameids;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRarenum() {
		return rarenum;
	}
	public void setRarenum(String rarenum) {
		this.rarenum = rarenum;
	}
	public String getSuperstar() {
		return superstar;
	}
	public void setSuperstar(String superstar) {
		this.superstar = superstar;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getZanId() {
		return zanId;
	}
	public void setZanId(String zanId) {
		this.zanId = zanId;
	}
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * Also fills formatCreateDate, the time shown for the zan; empty input shows "未知".
	 */
	public void setCreateDate(String createDate) {
		// formatCreateDate is fixed when the date is set and does not change as time passes. Text
		// that is not a whole number makes Long.valueOf throw NumberFormatException, which leaves
		// both fields as they were.
		if (StringUtils.isNotEmty(createDate)) {
			this.formatCreateDate = MyDate.getDynamicTime(Long.valueOf(createDate), System.currentTimeMillis());
		} else {
			this.formatCreateDate = "未知";
		}
		// A later call to setFormatCreateDate overwrites the text computed here, and setting
		// createDate again recomputes it.
		this.createDate = createDate;
	}
}
