/*
 * Holds six values of a game record, all as strings that come back exactly as set and stay null
 * until their setters run.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * Nothing here parses them, so winRate, loseRate and rank compare as text until a caller converts
 * them; a text sort of "9" and "10" puts "10" first.
 */
public class LOLInfo implements Serializable {
	private String dominate;
	private String loseRate;
	private String normal;
	private String rank;
	private String unNormal;
	private String winRate;
	public String getDominate() {
		return dominate;
	}
	public void setDominate(String dominate) {
		this.dominate = dominate;
	}
	public String getLoseRate() {
		return loseRate;
	}
	public void setLoseRate(String loseRate) {
		this.loseRate = loseRate;
	}
	public String getNormal() {
		return normal;
	}
	public void setNormal(String normal) {
		this.normal = normal;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getUnNormal() {
		return unNormal;
	}
	public void setUnNormal(String unNormal) {
		this.unNormal = unNormal;
	}
	public String getWinRate() {
		return winRate;
	}
	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}
}
