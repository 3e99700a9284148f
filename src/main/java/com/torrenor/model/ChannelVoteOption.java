/*
 * Holds one option of a channel vote as received text, serializable under a fixed
 * serialVersionUID.
 */
package com.torrenor.model;

import java.io.Serializable;

public class ChannelVoteOption implements Serializable {

	private static final long serialVersionUID = 3546423624470722314L;

	/**
	 * "isMyvote":"Y",//是否我的票
	"optionPercent":"50.22%",//占比，带%号
	"voteOptionColor":"color3",//投票条目颜色，共5种：color1~color5, 
	"voteOption":"你好吗",//选项
	"voteOptionId":"123",//选项ID，投票时用
	"optionCount":"15"//选项投票数
	 */
	
	private String isMyVote;// 是否是我的投票
	/**
	 * Kept with its percent sign, for example 50.22%, so numeric use must drop the last character
	 * before parsing.
	 */
	private String optionPercent;// 投票占比
	private String voteOptionColor;// 投票选项的颜色（分为5种）
	private String voteOption;// 投票的选项
	private String voteOptionId;// 投票选项的id
	/**
	 * A count in text form, such as 15; nothing here checks it against optionPercent.
	 */
	private String optionCount;// 选项的投票数
	
	public String getIsMyVote() {
		return isMyVote;
	}
	/**
	 * Accepts any text; the sample above uses Y for the user's own vote, and nothing here converts
	 * it to a boolean.
	 */
	public void setIsMyVote(String isMyVote) {
		this.isMyVote = isMyVote;
	}
	public String getOptionPercent() {
		return optionPercent;
	}
	public void setOptionPercent(String optionPercent) {
		this.optionPercent = optionPercent;
	}
	public String getVoteOptionColor() {
		return voteOptionColor;
	}
	public void setVoteOptionColor(String voteOptionColor) {
		this.voteOptionColor = voteOptionColor;
	}
	public String getVoteOption() {
		return voteOption;
	}
	public void setVoteOption(String voteOption) {
		this.voteOption = voteOption;
	}
	public String getVoteOptionId() {
		return voteOptionId;
	}
	public void setVoteOptionId(String voteOptionId) {
		this.voteOptionId = voteOptionId;
	}
	public String getOptionCount() {
		return optionCount;
	}
	public void setOptionCount(String optionCount) {
		this.optionCount = optionCount;
	}
	
}
