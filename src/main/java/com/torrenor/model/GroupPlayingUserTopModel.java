/*
 * Holds one user shown with the game they are playing: nickname, gender and image, plus the game's
 * name, image, id and link. Each value is stored and returned unchanged. superstar and cooperation
 * are ints here, while GroupGamesPlay keeps cooperation as a string.
 */
package com.torrenor.model;

public class GroupPlayingUserTopModel {
	private String nickname;
	/**
	 * Primitive ints default to 0 when never set, so 0 cannot be told apart from a missing value.
	 */
	private int superstar;
	private int cooperation;
	private String gender;
	private String gameName;
	private String userImg;
	private String gameImg;
	private String userid;
	private String gameid;
	private String urlLink;
	
	
	
	/**
	 * Returns an int, unlike the String cooperation in GroupGamesPlay and GroupBean, so values
	 * moved between them need converting.
	 */
	public int getCooperation() {
		return cooperation;
	}
	public void setCooperation(int cooperation) {
		this.cooperation = cooperation;
	}
	public String getUrlLink() {
		return urlLink;
	}
	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getSuperstar() {
		return superstar;
	}
	public void setSuperstar(int superstar) {
		this.superstar = superstar;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getGameImg() {
		return gameImg;
	}
	public void setGameImg(String gameImg) {
		this.gameImg = gameImg;
	}
	
	
	
	
}
