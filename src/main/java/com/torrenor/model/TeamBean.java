/*
 * Carries one team as a flat set of values: its identity and entry limits, its room, its creator
 * and member list, and fields about the current user's own standing in it such as myMemberId,
 * myRank and requested. Apart from type, createTeamUser, filter and userMaps, every field is a
 * String, so counts, levels, dates and flags travel as text. Accessors only read or assign.
 * Nothing is derived, validated or cross-checked between fields, and every field starts null.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 战队信息
 * 
 * 
 */
// CHECKSTYLE:OFF
public class TeamBean implements Serializable {

	/**
	 * A fixed value keeps the serialized stream identity stable. Changing it makes TeamBean data
	 * written earlier fail Java deserialization with InvalidClassException.
	 */
	private static final long serialVersionUID = -6159581206803861026L;
	/**
	 * 战队名称
	 */
	private String teamName;
	/**
	 * 战队id
	 */
	private String groupId;
	/**
	 * 级别最低限制
	 */
	private String minLevelId;
	/**
	 * 战队 战斗力最低限制
	 */
	private String minPower;
	/**
	 * 战队类型
	 */
	private TeamConstants type;
	/**
	 * 战队 删除日期
	 */
	private String dismissDate;
	/**
	 * 角色id
	 */
	private String characterId;
	/**
	 * 服
	 */
	private String realm;
	/**
	 * 角色名
	 */
	private String characterName;
	/**
	 * 角色图片
	 */
	private String characterImg;
	/**
	 * 战队个人简介
	 */
	private String teamInfo;
	/**
	 * 战队最大容量
	 */
	private String maxVol;
	/**
	 * 战队创建时间
	 */
	private String createDate;
	/**
	 * 游戏id
	 */
	private String gameid;
	/**
	 * 战队房间id
	 */
	private String roomId;
	/**
	 * 战队房间名称
	 */
	private String roomName;
	/**
	 * 战队人员
	 */
	private String memberCount;
	/**
	 * 战队角色权限
	 */
	private String options;
	/**
	 * 战队类型ID
	 */
	private String teamUsershipType;
	/**
	 * 战队简介
	 */
	private String description;
	/**
	 * 战队我的id
	 */
	private String myMemberId;
	/**
	 * 战队排名
	 */
	private String sortName;
	/**
	 * 创建战队者信息
	 */
	private TeamUser createTeamUser;
	/**
	 * 战队者userId
	 */
	private String userId;
	/**
	 * 战队者状态
	 */
	private String status;
	/**
	 * 推荐战队
	 */
	private String recommend;

	/**
	 * 该战队审核状态1.需要审核，0.不需要审核
	 */
	private String checkStatus;
	/**
	 * 是否可以申请
	 */
	private String requested;
	/**
	 * 数据为空时标志,为1时代表没有数据
	 */
	private String noDataTag;
	/**
	 * 战队我的排名
	 */
	private String myRank;
	/**
	 * 战队玩法
	 */
	private String preferenceId;
	/**
	 * 战队FILTER
	 */
	private Filter filter;
	
	
	//战队成员
	private List<User> userMaps;
	
	
	
	

	/**
	 * Returns the stored list itself, so a caller that adds or removes members changes this bean;
	 * it is null until setUserMaps runs.
	 */
	public List<User> getUserMaps() {
		return userMaps;
	}

	/**
	 * Stores the caller's list reference without copying, so later edits to that list show through
	 * getUserMaps.
	 */
	public void setUserMaps(List<User> userMaps) {
		this.userMaps = userMaps;
	}

	public String getPreferenceId() {
		return preferenceId;
	}

	public void setPreferenceId(String preferenceId) {
		this.preferenceId = preferenceId;
	}

	/**
	 * filter, preferenceId and userMaps are the only fields left out of toString, so they never
	 * show in its output.
	 */
	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public String getMyRank() {
		return myRank;
	}

	public void setMyRank(String myRank) {
		this.myRank = myRank;
	}

	public String getNoDataTag() {
		return noDataTag;
	}

	public void setNoDataTag(String noDataTag) {
		this.noDataTag = noDataTag;
	}

	public String getRequested() {
		return requested;
	}

	public void setRequested(String requested) {
		this.requested = requested;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	/**
	 * The creator is held as a whole TeamUser, while userId below is a separate String. The two
	 * setters are independent, so nothing keeps them describing the same person.
	 */
	public TeamUser getCreateTeamUser() {
		return createTeamUser;
	}

	public void setCreateTeamUser(TeamUser createTeamUser) {
		this.createTeamUser = createTeamUser;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getMyMemberId() {
		return myMemberId;
	}

	public void setMyMemberId(String myMemberId) {
		this.myMemberId = myMemberId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTeamUsershipType() {
		return teamUsershipType;
	}

	public void setTeamUsershipType(String teamUsershipType) {
		this.teamUsershipType = teamUsershipType;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamInfo() {
		return teamInfo;
	}

	public void setTeamInfo(String teamInfo) {
		this.teamInfo = teamInfo;
	}

	/**
	 * Capacity and member count (getMemberCount) are both text. No method here parses them or
	 * compares one to the other, so a full team is not detected by this bean.
	 */
	public String getMaxVol() {
		return maxVol;
	}

	public void setMaxVol(String maxVol) {
		this.maxVol = maxVol;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	/**
	 * roomId and roomName are set separately; nothing here keeps the name in step with the id.
	 */
	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Minimum level and power are text limits too; this bean stores them but never tests a
	 * character against them.
	 */
	public String getMinLevelId() {
		return minLevelId;
	}

	public void setMinLevelId(String minLevelId) {
		this.minLevelId = minLevelId;
	}

	public String getMinPower() {
		return minPower;
	}

	public void setMinPower(String minPower) {
		this.minPower = minPower;
	}

	/**
	 * type is a TeamConstants, whose equals compares only constId. Two types with constId "2"
	 * match even when their value or nameShort differ. A type with no constId reports itself equal
	 * to any type that has one, though not the reverse.
	 */
	public TeamConstants getType() {
		return type;
	}

	public void setType(TeamConstants type) {
		this.type = type;
	}

	public String getDismissDate() {
		return dismissDate;
	}

	public void setDismissDate(String dismissDate) {
		this.dismissDate = dismissDate;
	}

	public String getCharacterId() {
		return characterId;
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getCharacterImg() {
		return characterImg;
	}

	public void setCharacterImg(String characterImg) {
		this.characterImg = characterImg;
	}

	/**
	 * type and createTeamUser are concatenated, so their own toString supplies their text, and a
	 * null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "TeamBean [teamName=" + teamName + ", groupId=" + groupId + ", minLevelId=" + minLevelId
				+ ", minPower=" + minPower + ", type=" + type + ", dismissDate=" + dismissDate + ", characterId="
				+ characterId + ", realm=" + realm + ", characterName=" + characterName + ", characterImg="
				+ characterImg + ", teamInfo=" + teamInfo + ", maxVol=" + maxVol + ", createDate=" + createDate
				+ ", gameid=" + gameid + ", roomId=" + roomId + ", roomName=" + roomName + ", memberCount="
				+ memberCount + ", options=" + options + ", teamUsershipType=" + teamUsershipType + ", description="
				+ description + ", myMemberId=" + myMemberId + ", sortName=" + sortName + ", createTeamUser="
				+ createTeamUser + ", userId=" + userId + ", status=" + status + ", recommend=" + recommend
				+ ", checkStatus=" + checkStatus + ", requested=" + requested + ", noDataTag=" + noDataTag
				+ ", myRank=" + myRank + "]";
	}

}
