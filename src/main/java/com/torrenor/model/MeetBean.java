/*
 * Describes one entry in a meeting list: another user's profile data, timing values, a greeting
 * type, a return code, a jump type, and a red-packet amount and code. It extends Entity and adds
 * only stored String fields with their accessors, plus a toString for logging.
 */
package com.torrenor.model;

/**
 * 会面列表信息对象
 */
public class MeetBean  extends Entity{
	private static final long serialVersionUID = 1L;
	// 角色
	private String roll;
	// 星座
	private String constellation;
	//昵称
	private String nickname;
	//年龄
	private String age;
	//头像
	private String img;
	// 限制时间
	private String restrictionTime;
	// 已用时间
	private String playedTime;
	//用户id
	private String userid;
	//性别
	private String gender;
	//提示语
	private String prompt;
	//打招呼类型
	private String sayHelloType;
	/**
	 * Kept as a String like the other fields; nothing in the class interprets it.
	 */
	private String index;
	//返回码
	private String code;
	// 跳转类型
	private String encounterType;
	// 红包金额
	private String amt;
	// 红包验证码
	private String secretCode;
	/**
	 * The accessors below store and return values unchanged and do no validation, trimming or
	 * conversion, so an empty string and null stay distinct.
	 */
	public String getSecretCode() {
		return secretCode;
	}
	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}
	public String getAmt() {
		return amt;
	}
	public void setAmt(String amt) {
		this.amt = amt;
	}
	public String getEncounterType() {
		return encounterType;
	}
	public void setEncounterType(String encounterType) {
		this.encounterType = encounterType;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSayHelloType() {
		return sayHelloType;
	}
	public void setSayHelloType(String sayHelloType) {
		this.sayHelloType = sayHelloType;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getRoll() {
		return roll;
	}
	public void setRoll(String roll) {
		this.roll = roll;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	/**
	 * Both times are plain strings; any remaining-time figure has to be computed by callers after
	 * parsing.
	 */
	public String getRestrictionTime() {
		return restrictionTime;
	}
	public void setRestrictionTime(String restrictionTime) {
		this.restrictionTime = restrictionTime;
	}
	public String getPlayedTime() {
		return playedTime;
	}
	public void setPlayedTime(String playedTime) {
		this.playedTime = playedTime;
	}
	@Override
	public String toString() {
		// The text covers roll, constellation, nickname, age, restrictionTime, img, userid,
		// gender, playedTime and prompt; sayHelloType, index, code, encounterType, amt and
		// secretCode do not appear in it.
		return "MeetBean [roll=" + roll + ", constellation=" + constellation + ", nickname=" + nickname + ", age=" + age
				+ ", restrictionTime=" + restrictionTime + ", img=" + img + ", userid=" + userid + ", gender=" + gender
				+ ", playedTime=" + playedTime + ", prompt=" + prompt + "]";
	}

}
