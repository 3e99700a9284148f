/*
 * Drives sign-in and sign-out for the whole app through one shared instance. postLogin stores the
 * user id and token in HttpUser, reconnects XMPP at once and starts MsgService. It then checks
 * whether the app version changed and asks for offline messages. postLogout undoes this state,
 * clears stored preferences and temp upload images, logs out of XMPP, stops MsgService and then
 * tells registered LogoutListeners. startMsgService must run before stopMsgService, since the
 * service intent is kept from the start call.
 */
package com.torrenor.application;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torrenor.activity.team.TeamListActivity;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.LogoutListener;
import com.torrenor.model.HttpUser;
import com.torrenor.service.MsgService;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.xmpp.ReconnectionManager;
import com.torrenor.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.List;

public class LoginService {

	private XmppManager xmppManager;
	private ReconnectionManager reconnectionManager;
	private LocationService locationService;
	private MysharedPreferences mysharedPreferences;
	private UserService userService;
	private static String TAG = "LoginService";
	private Intent mServiceIntent;
	private List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();
	/**
	 * Volatile with double-checked locking; the instance is fully wired in a local variable before
	 * it is published here, so other threads never see it half built.
	 */
	private static volatile LoginService loginService;

	public static LoginService getInstance() {
		if (loginService == null) {
			synchronized (LoginService.class) {
				if (loginService == null) {
					LoginService instance = new LoginService();
					instance.xmppManager = XmppManager.getInstance();
					instance.reconnectionManager = ReconnectionManager
							.getInstance();
					instance.locationService = LocationService.getInstance();
					instance.mysharedPreferences = MysharedPreferences
							.getInstance();
					instance.userService = UserService.getInstance();
					loginService = instance;
				}
			}
		}
		return loginService;
	}

	/**
	 * 登录操作： 1、更新系统的用户信息：用户id和token 2、重连管理器reconnectionManager立即重连
	 * 3、开启消息服务 4、检查版本更新 5、请求服务器端的离线消息
	 */
	public void postLogin(String userid, String token) {

		PublicMethod.outLog(TAG, "postLoginuserid:" + userid);
		// HttpUser is filled before reconnecting and starting the service, so both see the new id
		// and token.
		HttpUser.isLogin = true;
		HttpUser.userId = userid;
		HttpUser.token = token;

		reconnectionManager.reconnectNow();
		startMsgService();

		isFirstLogin(); //版本更新，数据是否需要更新
		
		userService.updateOffLineMsg();// 查询离线消息
		userService.updateBlackListOffLineMsg();//离线的黑名单消息

	}

	/**
	 * 判断是否是第一次登录
	 */
	private void isFirstLogin() {
		try {
			PackageInfo info = MyApplication.mContext.getPackageManager()
					.getPackageInfo(MyApplication.mContext.getPackageName(), 0);
			// 当前应用的版本号
			int currentVersion = info.versionCode;
			// The version name is rewritten on every login, whether or not the code changed.
			mysharedPreferences.putStringValue("versionName", info.versionName);
			int lastVersion = mysharedPreferences.getVersionCode();

			PublicMethod.outLog(TAG, "versionCode>>>>>>   " + currentVersion);
			PublicMethod.outLog(TAG, "versionName>>>>>>   " + info.versionName);
			// 如果当前版本与上次版本不同，该版本属于第一次安装或者更新
			if (currentVersion != lastVersion) {
				// 重置首次登录标志并保存版本号
				mysharedPreferences.putBooleanValue("isFriendFirstLogin", true);
				mysharedPreferences.putBooleanValue("isAttentionFirstLogin", true);
				mysharedPreferences.putBooleanValue("isFansFirstLogin", true);
				mysharedPreferences.putBooleanValue("isFirstTeam", true);
				mysharedPreferences.putIntValue("versionCode", currentVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启定位服务
	 */
	public void startLocation() {
		locationService.refreshLocation();
	}

	/**
	 * 开启消息服务
	 */
	public void startMsgService() {
		// The intent is kept so stopMsgService can stop the same service later.
		mServiceIntent = new Intent(MyApplication.mContext, MsgService.class);
		MyApplication.mContext.startService(mServiceIntent);
	}

	/**
	 * 停止服务
	 */
	public void stopMsgService() {
		try {
			// Any exception from stopping is caught and printed, so logout continues.
			MyApplication.mContext.stopService(mServiceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出操作： 1、清除登录信息和配置 2、删除上传用的临时图片 3、xmppManager断开连接 4、停止消息服务 5、通知退出监听器
	 */
	public void postLogout() {
		// Clears the static user state first, so later steps and listeners already see a
		// signed-out user.
		HttpUser.isLogin = false;
		HttpUser.userId = "";
		HttpUser.token = "";
		initSharedPre();
		PhotoUtils.deleteImageCacheFile(PhotoUtils.UPLOAD_TEMP_IMAGE);
		xmppManager.logout();

		stopMsgService();
		// Listeners run last, after XMPP is logged out and the service stopped.
		for (LogoutListener logoutListener : logoutListeners) {
			logoutListener.onLogout();
		}
	}

	/**
	 * 初始化配置文件到登录之前的值
	 */
	private void initSharedPre() {
		mysharedPreferences.putStringValue("token", "");
		mysharedPreferences.putStringValue("userid", "");
		mysharedPreferences.putBooleanValue("isFriendFirstLogin", true);
		mysharedPreferences.putBooleanValue("isAttentionFirstLogin", true);
		mysharedPreferences.putBooleanValue("isFansFirstLogin", true);
		mysharedPreferences.clearNearPeopleScreen();
		mysharedPreferences.clearSameServiceScreen();
		mysharedPreferences.clearRankName();
		// Also drops the role info held statically in TeamListActivity.
		TeamListActivity.roleInfo = null;
	}

	public void addLogoutListener(LogoutListener logoutListener) {
		// Duplicates are ignored, so each listener is told once per logout.
		if (!logoutListeners.contains(logoutListener))
			logoutListeners.add(logoutListener);
	}

	public void removeLogoutListener(LogoutListener logoutListener) {
		if (logoutListeners.contains(logoutListener))
			logoutListeners.remove(logoutListener);
	}
}
