/*
 * Holds a server's standing in five Ranking categories: total honorable kills, achievement points,
 * PvP score, PvE score and item level. Each field has a plain getter and setter with no checks,
 * and all five start null. toString joins the five into one bracketed string.
 */
package com.torrenor.model;

/**
 * 服务器排行.
 */
public class ServerRankingBean extends Entity {

	private static final long serialVersionUID = 1L;
	/**
	 * These fields are package-private, so other classes in com.torrenor.model can read or assign
	 * them directly, bypassing the accessors.
	 */
	Ranking totalHonorableKills;
	/**
	 * 成就点数排行
	 */
	Ranking achievementPoints;
	/**
	 * The PvP, PvE and item-level rankings have no notes of their own but behave like the two
	 * above: each is null until a setter or same-package code assigns it.
	 */
	Ranking pvpScore;
	Ranking pveScore;
	Ranking itemlevel;
 
	public Ranking getTotalHonorableKills() {
		return totalHonorableKills;
	}

	public void setTotalHonorableKills(Ranking totalHonorableKills) {
		this.totalHonorableKills = totalHonorableKills;
	}

	public Ranking getAchievementPoints() {
		return achievementPoints;
	}

	public void setAchievementPoints(Ranking achievementPoints) {
		this.achievementPoints = achievementPoints;
	}

	public Ranking getPvpScore() {
		return pvpScore;
	}

	public void setPvpScore(Ranking pvpScore) {
		this.pvpScore = pvpScore;
	}

	public Ranking getPveScore() {
		return pveScore;
	}

	public void setPveScore(Ranking pveScore) {
		this.pveScore = pveScore;
	}

	public Ranking getItemlevel() {
		return itemlevel;
	}

	public void setItemlevel(Ranking itemlevel) {
		this.itemlevel = itemlevel;
	}
	 
	@Override
	public String toString() {
		return "FriendRankingBean [totalHonorableKills=" + totalHonorableKills
				+ ", achievementPoints=" + achievementPoints + ", pvpScore="
				+ pvpScore + ", pveScore=" + pveScore + ", itemlevel="
				+ itemlevel + "]";
	}

}
