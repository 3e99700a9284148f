/*
 * Holds four strings (img, msg, rank, winRate), returned exactly as set. rank and winRate are
 * text, so sorting on them needs parsing first.
 */
package com.torrenor.model;

import java.io.Serializable;

public class SkilledHeroInfo implements Serializable {
	private String img;
	private String msg;
	private String rank;
	private String winRate;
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
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getWinRate() {
		return winRate;
	}
	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}
}
