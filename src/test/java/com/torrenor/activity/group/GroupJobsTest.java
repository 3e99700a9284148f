package com.torrenor.activity.group;

import static com.torrenor.activity.group.GroupScreens.await;
import static com.torrenor.activity.group.GroupScreens.group;
import static com.torrenor.activity.group.GroupScreens.idle;
import static com.torrenor.activity.group.GroupScreens.started;
import static com.torrenor.activity.group.GroupScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;

import java.util.HashMap;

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
		backend = GroupScreens.start();
		JSONObject tag = new JSONObject();
		tag.put("tagId", "7");
		tag.put("tagName", "休闲");
		tag.put("groupType", "4");
		tag.put("sortName", "兴趣");
		backend.store.insert("groupTag", tag);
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
		String groupId = group(backend, "10001", "晨风的群");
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
}
