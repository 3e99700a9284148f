/*
 * Turns JSON response strings into User lists through JsonUtils. Responses carry a success code,
 * where "0" counts as success, and an entity part holding the data. Grouped results arrive as a
 * map from group key to users; the key is copied onto each user as its sort name before the groups
 * are merged into one list. Lists wrapped in UserMaps are sorted within each group before being
 * flattened.
 */
package com.torrenor.utils.common;

import com.torrenor.application.Constants;
import com.torrenor.model.User;
import com.torrenor.model.UserMaps;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关player json数据解析
 * 
 */
public class UserInfoJsonParser {
	/**
	 * 获得好友信息列表
	 * 
	 * @param result
	 * @return
	 */
	public static List<User> jsonPaser(String result) {
		// Starts empty so that a malformed string or a code other than "0" yields an empty list,
		// not null.
		List<User> friendData = new ArrayList<User>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(result);
			String success = jsonObj.getString(Constants.SUCCESS);// 错误码
			if ("0".equals(success)) {// 获取数据
				friendData = JsonUtils.getList(result,
						User.class, "entity");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendData;
	}

	/**
	 * 
	 * 获得好友及关注列表 解析json
	 * 
	 * @param successResult
	 * @return
	 */
	public static Map<String, List<User>> paserFriendsAndAttention(
			String successResult) {
		Map<String, List<User>> userMap = JsonUtils.getKeyMap(successResult,
				User.class);
		return userMap;

	}

	/**
	 * 将列表添加到好友列表中
	 * 
	 * @param successResult
	 * @return
	 */
	public static List<User> getUserListFromFriendsMap(String successResult) {
		List<User> listUser = new ArrayList<User>();
		Map<String, List<User>> userMap = paserFriendsAndAttention(successResult);
		if (userMap != null) {
			for (Map.Entry<String, List<User>> up : userMap.entrySet()) {
				// Users appear group by group in the map's iteration order, each tagged with its
				// group key.
				listUser.addAll(setNameSort(up.getValue(), up.getKey()));
			}
		}

		return listUser;
	}

	/**
	 * 给列表中的每个用户设置分组名
	 * 
	 * @param listUser
	 * @param nameSort
	 * @return
	 */
	public static List<User> setNameSort(List<User> listUser, String nameSort) {

		List<User> listUser2 = new ArrayList<User>();
		// The users are modified in place, so the returned list holds the same objects as the
		// input; listUser must not be null.
		for (User user : listUser) {
			user.setNameSort(nameSort);
			listUser2.add(user);
		}
		return listUser2;
	}

	/**
	 * 获得好友关注列表
	 * 
	 * @param successResult
	 * @return
	 */
	public static List<User> paserFans(String successResult) {
		List<User> listUser = JsonUtils.getList(successResult, User.class,
				"users");

		return listUser;

	}

	public static User paserUser(String successResult) {
		return JsonUtils.resultData(successResult, User.class);

	}

	/**
	 * 根据设定的key值 获得需要的列表
	 * 
	 * @param entityResult
	 * @param resultKey
	 * @return
	 */
	public static List<User> paserFans(String entityResult, String resultKey) {
		List<User> listUsers = JsonUtils.getList(entityResult, User.class,
				resultKey);

		return listUsers;

	}

	public static String getResultData(String result, String resultKey) {
		// Two-step read: first the entity value from the whole response, then resultKey inside
		// that value.
		return JsonUtils.readjsonString(resultKey, getEntity(result));
	}

	public static String getEntity(String result) {
		return JsonUtils.readjsonString(Constants.ENTITY, result);

	}

	public static boolean isSuccess(String result) {
		// Calling equals on the literal keeps the result false rather than throwing when the read
		// gives null.
		return "0".equals(JsonUtils.readjsonString(
				Constants.SUCCESS, result));
	}

	/**
	 * 将朋友列表加上其key值变成一个列表
	 * 
	 * @param listUser
	 * @param resultKey
	 * @return
	 */
	public static List<UserMaps> setUserMaps(List<User> listUser,
			String resultKey) {
		List<UserMaps> friendsList = new ArrayList<UserMaps>();
		// Null or empty input gives an empty list, so empty groups never get an entry; otherwise
		// one UserMaps wraps the whole list under resultKey.
		if (listUser != null && listUser.size() != 0) {
			UserMaps userMaps = new UserMaps();
			userMaps.setKey(resultKey);
			userMaps.setUserList(listUser);
			friendsList.add(userMaps);

		}
		return friendsList;
	}

	/**
	 * 将各分组的用户列表排序后合并成一个列表
	 * 
	 * @param listUserMap
	 * @return
	 */
	public static List<User> getUserListFromUserMap(List<UserMaps> listUserMap) {
		List<User> userList = new ArrayList<User>();
		for (UserMaps userMaps : listUserMap) {
			// Sorting happens in place, so each UserMaps keeps its list in the new order after
			// this call.
			Collections.sort(userMaps.getUserList(), new ArticleComparator(1));
			for (User user : userMaps.getUserList()) {
				userList.add(user);
			}
		}
		return userList;
	}

}
