/*
 * Holds one hero's battle record as plain text fields plus a list of tag strings, filled through
 * setters and read back through getters with no conversion or validation. toString prints the
 * twelve scalar fields for logging but leaves out the tag list.
 */
package com.torrenor.model;

import java.util.List;

/**
 * 英雄时战绩统计 英雄时战绩详情
 * 
 */
public class BattleBaseInfo {
	/**
	 * Every stat is kept as a String, including counts such as kill, deaths and assists, so any
	 * arithmetic or sorting needs the caller to parse them first.
	 */
	private String champion;//英雄名称
	private String battleTime;//战斗时间
	private String assists;//助攻
	private String gameType;//游戏类型
	private String superStar;//是否超神
	private String deaths;//死亡
	private String battleType;//比赛类型
	private String gid;//战斗id
	private String kill;//击杀
	private String win;//胜利
	private String date;//具体日期
	private String blame;//是否背锅
	private List<String> battle_tag_list;
	public List<String> getBattle_tag_list() {
		return battle_tag_list;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through this
	 * object; null is stored as is.
	 */
	public void setBattle_tag_list(List<String> battle_tag_list) {
		this.battle_tag_list = battle_tag_list;
	}

	public String getChampion() {
		return champion;
	}

	public void setChampion(String champion) {
		this.champion = champion;
	}

	public String getBattleTime() {
		return battleTime;
	}

	public void setBattleTime(String battleTime) {
		this.battleTime = battleTime;
	}

	public String getAssists() {
		return assists;
	}

	public void setAssists(String assists) {
		this.assists = assists;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getSuperStar() {
		return superStar;
	}

	public void setSuperStar(String superStar) {
		this.superStar = superStar;
	}

	public String getDeaths() {
		return deaths;
	}

	public void setDeaths(String deaths) {
		this.deaths = deaths;
	}

	public String getBattleType() {
		return battleType;
	}

	public void setBattleType(String battleType) {
		this.battleType = battleType;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getKill() {
		return kill;
	}

	public void setKill(String kill) {
		this.kill = kill;
	}

	public String getWin() {
		return win;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBlame() {
		return blame;
	}

	public void setBlame(String blame) {
		this.blame = blame;
	}

	@Override
	public String toString() {
		// String concatenation turns unset fields into the text null rather than failing.
		return "BattleBaseInfo [champion=" + champion + ", battleTime=" + battleTime + ", assists=" + assists + ", gameType=" + gameType + ", superStar=" + superStar + ", deaths=" + deaths
				+ ", battleType=" + battleType + ", gid=" + gid + ", kill=" + kill + ", win=" + win + ", date=" + date + ", blame=" + blame + "]";
	}

}
