/*
 * Wraps a private SharedPreferences file named "pet" for the whole app through a lazily created
 * shared instance. Every write stages its change on one held Editor and then calls commit, which
 * writes synchronously on the calling thread. Reads go through getSharedPreferences and fall back
 * to "", 0 or false unless a default is given. Per-game entries use keys built by appending ids to
 * a fixed prefix.
 */
package com.torrenor.utils.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torrenor.application.MyApplication;

@SuppressLint("CommitPrefEdits")
public class MysharedPreferences {

	/**单例模式  */
	private static MysharedPreferences mysharedPreferences;
	/**
	 * The first call builds the instance from MyApplication.mContext, so that context must already
	 * be set; later calls return the same object. Because the constructor is public, other
	 * instances can also be made, each with its own Editor.
	 */
	public static MysharedPreferences getInstance(){
		if(mysharedPreferences == null){
			synchronized (MysharedPreferences.class) {
				if(mysharedPreferences == null){
					mysharedPreferences =new MysharedPreferences(MyApplication.mContext);
				}
			}
		}
		return mysharedPreferences;
	}

	private SharedPreferences sharedPreferences;
	/**
	 * One Editor is reused for all writes; the boolean result of each commit is ignored.
	 */
	private SharedPreferences.Editor editor;
	public SharedPreferences getSharedPreferences(){
		// The constructor sets the field first, so this branch runs only if it is still null, and
		// it then fetches the file through MyApplication.mContext.
		if(sharedPreferences == null){
			sharedPreferences = MyApplication.mContext.getSharedPreferences("pet", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
		}
		return sharedPreferences;
	}
	public MysharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
		editor = getSharedPreferences().edit();
	}

	/**清空Preferences */
	public void clear(){
		// Removes every key in the file, including login data, filters and update info.
		editor.clear();
		editor.commit();
	}

	/**删除Preferences的某条记录 */
	public void remove(String key){
		editor.remove(key);
		editor.commit();
	}

	/**添加 */
	public void putStringValue(String key,String value){
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The boxed value is unboxed for putLong, so a null value throws NullPointerException.
	 */
	public void putLongValue(String key,Long value){
		editor.putLong(key, value);
		editor.commit();
	}

	public String getStringValue(String key){
		return getSharedPreferences().getString(key, "");
	}
	public String getStringValue(String key, String defValue){
		return getSharedPreferences().getString(key, defValue);
	}

	public long getLongValue(String key){
		return getSharedPreferences().getLong(key, 0);
	}
	/**
	 * A null defaultLong is unboxed the same way and throws.
	 */
	public long getLongValue(String key,Long defaultLong){
		return getSharedPreferences().getLong(key, defaultLong);
	}
	public int getIntValue(String key){
		return getSharedPreferences().getInt(key, 0);
	}
	
	public int getIntValue(String key, int defValue){
		return getSharedPreferences().getInt(key, defValue);
	}

	public void putBooleanValue(String key,boolean value){
		editor.putBoolean(key, value);
		editor.commit();
	}
	public void putIntValue(String key,int value){
		editor.putInt(key, value);
		editor.commit();
	}

	public boolean getBooleanValue(String key){
		return getSharedPreferences().getBoolean(key, false);
	}
	public boolean getBooleanValue(String key, boolean defValue){
		return getSharedPreferences().getBoolean(key, defValue);
	}


	/************************ 自己的一些业务key ****************************/

	/**
	 * 保存渠道号
	 * @param channel
	 */
	public void saveChannel(String channel){
		editor.putString("channel", channel);
		editor.commit();
	}
	
	/**
	 * 获取渠道号
	 * @return
	 */
	public String getChannel(){
		return getSharedPreferences().getString("channel", "");
	}

	/**
	 * 保存versionName
	 * @param versionName
	 */
	public void saveversionName(String versionName){
		editor.putString("versionName", versionName);
		editor.commit();
	}
	/**
	 * 获取versionName
	 * @return
	 */
	public String getversionName(){
		return getSharedPreferences().getString("versionName", "");
	}

	/**
	 * 获取versionCode
	 * @return
	 */
	public int getVersionCode(){
		return getSharedPreferences().getInt("versionCode", 0);
	}

	/**
	 * 保存附近人的筛选
	 * @param nearPeopleScreen
	 */
	public void saveNearPeopleScreen(int nearPeopleScreen){
		editor.putInt("nearByPeople", nearPeopleScreen);
		editor.commit();
	}

	/**
	 * 保存活跃人的筛选
	 * @param nearPeopleScreen
	 */
	public void saveActivePeopleScreen(int nearPeopleScreen){
		editor.putInt("activePeople", nearPeopleScreen);
		editor.commit();
	}

	/**
	 * 获取附近人的筛选条件
	 * @return
	 */
	public int getNearPeopleScreen(){
		// Defaults differ by filter: 1 for near people, 2 for active people and same-service; the
		// clear methods write these same values back.
		return getSharedPreferences().getInt("nearByPeople", 1);
	}
	/**
	 * 获取活跃人的筛选条件
	 * @return
	 */
	public int getActivePeopleScreen(){
		return getSharedPreferences().getInt("activePeople", 2);
	}

	/**
	 * 重置附近人的筛选条件
	 */
	public void clearNearPeopleScreen(){
		saveNearPeopleScreen(1);
	}



	/**
	 * 保存同服的筛选
	 * @param nearPeopleScreen
	 */
	public void saveSameServiceScreen(int nearPeopleScreen){
		editor.putInt("sameServicePeople", nearPeopleScreen);
		editor.commit();
	}

	/**
	 * 获取同服的筛选条件
	 * @return
	 */
	public int getSameServiceScreen(){
		return getSharedPreferences().getInt("sameServicePeople", 2);
	}

	/**
	 * 重置同服的筛选
	 */
	public void clearSameServiceScreen(){
		// Writes 2, the same value the getter returns when nothing is stored.
		saveSameServiceScreen(2);
	}

	/**
	 * 保存用户名、token和userid
	 * @param userName
	 */
	public void saveUserInfo(String userName,String token,String userid){
		// All three strings are staged on the shared Editor and then written in one commit.
		editor.putString("username", userName);
		editor.putString("token", token);
		editor.putString("userid", userid);
		editor.commit();
	}

	/**
	 * 获取登陆用户的token
	 * @return
	 */
	public String getToken(){
		return getSharedPreferences().getString("token", "");
	}
	/**
	 * 获取登陆用户的userName
	 * @return
	 */
	public String getUsername(){
		return getSharedPreferences().getString("username", "");
	}
	/**
	 * 获取登陆用户的userId
	 * @return
	 */
	public String getUserId(){
		return getSharedPreferences().getString("userid", "");
	}

	/**
	 * 保存排行榜数据最后更新时间
	 * @param rankingtime
	 */
	public void saveRankingTime(String rankingtime){
		editor.putString("update_role_time", rankingtime);
		editor.commit();
	}

	/**
	 * 获取排行榜数据最后更新时间
	 * @return
	 */
	public String getRankingTime(){
		return getSharedPreferences().getString("update_role_time", "");
	}
	
	
	/**
	 * 保存游戏列表数据最后更新时间毫秒值
	 * @param gamelist_millis
	 */
	public void saveGameListMillis(String gamelist_millis){
		// An empty value is not stored, so the old one stays, but commit still runs.
		if(StringUtils.isNotEmty(gamelist_millis)){
			editor.putString("gamelist_millis", gamelist_millis);
		}
		editor.commit();
	}
	
	/**
	 * 保存游戏服务器列表数据最后更新时间 毫秒值  和是否需要更新
	 * @param realms_millis
	 */
	public void saveRealmsMillis(String gameid, String realms_millis){
		if(StringUtils.isNotEmty(realms_millis) && StringUtils.isNotEmty(gameid)){
			// Example: gameid "12" gives the key "realms_millis12". There is no separator, so the
			// prefix and the id simply join; a null gameid in the getters makes concat throw.
			editor.putString("realms_millis".concat(gameid), realms_millis);
		}
		editor.commit();
	}
	
	public void saveRealmsIsUpdate(String gameid, boolean isUpdate){
		
		if(StringUtils.isNotEmty(gameid)){
			// An empty gameid skips the write, but commit still runs.
			editor.putBoolean("realms_isupdate".concat(gameid), isUpdate);
		}
		editor.commit();
	}

	/**
	 * 获取游戏列表数据最后更新时间毫秒值
	 * @return
	 */
	public String getGameListMillis(){
		return getSharedPreferences().getString("gamelist_millis", "");
	}
	
	/**
	 * 获取游戏服务器列表数据最后更新时间 毫秒值和是否需要更新
	 * @return
	 */
	public String getRealmsMillis(String gameid){
		return getSharedPreferences().getString("realms_millis".concat(gameid), "");
	}
	public boolean getRealmsIsUpdate(String gameid){
		return getSharedPreferences().getBoolean("realms_isupdate".concat(gameid), false);
	}


	/**
	 * 保存组队的分类列表的最后更新时间
	 * @param classifyMillions
	 */
	public void saveTeamClassifyMillions(String classifyMillions, String gameId){
		// Example: gameId "7" gives "team_classify_list_millions7"; the filter key uses its own
		// prefix, so the two never collide.
		editor.putString("team_classify_list_millions".concat(gameId), classifyMillions);
		editor.commit();
	}
	
	/**
	 * 获取组队的筛选的最后更新时间
	 * @return
	 */
	public String getTeamFilterMillions(String gameId){
		return getSharedPreferences().getString("team_filter_list_millions".concat(gameId) , "");
	}
	/**
	 * 保存组队的筛选的最后更新时间
	 * @param filterMillis
	 */
	public void saveTeamFilterMillions(String filterMillis, String gameId){
		editor.putString("team_filter_list_millions".concat(gameId), filterMillis);
		editor.commit();
	}
	
	/**
	 * 获取组队的分类列表的最后更新时间
	 * @return
	 */
	public String getTeamClassifyMillions(String gameId){
		return getSharedPreferences().getString("team_classify_list_millions".concat(gameId), "");
	}
	
	
	/**
	 * 保存我的偏好列表的最后更新时间
	 * @param tagListMillions
	 */
	public void saveTeamPreferenceTagListMillions(String tagListMillions, String gameId, String typeId, String characterId){
		// Example: ids "5", "2" and "9" give "team_preference_tag_list_millions5_2_9". A null id
		// is joined as the text "null" through + concatenation.
		editor.putString("team_preference_tag_list_millions".concat(gameId+"_"+typeId+"_"+characterId), tagListMillions);
		editor.commit();
	}
	
	/**
	 * 获取我的偏好列表的最后更新时间
	 * @return
	 */
	public String getTeamPreferenceTagListMillions(String gameId, String typeId, String characterId){
		return getSharedPreferences().getString("team_preference_tag_list_millions".concat(gameId+"_"+typeId+"_"+characterId), "");
	}
	
	
	/**
	 * 保存组队创建的前置条件的最后更新时间
	 * @param tagListMillions
	 */
	public void saveTeamCreateTagListMillions(String tagListMillions, String gameId, String typeId, String characterId){
		editor.putString("team_create_tag_list_millions".concat(gameId+"_"+typeId+"_"+characterId), tagListMillions);
		editor.commit();
	}
	
	/**
	 * 获取组队创建的前置条件的最后更新时间
	 * @return
	 */
	public String getTeamCreateTagListMillions(String gameId, String typeId, String characterId){
		return getSharedPreferences().getString("team_create_tag_list_millions".concat(gameId+"_"+typeId+"_"+characterId), "");
	}

	/**
	 * 保存组队人数以及跨服能力的最后更新时间
	 * @param tagListMillions
	 */
	public void saveTeamCountAndServerMillions(String tagListMillions, String gameId, String typeId){
		// Only gameId and typeId form this key, unlike the three-part tag-list keys.
		editor.putString("team_person_count_and_cross_server_millions".concat(gameId+"_"+typeId), tagListMillions);
		editor.commit();
	}
	
	/**
	 * 获取组队人数以及跨服能力的最后更新时间
	 * @return
	 */
	public String getTeamCountAndServerMillions(String gameId, String typeId){
		return getSharedPreferences().getString("team_person_count_and_cross_server_millions".concat(gameId+"_"+typeId), "");
	}
	
	

	/**
	 * 保存注册必须填写的信息
	 * @param registerNeedMsg
	 */
	public void saveRegisterNeedMsg(String registerNeedMsg){
		editor.putString("registerNeedMsg", registerNeedMsg);
		editor.commit();
	}

	/**
	 * 获取注册必须填写的信息
	 * @return
	 */
	public String getRegisterNeedMsg(){
		return getSharedPreferences().getString("registerNeedMsg", "");
	}


	/**
	 * 保存当前段位的名称
	 * @param rankName
	 */
	public void saveRankName(String rankName){
		editor.putString("rankName", rankName);
		editor.commit();
	}

	/**
	 * 获取当前段位的名称
	 * @return
	 */
	public String getRankName(){
		return getSharedPreferences().getString("rankName", "");
	}

	/**
	 * 清空当前段位
	 */
	public void clearRankName(){
		// Stores "" rather than removing the key, so getRankName returns "" either way.
		saveRankName("");
	}


	/**
	 * 保存当前版本的更新信息
	 */
	public void saveUpdateInfo(String clientUpdate, String clientMustUpdate,  String clientUpdateUrl){
		editor.putString("clientUpdate", clientUpdate);
		editor.putString("clientMustUpdate", clientMustUpdate);
		editor.putString("clientUpdateUrl", clientUpdateUrl);
		editor.commit();
	}
	/**
	 * 清除当前保存的版本信息
	 */
	public void clearUpdateInfo(){
		// Overwrites all three update fields with "" in one commit instead of removing them.
		saveUpdateInfo("", "", "");
	}


	/**
	 * 获取当前版本的更新信息
	 * @return
	 */
	public String getClientUpdate(){
		return getSharedPreferences().getString("clientUpdate", "");
	}
	/**
	 * 获取必须更新的最低版本的更新信息
	 * @return
	 */
	public String getClientMustUpdate(){
		return getSharedPreferences().getString("clientMustUpdate", "");
	}
	/**
	 * 获取当前版本的更新链接
	 * @return
	 */
	public String getClientUpdateUrl(){
		return getSharedPreferences().getString("clientUpdateUrl", "");
	}

}
