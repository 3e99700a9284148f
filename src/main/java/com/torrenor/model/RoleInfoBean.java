/*
 * Character summary built on Entity, mixing plain strings such as level, realm, guild and pveScore
 * with typed parts: a Title, a ClassObjBean and a RaceObjBean. The two item level fields,
 * itemlevel and itemlevelequipped, are stored separately. Setters only assign, and toString prints
 * every field declared here but none from Entity.
 */
package com.torrenor.model;

public class RoleInfoBean extends Entity {
	/**
	 * Changing this value stops instances serialised with the current value from being
	 * deserialised.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 角色等级
	 */
	private String level;

	/**
	 * 角色区属
	 */
	private String realm;

	/**
	 * 角色名称
	 */

	private String name;
	/**
	 * 角色性别
	 */

	private String gender;

	/**
	 * PVE得分
	 */

	private String pveScore;
	/**
	 * 公会
	 */

	private String guild;

	private String clazz;
	/**
	 * 装备的物品等级
	 */
	private String itemlevel;

	private String auth;

	/**
	 * 获得坐骑的个数
	 */
	private String mountsnum;

	/**
	 * 总荣誉
	 */
	private String totalHonorableKills;

	/**
	 * 成就表示
	 */
	private Title title;

	private String thumbnail;

	/**
	 * Typed object, whereas clazz is a separate plain string; setting one leaves the other
	 * unchanged.
	 */
	private ClassObjBean classObj;

	private String race;

	/**
	 * These accessors sit before the field declaration; Java allows that, and it changes nothing
	 * at run time.
	 */
	public String getItemlevelequipped() {
		return itemlevelequipped;
	}

	public void setItemlevelequipped(String itemlevelequipped) {
		this.itemlevelequipped = itemlevelequipped;
	}

	/**
	 * Independent of the race string; toString prints both of them.
	 */
	private RaceObjBean raceObj;

	/**
	 * Never derived from itemlevel or the reverse, so each one must be set on its own.
	 */
	private String itemlevelequipped;

	public ClassObjBean getClassObj() {
		return classObj;
	}

	public void setClassObj(ClassObjBean classObj) {
		this.classObj = classObj;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public RaceObjBean getRaceObj() {
		return raceObj;
	}

	public void setRaceObj(RaceObjBean raceObj) {
		this.raceObj = raceObj;
	}

	public String getMountsnum() {
		return mountsnum;
	}

	public void setMountsnum(String mountsnum) {
		this.mountsnum = mountsnum;
	}

	/**
	 * Declared after the other fields, but printed in toString like them.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getTotalHonorableKills() {
		return totalHonorableKills;
	}

	public void setTotalHonorableKills(String totalHonorableKills) {
		this.totalHonorableKills = totalHonorableKills;
	}

	public Title getTitle() {
		return title;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * 头像url
	 * 
	 * @return
	 */

	public String getThumbnail() {
		// Returns the stored text as is; no image conversion is applied, unlike setImg in the
		// ranking and tip beans.
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPveScore() {
		return pveScore;
	}

	public void setPveScore(String pveScore) {
		this.pveScore = pveScore;
	}

	public String getGuild() {
		return guild;
	}

	public void setGuild(String guild) {
		this.guild = guild;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getItemlevel() {
		return itemlevel;
	}

	public void setItemlevel(String itemlevel) {
		this.itemlevel = itemlevel;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	@Override
	public String toString() {
		// The nested title, classObj and raceObj print through their own toString, or as null when
		// unset.
		return "RoleInfoBean [itemlevelequipped=" + itemlevelequipped
				+ ", classObj=" + classObj + ", race=" + race + ", raceObj="
				+ raceObj + ", mountsnum=" + mountsnum + ", id=" + id
				+ ", totalHonorableKills=" + totalHonorableKills + ", title="
				+ title + ", thumbnail=" + thumbnail + ", level=" + level
				+ ", realm=" + realm + ", name=" + name + ", gender=" + gender
				+ ", pveScore=" + pveScore + ", guild=" + guild + ", clazz="
				+ clazz + ", itemlevel=" + itemlevel + ", auth=" + auth + "]";
	}

}
