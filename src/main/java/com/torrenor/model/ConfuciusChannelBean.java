/*
 * Holds one channel record as mutable state. Every field but one is a String, including counts and
 * timestamps, and the last is a list of MemberListModel entries. Getters and setters pass values
 * straight through with no parsing, defaults or checks, so a field that is never set stays null.
 * toString is the only method with logic, and it prints every field, nulls included, in its own
 * fixed order.
 */
package com.torrenor.model;

import java.util.List;

/**
 * 孔子专栏列表实体
 * 
 * 
 */
public class ConfuciusChannelBean {

	/**
	 * Every value from here down is stored as text, and nothing in this class enforces a format,
	 * so whatever text arrives, including null, is kept unchanged.
	 */
	private String comparison;
	private String daShen;
	private String distributeTotal;
	private String gameId;
	private String ownerId;
	private String prop;
	private String state;
	private String color;
	/**
	 * commentTotal, likeTotal, contentTotal and subscriberTotal are counts held as Strings. Parse
	 * them before arithmetic or sorting, since string comparison puts "10" before "9".
	 */
	private String commentTotal;
	private String intro;
	private String persistIntro;
	/**
	 * createTime and updateTime are raw strings with no parsing here, unlike CurrentBattleBean,
	 * which formats its match time in the setter.
	 */
	private String createTime;
	private String creatorName;
	private String likeTotal;
	private String masterNickName;
	private String memberNickName;
	private String updateTime;
	/**
	 * There is no equals or hashCode override in this class, so two beans with the same id are
	 * still distinct objects in sets and maps.
	 */
	private String id;
	private String name;
	private String type;
	private String contentTotal;
	private String subscriberTotal;
	private String imgUrl;
	private String masterName;
	private String tags;
	private String masterImg;
	private String masterId;
	private String channelIcon;
	private String isGuanZhu;
	private String h5url;
	private String shareParams;
	private String nameSort;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list, or to
	 * the list returned by getMemberList, show up in this bean.
	 */
	private List<MemberListModel> memberList;

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContentTotal() {
		return contentTotal;
	}

	public void setContentTotal(String contentTotal) {
		this.contentTotal = contentTotal;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(String commentTotal) {
		this.commentTotal = commentTotal;
	}

	public String getComparison() {
		return comparison;
	}

	public void setComparison(String comparison) {
		this.comparison = comparison;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getDistributeTotal() {
		return distributeTotal;
	}

	public void setDistributeTotal(String distributeTotal) {
		this.distributeTotal = distributeTotal;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLikeTotal() {
		return likeTotal;
	}

	public void setLikeTotal(String likeTotal) {
		this.likeTotal = likeTotal;
	}

	public String getMasterNickName() {
		return masterNickName;
	}

	public void setMasterNickName(String masterNickName) {
		this.masterNickName = masterNickName;
	}

	public String getMemberNickName() {
		return memberNickName;
	}

	public void setMemberNickName(String memberNickName) {
		this.memberNickName = memberNickName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getProp() {
		return prop;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDaShen() {
		return daShen;
	}

	public void setDaShen(String daShen) {
		this.daShen = daShen;
	}

	public String getSubscriberTotal() {
		return subscriberTotal;
	}

	public void setSubscriberTotal(String subscriberTotal) {
		this.subscriberTotal = subscriberTotal;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getMasterImg() {
		return masterImg;
	}

	public void setMasterImg(String masterImg) {
		this.masterImg = masterImg;
	}

	public String getChannelIcon() {
		return channelIcon;
	}

	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}

	/**
	 * Held as a String, not a boolean, so any check against it must compare text.
	 */
	public String getIsGuanZhu() {
		return isGuanZhu;
	}

	public void setIsGuanZhu(String isGuanZhu) {
		this.isGuanZhu = isGuanZhu;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getShareParams() {
		return shareParams;
	}

	public void setShareParams(String shareParams) {
		this.shareParams = shareParams;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

	/**
	 * Returns the stored list itself, which is null if setMemberList was never called.
	 */
	public List<MemberListModel> getMemberList() {
		return memberList;
	}

	/**
	 * There is no copy and no null check, so passing null clears the member list.
	 */
	public void setMemberList(List<MemberListModel> memberList) {
		this.memberList = memberList;
	}

	public String getPersistIntro() {
		return persistIntro;
	}

	public void setPersistIntro(String persistIntro) {
		this.persistIntro = persistIntro;
	}

	/**
	 * Lists all thirty-three fields in an order that differs from their declaration order. A new
	 * field appears in this output only if it is added to this string by hand.
	 */
	@Override
	public String toString() {
		// Null fields print as the text null through string concatenation. memberList is rendered
		// by the list's own toString, which calls toString on each MemberListModel, so the output
		// grows with the member count.
		return "ConfuciusChannelBean [id=" + id + ", name=" + name + ", contentTotal=" + contentTotal + ", type="
				+ type + ", intro=" + intro + ", persistIntro=" + persistIntro + ", color=" + color + ", commentTotal="
				+ commentTotal + ", comparison=" + comparison + ", createTime=" + createTime + ", creatorName="
				+ creatorName + ", distributeTotal=" + distributeTotal + ", gameId=" + gameId + ", imgUrl=" + imgUrl
				+ ", likeTotal=" + likeTotal + ", masterNickName=" + masterNickName + ", memberNickName="
				+ memberNickName + ", ownerId=" + ownerId + ", prop=" + prop + ", state=" + state + ", daShen=" + daShen
				+ ", subscriberTotal=" + subscriberTotal + ", updateTime=" + updateTime + ", masterName=" + masterName
				+ ", tags=" + tags + ", masterImg=" + masterImg + ", masterId=" + masterId + ", channelIcon="
				+ channelIcon + ", isGuanZhu=" + isGuanZhu + ", h5url=" + h5url + ", shareParams=" + shareParams
				+ ", nameSort=" + nameSort + ", memberList=" + memberList + "]";
	}

}
