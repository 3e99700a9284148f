/*
 * Holds one group notice or message entry, with group, sender and status fields. Three setters
 * also fill display fields. setCreateDate turns the create time into fomatTime through MyDate.
 * setBackgroundImg fills fomatGroupImg and setUserImg fills fomatUserImg, each with a size-100
 * image string from ImageService. Each derived field also has its own setter, so whichever call
 * runs last decides its value.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

public class GroupNotice {
	private String createDate;
	private String billboardId;
	private String checkStatus;
	private String msgType;
	/**
	 * Derived from createDate in setCreateDate, unless overwritten through setFomatTime.
	 */
	private String fomatTime;
	private String fomatUserImg;
	private String fomatGroupImg;
	private String groupId;
	private String groupName;
	private String nickname;
	private String msg;
	private String userImg;
	private String userid;
	private String backgroundImg;
	private String applicationId;
	private String packetId;
	private String receiveDate;
	
	
	public String getPacketId() {
		return packetId;
	}
	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}
	public String getReceiveDate() {
		return receiveDate;
	}
	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}
	public String getBillboardId() {
		return billboardId;
	}
	public void setBillboardId(String billboardId) {
		this.billboardId = billboardId;
	}
	public String getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getFomatTime() {
		return fomatTime;
	}
	/**
	 * Overwrites the derived text, and a later setCreateDate with a non-empty value replaces it
	 * again.
	 */
	public void setFomatTime(String fomatTime) {
		this.fomatTime = fomatTime;
	}
	public String getFomatUserImg() {
		return fomatUserImg;
	}
	public void setFomatUserImg(String fomatUserImg) {
		this.fomatUserImg = fomatUserImg;
	}
	public String getFomatGroupImg() {
		return fomatGroupImg;
	}
	public void setFomatGroupImg(String fomatGroupImg) {
		this.fomatGroupImg = fomatGroupImg;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		// createDate is handed to getDateFromLong as a string, so it must hold a long value. An
		// empty or null value skips the formatting and leaves fomatTime unchanged.
		if(StringUtils.isNotEmty(createDate))
		fomatTime=MyDate.getMessageListTime(MyDate.getDateFromLong(createDate));
		this.createDate = createDate;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getBackgroundImg() {
		return backgroundImg;
	}
	public void setBackgroundImg(String backgroundImg) {
		// Size 100 here, against 200 for the group background in GroupBean. An empty or null value
		// leaves fomatGroupImg as it was.
		if(StringUtils.isNotEmty(backgroundImg))
		fomatGroupImg = ImageService.getHeadImagesFromRuturnImg(
				backgroundImg, 100);
		this.backgroundImg = backgroundImg;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		// Same rule as the group image: only non-empty input recomputes fomatUserImg.
		if(StringUtils.isNotEmty(userImg))
		fomatUserImg = ImageService.getHeadImagesFromRuturnImg(
				userImg, 100);
		this.userImg = userImg;
	}
	
	
	
}
