package com.torrenor;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;

import com.torrenor.application.Constants;
import com.torrenor.application.InitService;
import com.torrenor.application.LoginService;
import com.torrenor.application.MyApplication;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.MessageService;
import com.torrenor.data.service.NetworkChangeService;
import com.torrenor.data.service.UserService;
import com.torrenor.gameCenter.GameCenterDownLoadControl;
import com.torrenor.manager.UpdateManager;
import com.torrenor.model.ChatServer;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TokenInfo;
import com.torrenor.net.ConnectivityBroadcaster;
import com.torrenor.net.ConnectivityReceiver;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.MessageRouter;
import com.torrenor.xmpp.ReconnectionManager;
import com.torrenor.xmpp.XmppManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.backend.Backend;
import server.chat.ChatStandIn;

/**
 * Test helper: MyApplication started as in a fresh process (the singletons earlier tests left in
 * this JVM are dropped first), with the manifest's BASE_URL, IMG_URL and XMPP_GROUP_URL pointing at a backend
 * stand-in on a free loopback port, which hands out a chat stand-in of its own.
 * Tests use it with @Config(application = AppUnderTest.class) and call stop() after.
 */
public class AppUnderTest extends MyApplication {

	private static final Class<?>[] SINGLETONS = { MysharedPreferences.class, DbHelper.class, InitService.class,
			LoginService.class, ReconnectionManager.class, ConnectivityReceiver.class, ConnectivityBroadcaster.class,
			NetworkChangeService.class, UserService.class, MessagePullService.class, UpdateManager.class,
			XmppManager.class, MessageRouter.class, MessageService.class, GameCenterDownLoadControl.class,
			PublicMethod.class };

	private static Backend backend;
	private static ChatStandIn chat;

	@Override
	public void onCreate() {
		asAPhone();
		// Threads an earlier test left running build the singletons anew from mContext: from here
		// on they get this application, not the earlier one, whose preferences (a code sent a moment
		// before, which RegisterTest's next send would then skip) and store would leak in.
		mContext = this;
		try {
			for (Class<?> c : SINGLETONS) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			chat = new ChatStandIn(0).start();
			System.setProperty("chat.port", String.valueOf(chat.getPort()));
			backend = Backend.start(0, new File("stubs/server/backend/seed.json"));
			// the chat stand-in asks it who is in a group
			System.setProperty("backend.url", backend.baseUrl());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
		meta.putString("BASE_URL", backend.baseUrl());
		meta.putString("IMG_URL", backend.baseUrl() + "/gamepro/fileserver/get/");
		meta.putString("XMPP_GROUP_URL", backend.baseUrl() + "/xmppgroup");
		HttpUser.isLogin = false;
		super.onCreate();
	}

	/**
	 * The host as a phone has it (AppHost uses it too): the framework's clock (SystemClock, and so
	 * DateUtils.isToday) at the real time rather than near 1970, and the external storage mounted,
	 * with the room StatFs reads of it that of the disk under its folder.
	 */
	public static void asAPhone() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		card.mkdirs();
		ShadowStatFs.registerStats(card, blocks(card.getTotalSpace()), blocks(card.getFreeSpace()), blocks(card.getUsableSpace()));
	}

	private static int blocks(long bytes) {
		return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
	}

	public static Backend backend() {
		return backend;
	}

	public static void stop() throws Exception {
		Backend.stop();
		chat.stop();
		System.clearProperty("chat.port");
		System.clearProperty("backend.url");
	}

	/**
	 * Until the open request MyApplication sent at its start is answered and kept (it saves the role
	 * list too): sent after a login, with its token, its answer would save the role list over a
	 * test's. A pool that runs nothing may not have begun it yet, so its answer is waited for too.
	 */
	public static void untilOpenAnswered() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 6000 && (MysharedPreferences.getInstance().getStringValue("registerNeedMsg").isEmpty()
				|| pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Logs the seed's player (13800000001) in through the stand-in and keeps the login as
	 * LoginActivity does: token and user id in the preferences and HttpUser, the role list in
	 * "charactersList" + user id, the chat server it names. (AppHost uses it with -Dlogin.)
	 */
	public static void login() {
		untilOpenAnswered();
		String entity = JsonUtils.readjsonString(Constants.ENTITY, HttpService.getLoginfromNet("13800000001", "123456", "86"));
		TokenInfo token = JsonUtils.resultData(JsonUtils.readjsonString("token", entity), TokenInfo.class);
		MysharedPreferences sp = MysharedPreferences.getInstance();
		sp.saveUserInfo("13800000001", token.getToken(), token.getUserid());
		HttpUser.token = token.getToken();
		HttpUser.userId = token.getUserid();
		PullParseXml.SaveFile(mContext, JsonUtils.readjsonString("characters", entity), "charactersList" + HttpUser.userId, false);
		ChatServer chatServer = JsonUtils.resultData(JsonUtils.readjsonString("chatServer", entity), ChatServer.class);
		sp.putStringValue("user_xmpp_info_data_key", chatServer.getAddress() + "," + chatServer.getName());
	}
}
