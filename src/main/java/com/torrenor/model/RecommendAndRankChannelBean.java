/*
 * Serializable container that groups, under one category string, a list of recommended channels, a
 * ranked list of channels and a list of channel information entries. recChls and chlsRank share
 * the ChannelInfo type, while chlInfoes holds InformationInfo, and every field is passed through
 * unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 频道信息
 */
public class RecommendAndRankChannelBean implements Serializable {
	private static final long serialVersionUID = 6250351753488415621L;

	private List<ChannelInfo> recChls;

	private List<ChannelInfo> chlsRank;

	private List<InformationInfo> chlInfoes;

	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<ChannelInfo> getRecChls() {
		return recChls;
	}

	public void setRecChls(List<ChannelInfo> recChls) {
		this.recChls = recChls;
	}

	public List<ChannelInfo> getChlsRank() {
		return chlsRank;
	}

	public void setChlsRank(List<ChannelInfo> chlsRank) {
		this.chlsRank = chlsRank;
	}

	public List<InformationInfo> getChlInfoes() {
		return chlInfoes;
	}

	public void setChlInfoes(List<InformationInfo> chlInfoes) {
		this.chlInfoes = chlInfoes;
	}

}
