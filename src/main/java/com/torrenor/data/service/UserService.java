/*
 * Serves user and group-member details through small in-memory caches backed by DbHelper, and
 * uploads actions that were stored locally while offline. A lookup that misses both cache and
 * database returns a placeholder or null and queues a background HTTP fetch on a two-thread pool.
 * That fetch saves the reply through DbHelper and notifies the registered listeners. When
 * connectivity returns, onNetworkAvailable pushes a flagged profile edit and then starts four
 * flush jobs: offline comments and likes, blacklist entries, magic-girl likes and channel
 * comments. Each flush job deletes or re-marks a local row only after the server answers with
 * success code "0".
 */
package com.torrenor.data.service;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.listener.FansInfoUpdateListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.BlackListBean;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.OffLineMsg;
import com.torrenor.model.Title;
import com.torrenor.model.TitleObject;
import com.torrenor.model.User;
import com.torrenor.model.ZanAndFansBean;
import com.torrenor.net.ConnectivityBroadcaster;
import com.torrenor.net.ConnectivityReceiver;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.common.UserInfoJsonParser;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A single instance is shared and registers itself for connectivity callbacks in getInstance. Only
 * the network-available callback does work.
 */
public class UserService implements ConnectivityReceiver.OnNetworkAvailableListener {

	private static String TAG = "UserService";

	private DbHelper dbHelper;

	private static volatile UserService userService;

	private List<String> pendingUserIds = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Holds "userid_groupId" keys for GroupUserThread jobs that are queued or running. This stops
	 * a second fetch for the same member from being queued.
	 */
	private List<String> pendingGroupUserKeys = Collections.synchronizedList(new ArrayList<String>());

	private MysharedPreferences mysharedPreferences;

	/**
	 * Holds full contact rows keyed by user id, at most 10 entries. cacheSimple holds rows from
	 * the lighter DbHelper query, and groupUserCache maps "userid_groupId" to a display nickname.
	 * UserThread saves to the database but never writes to these caches, so an entry stays stale
	 * until it is evicted or removeUserCache drops it.
	 */
	LruCache<String, User> cache = new LruCache<String, User>(10);
	LruCache<String, User> cacheSimple = new LruCache<String, User>(10);
	LruCache<String, String> groupUserCache = new LruCache<String, String>(10);

	/**
	 * Each of these flags is true while no batch of its kind is running. The update method clears
	 * the flag before starting a task, and the task sets it back after its loop, so a call made
	 * meanwhile returns and leaves its rows for a later network event.
	 */
	private static boolean isOneUpdate = true;
	private static boolean isMagicGirlUpdate = true;
	private static boolean isChannelOffLineUpdate = true;

	/**
	 * The copy-on-write list lets pool threads iterate over a snapshot while listeners are added
	 * or removed from other threads.
	 */
	private final List<UserInfoUpdateListener> userInfoUpdateListeners = new CopyOnWriteArrayList<UserInfoUpdateListener>();

	private final List<FansInfoUpdateListener> fansInfoUpdateListeners = new ArrayList<FansInfoUpdateListener>();

	/**
	 * UserThread and GroupUserThread are handed to the pool as Runnables. Their run() executes on
	 * one of these two threads, and the Thread objects themselves are never started.
	 */
	private ExecutorService userinfoUpdateThreadPool = Executors
			.newFixedThreadPool(2);

	/**
	 * dbHelper and mysharedPreferences are assigned inside the lock, before the instance is
	 * published, so no caller gets it without them.
	 */
	public static UserService getInstance() {
		if (userService == null) {
			synchronized (UserService.class) {
				if (userService == null) {
					UserService instance = new UserService();
					instance.dbHelper = DbHelper.getInstance();

					instance.mysharedPreferences = MysharedPreferences
							.getInstance();
					// Registering the instance here is what makes onNetworkAvailable fire on
					// reconnect.
					ConnectivityBroadcaster.getInstance().addListener(instance);
					userService = instance;
				}
			}
		}
		return userService;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updateOffLineMsg() {
		ArrayList<OffLineMsg> offLinePingLunMsg = dbHelper
				.getOffLinePingLunMsg();
		PublicMethod.outLog(TAG, "个数" + offLinePingLunMsg.size());
		if (offLinePingLunMsg == null || offLinePingLunMsg.size() == 0) {
			return;
		}

		// Allows only one OffLinePingLun at a time. Rows that are not sent now stay in the
		// database for the next call.
		if (isOneUpdate) {
			isOneUpdate = false;
		} else {
			return;
		}
		OffLinePingLun offLinePingLun = new OffLinePingLun(offLinePingLunMsg);
		// THREAD_POOL_EXECUTOR lets this task run alongside the other flush tasks instead of
		// queuing behind them. That executor needs Honeycomb, hence the TargetApi annotation.
		offLinePingLun.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updateBlackListOffLineMsg() {
		List<BlackListBean> list = dbHelper.queryBlackListByStatus();
		PublicMethod.outLog(TAG, "个数" + list.size());
		if (list == null || list.size() == 0) {
			return;
		}

		// This queue has no guard flag, so each call starts a new task over the rows returned by
		// the query.
		OffLineBlackList offLineBlackList = new OffLineBlackList(list);
		offLineBlackList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Calls setBlackList once per queued entry. On code "0", the entry is saved again with status
	 * "1" and the current time in milliseconds. Entries whose call fails keep their stored values.
	 */
	class OffLineBlackList extends AsyncTask<Void, Void, Void> {
		private List<BlackListBean> offLineBlackListMsg;

		public OffLineBlackList(List<BlackListBean> offLineBlackListMsg) {
			this.offLineBlackListMsg = offLineBlackListMsg;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (offLineBlackListMsg == null || offLineBlackListMsg.size() == 0) {
				return null;
			}
			for (BlackListBean bean : offLineBlackListMsg) {

				String result = HttpService.setBlackList(bean
						.getBlackUserid());
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				if (StringUtils.isNotEmty(result) && "0".equals(errorcode)) {
					try {
						// The exception is caught per entry, so one failed save does not stop the
						// remaining entries.
						dbHelper.SaveBlackListMsg(bean.getBlackUserid(),
								bean.getImg(), bean.getNickname(),
								String.valueOf(new Date().getTime()), "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			return null;
		}

	}

	/**
	 * Dropping the id from both caches makes the next lookup read DbHelper again.
	 */
	public void removeUserCache(String userid) {
		cache.remove(userid);
		cacheSimple.remove(userid);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onNetworkAvailable() {
		// 修改用户信息
		boolean isEdited = mysharedPreferences.getBooleanValue("isEdited");
		if (isEdited) {
			// Only the non-empty profile fields read from preferences are sent.
			final Map<String, String> data = getModificationInfo();
			AsyncTask<String, String, String> request = new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					return HttpService.resetUserInfo(data);
				}

				// Runs on the main thread after the request has finished on the pool.
				@Override
				protected void onPostExecute(String result) {
					try {
						if (result == null || "".equals(result))
							return;

						String success = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						if (!"0".equals(success))
							return;

						User user = JsonUtils.resultData(Constants.ENTITY,
								result, User.class);

						// Clears the flag as soon as the server accepts the edit. If any later
						// step throws, the catch block sets it back to true, so the edit is sent
						// again on the next network event.
						mysharedPreferences.putBooleanValue("isEdited", false);

						ArrayList<String> list = ImageService
								.getHeadImageListFromRuturnImg(user.getImg(),
										100);
						user.setImgList(list);

						// 更新角色
						List<GameRoseInfo> roleList = dbHelper
								.getMyRoleList(HttpUser.userId);
						// The HashSet drops repeated game ids among the roles, and its iteration
						// order is not fixed. For example, roles with game ids 3, 3 and 5 give
						// "3,5" or "5,3".
						HashSet<String> gameids = new HashSet<String>();
						for (GameRoseInfo gameRoseInfo : roleList) {
							String gameid = gameRoseInfo.getGameid();
							gameids.add(gameid);
						}

						// Every id is prefixed with a comma and the leading comma is then cut off.
						// An empty role list leaves an empty string.
						String gameIdsStr = "";
						for (String id : gameids) {
							gameIdsStr += "," + id;
						}
						if (gameIdsStr.startsWith(",")) {
							gameIdsStr = gameIdsStr.substring(1);
						}

						user.setGameids(gameIdsStr);

						dbHelper.SaveContactsUserInfos(user, "0");
						super.onPostExecute(result);
					} catch (Exception e) {
						e.printStackTrace();
						mysharedPreferences.putBooleanValue("isEdited", true);
					}
				}
			};

			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}

		// These four flushes run whether or not a profile edit was pending.
		updateOffLineMsg();

		updateBlackListOffLineMsg();

		updateMagicGirlOffLineZan();
		
		updateChannelOffLineMsg();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateChannelOffLineMsg() {

		List<Map<String, String>> offLineList = dbHelper
				.getChannelOffLineComment();
		PublicMethod.outLog(TAG, "个数" + offLineList.size());

		// Proceeds only when rows exist and no channel task is already running.
		if (offLineList != null && offLineList.size() != 0
				&& isChannelOffLineUpdate) {
			isChannelOffLineUpdate = false;
		} else {
			return;
		}

		ChannelOffLineTask channelOffLineTask = new ChannelOffLineTask(
				offLineList);
		channelOffLineTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateMagicGirlOffLineZan() {

		List<Map<String, String>> offLineList = dbHelper
				.getMagicGirlOffLineZan();
		PublicMethod.outLog(TAG, "个数" + offLineList.size());

		if (offLineList != null && offLineList.size() != 0
				&& isMagicGirlUpdate) {
			isMagicGirlUpdate = false;
		} else {
			return;
		}

		MagicGirlOffLineTask magicGirlOffLineTask = new MagicGirlOffLineTask(
				offLineList);
		magicGirlOffLineTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends each stored like with its gameid and magicGirlId. On code "0", it deletes the local
	 * rows matching that magicGirlId.
	 */
	class MagicGirlOffLineTask extends AsyncTask<Void, Void, Void> {
		private List<Map<String, String>> offListList;

		public MagicGirlOffLineTask(List<Map<String, String>> offListList) {
			this.offListList = offListList;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (offListList == null || offListList.size() == 0) {
				return null;
			}
			for (Map<String, String> param : offListList) {
				PublicMethod.outLog(TAG, "联网评论" + param.get("magicGirlId"));
				String result = HttpService.magicGirlZan(param.get("gameid"),
						param.get("magicGirlId"));

				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("0".equals(errorcode)) {
						PublicMethod.outLog(TAG,
								"联网评论成功删除" + param.get("magicGirlId"));
						dbHelper.deleteMagicGirlOffLineZanByMagicGirlId(param
								.get("magicGirlId"));
					}
				}

			}
			// Setting the flag back lets the next network event start another batch, including any
			// rows that failed here.
			isMagicGirlUpdate = true;
			return null;
		}

	}
	
	/**
	 * Posts each stored comment with toUserId, body and contentId. On code "0", it deletes the row
	 * by its "id" value.
	 */
	class ChannelOffLineTask extends AsyncTask<Void, Void, Void> {
		private List<Map<String, String>> offListList;

		public ChannelOffLineTask(List<Map<String, String>> offListList) {
			this.offListList = offListList;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (offListList == null || offListList.size() == 0) {
				return null;
			}
			for (Map<String, String> param : offListList) {
				PublicMethod.outLog(TAG, "联网评论" + param.get("body"));
				
				String result = HttpService.publishConfuciusComment(param.get("toUserId"),
						param.get("body"), param.get("contentId"));
				
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("0".equals(errorcode)) {
						PublicMethod.outLog(TAG,
								"联网评论成功删除" + param.get("body"));
						dbHelper.deleteChannelOffLineCommentById(param
								.get("id"));
					}
				}

			}
			isChannelOffLineUpdate = true;
			return null;
		}

	}

	/**
	 * Sends each stored offline action according to its type. It deletes a row only when the
	 * server confirms it.
	 */
	class OffLinePingLun extends AsyncTask<Void, Void, Void> {

		private ArrayList<OffLineMsg> offLinePingLunMsg;

		public OffLinePingLun(ArrayList<OffLineMsg> offLinePingLunMsg) {
			this.offLinePingLunMsg = offLinePingLunMsg;
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (offLinePingLunMsg == null || offLinePingLunMsg.size() == 0) {
				return null;
			}

			for (OffLineMsg offLineMsg : offLinePingLunMsg) {
				PublicMethod.outLog(TAG, "联网评论" + offLineMsg.getId());
				String result = null;
				// Type "5" is sent as a dynamic comment, "4" as zanDynamic, "7" as zanPigComment
				// and "6" as commentPigMsg. Any other type leaves result null, so its row is kept.
				// Types "4" and "7" need a numeric messageid for Long.parseLong.
				if ("5".equals(offLineMsg.getType())) {
					result = HttpService.friendCirclePLDynamicMessage(
							offLineMsg.getDestUserid(),
							offLineMsg.getDestCommentId(), offLineMsg.getMsg(),
							offLineMsg.getMessageid());
				} else if ("4".equals(offLineMsg.getType())) {
					result = HttpService.zanDynamic(Long.parseLong(offLineMsg
							.getMessageid()));
				} else if ("7".equals(offLineMsg.getType())) {
					result = HttpService.zanPigComment(Long
							.parseLong(offLineMsg.getMessageid()));
				} else if ("6".equals(offLineMsg.getType())) {
					result = HttpService.commentPigMsg(
							offLineMsg.getMessageid(),
							offLineMsg.getDestCommentId(), offLineMsg.getMsg());
				}

				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("0".equals(errorcode)) {
						PublicMethod.outLog(TAG,
								"联网评论成功删除" + offLineMsg.getId());
						dbHelper.DeleteOffLinePingLunMsg(offLineMsg.getId());
					}
				}

			}

			isOneUpdate = true;
			return null;
		}
	}

	/**
	 * Reads four preference strings and puts only the non-null, non-empty ones into the map. If
	 * all four are empty, the map is empty.
	 */
	private Map<String, String> getModificationInfo() {

		String nickname = mysharedPreferences.getStringValue("nickname");
		String birthdate = mysharedPreferences.getStringValue("birthdate");
		String signature = mysharedPreferences.getStringValue("signature");
		String remark = mysharedPreferences
				.getStringValue(Constants.REMARK_JSON_KEY_USER);

		Map<String, String> data = new HashMap<String, String>();
		if (!"".equals(nickname) && nickname != null)
			data.put("nickname", nickname);
		if (!"".equals(birthdate) && birthdate != null)
			data.put("birthdate", birthdate);
		if (!"".equals(signature) && signature != null)
			data.put("signature", signature);
		if (!"".equals(remark) && remark != null)
			data.put(Constants.REMARK_JSON_KEY_USER, remark);

		return data;
	}

	/**
	 * Reads the database directly without consulting the cache, then refreshes the cache entry.
	 * When no row exists it returns null and, unlike the lookup methods below, queues no fetch.
	 */
	public User getConstactUser(String userid) {
		User user = null;
		List<User> searchFrienderOtherInfo = dbHelper
				.getFrienderDetailInfo(userid);
		if (searchFrienderOtherInfo.size() == 0) {
			return null;
		} else {
			user = searchFrienderOtherInfo.get(0);
			cache.put(userid, user);
		}
		return user;
	}

	/**
	 * Behaves the same as the overload above, but queries through the database handle the caller
	 * supplies.
	 */
	public User getConstactUser(SQLiteDatabase db, String userid) {
		User user = null;
		List<User> searchFrienderOtherInfo = dbHelper.getFrienderDetailInfo(
				db, userid);
		if (searchFrienderOtherInfo.size() == 0) {
			return null;
		} else {
			user = searchFrienderOtherInfo.get(0);
			cache.put(userid, user);
		}
		return user;
	}

	public boolean isExist(String userid, boolean isGroup) {
		return dbHelper.isFrienderInfoExist(userid, isGroup);
	}

	/**
	 * The placeholder carries only the id, so callers get a non-null user while the real data is
	 * being fetched.
	 */
	private User getDefaultUser(String userid) {
		User user = new User();
		user.setId(userid);
		return user;
	}

	/**
	 * Applies the same duplicate check as updateContactsUser, keyed by "userid_groupId".
	 */
	public void updateGroupUser(String userid, String groupId) {
		if (!pendingGroupUserKeys.contains(userid + "_" + groupId)) {
			pendingGroupUserKeys.add(userid + "_" + groupId);
		} else {
			return;
		}
		Thread thread = new GroupUserThread(userid, groupId);
		userinfoUpdateThreadPool.execute(thread);
	}

	public void updateContactsUser(String userid) {
		// Holds the ids whose fetch is pending, so repeated misses queue only one UserThread. The
		// thread removes the id on success, on an empty, refused or unparsable reply and on an exception.
		if (!pendingUserIds.contains(userid)) {
			pendingUserIds.add(userid);
		} else {
			return;
		}
		Thread thread = new UserThread(userid);
		userinfoUpdateThreadPool.execute(thread);
	}

	/**
	 * Looks in the cache, then the database, and finally falls back to a placeholder plus a
	 * background fetch, so it never returns null. A first call for an unknown id "42" returns a
	 * User holding only "42" and queues UserThread. Once the row is saved and listeners have been
	 * told, a later call reads it from the database and caches it.
	 */
	public User getContactsUserInfoByUserId(String userid) {
		User user = null;
		User cacheuser = cache.get(userid);
		if (cacheuser != null) {
			user = cacheuser;
		} else {
			List<User> searchFrienderOtherInfo = dbHelper
					.getFrienderDetailInfo(userid);
			if (searchFrienderOtherInfo.size() == 0) {
				user = getDefaultUser(userid);
				updateContactsUser(userid);
			} else {
				user = searchFrienderOtherInfo.get(0);
				cache.put(userid, user);
			}
		}
		return user;
	}

	/**
	 * An empty cached value counts as a miss. On a database miss this returns null and queues
	 * GroupUserThread, which writes the nickname into groupUserCache itself.
	 */
	public String getGroupUserInfoByUserId(String userid, String groupId) {

		String atUser = groupUserCache.get(userid + "_" + groupId);

		if (!StringUtils.isNotEmty(atUser)) {
			List<String> atUserList = dbHelper.getGroupUserNickName(userid,
					groupId);
			if (atUserList.size() == 0) {
				updateGroupUser(userid, groupId);
				return null;
			} else {
				groupUserCache.put(userid + "_" + groupId, atUserList.get(0));
				return atUserList.get(0);
			}
		} else {
			return atUser;
		}
	}

	// 后台查询用户信息
	public User getContactsSimpleUserByUserId(String userid, boolean isCache) {
		User user = null;
		// With isCache false, the cache is not read, but a row found in the database is still
		// stored into cacheSimple.
		if (isCache) {
			user = cacheSimple.get(userid);
			if (user != null) {
				return user;
			}
		}

		User searchFrienderOtherInfo = dbHelper
				.getFrienderSimpleDetailInfo(userid);
		if (searchFrienderOtherInfo == null) {
			user = getDefaultUser(userid);
			updateContactsUser(userid);
		} else {
			user = searchFrienderOtherInfo;
			cacheSimple.put(userid, user);
		}

		return user;
	}

	/**
	 * Listener callbacks run on the calling thread. When called from UserThread or
	 * GroupUserThread, that is a pool thread.
	 */
	public void updateGroupUserListener(GroupMemberByAt atUser) {
		for (final UserInfoUpdateListener userInfoUpdateListener : userInfoUpdateListeners) {
			userInfoUpdateListener.onUpdateGroupUserNickName(atUser);
		}
	}

	public void updateMessageListener(User user) {
		for (final UserInfoUpdateListener userInfoUpdateListener : userInfoUpdateListeners) {
			userInfoUpdateListener.onUpdate(user);
		}
	}

	public void updateGreetListener(String userId, String shipType) {
		for (final UserInfoUpdateListener userInfoUpdateListener : userInfoUpdateListeners) {
			userInfoUpdateListener.onUpdateGreet(userId, shipType);
		}
	}

	/**
	 * Takes the first element of the "title" list in entity. A missing entity, list, element,
	 * title object or user leaves the user unchanged.
	 */
	private void setTitleNameAndRarenum(String entity, User user) {
		try {
			if (entity == null || "".equals(entity)) {
				return;
			}
			List<Title> titleList = JsonUtils.getList(entity, Title.class,
					"title");
			if ((titleList == null) || (titleList.size() <= 0)) {
				return;
			}
			Title title = titleList.get(0);
			if (title == null) {
				return;
			}
			TitleObject titleObj = title.getTitleObj();
			if ((titleObj == null) || (user == null)) {
				return;
			}
			user.setTitleName(titleObj.getTitle());
			user.setRarenum(titleObj.getRarenum());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses entity.user, then adds gameids, the title fields and shiptype. It returns null when
	 * entity or user is empty, or when any step throws.
	 */
	private User getUserDetailInfo(String result) {
		try {
			String entity = JsonUtils.readjsonString("entity", result);
			if (entity == null || "".equals(entity)) {
				return null;
			}
			String userString = JsonUtils.readjsonString("user", entity);
			if (userString == null || "".equals(userString)) {
				return null;
			}
			User user = UserInfoJsonParser.paserUser(JsonUtils.readjsonString(
					"user", entity));
			user.setGameids(getGameIds(entity));
			setTitleNameAndRarenum(entity, user);
			// shiptype is read through the full reply, whose success code is checked again and
			// must be "0".
			user.setShipType(getShitType(result));
			return user;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private String getGameIds(String entity) {
		try {
			if (entity == null || "".equals(entity)) {
				return "";
			}
			return JsonUtils.readjsonString("gameids", entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private String getShitType(String result) {
		try {
			if (result == null || "".equals(result)) {
				return "";
			}
			String success = JsonUtils.readjsonString(Constants.SUCCESS, result);
			if (!"0".equals(success)) {
				return "";
			}
			String entity = JsonUtils.readjsonString("entity", result);
			if (entity == null || "".equals(entity)) {
				return "";
			}

			return JsonUtils.readjsonString("shiptype", entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	class UserThread extends Thread {

		private String userid;

		public UserThread(String userId) {
			this.userid = userId;
		}

		@Override
		public void run() {
			try {
				String result = HttpService.searchFriendByUserId(userid, "");
				String groupList = "";
				if (result != null && !"".equals(result)) {
					String success = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("0".equals(success)) {
						User user = getUserDetailInfo(result);
						String userInfo = JsonUtils.readjsonString(
								"entity", result);
						if (StringUtils.isNotEmty(userInfo)) {
							groupList = JsonUtils.readjsonString("groupList",
									userInfo);
						}

						// A user with an id goes to SaveContactsUserInfos. One with only a userid
						// goes to newSaveContactsUserInfos, and one with neither also goes to
						// SaveContactsUserInfos.
						if (user != null) {
							if (StringUtils.isNotEmty(user.getId())) {
								dbHelper.SaveContactsUserInfos(user,
										user.getShipType());
							} else if (StringUtils.isNotEmty(user.getUserid())) {
								dbHelper.newSaveContactsUserInfos(null, user,
										user.getShipType());
							} else {
								dbHelper.SaveContactsUserInfos(user,
										user.getShipType());
							}

							// The user's stored group links are deleted first, so the "groupList"
							// from this reply replaces them rather than adding to them.
							dbHelper.deleteBetweenGroupUserByUserId(null,
									user.getUserid());

							List<GroupBean> groups = JsonUtils.getList(
									groupList, GroupBean.class);
							dbHelper.saveUserGroupList(null, groups,
									user.getUserid());

							// The id is released before listeners run, so a listener whose own
							// lookup still misses can queue a fresh fetch.
							pendingUserIds.remove(userid);
							updateMessageListener(user);

							// Greet listeners get the id, falling back to userid when id is null.
							String userId = user.getId() != null ? user
									.getId() : user.getUserid();
							updateGreetListener(userId, user.getShipType());
						} else {
							pendingUserIds.remove(userid);
						}
					} else {
						pendingUserIds.remove(userid);
					}
				} else {
					pendingUserIds.remove(userid);
				}
			} catch (Exception e) {
				e.printStackTrace();
				pendingUserIds.remove(userid);
			}
		}
	}

	/**
	 * Fetches one member of one group. It caches groupNickName, or nickname when that is null,
	 * saves the member and notifies listeners.
	 */
	class GroupUserThread extends Thread {

		private String userid;
		private String groupId;

		public GroupUserThread(String userId, String groupId) {
			this.userid = userId;
			this.groupId = groupId;
		}

		@Override
		public void run() {
			try {
				String result = HttpService.getGroupUserByUserIdAndGroupId(
						userid, groupId);
				if (result != null && !"".equals(result)) {
					String success = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("0".equals(success)) {
						String userInfo = JsonUtils.readjsonString(
								"entity", result);

						GroupMemberByAt groupUser = null;
						if (StringUtils.isNotEmty(userInfo)) {
							groupUser = JsonUtils.resultData(userInfo,
									GroupMemberByAt.class);
						}

						if (groupUser != null) {
							if (groupUser.getGroupNickName() != null) {
								groupUserCache.put(userid + "_" + groupId,
										groupUser.getGroupNickName());
							} else {
								groupUserCache.put(userid + "_" + groupId,
										groupUser.getNickname());
							}

							dbHelper.saveGroupAtUser(groupUser, groupId);

							updateGroupUserListener(groupUser);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This sits after the try/catch, so the key is released on every path and a later miss
			// can retry.
			pendingGroupUserKeys.remove(userid + "_" + groupId);
		}
	}

	/**
	 * Stores the new ship type, then tells greet listeners.
	 */
	public void updateUserPartnership(String userid, String ship) {
		dbHelper.changeShipType(userid, ship);
		updateGreetListener(userid, ship);
	}

	/**
	 * Ship "1" lowers the current user's stored fan count by one, never below 0, and ship "3"
	 * raises it by one. For example, fansnum "5" with ship "1" becomes "4", and an empty fansnum
	 * counts as 0. Other ship values only notify greet listeners, and fan listeners are told only
	 * through onUpdateFanCount.
	 */
	public void updateFanCount(String userid, String ship) {
		if (ship.equals("1") || ship.equals("3")) {
			ZanAndFansBean zanAndFan = dbHelper.getMyZanAndFansInfo(HttpUser.userId);
			int fanTotalNum = 0;
			if (zanAndFan.getFansnum() != null && !"".equals(zanAndFan.getFansnum())) {
				fanTotalNum = Integer.parseInt(zanAndFan.getFansnum());
			}
			int newCount = 0;
			if (ship.equals("1")) {
				if (fanTotalNum > 0) {
					newCount = fanTotalNum - 1;
				}
			} else if (ship.equals("3")) {
				newCount = fanTotalNum + 1;
			}
			
			String newFanNum = String.valueOf(newCount);
			dbHelper.updateMyFansInfo(HttpUser.userId, newFanNum);
		}
		updateGreetListener(userid, ship);
	}
	
	public void onUpdateFanCount() {
		for (FansInfoUpdateListener fansInfoUpdateListener : fansInfoUpdateListeners) {
			fansInfoUpdateListener.onUpdateFansCount();
		}
	}

	/**
	 * The contains check keeps each listener registered at most once.
	 */
	public void addUserInfoUpdateListeners(
			UserInfoUpdateListener userInfoUpdateListener) {
		if (!userInfoUpdateListeners.contains(userInfoUpdateListener)) {
			userInfoUpdateListeners.add(userInfoUpdateListener);
		}
	}
	
	public void addFansInfoUpdateListeners(
			FansInfoUpdateListener fansInfoUpdateListener) {
		if (!fansInfoUpdateListeners.contains(fansInfoUpdateListener)) {
			fansInfoUpdateListeners.add(fansInfoUpdateListener);
		}
	}

	public void removeUserInfoUpdateListeners(
			UserInfoUpdateListener userInfoUpdateListener) {
		if (userInfoUpdateListeners.contains(userInfoUpdateListener)) {
			userInfoUpdateListeners.remove(userInfoUpdateListener);
		}
	}
	
	public void removeFansInfoUpdateListeners(
			FansInfoUpdateListener fansInfoUpdateListener) {
		if (fansInfoUpdateListeners.contains(fansInfoUpdateListener)) {
			fansInfoUpdateListeners.remove(fansInfoUpdateListener);
		}
	}

	/**
	 * Nothing is done on disconnect. Stored rows wait for the next availability callback.
	 */
	@Override
	public void onNetworkUnavailable() {
	}
}
