/*
 * Bundles a count, a previous request time and a list of InformationInfo items into one
 * Serializable object; each value is null until its setter runs.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

public class LastHotInfoAndNewInfosBean implements Serializable{

	private static final long serialVersionUID = 9124956804288802733L;
	
	/**
	 * 热门：最后一条信息为热门的总数
	 */
	private String lastChlInfoCount;

	/**
	 * 新闻：上一次加载时间
	 */
	private String previousReqTime;
	 
	/**
	 * 具体热门元素
	 */
	private List<InformationInfo> lastHotChlInfo;

	/**
	 * The count arrives as text, so callers parse it before any arithmetic and handle null or
	 * non-numeric values themselves.
	 */
	public String getLastChlInfoCount() {
		return lastChlInfoCount;
	}


	public void setLastChlInfoCount(String lastChlInfoCount) {
		this.lastChlInfoCount = lastChlInfoCount;
	}


	public String getPreviousReqTime() {
		return previousReqTime;
	}


	public void setPreviousReqTime(String previousReqTime) {
		this.previousReqTime = previousReqTime;
	}

	public List<InformationInfo> getLastHotChlInfo() {
		return lastHotChlInfo;
	}


	public void setLastHotChlInfo(List<InformationInfo> lastHotChlInfo) {
		this.lastHotChlInfo = lastHotChlInfo;
	}

}
