/*
 * Holds three strings (pos, rank, val), each returned as set and null until set; val must be
 * parsed before any numeric use.
 */
package com.torrenor.model;

import java.io.Serializable;

public class SkilledPostionInfo implements Serializable {
	private String pos;
	private String rank;
	private String val;
	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
}
