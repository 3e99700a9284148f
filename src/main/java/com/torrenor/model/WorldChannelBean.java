/*
 * Holds world-channel data as plain properties: the current and maximum heal values, the favourite
 * entries, the channel's catalog list and several timing values. Every scalar is kept as a String,
 * so any comparison or arithmetic needs parsing by the caller; compared as text, "9" sorts after
 * "10".
 */
package com.torrenor.model;

import java.util.ArrayList;

/**
 * 其中包装着喜欢的世界频道id,以及世界频道的分类
 */
public class WorldChannelBean extends Entity {

	private static final long serialVersionUID = 1L;

	private String currentHealVal; // 当前投递的能量
	private ArrayList<Favourite> favouriteList; // 世界频道喜欢的ID
	private String nextPostTime; // 下一次投递时间
	private ArrayList<CatalogListBean> catalogList; // 世界频道的分类
	/**
	 * Stored separately from currentHealVal; nothing in this class keeps currentHealVal at or
	 * below it.
	 */
	private String maxHealVal;

	private String nextAddUpTime; // 下一次的上升时间
	private String postCoolDown;
	private String addHealthInterval;

	public String getPostCoolDown() {
		return postCoolDown;
	}

	public void setPostCoolDown(String postCoolDown) {
		this.postCoolDown = postCoolDown;
	}

	public String getAddHealthInterval() {
		return addHealthInterval;
	}

	public void setAddHealthInterval(String addHealthInterval) {
		this.addHealthInterval = addHealthInterval;
	}

	public String getCurrentHealVal() {
		return currentHealVal;
	}

	public void setCurrentHealVal(String currentHealVal) {
		this.currentHealVal = currentHealVal;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits made through it change this bean; it is
	 * null until setFavouriteList is called.
	 */
	public ArrayList<Favourite> getFavouriteList() {
		return favouriteList;
	}

	public void setFavouriteList(ArrayList<Favourite> favouriteList) {
		this.favouriteList = favouriteList;
	}

	public String getNextPostTime() {
		return nextPostTime;
	}

	public void setNextPostTime(String nextPostTime) {
		this.nextPostTime = nextPostTime;
	}

	public ArrayList<CatalogListBean> getCatalogList() {
		return catalogList;
	}

	public void setCatalogList(ArrayList<CatalogListBean> catalogList) {
		this.catalogList = catalogList;
	}

	public String getMaxHealVal() {
		return maxHealVal;
	}

	public void setMaxHealVal(String maxHealVal) {
		this.maxHealVal = maxHealVal;
	}

	public String getNextAddUpTime() {
		return nextAddUpTime;
	}

	public void setNextAddUpTime(String nextAddUpTime) {
		this.nextAddUpTime = nextAddUpTime;
	}

	@Override
	public String toString() {
		// Prints five fields and labels nextAddUpTime as nextAddTime; postCoolDown and
		// addHealthInterval do not appear, so log lines show neither.
		return "WorldChannelBean [currentHealVal=" + currentHealVal + ", favouriteList=" + favouriteList
				+ ", nextPostTime=" + nextPostTime + ", catalogList=" + catalogList + ", maxHealVal=" + maxHealVal
				+ ", nextAddTime=" + nextAddUpTime + "]";
	}

}
