package com.torrenor.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.activity.login.LoginActivity;
import com.torrenor.data.service.UserService;
import com.torrenor.model.HttpUser;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.backend.Backend;

/**
 * The group jobs as a player runs them: login through LoginActivity against the backend stand-in,
 * then the group screens with the intents the app gives them, each answer read back from the
 * screen or from what the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	private Backend backend;

	@Before
	public void login() throws Exception {
		backend = Backend.start(0, new File("stubs/server/backend/seed.json"));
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
		JSONObject tag = new JSONObject();
		tag.put("tagId", "7");
		tag.put("tagName", "休闲");
		tag.put("groupType", "4");
		tag.put("sortName", "兴趣");
		backend.store.insert("groupTag", tag);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		tap(login, R.id.btn_login_finish);
		await(() -> "10001".equals(HttpUser.userId) && UserService.getInstance().getConstactUser("10001") != null);
	}

	@After
	public void stop() {
		Backend.stop();
	}

	@Test
	public void aGroupIsCreatedFromItsTagAndInfo() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", "1");
		params.put("characterId", "20001");
		params.put("groupType", "4");
		params.put("groupName", "晨风的群");
		params.put("backgroundImg", "img1");
		CreateGroupSelectMyTagsActivity tags = Robolectric.buildActivity(CreateGroupSelectMyTagsActivity.class,
				new Intent().putExtra("params", params)).setup().get();
		LinearLayout grids = (LinearLayout) tags.findViewById(R.id.ll_tags_group);
		await(() -> grids.getChildCount() == 2);
		GridView grid = (GridView) grids.getChildAt(1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		tap(tags, R.id.btn_sure);
		Intent next = started(tags, CreateGroupInfo2Activity.class);

		CreateGroupInfo2Activity info = Robolectric.buildActivity(CreateGroupInfo2Activity.class, next).setup().get();
		((EditText) info.findViewById(R.id.etGroupInfo)).setText("周末一起下副本的休闲玩家");
		tap(info, R.id.btnCommit);
		await(() -> backend.store.find("group", "groupName", "晨风的群") != null);
		JSONObject group = backend.store.find("group", "groupName", "晨风的群");
		assertEquals("7", group.getJSONArray("tags").getJSONObject(0).getString("tagId"));
		assertEquals("周末一起下副本的休闲玩家", group.getString("info"));
		assertEquals("0", backend.store.find("groupUser", "groupId", group.getString("groupId")).getString("shipType"));
		await(info::isFinishing);
	}

	@Test
	public void aShortGroupInfoIsNotSent() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", "1");
		params.put("characterId", "20001");
		params.put("groupType", "4");
		params.put("groupName", "晨风的群");
		params.put("tagIds", "7,");
		CreateGroupInfo2Activity info = Robolectric.buildActivity(CreateGroupInfo2Activity.class,
				new Intent().putExtra("params", params)).setup().get();
		((EditText) info.findViewById(R.id.etGroupInfo)).setText("太短了");
		Thread.sleep(2000); // the login's toast holds back any other for 2 s
		tap(info, R.id.btnCommit);
		idle();
		assertEquals("输入群介绍不得少于10字", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store.table("group").isEmpty());
	}

	@Test
	public void anAnnouncementIsWrittenAndListed() throws Exception {
		String groupId = group("10001", "晨风的群");
		WrittenAnnouncementActivity writer = Robolectric.buildActivity(WrittenAnnouncementActivity.class,
				new Intent().putExtra("groupId", groupId)).setup().get();
		((EditText) writer.findViewById(R.id.et_content)).setText("今晚八点集合");
		tap(writer, R.id.write_next);
		await(() -> backend.store.find("groupNotice", "groupId", groupId) != null);
		assertEquals("今晚八点集合", backend.store.find("groupNotice", "groupId", groupId).getString("content"));
		Intent list = started(writer, GroupAnnouncementListActivity.class);

		GroupAnnouncementListActivity announcements = Robolectric.buildActivity(GroupAnnouncementListActivity.class, list).setup().get();
		com.torrenor.component.view.listview.pulltoref.PullToRefreshListView lv =
				(com.torrenor.component.view.listview.pulltoref.PullToRefreshListView) announcements.findViewById(R.id.friend_list);
		await(() -> lv.getRefreshableView().getAdapter() != null && lv.getRefreshableView().getAdapter().getCount()
				- lv.getRefreshableView().getHeaderViewsCount() - lv.getRefreshableView().getFooterViewsCount() == 1);
	}

	/** A group of the owner's, with the owner as its only member; answers its id. */
	private String group(String owner, String name) {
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
		member(g.getString("groupId"), owner, "0");
		return g.getString("groupId");
	}

	private void member(String groupId, String userId, String ship) {
		JSONObject m = new JSONObject();
		m.put("groupId", groupId);
		m.put("userid", userId);
		m.put("shipType", ship);
		m.put("groupNickName", "");
		backend.store.insert("groupUser", m);
	}

	/** The next screen the activity starts of the given class (the main screen the login leads to may come first). */
	static Intent started(Activity activity, Class<?> screen) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
			if (next == null) {
				idle();
			}
		}
		fail(screen.getSimpleName() + " did not start in 10 s");
		return null;
	}

	/** A tap as a player makes it: after the screens' guard against double taps (800 ms). */
	static void tap(Activity activity, int id) throws InterruptedException {
		Thread.sleep(850);
		activity.findViewById(id).performClick();
	}

	static void idle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there in 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
