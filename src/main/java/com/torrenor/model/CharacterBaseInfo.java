/*
 * Stores a character's profile and win statistics as eighteen text fields with plain getters and
 * setters. Nothing is computed, so rates and counts are set independently and the caller keeps
 * them consistent. toString prints every field for logging.
 */
package com.torrenor.model;

/**
 * 角色的基本信息
 * 
 */
public class CharacterBaseInfo {
	/**
	 * Counts and rates are all Strings, so any arithmetic, comparison or sorting needs the caller
	 * to parse them first.
	 */
	private String total;
	private String totalWin;
	private String winPoint;
	private String characterName;
	private String pipeiNum;
	private String img;
	private String tier;
	
	public String getTotal() {
		return total;
	}

	/**
	 * Stored verbatim; unlike some other model setters, this one updates no derived field.
	 */
	public void setTotal(String total) {
		this.total = total;
	}

	public String getTotalWin() {
		return totalWin;
	}

	public void setTotalWin(String totalWin) {
		this.totalWin = totalWin;
	}

	public String getWinPoint() {
		return winPoint;
	}

	public void setWinPoint(String winPoint) {
		this.winPoint = winPoint;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getPipeiNum() {
		return pipeiNum;
	}

	public void setPipeiNum(String pipeiNum) {
		this.pipeiNum = pipeiNum;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	/**
	 * The eleven fields used by the accessors from here on are declared after them, near toString;
	 * Java allows this, so their placement does not change behaviour.
	 */
	public String getTotalWinRate() {
		return totalWinRate;
	}

	public void setTotalWinRate(String totalWinRate) {
		this.totalWinRate = totalWinRate;
	}

	public String getWin() {
		return win;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public String getCharacterId() {
		return characterId;
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}

	public String getPipeiWinRate() {
		return pipeiWinRate;
	}

	public void setPipeiWinRate(String pipeiWinRate) {
		this.pipeiWinRate = pipeiWinRate;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	/**
	 * winrate is a separate field from totalWinRate, pipeiWinRate and paiweWinRate, and setting
	 * one never updates the others.
	 */
	public String getWinrate() {
		return winrate;
	}

	public void setWinrate(String winrate) {
		this.winrate = winrate;
	}

	public String getPaiweiNum() {
		return paiweiNum;
	}

	public void setPaiweiNum(String paiweiNum) {
		this.paiweiNum = paiweiNum;
	}

	public String getPaiweWinRate() {
		return paiweWinRate;
	}

	public void setPaiweWinRate(String paiweWinRate) {
		this.paiweWinRate = paiweWinRate;
	}

	private String totalWinRate;
	private String win;
	private String characterId;
	private String pipeiWinRate;
	private String totalNum;
	private String level;
	private String realm;
	private String base;
	private String winrate;
	private String paiweiNum;
	private String paiweWinRate;

	@Override
	public String toString() {
		// Unset fields print as null; the order follows the two declaration groups, the first
		// seven fields and then the later eleven.
		return "CharacterBaseInfo [total=" + total + ", totalWin=" + totalWin + ", winPoint=" + winPoint + ", characterName=" + characterName + ", pipeiNum=" + pipeiNum + ", img=" + img + ", tier="
				+ tier + ", totalWinRate=" + totalWinRate + ", win=" + win + ", characterId=" + characterId + ", pipeiWinRate=" + pipeiWinRate + ", totalNum=" + totalNum + ", level=" + level + ", realm="
				+ realm + ", base=" + base + ", winrate=" + winrate + ", paiweiNum=" + paiweiNum + ", paiweWinRate=" + paiweWinRate + "]";
	}

}
