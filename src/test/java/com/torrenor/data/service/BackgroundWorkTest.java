/*
 * Tests background work the app starts under Robolectric against the backend store. Each test logs
 * in through AppUnderTest first and stops it afterwards. The tests start MainActivity, send system
 * broadcasts or call the list services, then wait with waitFor. They cover the once-only admin
 * flag pull, the unread and visitor hints, the thread that receives the friend list, re-login on
 * minute ticks and boot, and how network loss and return reach listeners and the chat connection.
 */
package com.torrenor.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.activity.MainActivity;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.listener.FriendListListener;
import com.torrenor.listener.NetworkChangeListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.service.MsgService;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.backend.Store;

/** The background parts: the message pulls, the minute tick and boot receivers, the network-change handling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class BackgroundWorkTest {

	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		AppUnderTest.login();
	}

	@After
	public void tearDown() throws Exception {
		AppUnderTest.stop();
	}

	/**
	 * Runs the main looper before each check, so callbacks posted by worker threads run. It sleeps
	 * 50 ms between checks. After 1200 tries, about a minute, it returns false, so the assertion
	 * fails instead of hanging.
	 */
	private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void theMainScreenPullsOnceWhatTheStandInHolds() throws Exception {
		// The store's user record is changed in place, so the backend answers with isAdmin "1".
		final JSONObject user = AppUnderTest.backend().store.find("user", "id", HttpUser.userId);
		user.put("isAdmin", "1");

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The pulled flag is stored in preferences under a key that ends with the user id.
		assertTrue(waitFor(() -> "1".equals(MysharedPreferences.getInstance().getStringValue("moyo_manage_isadmin_data_key" + HttpUser.userId))));
		// The record gains an isAllow key while the main screen pulls.
		assertTrue(user.containsKey("isAllow"));

		// pulled once: a later resume of the main screen does not ask again
		user.put("isAdmin", "0");
		main.pause().resume();
		// Setting isAdmin to "0" and resuming gives a second pull the chance to run. The stored
		// value staying "1" shows that none stored the new answer.
		Thread.sleep(300);
		assertEquals("1", MysharedPreferences.getInstance().getStringValue("moyo_manage_isadmin_data_key" + HttpUser.userId));
	}

	@Test
	public void theMainScreenHintsCountWhatCameSinceTheUserLastLooked() throws Exception {
		Store store = AppUnderTest.backend().store;
		// Bob is a followed user with one post. He comments on the current user's post and visits
		// three times.
		store.insert("user", new JSONObject().fluentPut("id", "10002").fluentPut("nickname", "Bob").fluentPut("img", "bob.png"));
		store.insert("fans", new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("destUserid", "10002"));
		String mine = store.insert("dynamic", new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("msg", "开黑")).getString("id");
		store.insert("dynamic", new JSONObject().fluentPut("userid", "10002").fluentPut("msg", "上分"));
		store.insert("dynamicComment", new JSONObject().fluentPut("messageId", mine).fluentPut("userid", "10002").fluentPut("comment", "带我"));
		store.insert("visit", new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("visitorId", "10002"));
		// a visit the user saw in his visitor list before
		store.find("user", "id", HttpUser.userId).put("visitSeenId", store.insert("visit",
				new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("visitorId", "10002")).getString("id"));
		// Of the three visits, the second is marked seen, so only this third one is new.
		store.insert("visit", new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("visitorId", "10002"));

		Robolectric.buildActivity(MainActivity.class).setup();
		final DbHelper db = DbHelper.getInstance();
		// the worker stores the with-me count first and then the row of its sender (the picture)
		assertTrue(waitFor(() -> db.searchNotReadDynByUserName(Constants.FRIEND_DYNAMIC_MSG, "8") == 1 && db.getWithMeDynCount() == 1
				&& db.getLastWithMeMsgImg() != null && !MysharedPreferences.getInstance().getStringValue("personvisitnum" + HttpUser.userId).isEmpty()));
		assertEquals("bob.png", db.getLastWithMeMsgImg());
		String visits = MysharedPreferences.getInstance().getStringValue("personvisitnum" + HttpUser.userId);
		// Three visits in total with one after the seen mark gives newVisitorNum 1 and
		// totalVisitorNum 3.
		assertEquals("1", JsonUtils.readjsonString("newVisitorNum", visits));
		assertEquals("3", JsonUtils.readjsonString("totalVisitorNum", visits));
	}

	/** The friend and follow list reaches its listeners, which update their views, on the main thread. */
	@Test
	public void theFriendListReachesItsListenersOnTheMainThread() throws Exception {
		Store store = AppUnderTest.backend().store;
		store.insert("user", new JSONObject().fluentPut("id", "10002").fluentPut("nickname", "Bob"));
		store.insert("fans", new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("destUserid", "10002"));
		// Records the thread each refresh callback runs on.
		final List<Thread> told = new ArrayList<Thread>();
		FriendListService.getInstance().addFriendListListener(new FriendListListener() {
			public void noError(String tab, String tag) {
			}

			public void refreshContactsList(List<User> userList, String tab) {
				told.add(Thread.currentThread());
			}

			public void updataFriendList(List<User> userList, String tag, int activeNums) {
			}
		});
		FriendListService.getInstance().getFriendList("5", getClass().getName());
		assertTrue(waitFor(() -> !told.isEmpty()));
		// The first callback ran on the main looper's thread, even though the list is fetched in
		// the background.
		assertEquals(Looper.getMainLooper().getThread(), told.get(0));
	}

	@Test
	public void aMinuteTickOrABootLogsInAgainWhenTheMessageServiceIsNotRunning() {
		for (String action : new String[] { Intent.ACTION_TIME_TICK, Intent.ACTION_BOOT_COMPLETED }) {
			// The login flag is reset on each pass, so each of the two broadcasts must log in
			// again on its own.
			HttpUser.isLogin = false;
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(action, HttpUser.isLogin);
			// Each broadcast queues one MsgService start, which is taken off the queue here.
			assertEquals(MsgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
	}

	@Test
	public void aNetworkLossReachesTheOpenScreensAndItsReturnReconnectsTheChat() throws Exception {
		final List<NetworkInfo> changes = new ArrayList<NetworkInfo>();
		NetworkChangeService.getInstance().addNetworkChangeListener(new NetworkChangeListener() {
			@Override
			public void onNetworkChange(Context context, NetworkInfo info) {
				changes.add(info);
			}
		});
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network models a lost connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, changes.size());
		// Listeners receive the null NetworkInfo as it is, and the chat stays disconnected.
		assertNull(changes.get(0));
		assertFalse(XmppManager.getInstance().isConnected());

		// A connected Wi-Fi network models the connection coming back.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Reconnecting happens in the background, so the test waits for it instead of checking
		// right after the broadcast.
		assertTrue(waitFor(() -> XmppManager.getInstance().isConnected()));
		// The second change delivered is the connected Wi-Fi info.
		assertTrue(changes.get(1).isConnected());
	}
}
