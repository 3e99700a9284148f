/*
 * Carries the header figures for a character's detail page as eleven text fields. Most are paired
 * win and lose values for kills, deaths, assists and money, plus battle type, start time and
 * duration. The class only stores and returns these values.
 */
package com.torrenor.model;

/**
 * 角色内页标题数据
 * 
 */
public class CharacterInnerPageTitle {
	private String winKill;//胜利击杀
	/**
	 * The field and its accessors keep this spelling, getLoseDetah and setLoseDetah, while the win
	 * counterpart is winDeath.
	 */
	private String loseDetah;//输的死亡
	private String battleType;//游戏类型
	private String startTime;//起始时间
	private String loseAssist;//输的助攻
	private String winAssist;//赢得助攻
	private String winMoney;//赢得金钱
	/**
	 * Duration and start time are kept as received text; no time unit or format is applied here.
	 */
	private String duration;//用时
	private String loseMoney;//输了得了金钱
	private String loseKill;//输的击杀
	private String winDeath;//赢得死亡
	
	/**
	 * The accessors are not in field order and there is no toString, so logging an instance shows
	 * only the default identity form.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getWinAssist() {
		return winAssist;
	}

	public void setWinAssist(String winAssist) {
		this.winAssist = winAssist;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getWinKill() {
		return winKill;
	}

	public void setWinKill(String winKill) {
		this.winKill = winKill;
	}

	public String getLoseDetah() {
		return loseDetah;
	}

	public void setLoseDetah(String loseDetah) {
		this.loseDetah = loseDetah;
	}

	public String getBattleType() {
		return battleType;
	}

	public void setBattleType(String battleType) {
		this.battleType = battleType;
	}
	
	public String getWinDeath() {
		return winDeath;
	}

	public void setWinDeath(String winDeath) {
		this.winDeath = winDeath;
	}
	
	public String getLoseMoney() {
		return loseMoney;
	}

	public void setLoseMoney(String loseMoney) {
		this.loseMoney = loseMoney;
	}
	
	public String getLoseAssist() {
		return loseAssist;
	}

	public void setLoseAssist(String loseAssist) {
		this.loseAssist = loseAssist;
	}
	
	public String getWinMoney() {
		return winMoney;
	}

	public void setWinMoney(String winMoney) {
		this.winMoney = winMoney;
	}
	
	public String getLoseKill() {
		return loseKill;
	}

	public void setLoseKill(String loseKill) {
		this.loseKill = loseKill;
	}
	
}
