/*
 * Groups five Ranking values (honorable kills, achievement points, PvP score, PvE score and item
 * level) behind plain accessors on top of Entity.
 */
package com.torrenor.model;

public class NationwideRankingBean  extends Entity{
	
	private static final long serialVersionUID = 1L;
	
	// 荣誉击杀
	Ranking totalHonorableKills;
	// 成就点数
	Ranking achievementPoints;
	/**
	 * These Ranking fields are package-private, so other classes in com.torrenor.model can read
	 * and write them without the accessors. Each one is null until set.
	 */
	Ranking pvpScore;
	Ranking pveScore;
	Ranking itemlevel;
	
	/**
	 * Getters return the stored Ranking reference itself, not a copy, so every holder of this bean
	 * shares the same object.
	 */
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
		// Each Ranking is printed through its own toString, and a field that was never set prints
		// as null.
		return "FriendRankingBean [totalHonorableKills=" + totalHonorableKills + ", achievementPoints="
				+ achievementPoints + ", pvpScore=" + pvpScore + ", pveScore=" + pveScore + ", itemlevel=" + itemlevel
				+ "]";
	}
}
