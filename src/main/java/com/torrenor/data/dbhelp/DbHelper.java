/*
 * A single instance over the SQLite file of the signed-in user that stores and queries chat
 * messages, conversation rows, contacts, groups, teams, titles, roles, channels, news and work
 * kept while offline. Most public methods reach the database through getHelper, so a change of
 * HttpUser.userId switches files on the next call; methods taking a SQLiteDatabase use the one
 * given and fall back to the current file on null. A message is written to its message table and
 * then summarised in T_LAST_MSG, one row per conversation, whose count column holds the unread
 * number that the searchNotRead methods add up. The private helpers at the end turn beans into
 * ContentValues and rows back into beans.
 */
package com.torrenor.data.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.application.Constants;
import com.torrenor.application.MyApplication;
import com.torrenor.model.BlackListBean;
import com.torrenor.model.ChannelInfo;
import com.torrenor.model.ChannelInformationInfo;
import com.torrenor.model.ChatRoomBean;
import com.torrenor.model.ChatRoomMemberBean;
import com.torrenor.model.DailyNewsInfo;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupActive;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.GroupNotice;
import com.torrenor.model.GroupPlayingModel;
import com.torrenor.model.HttpUser;
import com.torrenor.model.InformationInfo;
import com.torrenor.model.LevelDetailBean;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.NewFriendInfoDetailActivityBean;
import com.torrenor.model.OffLineMsg;
import com.torrenor.model.PersonFriendCricleDynBean;
import com.torrenor.model.PigDetailBean;
import com.torrenor.model.PreferenceBean;
import com.torrenor.model.RecommedMsgContent;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.model.TeamUser;
import com.torrenor.model.Title;
import com.torrenor.model.TitleObject;
import com.torrenor.model.TopicBean;
import com.torrenor.model.TopicListBean;
import com.torrenor.model.User;
import com.torrenor.model.ZanAndFansBean;
import com.torrenor.model.mydynamic.DestUser;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local database of the signed-in user: one file per HttpUser.userId, opened through
 * SqlLiteHelper, which builds the tables. Every table and column name is read from the same
 * string resources SqlLiteHelper uses (context.getString(id)); values always go in as
 * parameters. Beans are written and read through a column map per table: pairs of a column's
 * resource id and a bean property ("a|b" writes the first of a and b that is set and reads into
 * both; a leading "*" keeps the property as JSON text).
 */
public class DbHelper {

	/**
	 * Built lazily by getInstance and then shared by every caller.
	 */
	private static DbHelper instance;

	/** Read by SqlLiteHelper for the table and column names. */
	public Context context;

	/**
	 * Rebuilt by getHelper whenever helperUserId differs from the current HttpUser.userId.
	 */
	private SqlLiteHelper helper;

	/**
	 * Holds String.valueOf of the user id the helper was opened for, so a null id is kept as
	 * "null".
	 */
	private String helperUserId;

	// tables
	private static final int T_MSG = 2131493044;
	/**
	 * Table and column names are kept as string resource ids and turned into text by name() on
	 * each use, reading the same resources SqlLiteHelper builds the tables from.
	 */
	private static final int T_LAST_MSG = 2131493396;
	private static final int T_WITH_ME = 2131493511;
	private static final int T_DAILY_NEWS = 2131493355;
	private static final int T_GROUP_MSG = 2131493011;
	private static final int T_ROOM_MSG = 2131493118;
	private static final int T_CONTACTS = 2131492919;
	private static final int T_TITLE = 2131493214;
	private static final int T_TITLE_OBJ = 2131493244;
	private static final int T_DYNAMIC = 2131493405;
	private static final int T_ZAN_FANS = 2131493409;
	private static final int T_DEST_USER = 2131493403;
	private static final int T_SAY_HELLO = 2131493486;
	private static final int T_OFFLINE_PL = 2131493103;
	private static final int T_BLACK = 2131493347;
	private static final int T_GROUP = 2131493008;
	private static final int T_GROUP_NOTICE = 2131493012;
	private static final int T_GROUP_USER = 2131492870;
	private static final int T_RECOMMEND = 2131492945;
	private static final int T_TEAM = 2131493169;
	private static final int T_TEAM_NOTICE = 2131493188;
	private static final int T_PREFERENCE = 2131493502;
	private static final int T_TEAM_USER = 2131493211;
	private static final int T_TEAM_PUSH = 2131493209;
	private static final int T_TOPIC = 2131493265;
	private static final int T_GROUP_ACTIVE = 2131492966;
	private static final int T_CHANNEL_LIST = 2131493350;
	private static final int T_CHANNEL = 2131492891;
	private static final int T_MAGIC_OFFLINE = 2131493031;
	private static final int T_PIG = 2131493100;
	private static final int T_GROUP_AT = 2131492967;
	private static final int T_GROUP_PLAYING = 2131493017;
	private static final int T_ROOM = 2131492902;
	private static final int T_ROOM_MEMBER = 2131492907;
	private static final int T_ROLE_OLD = 2131493072;
	private static final int T_ROLE = 2131493073;
	private static final int T_CHANNEL_OFFLINE = 2131492895;

	// columns used in conditions
	private static final int C_MSG_ID = 2131493066;
	private static final int C_MSG_FROM = 2131493070;
	private static final int C_MSG_WITH = 2131493065;
	private static final int C_MSG_TIME = 2131493049;
	private static final int C_MSG_SEND = 2131493064;
	private static final int C_MSG_READ = 2131493053;
	private static final int C_MSG_TYPE = 2131493062;
	private static final int C_MSG_PAYLOAD = 2131493047;
	private static final int C_MSG_STATUS = 2131493059;
	private static final int C_MSG_COUNT = 2131493056;
	private static final int C_MSG_TAG = 2131493069;
	private static final int C_GROUP_ID = 2131493051;
	private static final int C_TEAM_POSITION = 2131493161;
	private static final int C_SEQUENCE = 2131493068;
	private static final int C_NEWS_TAG = 2131492950;
	private static final int C_NEWS_GAME = 2131493058;
	private static final int C_USER_ID = 2131493314;
	private static final int C_SHIP_TYPE = 2131493319;
	private static final int C_ALIAS = 2131493303;
	private static final int C_NAME_SORT = 2131493298;
	private static final int C_HEAD_ICON = 2131493309;
	private static final int C_GAME_IDS = 2131492951;
	private static final int C_USER_NICKNAME = 2131493297;
	private static final int C_USER_IMG = 2131493282;
	private static final int C_OFFLINE_KEY = 2131493395;
	private static final int C_SAY_HELLO = 2131493506;

	/** Columns shared by every message table. */
	private static final Object[] MSG = {
			C_MSG_ID, "id", C_MSG_FROM, "from", 2131493063, "toWho", 2131493055, "body",
			2131493052, "type", C_MSG_TIME, "msgTime", C_MSG_TYPE, "msgtype", C_MSG_PAYLOAD, "payLoad",
			2131493048, "serverId", 2131493067, "number", 2131493061, "receiveTime",
			2131493058, "groupId" };
	/**
	 * The message maps build on one another by appending pairs. LAST_MSG adds the unread count and
	 * tag for the conversation table, and GROUP_MSG and ROOM_MSG add group id and sequence on top
	 * of LAST_MSG. Because MSG already maps one column to groupId, the group maps write the group
	 * id into two columns.
	 */
	private static final Object[] LAST_MSG = join(MSG, C_MSG_COUNT, "msgCount", C_MSG_TAG, "msgTag");
	/**
	 * The sequence column is filled from sequenceNumber, or from serialNumber when the first is
	 * null.
	 */
	private static final Object[] GROUP_MSG = join(LAST_MSG, C_GROUP_ID, "groupId",
			C_TEAM_POSITION, "teamPosition", C_SEQUENCE, "sequenceNumber|serialNumber");
	private static final Object[] ROOM_MSG = join(LAST_MSG, C_GROUP_ID, "groupId",
			C_SEQUENCE, "sequenceNumber|serialNumber");

	/**
	 * Contact columns. title, titleObj and imgList are stored as JSON text. Because the first pair
	 * reads "userid|id", newSaveContactsUserInfos accepts a user that carries either getter.
	 */
	private static final Object[] USER = {
			C_USER_ID, "userid|id", C_SHIP_TYPE, "shiptype|shipType", C_USER_NICKNAME, "nickname",
			C_ALIAS, "alias", 2131493308, "gender", C_HEAD_ICON, "headIcon",
			2131493304, "heahImage", 2131493311, "signature", 2131493312, "age",
			2131493313, "username", 2131493315, "superstar", 2131493317, "updateTime",
			2131493318, "distance", 2131493310, "constellation", 2131493300, "birthdate",
			C_USER_IMG, "img", 2131493302, "rarenum", 2131493307, "superremark",
			C_NAME_SORT, "nameSort", 2131493286, "createTime", 2131493299, "msg",
			2131493288, "charactername", 2131493301, "*title", 2131493291, "groupNickName",
			2131493287, "updateUserLocationDate", 2131493285, "identity", 2131493283, "groupRealm",
			2131493293, "remark", 2131493281, "zanId", 2131493295, "type", 2131493305, "*titleObj",
			2131493306, "*imgList", 2131493294, "titleName", C_GAME_IDS, "gameids",
			2131493290, "groupNum", 2131493292, "level", 2131493289, "experience",
			2131493284, "baseExperience", 2131493296, "needExperience", 2131493320, "state" };

	/**
	 * Group columns; tags is stored as JSON text. saveGroup adds an empty group name when the bean
	 * has none.
	 */
	private static final Object[] GROUP = {
			C_GROUP_ID, "groupId", 2131493001, "groupName", 2131492982, "info",
			2131492984, "createDate", 2131492975, "currentMemberNum", 2131493002, "maxMemberNum",
			2131492971, "guild", 2131492987, "level", 2131492972, "backgroundImg",
			2131492970, "infoImg", 2131492976, "distance", 2131492977, "lat", 2131492983, "lng",
			2131492986, "location", 2131492985, "gameid", 2131492974, "gameRealm",
			2131493006, "ownerUserid", 2131492973, "experience", 2131492981, "groupUsershipType",
			2131492969, "bindCharacterInfo", 2131493007, "state", 2131492980, "groupType",
			2131493009, "*tags", 2131492968, "activePoint", 2131492979, "groupOwner",
			2131493005, "powerStage", 2131493004, "myNickName", 2131493003, "cooperation" };

	/**
	 * In this class rows of this table are read, updated and deleted by packet id, user, type and
	 * group, but not inserted.
	 */
	private static final Object[] GROUP_NOTICE = {
			C_MSG_ID, "packetId", 2131492996, "billboardId", 2131492978, "checkStatus",
			2131493001, "groupName", 2131492982, "msg", 2131492989, "msgType",
			2131492990, "nickname", 2131492970, "userImg", 2131492993, "userid",
			2131492994, "backgroundImg", 2131492995, "applicationId", 2131492988, "createDate",
			2131492991, "receiveDate", 2131492998, "groupId" };

	private static final Object[] BLACK = {
			2131492875, "blackUserid", 2131492873, "img|headImg", 2131492876, "nickname",
			2131492872, "addTime|createDate" };

	/**
	 * Title columns; the first column is filled from id or titleid. SaveTitleInfo later overwrites
	 * the titleid column with the title object's id.
	 */
	private static final Object[] TITLE = {
			2131493220, "id|titleid", 2131493239, "userid", 2131493242, "gameid", 2131493215, "characterid",
			2131493217, "charactername", 2131493240, "realm", 2131493241, "sortnum",
			2131493218, "hide", 2131493243, "titleid", 2131493219, "hasDate", 2131493216, "clazz" };

	private static final Object[] TITLE_OBJ = {
			2131493225, "id", 2131493224, "icon", 2131493227, "rank", 2131493226, "img",
			2131493236, "title", 2131493221, "createDate", 2131493231, "rarenum",
			2131493232, "remark", 2131493223, "gameid", 2131493235, "sortnum",
			2131493230, "rarememo", 2131493237, "titlekey", 2131493222, "evolution",
			2131493234, "simpletitle", 2131493229, "rankvaltype", 2131493228, "ranktype",
			2131493238, "titletype", 2131493233, "remarkDetail" };

	/**
	 * One dynamic per author, keyed by the user column that saveDynamic sets explicitly.
	 */
	private static final Object[] DYNAMIC = {
			C_USER_ID, "userid", 2131493331, "id", 2131493109, "msg", 2131493278, "title",
			2131493324, "createDate", 2131493271, "type", 2131492927, "nickname",
			2131492925, "userimg", 2131492926, "thumb", 2131492924, "img" };

	private static final Object[] DEST_USER = {
			2131493314, "userid", 2131493331, "nickname", 2131493324, "alias",
			C_USER_IMG, "img", 2131493306, "superstar", 2131493243, "showtitle" };

	private static final Object[] RECOMMEND = {
			2131492948, "userid", 2131492942, "nickname", 2131492949, "img", 2131492943, "headIcon",
			2131492939, "nameSort", 2131492936, "username", 2131492941, "recommendMsg",
			2131492938, "recommendReason", 2131492947, "remark", 2131492937, "isSelect",
			2131492933, "superstar", 2131492934, "gameids", 2131492946, "titleName",
			2131492940, "rarenum", 2131492935, "gender" };

	/**
	 * type and createTeamUser are objects and are kept as JSON text. TEAM_PUSH extends this map
	 * for pushed teams.
	 */
	private static final Object[] TEAM = {
			2131493171, "roomId", 2131493148, "gameid", 2131493180, "groupId",
			2131493160, "teamName", 2131493172, "roomName", 2131493167, "minLevelId",
			2131493144, "minPower", 2131493149, "dismissDate", 2131493145, "description",
			2131493143, "characterId", 2131493147, "realm", 2131493165, "characterName",
			2131493168, "characterImg", 2131493153, "createDate", 2131493185, "userId",
			2131493140, "maxVol", 2131493142, "memberCount", 2131493184, "checkStatus",
			2131493151, "options", 2131493179, "teamUsershipType", 2131493181, "status",
			2131493177, "myMemberId", 2131493174, "*createTeamUser", 2131493173, "*type",
			2131493176, "sortName" };
	/**
	 * A pushed team is stored with the team's columns plus noDataTag in the message-id column and
	 * the preference id it was pushed for.
	 */
	private static final Object[] TEAM_PUSH = join(TEAM, C_MSG_ID, "noDataTag", 2131493200, "preferenceId");

	private static final Object[] TEAM_NOTICE = {
			C_MSG_ID, "packetId", 2131493154, "nickname", 2131493147, "realm",
			2131493148, "gameid", 2131493171, "roomId", 2131493180, "groupId",
			2131493184, "checkStatus", 2131493179, "userid", 2131493152, "img",
			2131493186, "characterName", 2131493187, "characterId", 2131493140, "gender",
			2131493142, "heahImage", 2131493165, "value1", 2131493143, "createDate",
			2131493153, "memberInfo", 2131493157, "value2", 2131493146, "failedmsg" };

	/**
	 * createTeamUser, tags and type are kept as JSON. saveOneTeamPreference also copies two fields
	 * of the creator into their own columns.
	 */
	private static final Object[] PREFERENCE = {
			2131493200, "preferenceId", 2131493195, "*createTeamUser", 2131493208, "*tags",
			2131493203, "desc", 2131493204, "isOpen", 2131493201, "from", 2131493196, "to",
			2131493205, "*type", 2131493192, "forGirls", 2131493198, "powerable" };

	/**
	 * position and teamUser are kept as JSON. saveTeamMemberList also writes the position's value
	 * as plain text into another column.
	 */
	private static final Object[] TEAM_MEMBER = {
			2131493180, "groupId", 2131493184, "confirmationStatus", 2131493148, "gameid",
			2131493185, "userid", 2131493182, "nickname", 2131493179, "memberId",
			2131493150, "headImg", 2131493178, "*position", 2131493140, "gender",
			2131493163, "*teamUser", 2131493164, "medals", 2131493162, "teamUsershipType" };

	private static final Object[] TOPIC = {
			2131493260, "id", 2131493258, "title", 2131493263, "img", 2131493257, "description",
			2131493261, "href", 2131493256, "isBlue", 2131493262, "messageId", 2131493264, "urlLink" };

	private static final Object[] GROUP_ACTIVE = {
			C_GROUP_ID, "groupId", 2131492962, "groupMaxMemberNum", 2131492961, "groupCurrentMemberNum",
			2131492963, "groupActivePeopleNum", 2131492964, "groupActivePoints", 2131492965, "activeL" };

	/**
	 * The channel-item map reuses the message id, type, tag and count columns, so channel items
	 * carry an unread count per row.
	 */
	private static final Object[] CHANNEL_LIST = {
			C_MSG_ID, "id", 2131492883, "chlImg", 2131492888, "chlId", 2131492884, "chlName",
			2131493022, "title", 2131493027, "img", 2131493021, "releaseTime", 2131493026, "introduction",
			2131493023, "infoType", 2131493025, "ownUserId", 2131493024, "chlIntro",
			C_MSG_TYPE, "msgType", C_NEWS_TAG, "isSubscri", C_MSG_COUNT, "msgCount" };

	private static final Object[] CHANNEL = {
			2131492888, "id", 2131492881, "name", 2131492886, "img", 2131492892, "introduction",
			2131492880, "createTime", 2131492887, "author", 2131492885, "gameid", 2131492884, "iconImg",
			2131492882, "ownUserId", 2131492889, "infoState", 2131492890, "isSubscri" };

	/**
	 * The character id is taken from characterId, or from characterid when the first is null.
	 */
	private static final Object[] PIG = {
			2131493095, "characterId|characterid", 2131493102, "id", 2131493098, "charactername",
			2131493094, "realm", 2131493099, "img", 2131493096, "weight", 2131493097, "gameid",
			2131493101, "maxWeight" };

	/**
	 * The with-at member list of a group. saveGroupAtUser adds the group id and the relation
	 * column, which this map does not fill.
	 */
	private static final Object[] GROUP_AT = {
			C_USER_ID, "userid", C_USER_NICKNAME, "nickname", C_USER_IMG, "heahImage",
			C_ALIAS, "alias", 2131493312, "nameSort", 2131493306, "groupNickName" };

	private static final Object[] GROUP_PLAYING = {
			2131493016, "groupId", 2131493015, "img", 2131493014, "name" };

	private static final Object[] ROOM = {
			2131492897, "chatRoomId", 2131492898, "chatRoomName", 2131492899, "groupId",
			2131492900, "memberType" };

	private static final Object[] ROOM_MEMBER = {
			2131492913, "userid", 2131492909, "nickname", 2131492904, "isOnline",
			2131492905, "memberType" };

	private static final Object[] ROLE = {
			2131493109, "userid", 2131493111, "id", 2131493110, "name", 2131493108, "gameid",
			2131493115, "realm", 2131493116, "img", 2131493117, "headImage", 2131493112, "auth",
			2131493105, "failedmsg", 2131493106, "gameUsershipId", 2131493114, "simpleRealm",
			2131493113, "value1", 2131493107, "value2" };

	/**
	 * Queued comments and likes. The key column is read back as id, and DeleteOffLinePingLunMsg
	 * deletes by it.
	 */
	private static final Object[] OFFLINE_PL = {
			C_OFFLINE_KEY, "id", 2131493436, "messageid", 2131493437, "msg",
			2131493358, "destUserid", 2131493357, "destCommentId", 2131493506, "userid",
			2131493438, "type", 2131493500, "status" };

	private DbHelper(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance. It binds
	 * MyApplication.mContext, which name() later uses for every table and column lookup.
	 */
	public static synchronized DbHelper getInstance() {
		if (instance == null) {
			instance = new DbHelper(MyApplication.mContext);
		}
		return instance;
	}

	/**
	 * The helper of the current user's file: a new user id opens that user's file.
	 */
	public synchronized SqlLiteHelper getHelper() {
		// The id is read on every call, so signing in as another user switches to that user's file
		// at the next database access.
		String userId = HttpUser.userId;
		// String.valueOf makes a null id compare as "null", so repeated calls with no user keep
		// the same helper.
		if (helper == null || !String.valueOf(userId).equals(helperUserId)) {
			helper = new SqlLiteHelper(this, context, userId);
			helperUserId = String.valueOf(userId);
		}
		return helper;
	}

	// ---------------------------------------------------------------- messages

	/** A one-to-one message: stored, and its conversation row brought up to date. */
	public void saveMsg(MyMessage msg) {
		// Default tag "1" when the message has none. No with is passed, so saveMessage derives the
		// partner from the sender and addressee.
		saveMessage(db(), T_MSG, MSG, msg, msg.getMsgTag() == null ? "1" : msg.getMsgTag(), null);
	}

	/** A message to withWho built from its parts (an invitation sent from a screen). */
	public void saveMsg(SQLiteDatabase db, String thumbImage, boolean isGroup, String packetId,
			String from, String body, String msgTime, String isSend, String isRead, String msgtype,
			String title, String payLoad, String withWho, Object status, String msgTag) {
		// Delegates with a null group id, so the group column stays null.
		saveOtherMsg(db, thumbImage, isGroup, packetId, from, body, msgTime, isSend, isRead, msgtype,
				title, payLoad, withWho, status, msgTag, null);
	}

	/** As saveMsg, for a message that also names a group (group notices, invitations). */
	public void saveOtherMsg(SQLiteDatabase db, String thumbImage, boolean isGroup, String packetId,
			String from, String body, String msgTime, String isSend, String isRead, String msgtype,
			String title, String payLoad, String withWho, Object status, String msgTag,
			String groupId) {
		// A null db falls back to the current user's writable database.
		db = db(db);
		ContentValues cv = new ContentValues();
		cv.put(name(C_MSG_ID), packetId);
		cv.put(name(C_MSG_FROM), from);
		// The partner goes into both the with column and the addressee column.
		cv.put(name(C_MSG_WITH), withWho);
		cv.put(name(2131493063), withWho);
		cv.put(name(2131493055), body);
		cv.put(name(C_MSG_TIME), msgTime);
		cv.put(name(C_MSG_SEND), isSend);
		cv.put(name(C_MSG_READ), isRead);
		cv.put(name(C_MSG_TYPE), msgtype);
		cv.put(name(2131493054), title);
		cv.put(name(C_MSG_PAYLOAD), payLoad);
		// status is stored as its String.valueOf text, so any object is accepted; null leaves the
		// column null.
		cv.put(name(C_MSG_STATUS), status == null ? null : String.valueOf(status));
		cv.put(name(2131493046), thumbImage);
		cv.put(name(2131493058), groupId);
		// The insert happens before the tag is added, so the message row is written without a tag.
		// The same values, now tagged, feed the conversation row in saveLast.
		db.insert(name(isGroup ? T_GROUP_MSG : T_MSG), null, cv);
		cv.put(name(C_MSG_TAG), msgTag);
		// Unread when isRead is not "true" and the sender is not me. For example, "false" from
		// another user adds one to the conversation count, while my own outgoing message adds
		// nothing.
		boolean unread = !"true".equals(isRead) && !String.valueOf(HttpUser.userId).equals(from);
		saveLast(db, cv, withWho, msgtype, unread);
	}

	public void saveMsgGroupAnn(MyMessage msg) {
		// As saveMsg, with a default tag of "33".
		saveMessage(db(), T_MSG, MSG, msg, msg.getMsgTag() == null ? "33" : msg.getMsgTag(), null);
	}

	/** A group message, its conversation row keyed on the group id, tagged msgTag. */
	public void saveGroupMsg(MyMessage msg, String msgTag) {
		// The group id is the with value, so all messages of a group share one conversation row
		// per message type.
		saveMessage(db(), T_GROUP_MSG, GROUP_MSG, msg, msgTag, msg.getGroupId());
	}

	/** A chat-room message; chat rooms keep no conversation row. */
	public void saveRoomMsg(MyMessage msg, String msgTag) {
		// Room messages keep the group id in the with column and carry their tag on the message
		// row itself. No conversation row is touched.
		ContentValues cv = messageValues(msg, ROOM_MSG);
		cv.put(name(C_MSG_WITH), msg.getGroupId());
		cv.put(name(C_MSG_TAG), msgTag);
		db().insert(name(T_ROOM_MSG), null, cv);
	}

	/** Stores the messages of a chat room; with isUpdate a message already stored is replaced. */
	public void saveChatRoomListMsg(List<MyMessage> msgs, boolean isUpdate) {
		SQLiteDatabase db = db();
		// The whole batch runs in one transaction. An exception skips setTransactionSuccessful,
		// and endTransaction then rolls back every message of the batch.
		db.beginTransaction();
		try {
			for (MyMessage msg : msgs) {
				ContentValues cv = messageValues(msg, ROOM_MSG);
				// With isUpdate the row is updated by id first. When no row changed, or without
				// isUpdate, the message is inserted only if no row has that id, so a message
				// fetched twice is stored once.
				int n = isUpdate ? db.update(name(T_ROOM_MSG), cv, where(C_MSG_ID), args(msg.getId())) : 0;
				if (n == 0 && count(db, T_ROOM_MSG, where(C_MSG_ID), args(msg.getId())) == 0) {
					db.insert(name(T_ROOM_MSG), null, cv);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Stores the message under its conversation: with, else the other side of the message. */
	private void saveMessage(SQLiteDatabase db, int table, Object[] map, MyMessage msg, String msgTag,
			String with) {
		// Group callers pass the group id; one-to-one callers pass null and get the partner.
		if (with == null) {
			with = partner(msg.getFrom(), msg.getToWho());
		}
		ContentValues cv = messageValues(msg, map);
		cv.put(name(C_MSG_WITH), with);
		// The message row is written first. The values are then rebuilt with LAST_MSG, which adds
		// the count and tag columns used by the conversation table.
		db.insert(name(table), null, cv);
		cv = messageValues(msg, LAST_MSG);
		cv.put(name(C_MSG_TAG), msgTag);
		// Unread unless the status is UserRead, the sender is null, or the sender without its
		// "@domain" is my own id.
		boolean unread = msg.getStatus() != MessageStatus.UserRead && msg.getFrom() != null
				&& !bare(msg.getFrom()).equals(String.valueOf(HttpUser.userId));
		saveLast(db, cv, with, msg.getMsgtype(), unread);
	}

	/** The other side of a one-to-one message: the sender, or for my own messages the addressee. */
	private static String partner(String from, String toWho) {
		// Examples with HttpUser.userId 42: from "42@host" yields toWho without its domain, and
		// from "7@host" yields "7". A null from also falls back to toWho.
		String other = from == null || bare(from).equals(String.valueOf(HttpUser.userId)) ? toWho : from;
		return other == null ? null : bare(other);
	}

	/** A chat address without its "@domain" part. */
	private static String bare(String address) {
		int at = address.indexOf('@');
		// Only the text before the first '@' is kept, so "a@b@c" gives "a"; an address with no '@'
		// is returned as is.
		return at < 0 ? address : address.substring(0, at);
	}

	/**
	 * The conversation row of (with, msgtype) takes the new message; unread adds one to its count.
	 * The role, title and PvE score notices (tag "99") are one conversation, whoever sent them.
	 */
	private void saveLast(SQLiteDatabase db, ContentValues cv, String with, String msgtype,
			boolean unread) {
		// Rows tagged "99" share one conversation found by tag alone. Other rows are found by the
		// pair (with, msgtype), so one partner has a separate row per message type.
		boolean roles = "99".equals(cv.getAsString(name(C_MSG_TAG)));
		String where = roles ? where(C_MSG_TAG) : where(C_MSG_WITH, C_MSG_TYPE);
		String[] args = roles ? args("99") : args(with, msgtype);
		// The stored count is read first because the upsert below replaces the count column rather
		// than adding to it. With no row yet the count starts from 0.
		int notRead = 0;
		Cursor c = db.query(name(T_LAST_MSG), new String[] { name(C_MSG_COUNT) }, where, args, null, null, null);
		try {
			if (c.moveToFirst()) {
				notRead = c.getInt(0);
			}
		} finally {
			c.close();
		}
		cv.put(name(C_MSG_WITH), with);
		// For example, a stored count of 3 becomes 4 for an unread message and stays 3 otherwise.
		cv.put(name(C_MSG_COUNT), unread ? notRead + 1 : notRead);
		// Updates the matching row, or inserts one when none matches. For tag "99" the with column
		// is overwritten by the latest sender.
		upsert(db, T_LAST_MSG, cv, where, args);
	}

	private ContentValues messageValues(MyMessage msg, Object[] map) {
		ContentValues cv = values(msg, map);
		// The message maps do not include status, so it is added here as the enum's getValue().
		// messages() turns it back with getMessageStatusForValue.
		if (msg.getStatus() != null) {
			cv.put(name(C_MSG_STATUS), msg.getStatus().getValue());
		}
		return cv;
	}

	private ArrayList<MyMessage> messages(int table, Object[] map, String where, String[] args,
			String order, String limit) {
		ArrayList<MyMessage> list = new ArrayList<MyMessage>();
		// All columns are selected so that bean() can look each mapped column up by name, skipping
		// those the table lacks.
		Cursor c = db().query(name(table), null, where, args, null, null, order, limit);
		try {
			int status = c.getColumnIndex(name(C_MSG_STATUS));
			while (c.moveToNext()) {
				MyMessage msg = bean(c, MyMessage.class, map);
				// A null status column leaves the bean's status as toJavaObject built it.
				if (!c.isNull(status)) {
					msg.setStatus(MessageStatus.getMessageStatusForValue(c.getInt(status)));
				}
				list.add(msg);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void changeListMsg(List<MyMessage> msgs) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (MyMessage msg : msgs) {
				// Each message is found by id and every mapped column is rewritten, inside one
				// transaction; ids that are not stored change nothing.
				db.update(name(T_MSG), messageValues(msg, MSG), where(C_MSG_ID), args(msg.getId()));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void upDateMsgStatus(String packetId, int status) {
		// The status update changes only the message row; the conversation row is not touched.
		update(T_MSG, C_MSG_STATUS, status, where(C_MSG_ID), args(packetId));
	}

	public void upDateGroupMsgStatus(String packetId, int status) {
		update(T_GROUP_MSG, C_MSG_STATUS, status, where(C_MSG_ID), args(packetId));
	}

	public void upDateChatRoomMsgStatus(String packetId, int status) {
		update(T_ROOM_MSG, C_MSG_STATUS, status, where(C_MSG_ID), args(packetId));
	}

	public void upDateChatRoomMsgPayLoad(String packetId, String payLoad) {
		update(T_ROOM_MSG, C_MSG_PAYLOAD, payLoad, where(C_MSG_ID), args(packetId));
	}

	public void deleteOneChatRoomMsgByMsgID(String packetId) {
		delete(T_ROOM_MSG, where(C_MSG_ID), args(packetId));
	}

	/**
	 * The conversations with withWho are read: no unread left. msgTag names the kind of
	 * conversation the caller shows; the partner alone finds the rows.
	 */
	public void changeAllMsgToisReadByMsgType(String withWho, String msgTag) {
		setNotRead(0, where(C_MSG_WITH), args(withWho));
	}

	/** As above, for the conversation of one message type only. */
	public void changeAllMsgToisReadByMsgType(String withWho, String msgTag, String msgtype) {
		setNotRead(0, where(C_MSG_WITH, C_MSG_TYPE), args(withWho, msgtype));
	}

	/** The role notices' conversation (character, title and PvE score, tag "99") is read. */
	public void changeAllMsgToisReadByPVE() {
		setNotRead(0, where(C_MSG_TAG), args("99"));
	}

	public void changeMsgToisReadByMsgTag(String withWho, String msgTag) {
		// Clears the unread count of every conversation row with withWho, whatever msgTag holds.
		changeAllMsgToisReadByMsgType(withWho, msgTag);
	}

	public void changeMsgToisReadByPacketId(String withWho, String msgTag) {
		changeAllMsgToisReadByMsgType(withWho, msgTag);
	}

	public void changeNewsMsgToisReadByMsgType(String withWho, String msgTag, String gameId) {
		// The conversation count is cleared, then every news row of the game.
		changeAllMsgToisReadByMsgType(withWho, msgTag);
		// The game column is the one MSG fills from groupId, which saveDailyNews sets to the game
		// id.
		update(T_DAILY_NEWS, C_MSG_COUNT, 0, where(C_NEWS_GAME), args(gameId));
	}

	public void changeGroupMsgToisRead(String groupId, String msgtype) {
		// A group conversation is keyed by the group id in the with column.
		setNotRead(0, where(C_MSG_WITH, C_MSG_TYPE), args(groupId, msgtype));
	}

	public void changeChannelInformationReadByMsgType(String chlId, String count) {
		// count is stored as given; getLastChannelInformationListByTag later sums this column per
		// channel.
		update(T_CHANNEL_LIST, C_MSG_COUNT, count, where(2131492888), args(chlId));
	}

	private int setNotRead(int count, String where, String[] args) {
		// Every caller in this class passes 0.
		return update(T_LAST_MSG, C_MSG_COUNT, count, where, args);
	}

	/** The conversation with withWho moves to msgTag (a greeting becomes a chat, "1"). */
	public void changeMsgTagByUserId(String withWho, String msgTag) {
		update(T_LAST_MSG, C_MSG_TAG, msgTag, where(C_MSG_WITH), args(withWho));
	}

	/** The greeting sent to withWho is answered: the conversation is no longer a greeting. */
	public void updateMsgTagByUserId(String withWho) {
		// Only a row still tagged "0" (a greeting) changes, to tag "1".
		update(T_LAST_MSG, C_MSG_TAG, "1", where(C_MSG_WITH, C_MSG_TAG), args(withWho, "0"));
	}

	/** Drops the greeting conversation row of withWho (tag "0"). */
	public void deleteMsgTagByUserId(String withWho) {
		delete(T_LAST_MSG, where(C_MSG_WITH, C_MSG_TAG), args(withWho, "0"));
	}

	/** A disbanded or left group: its conversation row takes msgTag. */
	public void changeLastTableMsgTag(String groupId, String msgTag) {
		update(T_LAST_MSG, C_MSG_TAG, msgTag, where(C_MSG_WITH), args(groupId));
	}

	/** Unread messages over all conversations (the dynamics hints are none). */
	public int searchNotReadMsgNum() {
		// Adds up the count column over the conversation rows, leaving out the two dynamics-hint
		// types. ifnull in notHint keeps rows with a null type in the sum; a plain NOT IN would
		// drop them, since NULL NOT IN (...) is not true.
		return sum(T_LAST_MSG, C_MSG_COUNT, notHint(), hintTypes());
	}

	/**
	 * Unread messages of the conversation (withWho, msgtype) tagged msgTag; with no msgTag (a
	 * message as received, each listener's own copy untagged) the conversation's, whatever its tag.
	 */
	public int searchNotReadMsgNum(String withWho, String msgtype, String msgTag) {
		// args would bind a null tag as "", which matches only empty tags, so a null tag takes a
		// query without the tag column.
		if (msgTag == null) {
			return sum(T_LAST_MSG, C_MSG_COUNT, where(C_MSG_WITH, C_MSG_TYPE), args(withWho, msgtype));
		}
		return sum(T_LAST_MSG, C_MSG_COUNT, where(C_MSG_WITH, C_MSG_TYPE, C_MSG_TAG),
				args(withWho, msgtype, msgTag));
	}

	/** As above, counting only the notices about groupId. */
	public int searchNotReadMsgNum(String withWho, String msgtype, String msgTag, String groupId) {
		// The fourth column is the one the message maps fill from the message's groupId.
		return sum(T_LAST_MSG, C_MSG_COUNT, where(C_MSG_WITH, C_MSG_TYPE, C_MSG_TAG, 2131493058),
				args(withWho, msgtype, msgTag, groupId));
	}

	public int searchNotReadMsgNumByGroupId(String groupId) {
		return sum(T_LAST_MSG, C_MSG_COUNT, where(C_MSG_WITH), args(groupId));
	}

	/** Unread messages of the conversations tagged msgTag (the role notices' "99", whoever sent the last). */
	public int searchNotReadMsgNumByMsgTag(String msgTag) {
		return sum(T_LAST_MSG, C_MSG_COUNT, where(C_MSG_TAG), args(msgTag));
	}

	public int searchNotReadDynByUserName(String withWho, String msgTag) {
		// Also reads the dynamics hints that saveNotice keeps under a fixed with id and tag.
		return sum(T_LAST_MSG, C_MSG_COUNT, where(C_MSG_WITH, C_MSG_TAG), args(withWho, msgTag));
	}

	private int sum(int table, int col, String where, String[] args) {
		// An aggregate query returns a single row; the selected column is sum(count column).
		Cursor c = db().query(name(table), new String[] { "sum(" + name(col) + ")" }, where, args, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The one-to-one conversation rows tagged msgTag, newest first; from is the partner. */
	public ArrayList<MyMessage> selectNormalChatMsgByMsgTag(String msgTag) {
		// Restricts the rows to one-to-one chats; lastMessages then puts each row's with value
		// into from.
		return lastMessages(where(C_MSG_TAG, C_MSG_TYPE), args(msgTag, Constants.NORMALCHAT), name(C_MSG_TIME) + " desc");
	}

	/** Messages of one kind (character, title notices), newest first. */
	public ArrayList<MyMessage> selectMsgListByMsgTypes(String msgtype, String msgTag) {
		// Rows are picked by type alone; msgTag is not part of the query.
		return messages(T_MSG, MSG, where(C_MSG_TYPE), args(msgtype), name(C_MSG_TIME) + " desc", null);
	}

	public MyMessage selectGroupMsgBySequenceNumber(int sequenceNumber) {
		// The sequence goes in as text through args; the first match is returned, or null.
		List<MyMessage> l = messages(T_GROUP_MSG, GROUP_MSG, where(C_SEQUENCE), args(sequenceNumber), null, "1");
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * A page of a chat room's messages, newest first: the displayCount messages before msgTime
	 * (the oldest one shown), or with no msgTime the page at startCount from the newest.
	 */
	public ArrayList<MyMessage> selectAllChatRoomMsgByGroupId(String groupId, int startCount,
			int displayCount, String msgTime) {
		// A sequence of 0 means no sequence bound, so msgTime, when given, sets the bound.
		return roomMessages(groupId, startCount, displayCount, 0, msgTime);
	}

	/** How many messages of the room lie before msgTime (all of them with no msgTime). */
	public int selectAllChatRoomMsgCountByGroupId(String groupId, int startCount, int displayCount,
			String msgTime) {
		// An empty msgTime counts as none; startCount and displayCount do not change the count.
		boolean before = msgTime != null && msgTime.length() > 0;
		return count(T_ROOM_MSG, where(C_GROUP_ID) + (before ? " and " + name(C_MSG_TIME) + " < ?" : ""),
				before ? args(groupId, msgTime) : args(groupId));
	}

	/**
	 * As selectAllChatRoomMsgByGroupId, the page before sequence number seqNumber where it is
	 * above 0, newest first.
	 */
	public ArrayList<MyMessage> selectXmppAllChatRoomMsgByGroupId(String groupId, int startCount,
			int displayCount, double seqNumber, String msgTime) {
		// The double is cut to a long. For example, 120.0 gives the page of rows with sequence
		// below 120, while a value under 1 becomes 0 and leaves msgTime to decide.
		return roomMessages(groupId, startCount, displayCount, (long) seqNumber, msgTime);
	}

	/** A page of the messages with withWho (a user, or a group's id), newest first. */
	public ArrayList<MyMessage> selectMsgByWithWho(String withWho, boolean isGroup, int startCount,
			int displayCount) {
		// The limit "start,count" is SQLite's offset-then-count form. For example, "20,10" returns
		// rows 21 to 30 of the ordering; rowid breaks ties between equal times.
		return messages(isGroup ? T_GROUP_MSG : T_MSG, isGroup ? GROUP_MSG : MSG, where(C_MSG_WITH),
				args(withWho), name(C_MSG_TIME) + " desc, rowid desc", startCount + "," + displayCount);
	}

	/**
	 * The conversation rows, newest first; from is the conversation's partner (its with). The
	 * hints of friends' dynamics and with-me comments (saveNotice) are kept beside them for their
	 * own screens, and are no conversation.
	 */
	public ArrayList<MyMessage> selectLastMsgList() {
		return lastMessages(notHint(), hintTypes(), name(C_MSG_TIME) + " desc, rowid desc");
	}

	private String notHint() {
		// ifnull turns a null type into '' so that rows with no type still pass the NOT IN test.
		return "ifnull(" + name(C_MSG_TYPE) + ", '') not in (?, ?)";
	}

	private static String[] hintTypes() {
		return args(Constants.FRIEND_DYNAMIC_MSG, Constants.MY_DYNAMIC_MSG);
	}

	private ArrayList<MyMessage> lastMessages(String where, String[] args, String order) {
		// LAST_MSG fills from from the sender column. A second query with the same where, args and
		// order reads the with values, and the two cursors are paired by position.
		ArrayList<MyMessage> list = messages(T_LAST_MSG, LAST_MSG, where, args, order, null);
		Cursor c = db().query(name(T_LAST_MSG), new String[] { name(C_MSG_WITH) }, where, args, null, null, order);
		try {
			for (int i = 0; i < list.size() && c.moveToNext(); i++) {
				// A null with keeps the sender read from the row.
				if (!c.isNull(0)) {
					list.get(i).setFrom(c.getString(0));
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteOneMsgByMsgID(String packetId, boolean isGroup) {
		delete(isGroup ? T_GROUP_MSG : T_MSG, where(C_MSG_ID), args(packetId));
	}

	public void upDateMsgPayLoad(String packetId, String payLoad, boolean isGroup) {
		update(isGroup ? T_GROUP_MSG : T_MSG, C_MSG_PAYLOAD, payLoad, where(C_MSG_ID), args(packetId));
	}

	private ArrayList<MyMessage> roomMessages(String groupId, int startCount, int displayCount,
			long beforeSequence, String msgTime) {
		String where = where(C_GROUP_ID);
		String[] args = args(groupId);
		// A positive sequence takes precedence over msgTime; only one bound is used.
		if (beforeSequence > 0) {
			where += " and " + name(C_SEQUENCE) + " < ?";
			args = args(groupId, beforeSequence);
		} else if (msgTime != null && msgTime.length() > 0) {
			where += " and " + name(C_MSG_TIME) + " < ?";
			args = args(groupId, msgTime);
		}
		// With a bound the page starts right below it, so startCount is dropped. For example,
		// startCount 20 and displayCount 10 give "20,10" without a bound and "0,10" with a
		// msgTime.
		int offset = args.length > 1 ? 0 : startCount;
		return messages(T_ROOM_MSG, ROOM_MSG, where, args,
				name(C_SEQUENCE) + " desc, " + name(C_MSG_TIME) + " desc", offset + "," + displayCount);
	}

	/** Deletes the conversation with withWho and its messages. */
	public void deleteMsgByUserId(String withWho) {
		// Messages go first, then the conversation row. The two deletes are separate statements
		// outside a transaction.
		delete(T_MSG, where(C_MSG_WITH), args(withWho));
		delete(T_LAST_MSG, where(C_MSG_WITH), args(withWho));
	}

	/** Returns how many conversation rows went. */
	public int deleteMsgByUserNameAndMsgType(String withWho, String msgtype) {
		delete(T_MSG, where(C_MSG_WITH, C_MSG_TYPE), args(withWho, msgtype));
		// Only the conversation rows removed are counted; message rows removed are not.
		return delete(T_LAST_MSG, where(C_MSG_WITH, C_MSG_TYPE), args(withWho, msgtype));
	}

	public void deleteMsgByUserNameAndMsgType(String withWho, String msgtype, String otherMsgtype) {
		deleteMsgByUserNameAndMsgType(withWho, msgtype);
		deleteMsgByUserNameAndMsgType(withWho, otherMsgtype);
	}

	/** Deletes the conversations tagged msgTag with their messages; returns the rows removed. */
	public int deleteMsgBymsgTag(String msgTag) {
		// The tag lives on conversation rows, so the partners tagged msgTag are collected first
		// and their message rows deleted by partner.
		for (String with : strings(T_LAST_MSG, C_MSG_WITH, where(C_MSG_TAG), args(msgTag), null)) {
			delete(T_MSG, where(C_MSG_WITH), args(with));
		}
		return delete(T_LAST_MSG, where(C_MSG_TAG), args(msgTag));
	}

	public void clearMsgByMsgTag(String msgTag) {
		deleteMsgBymsgTag(msgTag);
	}

	public void clearMsgByMsgType(String msgtype) {
		delete(T_MSG, where(C_MSG_TYPE), args(msgtype));
		delete(T_LAST_MSG, where(C_MSG_TYPE), args(msgtype));
	}

	public void clearGroupMsgByMsgType(String msgtype) {
		delete(T_GROUP_MSG, where(C_MSG_TYPE), args(msgtype));
		delete(T_LAST_MSG, where(C_MSG_TYPE), args(msgtype));
	}

	public void clearTeamMsgByMsgType(String msgtype) {
		// Team notices are removed by their type column, then the conversation rows of that type.
		delete(T_TEAM_NOTICE, where(2131493156), args(msgtype));
		delete(T_LAST_MSG, where(C_MSG_TYPE), args(msgtype));
	}

	public void deleteMsgByGroupAnn(String msgtype) {
		clearMsgByMsgType(msgtype);
	}

	/** Deletes the role, title and PvE notices; returns how many there were. */
	public int deleteRoleMsg() {
		int n = 0;
		// Only message rows are counted. For example, 2 character notices, 0 title notices and 1
		// PvE notice return 3.
		for (String type : new String[] { Constants.CHARACTER, Constants.TITLE, Constants.PVESCORE }) {
			n += delete(T_MSG, where(C_MSG_TYPE), args(type));
			delete(T_LAST_MSG, where(C_MSG_TYPE), args(type));
		}
		return n;
	}

	public int deleteMsgByUserNameAndMainId(String packetId) {
		return delete(T_MSG, where(C_MSG_ID), args(packetId));
	}

	public void deleteGroupChatMsg(String groupId) {
		delete(T_GROUP_MSG, where(C_GROUP_ID), args(groupId));
		delete(T_LAST_MSG, where(C_MSG_WITH), args(groupId));
	}

	/**
	 * Left or dissolved group or team: its conversation row takes msgTag; with deleteAll its
	 * messages go too.
	 */
	public void deleteGroupMsg(SQLiteDatabase db, String groupId, String msgTag, boolean deleteAll) {
		db = db(db);
		ContentValues cv = new ContentValues();
		cv.put(name(C_MSG_TAG), msgTag);
		// Only the tag changes, so the conversation keeps its last message and count.
		db.update(name(T_LAST_MSG), cv, where(C_MSG_WITH), args(groupId));
		if (deleteAll) {
			db.delete(name(T_GROUP_MSG), where(C_GROUP_ID), args(groupId));
		}
	}

	/** The group's conversation row shows its new name and picture. */
	public void changeGroupBroadMsg(String groupId, String groupName, String img) {
		// These are the two columns saveOtherMsg fills from title and thumbImage.
		ContentValues cv = new ContentValues();
		cv.put(name(2131493054), groupName);
		cv.put(name(2131493046), img);
		db().update(name(T_LAST_MSG), cv, where(C_MSG_WITH), args(groupId));
	}

	public void updateTeamPositionByGroupIdAndWithWho(String groupId, String userId, String position) {
		// The position is written twice: once as plain text in the column
		// searchMyTeamPositionByGroupIdAndUserId reads, and once as {"value": position} JSON in
		// the position column of TEAM_MEMBER. update() stores the JSONObject as its String.valueOf
		// text.
		update(T_TEAM_USER, C_TEAM_POSITION, position, where(2131493180, 2131493185), args(groupId, userId));
		update(T_TEAM_USER, 2131493178, new JSONObject().fluentPut("value", position), where(2131493180, 2131493185), args(groupId, userId));
	}

	public String searchMyTeamPositionByGroupIdAndUserId(String groupId, String userId) {
		// Returns the first stored position, or null when no member row matches.
		List<String> l = strings(T_TEAM_USER, C_TEAM_POSITION, where(2131493180, 2131493185),
				args(groupId, userId), null);
		return l.isEmpty() ? null : l.get(0);
	}

	// ---------------------------------------------------------------- contacts

	/** Stores or refreshes one user under the given relation ("1" friend, "2" follow, "3" fan). */
	public void SaveContactsUserInfos(User user, String shipType) {
		newSaveContactsUserInfos(db(), user, shipType);
	}

	public void newSaveContactsUserInfos(SQLiteDatabase db, User user, String shipType) {
		db = db(db);
		// The first pair is "userid|id", so the id column is present when either getter returns a
		// value.
		ContentValues cv = values(user, USER);
		// A user with no id is not stored.
		if (!cv.containsKey(name(C_USER_ID))) {
			return;
		}
		// A null relation is stored as the literal text "unkown".
		cv.put(name(C_SHIP_TYPE), shipType == null ? "unkown" : shipType);
		// Updates by id or inserts, so repeated saves keep one row per user; the latest relation
		// wins.
		upsert(db, T_CONTACTS, cv, where(C_USER_ID), args(cv.getAsString(name(C_USER_ID))));
	}

	public void SaveContactsUserInfos(List<User> users, String shipType) {
		saveUsers(users, shipType);
	}

	public void newSaveContactsUserInfos(List<User> users, String shipType) {
		saveUsers(users, shipType);
	}

	/** The friend list from the server: each user stored with its own relation, friend by default. */
	public void SaveNewContactsUserInfos(List<User> users) {
		saveUsers(users, null);
	}

	private void saveUsers(List<User> users, String shipType) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (User user : users) {
				String type = shipType;
				// With no relation given, each user's own shiptype getter decides, defaulting to
				// "1".
				if (type == null) {
					Object own = property(user, "shiptype");
					type = own == null ? "1" : String.valueOf(own);
				}
				// The transaction's db is passed on, so every user is stored in this one
				// transaction.
				newSaveContactsUserInfos(db, user, type);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Friends. */
	public ArrayList<User> GetNewContactsUser() {
		return GetContactsUser("1");
	}

	public ArrayList<User> GetContactsUser(String shipType) {
		// Sorted by the name-sort column that changeAlias also updates.
		return list(T_CONTACTS, User.class, USER, where(C_SHIP_TYPE), args(shipType), name(C_NAME_SORT));
	}

	public List<User> getFrienderDetailInfo(String userId) {
		return getFrienderDetailInfo(db(), userId);
	}

	public List<User> getFrienderDetailInfo(SQLiteDatabase db, String userId) {
		// A null db falls back to the current user's database.
		return list(db(db), T_CONTACTS, User.class, USER, where(C_USER_ID), args(userId), null, null);
	}

	public User getFrienderSimpleDetailInfo(String userId) {
		return first(T_CONTACTS, User.class, USER, where(C_USER_ID), args(userId));
	}

	/** Whether the user (or with isGroup, the group) is stored. */
	public boolean isFrienderInfoExist(String id, boolean isGroup) {
		return isGroup ? count(T_GROUP, where(C_GROUP_ID), args(id)) > 0
				: count(T_CONTACTS, where(C_USER_ID), args(id)) > 0;
	}

	public String getFriendShipType(String userId) {
		// Returns the relation text of the first matching row, or null.
		List<String> l = strings(T_CONTACTS, C_SHIP_TYPE, where(C_USER_ID), args(userId), null);
		return l.isEmpty() ? null : l.get(0);
	}

	public void changeShipType(String userId, String shipType) {
		update(T_CONTACTS, C_SHIP_TYPE, shipType, where(C_USER_ID), args(userId));
	}

	/** The remark name of a contact and its sort key; returns the rows changed. */
	public int changeAlias(String userId, String alias, String nameSort) {
		ContentValues cv = new ContentValues();
		cv.put(name(C_ALIAS), alias);
		cv.put(name(C_NAME_SORT), nameSort);
		return db().update(name(T_CONTACTS), cv, where(C_USER_ID), args(userId));
	}

	/** The conversation with userId shows the new remark name and head picture. */
	public void UpsaveMsg(String userId, String alias, String headIcon) {
		ContentValues cv = new ContentValues();
		cv.put(name(2131493054), alias);
		cv.put(name(2131493046), headIcon);
		// Uses the same title and thumbnail columns as changeGroupBroadMsg.
		db().update(name(T_LAST_MSG), cv, where(C_MSG_WITH), args(userId));
	}

	public void updateGameIdsByUserId(String userId, String gameIds) {
		update(T_CONTACTS, C_GAME_IDS, gameIds, where(C_USER_ID), args(userId));
	}

	/** My level and experience. */
	public void updateUserLevelDetails(LevelDetailBean detail) {
		ContentValues cv = values(detail, new Object[] { 2131493292, "level", 2131493289, "experience",
				2131493284, "baseExperience", 2131493296, "needExperience" });
		// Nothing is written when the detail holds none of the four values. The row changed is my
		// own, found by HttpUser.userId; a missing row gets nothing.
		if (cv.size() > 0) {
			db().update(name(T_CONTACTS), cv, where(C_USER_ID), args(HttpUser.userId));
		}
	}

	/** The stored profile of a user: contact row, counts, titles, roles, dynamic and groups. */
	public NewFriendInfoDetailActivityBean getNewFriendInfoDetail(String userId) {
		// Only a stored contact yields a profile; each other part may come back empty or null.
		User user = getFrienderSimpleDetailInfo(userId);
		if (user == null) {
			return null;
		}
		NewFriendInfoDetailActivityBean bean = new NewFriendInfoDetailActivityBean();
		bean.setUser(user);
		bean.setZanAndFansBean(getMyZanAndFansInfo(userId));
		bean.setTitleList(getMyTitleList(userId));
		bean.setRoseList(getMyRoleList(userId));
		bean.setDynamicBean(getMyDynamicInfo(userId));
		bean.setGroups(getSimpleGroupInfoListByUserId(userId));
		return bean;
	}

	// ---------------------------------------------------------------- black list, greetings

	/** A blacked user; status "1" once the server has it, "0" while it still has to be sent. */
	public void SaveBlackListMsg(String userId, String img, String nickname, String addTime,
			String status) {
		ContentValues cv = new ContentValues();
		cv.put(name(2131492875), userId);
		cv.put(name(2131492873), img);
		cv.put(name(2131492876), nickname);
		cv.put(name(2131492872), addTime);
		cv.put(name(2131492874), status);
		// CONFLICT_REPLACE deletes a row that clashes with a unique constraint of the table before
		// inserting this one.
		db().insertWithOnConflict(name(T_BLACK), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<BlackListBean> queryAllBlackList() {
		// Newest first by the add-time column.
		return list(T_BLACK, BlackListBean.class, BLACK, null, null, name(2131492872) + " desc");
	}

	/** Users blacked while the server did not take it (status "0"), to be sent again. */
	public List<BlackListBean> queryBlackListByStatus() {
		// args turns the "0" into the single argument of the status match.
		return list(T_BLACK, BlackListBean.class, BLACK, where(2131492874), args("0"), null);
	}

	public int queryBlackByUserid(String userId) {
		return count(T_BLACK, where(2131492875), args(userId));
	}

	public void deleteBlackByUserid(String userId) {
		delete(T_BLACK, where(2131492875), args(userId));
	}

	public void deleteAllBlackList() {
		delete(T_BLACK, null, null);
	}

	public void saveSayHelloUser(String userId) {
		ContentValues cv = new ContentValues();
		cv.put(name(C_SAY_HELLO), userId);
		// CONFLICT_IGNORE skips the insert when it would break a constraint of the table, leaving
		// the stored row as it was.
		db().insertWithOnConflict(name(T_SAY_HELLO), null, cv, SQLiteDatabase.CONFLICT_IGNORE);
	}

	// ---------------------------------------------------------------- friend recommendations

	public ArrayList<RecommedMsgContent> getMyFriendRecommend() {
		// Sorted descending by the column RECOMMEND fills from remark.
		return list(T_RECOMMEND, RecommedMsgContent.class, RECOMMEND, null, null, name(2131492947) + " desc");
	}

	/** The user is no longer offered (now a friend). */
	public void changeFriendIsRecommend(String userId) {
		// The flag column set here is not in RECOMMEND, so beans read back do not carry it.
		update(T_RECOMMEND, 2131492944, "1", where(2131492948), args(userId));
	}

	/** The users just recommended ({"userid", ...} each). */
	public void updateMyFriendRecommendIsRecommend(List<Map<String, String>> list) {
		for (Map<String, String> user : list) {
			// A map with no "userid" key binds "" through args.
			changeFriendIsRecommend(user.get("userid"));
		}
	}

	/** Keeps each entry's selected flag. */
	public void updateMyFriendRecommendSelected(List<RecommedMsgContent> list) {
		for (RecommedMsgContent content : list) {
			ContentValues cv = values(content, RECOMMEND);
			// The whole mapped bean is written, not only its selected flag; a user not yet stored
			// is inserted.
			upsert(db(), T_RECOMMEND, cv, where(2131492948), args(content.getUserid()));
		}
	}

	// ---------------------------------------------------------------- likes, fans, dynamics

	public void saveMyZanAndFansInfo(SQLiteDatabase db, String userId, String zannum, String fansnum,
			String fansAndFriendnum) {
		ContentValues cv = new ContentValues();
		cv.put(name(2131493276), userId);
		cv.put(name(2131493321), zannum);
		cv.put(name(2131493279), fansnum);
		cv.put(name(2131493322), fansAndFriendnum);
		// All four counts are written together by replace. updateMyFansInfo, by contrast, changes
		// fansnum alone.
		db(db).insertWithOnConflict(name(T_ZAN_FANS), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ZanAndFansBean getMyZanAndFansInfo(String userId) {
		return first(T_ZAN_FANS, ZanAndFansBean.class, new Object[] { 2131493276, "userId",
				2131493321, "zannum", 2131493279, "fansnum", 2131493322, "fansAndFriendnum" },
				where(2131493276), args(userId));
	}

	public void updateMyFansInfo(String userId, String fansnum) {
		ContentValues cv = new ContentValues();
		cv.put(name(2131493276), userId);
		cv.put(name(2131493279), fansnum);
		// On an existing row the upsert changes only the fans count and leaves the other counts. A
		// new row gets just the id and fansnum.
		upsert(db(), T_ZAN_FANS, cv, where(2131493276), args(userId));
	}

	/** The latest dynamic of its author (one row per user). */
	public void saveMyDynamicInfo(SQLiteDatabase db, MyDynamicInfoListBean bean) {
		// The author id comes from the bean, else from its embedded user; with neither,
		// saveDynamic stores nothing.
		saveDynamic(db(db), bean, bean.getUserid() != null ? bean.getUserid()
				: bean.getUser() == null ? null : bean.getUser().getUserid());
	}

	public void saveMyDynamicInfo(PersonFriendCricleDynBean bean) {
		// Stored under my own id, HttpUser.userId.
		saveDynamic(db(), bean, String.valueOf(HttpUser.userId));
	}

	/** A dynamic of no known author (an empty bean) leaves the table cleared. */
	private void saveDynamic(SQLiteDatabase db, Object bean, String userId) {
		if (userId == null) {
			return;
		}
		ContentValues cv = values(bean, DYNAMIC);
		// The author id given overrides any userid the bean held.
		cv.put(name(C_USER_ID), userId);
		db.insertWithOnConflict(name(T_DYNAMIC), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public MyDynamicInfoListBean getMyDynamicInfo(String userId) {
		MyDynamicInfoListBean bean = first(T_DYNAMIC, MyDynamicInfoListBean.class, DYNAMIC,
				where(C_USER_ID), args(userId));
		if (bean != null) {
			// Only the first addressee row of the author is attached.
			List<DestUser> dest = list(T_DEST_USER, DestUser.class, DEST_USER, where(C_USER_ID), args(userId), null);
			if (!dest.isEmpty()) {
				bean.setDestUser(dest.get(0));
			}
		}
		return bean;
	}

	/** The picture shown for the user's latest dynamic. */
	public void updateDynamicInfo(String userId, String img) {
		update(T_DYNAMIC, 2131492924, img, where(C_USER_ID), args(userId));
	}

	public void deleteDynamicInfo(SQLiteDatabase db, String userId) {
		db(db).delete(name(T_DYNAMIC), where(C_USER_ID), args(userId));
	}

	/** The user a dynamic of userId was addressed to. */
	public void saveDestUser(SQLiteDatabase db, DestUser destUser, String userId) {
		ContentValues cv = values(destUser, DEST_USER);
		// The composite key is built from the author and the addressee's userid before C_USER_ID
		// is overwritten with the author. For example, author 5 and addressee 9 give "5_9".
		cv.put(name(2131492921), userId + "_" + cv.getAsString(name(C_USER_ID)));
		cv.put(name(C_USER_ID), userId);
		db(db).insertWithOnConflict(name(T_DEST_USER), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteDestUser(SQLiteDatabase db, String userId) {
		db(db).delete(name(T_DEST_USER), where(C_USER_ID), args(userId));
	}

	/** Friends' new dynamics: the count and latest entity shown on the friend-dynamic row. */
	public void updateNotReadDynamicCount(String entity, int count) {
		// Stored as a hint row under the friend-dynamic id with tag "8".
		saveNotice(Constants.FRIEND_DYNAMIC_MSG, "8", entity, count);
	}

	/** Dynamics that mention me: the count, and the latest sender kept in the with-me table. */
	public void updateWithMeDataCount(String entity, int count) {
		// Stored as a hint row under MY_DYNAMIC_MSG_ID with tag "9"; getWithMeDynCount reads the
		// same pair.
		saveNotice(Constants.MY_DYNAMIC_MSG_ID, "9", entity, count);
		// entity is parsed as a JSON object for the sender's userid, nickname and img.
		JSONObject o = JSON.parseObject(entity);
		ContentValues cv = new ContentValues();
		cv.put(name(C_MSG_FROM), Constants.MY_DYNAMIC_MSG_ID);
		cv.put(name(C_MSG_TYPE), Constants.MY_DYNAMIC_MSG);
		cv.put(name(C_USER_ID), o.getString("userid"));
		cv.put(name(C_USER_NICKNAME), o.getString("nickname"));
		cv.put(name(C_USER_IMG), o.getString("img"));
		cv.put(name(C_MSG_PAYLOAD), entity);
		cv.put(name(C_MSG_TIME), String.valueOf(System.currentTimeMillis()));
		cv.put(name(C_MSG_COUNT), count);
		// Each call adds a row; getLastWithMeMsgImg reads the image of the newest row by mainId.
		db().insert(name(T_WITH_ME), null, cv);
	}

	private void saveNotice(String withWho, String msgTag, String entity, int count) {
		ContentValues cv = new ContentValues();
		cv.put(name(C_MSG_WITH), withWho);
		// The type follows the with id: MY_DYNAMIC_MSG_ID gives MY_DYNAMIC_MSG, and any other id
		// gives FRIEND_DYNAMIC_MSG. Both types are the ones notHint leaves out.
		cv.put(name(C_MSG_TYPE), withWho.equals(Constants.MY_DYNAMIC_MSG_ID) ? Constants.MY_DYNAMIC_MSG
				: Constants.FRIEND_DYNAMIC_MSG);
		cv.put(name(C_MSG_TAG), msgTag);
		cv.put(name(C_MSG_PAYLOAD), entity);
		cv.put(name(C_MSG_TIME), String.valueOf(System.currentTimeMillis()));
		// The count is set, not added, so the caller passes the full unread number.
		cv.put(name(C_MSG_COUNT), count);
		// Keyed by (with, tag), so each hint keeps one row that later calls overwrite.
		upsert(db(), T_LAST_MSG, cv, where(C_MSG_WITH, C_MSG_TAG), args(withWho, msgTag));
	}

	public int getWithMeDynCount() {
		return searchNotReadDynByUserName(Constants.MY_DYNAMIC_MSG_ID, "9");
	}

	public String getLastWithMeMsgImg() {
		List<String> l = strings(T_WITH_ME, C_USER_IMG, null, null, "mainId desc");
		return l.isEmpty() ? null : l.get(0);
	}

	// ---------------------------------------------------------------- titles and roles

	/** Stores the user's titles, each with its title object. */
	public void SaveTitleInfo(SQLiteDatabase db, String userId, List<Title> titles) {
		db = db(db);
		// Titles and their objects go in one transaction, so a failure keeps the previous rows.
		db.beginTransaction();
		try {
			for (Title title : titles) {
				ContentValues cv = values(title, TITLE);
				// The given userId overrides whatever userid the bean held.
				cv.put(name(2131493239), userId);
				TitleObject obj = title.getTitleObj();
				if (obj != null) {
					// The object is stored first. The title row then keeps the object's id in its
					// titleid column, which titles() uses to look the object up again.
					db.insertWithOnConflict(name(T_TITLE_OBJ), null, values(obj, TITLE_OBJ),
							SQLiteDatabase.CONFLICT_REPLACE);
					cv.put(name(2131493243), obj.getId());
				}
				db.insertWithOnConflict(name(T_TITLE), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<Title> getMyTitleList(String userId) {
		return titles(where(2131493239), args(userId));
	}

	/** Titles shown ("0") or hidden ("1"). */
	public ArrayList<Title> getMyTitleList(String userId, String hide) {
		return titles(where(2131493239, 2131493218), args(userId, hide));
	}

	private ArrayList<Title> titles(String where, String[] args) {
		// Sorted by sortnum. Each title then gets its object through a separate query, one query
		// per title.
		ArrayList<Title> list = list(T_TITLE, Title.class, TITLE, where, args, name(2131493241));
		for (Title title : list) {
			// getTitleid holds the object id written by SaveTitleInfo. The titleid column comes
			// later in TITLE than "id|titleid", so bean() sets the property from it last.
			title.setTitleObj(first(T_TITLE_OBJ, TitleObject.class, TITLE_OBJ, where(2131493225),
					args(title.getTitleid())));
		}
		return list;
	}

	public void updateTitleInfo(String id, String hide) {
		update(T_TITLE, 2131493218, hide, where(2131493220), args(id));
	}

	public void updateTitleInfoAll(String hide) {
		update(T_TITLE, 2131493218, hide, null, null);
	}

	public void cleanTitleInfo() {
		delete(T_TITLE, null, null);
		delete(T_TITLE_OBJ, null, null);
	}

	/** Removes the titles whose title object is of the given type. */
	public void cleanTitleInfoByType(String type) {
		// The subquery selects the ids of objects of that type. Titles are deleted before objects,
		// because once the objects are gone the subquery matches nothing.
		delete(T_TITLE, name(2131493243) + " in (select " + name(2131493225) + " from " + name(T_TITLE_OBJ)
				+ " where " + name(2131493238) + " = ?)", args(type));
		delete(T_TITLE_OBJ, where(2131493238), args(type));
	}

	public void saveMyRoleInfo(SQLiteDatabase db, List<GameRoseInfo> roles, String userId) {
		db = db(db);
		for (GameRoseInfo role : roles) {
			ContentValues cv = values(role, ROLE);
			// A null userId keeps the userid the bean already carried, as when roles are copied
			// from the old table.
			if (userId != null) {
				cv.put(name(2131493109), userId);
			}
			db.insert(name(T_ROLE), null, cv);
		}
	}

	/** Copies roles read from the table of schema 27 into the new role table. */
	public void saveMyRoleInfo(SQLiteDatabase db, List<GameRoseInfo> roles) {
		saveMyRoleInfo(db, roles, null);
	}

	/** The roles of the role table before schema 28, read by the same column names. */
	public ArrayList<GameRoseInfo> getMyRoleListAllFromOldTable(SQLiteDatabase db) {
		return list(db, T_ROLE_OLD, GameRoseInfo.class, ROLE, null, null, null, null);
	}

	public ArrayList<GameRoseInfo> getMyRoleList(String userId) {
		// Ordered by _id, which is insertion order.
		return list(T_ROLE, GameRoseInfo.class, ROLE, where(2131493109), args(userId), "_id");
	}

	public ArrayList<GameRoseInfo> getMyRoleListByGameid(String userId, String gameId) {
		return list(T_ROLE, GameRoseInfo.class, ROLE, where(2131493109, 2131493108), args(userId, gameId), "_id");
	}

	public GameRoseInfo getRoleBean(String roleId) {
		return first(T_ROLE, GameRoseInfo.class, ROLE, where(2131493111), args(roleId));
	}

	/** Whether the role is one of mine. */
	public boolean searchRoleIsMy(String roleId, String gameId) {
		return count(T_ROLE, where(2131493109, 2131493111, 2131493108), args(HttpUser.userId, roleId, gameId)) > 0;
	}

	public void deleteRoleInfo(SQLiteDatabase db, String userId) {
		db(db).delete(name(T_ROLE), where(2131493109), args(userId));
	}

	public void deleteMyRoleByUserId(String userId) {
		// A null db falls back to the current user's database.
		deleteRoleInfo(null, userId);
	}

	public void deleteMyRoleByRoleId(String roleId) {
		delete(T_ROLE, where(2131493111), args(roleId));
	}

	// ---------------------------------------------------------------- groups

	public void saveGroupInfo(GroupBean group) {
		saveGroup(db(), group);
	}

	public void saveGroupInfoList(List<GroupBean> groups) {
		SQLiteDatabase db = db();
		// The whole list goes in one transaction, so the upserts commit together.
		db.beginTransaction();
		try {
			for (GroupBean group : groups) {
				saveGroup(db, group);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void saveGroup(SQLiteDatabase db, GroupBean group) {
		ContentValues cv = values(group, GROUP);
		// A group without a name gets "" in the name column rather than no value.
		if (!cv.containsKey(name(2131493001))) {
			cv.put(name(2131493001), "");
		}
		// Keyed by group id; a null id binds as "".
		upsert(db, T_GROUP, cv, where(C_GROUP_ID), args(group.getGroupId()));
	}

	public GroupBean getGroupDetailInfo(String groupId) {
		return first(T_GROUP, GroupBean.class, GROUP, where(C_GROUP_ID), args(groupId));
	}

	/** The groups the user belongs to, with the user's role in each. */
	public List<GroupBean> getGroupListInfoByUserId(String userId) {
		List<GroupBean> groups = new ArrayList<GroupBean>();
		// The link table gives the group id, my role and my nickname; each group is then read from
		// the group table.
		Cursor c = db().query(name(T_GROUP_USER), new String[] { name(2131492867), name(2131492869), name(2131492868) },
				where(2131492871), args(userId), null, null, "id");
		try {
			while (c.moveToNext()) {
				GroupBean group = getGroupDetailInfo(c.getString(0));
				// A link without a stored group still yields a bean carrying only the group id.
				if (group == null) {
					group = new GroupBean();
					group.setGroupId(c.getString(0));
				}
				// The link's role and nickname override the group table's only when they are not
				// null.
				if (c.getString(1) != null) {
					group.setGroupUsershipType(c.getString(1));
				}
				if (c.getString(2) != null) {
					group.setMyNickName(c.getString(2));
				}
				groups.add(group);
			}
		} finally {
			c.close();
		}
		return groups;
	}

	public List<GroupBean> getSimpleGroupInfoListByUserId(String userId) {
		return getGroupListInfoByUserId(userId);
	}

	public void changeGroupInfoStatus(String groupId, String state) {
		update(T_GROUP, 2131493007, state, where(C_GROUP_ID), args(groupId));
	}

	public void updateGroupUserShipType(String groupId, String shipType) {
		update(T_GROUP, 2131492981, shipType, where(C_GROUP_ID), args(groupId));
	}

	/** The user's memberships: the groups stored and one link row each. */
	public void saveUserGroupList(SQLiteDatabase db, List<GroupBean> groups, String userId) {
		if (groups == null) {
			return;
		}
		db = db(db);
		// Not in a transaction here, so each upsert commits on its own unless the caller opened
		// one.
		for (GroupBean group : groups) {
			saveGroup(db, group);
			saveGroupUser(db, group, userId);
		}
	}

	public void saveUserGroupBean(GroupBean group, String userId) {
		SQLiteDatabase db = db();
		saveGroup(db, group);
		saveGroupUser(db, group, userId);
	}

	private void saveGroupUser(SQLiteDatabase db, GroupBean group, String userId) {
		ContentValues cv = new ContentValues();
		cv.put(name(2131492867), group.getGroupId());
		cv.put(name(2131492871), userId);
		cv.put(name(2131492869), group.getGroupUsershipType());
		cv.put(name(2131492868), group.getMyNickName());
		// Keyed by (group, user), so there is one link row per membership.
		upsert(db, T_GROUP_USER, cv, where(2131492867, 2131492871), args(group.getGroupId(), userId));
	}

	public void updateBetweenGroupUser(String groupId, String userId, String shipType) {
		update(T_GROUP_USER, 2131492869, shipType, where(2131492867, 2131492871), args(groupId, userId));
	}

	public void deleteBetweenGroupUser(String groupId, String userId) {
		delete(T_GROUP_USER, where(2131492867, 2131492871), args(groupId, userId));
	}

	public void deleteBetweenGroupUserByUserId(SQLiteDatabase db, String userId) {
		db(db).delete(name(T_GROUP_USER), where(2131492871), args(userId));
	}

	public void saveGroupAtUser(GroupMemberByAt user, String groupId) {
		ContentValues cv = values(user, GROUP_AT);
		// The group id goes in a column that GROUP_AT does not map.
		cv.put(name(2131493295), groupId);
		// GROUP_AT has no relation column, so the relation column is set to "".
		if (!cv.containsKey(name(C_SHIP_TYPE))) {
			cv.put(name(C_SHIP_TYPE), "");
		}
		db().insertWithOnConflict(name(T_GROUP_AT), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveGroupAtUserList(List<GroupMemberByAt> users, String groupId) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (GroupMemberByAt user : users) {
				// saveGroupAtUser calls db() itself. While the user does not change that returns
				// the same open database, so its inserts join this transaction.
				saveGroupAtUser(user, groupId);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<GroupMemberByAt> getGroupAtUserListByGroupId(String groupId) {
		return list(T_GROUP_AT, GroupMemberByAt.class, GROUP_AT, where(2131493295), args(groupId), null);
	}

	/** The name a member goes by in the group: the group nickname, else the nickname. */
	public List<String> getGroupUserNickName(String userId, String groupId) {
		List<String> names = new ArrayList<String>();
		Cursor c = db().query(name(T_GROUP_AT), new String[] { name(2131493306), name(C_USER_NICKNAME) },
				where(C_USER_ID, 2131493295), args(userId, groupId), null, null, null);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0) != null ? c.getString(0) : c.getString(1));
			}
		} finally {
			c.close();
		}
		return names;
	}

	public void saveGroupActive(List<GroupActive> list) {
		for (GroupActive active : list) {
			// One replace per item, each in its own statement outside a transaction.
			db().insertWithOnConflict(name(T_GROUP_ACTIVE), null, values(active, GROUP_ACTIVE),
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public GroupActive getGroupActive(String groupId) {
		return first(T_GROUP_ACTIVE, GroupActive.class, GROUP_ACTIVE, where(C_GROUP_ID), args(groupId));
	}

	/** Replaces the games played in the group. */
	public void insertGroupPlayingTable(String groupId, List<GroupPlayingModel> list) {
		SQLiteDatabase db = db();
		// The group's rows are deleted before the null check, so a null list leaves the group with
		// none.
		db.delete(name(T_GROUP_PLAYING), where(2131493016), args(groupId));
		if (list == null) {
			return;
		}
		for (GroupPlayingModel model : list) {
			ContentValues cv = values(model, GROUP_PLAYING);
			cv.put(name(2131493016), groupId);
			db.insert(name(T_GROUP_PLAYING), null, cv);
		}
	}

	public ArrayList<GroupPlayingModel> getGroupPlayingTable(String groupId) {
		return list(T_GROUP_PLAYING, GroupPlayingModel.class, GROUP_PLAYING, where(2131493016), args(groupId), "_id");
	}

	public List<GroupNotice> getGroupNoticeList() {
		// Newest first by mainId.
		return list(T_GROUP_NOTICE, GroupNotice.class, GROUP_NOTICE, null, null, "mainId desc");
	}

	public int getGroupNoticeCount() {
		return count(T_GROUP_NOTICE, null, null);
	}

	public void updateGroupNoticeCheckStatus(String userId, String msgType, String checkStatus,
			String groupId) {
		// Matched by user, notice type and group together.
		update(T_GROUP_NOTICE, 2131492978, checkStatus, where(2131492993, 2131492989, 2131492998),
				args(userId, msgType, groupId));
	}

	public void deleteGroupBoardByPacketId(String packetId) {
		delete(T_GROUP_NOTICE, where(C_MSG_ID), args(packetId));
	}

	public void deleteGroupNoticeMsg() {
		delete(T_GROUP_NOTICE, null, null);
		deleteLastTableGroupNoticMsg();
	}

	/** The group-notice row of the conversation list. */
	public void deleteLastTableGroupNoticMsg() {
		delete(T_LAST_MSG, where(C_MSG_WITH), args(Constants.MYGROUPNOTICETYPE));
	}

	// ---------------------------------------------------------------- teams

	public void saveTeamInfo(TeamBean team) {
		if (team == null) {
			return;
		}
		// Keyed by (roomId, gameid).
		upsert(db(), T_TEAM, values(team, TEAM), where(2131493171, 2131493148), args(team.getRoomId(), team.getGameid()));
	}

	public TeamBean searchTeamInfoByRoomId(String roomId, String gameId, String groupId) {
		TeamBean team = first(T_TEAM, TeamBean.class, TEAM, where(2131493171, 2131493148), args(roomId, gameId));
		// Falls back to the group id when no team matches the room and game.
		return team != null ? team : first(T_TEAM, TeamBean.class, TEAM, where(2131493180), args(groupId));
	}

	/** Replaces the members stored for the team's group. */
	public void saveTeamMemberList(List<TeamMemberBean> members, String groupId) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// The delete and the reinserts share one transaction, so a failure keeps the old
			// member list.
			db.delete(name(T_TEAM_USER), where(2131493180), args(groupId));
			for (TeamMemberBean member : members) {
				ContentValues cv = values(member, TEAM_MEMBER);
				cv.put(name(2131493180), groupId);
				// position is an object whose value is copied as text into the plain position
				// column. For example, a position with value "2" stores "2", and a null position
				// or value stores null.
				Object position = property(member, "position");
				Object value = position == null ? null : property(position, "value");
				cv.put(name(C_TEAM_POSITION), value == null ? null : String.valueOf(value));
				db.insert(name(T_TEAM_USER), null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<TeamMemberBean> getTeamMemberLists(String groupId) {
		return list(T_TEAM_USER, TeamMemberBean.class, TEAM_MEMBER, where(2131493180), args(groupId), "_id");
	}

	public TeamMemberBean getTeamMemberInfo(String groupId, String userId) {
		return first(T_TEAM_USER, TeamMemberBean.class, TEAM_MEMBER, where(2131493180, 2131493185), args(groupId, userId));
	}

	/** A new confirmation round: every member of the group ({"groupId":...}) is unconfirmed again. */
	public void initTeamUserConfirmationStatusByResult(String result) {
		// result must be JSON text with a groupId field.
		String groupId = JSON.parseObject(result).getString("groupId");
		update(T_TEAM_USER, 2131493184, "0", where(2131493180), args(groupId));
	}

	public void changeTeamInfoMsgCheckStatus(String groupId, String checkStatus) {
		update(T_TEAM, 2131493184, checkStatus, where(2131493180), args(groupId));
	}

	public List<TeamUser> getTeamNoticeLists(String groupId, String msgType) {
		// Newest first by _id.
		return list(T_TEAM_NOTICE, TeamUser.class, TEAM_NOTICE, where(2131493180, 2131493156),
				args(groupId, msgType), "_id desc");
	}

	/** A join request was accepted ("1") or refused ("2"). */
	public void changeRequestTeamCheckStatus(String roomId, String gameId, String userId, String checkStatus) {
		update(T_TEAM_NOTICE, 2131493184, checkStatus, where(2131493171, 2131493148, 2131493179),
				args(roomId, gameId, userId));
	}

	public int deleteTeamNoticeByPacketId(String packetId) {
		return delete(T_TEAM_NOTICE, where(C_MSG_ID), args(packetId));
	}

	/** A team the team helper pushed (a teamHelper message), kept once for the team assistant's list. */
	public void saveTeamPush(TeamBean team) {
		// A team pushed again for the same room and game updates its row rather than adding one.
		upsert(db(), T_TEAM_PUSH, values(team, TEAM_PUSH), where(2131493171, 2131493148),
				args(team.getRoomId(), team.getGameid()));
	}

	/** The newest pushed teams first, a page of maxSize. */
	public List<TeamBean> getTeamPushLists(String pageIndex, String maxSize) {
		// pageIndex counts from 0, so page 2 of size 10 gives "20,10". Text that is not a number
		// throws NumberFormatException.
		int size = Integer.parseInt(maxSize);
		return list(db(), T_TEAM_PUSH, TeamBean.class, TEAM_PUSH, null, null, "_id desc",
				Integer.parseInt(pageIndex) * size + "," + size);
	}

	public int updateTeamPushByRoomIdAndGameId(TeamBean team) {
		return db().update(name(T_TEAM_PUSH), values(team, TEAM_PUSH), where(2131493171, 2131493148),
				args(team.getRoomId(), team.getGameid()));
	}

	public void deleteTeamPushByRoomIdAndGameId(String roomId, String gameId) {
		delete(T_TEAM_PUSH, where(2131493171, 2131493148), args(roomId, gameId));
	}

	/** Pushed teams already dissolved. */
	public void deleteTimeOutTeamPush() {
		// Compares the stored dismissDate with the current time in milliseconds.
		delete(T_TEAM_PUSH, name(2131493149) + " < ?", args(System.currentTimeMillis()));
	}

	/** The team-helper conversation; with deleteAll the pushed teams too. */
	public void deleteTeamPushMsg(String withWho, String msgtype, boolean deleteAll) {
		// Deletes the conversation rows of that partner and type, and their messages.
		deleteMsgByUserNameAndMsgType(withWho, msgtype);
		if (deleteAll) {
			delete(T_TEAM_PUSH, null, null);
		}
	}

	// ---------------------------------------------------------------- team push preferences

	public void saveTeamPreference(List<PreferenceBean> list) {
		for (PreferenceBean bean : list) {
			saveOneTeamPreference(bean);
		}
	}

	public void saveOneTeamPreference(PreferenceBean bean) {
		ContentValues cv = values(bean, PREFERENCE);
		// The creator's game id and role id are copied into their own columns. The lookups, the
		// upsert key and deletePreferenceWhenRoleDelete match on these columns.
		Object creator = property(bean, "createTeamUser");
		if (creator != null) {
			Object gameId = property(creator, "gameid");
			Object roleId = property(creator, "characterId");
			cv.put(name(2131493191), gameId == null ? null : String.valueOf(gameId));
			cv.put(name(2131493189), roleId == null ? null : String.valueOf(roleId));
		}
		// Keyed by preference id plus game, so the same preference in two games gives two rows.
		upsert(db(), T_PREFERENCE, cv, where(2131493200, 2131493191),
				args(cv.getAsString(name(2131493200)), cv.getAsString(name(2131493191))));
	}

	public List<PreferenceBean> getPreferenceList() {
		return list(T_PREFERENCE, PreferenceBean.class, PREFERENCE, null, null, "_id");
	}

	public PreferenceBean getPreferenceBeanByIdAndGameId(String preferenceId, String gameId) {
		return first(T_PREFERENCE, PreferenceBean.class, PREFERENCE, where(2131493200, 2131493191),
				args(preferenceId, gameId));
	}

	public int getPreferenceListCount() {
		return count(T_PREFERENCE, null, null);
	}

	/** Preferences whose push is on. */
	public int getIsOpenPreferenceListCount() {
		return count(T_PREFERENCE, where(2131493204), args("1"));
	}

	public void updateTeamPreferenceOpenStatus(String gameId, String preferenceId, String isOpen) {
		update(T_PREFERENCE, 2131493204, isOpen, where(2131493191, 2131493200), args(gameId, preferenceId));
	}

	public void updateAllTeamPreferenceOpenStatus(String isOpen) {
		update(T_PREFERENCE, 2131493204, isOpen, null, null);
	}

	/** The teams pushed for the preference have been seen. */
	public void updatePreferenceInfoNotReadCount(String preferenceId, String gameId) {
		// Zeroes a count column that PREFERENCE does not map.
		update(T_PREFERENCE, 2131493190, "0", where(2131493200, 2131493191), args(preferenceId, gameId));
	}

	public void deleteTeamPreferenceByPreferenceId(String preferenceId, String gameId) {
		delete(T_PREFERENCE, where(2131493200, 2131493191), args(preferenceId, gameId));
	}

	public void deletePreferenceWhenRoleDelete(String roleId) {
		delete(T_PREFERENCE, where(2131493189), args(roleId));
	}

	public void deletePreference() {
		delete(T_PREFERENCE, null, null);
	}

	// ---------------------------------------------------------------- topics

	public void saveTopicData(List<TopicListBean> lists) {
		for (TopicListBean topics : lists) {
			// Groups without a topic list are skipped. When the group's gameid is set, it goes on
			// each of its topics.
			if (topics.getTopicList() == null) {
				continue;
			}
			for (TopicBean topic : topics.getTopicList()) {
				ContentValues cv = values(topic, TOPIC);
				if (topics.getGameid() != null) {
					cv.put(name(2131493259), topics.getGameid());
				}
				// Keyed by the topic id taken from the written values.
				upsert(db(), T_TOPIC, cv, where(2131493260), args(cv.getAsString(name(2131493260))));
			}
		}
	}

	public void saveOneTopicData(TopicBean topic) {
		ContentValues cv = values(topic, TOPIC);
		// Written without a game id.
		upsert(db(), T_TOPIC, cv, where(2131493260), args(cv.getAsString(name(2131493260))));
	}

	// ---------------------------------------------------------------- channels

	public void saveChannelInfo(ChannelInfo info) {
		db().insertWithOnConflict(name(T_CHANNEL), null, channelValues(info), SQLiteDatabase.CONFLICT_REPLACE);
	}

	private ContentValues channelValues(ChannelInfo info) {
		ContentValues cv = values(info, CHANNEL);
		// The channel id is copied into mainId, which the lookups and updates below match on.
		cv.put("mainId", cv.getAsString(name(2131492888)));
		return cv;
	}

	public ChannelInfo getChannelInfo(String chlId) {
		return first(T_CHANNEL, ChannelInfo.class, CHANNEL, "mainId = ?", args(chlId));
	}

	public void updateChannelInfoState(String chlId, String state) {
		update(T_CHANNEL, 2131492889, state, "mainId = ?", args(chlId));
	}

	public void updateChannelInfoSubscription(String chlId, String isSubscri) {
		update(T_CHANNEL, 2131492890, isSubscri, "mainId = ?", args(chlId));
	}

	/** Items pushed by subscribed channels, unread. */
	public void saveChannelInformationData(List<ChannelInformationInfo> list) {
		for (ChannelInformationInfo info : list) {
			ContentValues cv = values(info, CHANNEL_LIST);
			// Each item is stored unread with tag "0" and count 1;
			// getLastChannelInformationListByTag sums these counts per channel.
			cv.put(name(C_MSG_TAG), "0");
			cv.put(name(C_MSG_COUNT), 1);
			db().insert(name(T_CHANNEL_LIST), null, cv);
			// the subscribed channels' conversation, from which the message list opens SubscribeChannelListActivity
			saveOtherMsg(null, null, false, info.getId(), "sys00000200", info.getTitle(),
					String.valueOf(System.currentTimeMillis()), "false", "false", Constants.SUBSCRIBE_CHANNEL,
					info.getChlName(), null, "sys00000200", null, "1", null);
		}
	}

	/** The latest item of each channel with its unread count. */
	public ArrayList<InformationInfo> getLastChannelInformationListByTag(String msgTag) {
		// The subquery keeps the highest _id of each channel, that is its latest item, and the tag
		// filter then applies.
		ArrayList<InformationInfo> list = list(T_CHANNEL_LIST, InformationInfo.class, CHANNEL_LIST,
				"_id in (select max(_id) from " + name(T_CHANNEL_LIST) + " group by " + name(2131492888) + ") and "
						+ where(C_MSG_TAG), args(msgTag), "_id desc");
		for (InformationInfo info : list) {
			// Sums the counts of all rows of the channel, whatever their tag. For example, three
			// items saved by saveChannelInformationData give msgCount "3".
			info.setMsgCount(String.valueOf(sum(T_CHANNEL_LIST, C_MSG_COUNT, where(2131492888), args(info.getChlId()))));
		}
		return list;
	}

	public ArrayList<InformationInfo> selectInformationInfoListByChlId(String chlId, int start, int size) {
		return list(db(), T_CHANNEL_LIST, InformationInfo.class, CHANNEL_LIST, where(2131492888), args(chlId),
				"_id desc", start + "," + size);
	}

	public int getChannelInformationAllCount() {
		return count(T_CHANNEL_LIST, null, null);
	}

	public void deleteChannelInformationByChlId(String chlId) {
		delete(T_CHANNEL_LIST, where(2131492888), args(chlId));
	}

	// ---------------------------------------------------------------- chat rooms

	public void saveChatRoomDetailInfo(ChatRoomBean room) {
		ContentValues cv = values(room, ROOM);
		// Keyed by the chat room id taken from the written values.
		upsert(db(), T_ROOM, cv, where(2131492897), args(cv.getAsString(name(2131492897))));
	}

	public ChatRoomBean getChatRoomDetailInfo(String chatRoomId) {
		return first(T_ROOM, ChatRoomBean.class, ROOM, where(2131492897), args(chatRoomId));
	}

	/** The members of a chat room as seen by userId, replacing the former list. */
	public void saveChatRoomMemberList(List<ChatRoomMemberBean> members, String userId, String chatRoomId) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// The previous list for this user and room is dropped in the same transaction, so a
			// failure keeps it.
			db.delete(name(T_ROOM_MEMBER), where(2131492897, 2131492908), args(chatRoomId, userId));
			for (ChatRoomMemberBean member : members) {
				ContentValues cv = values(member, ROOM_MEMBER);
				cv.put(name(2131492897), chatRoomId);
				cv.put(name(2131492908), userId);
				db.insert(name(T_ROOM_MEMBER), null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<ChatRoomMemberBean> getChatRoomMemberList(String userId, String chatRoomId) {
		return list(T_ROOM_MEMBER, ChatRoomMemberBean.class, ROOM_MEMBER, where(2131492897, 2131492908),
				args(chatRoomId, userId), "_id");
	}

	// ---------------------------------------------------------------- pig

	public void savePigInfo(PigDetailBean pig, String realm) {
		ContentValues cv = values(pig, PIG);
		// The realm argument overrides the bean's own realm.
		cv.put(name(2131493094), realm);
		db().insertWithOnConflict(name(T_PIG), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public PigDetailBean searchPigInfoByRoleAndRealm(String characterName, String realm) {
		return first(T_PIG, PigDetailBean.class, PIG, where(2131493098, 2131493094), args(characterName, realm));
	}

	// ---------------------------------------------------------------- daily news

	/**
	 * A daily news message received: kept in the news table tagged "0" under its game (the
	 * payload's gameid, "1" when it names none, as the news screens read it), and the news
	 * conversation row of its sender brought up to date.
	 */
	public void saveDailyNews(MyMessage msg) {
		String gameId = null;
		try {
			// Any parse failure is caught, including a payload that is not JSON.
			gameId = JSON.parseObject(msg.getPayLoad()).getString("gameid");
		} catch (Exception e) {
			// no JSON payload
		}
		// The game id is carried in groupId so that MSG writes it into the game column. A payload
		// without gameid, for example, files under "1", while {"gameid":"3"} files under "3".
		msg.setGroupId(gameId == null || gameId.isEmpty() ? "1" : gameId);
		String with = partner(msg.getFrom(), msg.getToWho());
		ContentValues cv = messageValues(msg, MSG);
		cv.put(name(C_MSG_WITH), with);
		cv.put(name(C_MSG_TAG), "0");
		// The message id is also kept in a second column, which dailyNews reads first as
		// messageId.
		cv.put(name(2131493043), msg.getId());
		db().insert(name(T_DAILY_NEWS), null, cv);
		cv = messageValues(msg, LAST_MSG);
		cv.put(name(C_MSG_TAG), "1");
		// Every news message counts as unread, and its conversation row carries tag "1".
		saveLast(db(), cv, with, msg.getMsgtype(), true);
	}

	public ArrayList<DailyNewsInfo> getDailyNewsByTag(String msgTag) {
		return dailyNews(where(C_MSG_TAG), args(msgTag), null);
	}

	public ArrayList<DailyNewsInfo> selectNewsMsgByGameIdAndTitleTag(String gameId, String titleTag, int start,
			int size) {
		return dailyNews(where(C_NEWS_GAME, C_NEWS_TAG), args(gameId, titleTag), start + "," + size);
	}

	/** News items: the news carried in each row's payload, with the row's id, game and count. */
	private ArrayList<DailyNewsInfo> dailyNews(String where, String[] args, String limit) {
		ArrayList<DailyNewsInfo> list = new ArrayList<DailyNewsInfo>();
		// Newest first by mainId.
		Cursor c = db().query(name(T_DAILY_NEWS), null, where, args, null, null, "mainId desc", limit);
		try {
			while (c.moveToNext()) {
				String payLoad = c.getString(c.getColumnIndex(name(C_MSG_PAYLOAD)));
				JSONObject o = null;
				try {
					o = JSON.parseObject(payLoad);
				} catch (Exception e) {
					// not JSON: only the row's own fields are known
				}
				if (o == null) {
					o = new JSONObject();
				}
				// Row values override payload fields of the same name, except time, which the
				// payload keeps when it has one.
				o.put("payLoad", payLoad);
				String messageId = c.getString(c.getColumnIndex(name(2131493043)));
				o.put("messageId", messageId != null ? messageId : c.getString(c.getColumnIndex(name(C_MSG_ID))));
				o.put("gameid", c.getString(c.getColumnIndex(name(C_NEWS_GAME))));
				o.put("msgCount", c.getString(c.getColumnIndex(name(C_MSG_COUNT))));
				if (!o.containsKey("time")) {
					o.put("time", c.getString(c.getColumnIndex(name(C_MSG_TIME))));
				}
				// toJavaObject maps the merged fields onto DailyNewsInfo.
				list.add(o.toJavaObject(DailyNewsInfo.class));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public int getDailyNewsMsgAllCount() {
		return count(T_DAILY_NEWS, null, null);
	}

	public void deleteDailyNewsByGameId(String gameId) {
		delete(T_DAILY_NEWS, where(C_NEWS_GAME), args(gameId));
	}

	/** The daily-news conversation with all its news. */
	public void deleteAllDailyNews(String withWho, String msgtype) {
		// Every news row goes, whatever its game.
		delete(T_DAILY_NEWS, null, null);
		deleteMsgByUserNameAndMsgType(withWho, msgtype);
	}

	// ---------------------------------------------------------------- work kept while offline

	/** A comment or like made offline, sent when the network is back. */
	public void SaveOffLinePingLunMsg(String messageId, String msg, String destUserId, String destCommentId,
			String userId, String type, String status) {
		ContentValues cv = new ContentValues();
		cv.put(name(2131493436), messageId);
		cv.put(name(2131493437), msg);
		cv.put(name(2131493358), destUserId);
		cv.put(name(2131493357), destCommentId);
		cv.put(name(2131493506), userId);
		cv.put(name(2131493438), type);
		cv.put(name(2131493500), status);
		// One row per call; getOffLinePingLunMsg returns the rows in key order for sending.
		db().insert(name(T_OFFLINE_PL), null, cv);
	}

	public ArrayList<OffLineMsg> getOffLinePingLunMsg() {
		// Ordered by the key column, oldest first.
		return list(T_OFFLINE_PL, OffLineMsg.class, OFFLINE_PL, null, null, name(C_OFFLINE_KEY));
	}

	public void DeleteOffLinePingLunMsg(String id) {
		delete(T_OFFLINE_PL, where(C_OFFLINE_KEY), args(id));
	}

	public void saveChannelOffLineComment(String toUserId, String body, String contentId) {
		ContentValues cv = new ContentValues();
		cv.put(name(2131492896), toUserId);
		cv.put(name(2131492893), body);
		cv.put(name(2131492894), contentId);
		db().insert(name(T_CHANNEL_OFFLINE), null, cv);
	}

	/** Each row as id, toUserId, body and contentId. */
	public List<Map<String, String>> getChannelOffLineComment() {
		// Column ids are paired with map keys, as in the bean maps.
		return maps(T_CHANNEL_OFFLINE, C_OFFLINE_KEY, "id", 2131492896, "toUserId", 2131492893, "body",
				2131492894, "contentId");
	}

	public void deleteChannelOffLineCommentById(String id) {
		delete(T_CHANNEL_OFFLINE, where(C_OFFLINE_KEY), args(id));
	}

	public void saveMagicGirlOffLineZan(String magicGirlId, String gameId) {
		ContentValues cv = new ContentValues();
		cv.put(name(2131493030), magicGirlId);
		cv.put(name(2131493029), gameId);
		db().insert(name(T_MAGIC_OFFLINE), null, cv);
	}

	/** Each row as id, magicGirlId and gameid. */
	public List<Map<String, String>> getMagicGirlOffLineZan() {
		return maps(T_MAGIC_OFFLINE, C_OFFLINE_KEY, "id", 2131493030, "magicGirlId", 2131493029, "gameid");
	}

	public void deleteMagicGirlOffLineZanByMagicGirlId(String magicGirlId) {
		delete(T_MAGIC_OFFLINE, where(2131493030), args(magicGirlId));
	}

	private List<Map<String, String>> maps(int table, Object... map) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Ordered by C_OFFLINE_KEY, so any table read through maps() must have that column.
		Cursor c = db().query(name(table), null, null, null, null, null, name(C_OFFLINE_KEY));
		try {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				// Each pair gives the column's text under its key; a null column gives a null
				// value.
				for (int i = 0; i < map.length; i += 2) {
					row.put((String) map[i + 1], c.getString(c.getColumnIndex(name((Integer) map[i]))));
				}
				list.add(row);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- schema upgrades

	/** Version 5: the conversation list starts with the latest message of each conversation. */
	public void moveToNewTable(SQLiteDatabase db) {
		String cols = messageColumns();
		// For each (with, type) pair, copies the row with the highest mainId, the latest inserted,
		// into the conversation table.
		db.execSQL("insert into " + name(T_LAST_MSG) + " (" + cols + ") select " + cols + " from " + name(T_MSG)
				+ " where mainId in (select max(mainId) from " + name(T_MSG) + " group by " + name(C_MSG_WITH)
				+ ", " + name(C_MSG_TYPE) + ")");
	}

	/** Version 7: daily news move out of the message table into their own. */
	public void moveDailyNewsToNewTable(SQLiteDatabase db) {
		String cols = messageColumns();
		// The copy runs before the delete, since the delete removes the only copy.
		db.execSQL("insert into " + name(T_DAILY_NEWS) + " (" + cols + ") select " + cols + " from " + name(T_MSG)
				+ " where " + name(C_MSG_TYPE) + " = ?", new Object[] { Constants.DAILY_NEWS });
		db.execSQL("delete from " + name(T_MSG) + " where " + name(C_MSG_TYPE) + " = ?",
				new Object[] { Constants.DAILY_NEWS });
	}

	/** The columns every message table has had since version 1. */
	private String messageColumns() {
		// The same list names both the target columns and the source columns, so both tables must
		// have every one of them.
		int[] ids = { C_MSG_ID, C_MSG_FROM, C_MSG_WITH, 2131493055, 2131493052, 2131493054, C_MSG_TIME,
				C_MSG_SEND, C_MSG_READ, C_MSG_TYPE, C_MSG_PAYLOAD, 2131493048, 2131493046, 2131493067,
				2131493061, 2131493057, 2131493063, C_MSG_STATUS, 2131493058, 2131493060 };
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : ", ").append(name(id));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- plumbing

	private SQLiteDatabase db(SQLiteDatabase db) {
		// A caller's database is used as given.
		return db != null ? db : getHelper().getWritableDatabase();
	}

	private SQLiteDatabase db() {
		return getHelper().getWritableDatabase();
	}

	private String name(int id) {
		// Resources.getString throws Resources.NotFoundException for an id with no string.
		return context.getString(id);
	}

	/** "col1 = ? and col2 = ?" for the given column ids. */
	private String where(int... cols) {
		// For example, where(a, b) gives "a = ? and b = ?"; with no ids it returns "".
		StringBuilder sb = new StringBuilder();
		for (int col : cols) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append(name(col)).append(" = ?");
		}
		return sb.toString();
	}

	private static String[] args(Object... values) {
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// null becomes "", so no argument is null and a null id matches only stored empty
			// text.
			a[i] = values[i] == null ? "" : String.valueOf(values[i]);
		}
		return a;
	}

	private static Object[] join(Object[] map, Object... more) {
		// Extends a map with more pairs while the class is being initialised.
		Object[] all = new Object[map.length + more.length];
		System.arraycopy(map, 0, all, 0, map.length);
		System.arraycopy(more, 0, all, map.length, more.length);
		return all;
	}

	private static Object property(Object bean, String name) {
		// Tries getX() and then isX(); for example, "shiptype" looks for getShiptype, then
		// isShiptype.
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method m = bean.getClass().getMethod(prefix + cap);
				// Any failure, such as no public method of that name, yields null through the
				// empty catch.
				return m.invoke(bean);
			} catch (Exception e) {
				// try the next accessor form
			}
		}
		return null;
	}

	/** The bean's mapped properties as column values; absent properties are left out. */
	private ContentValues values(Object bean, Object[] map) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < map.length; i += 2) {
			String prop = (String) map[i + 1];
			boolean json = prop.startsWith("*");
			Object value = null;
			// For "a|b", the first property that is not null wins.
			for (String p : (json ? prop.substring(1) : prop).split("\\|")) {
				value = property(bean, p);
				if (value != null) {
					break;
				}
			}
			// Enums are stored by name unless the property is kept as JSON.
			if (value instanceof Enum && !json) {
				value = ((Enum<?>) value).name();
			}
			if (value != null) {
				// Strings, numbers and booleans go in as text, and any other object, or a "*"
				// property, as JSON text. For example, Boolean true becomes "true" and a list
				// becomes a JSON array.
				cv.put(name((Integer) map[i]), json || !(value instanceof String || value instanceof Number
						|| value instanceof Boolean) ? JSON.toJSONString(value) : String.valueOf(value));
			}
		}
		return cv;
	}

	private <T> T bean(Cursor c, Class<T> cls, Object[] map) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < map.length; i += 2) {
			int idx = c.getColumnIndex(name((Integer) map[i]));
			// Columns missing from the table, or null in the row, are skipped, so the bean keeps
			// its defaults.
			if (idx < 0 || c.isNull(idx)) {
				continue;
			}
			String prop = (String) map[i + 1];
			String value = c.getString(idx);
			boolean json = prop.startsWith("*");
			for (String p : (json ? prop.substring(1) : prop).split("\\|")) {
				try {
					// "*" columns are parsed back into JSON values; text that does not parse is
					// kept as a plain string.
					o.put(p, json ? JSON.parse(value) : value);
				} catch (Exception e) {
					o.put(p, value);
				}
			}
		}
		// fastjson converts the gathered values to the bean's field types.
		return o.toJavaObject(cls);
	}

	private <T> ArrayList<T> list(SQLiteDatabase db, int table, Class<T> cls, Object[] map,
			String where, String[] args, String order, String limit) {
		ArrayList<T> list = new ArrayList<T>();
		// Every column is selected so that bean() can pick columns by name.
		Cursor c = db.query(name(table), null, where, args, null, null, order, limit);
		try {
			while (c.moveToNext()) {
				list.add(bean(c, cls, map));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private <T> ArrayList<T> list(int table, Class<T> cls, Object[] map, String where, String[] args,
			String order) {
		return list(db(), table, cls, map, where, args, order, null);
	}

	private <T> T first(int table, Class<T> cls, Object[] map, String where, String[] args) {
		// Limit "1" returns the first matching row, or null when none matches.
		List<T> l = list(db(), table, cls, map, where, args, null, "1");
		return l.isEmpty() ? null : l.get(0);
	}

	private int count(int table, String where, String[] args) {
		return count(db(), table, where, args);
	}

	private int count(SQLiteDatabase db, int table, String where, String[] args) {
		Cursor c = db.query(name(table), new String[] { "count(*)" }, where, args, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private List<String> strings(int table, int col, String where, String[] args, String order) {
		List<String> l = new ArrayList<String>();
		Cursor c = db().query(name(table), new String[] { name(col) }, where, args, null, null, order);
		try {
			while (c.moveToNext()) {
				l.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return l;
	}

	/** Updates the row matching where, or inserts cv when none matches. */
	private long upsert(SQLiteDatabase db, int table, ContentValues cv, String where, String[] args) {
		// Updates first and inserts when no row matched. The result is the number of rows updated
		// or the new rowid, and insert returns -1 when it fails.
		int n = db.update(name(table), cv, where, args);
		if (n > 0) {
			return n;
		}
		return db.insert(name(table), null, cv);
	}

	private int update(int table, int col, Object value, String where, String[] args) {
		ContentValues cv = new ContentValues();
		// Values are stored as text, so a status of 3 is written as "3".
		cv.put(name(col), value == null ? null : String.valueOf(value));
		return db().update(name(table), cv, where, args);
	}

	private int delete(int table, String where, String[] args) {
		return db().delete(name(table), where, args);
	}
}
