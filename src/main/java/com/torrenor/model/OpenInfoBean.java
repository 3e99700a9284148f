/*
 * Holds client startup information: game-list update time in two forms, client update URL and
 * version numbers, token validity, fan and like counts, a registerNeedMsg value and an invite-code
 * switch. Each value is a String set on its own, and the class is not Serializable.
 */
package com.torrenor.model;

public class OpenInfoBean {
	// 安卓:游戏列表最后更新时间距离1970年1月1日午夜的毫秒数
	private String gamelist_millis;
	// 安卓新版本路径
	private String clientUpdateUrl;
	// 游戏列表最后更新的时间
	private String gamelist_update;
	// 客户端目前最新版本号 version
	private String clientUpdate;
	// 客户端必须更新到的最低版本号
	private String clientMustUpdate;
	/**
	 * version sits beside clientUpdate and clientMustUpdate, but nothing here compares them, so
	 * any update decision is made by callers from the raw strings.
	 */
	private String version;
	// token是否失效
	private String tokenValid;
	// 粉丝数
	private String fansnum;
	// 赞数
	private String zannum;
	private String registerNeedMsg;

	// 是否开启邀请码:"1":开启,"0" : 未开启
	private String isInviteCodeOpen;






	/**
	 * The switch uses the strings "1" and "0", so test it with "1".equals(...), which also treats
	 * null as not open.
	 */
	public String getIsInviteCodeOpen() {
		return isInviteCodeOpen;
	}



	public void setIsInviteCodeOpen(String isInviteCodeOpen) {
		this.isInviteCodeOpen = isInviteCodeOpen;
	}





	/**
	 * Holds epoch milliseconds as text; Long.parseLong turns it into a number and throws on null
	 * or non-digits.
	 */
	public String getGamelist_millis() {
		return gamelist_millis;
	}



	public void setGamelist_millis(String gamelist_millis) {
		this.gamelist_millis = gamelist_millis;
	}



	public String getClientUpdateUrl() {
		return clientUpdateUrl;
	}



	public void setClientUpdateUrl(String clientUpdateUrl) {
		this.clientUpdateUrl = clientUpdateUrl;
	}



	public String getGamelist_update() {
		return gamelist_update;
	}



	public void setGamelist_update(String gamelist_update) {
		this.gamelist_update = gamelist_update;
	}



	public String getClientUpdate() {
		return clientUpdate;
	}



	public void setClientUpdate(String clientUpdate) {
		this.clientUpdate = clientUpdate;
	}



	public String getClientMustUpdate() {
		return clientMustUpdate;
	}



	public void setClientMustUpdate(String clientMustUpdate) {
		this.clientMustUpdate = clientMustUpdate;
	}



	public String getVersion() {
		return version;
	}



	public void setVersion(String version) {
		this.version = version;
	}



	public String getTokenValid() {
		return tokenValid;
	}



	/**
	 * tokenValid is also a String, so callers read it as text rather than as a boolean.
	 */
	public void setTokenValid(String tokenValid) {
		this.tokenValid = tokenValid;
	}



	public String getFansnum() {
		return fansnum;
	}



	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}



	public String getZannum() {
		return zannum;
	}



	public void setZannum(String zannum) {
		this.zannum = zannum;
	}



	public String getRegisterNeedMsg() {
		return registerNeedMsg;
	}



	public void setRegisterNeedMsg(String registerNeedMsg) {
		this.registerNeedMsg = registerNeedMsg;
	}



	@Override
	public String toString() {
		// Lists each field except isInviteCodeOpen, which is left out of the text.
		return "OpenInfoBean [gamelist_millis=" + gamelist_millis + ", clientUpdateUrl=" + clientUpdateUrl
				+ ", gamelist_update=" + gamelist_update + ", clientUpdate=" + clientUpdate + ", clientMustUpdate="
				+ clientMustUpdate + ", version=" + version + ", tokenValid=" + tokenValid + ", fansnum=" + fansnum
				+ ", zannum=" + zannum + ", registerNeedMsg=" + registerNeedMsg + "]";
	}



	



}
