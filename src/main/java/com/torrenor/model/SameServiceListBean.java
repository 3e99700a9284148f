/*
 * List row holding identity and message strings, display extras with a colour, a tag list, a User
 * and an activity time. setActiveTime derives formatActiveTime through MyDate.DynamicListShowDate
 * and falls back to 未知 for null or empty input. setFormatActiveTime can overwrite that result
 * afterwards. Unlike most nearby model beans, it does not implement Serializable.
 */
package com.torrenor.model;

import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.List;

public class SameServiceListBean {

	private String gameid;
	private String msg;

	private String characterId;

	private String sameRealmId;

	public String getCharacterId() {
		return characterId;
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}

	public String getSameRealmId() {
		return sameRealmId;
	}

	public void setSameRealmId(String sameRealmId) {
		this.sameRealmId = sameRealmId;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	private String characterName;
	/**
	 * 额外信息
	 */
	private String extraInfo;

	/**
	 * Kept as text beside extraInfo and not checked here; its format is whatever the caller
	 * supplies.
	 */
	private String extraInfoColor;

	private String characterDetail;
	
	private String activeTime;
	
	/**
	 * Derived by setActiveTime; setFormatActiveTime writes it directly, and the later of the two
	 * calls wins.
	 */
	private String formatActiveTime;
	
	private List<SameServiceTagBean> tagList;
	
	private User user;
	
	

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		// The raw string is passed on without parsing here, unlike the comment wall bean, which
		// converts its timestamp with Long.valueOf first.
		if (StringUtils.isNotEmty(activeTime)) {
			this.formatActiveTime = MyDate.DynamicListShowDate(activeTime);
		}else {
			this.formatActiveTime = "未知";
		}
		this.activeTime = activeTime;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfoColor() {
		return extraInfoColor;
	}

	public void setExtraInfoColor(String extraInfoColor) {
		this.extraInfoColor = extraInfoColor;
	}

	public String getCharacterDetail() {
		return characterDetail;
	}

	public void setCharacterDetail(String characterDetail) {
		this.characterDetail = characterDetail;
	}

	public String getFormatActiveTime() {
		return formatActiveTime;
	}

	public void setFormatActiveTime(String formatActiveTime) {
		this.formatActiveTime = formatActiveTime;
	}
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<SameServiceTagBean> getTagList() {
		return tagList;
	}

	public void setTagList(List<SameServiceTagBean> tagList) {
		this.tagList = tagList;
	}
	
	
}
