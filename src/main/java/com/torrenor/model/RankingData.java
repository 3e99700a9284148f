/*
 * Serializable row of a ranking list, holding a character's name, rank, account identity, realm,
 * class and a ranked value as strings. Two image inputs each feed a formatted counterpart: setImg
 * fills formatImg, and setCharacterImg fills formatCharacterImg. Both use the same ImageService
 * conversion at size 200. toString prints the identity and ranking fields but leaves out all four
 * image fields.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;

public class RankingData implements Serializable {
	private static final long serialVersionUID = 255835304134270036L;
	/**
	 * 角色名称
	 */
	private String charactername;

	/*
	 * 排名
	 */
	private String rank;

	/**
	 * 用户名
	 */
	private String username;

	/**
	 * 所属服务器
	 */
	private String realm;

	/**
	 * 别名
	 */
	private String alias;

	/**
	 * 昵称
	 */
	private String nickname;

	/**
	 * 角色id
	 */
	private String characterid;

	/**
	 * 角色职业id
	 */
	private String characterclassid;

	/**
	 * Kept as text; nothing in this class parses or checks it.
	 */
	private String value;

	/**
	 * 用户id
	 */
	private String userid;

	/**
	 * 角色性别
	 */
	private String gender;

	/**
	 * 角色职业类
	 */
	private String characterclass;

	/**
	 * 头像信息
	 */
	private String img;

	/**
	 * Filled by setImg from img; setFormatImg can overwrite it, and the setter called last decides
	 * the value.
	 */
	private String formatImg;

	private String characterImg;

	/**
	 * Filled by setCharacterImg from characterImg in the same way, independently of formatImg.
	 */
	private String formatCharacterImg;

	public String getFormatCharacterImg() {
		return formatCharacterImg;
	}

	public void setFormatCharacterImg(String formatCharacterImg) {
		this.formatCharacterImg = formatCharacterImg;
	}

	public String getFormatImg() {
		return formatImg;
	}

	public void setFormatImg(String formatImg) {
		this.formatImg = formatImg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		// A null or empty img skips the conversion, so formatImg keeps any earlier value while img
		// is replaced.
		if (StringUtils.isNotEmty(img)) {
			this.formatImg = ImageService.getHeadImagesFromRuturnImg(img, 200);
		}
		this.img = img;
	}

	public String getCharacterImg() {
		return characterImg;
	}

	public void setCharacterImg(String characterImg) {
		// Same rule as setImg: only a non-empty characterImg refreshes formatCharacterImg, at size
		// 200.
		if (StringUtils.isNotEmty(characterImg)) {
			this.formatCharacterImg = ImageService.getHeadImagesFromRuturnImg(
					characterImg, 200);
		}
		this.characterImg = characterImg;
	}

	public String getCharactername() {
		return charactername;
	}

	public void setCharactername(String charactername) {
		this.charactername = charactername;
	}

	public String getRank() {
		return rank;
	}

	/**
	 * Stored as text, so any caller that orders rows by it must parse it first; compared as
	 * strings, 10 sorts before 9.
	 */
	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCharacterid() {
		return characterid;
	}

	public void setCharacterid(String characterid) {
		this.characterid = characterid;
	}

	public String getCharacterclassid() {
		return characterclassid;
	}

	public void setCharacterclassid(String characterclassid) {
		this.characterclassid = characterclassid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCharacterclass() {
		return characterclass;
	}

	public void setCharacterclass(String characterclass) {
		this.characterclass = characterclass;
	}

	@Override
	public String toString() {
		// Lists every non-image instance field; img, formatImg, characterImg and
		// formatCharacterImg are not printed.
		return "RankingData [charactername=" + charactername + ", rank="
				+ rank + ", username=" + username + ", realm=" + realm
				+ ", alias=" + alias + ", nickname=" + nickname
				+ ", characterid=" + characterid + ", characterclassid="
				+ characterclassid + ", value=" + value + ", userid=" + userid
				+ ", gender=" + gender + ", characterclass=" + characterclass
				+ "]";
	}

}
