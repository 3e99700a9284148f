/*
 * Serializable aggregate for character details: a head section, a list of body entries, a list of
 * tabs and a ranking string. Each is stored and returned as the same reference, with no copying
 * and no null checks.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 角色详情实体
 */
public class RoleEntity implements Serializable {
	private static final long serialVersionUID = -1069837427846968329L;
	/**
	 * 头像
	 */
	private RoleHeadMap headMap;
	/**
	 * 技能部分数据
	 */
	private ArrayList<RoleBody> bodyList;
	/**
	 * 排名
	 */
	private String ranking;

	private ArrayList<RoleTab> tabList;

	public ArrayList<RoleTab> getTabList() {
		return tabList;
	}

	public void setTabList(ArrayList<RoleTab> tabList) {
		this.tabList = tabList;
	}

	public RoleHeadMap getHeadMap() {
		return headMap;
	}

	public void setHeadMap(RoleHeadMap headMap) {
		this.headMap = headMap;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public ArrayList<RoleBody> getBodyList() {
		return bodyList;
	}

	public void setBodyList(ArrayList<RoleBody> bodyList) {
		this.bodyList = bodyList;
	}

}
