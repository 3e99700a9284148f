/*
 * Holds five Ranking objects for one friend. Each setter stamps its Ranking with a type code from
 * "0" to "4", a display title and a rankvaltype key before storing it. getRankingList then gathers
 * all five into a list in a fixed display order.
 */
package com.torrenor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友今日进退度
 *
 */
public class FriendRankingBean extends Entity {

	private static final long serialVersionUID = 1L;


	/** 荣誉击杀数 */
	Ranking totalHonorableKills;

	/** 成就点数 */
	Ranking achievementPoints;

	/** pvp */
	Ranking pvpScore;

	/** pve */
	Ranking pveScore;

	/** 装备等级 */
	Ranking itemlevel;

	public Ranking getTotalHonorableKills() {
		return totalHonorableKills;
	}

	public void setTotalHonorableKills(Ranking totalHonorableKills) {
		// Mutates the caller's object. A null argument throws NullPointerException here, before
		// anything is stored, and the other four setters behave the same way.
		totalHonorableKills.setType("0");
		totalHonorableKills.setTitle("荣誉击杀数");
		totalHonorableKills.setRankvaltype("totalHonorableKills");
		this.totalHonorableKills = totalHonorableKills;
	}

	public Ranking getAchievementPoints() {
		return achievementPoints;
	}

	public void setAchievementPoints(Ranking achievementPoints) {
		achievementPoints.setType("1");
		achievementPoints.setTitle("成就点数");
		achievementPoints.setRankvaltype("achievementPoints");
		this.achievementPoints = achievementPoints;
	}

	public Ranking getPvpScore() {
		return pvpScore;
	}

	public void setPvpScore(Ranking pvpScore) {
		pvpScore.setType("2");
		pvpScore.setTitle("PVP竞技场");
		pvpScore.setRankvaltype("pvpScore");
		this.pvpScore = pvpScore;
	}

	public Ranking getPveScore() {
		return pveScore;
	}

	public void setPveScore(Ranking pveScore) {
		pveScore.setType("3");
		pveScore.setTitle("PVE战斗力");
		pveScore.setRankvaltype("pveScore");
		this.pveScore = pveScore;
	}

	public Ranking getItemlevel() {
		return itemlevel;
	}

	public void setItemlevel(Ranking itemlevel) {
		itemlevel.setType("4");
		itemlevel.setTitle("装备等级");
		itemlevel.setRankvaltype("itemlevel");
		this.itemlevel = itemlevel;
	}

	/**
	 * Returns a new five-element list in the order PVE (type 3), honor kills (0), item level (4),
	 * achievement (1), PvP (2). A Ranking that was never set appears as a null entry rather than
	 * being skipped.
	 */
	public List<Ranking> getRankingList(){
		List<Ranking> rankings = new ArrayList<>();

		rankings.add(getPveScore());
		rankings.add(getTotalHonorableKills());
		rankings.add(getItemlevel());
		rankings.add(getAchievementPoints());
		rankings.add(getPvpScore());

		return  rankings;
	}

	@Override
	public String toString() {
		return "FriendRankingBean [totalHonorableKills=" + totalHonorableKills
				+ ", achievementPoints=" + achievementPoints + ", pvpScore="
				+ pvpScore + ", pveScore=" + pveScore + ", itemlevel="
				+ itemlevel + "]";
	}

}
