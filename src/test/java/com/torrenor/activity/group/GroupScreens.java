package com.torrenor.activity.group;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.activity.login.LoginActivity;
import com.torrenor.data.service.AsyncTaskService;
import com.torrenor.data.service.UserService;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.backend.Backend;

/**
 * Test helper of the group and team jobs: the backend stand-in with the seed's player (10001, role
 * 20001) and another (10002, role 20002), the player logged in through LoginActivity, and the
 * steps a player takes on the screens.
 */
public class GroupScreens {

	public static Backend start() throws Exception {
		// what an earlier test's screens left in static fields, as a fresh process would not have
		// it: the loading dialog (closing it cancels the task it names) and the tasks by name
		Field dialog = PublicMethod.class.getDeclaredField("loadingDialog");
		dialog.setAccessible(true);
		dialog.set(null, null);
		AsyncTaskService.asyncsMap.clear();
		AsyncTaskService.asyncsOneMap.clear();
		Backend backend = Backend.start(0, new File("stubs/server/backend/seed.json"));
		HttpUser.URL_POST = backend.baseUrl() + "/gamepro/request";
		HttpUser.token = "";
		HttpUser.userId = "";
		JSONObject other = new JSONObject();
		other.put("id", "10002");
		other.put("username", "13800000002");
		other.put("password", "123456");
		other.put("nickname", "路人");
		other.put("gender", "1");
		other.put("img", "");
		backend.store.insert("user", other);
		JSONObject role = new JSONObject();
		role.put("id", "20002");
		role.put("userid", "10002");
		role.put("gameid", "1");
		role.put("realm", "艾萨拉");
		role.put("name", "夜雨");
		role.put("img", "");
		backend.store.insert("character", role);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		tap(login, R.id.btn_login_finish);
		await(() -> "10001".equals(HttpUser.userId) && UserService.getInstance().getConstactUser("10001") != null);
		// the login's own requests done: closing its loading dialog later would cancel the task
		// whose dialog the next screen shares with it
		await(() -> AsyncTaskService.asyncsOneMap.isEmpty() && !PublicMethod.isShow());
		HttpUser.gameRoseInfo = role();
		return backend;
	}

	/** the seed player's role */
	public static GameRoseInfo role() {
		GameRoseInfo role = new GameRoseInfo();
		role.setId("20001");
		role.setGameid("1");
		role.setRealm("艾萨拉");
		role.setName("晨风");
		role.setImg("");
		return role;
	}

	/** A group of the owner's, with the owner as its only member; answers its id. */
	public static String group(Backend backend, String owner, String name) {
		JSONObject g = new JSONObject();
		g.put("groupId", backend.store.newId());
		g.put("groupName", name);
		g.put("info", "");
		g.put("gameid", "1");
		g.put("gameRealm", "艾萨拉");
		g.put("groupType", "4");
		g.put("tags", new JSONArray());
		g.put("ownerUserid", owner);
		g.put("state", "1");
		g.put("level", "1");
		g.put("experience", "0");
		backend.store.insert("group", g);
		member(backend, g.getString("groupId"), owner, "0");
		return g.getString("groupId");
	}

	public static void member(Backend backend, String groupId, String userId, String ship) {
		JSONObject m = new JSONObject();
		m.put("groupId", groupId);
		m.put("userid", userId);
		m.put("shipType", ship);
		m.put("groupNickName", "");
		backend.store.insert("groupUser", m);
	}

	/** The next screen the activity starts of the given class (the main screen the login leads to may come first). */
	public static Intent started(Activity activity, Class<?> screen) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
			if (next == null) {
				idle();
			}
		}
		fail(screen.getSimpleName() + " did not start in 20 s");
		return null;
	}

	/** A tap as a player makes it: after the screens' guard against double taps (800 ms). */
	public static void tap(Activity activity, int id) throws InterruptedException {
		Thread.sleep(850);
		activity.findViewById(id).performClick();
	}

	public static void idle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there in 20 s; last message: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
