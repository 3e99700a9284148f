/*
 * A serializable bean of one channel item's fields, with plain getters and setters and no other
 * logic.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field makes previously serialized instances fail to deserialize.
 */
public class ChannelDetailListModel implements Serializable {
	private String body;
	private String chlId;
	/**
	 * Counts such as commentCount, deliveredCount and zanCount are stored as strings, so callers
	 * must parse them and handle null or non-numeric text.
	 */
	private String commentCount;
	private String contentId;
	private String createDate;
	private String daShen;
	private String deliveredCount;
	private String health;
	/**
	 * height and width are strings too, not numbers.
	 */
	private String height;
	private String img;
	private String imgUrl;
	private String infoId;
	/**
	 * isVideo and isZan are string flags, not booleans, so their true/false spelling is up to
	 * whoever fills them.
	 */
	private String isVideo;
	private String isZan;
	/**
	 * launch is the only boolean field; it defaults to false when never set.
	 */
	private boolean launch;
	private String linkUrl;
	private String ownerId;
	private String ownerName;
	private String roleInfo;
	private String state;
	private String summary;
	private String title;
	private String userIcon;
	private String videoLength;
	/**
	 * For the bean to serialize, every ChannelVoteOption in this list must be serializable as
	 * well; otherwise writeObject throws NotSerializableException. The field stays null until set.
	 */
	private List<ChannelVoteOption> voteOptions;
	private String width;
	private String zanCount;
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getChlId() {
		return chlId;
	}
	public void setChlId(String chlId) {
		this.chlId = chlId;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDaShen() {
		return daShen;
	}
	public void setDaShen(String daShen) {
		this.daShen = daShen;
	}
	public String getDeliveredCount() {
		return deliveredCount;
	}
	public void setDeliveredCount(String deliveredCount) {
		this.deliveredCount = deliveredCount;
	}
	public String getHealth() {
		return health;
	}
	public void setHealth(String health) {
		this.health = health;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getInfoId() {
		return infoId;
	}
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}
	public String getIsVideo() {
		return isVideo;
	}
	public void setIsVideo(String isVideo) {
		this.isVideo = isVideo;
	}
	public String getIsZan() {
		return isZan;
	}
	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}
	public boolean isLaunch() {
		return launch;
	}
	public void setLaunch(boolean launch) {
		this.launch = launch;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getRoleInfo() {
		return roleInfo;
	}
	public void setRoleInfo(String roleInfo) {
		this.roleInfo = roleInfo;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getVideoLength() {
		return videoLength;
	}
	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this bean.
	 */
	public List<ChannelVoteOption> getVoteOptions() {
		return voteOptions;
	}
	/**
	 * Stores the caller's list reference as-is, without copying it.
	 */
	public void setVoteOptions(List<ChannelVoteOption> voteOptions) {
		this.voteOptions = voteOptions;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getZanCount() {
		return zanCount;
	}
	public void setZanCount(String zanCount) {
		this.zanCount = zanCount;
	}
}
