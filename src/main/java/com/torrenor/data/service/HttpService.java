/*
 * Wraps each server operation as a static method that turns its arguments into alternating
 * key/value strings and passes them to post. post goes through fields to build one ordered form
 * map and sends it with HttpUrlConnPost to HttpUser.URL_POST. fields reads the shared session
 * values from HttpUser on every call, and whenever a token is present it copies that token and the
 * user id into sessionToken and sessionUserId, which Logout later sends. Because the form is a
 * LinkedHashMap, a caller key equal to a common key such as token or versionName replaces that
 * value in place. with and pairs merge a map or two parallel arrays into the same flat key/value
 * list before it reaches post, and CheckNet only queries Android connectivity without sending
 * anything.
 */
package com.torrenor.data.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.torrenor.application.Constants;
import com.torrenor.model.HttpUser;
import com.torrenor.net.HttpUrlConnPost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 与服务器的http请求：每个方法把请求码和参数以表单提交到HttpUser.URL_POST，返回应答文本
 * ({"errorcode":"0","entity":...}，由调用者解析)；网络失败时返回null。
 * 每个请求都带上 code(请求码)、token、userid、versionName、clientVersion、channel、mac、imei。
 */
public class HttpService {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean CheckNet(Context context) {
		// cm is tested for null so that a missing connectivity service reads as having no network
		// instead of throwing a NullPointerException on the next call.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// The result is true only when an active network exists and reports itself connected; a
		// network that is still connecting, or no active network at all, yields false.
		return info != null && info.isConnected();
	}

	/**
	 * 以给定的请求码提交一组参数（如多游戏绑定角色、修改群资料）
	 */
	public static String commonMultiGameBind(String requestCode, Map<String, String> params) {
		// with flattens the map into key/value pairs after the request code and common fields. A
		// null map sends only those common fields, and pair order follows the iteration order of
		// the map the caller passes.
		return post(requestCode, with(params));
	}

	/**
	 * 聊天团历史消息，取自群消息服务(HttpUser.URL_XMPP_GROUP_POST)，应答为{"success":"true","entity":[...]}；
	 * 请求以token识别用户，不经由聊天连接
	 */
	public static String getHistoryChatRoomInfoList(String msgId, String maxSize, Object connection) {
		// fields receives a null request code here, so the form gets no code entry and carries the
		// common session fields plus msgId and the page size. HttpUrlConnPost also receives null
		// in place of a request code for this call.
		return HttpUrlConnPost.post(HttpUser.URL_XMPP_GROUP_POST, null, fields(null, "msgId", msgId, Constants.MAX_SIZE, maxSize));
	}

	public static String CheckTokenFail() {
		// No extra keys are added, so the form holds only code and the common session fields; the
		// token being checked is the one fields copies from HttpUser.token at call time.
		return post(Constants.REQUEST_USER_TOKEN_FAIL);
	}

	public static String InvitesGroupMember(String groupId, String characterIds) {
		// characterIds travels as one string field, so joining several ids into it is the caller's
		// job.
		return post(Constants.INVITES_GROUP_MEMBER_KEY_CODE, "groupId", groupId, "characterIds", characterIds);
	}

	public static String InvitesTeamMember(String gameid, String roomId, String groupId, String userIds) {
		// Shares INVITES_TEAM_MEMBER_KEY_CODE with invitesTeamMemberByGroup; this variant sends
		// userIds, while that one sends inviteGroupId under the same code.
		return post(Constants.INVITES_TEAM_MEMBER_KEY_CODE, "gameid", gameid, "roomId", roomId, "groupId", groupId, "userIds", userIds);
	}

	/**
	 * 退出登录: 点退出后 LoginService.postLogout 随即清空 HttpUser 的 token 与 userid, 请求却在其后才发出,
	 * 故带登录中的请求所用的 token 与 userid
	 */
	public static String Logout() {
		// Java evaluates sessionToken and sessionUserId before post runs, so these are the values
		// saved by an earlier request. Coming after the common fields, they overwrite the token
		// and userid that fields took from HttpUser. If no request with a non-empty token was ever
		// sent, both are null.
		return post(Constants.REQUEST_LOGOUT_CODE, "token", sessionToken, "userid", sessionUserId);
	}

	public static String addFriend(String destUserid, String type) {
		// Uses the same destUserid and type keys as deleteFriend; only the request code differs,
		// so the server tells add from delete by code alone.
		return post(Constants.REQUEST_ADD_FRIEND_CODE, "destUserid", destUserid, "type", type);
	}

	public static String applyAddTeam(String roomId, String characterid, String gameid) {
		// The characterid key text comes from Constants.CHARACTERID, as in every method that sends
		// a character id, so renaming that constant changes the form key everywhere at once.
		return post(Constants.APPLY_ADD_TEAM_KEY_CODE, "roomId", roomId, Constants.CHARACTERID, characterid, "gameid", gameid);
	}

	public static String batchRecommend(List<Map<String, String>> recommendList) {
		// The list is serialized with fastjson into one JSON string, e.g. a list holding one map
		// {a=1} is sent as the single field recommendList=[{"a":"1"}].
		return post(Constants.BATCH_RECOMMEND_KEY_CODE, "recommendList", JSON.toJSONString(recommendList));
	}

	public static String batchSubscriChannel(String channelIds) {
		// channelIds is one string field; any separator between several ids is chosen by the
		// caller.
		return post(Constants.BATCH_SUBSCRI_CHANNEL_KEY_CODE, "channelIds", channelIds);
	}

	public static String bindRoleAfterRegist(String gameid, String characterid) {
		// Sends the same gameid and characterid pair as deleteGameRole and getRoleInfo; each uses
		// its own request code.
		return post(Constants.BIND_ROLE_AFTER_REGIST_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid);
	}

	public static String cancelApplyGroup(String groupId) {
		return post(Constants.GROUP_CANCEL_APPLY_KEY_CODE, "groupId", groupId);
	}

	public static String changGroupStatus(String groupId, String status) {
		// status is passed through as text; its allowed values are checked by the server, not
		// here.
		return post(Constants.CHANG_GROUP_STATUS_KEY_CODE, "groupId", groupId, "status", status);
	}

	public static String changeGroupOwner(String destUserid, String groupId) {
		// Shares its two keys with kickGroupMemberOut; only the request code decides whether
		// ownership moves or the member is removed.
		return post(Constants.GROUP_CHANGE_OWNER_KEY_CODE, "destUserid", destUserid, "groupId", groupId);
	}

	public static String chatRoomMiniGameAddQuestion(String chatRoomId, String question) {
		return post(Constants.CHAT_ROOM_MINI_GAME_ADD_QUESTION_KEY_CODE, "chatRoomId", chatRoomId, "question", question);
	}

	public static String chatRoomPlayMiniGame(String roundId) {
		// Only roundId is sent; the acting user is identified by the token and userid that fields
		// adds.
		return post(Constants.CHAT_ROOM_PLAY_MINI_GAME_KEY_CODE, "roundId", roundId);
	}

	public static String chatRoomStartMiniGame(String chatRoomId, String destUserid) {
		// destUserid names the other player; the caller's own identity comes from the common
		// userid field.
		return post(Constants.CHAT_ROOM_START_MINI_GAME_KEY_CODE, "chatRoomId", chatRoomId, "destUserid", destUserid);
	}

	public static String commentPigMsg(String messageId, String commentId, String content) {
		// Sends both messageId and commentId, so the same code can target a message or reply to a
		// specific comment, depending on which ids the caller fills.
		return post(Constants.COMMENT_PIG_MSG_KEY_CODE, "messageId", messageId, "commentId", commentId, "content", content);
	}

	public static String confuciusAddChannel(String channelId) {
		return post(Constants.CONFUCIUS_ADD_CHANNEL_KEY_CODE, "channelId", channelId);
	}

	public static String confuciusChannelVote(String contentId, String voteOptionId) {
		return post(Constants.CONFUCIUS_CHANNEL_SELECT_VOTE_KEY_CODE, "contentId", contentId, "voteOptionId", voteOptionId);
	}

	public static String confuciusDeleteComment(String commentId) {
		return post(Constants.CONFUCIUS_DELETE_COMMENT_KEY_CODE, "commentId", commentId);
	}

	public static String createChannel(Map<String, String> channel) {
		// Every entry of the channel map becomes one form field after the common fields; a map key
		// that equals a common key such as token replaces that common value.
		return post(Constants.SET_CHANNEL_KEY_CODE, with(channel));
	}

	public static String createChatRoom(String gameid, String characterid, String name, String intro) {
		// Four fields go out in the order given, after the common fields, because fields stores
		// them in a LinkedHashMap.
		return post(Constants.CREATE_CHAT_ROOM_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid, "name", name, "intro", intro);
	}

	public static String createMiniGameChatRoom(String gameid, String characterid) {
		return post(Constants.CREATE_MINI_GAME_CHAT_ROOM_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid);
	}

	public static String createTeam(String gameid, String teamName, String characterid, String content, String typeId, String mask, String groupIds, String teamPosition) {
		// Eight arguments become eight pairs; groupIds and teamPosition are plain strings, so any
		// list inside them is formatted by the caller.
		return post(Constants.CREATE_TEAM_KEY_CODE, "gameid", gameid, "teamName", teamName, Constants.CHARACTERID, characterid, "content", content, "typeId", typeId, "mask", mask, "groupIds", groupIds, Constants.TEAMPOSITION, teamPosition);
	}

	public static String delChannelContent(String channelId, String contentId) {
		// Shares SET_CHANNEL_DEL_KEY_CODE with nothing else here; channelId and contentId together
		// select the item to remove.
		return post(Constants.SET_CHANNEL_DEL_KEY_CODE, "channelId", channelId, "contentId", contentId);
	}

	public static String deleteDynamic(String messageId) {
		// Deletes by messageId alone; ownership of the message is left to the server, since no
		// user field beyond the common userid is added.
		return post(Constants.FRIEND_CIRCLE_DELETE_DYN_KEY_CODE, "messageId", messageId);
	}

	public static String deleteFriend(String destUserid, String type) {
		// Mirrors addFriend's keys; only REQUEST_DELETE_FRIEND_CODE differs.
		return post(Constants.REQUEST_DELETE_FRIEND_CODE, "destUserid", destUserid, "type", type);
	}

	public static String deleteGameRole(String gameid, String characterid) {
		// The request code constant is spelled REOUEST here and must be used as spelled, or
		// compilation fails.
		return post(Constants.REOUEST_DELETE_GAME_ROLE, "gameid", gameid, Constants.CHARACTERID, characterid);
	}

	public static String deleteOneBlackList(String blackUserid) {
		return post(Constants.DELETE_ONE_BLACK_LIST_KEY_CODE, "blackUserid", blackUserid);
	}

	public static String deletePigWallContent(String judgeId) {
		return post(Constants.DELETE_PIG_WALL_CONTENT_KEY_CODE, "judgeId", judgeId);
	}

	public static String deletePingLun(long commentId) {
		// The long id is turned into text with String.valueOf, so 42 is sent as "42".
		return post(Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE, "commentId", String.valueOf(commentId));
	}

	public static String deleteTeamPreference(String gameid, String preferenceId) {
		// gameid and preferenceId together pick one saved team preference of the current user.
		return post(Constants.DELETE_TEAM_PREFERENCE_KEY_CODE, "gameid", gameid, "preferenceId", preferenceId);
	}

	public static String deleteWithMeDynamicMsg(String aboutMeId) {
		return post(Constants.DELETE_WITH_ME_DYNAMIC_MSG_KEY_CODE, "aboutMeId", aboutMeId);
	}

	public static String disbandGroup(String groupId) {
		return post(Constants.DISBAND_GROUP_KEY_CODE, "groupId", groupId);
	}

	public static String disbindTeam(String roomId, String gameid, String type) {
		// The type field is forwarded unchanged; the server reads it to decide how the team is
		// ended.
		return post(Constants.DISBAND_TEAM_KEY_CODE, "roomId", roomId, "gameid", gameid, "type", type);
	}

	public static String feedback(String content, String imsi, String versionName) {
		// The versionName argument comes after the common fields, so it replaces the versionName
		// that fields copied from HttpUser for this request only; a null argument sends null in
		// its place.
		return post(Constants.FEEDBACK_CODE, "content", content, "imsi", imsi, "versionName", versionName);
	}

	public static String forbidPeriodUser(String destUserid, String forbidPeriod, String forbidReason, String deleteDynamic, String deleteDynamicComment, String deleteChannel, String deleteChannelComment) {
		// All seven options go as separate string fields, so flags such as deleteDynamic are sent
		// as whatever text the caller gives.
		return post(Constants.FORBID_PERIOD_USER_KEY_CODE, "destUserid", destUserid, "forbidPeriod", forbidPeriod, "forbidReason", forbidReason, "deleteDynamic", deleteDynamic, "deleteDynamicComment", deleteDynamicComment, "deleteChannel", deleteChannel, "deleteChannelComment", deleteChannelComment);
	}

	public static String friendCirclePLDynamicMessage(String commentUserid, String commentId, String content, String messageId) {
		// commentUserid and commentId let a comment be a reply; the caller chooses which to fill.
		return post(Constants.FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE, "commentUserid", commentUserid, "commentId", commentId, "content", content, "messageId", messageId);
	}

	public static String friendCirclePublishDynamicMessage(String content, String img) {
		// Shares FRIEND_CIRCLE_PUBLISH_DYN_CODE with the two methods below; which optional keys
		// appear in the form decides the kind of post.
		return post(Constants.FRIEND_CIRCLE_PUBLISH_DYN_CODE, "content", content, "img", img);
	}

	public static String friendCirclePublishDynamicMessage(String content, String img, String dynamicTopicId) {
		// Same code as the two-argument overload, plus a topic id under the key text held in
		// Constants.DYNAMICTOPICID.
		return post(Constants.FRIEND_CIRCLE_PUBLISH_DYN_CODE, "content", content, "img", img, Constants.DYNAMICTOPICID, dynamicTopicId);
	}

	public static String friendCirclePublishInfoMessage(String content, String img, String urlLink, String urlTitle) {
		// Same code again, but with urlLink and urlTitle added instead of a topic id.
		return post(Constants.FRIEND_CIRCLE_PUBLISH_DYN_CODE, "content", content, "img", img, "urlLink", urlLink, "urlTitle", urlTitle);
	}

	public static String getActiveDialogInfo(String gameid) {
		return post(Constants.GET_ACTIVE_DIALOG_INFO_KEY_CODE, "gameid", gameid);
	}

	public static String getActivePlayer(String gender, String pageIndex, String maxSize) {
		// Paging here uses a page index with a page size, both as strings, under the key names
		// held in Constants.
		return post(Constants.ACTIVE_PLAYER_INFO_KEY_CODE, "gender", gender, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getAllChannelList(String gameid, String characterid, String pageIndex) {
		// Paging uses only pageIndex; the page size is not sent, so the server picks it.
		return post(Constants.GET_ALL_RECOMMEND_CHANNEL_LIST_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid, Constants.PAGE_INDEX, pageIndex);
	}

	public static String getAttentionChannelList(String destUserid, String lastResultId) {
		// Shares GET_FRIEND_ATTENTION_CHANNEL_LIST_KEY_CODE with getFriendChannel; this one adds
		// lastResultId as a last-seen-id cursor.
		return post(Constants.GET_FRIEND_ATTENTION_CHANNEL_LIST_KEY_CODE, "destUserid", destUserid, "lastResultId", lastResultId);
	}

	public static String getBindingGameRole(String gameid, String characterid) {
		// The request code constant is spelled ROSE and is used exactly as declared in Constants.
		return post(Constants.REQUEST_GAME_ROSE_BINDING_CODE, "gameid", gameid, Constants.CHARACTERID, characterid);
	}

	public static String getBlackListMsg() {
		// No extra keys: the current user, from the common userid and token, is the one whose list
		// is requested.
		return post(Constants.REQUEST_GET_BLACK_LIST_MSG_KEY_CODE);
	}

	public static String getChannelDetail(String channelId) {
		return post(Constants.GET_CHANNEL_DETAIL_KEY_CODE, "channelId", channelId);
	}

	public static String getChannelInfoDetail(String channelId) {
		return post(Constants.GET_CHANNEL_INFO_DETAIL_KEY_CODE, "channelId", channelId);
	}

	public static String getChannelInformationDetail(String infoId) {
		return post(Constants.GET_CHANNEL_INFORMATION_DETAIL_KEY_CODE, "infoId", infoId);
	}

	public static String getChannelLabel(String channelIntro) {
		return post(Constants.GET_CHANNEL_LABEL_KEY_CODE, "channelIntro", channelIntro);
	}

	public static String getChannelMemberList(String channelId, String lastMemberId, String gender) {
		// Paging is by lastMemberId, a last-seen cursor, with gender as an extra filter.
		return post(Constants.GET_CHANNEL_MEMBER_LIST_KEY_CODE, "channelId", channelId, "lastMemberId", lastMemberId, "gender", gender);
	}

	public static String getChannelRankingList(String gameid, String pageIndex, String maxSize) {
		return post(Constants.GET_CHANNEL_RANKING_LIST_KEY_CODE, "gameid", gameid, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getChannelSingleContent(String contentId) {
		return post(Constants.GET_CONFUCIUS_SINGLE_CONTENT_KEY_CODE, "contentId", contentId);
	}

	public static String getChannelUserNearbyList(String pageIndex, String latitude, String longitude, String cityCode) {
		// Location goes as latitude, longitude and cityCode strings exactly as the caller formats
		// them.
		return post(Constants.GET_CHANNEL_USER_NEARBY_LIST_KEY_CODE, Constants.PAGE_INDEX, pageIndex, "latitude", latitude, "longitude", longitude, "cityCode", cityCode);
	}

	public static String getChatRoomMemberList(String chatRoomId) {
		return post(Constants.GET_CHAT_ROOM_MEMBER_LIST_KEY_CODE, "chatRoomId", chatRoomId);
	}

	public static String getChectfromNet(String phoneNum, String nation) {
		// Uses Constants.PHONENUM as the key, the same key used by login, registration and code
		// verification below.
		return post(Constants.REQUEST_CHECK_USER_CODE, Constants.PHONENUM, phoneNum, "nation", nation);
	}

	public static String getChildChannel(String characterid, String gameid, String channelId) {
		return post(Constants.GET_CHILD_CHANNEL_LIST_KEY_CODE, Constants.CHARACTERID, characterid, "gameid", gameid, "channelId", channelId);
	}

	public static String getCommentList(String contentId, String lastCommentId) {
		// Comments are paged by lastCommentId rather than a page index.
		return post(Constants.GET_CHANNEL_DETAIL_COMM_LIST_KEY_CODE, "contentId", contentId, "lastCommentId", lastCommentId);
	}

	public static String getConfuciusChannelComment(String lastResultId) {
		return post(Constants.GET_CONFUCIUS_CHANNEL_COMMENT_LIST_KEY_CODE, "lastResultId", lastResultId);
	}

	public static String getConfuciusChannelList(String gameid) {
		return post(Constants.GET_CONFUCIUS_CHANNEL_LIST_KEY_CODE, "gameid", gameid);
	}

	public static String getConfuciusChannelVote(String lastResultId) {
		return post(Constants.CONFUCIUS_CHANNEL_VOTE_KEY_CODE, "lastResultId", lastResultId);
	}

	public static String getConfuciusChannelZan(String lastResultId) {
		return post(Constants.GET_CONFUCIUS_CHANNEL_ZAN_KEY_CODE, "lastResultId", lastResultId);
	}

	public static String getContact(List<?> contacts) {
		// The contacts list is serialized with fastjson into one JSON string under the contacts
		// key; elements of any type are accepted because the list is typed List<?>.
		return post(Constants.CONTACTS_CODE, "contacts", JSON.toJSONString(contacts));
	}

	public static String getCurrentBattleData(String realm, String ptmId, String charactername, String gameid) {
		// Realm and character name keys come from Constants.SERVERREALM and
		// Constants.CHARACTERNAME, shared by the other battle and record lookups.
		return post(Constants.GET_CURRENT_BATTLE_DATA_KEY_CODE, Constants.SERVERREALM, realm, "ptmId", ptmId, Constants.CHARACTERNAME, charactername, "gameid", gameid);
	}

	public static String getDateFromNetByNearByPlayerList(String gameid, String cityCode, String gender, String longitude, String latitude) {
		return post(Constants.NEAR_BY_GET_PLAYER_KEY_CODE, "gameid", gameid, "cityCode", cityCode, "gender", gender, "longitude", longitude, "latitude", latitude);
	}

	public static String getDetailedGroup(String groupId) {
		return post(Constants.GET_GROUP_DETAILED_KEY_CODE, "groupId", groupId);
	}

	public static String getDynamicPingLunList(long messageId, String lastCommentId, String maxSize) {
		// messageId arrives as a long and is converted with String.valueOf, while the cursor and
		// size arrive as strings.
		return post(Constants.NEW_FRIEND_CIRCLE_GET_DYN_PINGLUN_KEY_CODE, "messageId", String.valueOf(messageId), "lastCommentId", lastCommentId, Constants.MAX_SIZE, maxSize);
	}

	public static String getEnterSpecialChannel(String channelId, String gameid) {
		return post(Constants.GET_SPECIAL_CHANNEL_ENTER_KEY_CODE, "channelId", channelId, "gameid", gameid);
	}

	public static String getFriendAndAttentionList() {
		// Sends nothing beyond the common fields; the list belongs to the user in userid.
		return post(Constants.NEW_REQUEST_FRIED_LIST_CODE);
	}

	public static String getFriendChannel(String destUserid) {
		// Uses the same code as getAttentionChannelList but sends no lastResultId, so the form
		// holds destUserid only.
		return post(Constants.GET_FRIEND_ATTENTION_CHANNEL_LIST_KEY_CODE, "destUserid", destUserid);
	}

	public static String getFriendDynamicList(String destUserid, String aboutOthersId, String maxSize) {
		// Overload with the same name as the six-argument method below but a different request
		// code, so the two are separate server calls, not variants of one.
		return post(Constants.FRIEND_DYNAMIC_LIST_KEY_CODE, "destUserid", destUserid, "aboutOthersId", aboutOthersId, Constants.MAX_SIZE, maxSize);
	}

	public static String getFriendDynamicList(String gameid, String cityCode, String gender, String aboutFriendId, String maxSize, String isFromName) {
		// Sends six filter and paging fields under NEW_FRIEND_CIRCLE_GET_FRIEND_DYN_KEY_CODE.
		return post(Constants.NEW_FRIEND_CIRCLE_GET_FRIEND_DYN_KEY_CODE, "gameid", gameid, "cityCode", cityCode, "gender", gender, "aboutFriendId", aboutFriendId, Constants.MAX_SIZE, maxSize, "isFromName", isFromName);
	}

	public static String getFriendGroupsList(String destUserid) {
		return post(Constants.GET_FRIEND_GROUPS_LIST_KEY_CODE, "destUserid", destUserid);
	}

	public static String getFriendList(String destUserid, String shiptype, String sorttype, String pageIndex, String maxSize) {
		// Paging uses pageIndex and maxSize; shiptype and sorttype are forwarded as text.
		return post(Constants.NEW_GET_FRIEND_LIST_KEY_CODE, "destUserid", destUserid, "shiptype", shiptype, "sorttype", sorttype, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getGameCenter(int firstResult, int maxResult) {
		// The request code is the literal "1019" instead of a Constants entry; the ints are
		// converted, so 0 and 20 are sent as "0" and "20".
		return post("1019", Constants.FIRSTRESULT, String.valueOf(firstResult), Constants.MAXRESULT, String.valueOf(maxResult));
	}

	public static String getGameList() {
		return post(Constants.NEW_REQUEST_GAME_LIST_KEY_CODE);
	}

	public static String getGameRealm(Integer gameid) {
		// gameid is an Integer, so String.valueOf(Object) is chosen and a null gameid is sent as
		// the four-letter text null instead of throwing.
		return post(Constants.GET_GAME_REALM_LIST_KEY_CODE, "gameid", String.valueOf(gameid));
	}

	public static String getGameRoleAuthenticate(String gameid, String realm, String charactername) {
		// The constant name is spelled REOUEST and must be kept so for the reference to compile.
		return post(Constants.REOUEST_GET_GAME_ROLE_AUTHENTICATE, "gameid", gameid, Constants.SERVERREALM, realm, Constants.CHARACTERNAME, charactername);
	}

	public static String getGameRoleAuthenticateEquip(String gameid, String realm, String charactername) {
		return post(Constants.REOUEST_PERSON_VERIFICATION_ROLE_KEY_CODE, "gameid", gameid, Constants.SERVERREALM, realm, Constants.CHARACTERNAME, charactername);
	}

	public static String getGetGroupFriendsLists(String groupId, String groupUserMills) {
		// groupUserMills is forwarded unchanged as one string field.
		return post(Constants.NEW_GET_GROUP_FRIENDS_DATA_KEY_CODE, "groupId", groupId, "groupUserMills", groupUserMills);
	}

	public static String getGroupActiveMsg() {
		return post(Constants.GET_GROUP_ACTIVE_KEY_CODE);
	}

	public static String getGroupAnnDeatils(String noticeId) {
		return post(Constants.GET_GROUP_ANNOUNCEMENT_DETAILS_KEY_CODE, "noticeId", noticeId);
	}

	public static String getGroupAnnList(String userToken) {
		// userToken is an extra field of its own; it does not replace the common token key.
		return post(Constants.GET_GROUP_ANNOUNCEMENT_KEY_CODE, "userToken", userToken);
	}

	public static String getGroupAtCount(String groupId) {
		return post(Constants.GET_GROUP_AT_COUNT_KEY_CODE, "groupId", groupId);
	}

	public static String getGroupExp(String groupId) {
		return post(Constants.GROUP_GET_EXP_KEY_CODE, "groupId", groupId);
	}

	public static String getGroupList() {
		return post(Constants.GET_GROUP_LIST_KEY_CODE);
	}

	public static String getGroupMemberList(String groupId) {
		return post(Constants.GET_GROUP_MEMBER_LIST_KEY_CODE, "groupId", groupId);
	}

	public static String getGroupStatusList() {
		return post(Constants.GET_GROUP_STATUS_KEY_CODE);
	}

	public static String getGroupTagsList(String gameid) {
		return post(Constants.REQUEST_GROUP_TAGS_LIST_KEY_CODE, "gameid", gameid);
	}

	public static String getGroupUserByUserIdAndGroupId(String destUserid, String groupId) {
		// Looks up one member by destUserid inside groupId.
		return post(Constants.GET_GROUP_USER_INFO_KEY_CODE, "destUserid", destUserid, "groupId", groupId);
	}

	public static String getGuildMemberList(String gameid, String gamerealm, String organizationName, String pageIndex, String maxSize) {
		// Organization name and game realm keys come from Constants.ORGANIZATIONNAME and
		// Constants.GAMEREALM, distinct from the SERVERREALM key used elsewhere.
		return post(Constants.GET_GUILD_MEMBER_LIST_KEY_CODE, "gameid", gameid, Constants.GAMEREALM, gamerealm, Constants.ORGANIZATIONNAME, organizationName, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getHistoryChannelInfoList(String channelId, String lastInfoId, String maxSize) {
		// Pages the history backwards by lastInfoId with maxSize.
		return post(Constants.GET_HISTORY_CHANNELINFO_LIST_KEY_CODE, "channelId", channelId, "lastInfoId", lastInfoId, Constants.MAX_SIZE, maxSize);
	}

	public static String getHistoryRecordList(String charactername, String realm, String pageIndex) {
		// Paging uses pageIndex only; no size is sent.
		return post(Constants.GET_PIG_HISTORY_RECORD_LIST_KEY_CODE, Constants.CHARACTERNAME, charactername, Constants.SERVERREALM, realm, Constants.PAGE_INDEX, pageIndex);
	}

	public static String getHotCity() {
		return post(Constants.HOT_CITY_KEY_CODE);
	}

	public static String getHotTopicListData(String dynamicTopicId, String topicIndexId, String maxSize) {
		return post(Constants.GET_HOT_TOPIC_DATA_KEY_CODE, Constants.DYNAMICTOPICID, dynamicTopicId, Constants.TOPICINDEXID, topicIndexId, Constants.MAX_SIZE, maxSize);
	}

	public static String getHttpContentList(String channelId, String lastResultId) {
		return post(Constants.GET_CHANNEL_DETAIL_LIST_KEY_CODE, "channelId", channelId, "lastResultId", lastResultId);
	}

	public static String getInformateFromNetByOpenNewMultiGame(String gamelist_millis, String version) {
		// gamelist_millis and version are passed as given; their format is set by the caller.
		return post(Constants.NEW_REQUEST_OPEN_KEY_CODE, "gamelist_millis", gamelist_millis, "version", version);
	}

	public static String getInterestingPersonList(String pageIndex, String maxSize) {
		return post(Constants.GET_INTERESTING_PERSON_CODE, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getInvitesGroups(String gameid, String roomId, String firstResult, String maxSize) {
		// This invite list pages by firstResult, an offset, together with maxSize.
		return post(Constants.GET_INVITES_GROUPS_KEY_CODE, "gameid", gameid, "roomId", roomId, Constants.FIRSTRESULT, firstResult, Constants.MAX_SIZE, maxSize);
	}

	public static String getInvitesNearByPlayer(String groupId, String firstResult, String maxSize, String longitude, String latitude) {
		return post(Constants.GET_INVITES_NEAR_BY_KEY_CODE, "groupId", groupId, Constants.FIRSTRESULT, firstResult, Constants.MAX_SIZE, maxSize, "longitude", longitude, "latitude", latitude);
	}

	public static String getInvitesSameService(String groupId, String firstResult, String maxSize) {
		return post(Constants.GET_INVITES_SAME_SERVICE_KEY_CODE, "groupId", groupId, Constants.FIRSTRESULT, firstResult, Constants.MAX_SIZE, maxSize);
	}

	public static String getIsNotCreateChannel() {
		return post(Constants.GET_CHANNEL_IS_CREATE_KEY_CODE);
	}

	public static String getLOLBattleDetails(String realm, String charactername, String firstResult, String maxSize) {
		// Paging uses firstResult and maxSize; realm and character name select the player.
		return post(Constants.GET_LOL_BATTLE_DETAILS_KEY_CODE, Constants.SERVERREALM, realm, Constants.CHARACTERNAME, charactername, Constants.FIRSTRESULT, firstResult, Constants.MAX_SIZE, maxSize);
	}

	public static String getLOLCharacterDetails(String realm, String charactername) {
		return post(Constants.GET_LOL_CHARACTER_DETAILS_KEY_CODE, Constants.SERVERREALM, realm, Constants.CHARACTERNAME, charactername);
	}

	public static String getLOLInnerPageDetails(String realm, String charactername, String gid) {
		// gid is sent under the key text held in Constants.GID.
		return post(Constants.GET_LOL_STATE_INNER_PAGE_DETAILS_KEY_CODE, Constants.SERVERREALM, realm, Constants.CHARACTERNAME, charactername, Constants.GID, gid);
	}

	public static String getLOLStateDetails(String realm, String charactername) {
		return post(Constants.GET_LOL_STATE_DETAILS_KEY_CODE, Constants.SERVERREALM, realm, Constants.CHARACTERNAME, charactername);
	}

	public static String getLatestChannelInfoList(String gameid, String infoId, String maxSize) {
		return post(Constants.GET_LATEST_CHANNEL_INFO_LIST_KEY_CODE, "gameid", gameid, "infoId", infoId, Constants.MAX_SIZE, maxSize);
	}

	public static String getLoginfromNet(String phoneNum, String password, String nation) {
		// phoneNum, password and nation go into the form as given, with the phone number under
		// Constants.PHONENUM.
		return post(Constants.NEW_REQUEST_LOGIN_CODE, Constants.PHONENUM, phoneNum, "password", password, "nation", nation);
	}

	public static String getMagicGirlWaterFall(String gameid, String firstResult, String maxSize) {
		// Pages by offset firstResult with maxSize.
		return post(Constants.GET_MAGIC_GIRL_WATER_FALL_KEY_CODE, "gameid", gameid, Constants.FIRSTRESULT, firstResult, Constants.MAX_SIZE, maxSize);
	}

	public static String getMainPigDetails(String characterid, String gameid) {
		// The request code name mentions team mate rank while the method reads main details; the
		// code sent is GET_PIG_TEAM_MATE_RANK_KEY_CODE.
		return post(Constants.GET_PIG_TEAM_MATE_RANK_KEY_CODE, Constants.CHARACTERID, characterid, "gameid", gameid);
	}

	public static String getManageGroupMemberList(String groupId) {
		// Uses NEW_GET_GROUP_MEMBER_LIST_KEY_CODE, a different code from getGroupMemberList,
		// though both send only groupId.
		return post(Constants.NEW_GET_GROUP_MEMBER_LIST_KEY_CODE, "groupId", groupId);
	}

	public static String getMessageNotifyTime() {
		return post(Constants.GET_MESSAGE_NOTIFY_TIME_KEY_CODE);
	}

	public static String getMoreConfuciusChannelList(String characterid, String gameid, String infoId) {
		return post(Constants.GET_MORE_CONFUCIUS_CHANNEL_LIST_KEY_CODE, Constants.CHARACTERID, characterid, "gameid", gameid, "infoId", infoId);
	}

	public static String getMostHotGroupRecommondList(String gameid, String pageIndex, String maxSize) {
		return post(Constants.MOST_HOT_GROUP_RECOMMOND_KEY_CODE, "gameid", gameid, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getMyAttentionChannelListByGameid(String gameid) {
		return post(Constants.GET_MY_ATTENTION_CONFUCIUS_CHANNEL_BY_GAMEID_KEY_CODE, "gameid", gameid);
	}

	public static String getMyDynamic(String destUserid, String lastResultId, String maxSize) {
		return post(Constants.NEW_FRIEND_CIRCLE_PERSONAL_DYN_KEY_CODE, "destUserid", destUserid, "lastResultId", lastResultId, Constants.MAX_SIZE, maxSize);
	}

	public static String getMyDynamicDetail(long messageId) {
		// The long messageId is converted with String.valueOf before sending.
		return post(Constants.FRIEND_CIRCLE_GET_DYN_DETAIL_KEY_CODE, "messageId", String.valueOf(messageId));
	}

	public static String getMyPigImage(String gameid, String characterid) {
		return post(Constants.GET_MY_PIG_IMAGE_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid);
	}

	public static String getMyTeamList() {
		return post(Constants.GET_MY_TEAM_LIST_KEY_CODE);
	}

	public static String getMyWorldList(String gameid, String pushId, String maxSize) {
		// Overload without cityCode, sent under NEW_GET_MY_WORLD_LIST_KEY_CODE.
		return post(Constants.NEW_GET_MY_WORLD_LIST_KEY_CODE, "gameid", gameid, "pushId", pushId, Constants.MAX_SIZE, maxSize);
	}

	public static String getMyWorldList(String gameid, String cityCode, String pushId, String maxSize) {
		// Overload with cityCode, sent under GET_NEAR_BY_DYNAMIC_LIST_KEY_CODE, so adding the
		// fourth argument changes which server call is made.
		return post(Constants.GET_NEAR_BY_DYNAMIC_LIST_KEY_CODE, "gameid", gameid, "cityCode", cityCode, "pushId", pushId, Constants.MAX_SIZE, maxSize);
	}

	public static String getNearyByPlayer(String gameid, String gender, String pageIndex, String maxSize, String longitude, String latitude, String cityCode) {
		// Seven filters go as strings; this variant includes gameid, while getNearyByPlayer2 uses
		// a different code and omits it.
		return post(Constants.NEW_REQUEST_NEARYBY_PLAYER_INFO_CODE, "gameid", gameid, "gender", gender, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize, "longitude", longitude, "latitude", latitude, "cityCode", cityCode);
	}

	public static String getNearyByPlayer2(String gender, String pageIndex, String maxSize, String longitude, String latitude, String cityCode) {
		return post(Constants.NEW_REQUEST_NEARYBY_PLAYER2_INFO_CODE, "gender", gender, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize, "longitude", longitude, "latitude", latitude, "cityCode", cityCode);
	}

	public static String getNewFansList(String destUserid, String type, String pageIndex, String maxSize) {
		return post(Constants.NEW_GET_FANS_AND_ATTENTION_LIST_KEY_CODE, "destUserid", destUserid, "type", type, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getNewGameIntroduction2(String bannerType) {
		// The request code is the literal "1016", not a Constants entry.
		return post("1016", "bannerType", bannerType);
	}

	public static String getNewGroupTagsList(String gameid) {
		return post(Constants.REQUEST_NEW_GROUP_TAGS_LIST_KEY_CODE, "gameid", gameid);
	}

	public static String getNewsTopicListData(String dynamicTopicId, String topicIndexId, String maxSize) {
		return post(Constants.GET_NEWS_TOPIC_DATA_KEY_CODE, Constants.DYNAMICTOPICID, dynamicTopicId, Constants.TOPICINDEXID, topicIndexId, Constants.MAX_SIZE, maxSize);
	}

	public static String getNormalBanner(String gameid, String type, String[] keys, String[] values) {
		// pairs puts gameid and type first and then keys[i]=values[i], so a keys entry named
		// gameid or type replaces those two values; extra keys without a matching value are
		// dropped.
		return post(Constants.GET_NORMAL_BANNER_KEY_CODE, pairs(keys, values, "gameid", gameid, "type", type));
	}

	public static String getNotReadDynamicCount() {
		return post(Constants.GET_NOTREAD_DYNAMIC_COUNT_KEY_CODE);
	}

	public static String getOneTopicDetailData(String dynamicTopicId) {
		return post(Constants.GET_ONE_TOPIC_DETAIL_KEY_CODE, Constants.DYNAMICTOPICID, dynamicTopicId);
	}

	public static String getOpenImg(int width, int height, String gameid) {
		// width and height are ints converted to text, e.g. 1080 and 1920 become "1080" and
		// "1920".
		return post(Constants.GET_OPEN_IMG_KEY_CODE, "width", String.valueOf(width), "height", String.valueOf(height), "gameid", gameid);
	}

	public static String getPersonVisitCount() {
		return post(Constants.GET_PERSON_VISIT_COUNT_KEY_CODE);
	}

	public static String getPersonVisitList(String pageIndex, String maxSize) {
		return post(Constants.GET_PERSON_VISIT_LIST_DATA_KEY_CODE, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getPersonalFriendInfo() {
		return post(Constants.GET_PERSONAL_FRIENDS_INFO_KEY_CODE);
	}

	public static String getPetfromgetVerificationCode(String phoneNum, String type, String nation) {
		// type is forwarded as text alongside the phone number and nation.
		return post(Constants.REQUEST_GET_VERITY_CODE, Constants.PHONENUM, phoneNum, "type", type, "nation", nation);
	}

	public static String getPetfromresetPassword(String password, String phoneNum, String xcode, String nation) {
		// The verification code goes under Constants.XCODE, the same key as in
		// getPetfromverifyCode and newRegister.
		return post(Constants.REVISEPASSWORD_BY_CODE, "password", password, Constants.PHONENUM, phoneNum, Constants.XCODE, xcode, "nation", nation);
	}

	public static String getPetfromverifyCode(String phoneNum, String xcode, String nation) {
		return post(Constants.REQUEST_CHECK_VERITY_CODE, Constants.PHONENUM, phoneNum, Constants.XCODE, xcode, "nation", nation);
	}

	public static String getPigCommentList(String ptmId, String aboutFriendId, String maxSize) {
		// Paging by aboutFriendId cursor with maxSize.
		return post(Constants.GET_PIG_COMMENT_LIST_KEY_CODE, "ptmId", ptmId, "aboutFriendId", aboutFriendId, Constants.MAX_SIZE, maxSize);
	}

	public static String getPigDetails(String ptmId, String charactername, String realm) {
		return post(Constants.GET_PIG_DETAIL_KEY_CODE, "ptmId", ptmId, Constants.CHARACTERNAME, charactername, Constants.SERVERREALM, realm);
	}

	public static String getPigPinglunList(String messageId, String lastCommentId, String maxSize) {
		// Comments on one message are paged by lastCommentId.
		return post(Constants.GET_PIG_PINGLUN_KEY_CODE, "messageId", messageId, "lastCommentId", lastCommentId, Constants.MAX_SIZE, maxSize);
	}

	public static String getPigWallCommentLists(String aboutFriendId, String maxSize) {
		return post(Constants.GET_PIG_WALL_PINGLUN_KEY_CODE, "aboutFriendId", aboutFriendId, Constants.MAX_SIZE, maxSize);
	}

	public static String getPigZanList(String messageId, String zanId, String maxSize) {
		// Likes are paged by the last seen zanId.
		return post(Constants.GET_PIG_ZAN_LIST_KEY_CODE, "messageId", messageId, "zanId", zanId, Constants.MAX_SIZE, maxSize);
	}

	public static String getPlayersSameServer(String gender, String gameid, String realm, String pageIndex, String maxSize) {
		// Five filter and paging fields, with realm under Constants.SERVERREALM.
		return post(Constants.REQUEST_PLAYERS_SAME_SERVER_INFO_CODE, "gender", gender, "gameid", gameid, Constants.SERVERREALM, realm, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String getPlayingGroup(String groupId) {
		return post(Constants.GET_GROUP_PLAYING_KEY_CODE, "groupId", groupId);
	}

	public static String getPunchTheClockInfo() {
		return post(Constants.GET_LATEST_PUNCH_THE_CLOCK_INFO_KEY_CODE);
	}

	public static String getRealmsListByGameid(String gameid, String param) {
		// param is forwarded as one opaque text field.
		return post(Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, "gameid", gameid, "param", param);
	}

	public static String getRecChlAndHotChlInfo(String gameid) {
		return post(Constants.GET_RECOMMEND_AND_HOT_CHANNEL_INFO_KEY_CODE, "gameid", gameid);
	}

	public static String getRecChlToSubscri() {
		return post(Constants.GET_REC_CHL_LIST_TO_SUBSCRI_KEY_CODE);
	}

	public static String getRecommondLastChannel() {
		return post(Constants.GET_RECOMMOND_LAST_CHANNEL_KEY_CODE);
	}

	public static String getRoleDetailVersion(String gameid) {
		return post(Constants.GET_ROLE_DETAIL_VERSION_KEY_CODE, "gameid", gameid);
	}

	public static String getRoleInfo(String gameid, String characterid) {
		return post(Constants.NEW_REQUEST_ROLE_INFO, "gameid", gameid, Constants.CHARACTERID, characterid);
	}

	public static String getSameServiceList(String gameid, String characterid, String realm, String firstResult, String maxSize, String tagId) {
		// Paging here is by firstResult offset, with tagId as an optional filter.
		return post(Constants.GET_SAME_SERVICE_LIST_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid, Constants.SERVERREALM, realm, Constants.FIRSTRESULT, firstResult, Constants.MAX_SIZE, maxSize, "tagId", tagId);
	}

	public static String getSameServiceTagList(String gameid) {
		return post(Constants.GET_SAME_SERVICE_TAG_LIST_KEY_CODE, "gameid", gameid);
	}

	public static String getSayHelloFirst(String destUserid) {
		return post(Constants.SAY_HELLO_FIRST_CODE, "destUserid", destUserid);
	}

	public static String getSayHelloList(String destUserid) {
		return post(Constants.SAY_HELLO_LIST_CODE, "destUserid", destUserid);
	}

	public static String getTeamClassifyList(String gameid) {
		return post(Constants.GET_TEAM_CLASSIFY_KEY_CODE, "gameid", gameid);
	}

	public static String getTeamInfoDetail(String roomId, String gameid) {
		return post(Constants.GET_TEAM_INFO_DETAIL_KEY_CODE, "roomId", roomId, "gameid", gameid);
	}

	public static String getTeamInviteId(String roomId, String gameid, String destUserid, String realm, String characterid) {
		// Five fields identify the room, the invited user and their realm and character.
		return post(Constants.TEAM_INVITEID_KEY_CODE, "roomId", roomId, "gameid", gameid, "destUserid", destUserid, Constants.SERVERREALM, realm, Constants.CHARACTERID, characterid);
	}

	public static String getTeamList(String pageIndex, String maxSize, Map<String, String> filter) {
		// with puts filter entries first and then pageIndex and maxSize, so those two override any
		// same-named keys in the filter map; a null filter sends only the paging fields.
		return post(Constants.GET_TEAM_LIST_KEY_CODE, with(filter, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize));
	}

	public static String getTeamPosition(String gameid) {
		return post(Constants.GET_TEAM_POSITION_KEY_CODE, "gameid", gameid);
	}

	public static String getTeamPreference() {
		return post(Constants.GET_TEAM_PREFERENCE_KEY_CODE);
	}

	public static String getTeamPreferenceTagList(String gameid, String typeId, String characterid) {
		return post(Constants.GET_TEAM_PREFERENCE_TAG_LIST_KEY_CODE, "gameid", gameid, "typeId", typeId, Constants.CHARACTERID, characterid);
	}

	public static String getTitleListData() {
		return post(Constants.GET_TITLE_LIST_DATA_KEY_CODE);
	}

	public static String getTopicData() {
		return post(Constants.NEW_GET_TOPIC_DATA_KEY_CODE);
	}

	public static String getUnreadSubscribeChannelData() {
		return post(Constants.GET_UNREAD_SUBSCRIBE_CHANNEL_KEY_CODE);
	}

	public static String getUpToken() {
		return post(Constants.GET_UPTOKEN_CODE);
	}

	public static String getUpdateFriendNickNameData(String destUserid, String alias) {
		// Sets a friend alias with destUserid and alias; getUpdateGroupNickNameData adds groupId
		// under another code.
		return post(Constants.REQUEST_MODIFY_FRIED_INFO_CODE, "destUserid", destUserid, "alias", alias);
	}

	public static String getUpdateGroupNickNameData(String groupId, String destUserid, String alias) {
		return post(Constants.NEW_GROUP_NICKNAME_KEY_CODE, "groupId", groupId, "destUserid", destUserid, "alias", alias);
	}

	public static String getUpdateRoleInfo(String gameid, String characterid) {
		// Same keys as getRoleInfo with UPDATE_REQUEST_ROLE_INFO, so the request code alone
		// decides read versus refresh.
		return post(Constants.UPDATE_REQUEST_ROLE_INFO, "gameid", gameid, Constants.CHARACTERID, characterid);
	}

	public static String getUpdateRoleStatusInfo(String gameid, String characterid) {
		// Same keys again under UPDATE_REQUEST_STATUS_ROLE_INFO.
		return post(Constants.UPDATE_REQUEST_STATUS_ROLE_INFO, "gameid", gameid, Constants.CHARACTERID, characterid);
	}

	public static String getUserLevelDetails() {
		return post(Constants.GET_USER_LEVEL_DETAILS_KEY_CODE);
	}

	public static String getUserPunchTheClock(String pageIndex) {
		// Pages by pageIndex only.
		return post(Constants.GET_USER_PUNCH_THE_CLOCK_LIST_KEY_CODE, Constants.PAGE_INDEX, pageIndex);
	}

	public static String getUserRoleListData(String destUserid) {
		return post(Constants.NEW_REQUEST_USER_ROLE_LIST_KEY_CODE, "destUserid", destUserid);
	}

	public static String getUserTitleListData(String destUserid, String characterid) {
		return post(Constants.REQUEST_USER_TITLE_LIST_CODE, "destUserid", destUserid, Constants.CHARACTERID, characterid);
	}

	public static String getUserTitleRankingData(String gameid, String ranktype, String characterid, String rankvaltype, String pageIndex, String maxSize, String realm, String classid) {
		// Eight fields go out, realm under Constants.SERVERREALM and classid under
		// Constants.SERVERCLASSID.
		return post(Constants.REQUEST_USER_TITLE_RANKING_CODE, "gameid", gameid, "ranktype", ranktype, Constants.CHARACTERID, characterid, "rankvaltype", rankvaltype, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize, Constants.SERVERREALM, realm, Constants.SERVERCLASSID, classid);
	}

	public static String getWithMeCount() {
		return post(Constants.GET_WITH_ME_COUNT_DATA_KEY_CODE);
	}

	public static String getWithMeDynamicList(String aboutMeId, String maxSize) {
		// Pages by aboutMeId cursor with maxSize.
		return post(Constants.GET_WITH_ME_DYNAMIC_LIST_KEY_CODE, "aboutMeId", aboutMeId, Constants.MAX_SIZE, maxSize);
	}

	public static String getZanList(String messageId, String zanId, String maxSize) {
		// Same keys as getPigZanList but under NEW_GET_ZAN_LIST_KEY_CODE.
		return post(Constants.NEW_GET_ZAN_LIST_KEY_CODE, "messageId", messageId, "zanId", zanId, Constants.MAX_SIZE, maxSize);
	}

	public static String invitesTeamMemberByGroup(String gameid, String roomId, String groupId, String inviteGroupId) {
		// Uses the same request code as InvitesTeamMember; sending inviteGroupId instead of
		// userIds selects a whole group as invitees.
		return post(Constants.INVITES_TEAM_MEMBER_KEY_CODE, "gameid", gameid, "roomId", roomId, "groupId", groupId, "inviteGroupId", inviteGroupId);
	}

	public static String judgePigTeammate(String ptmId, String content, String score, String gameid, String charactername, String realm, String anonymous, String gid, String myCharacterName) {
		// Nine fields, including anonymous and score as text, and the rater's own name under
		// Constants.MYCHARACTERNAME.
		return post(Constants.JUDGE_PIG_TEAM_MATE_KEY_CODE, "ptmId", ptmId, "content", content, "score", score, "gameid", gameid, Constants.CHARACTERNAME, charactername, Constants.SERVERREALM, realm, "anonymous", anonymous, Constants.GID, gid, Constants.MYCHARACTERNAME, myCharacterName);
	}

	public static String kickGroupMemberOut(String destUserid, String groupId) {
		return post(Constants.GROUP_KICK_MEMBER_OUT_KEY_CODE, "destUserid", destUserid, "groupId", groupId);
	}

	public static String kickGroupMemberOutMore(String destUserids, String groupId) {
		// destUserids is one string holding several ids, under a different code from
		// kickGroupMemberOut.
		return post(Constants.GROUP_REMOVE_MORE_KEY_CODE, "destUserids", destUserids, "groupId", groupId);
	}

	public static String kickOutChatRoom(String chatRoomId, String destUserid) {
		return post(Constants.KICK_OUT_CHAT_ROOM_KEY_CODE, "chatRoomId", chatRoomId, "destUserid", destUserid);
	}

	public static String kickOutTeam(String gameid, String roomId, String memberId) {
		return post(Constants.TEAM_KICK_IT_OUT_KEY_CODE, "gameid", gameid, "roomId", roomId, "memberId", memberId);
	}

	public static String leaveChatRoom(String chatRoomId) {
		return post(Constants.LEAVE_CHAT_ROOM_KEY_CODE, "chatRoomId", chatRoomId);
	}

	public static String magicGirlZan(String gameid, String magicGirlId) {
		return post(Constants.MAGIC_GIRL_ZAN_KEY_CODE, "gameid", gameid, "magicGirlId", magicGirlId);
	}

	public static String modifySameServiceInfo(String sameRealmId, String gameid, String characterid, String msg, String realm, String tagIds) {
		return post(Constants.MODIFY_SAME_SERVICE_INFO_KEY_CODE, "sameRealmId", sameRealmId, "gameid", gameid, Constants.CHARACTERID, characterid, "msg", msg, Constants.SERVERREALM, realm, "tagIds", tagIds);
	}

	public static String modifyTeamPreference(String gameid, String preferenceId, String characterid, String keyWord, String description, String typeId, String gender, String powerable) {
		// Eight preference fields go out in the order shown; saveMyTeamPreference sends the same
		// set minus preferenceId under another code.
		return post(Constants.MODIFY_TEAM_PREFERENCE_KEY_CODE, "gameid", gameid, "preferenceId", preferenceId, Constants.CHARACTERID, characterid, "keyWord", keyWord, "description", description, "typeId", typeId, "gender", gender, "powerable", powerable);
	}

	public static String newCommonReport(String content, String pictureId, String typeInfo, String type) {
		return post(Constants.NEW_COMMON_REPORT_KEY_CODE, "content", content, "pictureId", pictureId, "typeInfo", typeInfo, "type", type);
	}

	public static String newInviteGroupMember(String groupId, String count) {
		return post(Constants.NEW_INVITE_GROUP_MEMBER_KEY_CODE, "groupId", groupId, "count", count);
	}

	public static String newRegister(String phoneNum, String password, String gender, String email, String img, String inviteId, String xcode, String nation) {
		return post(Constants.NEW_REQUEST_REGISTER_CODE, Constants.PHONENUM, phoneNum, "password", password, "gender", gender, "email", email, "img", img, "inviteId", inviteId, Constants.XCODE, xcode, "nation", nation);
	}

	public static String notifyChannelInformationAck(String infoIds) {
		// infoIds is one string; separating several ids is left to the caller.
		return post(Constants.GET_UNREAD_SUBSCRIBE_CHANNEL_ACK_KEY_CODE, "infoIds", infoIds);
	}

	public static String openOrCloseAllPreference(String isOpen, String startHour, String endHour) {
		// isOpen, startHour and endHour are forwarded as text with no range check here.
		return post(Constants.OPEN_OR_CLOSE_ALL_PREFERENCE_KEY_CODE, "isOpen", isOpen, "startHour", startHour, "endHour", endHour);
	}

	public static String openOrClosePreference(String gameid, String preferenceId, String isOpen) {
		return post(Constants.OPEN_OR_CLOSE_PREFERENCE_KEY_CODE, "gameid", gameid, "preferenceId", preferenceId, "isOpen", isOpen);
	}

	public static String openOrComeBackMoyo(String isAllow) {
		return post(Constants.OPEN_OR_COME_BACK_KEY_CODE, "isAllow", isAllow);
	}

	public static String publishConfuciusComment(String commentUserid, String content, String contentId) {
		return post(Constants.PUBLISH_CONFUCIUS_COMMENT_KEY_CODE, "commentUserid", commentUserid, "content", content, "contentId", contentId);
	}

	public static String publishGroupAnnContent(String userToken, String toUserid, String content, String groupId) {
		// userToken and toUserid are added as their own keys; the common token field is kept
		// alongside.
		return post(Constants.PUBLISH_GROUP_ANNOUNCEMENT_KEY_CODE, "userToken", userToken, "toUserid", toUserid, "content", content, "groupId", groupId);
	}

	public static String publishGroupBroad(String groupId, String content) {
		return post(Constants.PUBLISH_GROUP_BROAD_KEY_CODE, "groupId", groupId, "content", content);
	}

	public static String publishMagicGirl(String gameid, String content, String img) {
		return post(Constants.PUBLISH_MAGIC_GIRL_KEY_CODE, "gameid", gameid, "content", content, "img", img);
	}

	public static String publishSameServiceInfo(String gameid, String characterid, String msg, String realm, String tagIds) {
		return post(Constants.PUBLISH_SAME_SERVICE_INFO_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid, "msg", msg, Constants.SERVERREALM, realm, "tagIds", tagIds);
	}

	public static String publishUserPunchTheClock(String checkType) {
		return post(Constants.PUBLISH_USER_PUNCH_THE_CLOCK_KEY_CODE, "checkType", checkType);
	}

	public static String quitConfuciusChannel(String channelId) {
		return post(Constants.CONFUCIUS_CHANNEL_QUIT_KEY_CODE, "channelId", channelId);
	}

	public static String quitGroup(String groupId) {
		return post(Constants.QUIT_GROUP_KEY_CODE, "groupId", groupId);
	}

	public static String quitTeam(String gameid, String roomId, String memberId) {
		return post(Constants.QUIT_TEAM_KEY_CODE, "gameid", gameid, "roomId", roomId, "memberId", memberId);
	}

	public static String receiveQuestReward(String taskId) {
		// The task id key text comes from Constants.TASKID.
		return post(Constants.RECEIVE_QUEST_REWARD_KEY_CODE, Constants.TASKID, taskId);
	}

	public static String removeConfuciusChannel(String channelId) {
		return post(Constants.REMOVE_CONFUCIUS_CHANNEL_KEY_CODE, "channelId", channelId);
	}

	public static String requestAddGroup(String groupId, String gameid, String characterid, String reason) {
		// reason is forwarded as given; a null reason is stored in the form map as a null value.
		return post(Constants.REQUEST_ADD_GROUP_KEY_CODE, "groupId", groupId, "gameid", gameid, Constants.CHARACTERID, characterid, "reason", reason);
	}

	public static String requestCancelTeamAsyn(String destUserid, String gameid, String roomId) {
		return post(Constants.REQUEST_TEAM_CANCEL_KEY_CODE, "destUserid", destUserid, "gameid", gameid, "roomId", roomId);
	}

	public static String requestOkTeamAsyn(String destUserid, String gameid, String roomId) {
		return post(Constants.REQUEST_TEAM_OK_KEY_CODE, "destUserid", destUserid, "gameid", gameid, "roomId", roomId);
	}

	public static String resetUserInfo(Map<String, String> user) {
		// Every map entry becomes a form field after the common ones, so a map key such as token
		// or userid overrides that common value.
		return post(Constants.REQUEST_MODIFY_USER_CODE, with(user));
	}

	public static String resetUserInfo(String key, String value) {
		// Sends one key/value pair; because key is caller-chosen, a key equal to a common field
		// name replaces it.
		return post(Constants.REQUEST_MODIFY_USER_CODE, key, value);
	}

	public static String reviewIntoGroup(String applicationId, String status) {
		// status is forwarded as text for the application named by applicationId.
		return post(Constants.REVIEW_INTO_GROUP_KEY_CODE, "applicationId", applicationId, "status", status);
	}

	public static String reviseUserHonorStatus(String characterid, String modsort, String titleid, String hide) {
		// Four fields, with the title id under Constants.TITLEID.
		return post(Constants.REQUEST_REVISE_USER_HONOR_CODE, Constants.CHARACTERID, characterid, "modsort", modsort, Constants.TITLEID, titleid, "hide", hide);
	}

	public static String reviseUserRoleSort(String roleSort) {
		return post(Constants.REVISE_USER_ROLE_SORT_KEY_CODE, "roleSort", roleSort);
	}

	public static String reviseUserShowTitle(String titleid) {
		return post(Constants.REVISE_USER_SHOW_TITLE_KEY_CODE, Constants.TITLEID, titleid);
	}

	public static String saveMyTeamPreference(String gameid, String characterid, String keyWord, String typeId, String description, String gender, String powerable) {
		// Same fields as modifyTeamPreference without preferenceId, so the server creates rather
		// than edits.
		return post(Constants.SAVE_TEAM_PREFERENCE_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid, "keyWord", keyWord, "typeId", typeId, "description", description, "gender", gender, "powerable", powerable);
	}

	public static String searchConfuciusChannelList(String keyword, String channelId) {
		return post(Constants.SEARCH_CONFUCIUS_CHANNEL_LIST_KEY_CODE, "keyword", keyword, "channelId", channelId);
	}

	public static String searchFriendByCharacterName(String gameName, String serverName) {
		return post(Constants.REQUEST_GET_USER_CODE, "gameName", gameName, "serverName", serverName);
	}

	public static String searchFriendByUserId(String destUserid, String fromPage) {
		// fromPage is forwarded as text beside destUserid.
		return post(Constants.NEW_REQUEST_GET_USER_CODE, "destUserid", destUserid, "fromPage", fromPage);
	}

	public static String searchFriendByUserIdOrNameOrPhone(String keyword, String pageIndex, String maxSize) {
		return post(Constants.ID_NAME_PHONE_GET_USER_CODE, "keyword", keyword, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String searchGroup(String keyword, String pageIndex, String maxSize) {
		// Shares SEARCH_GROUP_KEY_CODE with the four search methods below but sends no searchType,
		// only the keyword and paging.
		return post(Constants.SEARCH_GROUP_KEY_CODE, "keyword", keyword, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String searchGroupByFans(String gameid, String pageIndex, String maxSize) {
		// Same code as searchGroup, with the literal searchType "fans" in place of a keyword.
		return post(Constants.SEARCH_GROUP_KEY_CODE, "searchType", "fans", "gameid", gameid, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String searchGroupByGroupTag(String tagId, String realm, String gameid, String pageIndex, String maxSize) {
		return post(Constants.NEW_SEARCH_GROUP_BY_TAG_KEY_CODE, "tagId", tagId, Constants.SERVERREALM, realm, "gameid", gameid, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String searchGroupByHot(String gameid, String pageIndex, String maxSize) {
		// Same code, searchType "hot".
		return post(Constants.SEARCH_GROUP_KEY_CODE, "searchType", "hot", "gameid", gameid, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String searchGroupByInterest(String gameid, String pageIndex, String maxSize) {
		// Same code, searchType "interest".
		return post(Constants.SEARCH_GROUP_KEY_CODE, "searchType", "interest", "gameid", gameid, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String searchGroupBySameCity(String gameid, String pageIndex, String maxSize) {
		// Same code, searchType "city".
		return post(Constants.SEARCH_GROUP_KEY_CODE, "searchType", "city", "gameid", gameid, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String searchGroupBySameRanking(String gameid, String characterid, String pageIndex, String maxSize) {
		return post(Constants.SEARCH_GROUP_BY_SAME_RANKING_KEY_CODE, "gameid", gameid, Constants.CHARACTERID, characterid, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String searchGroupBySameRealm(String gameid, String realm, String pageIndex, String maxSize) {
		return post(Constants.SEARCH_GROUP_BY_SAME_SERVICE_KEY_CODE, "gameid", gameid, Constants.SERVERREALM, realm, Constants.PAGE_INDEX, pageIndex, Constants.MAX_SIZE, maxSize);
	}

	public static String sendConfirmationStatus(String roomId, String gameid, String status) {
		return post(Constants.SEND_CONFIRMATION_STATUS_KEY_CODE, "roomId", roomId, "gameid", gameid, "status", status);
	}

	public static String sendDownloadStatistics(String bannerType, String destUserid, String type) {
		// The request code is the literal "1017"; the three fields are forwarded as text.
		return post("1017", "bannerType", bannerType, "destUserid", destUserid, "type", type);
	}

	public static String setBlackList(String blackUserid) {
		return post(Constants.REQUEST_SET_BLACK_LIST_KEY_CODE, "blackUserid", blackUserid);
	}

	public static String setChannelContent(String channelId, String gameid, String content, String img, String width, String height) {
		return post(Constants.PUBLISH_CHANNEL_KEY_CODE, "channelId", channelId, "gameid", gameid, "content", content, "img", img, "width", width, "height", height);
	}

	public static String setChannelContent(String channelId, String gameid, String content, String img, String width, String height, List<String> options) {
		// Same code as the six-argument overload; the options list is serialized with fastjson
		// into one JSON array string, e.g. ["a","b"].
		return post(Constants.PUBLISH_CHANNEL_KEY_CODE, "channelId", channelId, "gameid", gameid, "content", content, "img", img, "width", width, "height", height, "options", JSON.toJSONString(options));
	}

	public static String setChannelDetailZan(String contentId) {
		return post(Constants.SET_CHANNEL_DETAILS_ZAN_KEY_CODE, "contentId", contentId);
	}

	public static String setFriendIsZanFlag(int aboutFriendSwitch) {
		// The int switch is converted, so 1 is sent as "1".
		return post(Constants.FRIEND_CIRCLE_FRIEND_IS_ZAN_FLAG_KEY_CODE, "aboutFriendSwitch", String.valueOf(aboutFriendSwitch));
	}

	public static String setGroupManager(String userShipType, String destUserid, String groupId) {
		return post(Constants.GROUP_SET_MANAGER_KEY_CODE, "userShipType", userShipType, "destUserid", destUserid, "groupId", groupId);
	}

	public static String setTeamPosition(String roomId, String gameid, String teamPosition) {
		return post(Constants.SET_TEAM_POSITION_KEY_CODE, "roomId", roomId, "gameid", gameid, Constants.TEAMPOSITION, teamPosition);
	}

	public static String sharePigInfo(String extraParam) {
		return post(Constants.SHARE_PIG_INFO_CALL_BACK_KEY_CODE, "extraParam", extraParam);
	}

	public static String submitChannelModification(String channelId, String head, String name, String about, String master, String member, String label) {
		// Seven fields, all forwarded as given; unchanged fields are still sent with whatever the
		// caller passes.
		return post(Constants.GET_SUBMIT_CHANNEL_MODIFICATION_KEY_CODE, "channelId", channelId, "head", head, "name", name, "about", about, "master", master, "member", member, "label", label);
	}

	public static String subscriptionChannel(String channelId) {
		return post(Constants.SUBSCRIPTION_CHANNEL_KEY_CODE, "channelId", channelId);
	}

	public static String unSubscriptionChannel(String channelId) {
		return post(Constants.UNSUBSCRIPTION_CHANNEL_KEY_CODE, "channelId", channelId);
	}

	public static String upLoadCoverImg(String img) {
		return post(Constants.FRIEND_CIRCLE_UPLOAD_COVER_IMG_KEY_CODE, "img", img);
	}

	public static String updateMessageNotifyTime(String state, String startTime, String endTime) {
		// state and the two times are forwarded as text with no format check.
		return post(Constants.UPDATE_MESSAGE_NOTIFY_TIME_KEY_CODE, "state", state, "startTime", startTime, "endTime", endTime);
	}

	public static String updateUserCoordinates(String longitude, String latitude) {
		// cityCode is read from HttpUser.cityCode at call time, not from an argument, so the
		// caller must set it first to send a current city.
		return post(Constants.REQUEST_UPDATE_USER_LOCATION_CODE, "longitude", longitude, "latitude", latitude, "cityCode", HttpUser.cityCode);
	}

	public static String useGroupAtCount(String groupId) {
		return post(Constants.USE_GROUP_AT_COUNT_KEY_CODE, "groupId", groupId);
	}

	public static String wantToSupportGame(String gameName) {
		return post(Constants.WANT_TO_SUPPORT_GAME_KEY_CODE, "gameName", gameName);
	}

	public static String zanDynamic(long messageId) {
		// The long messageId is converted with String.valueOf.
		return post(Constants.FRIEND_CIRCLE_ZAN_DYN_KEY_CODE, "messageId", String.valueOf(messageId));
	}

	public static String zanPigComment(long commentId) {
		// The long commentId is converted with String.valueOf.
		return post(Constants.ZAN_PIG_COMMENT_KEY_CODE, "commentId", String.valueOf(commentId));
	}

	private static String post(String requestCode, String... keyValues) {
		// requestCode is passed twice: to HttpUrlConnPost.post directly, and into fields, where it
		// becomes the code form field.
		return HttpUrlConnPost.post(HttpUser.URL_POST, requestCode, fields(requestCode, keyValues));
	}

	/** 登录中最近一次请求所带的 token 与 userid(退出登录时用) */
	private static String sessionToken, sessionUserId;

	private static Map<String, String> fields(String requestCode, String... keyValues) {
		// Only a non-empty token is saved, so once HttpUser.token is cleared to null or empty,
		// later calls leave the last session values intact for Logout; userId is saved alongside
		// even if it is null.
		if (HttpUser.token != null && !HttpUser.token.isEmpty()) {
			sessionToken = HttpUser.token;
			sessionUserId = HttpUser.userId;
		}
		// LinkedHashMap keeps insertion order: code, token, userid, versionName, clientVersion,
		// channel, mac, imei, then caller pairs. A repeated key keeps its first position but takes
		// the later value.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// A null requestCode, as from getHistoryChatRoomInfoList, leaves the code entry out
		// entirely.
		if (requestCode != null) {
			fields.put("code", requestCode);
		}
		// The common values are read fresh on every request, so a change to HttpUser shows in the
		// next call.
		fields.put("token", HttpUser.token);
		fields.put("userid", HttpUser.userId);
		fields.put("versionName", HttpUser.versionName);
		fields.put("clientVersion", HttpUser.clineVersionName);
		fields.put("channel", HttpUser.channel);
		fields.put("mac", HttpUser.MAC);
		fields.put("imei", HttpUser.Imei);
		// Pairs are read two at a time; with an odd count the last key has no value and is
		// dropped, e.g. [a, 1, b] yields only a=1. A later duplicate key overwrites an earlier
		// one, which is how Logout and feedback replace common fields.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			fields.put(keyValues[i], keyValues[i + 1]);
		}
		return fields;
	}

	/**
	 * map中的各项加在给定的键值对之前
	 */
	private static String[] with(Map<String, String> map, String... keyValues) {
		// Map entries go first and the explicit keyValues after them, so on a duplicate key the
		// explicit pair wins once fields puts them into the map.
		List<String> all = new ArrayList<String>();
		// A null map is allowed and contributes nothing, leaving only keyValues.
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				all.add(e.getKey());
				all.add(e.getValue());
			}
		}
		for (String s : keyValues) {
			all.add(s);
		}
		// The result is always an even-length array when keyValues is even, because each map entry
		// adds exactly one key and one value.
		return all.toArray(new String[all.size()]);
	}

	/**
	 * keys[i]=values[i]各项加在给定的键值对之后
	 */
	private static String[] pairs(String[] keys, String[] values, String... keyValues) {
		// Here the order is the reverse of with: keyValues first, then the array pairs, so a keys
		// entry overrides a same-named keyValues entry.
		List<String> all = new ArrayList<String>();
		for (String s : keyValues) {
			all.add(s);
		}
		// The loop stops at the shorter array and skips entirely if either is null, e.g. keys [x,
		// y, z] with values [1, 2] adds only x=1 and y=2.
		for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
			all.add(keys[i]);
			all.add(values[i]);
		}
		return all.toArray(new String[all.size()]);
	}
}
