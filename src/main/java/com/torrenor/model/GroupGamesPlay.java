/*
 * Holds one game's entry for a group: name, image, introduction, download state, package and link
 * URLs, a user total and the list of GameUser entries. Every field is set and read as given. The
 * download flags are strings, not booleans.
 */
package com.torrenor.model;

import java.util.List;

public class GroupGamesPlay {
	private String name;
	private String cooperation;
	private String img;
	private String introduction;
	private String isDownload;
	private String apkUrl;
	private String isDownloading;
	private String gameid;
	private String urlLink;
	
	/**
	 * Kept apart from gameUser, and nothing in this class ties the two together. The total may
	 * differ from the list's size.
	 */
	private String userTotal;
	/**
	 * Stored by reference and null until set.
	 */
	private List<GameUser> gameUser;
	
	
	
	public String getCooperation() {
		return cooperation;
	}
	public void setCooperation(String cooperation) {
		this.cooperation = cooperation;
	}
	public String getUrlLink() {
		return urlLink;
	}
	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
	public String getUserTotal() {
		return userTotal;
	}
	public void setUserTotal(String userTotal) {
		this.userTotal = userTotal;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public List<GameUser> getGameUser() {
		return gameUser;
	}
	public void setGameUser(List<GameUser> gameUser) {
		this.gameUser = gameUser;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIsDownload() {
		return isDownload;
	}
	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getIsDownloading() {
		return isDownloading;
	}
	public void setIsDownloading(String isDownloading) {
		this.isDownloading = isDownloading;
	}
	
	
}
