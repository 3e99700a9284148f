/*
 * Extends Entity with a game character's name, realm and id, the owning user's nickname, image and
 * id, and a commit flag. The fields are plain accessors. toString prints the seven fields declared
 * here and none of Entity's.
 */
package com.torrenor.model;

public class GuildBean extends Entity {
	private static final long serialVersionUID = 1L;
	private String charactername;
	private String realm;
	private String characterid;
	private String nickname;
	private String img;
	private String userid;
	/**
	 * A primitive boolean, so it is false until setCommit is called. Under JavaBeans naming,
	 * isCommit and setCommit expose it as the property "commit".
	 */
	private boolean isCommit;
	

	public String getCharactername() {
		return charactername;
	}

	public void setCharactername(String charactername) {
		this.charactername = charactername;
	}


	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getCharacterid() {
		return characterid;
	}

	public void setCharacterid(String characterid) {
		this.characterid = characterid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public boolean isCommit() {
		return isCommit;
	}

	public void setCommit(boolean isCommit) {
		this.isCommit = isCommit;
	}

	@Override
	public String toString() {
		// Built by concatenation, so unset string fields print as "null".
		return "GuildBean [charactername=" + charactername + ", realm="
				+ realm + ", characterid=" + characterid + ", nickname="
				+ nickname + ", img=" + img + ", userid=" + userid
				+ ", isCommit=" + isCommit + "]";
	}

	
	

}
