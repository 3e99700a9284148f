/*
 * A serializable bean of one player's statistics for a single match, with plain getters and
 * setters. Almost every value is a string, so numeric use needs parsing. The bean also holds a
 * User and a list of tag strings.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the fields. Renaming or retyping any
 * of the many fields here changes it and makes old serialized data unreadable.
 */
public class CharacterInnerPageBean implements Serializable {
	/**
	 * Numeric stats such as assists, deaths, kill, gold_earned and the damage totals are strings.
	 * Callers must parse them and expect null when the field was never set.
	 */
	private String assists;
	/**
	 * This list is null until set. The getter returns the same list object, not a copy.
	 */
	private List<String> battle_tag_list;
	private String blame;
	private String champion;
	private String characterName;
	private String deaths;
	private String detailinfoshow;
	private String game_score;
	private String gold_earned;
	/**
	 * isComputer and isMyself are string flags rather than booleans, so comparing them needs the
	 * exact text stored.
	 */
	private String isComputer;
	private String isMyself;
	/**
	 * item0 through item8 are nine separate string slots with no array behind them. Iterating over
	 * them means calling each getter in turn.
	 */
	private String item0;
	private String item1;
	private String item2;
	private String item3;
	private String item4;
	private String item5;
	private String item6;
	private String item7;
	private String item8;
	private String kill;
	private String largest_killing_spree;
	private String largest_multi_kill;
	/**
	 * Field and accessor names keep their underscores, for example
	 * getMagic_damage_dealt_to_champions, so the accessor names match the field names one for one.
	 */
	private String magic_damage_dealt_to_champions;
	private String minions_killed;
	private String physical_damage_dealt_to_champions;
	/**
	 * This field is spelled superStar, while ChannelInfo's similar field is superstar; code that
	 * handles both must use each class's own spelling.
	 */
	private String superStar;
	private String tier;
	private String total_damage_dealt;
	private String total_damage_dealt_to_champions;
	private String total_damage_taken;
	private String total_health;
	private String turrets_killed;
	/**
	 * Despite its name, userMap holds a User object, not a Map. Serializing this bean needs that
	 * User to be serializable, or writeObject throws NotSerializableException.
	 */
	private User userMap;
	private String ward_killed;
	/**
	 * win is also a string, not a boolean.
	 */
	private String win;
	public String getAssists() {
		return assists;
	}
	public void setAssists(String assists) {
		this.assists = assists;
	}
	/**
	 * Returns the stored list reference directly.
	 */
	public List<String> getBattle_tag_list() {
		return battle_tag_list;
	}
	/**
	 * Keeps the caller's list without copying, so later changes the caller makes to it show up
	 * here.
	 */
	public void setBattle_tag_list(List<String> battle_tag_list) {
		this.battle_tag_list = battle_tag_list;
	}
	public String getBlame() {
		return blame;
	}
	public void setBlame(String blame) {
		this.blame = blame;
	}
	public String getChampion() {
		return champion;
	}
	public void setChampion(String champion) {
		this.champion = champion;
	}
	public String getCharacterName() {
		return characterName;
	}
	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}
	public String getDeaths() {
		return deaths;
	}
	public void setDeaths(String deaths) {
		this.deaths = deaths;
	}
	public String getDetailinfoshow() {
		return detailinfoshow;
	}
	public void setDetailinfoshow(String detailinfoshow) {
		this.detailinfoshow = detailinfoshow;
	}
	public String getGame_score() {
		return game_score;
	}
	public void setGame_score(String game_score) {
		this.game_score = game_score;
	}
	public String getGold_earned() {
		return gold_earned;
	}
	public void setGold_earned(String gold_earned) {
		this.gold_earned = gold_earned;
	}
	public String getIsComputer() {
		return isComputer;
	}
	public void setIsComputer(String isComputer) {
		this.isComputer = isComputer;
	}
	public String getIsMyself() {
		return isMyself;
	}
	public void setIsMyself(String isMyself) {
		this.isMyself = isMyself;
	}
	public String getItem0() {
		return item0;
	}
	public void setItem0(String item0) {
		this.item0 = item0;
	}
	public String getItem1() {
		return item1;
	}
	public void setItem1(String item1) {
		this.item1 = item1;
	}
	public String getItem2() {
		return item2;
	}
	public void setItem2(String item2) {
		this.item2 = item2;
	}
	public String getItem3() {
		return item3;
	}
	public void setItem3(String item3) {
		this.item3 = item3;
	}
	public String getItem4() {
		return item4;
	}
	public void setItem4(String item4) {
		this.item4 = item4;
	}
	public String getItem5() {
		return item5;
	}
	public void setItem5(String item5) {
		this.item5 = item5;
	}
	public String getItem6() {
		return item6;
	}
	public void setItem6(String item6) {
		this.item6 = item6;
	}
	public String getItem7() {
		return item7;
	}
	public void setItem7(String item7) {
		this.item7 = item7;
	}
	public String getItem8() {
		return item8;
	}
	public void setItem8(String item8) {
		this.item8 = item8;
	}
	public String getKill() {
		return kill;
	}
	public void setKill(String kill) {
		this.kill = kill;
	}
	public String getLargest_killing_spree() {
		return largest_killing_spree;
	}
	public void setLargest_killing_spree(String largest_killing_spree) {
		this.largest_killing_spree = largest_killing_spree;
	}
	public String getLargest_multi_kill() {
		return largest_multi_kill;
	}
	public void setLargest_multi_kill(String largest_multi_kill) {
		this.largest_multi_kill = largest_multi_kill;
	}
	public String getMagic_damage_dealt_to_champions() {
		return magic_damage_dealt_to_champions;
	}
	public void setMagic_damage_dealt_to_champions(String magic_damage_dealt_to_champions) {
		this.magic_damage_dealt_to_champions = magic_damage_dealt_to_champions;
	}
	public String getMinions_killed() {
		return minions_killed;
	}
	public void setMinions_killed(String minions_killed) {
		this.minions_killed = minions_killed;
	}
	public String getPhysical_damage_dealt_to_champions() {
		return physical_damage_dealt_to_champions;
	}
	public void setPhysical_damage_dealt_to_champions(String physical_damage_dealt_to_champions) {
		this.physical_damage_dealt_to_champions = physical_damage_dealt_to_champions;
	}
	public String getSuperStar() {
		return superStar;
	}
	public void setSuperStar(String superStar) {
		this.superStar = superStar;
	}
	public String getTier() {
		return tier;
	}
	public void setTier(String tier) {
		this.tier = tier;
	}
	public String getTotal_damage_dealt() {
		return total_damage_dealt;
	}
	public void setTotal_damage_dealt(String total_damage_dealt) {
		this.total_damage_dealt = total_damage_dealt;
	}
	public String getTotal_damage_dealt_to_champions() {
		return total_damage_dealt_to_champions;
	}
	public void setTotal_damage_dealt_to_champions(String total_damage_dealt_to_champions) {
		this.total_damage_dealt_to_champions = total_damage_dealt_to_champions;
	}
	public String getTotal_damage_taken() {
		return total_damage_taken;
	}
	public void setTotal_damage_taken(String total_damage_taken) {
		this.total_damage_taken = total_damage_taken;
	}
	public String getTotal_health() {
		return total_health;
	}
	public void setTotal_health(String total_health) {
		this.total_health = total_health;
	}
	public String getTurrets_killed() {
		return turrets_killed;
	}
	public void setTurrets_killed(String turrets_killed) {
		this.turrets_killed = turrets_killed;
	}
	/**
	 * Returns the stored User object itself, so changes made through it affect this bean.
	 */
	public User getUserMap() {
		return userMap;
	}
	/**
	 * Stores the given User reference as-is; passing null clears it.
	 */
	public void setUserMap(User userMap) {
		this.userMap = userMap;
	}
	public String getWard_killed() {
		return ward_killed;
	}
	public void setWard_killed(String ward_killed) {
		this.ward_killed = ward_killed;
	}
	public String getWin() {
		return win;
	}
	public void setWin(String win) {
		this.win = win;
	}
}
