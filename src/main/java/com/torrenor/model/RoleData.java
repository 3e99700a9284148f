/*
 * Plain string holder for a character's profile, plus query bookkeeping such as failedmsg and
 * failednum. Every field is stored as text without parsing, including numeric ones like level,
 * pveScore and totalHonorableKills. raceObj and classObj are strings as well, not nested objects.
 * No setter derives or validates anything, so callers do any conversion, and toString prints every
 * field.
 */
package com.torrenor.model;

public class RoleData {
	// 角色名称
	private String name;
	private String id;
	private String content;
	/**
	 * Numeric-looking fields such as level are text; compare them only after parsing, since as
	 * strings "9" sorts after "60".
	 */
	private String level;
	/**
	 * Opaque text; nothing here parses it as a date.
	 */
	private String lastModified;
	private String realm;

	private String auth;
	/**
	 * clazz and classObj are separate strings; setting one does not touch the other.
	 */
	private String clazz;
	private String filepath;
	private String iscatch;
	/**
	 * Paired with failednum: failedmsg holds text and failednum a count, both as strings, with no
	 * link enforced between them.
	 */
	private String failedmsg;
	/**
	 * 角色性别
	 */
	private String gender;
	/**
	 * 公会
	 */
	private String guild;
	/**
	 * 公会所属的服务器
	 */
	private String guildRealm;
	/**
	 * 击杀总荣誉
	 */
	private String totalHonorableKills;
	/**
	 * 坐骑数量
	 */
	private String mountsnum;
	/**
	 * 老游戏
	 */
	private String oldplay;
	/**
	 * PVE得分
	 */
	private String pveScore;
	/**
	 * 查询失败的次数
	 */
	private String failednum;
	/**
	 * 角色种族
	 */
	private String race;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getIscatch() {
		return iscatch;
	}

	public void setIscatch(String iscatch) {
		this.iscatch = iscatch;
	}

	public String getFailedmsg() {
		return failedmsg;
	}

	public void setFailedmsg(String failedmsg) {
		this.failedmsg = failedmsg;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGuild() {
		return guild;
	}

	public void setGuild(String guild) {
		this.guild = guild;
	}

	public String getGuildRealm() {
		return guildRealm;
	}

	public void setGuildRealm(String guildRealm) {
		this.guildRealm = guildRealm;
	}

	public String getTotalHonorableKills() {
		return totalHonorableKills;
	}

	public void setTotalHonorableKills(String totalHonorableKills) {
		this.totalHonorableKills = totalHonorableKills;
	}

	public String getMountsnum() {
		return mountsnum;
	}

	public void setMountsnum(String mountsnum) {
		this.mountsnum = mountsnum;
	}

	public String getOldplay() {
		return oldplay;
	}

	public void setOldplay(String oldplay) {
		this.oldplay = oldplay;
	}

	public String getPveScore() {
		return pveScore;
	}

	public void setPveScore(String pveScore) {
		this.pveScore = pveScore;
	}

	public String getFailednum() {
		return failednum;
	}

	public void setFailednum(String failednum) {
		this.failednum = failednum;
	}

	/**
	 * Declared next to its accessors rather than with the other fields, but it is still included
	 * in toString.
	 */
	private String battlegroup;

	public String getBattlegroup() {
		return battlegroup;
	}

	public void setBattlegroup(String battlegroup) {
		this.battlegroup = battlegroup;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	/**
	 * Held as a string, unlike RoleInfoBean, where raceObj and classObj are typed objects.
	 */
	private String raceObj;

	private String classObj;

	public String getRaceObj() {
		return raceObj;
	}

	public void setRaceObj(String raceObj) {
		this.raceObj = raceObj;
	}

	public String getClassObj() {
		return classObj;
	}

	public void setClassObj(String classObj) {
		this.classObj = classObj;
	}

	@Override
	public String toString() {
		// Prints all 23 fields; battlegroup appears between failednum and race rather than at its
		// declaration position.
		return "RoleData [name=" + name + ", id=" + id + ", content="
				+ content + ", level=" + level + ", lastModified="
				+ lastModified + ", realm=" + realm + ", auth=" + auth
				+ ", clazz=" + clazz + ", filepath=" + filepath + ", iscatch="
				+ iscatch + ", failedmsg=" + failedmsg + ", gender=" + gender
				+ ", guild=" + guild + ", guildRealm=" + guildRealm
				+ ", totalHonorableKills=" + totalHonorableKills
				+ ", mountsnum=" + mountsnum + ", oldplay=" + oldplay
				+ ", pveScore=" + pveScore + ", failednum=" + failednum
				+ ", battlegroup=" + battlegroup + ", race=" + race
				+ ", raceObj=" + raceObj + ", classObj=" + classObj + "]";
	}

}
