package com.torrenor.activity.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.message.RoomChatActivity;
import com.torrenor.adapter.CityRoamingAdapter;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.NewNearByPlayer2Adapter;
import com.torrenor.adapter.PigTeammateDetailAdapter;
import com.torrenor.adapter.PigTeammateMainAdapter;
import com.torrenor.adapter.SameServiceListAdapter;
import com.torrenor.adapter.TopicAdapter;
import com.torrenor.adapter.WithMeMsgAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.utils.CityUtil;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.backend.Store;

/**
 * The finder jobs as a player runs them after a login through the backend stand-in: each screen
 * started as its caller starts it, the answer read back from the screen or from what the stand-in
 * keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class FinderJobsTest {

	private Store store;

	@Before
	public void logIn() {
		AppUnderTest.login();
		HttpUser.gameid = "1";
		HttpUser.characterId = "20001";
		GameRoseInfo role = new GameRoseInfo();
		role.setId("20001");
		role.setGameid("1");
		role.setRealm("艾萨拉");
		role.setName("晨风");
		HttpUser.gameRoseInfo = role;
		store = AppUnderTest.backend().store;
	}

	@After
	public void tearDown() throws Exception {
		AppUnderTest.stop();
	}

	@Test
	public void hagShowsItsPageAndHandsTheVerificationBack() throws Exception {
		Intent start = new Intent().putExtra("url", AppUnderTest.backend().baseUrl() + "/h5/help")
				.putExtra("title", "帮助").putExtra("isMonv", false);
		HagActivity hag = Robolectric.buildActivity(HagActivity.class, start).setup().get();
		assertEquals("帮助", ((TextView) hag.findViewById(R.id.hag_title)).getText().toString());
		ProgressWebView web = (ProgressWebView) hag.findViewById(R.id.hag_webview);
		assertEquals(AppUnderTest.backend().baseUrl() + "/h5/help", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, hag.findViewById(R.id.hag_back).getVisibility());

		hag.new JavascriptInterface(hag, hag, web, "").onVerifyResult("0");
		assertEquals(99, shadowOf(hag).getResultCode());
		assertEquals("0", shadowOf(hag).getResultIntent().getStringExtra("type"));
		assertTrue(hag.isFinishing());
	}

	@Test
	public void aChatRoomIsCreatedAndEnteredButNotWithoutAName() throws Exception {
		Intent start = new Intent().putExtra("chatType", "1");
		CreateChatRoomActivity create = Robolectric.buildActivity(CreateChatRoomActivity.class, start).setup().get();
		tap(create, R.id.more_btn);
		assertEquals("请输入聊天室名称", ShadowToast.getTextOfLatestToast());
		assertTrue(store.table("chatRoom").isEmpty());

		((EditText) create.findViewById(R.id.et_chat_room_name)).setText("副本开荒");
		tap(create, R.id.more_btn);
		await(() -> create.isFinishing());
		JSONObject room = store.find("chatRoom", "chatRoomName", "副本开荒");
		Intent enter = shadowOf(create).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), enter.getComponent().getClassName());
		assertEquals(room.getString("chatRoomId"), enter.getStringExtra("chatRoomId"));
		assertEquals(room.getString("groupId"), enter.getStringExtra("User"));
	}

	@Test
	public void aSameServerNoteIsPublishedWithItsTagAndFoundByIt() throws Exception {
		store.insert("sameServiceTag", row("tagId", "1", "tagName", "开荒", "gameid", "1"));
		store.insert("sameServiceTag", row("tagId", "2", "tagName", "PVP", "gameid", "1"));

		SameServicePublishActivity publish = Robolectric.buildActivity(SameServicePublishActivity.class).setup().get();
		ViewGroup tags = (ViewGroup) publish.findViewById(2131362914);
		await(() -> tags.getChildCount() == 2);
		tap(publish, 2131362244);
		assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());
		assertTrue(store.table("sameService").isEmpty());

		tags.getChildAt(0).performClick();
		((EditText) publish.findViewById(2131362913)).setText("周末开荒缺治疗");
		tap(publish, 2131362244);
		await(() -> publish.isFinishing());
		assertEquals("1", store.find("sameService", "msg", "周末开荒缺治疗").getString("tagIds"));

		Intent byTag = new Intent().putExtra("tagId", "1");
		SearchSameServiceByTagActivity found = Robolectric.buildActivity(SearchSameServiceByTagActivity.class, byTag).setup().get();
		SameServiceListAdapter list = adapter(found, R.id.lv_same_service, SameServiceListAdapter.class);
		await(() -> list.getList() != null && list.getList().size() == 1);
		assertEquals("晨风", list.getList().get(0).getCharacterName());
		assertEquals("开荒", list.getList().get(0).getTagList().get(0).getTagName());
	}

	@Test
	public void theFriendCircleShowsAFollowedPlayersDynamicToZanAndComment() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "路人", "gender", "1", "img", ""));
		store.insert("fans", row("userid", "10001", "destUserid", "10002"));
		String dynId = store.insert("dynamic", row("userid", "10002", "msg", "今晚开荒", "img", "", "createDate",
				String.valueOf(System.currentTimeMillis()))).getString("id");

		Intent start = new Intent().putExtra("gameid", "1").putExtra("isFromName", Constants.FRIENDCIRCLE);
		FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class, start).setup().get();
		FriendStatusListAdapter list = adapter(circle, R.id.listView, FriendStatusListAdapter.class);
		await(() -> list.getList() != null && list.getList().size() == 1);
		assertEquals("今晚开荒", list.getList().get(0).getMsg());
		assertEquals("路人", list.getList().get(0).getUser().getNickname());

		circle.onZanCilck(dynId, 0, false);
		await(() -> store.find("dynamicZan", "messageId", dynId) != null);
		assertEquals("10001", store.find("dynamicZan", "messageId", dynId).getString("userid"));

		circle.onPingLunCilck(dynId, 0);
		tap(circle, R.id.btnSendMsg);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) circle.findViewById(R.id.editInput)).setText("带我一个");
		tap(circle, R.id.btnSendMsg);
		await(() -> store.find("dynamicComment", "messageId", dynId) != null);
		assertEquals("带我一个", store.find("dynamicComment", "messageId", dynId).getString("comment"));
	}

	@Test
	public void cityRoamingListsTheHotCitiesThenCitiesDbAndHandsThePickBack() throws Exception {
		store.insert("hotCity", row("cityName", "上海市", "cityCode", "289", "pinyin", "shanghai"));
		CityUtil.createDataBase(RuntimeEnvironment.getApplication());

		Intent start = new Intent().putExtra("type", "isTrue");
		CityRoamingActivity roaming = Robolectric.buildActivity(CityRoamingActivity.class, start).setup().get();
		CityRoamingAdapter list = adapter(roaming, R.id.listview, CityRoamingAdapter.class);
		await(() -> list.getList() != null && !list.getList().isEmpty());
		assertEquals("上海市", list.getList().get(0).getCityName());
		assertEquals("beijing", list.getList().get(1).getPinyin());
		int wuhan = -1;
		for (int i = 0; i < list.getList().size(); i++) {
			if ("武汉市".equals(list.getList().get(i).getCityName())) {
				wuhan = i;
			}
		}

		ListView lv = ((PullToRefreshListView) roaming.findViewById(R.id.listview)).getRefreshableView();
		lv.performItemClick(null, wuhan + 2, 0);
		assertEquals(200, shadowOf(roaming).getResultCode());
		assertEquals("218", shadowOf(roaming).getResultIntent().getStringExtra("cityCode"));
	}

	@Test
	public void nearbyPlayersComeNearestFirstFromTheReportedPlace() throws Exception {
		User me = new User();
		me.setUserid("10001");
		me.setNickname("测试玩家");
		DbHelper.getInstance().SaveContactsUserInfos(me, "unkown");
		MyDynamicInfoListBean latest = new MyDynamicInfoListBean();
		latest.setUserid("10001");
		latest.setMsg("在线");
		DbHelper.getInstance().saveMyDynamicInfo(null, latest);
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "远一点", "gender", "1",
				"longitude", "116.45", "latitude", "39.95", "cityCode", "131", "updateUserLocationDate", "1"));
		store.insert("user", row("id", "10003", "username", "13800000003", "nickname", "隔壁", "gender", "0",
				"longitude", "116.3980", "latitude", "39.9090", "cityCode", "131", "updateUserLocationDate", "2"));

		Intent start = new Intent().putExtra("gameid", "2");
		NewNearByPlayer2Activity nearby = Robolectric.buildActivity(NewNearByPlayer2Activity.class, start).setup().get();
		NewNearByPlayer2Adapter list = adapter(nearby, R.id.pull_refresh_new_nearby, NewNearByPlayer2Adapter.class);
		await(() -> list.getCount() == 2);
		assertEquals("隔壁", ((User) list.getItem(0)).getNickname());
		assertEquals("远一点", ((User) list.getItem(1)).getNickname());
		assertTrue(Long.parseLong(((User) list.getItem(0)).getDistance()) < 100);
		assertEquals("39.9087", store.find("user", "id", "10001").getString("latitude"));
	}

	@Test
	public void withMeShowsAnotherPlayersCommentOnMyDynamicUntilItIsDeleted() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "路人", "gender", "1", "img", ""));
		String now = String.valueOf(System.currentTimeMillis());
		String dynId = store.insert("dynamic", row("userid", "10001", "msg", "新坐骑", "img", "", "createDate", now)).getString("id");
		store.insert("dynamicComment", row("messageId", dynId, "userid", "10002", "comment", "好厉害", "createDate", now));

		WithMeMsgActivity withMe = Robolectric.buildActivity(WithMeMsgActivity.class).setup().get();
		WithMeMsgAdapter list = adapter(withMe, R.id.with_me_listview, WithMeMsgAdapter.class);
		await(() -> list.getLists() != null && list.getLists().size() == 1);
		assertEquals("好厉害", list.getLists().get(0).getCommentMsg());
		assertEquals("路人", list.getLists().get(0).getUser().getNickname());
		assertEquals("新坐骑", list.getLists().get(0).getDynamicMsg().getMsg());

		ListView lv = ((PullToRefreshListView) withMe.findViewById(R.id.with_me_listview)).getRefreshableView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> list.getLists().isEmpty());
		assertEquals("10001", store.find("withMeDeleted", "aboutMeId", store.find("dynamicComment", "messageId", dynId).getString("id"))
				.getString("userid"));
	}

	@Test
	public void aPigTeammateIsJudgedAndTheJudgeShowsOnItsPage() throws Exception {
		PigTeammateMainActivity main = Robolectric.buildActivity(PigTeammateMainActivity.class).setup().get();
		PigTeammateMainAdapter mine = adapter(main, R.id.xLvContactsGroupList, PigTeammateMainAdapter.class);
		await(() -> mine.getPigDetail() != null);
		assertEquals("晨风", mine.getPigDetail().getCharactername());
		String ptmId = mine.getPigDetail().getId();

		Intent judge = new Intent().putExtra("ptmId", ptmId).putExtra(Constants.CHARACTERNAME, "晨风")
				.putExtra(Constants.SERVERREALM, "艾萨拉").putExtra("gameid", "1");
		PublishEvaluationPigActivity publish = Robolectric.buildActivity(PublishEvaluationPigActivity.class, judge).setup().get();
		tap(publish, R.id.moreBtn);
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(store.table("pigJudge").isEmpty());
		((EditText) publish.findViewById(R.id.et_publish_content)).setText("团灭三次");
		tap(publish, R.id.moreBtn);
		await(() -> publish.isFinishing());
		assertEquals(500, shadowOf(publish).getResultCode());

		PigTeammateDetailActivity detail = Robolectric.buildActivity(PigTeammateDetailActivity.class,
				new Intent().putExtra("ptmId", ptmId)).setup().get();
		PigTeammateDetailAdapter judges = adapter(detail, R.id.pig_teammate_detail_xlv, PigTeammateDetailAdapter.class);
		await(() -> judges.getList() != null && judges.getList().size() == 1 && judges.getPigDetail() != null);
		assertEquals("团灭三次", judges.getList().get(0).getMsg());
		assertEquals("1", judges.getPigDetail().getJudgeTotal());
	}

	@Test
	public void aTopicListsItsDynamicsMostZannedFirst() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "路人", "gender", "1", "img", ""));
		String topicId = store.insert("topic", row("title", "开荒", "description", "说说你的开荒", "img", "t.png",
				"messageId", "")).getString("id");
		String now = String.valueOf(System.currentTimeMillis());
		String liked = store.insert("dynamic", row("userid", "10002", "msg", "一次过", "img", "", "createDate", now,
				"dynamicTopicId", topicId)).getString("id");
		store.insert("dynamic", row("userid", "10001", "msg", "灭了五次", "img", "", "createDate", now, "dynamicTopicId", topicId));
		store.insert("dynamicZan", row("messageId", liked, "userid", "10001"));

		Intent start = new Intent().putExtra("topice", "开荒").putExtra("topicId", topicId);
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, start).setup().get();
		TopicAdapter list = adapter(topic, R.id.topic_listview, TopicAdapter.class);
		await(() -> list.getHotList() != null && list.getHotList().size() == 2);
		assertEquals("一次过", list.getHotList().get(0).getMsg());
		assertEquals("1", list.getHotList().get(0).getZanNum());
		assertEquals("灭了五次", list.getHotList().get(1).getMsg());
	}

	private static JSONObject row(String... keysAndValues) {
		JSONObject row = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private static <T> T adapter(Activity activity, int listId, Class<T> type) {
		ListAdapter a = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView().getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return type.cast(a);
	}

	/** A tap as a player makes it: after the guard against double taps and the toasts' 2 s gap. */
	private static void tap(Activity activity, int id) throws InterruptedException {
		Thread.sleep(2100);
		activity.findViewById(id).performClick();
	}

	private static void await(Callable<Boolean> done) throws Exception {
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
