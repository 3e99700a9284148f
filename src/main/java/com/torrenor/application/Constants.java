/*
 * Collects the app's shared string values in one class of static fields, grouped by the comments
 * between them: request and JSON parameter names, message and notification type tags, numeric
 * request codes held as strings, Intent extra names, cache keys, and local message-setting names,
 * plus a storage path and two display-size slots. No methods exist, so the only logic is field
 * initialization, which runs top to bottom the first time the class is touched. That order is why
 * SDCARDPATH already holds its value when SD is built from it. Every field is public and static,
 * and SD alone is final, so any other field can be reassigned at runtime and every later reader
 * sees the new value.
 */
package com.torrenor.application;

import android.os.Environment;

import java.io.File;

/**
 * Declares only static fields and no constructor, so Java supplies a public no-argument one; an
 * instance would carry no state of its own. Because the fields are not final, none is a
 * compile-time constant. None can serve as a case label in a switch on strings, and javac does not
 * inline them, so each read fetches the current value. The first read of any field, even a plain
 * key like ENTITY, triggers class initialization and therefore the Environment call below.
 */
public class Constants {
    /**
     * APK版本号
     */
    public static String SOFTWARE_VERSION = "1.0.0";
    // 缓存数据
    public static String SDCARDPATH = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * Built once during class initialization by string concatenation. For example, if
     * getExternalStorageDirectory returns /sdcard, SDCARDPATH becomes "/sdcard/" (File.separator
     * is "/" on Android) and SD becomes "/sdcard/GameChating/fileCache/". Being final, SD keeps
     * that result even if SDCARDPATH is reassigned later. It still depends on a method call, so it
     * is not a compile-time constant. The trailing slash lets a file name be appended directly.
     * Nothing here creates the directory.
     */
    public static final String SD = SDCARDPATH + "GameChating/fileCache/";

    /**
     * Starts at 0 and stays 0 until some code assigns it. Integer division by it while still 0
     * throws ArithmeticException, so any ratio computed from it depends on that assignment
     * happening first.
     */
    public static int DISPLAYWIDTH = 0;
    /**
     * Set independently of DISPLAYWIDTH, so one can already be non-zero while the other is still
     * 0. A reader that checks only one of them cannot assume the other has been filled.
     */
    public static int DISPLAYHEIGHT = 0;


    //普通http请求
    public static String SUCCESS = "errorcode";// 回调是否成功
    /**
     * The key is the lowercase word "entity". String.equals and JSON key lookups are
     * case-sensitive, so "Entity" or "ENTITY" would not match it.
     */
    public static String ENTITY = "entity";
    /**
     * The value is all lowercase ("gameids"), while nearby keys such as GAMEUSERSHIPIDS use
     * camelCase ("gameUsershipIds"). Casing varies across this class, so each key's exact spelling
     * has to be copied rather than inferred from its neighbours.
     */
    public static String GAMEIDS = "gameids";
    /**
     * No other field in this class holds "value", so a match on this string cannot be confused
     * with any other key defined here.
     */
    public static String VALUE = "value";
    /**
     * "team" is a prefix of both TEAMCHAT ("teamchat") and TEAMPOSITION ("teamPosition"). A
     * startsWith or contains test on it would also accept those two, so only an exact equals picks
     * out this key alone.
     */
    public static String TEAM = "team";
    /**
     * The camelCase "teamPosition" is a different string from SELECT_TEAM_POSITION_MSG
     * ("selectTeamPosition"). One is not a substitute for the other even though both names mention
     * team position.
     */
    public static String TEAMPOSITION = "teamPosition";
    /**
     * Shares the "groupAt" prefix with GROUPATALL, and the two differ only in their last word
     * ("User" versus "All"). Code that branches on them must compare the whole string.
     */
    public static String GROUPATUSER = "groupAtUser";
    /**
     * Differs from GROUPATUSER only after the shared "groupAt" prefix. For example,
     * "groupAtAll".startsWith("groupAt") and "groupAtUser".startsWith("groupAt") are both true, so
     * a prefix test cannot tell the two apart.
     */
    public static String GROUPATALL = "groupAtAll";
    //群归属服，组织
    public static String GAMEREALM = "gamerealm";
    /**
     * Sits under the same heading as GAMEREALM but is camelCase ("organizationName"), while
     * GAMEREALM is all lowercase ("gamerealm"). The two keys follow different casing, so neither
     * spelling can be derived from the other.
     */
    public static String ORGANIZATIONNAME = "organizationName";
    // 玩家人宠属性ID
    public static String CHARACTERID = "characterid";
    /**
     * "titleShipId" is a separate key from TITLEID ("titleid"). The extra "Ship" and the casing
     * mean a lookup under one never returns data stored under the other.
     */
    public static String TITLESHIPID = "titleShipId";
    //请求成就的玩家人宠属性ID
    public static String GAMEUSERSHIPIDS = "gameUsershipIds";
    /**
     * Differs from CHARACTERID ("characterid") only by the capital I. String.equals and JSON keys
     * are case-sensitive, so they are two distinct keys. Comparing with equalsIgnoreCase would
     * merge them.
     */
    public static String CHARACTERIDBIG = "characterId";
    // 页面Index标记
    public static String PAGE_INDEX = "pageIndex";
    /**
     * Listed among the paging keys with PAGE_INDEX and MAXRESULT. The field holds only the
     * parameter name ("firstResult"); no paging number is computed anywhere in this class.
     */
    public static String FIRSTRESULT = "firstResult";
    /**
     * The camelCase value "topicIndexId" ends in "Id" with a capital I, unlike CHARACTERID's
     * lowercase "id". Spelling it the other way produces a different key.
     */
    public static String TOPICINDEXID = "topicIndexId";
    /**
     * "dynamicTopicId" shares its "TopicId" ending with "topicIndexId" but is a separate string. A
     * suffix match on "TopicId" would accept both.
     */
    public static String DYNAMICTOPICID = "dynamicTopicId";
    /**
     * The short camelCase value "taskId" is held by no other field here, so a match on it is
     * unambiguous within this class.
     */
    public static String TASKID = "taskId";
    // 读取每页数量
    public static String MAXRESULT = "maxResult";
    /**
     * "maxSize" and MAXRESULT's "maxResult" are two different size-style keys. A value read under
     * one is not found under the other.
     */
    public static String MAX_SIZE = "maxSize";
    // 玩家人宠属性服务器编号
    public static String SERVERREALM = "realm";
    // 玩家人宠gid
    public static String GID = "gid";
    /**
     * Despite the SERVER prefix in the field name, the string it carries is "classid". That
     * differs from SERVERREALM ("realm") and GAMEREALM ("gamerealm").
     */
    public static String SERVERCLASSID = "classid";
    // 玩家人宠昵称
    public static String CHARACTERNAME = "charactername";
    /**
     * Differs from CHARACTERNAME ("charactername") only in the capital N. Case-sensitive lookups
     * keep them apart, the same way CHARACTERID and CHARACTERIDBIG stay distinct.
     */
    public static String CHARACTERNAMEBIG = "characterName";
    /**
     * Adds a "my" prefix to the camelCase "characterName".
     * "myCharacterName".contains("characterName") is false because of the capital C, but
     * equalsIgnoreCase-based checks would still treat the two as different strings.
     */
    public static String MYCHARACTERNAME = "myCharacterName";
    // 手机号码
    public static String PHONENUM = "phoneNum";
    /**
     * Holds the lowercase string "xcode", placed beside the phone-number key. No other field in
     * this class shares that value.
     */
    public static String XCODE = "xcode";
    /**
     * The string sent is just "remark"; the JSON and USER parts of the field name are not part of
     * the value.
     */
    public static String REMARK_JSON_KEY_USER = "remark";
    // 称号ID
    public static String TITLEID = "titleid";
    //游客登录
    public static String MOYOU_LOGIN_TYPE = "moyou_login";
    /**
     * Although the field name ends in TYPE, the value "myGroupNotice" has no "Type" suffix, unlike
     * keys such as GROUP_ACTIVE_TYPE ("groupActiveType"). No suffix can be assumed from the field
     * name.
     */
    public static String MYGROUPNOTICETYPE = "myGroupNotice";
    // 聊天数据同步
    public static String SAYHELLO = "sayHello";
    /**
     * Like GROUPCHAT, TEAMCHAT and CHATROOM, the value is one lowercase word with no separator. A
     * camelCase "normalChat" would therefore not match it.
     */
    public static String NORMALCHAT = "normalchat";
    /**
     * "groupchat" is all lowercase. GROUPMSGNUMBERTYPE and the group notice tags use camelCase, so
     * "groupChat" would be a different string.
     */
    public static String GROUPCHAT = "groupchat";
    /**
     * The PIG prefix exists only in the field name. The value is the shorter "eventMsg", and any
     * comparison has to use that exact string.
     */
    public static String PIG_EVENT_MSG = "eventMsg";//猪的状态改变事件
    /**
     * The value capitalizes the M in "TeamMate", while PIG_TEAM_MATE_COUNT_TYPE holds
     * "pigTeammateCountType" with a lowercase m. The two spellings are not interchangeable in
     * case-sensitive comparisons.
     */
    public static String PIG_TEAMMATE_CURRENT_MATCH = "pigTeamMateCurrentMatch";//搬砖队友当前对局

    /**
     * The value begins with "new" ("newGroupMsgNumber"), which the field name does not show. Code
     * that builds or checks the string from the name alone would miss that prefix.
     */
    public static String GROUPMSGNUMBERTYPE = "newGroupMsgNumber";
    /**
     * "teamchat" starts with TEAM's value "team", so only an exact equals separates the two tags.
     */
    public static String TEAMCHAT = "teamchat";
    /**
     * The value is the plain word "system". No other field here holds it, though it is generic
     * enough that exact matching is the only thing keeping it distinct.
     */
    public static String SYSTEM = "system";
    /**
     * The camelCase value "deletePerson" is unique in this class.
     */
    public static String DELETE_PERSON = "deletePerson";
    /**
     * "character" is a prefix of CHARACTERID ("characterid") and CHARACTERNAME ("charactername").
     * A startsWith check on this value would also accept those keys.
     */
    public static String CHARACTER = "character";
    /**
     * PERSON_CENTER_BROADCAST_TYPE_TITLE holds the same string "title". An equals comparison
     * against one field is also true for the other, so a value alone cannot show which of the two
     * was meant.
     */
    public static String TITLE = "title";
    /**
     * "dailynews" is one lowercase word. SUBSCRIBE_CHANNEL below follows the same style
     * ("subscribechannel").
     */
    public static String DAILY_NEWS = "dailynews";
    /**
     * 每日精选频道
     */
    public static String SUBSCRIBE_CHANNEL = "subscribechannel";

    /**
     * The value "pveScore" capitalizes only the S. "pvescore" or "PveScore" would not match.
     */
    public static String PVESCORE = "pveScore";

    /**
     * One lowercase word with no separator, matching the style of MY_DYNAMIC_MSG and
     * FRIEND_DYNAMIC_MSG just below.
     */
    public static String RECOMMEND_FRIEND = "recommendfriend";
    /**
     * MY_DYNAMIC_MSG_ID has a similar name but holds an unrelated string ("sys00000007"). The two
     * fields are not interchangeable.
     */
    public static String MY_DYNAMIC_MSG = "mydynamicmsg";
    /**
     * "frienddynamicmsg" differs from MY_DYNAMIC_MSG ("mydynamicmsg") only in its first word. Both
     * share the "dynamicmsg" ending, so a suffix check cannot tell them apart.
     */
    public static String FRIEND_DYNAMIC_MSG = "frienddynamicmsg";
    // 朋友圈话题分类
    public static String TOPIC_TYPE = "topicType";
    // 热门资讯
    public static String HOT_INFOMATION_TYPE = "hotInformationType";
    // 群活跃度
    public static String GROUP_ACTIVE_TYPE = "groupActiveType";
    // 搬砖队友数量变更
    public static String PIG_TEAM_MATE_COUNT_TYPE = "pigTeammateCountType";
    // 最近访问
    public static String PERSON_VISIT_COUNT_TYPE = "personVisitCountType";
    // 最近时讯 和 活跃用户
    public static String LATEST_TEAM_INFO_TYPE = "latestTeamInfoType";
    // 最新打卡
    public static String LATEST_PUNCH_INFO_TYPE = "latestPunchInfoType";

    /**
     * Follows the camelCase "...Type" pattern of the keys above it ("channelBannerType"). It
     * shares the "channel" prefix with CHANNEL_LIST_TYPE.
     */
    public static String CHANNEL_BANNER_TYPE = "channelBannerType";
    /**
     * "channelListType" and "channelBannerType" share both their "channel" start and their "Type"
     * end. Only the middle word separates them.
     */
    public static String CHANNEL_LIST_TYPE = "channelListType";
    /**
     * "personalInfoType" is distinct from PERSON_VISIT_COUNT_TYPE ("personVisitCountType"). The
     * difference between "personal" and "person" makes them separate strings.
     */
    public static String PERSONAL_INFO_TYPE = "personalInfoType";
    /**
     * "activeInfoType" shares only the "active" word with GROUP_ACTIVE_TYPE ("groupActiveType").
     * Neither string is a prefix of the other.
     */
    public static String ACTIVE_INFO_TYPE = "activeInfoType";
    /**
     * 跟我有关的动态通知
     */
    public static String WORLD_MESSAGE_ABOUT_ME = "worldmessageaboutme";
    // 群系统通知
    // 加群申请
    public static String JOINGROUPAPPLICATION_MSG = "joinGroupApplication";
    // 群公告
    public static String GROUPBILLBOARD_MSG = "groupBillboard";
    // 申请进群审核中
    public static String GROUPAPPLICATIONUNDERREVIEW_MSG = "groupApplicationUnderReview";
    // 申请进群被拒绝
    public static String GROUPAPPLICATIONREJECT_MSG = "groupApplicationReject";
    // 申请进群被同意
    public static String GROUPAPPLICATIONACCEPT_MSG = "groupApplicationAccept";
    // 加群申请被管理员同意通知
    public static String JOINGROUPAPPLICATIONACCEPT_MSG = "joinGroupApplicationAccept";
    // 加群申请被管理员拒绝通知
    public static String JOINGROUPAPPLICATIONREJECT_MSG = "joinGroupApplicationReject";
    // 群升级通知
    public static String GROUPLEVELUP_MSG = "groupLevelUp";
    // 好友加入群组
    public static String FRIENDJOINGROUP_MSG = "friendJoinGroup";
    // 群解散通知
    public static String DISBANDGROUP_MSG = "disbandGroup";
    // 群系统加群提示
    public static String InGroupSystemMsgJoinGroup_MSG = "inGroupSystemMsgJoinGroup";
    // 群系统退群提示
    public static String InGroupSystemMsgQuitGroup_MSG = "inGroupSystemMsgQuitGroup";
    // 群动态设置变更消息
    public static String GROUPDYNAMICMSGCHANGE_MSG = "groupDynamicMsgChange";
    // 群成员变更群管理员
    public static String GROUPUSERSHIPTYPECHANGE_MSG = "groupUsershipTypeChange";
    // 群内被踢通知
    public static String KICKOFFGROUP_MSG = "kickOffGroup";
    // 群推荐消息通知
    public static String GROUPRECOMMEND_MSG = "groupRecommend";
    // 加群申请状态更新通知
    public static String GROUPAPPLICATIONSTATECHANGE_MSG = "joinGroupApplicationStateChange";
    // 组队选定位置通知
    public static String SELECT_TEAM_POSITION_MSG = "selectTeamPosition";
    // 队长邀请玩家入队确认通知
    public static String TEAMMEMBERCHANGE_MSG = "teamMemberChange";
    // 请求加入队伍通知
    public static String REQUESTJOINTEAM_MSG = "requestJoinTeam";
    // 解散队伍通知
    public static String DISBANDTEAM_MSG = "disbandTeam";
    // 准备确认通知
    public static String STARTTEAMPREPAREDCONFIRM_MSG = "startTeamPreparedConfirm";
    // 队员调整准备阶段用户通知
    public static String TEAMPREPAREDUSERSELECT_MSG = "teamPreparedUserSelect";
    // 队长确认正式参加排位通知
    public static String TEAMPREPAREDUSERSELECT_OK_MSG = "teamPreparedUserSelectOk";
    // 队长确认取消排位通知
    public static String TEAMPREPAREDUSERSELECT_CANCEL_MSG = "teamPreparedUserSelectCancel";
    // 确认排位结果通知
    public static String TEAMPREPAREDCONFIRMRESULT_MSG = "teamPreparedConfirmResult";
    // 确认排位结果成功通知
    public static String TEAMPREPAREDCONFIRMRESULTSUCCESS_MSG = "teamPreparedConfirmResultSuccess";
    // 确认排位结果失败通知
    public static String TEAMPREPAREDCONFIRMRESULTFAIL_MSG = "teamPreparedConfirmResultFail";
    // 组队助手通知
    public static String TEAMHELPER_MSG = "teamHelper";
    // 频道推送消息
    public static String CHANNEL_MSG = "channelMsg";
    // 组队接单推荐
    public static String TEAMRECOMMEND_TYPE = "teamRecommend";

    // 群聊邀请入群
    public static String TEAMINVITE_MSG = "teamInvite";
    // 聊天团聊天
    public static String CHATROOM = "chatroom";
    // 用户加入聊天团
    public static String JOINCHATROOM = "joinChatRoom";
    // 聊天团用户上/下线通知
    public static String CHATROOMONLINESTATECHANGE = "chatRoomOnlineStateChange";
    // 用户退出聊天团
    public static String QUITCHATROOM = "quitChatRoom";
    // 主动踢出聊天团
    public static String KICKFROMCHATROOM = "kickFromChatRoom";
    // 用户成为管理员
    public static String CHATROOMUSERSHIPTYPECHANGE = "chatRoomUsershipTypeChange";
    // 邀请对方组队通知
    public static String TEAMINVITEINCHATROOM = "teamInviteInChatRoom";
    // 开始小游戏通知
    public static String STARTMINIGAME = "startMiniGame";
    // 小游戏按钮点击事件处理通知
    public static String PLAYMINIGAMEROLL = "playMiniGameRoll";
    // 关闭小游戏通知
    public static String CLOSEMINIGAME = "closeMiniGame";
    // 小游戏结算
    public static String MINIGAMERESULT = "miniGameResult";

    /**
     * The camelCase "confuciusAboutMe" differs in style from WORLD_MESSAGE_ABOUT_ME, which is all
     * lowercase ("worldmessageaboutme"). The two about-me tags are separate strings.
     */
    public static String CONFUCIUSABOUTME = "confuciusAboutMe";

    // 群聊邀请兵入列
    public static String TEAMINVITEINGROUP_MSG = "teamInviteInGroup";

    // 小队请求入队通知（队员）
    public static String REQUESTJOINTEAM_TYPE = "requestJoinTeamType";
    // 小队成员变更通知（队员）
    public static String TEAMMEMBERCHANGE_ADD_TYPE = "teamAddType";
    // 小队成员变更通知（队员）
    public static String TEAMMEMBERCHANGE_QUIT_TYPE = "teamQuitType";
    // 小队成员变更通知（队员）
    public static String TEAMMEMBERCHANGE_KICK_TYPE = "teamKickType";
    // 小队成员变更通知（队长，同意用户加入）
    public static String TEAMMEMBERCHANGE_CLAIMADD_TYPE = "teamClaimAddType";
    // 小队成员变更通知（队长，踢出队友）
    public static String TEAMMEMBERCHANGE_CLAIMKICK_TYPE = "teamClaimKickType";
    // 有人扫码登入了
    public static String HINT_MSG_TYPE = "hintMsgType";

    /**
     * An identifier string rather than a type tag: eleven characters, "sys" followed by eight
     * digits. Because it is a String, its leading zeros are part of the value, so "sys7" or
     * "sys0000007" would not equal it.
     */
    public static String MY_DYNAMIC_MSG_ID = "sys00000007";
    /**
     * Has the same eleven-character shape as MY_DYNAMIC_MSG_ID: a "sys" prefix plus eight digits.
     * Only the digits tell the two apart, so both must be compared in full.
     */
    public static String GROUP_ANN_LAST_ID = "sys10000001";

    // 苹果登录状态信息
    public static String MSG_STATUS = "msgStatus";
    // 退出登录
    public static String REQUEST_LOGOUT_CODE = "102";
    // 修改个人信息
    public static String REQUEST_MODIFY_USER_CODE = "104";
    // 验证旧手机号码
    public static String REQUEST_CHECK_USER_CODE = "105";
    // 查询个人信息
    public static String REQUEST_GET_USER_CODE = "106";
    // 更新个人地理位置信息
    public static String REQUEST_UPDATE_USER_LOCATION_CODE = "108";
    // 根据角色添加找好友（邀请）
    public static String REQUEST_ADD_FRIEND_CODE = "109";
    // 删除好友
    public static String REQUEST_DELETE_FRIEND_CODE = "110";
    // 好友列表
    public static String REQUEST_FRIED_LIST_CODE = "111";
    // 获取验证码
    public static String REQUEST_GET_VERITY_CODE = "112";
    // 验证验证码
    public static String REQUEST_CHECK_VERITY_CODE = "113";
    // 游戏信息
    public static String REQUEST_GAME_ROSE_INFO_CODE = "115";
    // XMPP服务信息
    public static String REQUEST_XMPP_SERVICE_INFO_CODE = "116";
    // 更新好友关系
    public static String REQUEST_MODIFY_FRIED_INFO_CODE = "117";
    // 绑定角色
    public static String REQUEST_GAME_ROSE_BINDING_CODE = "118";
    // 删除绑定的角色
    public static String REOUEST_DELETE_GAME_ROLE = "119";
    // 同服玩家信息
    public static String REQUEST_PLAYERS_SAME_SERVER_INFO_CODE = "121";
    // pig角色认证
    public static String REOUEST_GET_GAME_ROLE_AUTHENTICATE = "127";
    // 更改用户称号
    public static String REQUEST_REVISE_USER_HONOR_CODE = "128";
    // 用户称号列表
    public static String REQUEST_USER_TITLE_LIST_CODE = "129";
    // 称号总排名
    public static String REQUEST_USER_TITLE_RANKING_CODE = "130";
    // 修改密码(验证旧密码）
    public static String REVISEPASSWORD_BY_CODE = "138";

    // 意见反馈
    public static String FEEDBACK_CODE = "139";
    // token失效
    public static String REQUEST_USER_TOKEN_FAIL = "141";
    // xmpp通知服务信息
    public static String REQUEST_XMPP_NOTIFY_SERVICE_INFO_CODE = "143";
    // 分享个人动态
    public static String REQUEST_SHARE_DYNAMIC = "144";
    // 广播动态
    public static String BROAD_CAST_DYNAMIC = "145";
    // 更改网络请求的人物属性信息
    public static String UPDATE_REQUEST_ROLE_INFO = "160";
    // 更改个人角色可供查找的状态
    public static String UPDATE_REQUEST_STATUS_ROLE_INFO = "159";
    // 首次进入找发现的打招呼
    public static String SAY_HELLO_FIRST_CODE = "153";
    // 已打招呼列表
    public static String SAY_HELLO_LIST_CODE = "154";
    // 举报
    public static String REPORT_CODE = "155";

    /**
     * Request codes are decimal digits stored as Strings. They must be compared with equals,
     * because == on Strings tests identity, not content. Their order in this class is not numeric
     * ("160" is declared before "159", and "332" after "334"), so declaration position says
     * nothing about a code's value.
     */
    public static String CONTACTS_CODE = "162";

    /**
     * 玩家发布了新动态
     */
    public static String FRIEND_CIRCLE_PUBLISH_DYN_CODE = "184";
    /**
     * 点赞了好友动态
     */
    public static String FRIEND_CIRCLE_ZAN_DYN_KEY_CODE = "185";
    /**
     * 给好友动态评论
     */
    public static String FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE = "186";
    /**
     * 获取动态详情接口
     */
    public static String FRIEND_CIRCLE_GET_DYN_DETAIL_KEY_CODE = "187";
    /**
     * 判断好友动态，朋友是否点赞
     */
    public static String FRIEND_CIRCLE_FRIEND_IS_ZAN_KEY_CODE = "190";

    /**
     * 删除单条发布的动态信息
     */
    public static String FRIEND_CIRCLE_DELETE_DYN_KEY_CODE = "193";

    /**
     * 删除单条评论的信息
     */
    public static String FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE = "195";

    /**
     * 上传朋友圈封面图
     */
    public static String FRIEND_CIRCLE_UPLOAD_COVER_IMG_KEY_CODE = "198";

    /**
     * 好友是否点赞标记
     */
    public static String FRIEND_CIRCLE_FRIEND_IS_ZAN_FLAG_KEY_CODE = "199";

    // new 登录
    public static String NEW_REQUEST_LOGIN_CODE = "200";
    // new 获取个人信息
    public static String NEW_REQUEST_GET_USER_CODE = "201";
    // 获取角色信息及所有列表
    public static String NEW_REQUEST_USER_ROLE_LIST_KEY_CODE = "202";
    /**
     * 朋友圈获取周边玩家接口
     */
    public static String NEAR_BY_GET_PLAYER_KEY_CODE = "204";
    /**
     * 朋友圈获取附近好友动态接口
     */
    public static String NEAR_BY_GET_FRIEND_DYN_KEY_CODE = "205";
    /**
     * 获取周围玩家的信息
     */
    public static String NEW_REQUEST_NEARYBY_PLAYER_INFO_CODE = "206";
    /**
     * 获取热门城市列表
     */
    public static String HOT_CITY_KEY_CODE = "211";

    /**
     * 附近的人
     */
    public static String NEW_GET_NEAR_BY_FRIEND_KEY_CODE = "213";

    /**
     * 根据主游戏的人物ID，名称，手机号码，模糊搜索获取人物
     */
    public static String ID_NAME_PHONE_GET_USER_CODE = "214";

    /**
     * 根据角色名称 模糊查询人物
     */
    public static String NEW_SEARCH_FRIEND_BY_ROLE_KEY_CODE = "215";

    /**
     * 获取对应游戏的服务器
     */
    public static String GET_REALMS_LIST_BY_GAMEID_KEY_CODE = "216";

    /**
     * 根据组织名称，模糊搜索人物列表
     */
    public static String NEW_SEARCH_FRIEND_BY_ORGANIZATION_KEY_CODE = "217";
    /**
     * 获取游戏玩家所有服务器
     */
    public static String GET_GAME_REALM_LIST_KEY_CODE = "218";

    /**
     * 获取游戏工会列表
     */
    public static String GET_GUILD_MEMBER_LIST_KEY_CODE = "219";
    /**
     * 角色认证
     */
    public static String REOUEST_PERSON_VERIFICATION_ROLE_KEY_CODE = "220";
    /**
     * new request friends list（更新好友列表）
     */
    public static String NEW_REQUEST_FRIED_LIST_CODE = "221";
    /**
     * 获取七牛上传图片Token
     */
    public static String GET_UPTOKEN_CODE = "222";
    /**
     * 首页有趣的人
     */
    public static String GET_INTERESTING_PERSON_CODE = "223";
    /**
     * 根据角色名称查询角色信息
     */
    public static String NEW_REQUEST_ROLE_INFO = "224";
    /**
     * 设置黑名单
     */
    public static String REQUEST_SET_BLACK_LIST_KEY_CODE = "226";
    /**
     * 从黑名单删除一个角色
     */
    public static String DELETE_ONE_BLACK_LIST_KEY_CODE = "227";
    /**
     * 获取玩家黑名单的列表
     */
    public static String REQUEST_GET_BLACK_LIST_MSG_KEY_CODE = "228";
    /**
     * 创建群聊
     */
    public static String REQUEST_CREATE_GROUP_KEY_CODE = "229";
    /**
     * 获取所有标签以及对应的标签列表
     */
    public static String GET_GROUP_LIST_KEY_CODE = "230";
    /**
     * 群详情接口
     */
    public static String GET_GROUP_DETAILED_KEY_CODE = "231";
    /**
     * 申请加群(相当于邀请加群)
     */
    public static String REQUEST_ADD_GROUP_KEY_CODE = "232";
    /**
     * 针对群框基本信息
     */
    public static String REVIEW_INTO_GROUP_KEY_CODE = "233";
    /**
     * 搜索群-本服游戏角色群列表
     */
    public static String SEARCH_GROUP_KEY_CODE = "234";
    /*
      获取推荐群标签接口
     */
    public static String REQUEST_GROUP_TAGS_LIST_KEY_CODE = "236";
    /**
     * 获取群成员列表
     */
    public static String GET_GROUP_MEMBER_LIST_KEY_CODE = "238";
    /**
     * 更改群基本信息
     */
    public static String MODIFY_MY_GROUP_INFO_KEY_CODE = "239";
    /**
     * 更改群状态
     */
    public static String CHANG_GROUP_STATUS_KEY_CODE = "240";
    /**
     * 发布群公告
     */
    public static String PUBLISH_GROUP_BROAD_KEY_CODE = "242";
    /**
     * 查找与本角色同服的群
     */
    public static String SEARCH_GROUP_BY_SAME_SERVICE_KEY_CODE = "243";
    /**
     * 解散群
     */
    public static String DISBAND_GROUP_KEY_CODE = "246";
    /**
     * 群主或者管理员退出群
     */
    public static String QUIT_GROUP_KEY_CODE = "247";
    /**
     * 踢出成员
     */
    public static String GROUP_KICK_MEMBER_OUT_KEY_CODE = "249";
    /**
     * 群经验获取接口
     */
    public static String GROUP_GET_EXP_KEY_CODE = "250";
    /**
     * 取消加群申请
     */
    public static String GROUP_CANCEL_APPLY_KEY_CODE = "251";
    /**
     * 群主转让接口
     */
    public static String GROUP_CHANGE_OWNER_KEY_CODE = "252";
    /**
     * 管理员设置接口
     */
    public static String GROUP_SET_MANAGER_KEY_CODE = "253";
    /**
     * 获取用户群状态
     */
    public static String GET_GROUP_STATUS_KEY_CODE = "254";
    /**
     * 举报群组接口
     */
    public static String REQUEST_REPORT_GROUP_KEY_CODE = "255";
    /**
     * 绑定群组角色关联
     */
    public static String CHANGE_GROUP_BIND_ROLE_KEY_CODE = "256";
    /**
     * 推荐热门社区列表
     */
    public static String MOST_HOT_GROUP_RECOMMOND_KEY_CODE = "257";
    /**
     * 通过角色邀请入群
     */
    public static String INVITES_GROUP_MEMBER_KEY_CODE = "258";
    /**
     * 登录之后绑定未知来源人物
     */
    public static String BIND_UNKNOWN_ROLE_KEY_CODE = "260";

    /**
     * new request register
     */
    public static String NEW_REQUEST_REGISTER_CODE = "261";
    /*
     注册之后跟游戏角色绑定
     */
    public static String BIND_ROLE_AFTER_REGIST_KEY_CODE = "262";

/*
     获取开启游戏的图片
     */
    public static String GET_OPEN_IMG_KEY_CODE = "263";
    /*
     获取当前开启分组的排名列表
     */
    public static String GET_TEAM_LIST_KEY_CODE = "264";

    /*
     新增组队按钮创建一个组队
     */
    public static String CREATE_TEAM_KEY_CODE = "265";
    /*
     获取组队的具体信息
     */
    public static String GET_TEAM_INFO_DETAIL_KEY_CODE = "266";
    /*
     申请加入队伍
     */
    public static String APPLY_ADD_TEAM_KEY_CODE = "267";

    /*
     队伍踢人
     */
    public static String TEAM_KICK_IT_OUT_KEY_CODE = "268";

    //退出队伍
    public static String QUIT_TEAM_KEY_CODE = "269";
    /*
    解散队伍
     */
    public static String DISBAND_TEAM_KEY_CODE = "270";

    /*
    获取自己的所在队伍信息
     */
    public static String GET_MY_TEAM_LIST_KEY_CODE = "272";

    /*
   请求取消队伍
    */
    public static String REQUEST_TEAM_CANCEL_KEY_CODE = "273";
    /**
     * 修改队伍信息
     */
    public static String MODIFY_MY_TEAM_INFO_KEY_CODE = "274";

    /*
    个人组队偏好留下位置
     */
    public static String GET_TEAM_PREFERENCE_KEY_CODE = "276";
    /*
    获取偏好类型接口
     */
    public static String GET_TEAM_CLASSIFY_KEY_CODE = "277";
    /*
    获取偏好标签列表
     */
    public static String GET_TEAM_PREFERENCE_TAG_LIST_KEY_CODE = "278";
    /*
   获取组队标签列表
    */
    public static String GET_TEAM_ROOM_TAG_LIST_KEY_CODE = "279";
    /*
    获取组队的符合规则的项目
     */
    public static String GET_TEAM_FILTER_KEY_CODE = "280";
    /*
    获取游戏位置列表
     */
    public static String GET_TEAM_POSITION_KEY_CODE = "281";
    /*开启组队偏好
     */
    public static String SAVE_TEAM_PREFERENCE_KEY_CODE = "282";
    /**
     * 修改组队偏好
     */
    public static String MODIFY_TEAM_PREFERENCE_KEY_CODE = "283";
    /**
     * 开启或者关闭组队偏好
     */
    public static String OPEN_OR_CLOSE_PREFERENCE_KEY_CODE = "284";
    /**
     * 获取可供邀请的群列表如果没有群列表返回空值
     */
    public static String GET_INVITES_GROUPS_KEY_CODE = "286";
    /**
     * 组队发起群聊邀请
     */
    public static String INVITES_TEAM_MEMBER_KEY_CODE = "287";
    /*
    群聊邀请入队,
     */
    public static String REQUEST_TEAM_OK_KEY_CODE = "288";
    /**
     * 关闭组队偏好
     */
    public static String DELETE_TEAM_PREFERENCE_KEY_CODE = "289";
    /**
     * 推荐非大神
     */
    public static String BATCH_RECOMMEND_KEY_CODE = "292";
    /**
     * 组队偏好通过附近组队
     */
    public static String GET_INVITES_NEAR_BY_KEY_CODE = "293";
    /**
     * 组队偏好通过同服接单
     */
    public static String GET_INVITES_SAME_SERVICE_KEY_CODE = "294";
    /*
    获取创建房间上限及跨服创建分数
     */
    public static String GET_CREATE_TEAM_PERSON_COUNT_AND_CROSS_SERVER_KEY_CODE = "298";
    /**
     * 选定组队位置（可传10个）
     */
    public static String SET_TEAM_POSITION_KEY_CODE = "299";

    /**
     * 组队准备阶段队长发送发起确认
     */
    public static String SEND_CONFIRMATION_MSG_KEY_CODE = "304";

    /**
     * 组队准备阶段队员选择接口
     */
    public static String SEND_CONFIRMATION_STATUS_KEY_CODE = "305";

    /**
     * 被邀请人信息返回组队信息
     */
    public static String TEAM_INVITEID_KEY_CODE = "309";
    /**
     * 请求推荐分组列表和分类数据
     */
    public static String REQUEST_NEW_GROUP_TAGS_LIST_KEY_CODE = "311";

    /**
     * 打开或者关闭
     */
    public static String OPEN_OR_CLOSE_ALL_PREFERENCE_KEY_CODE = "312";
    /**
     * 公共的举报接口
     */
    public static String NEW_COMMON_REPORT_KEY_CODE = "313";

    /*
    通知朋友圈已读
     */
    public static String NOTIFY_NEWS_DATA_RECEIVED_KEY_CODE = "314";

    /*
   获取朋友圈未读数量
    */
    public static String GET_NEWS_DATA_COUNT_KEY_CODE = "315";
    /*
   获取朋友圈未读的动态(群组数据)
    */
    public static String GET_NOTREAD_DYNAMIC_COUNT_KEY_CODE = "316";

    /**
     * 获取周围玩家的信息(带多个宠物)
     */
    public static String NEW_REQUEST_NEARYBY_PLAYER2_INFO_CODE = "317";
    /**
     * 获取活跃玩家的信息(带多个宠物)
     */
    public static String ACTIVE_PLAYER_INFO_KEY_CODE = "318";
    /**
     * 获取话题列表
     */
    public static String GET_NEWS_TOPIC_DATA_KEY_CODE = "321";
    /**
     * 获取热门话题
     */
    public static String GET_HOT_TOPIC_DATA_KEY_CODE = "322";
    /**
     * 微信注册带兑换码
     */
    public static String REQUEST_REGISTER_WITH_INVITEID_KEY_CODE = "323";

    /**
     * 根据角色动态获取德好友动态数据
     */
    public static String NEW_FRIEND_CIRCLE_GET_FRIEND_DYN_KEY_CODE = "324";
    /**
     * 根据角色动态获取个人动态列表
     */
    public static String NEW_FRIEND_CIRCLE_PERSONAL_DYN_KEY_CODE = "325";
    /**
     * 获取跟我有关的动态列表
     */
    public static String NEW_GET_MY_WORLD_LIST_KEY_CODE = "326";
    /**
     * 根据动态ID获取动态评论列表
     */
    public static String NEW_FRIEND_CIRCLE_GET_DYN_PINGLUN_KEY_CODE = "328";
    /**
     * 朋友圈点赞之后获取赞列表
     */
    public static String NEW_GET_ZAN_LIST_KEY_CODE = "329";
    /**
     * 获取当个topic更新
     */
    public static String GET_ONE_TOPIC_DETAIL_KEY_CODE = "330";
    /*
    最新动态列表
     */
    public static String FRIEND_DYNAMIC_LIST_KEY_CODE = "331";

    /*
   获取当前用户在当前游戏中的经验
    */
    public static String GET_USER_LEVEL_DETAILS_KEY_CODE = "333";
    /*
  领取做任务之后的通宝奖励
   */
    public static String RECEIVE_QUEST_REWARD_KEY_CODE = "334";

    /*
   获取群组成员列表
   */
    public static String NEW_GET_GROUP_MEMBER_LIST_KEY_CODE = "332";
    /*
  获取用户好友列表
   */
    public static String NEW_GET_FRIEND_LIST_KEY_CODE = "335";
    /*
获取关注和粉丝列表
 */
    public static String NEW_GET_FANS_AND_ATTENTION_LIST_KEY_CODE = "336";
    // 获取可邀请的群成员列表
    public static String GET_GROUP_INVITE_MEMBER_LIST_KEY_CODE = "341";
    /**
     * new创建群
     */
    public static String NEW_CREATE_GROUP_KEY_CODE = "342";
    /**跟我有关的一条动态**/
    public static String GET_WITH_ME_DYNAMIC_LIST_KEY_CODE = "343";
    /**删除跟我有关的系统消息**/
    public static String DELETE_WITH_ME_DYNAMIC_MSG_KEY_CODE = "344";
    /**获取十分钟内跟我有关的数量以及最新一条新的数据**/
    public static String GET_WITH_ME_COUNT_DATA_KEY_CODE = "345";
    /*
    new获取群资料为了刷新群名
     */
    public static String NEW_GET_GROUP_INFO_KEY_CODE = "346";
    /*
获取本服活跃群组
 */
    public static String GET_GROUP_ACTIVE_KEY_CODE = "347";
    /*
   根据标签搜索群
    */
    public static String NEW_SEARCH_GROUP_BY_TAG_KEY_CODE = "348";

    /*
   群搜索标签列表
    */
    public static String  NEW_GROUP_SEARCH_TAGS_LIST_KEY_CODE= "349";

    //可二次邀请的群成员(主游戏活跃5天前)
    public static String GET_INVITE_AGAIN_GROUP_MEMBER_LIST_KEY_CODE = "350";
    // 组队成员邀请入群
    public static String NEW_INVITE_GROUP_MEMBER_KEY_CODE = "351";
    /*
    获取称号相关的数据
     */

    public static String GET_TITLE_LIST_DATA_KEY_CODE = "352";

    /*
   更新用户当前展示称号
    */
    public static String REVISE_USER_SHOW_TITLE_KEY_CODE = "353";

    /*
  更新角色排序，用于个人中心展示
   */
    public static String REVISE_USER_ROLE_SORT_KEY_CODE = "354";

    //推荐频道、热门频道、关注频道列表
    public static String GET_RECOMMEND_AND_HOT_CHANNEL_INFO_KEY_CODE = "355";

    //频道详情
    public static String GET_CHANNEL_INFO_DETAIL_KEY_CODE = "356";
    //频道消息详情
    public static String GET_CHANNEL_INFORMATION_DETAIL_KEY_CODE = "357";
    //获取角色频道排名列表
    public static String GET_CHANNEL_RANKING_LIST_KEY_CODE = "358";
    //订阅频道
    public static String SUBSCRIPTION_CHANNEL_KEY_CODE = "359";
    //历史频道资讯时讯
    public static String GET_HISTORY_CHANNELINFO_LIST_KEY_CODE = "360";
    //订阅频道接受状态修改
    public static String SET_ACCEPT_CHANNEL_INFO_STATE_KEY_CODE = "361";
    //取消订阅频道
    public static String UNSUBSCRIPTION_CHANNEL_KEY_CODE = "362";
    //频道最新通知
    public static String GET_LATEST_CHANNEL_INFO_LIST_KEY_CODE = "363";
    //订阅频道消息未读数
    public static String GET_UNREAD_SUBSCRIBE_CHANNEL_KEY_CODE = "364";
    //订阅频道消息已读
    public static String GET_UNREAD_SUBSCRIBE_CHANNEL_ACK_KEY_CODE = "365";

    /*
   智能推荐的频道列表--已登录
    */
    public static String GET_REC_CHL_LIST_TO_SUBSCRI_KEY_CODE = "371";

    /*
    批量订阅相关频道
     */
    public static String BATCH_SUBSCRI_CHANNEL_KEY_CODE = "372";

    /*
    引导推荐的频道列表--未登录
     */
    public static String GET_REC_CHL_LIST_BY_GAMEID_TO_GUIDE_KEY_CODE = "373";

    /*
   根据订阅频道列表时讯已读未读
    */
    public static String GET_CHANNEL_INFO_LIST_BY_SUBSCRI_KEY_CODE = "374";


    /*
   游魂调入上一次的频道内
    */
    public static String GET_RECOMMOND_LAST_CHANNEL_KEY_CODE = "375";


    /*
  女神瀑布流列表
   */
    public static String GET_MAGIC_GIRL_WATER_FALL_KEY_CODE = "380";

    /*
 女神点赞
  */
    public static String MAGIC_GIRL_ZAN_KEY_CODE = "381";


    /*
   要上女神的发布信息
    */
    public static String PUBLISH_MAGIC_GIRL_KEY_CODE = "382";
    /*
   获取同服列表
    */
    public static String GET_SAME_SERVICE_LIST_KEY_CODE = "383";
    /*
    人脉的发布信息
     */
    public static String PUBLISH_SAME_SERVICE_INFO_KEY_CODE = "384";
    /*
    获取同服列表基本信息（需发布信息的基本TAG列表）
     */
    public static String GET_SAME_SERVICE_TAG_LIST_KEY_CODE = "385";
    /*
   修改同服符文信息
    */
    public static String MODIFY_SAME_SERVICE_INFO_KEY_CODE = "386";
    //同服手气排名
    public static String SEARCH_GROUP_BY_SAME_RANKING_KEY_CODE = "387";

    /*
 发现 - 附近动态列表
 */
    public static String GET_NEAR_BY_DYNAMIC_LIST_KEY_CODE = "388";
    /*
 打开apk请求
  */
    public static String NEW_REQUEST_OPEN_KEY_CODE = "389";
    /*
打开apk获取游戏列表数据
 */
    public static String NEW_REQUEST_GAME_LIST_KEY_CODE = "391";
    /**
     * 获取我的猪图片
     */
    public static String GET_MY_PIG_IMAGE_KEY_CODE = "401";
    /**
     * 获取猪信息详情
     */
    public static String GET_PIG_DETAIL_KEY_CODE = "402";
    /**
     * 获取猪留言（证言）列表
     */
    public static String GET_PIG_COMMENT_LIST_KEY_CODE = "403";
    /**
     * 搬砖队友评选
     */
    public static String JUDGE_PIG_TEAM_MATE_KEY_CODE = "404";
    /**
     * 搬砖玩家历史战绩列表
     */
    public static String GET_PIG_HISTORY_RECORD_LIST_KEY_CODE = "405";
    /**
     * 证言做赞
     */
    public static String ZAN_PIG_COMMENT_KEY_CODE = "406";
    /**
     * 留言（证言）
     */
    public static String COMMENT_PIG_MSG_KEY_CODE = "408";
    /**
     * 获取留言点赞用户列表
     */
    public static String GET_PIG_ZAN_LIST_KEY_CODE = "409";
    /**
     * 获取当前战斗数据
     */
    public static String GET_CURRENT_BATTLE_DATA_KEY_CODE = "410";
    /**
     * 获取搬砖评论
     */
    public static String GET_PIG_PINGLUN_KEY_CODE = "411";
    /**
     * 获取搬砖交互墙列表
     */
    public static String GET_PIG_WALL_PINGLUN_KEY_CODE = "412";
    /**
     * 删除留言和评论
     */
    public static String DELETE_PIG_WALL_CONTENT_KEY_CODE = "413";
    /**
     * 苹果支付支持我
     */
    public static String WANT_TO_SUPPORT_GAME_KEY_CODE = "430";
    /**
     * 分享搬砖信息加金币
     */
    public static String SHARE_PIG_INFO_CALL_BACK_KEY_CODE = "450";
    /**
     * 搬砖宠物在队伍中的最高排名
     */
    public static String GET_PIG_TEAM_MATE_RANK_KEY_CODE = "460";

    /**
     * 聊天团开始游戏接口
     */
    public static String CHAT_ROOM_START_MINI_GAME_KEY_CODE = "480";
    /**
     * 聊天团继续玩轮盘的游戏
     */
    public static String CHAT_ROOM_PLAY_MINI_GAME_KEY_CODE = "481";
    /**
     * 发起小游戏添加题目
     */
    public static String CHAT_ROOM_MINI_GAME_ADD_QUESTION_KEY_CODE = "482";
    /**
     * 创建聊天团
     */
    public static String CREATE_CHAT_ROOM_KEY_CODE = "490";
    /**
     * 获取聊天团内部成员列表
     */
    public static String GET_CHAT_ROOM_MEMBER_LIST_KEY_CODE = "491";
    /**
     * 加入聊天团
     */
    public static String JOIN_CHAT_ROOM_KEY_CODE = "492";
    /**
     * 主动退出聊天团
     */
    public static String QUIT_CHAT_ROOM_KEY_CODE = "493";
    /**
     * 主动踢出
     */
    public static String KICK_OUT_CHAT_ROOM_KEY_CODE = "494";
    /**
     * 离开聊天团
     */
    public static String LEAVE_CHAT_ROOM_KEY_CODE = "495";
    /**
     * 创建小游戏聊天团
     */
    public static String CREATE_MINI_GAME_CHAT_ROOM_KEY_CODE = "497";

    /**
     * 朋友圈-朋友墙列表
     */
    public static String GET_FRIENDS_WALL_LIST_KEY_CODE = "500";
    /**
     * 朋友圈-单个更新朋友墙列表
     */
    public static String REFRESH_ONE_FRIENDS_WALL_KEY_CODE = "501";
    /**
     * new获取英雄联盟详情
     **/
    public static String GET_LOL_CHARACTER_DETAILS_KEY_CODE = "502";

    /**
     * 英雄联盟对战详情,复盘
     **/
    public static String GET_LOL_BATTLE_DETAILS_KEY_CODE = "503";

    /**
     * 开启或者关闭其他流系统
     */
    public static String OPEN_OR_COME_BACK_KEY_CODE = "515";

    /**
     * 获取除了关注者之外的好友列表
     */
    public static String GET_PERSONAL_FRIENDS_INFO_KEY_CODE = "517";

    /**
     * 消息静音数据修改
     */
    public static String UPDATE_MESSAGE_NOTIFY_TIME_KEY_CODE = "522";

    /**
     * 获取消息静音模块数据
     */
    public static String GET_MESSAGE_NOTIFY_TIME_KEY_CODE = "523";


    /**
     * 封号处理
     *
     */
    public static String FORBID_PERIOD_USER_KEY_CODE = "600";
    /**
     * 获取商品列表信息
     */
    public static String GET_GOODS_INFO_KEY_CODE = "601";

    /**
     * 微信相关接口
     **/
    public static String WECHAT_PAYMENT_USER_CANCEL_KEY_CODE = "604";

    /**
     * 获取苹果商品相关信息
     */
    public static String PAYMENT_GOODS_KEY_CODE = "606";
    /**
     * 获取玩家此次支付结果
     */
    public static String GET_PAYMENT_RESULT_KEY_CODE = "608";

    /**
     * 新版获取话题数据
     */
    public static String NEW_GET_TOPIC_DATA_KEY_CODE = "669";

    /**
     * 新版获取群组数据
     */
    public static String NEW_GET_GROUP_FRIENDS_DATA_KEY_CODE = "670";

    /**
     * 获取群组和好友列表
     */
    public static String GET_FRIEND_GROUPS_LIST_KEY_CODE = "671";
    /**
     * 获取群成员游戏状态
     */
    public static String GET_GROUP_PLAYING_KEY_CODE = "710";

    /**
     * 删除多个群成员
     */
    public static String GROUP_REMOVE_MORE_KEY_CODE = "711";


    /**
     * 获取当前用户在当前群组的@的一共的人数
     */
    public static String GET_GROUP_AT_COUNT_KEY_CODE = "712";

    /**
     * 同步@的使用次数
     */
    public static String USE_GROUP_AT_COUNT_KEY_CODE = "713";


    /**
     * 设置群内名称
     */
    public static String NEW_GROUP_NICKNAME_KEY_CODE = "714";
    /**
     * 获取群成员信息
     */
    public static String GET_GROUP_USER_INFO_KEY_CODE = "715";

    /**
     * 发布群公告
     */
    public static String PUBLISH_GROUP_ANNOUNCEMENT_KEY_CODE = "716";
    /**
     * 获取群内公告
     */
    public static String GET_GROUP_ANNOUNCEMENT_KEY_CODE = "717";
    /**
     * 获取群内公告内容（id）
     */
    public static String GET_GROUP_ANNOUNCEMENT_DETAILS_KEY_CODE = "718";
    /**
     * 公告接收设置已读
     */
    public static String SET_GROUP_ANNOUNCEMENT_READ_KEY_CODE = "719";
    /**
     * 查询个人或者玩家的访问次数
     */
    public static String GET_PERSON_VISIT_COUNT_KEY_CODE = "720";

    /**
     * 获取玩家访问列表数据
     */
    public static String GET_PERSON_VISIT_LIST_DATA_KEY_CODE = "721";

    /**
     * 删除孔夫子频道
     */
    public static String REMOVE_CONFUCIUS_CHANNEL_KEY_CODE = "757";

    /**
     * 搜索孔夫子列表
     */
    public static String SEARCH_CONFUCIUS_CHANNEL_LIST_KEY_CODE = "758";

    /**
     * 设置孔夫子频道详情
     */
    public static String SET_CHANNEL_KEY_CODE = "759";

    /**
     * 频道详情－发言人列表
     */
    public static String GET_CHANNEL_DETAIL_LIST_KEY_CODE = "760";

    /**
     * 发布频道内容
     */
    public static String PUBLISH_CHANNEL_KEY_CODE = "761";

    /**
     * 针对频道详情的点赞列表
     */
    public static String GET_CHANNEL_MEMBER_LIST_KEY_CODE = "763";

    /**
     * 新版孔夫子单个频道
     */
    public static String GET_CONFUCIUS_SINGLE_CONTENT_KEY_CODE = "764";

    /**
     * 针对孔夫子内容进行评论已经回复留言
     */
    public static String PUBLISH_CONFUCIUS_COMMENT_KEY_CODE = "766";

    /**
     * 直接给孔夫子频道内容点赞
     */
    public static String SET_CHANNEL_DETAILS_ZAN_KEY_CODE = "767";

    /**
     * 删除孔夫子频道内的发言人发言内容在频道详情内
     */
    public static String SET_CHANNEL_DEL_KEY_CODE = "768";

    /**
     * 孔夫子详情点赞
     */
    public static String GET_CONFUCIUS_CHANNEL_ZAN_KEY_CODE = "769";

    /**
     * 频道详情评论列表
     */
    public static String GET_CHANNEL_DETAIL_COMM_LIST_KEY_CODE = "770";

    /**
     * 申请退出频道
     */
    public static String CONFUCIUS_CHANNEL_QUIT_KEY_CODE = "771";

    /**
     * 获取更多的分类孔夫子频道
     */
    public static String GET_MORE_CONFUCIUS_CHANNEL_LIST_KEY_CODE = "773";

    /**
     * 是否可以创建频道
     */
    public static String GET_CHANNEL_IS_CREATE_KEY_CODE = "774";

    /**
     * 孔夫子标签列表
     */
    public static String GET_CHANNEL_LABEL_KEY_CODE = "776";

    /**
     * 孔夫子评论列表
     */
    public static String GET_CONFUCIUS_CHANNEL_COMMENT_LIST_KEY_CODE = "777";

    /**
     * 频道互动列表
     */
    public static String GET_CHANNEL_CHANNEL_LIST_KEY_CODE = "778";

    /**
     * 加入频道
     */
    public static String CONFUCIUS_ADD_CHANNEL_KEY_CODE = "779";

    /**
     * 获取关注的人的参与的频道列表
     */
    public static String GET_FRIEND_ATTENTION_CHANNEL_LIST_KEY_CODE = "780";

    /**
     * 评论的删除
     */
    public static String CONFUCIUS_DELETE_COMMENT_KEY_CODE = "782";

    /**
     * 拿举孔夫子详情投票的选项点击
     */
    public static String CONFUCIUS_CHANNEL_SELECT_VOTE_KEY_CODE = "783";
    /**
     * 孔夫子投票项
     */
    public static String CONFUCIUS_CHANNEL_VOTE_KEY_CODE = "784";
    /**
     * 查询角色所能获得所有孔夫子频道
     */
    public static String GET_ALL_RECOMMEND_CHANNEL_LIST_KEY_CODE = "787";
    /**
     * 提交频道修改
     */
    public static String GET_SUBMIT_CHANNEL_MODIFICATION_KEY_CODE = "788";
    /**
     * 查询调查问卷中的角色ID
     */
    public static String GET_CHANNEL_DETAIL_KEY_CODE = "789";
    /**
     * 增量更新角色描述
     */
    public static String GET_ROLE_DETAIL_VERSION_KEY_CODE = "790";
    /**
     * 用户发布打卡数据
     */
    public static String PUBLISH_USER_PUNCH_THE_CLOCK_KEY_CODE = "792";
    /**
     * 获取用户打卡列表
     */
    public static String GET_USER_PUNCH_THE_CLOCK_LIST_KEY_CODE = "793";
    /**
     * 获取附近的频道
     */
    public static String GET_CHANNEL_USER_NEARBY_LIST_KEY_CODE = "794";
    /**
     *     获取进群的自定义组队频道(特殊频道)--搬砖等特殊频道无调查问卷
     */
    public static String GET_SPECIAL_CHANNEL_ENTER_KEY_CODE = "795";
    /**
     * 	获取频道的下级组队的频道列表
     */
    public static String GET_CHILD_CHANNEL_LIST_KEY_CODE = "798";
    /**
     * 	获取本服孔夫子热门频道
     */
    public static String GET_CONFUCIUS_CHANNEL_LIST_KEY_CODE = "799";
    /**
     * 	根据游戏获取我关注的孔夫子频道
     */
    public static String GET_MY_ATTENTION_CONFUCIUS_CHANNEL_BY_GAMEID_KEY_CODE = "800";

    /**
     * 	获取最近打卡数据
     */
    public static String GET_LATEST_PUNCH_THE_CLOCK_INFO_KEY_CODE = "801";

    /**
     * 	获取英雄联盟状态
     */
    public static String GET_LOL_STATE_DETAILS_KEY_CODE = "802";
    /**
     * 	获取英雄联盟状态内页详情
     */
    public static String GET_LOL_STATE_INNER_PAGE_DETAILS_KEY_CODE = "803";
    /**
     *
     * 获取活动或者推广的广告弹窗信息
     */
    public static String GET_ACTIVE_DIALOG_INFO_KEY_CODE = "808";
    /**
     *
     * 获取正在进行的活动广告
     */
    public static String GET_NORMAL_BANNER_KEY_CODE = "809";

    /**
     * 	new 获取视频解码出来的播放地址
     */
    public static String GET_DISPLAY_VIDEO_REAL_PATH_KEY_CODE = "900";


    // -------------------------------------------------------------------------
    // intent传递key-value的全局变量key
    public static String INTENT_PERSON_CENTER_INFO_EDIT = "intent_person_center_info_edit";
	/* 个人中心基本信息可编辑状态（当目标用户和登陆用户相同的时候才能修改信息）
    	 * 类型：boolean */

    public static String INTENT_PERSON_CENTER_CONTENT_EDIT = "intent_person_center_content_edit";
	/* 个人中心内容可编辑状态（当目标用户和登陆用户相同的时候才能修改信息）
    	 * 类型：boolean */

    public static String INTENT_USER_INFO_MODIFY = "intent_user_info_modify";
	/* 个人信息修改成功状态
    	 * 类型：boolean */

    public static String INTENT_USER_NAME = "intent_user_name";
	/* 用户名
    	 * 类型：String */

    public static String INTENT_IS_PERSON_CENTER = "intent_is_person_center";
    /* 个人中心里界面是否是个人信息界面，true：个人信息界面，false：陌生人信息*/

    public static String INTENT_IS_ADD_FRIEND_BY_ROLE = "intent_is_add_friend_by_role";
	/* 个人中心加好友成功后是否可以清空好友列表缓存
    	 * 类型：boolean */

    public static String INTENT_IS_ROLE_MANAGER_BY_ROLE = "intent_is_role_manager_by_role";
	/* 判断是否是角色管理页面，false：不是角色管理页面，true：是角色管理页面
    	* 类型：boolean */

    public static String INTENT_IS_LOGIN_NO_CHARACTER="intent_is_login_no_character";
    /**
     * 找好友界面 是否是第一次 登录无角色
     * 类型Boolean
     */
    public static String INTENT_IS_NEW_FINDER_TOPIC="intent_is_new_finder_topic";
    /**
     * Unlike the boolean keys above it, this one has no note giving the extra's type, so sender
     * and receiver have to agree on it. If it is read with getStringExtra and was never put, the
     * result is null.
     */
    public static String INTENT_USER_ID="intent_user_id";

    /**
     * Shares the "intent_is_" prefix with the boolean flags above. If it is read with
     * getBooleanExtra and the extra is absent, the supplied default is returned instead of an
     * error.
     */
    public static String INTENT_IS_REPORT="intent_is_report";

    /**
     * 个人中心广播的类型　角色
     */
    public static String PERSON_CENTER_BROADCAST_TYPE_ROLE = "role";

    /**
     * 个人中心广播的类型　称号
     */
    public static String PERSON_CENTER_BROADCAST_TYPE_TITLE = "title";

    /**
     * 个人中心广播的类型　删除的角色信息
     */
    public static String PERSON_CENTER_DELETE_ROLE = "delete_role";


    // -------------------------------------------------------------------------
    // 缓存好友朋友圈信息的字段
    public static String FRIEN_DYNAMINC_CACHE="friendcriclecachedata1";

    // 缓存好友朋友圈频道ChannelID信息的字段
    public static String CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE="confuciuschannelcontentlist";

    // 缓存好友朋友圈是否点赞字段
    public static String FRIEN_IS_ZAN_CACHE="friendiszancachedata1";

    // 缓存当前登录人的动态朋友圈信息的字段
    public static String NEW_PERSON_DYNAMINC_CACHE="newpersonfriendcriclecachedata1";

    // 朋友圈自己的动态缓存字段
    public static String MY_DYNAMINC_CACHE="myfriendcriclecachedata1";

    // 朋友圈获取周边玩家的缓存字段
    public static String NEAR_PLAYER_CACHE="nearplayercachedata1";

    // 朋友圈获取周边玩家的新缓存字段
    public static String NEW_NEAR_PLAYER_CACHE="newnearplayercachedata2";

    // 朋友圈获取周边玩家的新缓存字段
    public static String NEW_NEAR_PLAYER_AND_DYN_CACHE="newnearplayercachedata3";
    // 订阅频道时讯列表的缓存字段
    public static String CHANNEL_INFO_LIST_BY_SUBSCRI_CACHE="channelinfolistbysubscri";
    // 朋友圈获取周边玩家图片的新缓存字段
    public static String NEW_NEAR_PLAYER_IMG_CACHE="newnearplayerimgcachedata2";

    /**
     * Unlike several nearby cache keys that end in a digit (such as "nearplayercachedata1" and
     * "newnearplayercachedata2"), this value has none. Any data stored under an earlier spelling
     * of this key would not be read back under the current one.
     */
    public static String NEW_FINDER_CHANNEL_DATA_CACHE="newfinderchanneldata";


    // 发现界面获取热门城市列表字段
    public static String HOT_CITY_CACHE="hotcitycachedata";

    // 粉丝数据的缓存
    public static String FANS_DATA_CACHE = "fanscachedata";

    // 关注数据的缓存
    public static String ATTENTION_DATA_CACHE = "attentiondata";

    // 通讯录附近的好友的缓存
    public static String NEAR_BY_FRIEND_DATA_CACHE = "nearbyfriendcachedata";

    // 首页有趣的人的缓存
    public static String INTERESTING_PERSON_DATA_CACHE = "interestingpersoncachedata";

    // 与我有关 动态列表的缓存
    public static String MY_WORLD_DATA_CACHE = "myworldcachedata";

    // 活跃玩家列表的缓存
    public static String ACTIVE_PLAYER_DATA_CACHE = "activeplayercachedata";

    // 本服活团列表的缓存
    public static String ACTIVE_GROUP_DATA_CACHE = "activegroupcachedata";

    // 从通知栏打开App
    public static String FRIENDCIRCLE = "friendCircle";
    /**
     * "friendIsZan" is a different string from FRIEN_IS_ZAN_CACHE ("friendiszancachedata1"). One
     * cannot be used to find data stored under the other.
     */
    public static String FRIENDISZAN = "friendIsZan";
    /**
     * The camelCase "nearBy" capitalizes the B. A lowercase "nearby" compared with equals would
     * not match it.
     */
    public static String NEARBY = "nearBy";

    // --------------------------------------------------------------
    // msgSetting offer message number
    public static String OFF_LINE_MSG_NUM = "offer_msg_number";

    // msgSetting offer personal number
    public static String OFF_LINE_USER_NUM = "offer_user_number";

    // msgSetting offer personal message tv num
    public static String MSG_TV_SHOW_SETTING = "msg_tv_show_setting";

    // msgSetting message remind sound num
    public static String MSG_REMIND_SOUND_SETTING = "msg_remind_sound_setting";

    // msgSetting message remind vibrate num
    public static String MSG_REMIND_VIBRATE_SETTING = "msg_remind_vibrate_setting";

    // msgSetting message notifier
    public static String MSG_NOTIFIER_SETTING = "msg_notifier_setting";

    // msgSetting time frame
    public static String MSG_TIME_FRAME_SETTING = "msg_time_frame_setting";

    // msgSetting offer msg IDS
    public static String OFF_LINE_MSG_PACKET_IDS = "offer_msg_packetIds";

    // 切换app  0服务器 1测试服  2开发服
    public static int SWITCH_WEB_APP = 1;

    // ----------------------------------------------------------
    public static String DOWNLOAD_GAME_BANNERTYPE = "download_game_bannerType";
}
