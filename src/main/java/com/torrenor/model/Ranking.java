/*
 * Holds three strings (rankvaltype, title, type), each returned as set and null until set.
 * rankvaltype and type are text, so compare them with equals, not with ==.
 */
package com.torrenor.model;

import java.io.Serializable;

public class Ranking implements Serializable {
	private String rankvaltype;
	private String title;
	private String type;
	public String getRankvaltype() {
		return rankvaltype;
	}
	public void setRankvaltype(String rankvaltype) {
		this.rankvaltype = rankvaltype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
