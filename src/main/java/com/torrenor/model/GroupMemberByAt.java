/*
 * Holds a group member as alias, group nickname, nickname, head image, sort key and user id, all
 * plain strings.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GroupMemberByAt implements Serializable {
	private String alias;
	/**
	 * groupNickName, nickname and alias are three separate names; which one to show is left to the
	 * caller.
	 */
	private String groupNickName;
	private String heahImage;
	/**
	 * nameSort is stored as given; no sort key is computed here.
	 */
	private String nameSort;
	private String nickname;
	private String userid;
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getGroupNickName() {
		return groupNickName;
	}
	public void setGroupNickName(String groupNickName) {
		this.groupNickName = groupNickName;
	}
	public String getHeahImage() {
		return heahImage;
	}
	public void setHeahImage(String heahImage) {
		this.heahImage = heahImage;
	}
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
