/*
 * Runs the finder screens one by one after a login, each started with the extras its caller
 * passes. logIn also sets the current game "1" and the role 20001, 晨风 on 艾萨拉, into HttpUser's
 * static fields. Each test seeds rows into the backend's store, builds its activity with
 * Robolectric, and waits with await, which keeps idling the main looper while the requests return.
 * It then checks the adapter's list, the intents started, the latest toast, or rows written to the
 * store. tap spaces clicks past the screens' timing guards, fromPage calls page script methods
 * from another thread, and adapter unwraps the list's header adapter.
 */
package com.torrenor.activity.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.circle.adapter.BattleDetailInfoAdapter;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.message.RoomChatActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.adapter.CityRoamingAdapter;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.InterestingPersonAdapter;
import com.torrenor.adapter.MyWorldAdapter;
import com.torrenor.adapter.NewNearByPlayer2Adapter;
import com.torrenor.adapter.NewNearByPlayerAdapter;
import com.torrenor.adapter.PigHistoryRecordAdapter;
import com.torrenor.adapter.PigTeammateDetailAdapter;
import com.torrenor.adapter.PigTeammateMainAdapter;
import com.torrenor.adapter.RankingHonorListAdapter;
import com.torrenor.adapter.SameServiceListAdapter;
import com.torrenor.adapter.SearchUserAdapter;
import com.torrenor.adapter.TopicAdapter;
import com.torrenor.adapter.TopicsListAdapter;
import com.torrenor.adapter.WithMeMsgAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.AutoLineFeedViewGroup;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshProgressWebView;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PigDetailBean;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.utils.CityUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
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
import org.robolectric.util.ReflectionHelpers;

import server.backend.Store;

/**
 * The finder jobs as a player runs them after a login through the backend stand-in: each screen
 * started as its caller starts it, the answer read back from the screen or from what the stand-in
 * keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class FinderJobsTest {

	/**
	 * The logged-in backend's store; tests seed rows into it and read back what the screens wrote.
	 */
	private Store store;

	/**
	 * HttpUser's fields are static, so they are written again before every test; this also
	 * restores gameRoseInfo after the test that sets it to null.
	 */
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
		// The url points at the backend's own base url, so the page load is recorded and can be
		// read back.
		Intent start = new Intent().putExtra("url", AppUnderTest.backend().baseUrl() + "/h5/help")
				.putExtra("title", "帮助").putExtra("isMonv", false);
		HagActivity hag = Robolectric.buildActivity(HagActivity.class, start).setup().get();
		assertEquals("帮助", ((TextView) hag.findViewById(R.id.hag_title)).getText().toString());
		ProgressWebView web = (ProgressWebView) hag.findViewById(R.id.hag_webview);
		assertEquals(AppUnderTest.backend().baseUrl() + "/h5/help", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, hag.findViewById(R.id.hag_back).getVisibility());

		// The interface is built by hand and called directly. A verify result of "0" sets result
		// code 99, returns the type as "0" and finishes the screen.
		hag.new JavascriptInterface(hag, hag, web, "").onVerifyResult("0");
		assertEquals(99, shadowOf(hag).getResultCode());
		assertEquals("0", shadowOf(hag).getResultIntent().getStringExtra("type"));
		assertTrue(hag.isFinishing());
	}

	@Test
	public void aChatRoomIsCreatedAndEnteredButNotWithoutAName() throws Exception {
		SelectChatRoomActivity select = Robolectric.buildActivity(SelectChatRoomActivity.class).setup().get();
		tap(select, R.id.select_chatroom_layout_message);
		// The select screen starts the create screen for a result, and that intent is used to
		// build the create screen.
		Intent start = shadowOf(select).getNextStartedActivityForResult().intent;
		CreateChatRoomActivity create = Robolectric.buildActivity(CreateChatRoomActivity.class, start).setup().get();
		tap(create, R.id.more_btn);
		// Without a name the room is refused by a toast before any request, so the chatRoom table
		// stays empty.
		assertEquals("请输入聊天室名称", ShadowToast.getTextOfLatestToast());
		assertTrue(store.table("chatRoom").isEmpty());

		((EditText) create.findViewById(R.id.et_chat_room_name)).setText("副本开荒");
		tap(create, R.id.more_btn);
		// The screen finishes only once the server has answered, so the new row is read after
		// that.
		await(() -> create.isFinishing());
		JSONObject room = store.find("chatRoom", "chatRoomName", "副本开荒");
		Intent enter = shadowOf(create).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), enter.getComponent().getClassName());
		assertEquals(room.getString("chatRoomId"), enter.getStringExtra("chatRoomId"));
		// The chat screen receives the room's groupId under the extra name "User", next to
		// chatRoomId.
		assertEquals(room.getString("groupId"), enter.getStringExtra("User"));
	}

	@Test
	public void backAfterTypingARoomNameAsksBeforeDroppingIt() throws Exception {
		CreateChatRoomActivity create = Robolectric.buildActivity(CreateChatRoomActivity.class).setup().get();
		((EditText) create.findViewById(R.id.et_chat_room_name)).setText("副本开荒");
		// With a name typed, back does not finish the screen but shows a dialog.
		create.onBackPressed();
		assertFalse(create.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theJoinButtonStartsLookingForTheRolesPig() throws Exception {
		PigTeammateMainActivity main = Robolectric.buildActivity(PigTeammateMainActivity.class).setup().get();
		// Pressing join hides the not-supported layout and shows the searching animation layout.
		main.findViewById(R.id.btn_addin).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.rl_pigteammate_notsupport).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.pig_anim_rl).getVisibility());
	}

	@Test
	public void aSameServerNoteIsPublishedWithItsTagAndFoundByIt() throws Exception {
		store.insert("sameServiceTag", row("tagId", "1", "tagName", "开荒", "gameid", "1"));
		store.insert("sameServiceTag", row("tagId", "2", "tagName", "PVP", "gameid", "1"));

		SameServicePublishActivity publish = Robolectric.buildActivity(SameServicePublishActivity.class).setup().get();
		ViewGroup tags = (ViewGroup) publish.findViewById(2131362914);
		// The tags arrive through a request, so the wait holds until both tags have been added as
		// children.
		await(() -> tags.getChildCount() == 2);
		tap(publish, 2131362244);
		// With no tag chosen and no text, the publish is refused by toast and no sameService row
		// is written.
		assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());
		assertTrue(store.table("sameService").isEmpty());

		tags.getChildAt(0).performClick();
		((EditText) publish.findViewById(2131362913)).setText("周末开荒缺治疗");
		tap(publish, 2131362244);
		await(() -> publish.isFinishing());
		// Only the first tag was clicked, so tagIds holds just its id "1".
		assertEquals("1", store.find("sameService", "msg", "周末开荒缺治疗").getString("tagIds"));

		Intent byTag = new Intent().putExtra("tagId", "1");
		SearchSameServiceByTagActivity found = Robolectric.buildActivity(SearchSameServiceByTagActivity.class, byTag).setup().get();
		SameServiceListAdapter list = adapter(found, R.id.lv_same_service, SameServiceListAdapter.class);
		await(() -> list.getList() != null && list.getList().size() == 1);
		// The listed character name is the login role's name set in logIn, which shows the note is
		// tied to the current role.
		assertEquals("晨风", list.getList().get(0).getCharacterName());
		assertEquals("开荒", list.getList().get(0).getTagList().get(0).getTagName());
	}

	@Test
	public void theSameServerTagsAreLaidOutInTheRowsTheirGroupMeasured() throws Exception {
		// The tag group is built on a bare Activity so that only its own measure and layout are
		// exercised.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the tag group as the publish screen sets it up
		AutoLineFeedViewGroup tags = new AutoLineFeedViewGroup(activity);
		tags.setMarginHorizental(10);
		tags.setMarginVertical(7);
		// three tags fill two rows; the fourth, 1px wider, fits beside the third only when the gap
		// after the third is not counted, so it starts a third row
		int gap = PublicMethod.dip2px(activity, 10);
		// Worked example with a gap of 10 px: the width is 100. Two 40s with one gap take 90, so
		// tags 1 and 2 share a row. Tag 3 plus gap plus the 41-wide tag 4 take 91, which fits only
		// if no gap is added after tag 4; counting that gap gives 101 and forces a new row.
		for (int width : new int[] { 40, 40, 40, 41 }) {
			View tag = new View(activity);
			tag.setMinimumWidth(width);
			tag.setMinimumHeight(30);
			tags.addView(tag);
		}
		tags.measure(View.MeasureSpec.makeMeasureSpec(2 * (40 + gap), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		tags.layout(0, 0, tags.getMeasuredWidth(), tags.getMeasuredHeight());
		// Wherever layout puts the fourth tag, its bottom has to lie inside the height that
		// measure gave, so measure and layout must agree on the row count.
		assertTrue(tags.getChildAt(3).getBottom() <= tags.getMeasuredHeight());
	}

	@Test
	public void theFriendCircleShowsAFollowedPlayersDynamicToZanAndComment() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "路人", "gender", "1", "img", ""));
		// User 10001, whom the asserts below treat as the logged-in player, follows 10002, so
		// 10002's dynamic belongs in the friend circle.
		store.insert("fans", row("userid", "10001", "destUserid", "10002"));
		String dynId = store.insert("dynamic", row("userid", "10002", "msg", "今晚开荒", "img", "", "createDate",
				String.valueOf(System.currentTimeMillis()))).getString("id");

		// entered from the 休闲交友 tab's 朋友圈 row
		MainActivity main = mainScreen();
		tap(main, R.id.rl2);
		// The circle is built from the intent the main screen really started, so the extras it
		// reads are the ones its caller passes.
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendCircleActivity.class.getName(), start.getComponent().getClassName());
		FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class, start).setup().get();
		FriendStatusListAdapter list = adapter(circle, R.id.listView, FriendStatusListAdapter.class);
		await(() -> list.getList() != null && list.getList().size() == 1);
		assertEquals("今晚开荒", list.getList().get(0).getMsg());
		assertEquals("路人", list.getList().get(0).getUser().getNickname());

		// The zan is sent through the screen's own callback for list position 0, and it is stored
		// under the logged-in player.
		circle.onZanCilck(dynId, 0, false);
		await(() -> store.find("dynamicZan", "messageId", dynId) != null);
		assertEquals("10001", store.find("dynamicZan", "messageId", dynId).getString("userid"));

		// the dynamic now zanned, its menu offers the comment
		ListView lv = ((PullToRefreshListView) circle.findViewById(R.id.listView)).getRefreshableView();
		// A new view is built for adapter position 1, and its icon opens a popup; the comment item
		// of that popup opens the input.
		list.getView(1, null, lv).findViewById(R.id.zan_pl_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pinglun).performClick();
		tap(circle, R.id.btnSendMsg);
		// An empty comment is refused by toast before any request.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) circle.findViewById(R.id.editInput)).setText("带我一个");
		tap(circle, R.id.btnSendMsg);
		await(() -> store.find("dynamicComment", "messageId", dynId) != null);
		assertEquals("带我一个", store.find("dynamicComment", "messageId", dynId).getString("comment"));
	}

	@Test
	public void theFriendCirclesSwitchListsWhatAFollowedPlayerZannedOrOnlyWhatHeWrote() throws Exception {
		// 10002 is followed and zanned 10003's dynamic; 10003 is not followed, so that dynamic
		// shows only because of the zan.
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "路人", "gender", "1", "img", ""));
		store.insert("user", row("id", "10003", "username", "13800000003", "nickname", "陌生人", "gender", "0", "img", ""));
		store.insert("fans", row("userid", "10001", "destUserid", "10002"));
		String dynId = store.insert("dynamic", row("userid", "10003", "msg", "野外偶遇", "img", "", "createDate",
				String.valueOf(System.currentTimeMillis()))).getString("id");
		store.insert("dynamicZan", row("messageId", dynId, "userid", "10002"));

		MainActivity main = mainScreen();
		tap(main, R.id.rl2);
		FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		FriendStatusListAdapter list = adapter(circle, R.id.listView, FriendStatusListAdapter.class);
		// unset, the switch shows what friends zanned
		await(() -> list.getList() != null && list.getList().size() == 1);
		assertEquals("野外偶遇", list.getList().get(0).getMsg());

		ListView lv = ((PullToRefreshListView) circle.findViewById(R.id.listView)).getRefreshableView();
		list.getView(0, null, lv).findViewById(R.id.with_my_dyn_img_layout).performClick();
		// The first click stores "1" in the user's aboutFriendSwitch and the list then comes back
		// empty.
		await(() -> "1".equals(store.find("user", "id", "10001").getString("aboutFriendSwitch")) && list.getList().isEmpty());

		list.getView(0, null, lv).findViewById(R.id.with_my_dyn_img_layout).performClick();
		// The second click stores "2", and the zanned dynamic is listed again.
		await(() -> "2".equals(store.find("user", "id", "10001").getString("aboutFriendSwitch")) && list.getList().size() == 1);
		assertEquals("野外偶遇", list.getList().get(0).getMsg());
	}

	@Test
	public void cityRoamingListsTheHotCitiesThenCitiesDbAndHandsThePickBack() throws Exception {
		// One hot city is seeded in the store; createDataBase provides the local city database
		// that the rest of the list comes from.
		store.insert("hotCity", row("cityName", "上海市", "cityCode", "289", "pinyin", "shanghai"));
		CityUtil.createDataBase(RuntimeEnvironment.getApplication());

		Intent start = new Intent().putExtra("type", "isTrue");
		CityRoamingActivity roaming = Robolectric.buildActivity(CityRoamingActivity.class, start).setup().get();
		CityRoamingAdapter list = adapter(roaming, R.id.listview, CityRoamingAdapter.class);
		await(() -> list.getList() != null && !list.getList().isEmpty());
		// The hot city comes first, and the city database's entries follow, beginning with
		// beijing.
		assertEquals("上海市", list.getList().get(0).getCityName());
		assertEquals("beijing", list.getList().get(1).getPinyin());
		// The list is scanned for 武汉市, and the last match is kept; -1 stays if the database has no
		// such city.
		int wuhan = -1;
		for (int i = 0; i < list.getList().size(); i++) {
			if ("武汉市".equals(list.getList().get(i).getCityName())) {
				wuhan = i;
			}
		}

		ListView lv = ((PullToRefreshListView) roaming.findViewById(R.id.listview)).getRefreshableView();
		// The list view's positions run two ahead of the adapter list's index here, so the click
		// uses index plus two.
		lv.performItemClick(null, wuhan + 2, 0);
		assertEquals(200, shadowOf(roaming).getResultCode());
		// The pick is handed back with result code 200 and the city database's code for 武汉市.
		assertEquals("218", shadowOf(roaming).getResultIntent().getStringExtra("cityCode"));
	}

	@Test
	public void nearbyPlayersComeNearestFirstFromTheReportedPlace() throws Exception {
		// Both nearby screens read the contact row and latest dynamic that keptAtLogin saves
		// locally.
		keptAtLogin();
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "远一点", "gender", "1",
				"longitude", "116.45", "latitude", "39.95", "cityCode", "131", "updateUserLocationDate", "1"));
		store.insert("user", row("id", "10003", "username", "13800000003", "nickname", "隔壁", "gender", "0",
				"longitude", "116.3980", "latitude", "39.9090", "cityCode", "131", "updateUserLocationDate", "2"));

		// The screen is started for game "2", not the login game "1".
		Intent start = new Intent().putExtra("gameid", "2");
		NewNearByPlayer2Activity nearby = Robolectric.buildActivity(NewNearByPlayer2Activity.class, start).setup().get();
		NewNearByPlayer2Adapter list = adapter(nearby, R.id.pull_refresh_new_nearby, NewNearByPlayer2Adapter.class);
		await(() -> list.getCount() == 2);
		assertEquals("隔壁", ((User) list.getItem(0)).getNickname());
		assertEquals("远一点", ((User) list.getItem(1)).getNickname());
		// The nearest player's distance is expected under 100, read as a whole number from the
		// string.
		assertTrue(Long.parseLong(((User) list.getItem(0)).getDistance()) < 100);
		// The screen reports its place as part of the request, and the store keeps it on the
		// logged-in user's row.
		assertEquals("39.9087", store.find("user", "id", "10001").getString("latitude"));
	}

	@Test
	public void withMeShowsAnotherPlayersCommentOnMyDynamicUntilItIsDeleted() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "路人", "gender", "1", "img", ""));
		String now = String.valueOf(System.currentTimeMillis());
		String dynId = store.insert("dynamic", row("userid", "10001", "msg", "新坐骑", "img", "", "createDate", now)).getString("id");
		// Another player's comment on my own dynamic is what the with-me list shows.
		store.insert("dynamicComment", row("messageId", dynId, "userid", "10002", "comment", "好厉害", "createDate", now));

		WithMeMsgActivity withMe = Robolectric.buildActivity(WithMeMsgActivity.class).setup().get();
		WithMeMsgAdapter list = adapter(withMe, R.id.with_me_listview, WithMeMsgAdapter.class);
		await(() -> list.getLists() != null && list.getLists().size() == 1);
		assertEquals("好厉害", list.getLists().get(0).getCommentMsg());
		assertEquals("路人", list.getLists().get(0).getUser().getNickname());
		assertEquals("新坐骑", list.getLists().get(0).getDynamicMsg().getMsg());

		ListView lv = ((PullToRefreshListView) withMe.findViewById(R.id.with_me_listview)).getRefreshableView();
		// The long click goes through the listener at list position 1, and the dialog's OK then
		// deletes the row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> list.getLists().isEmpty());
		// Deleting writes a withMeDeleted row keyed by the comment's id for the logged-in player;
		// it does not remove the comment.
		assertEquals("10001", store.find("withMeDeleted", "aboutMeId", store.find("dynamicComment", "messageId", dynId).getString("id"))
				.getString("userid"));
	}

	@Test
	public void aPigTeammateIsJudgedAndTheJudgeShowsOnItsPage() throws Exception {
		PigTeammateMainActivity main = Robolectric.buildActivity(PigTeammateMainActivity.class).setup().get();
		PigTeammateMainAdapter mine = adapter(main, R.id.xLvContactsGroupList, PigTeammateMainAdapter.class);
		// The main screen loads the pig record of the login role, and its id is reused to publish
		// and view the judge.
		await(() -> mine.getPigDetail() != null);
		assertEquals("晨风", mine.getPigDetail().getCharactername());
		String ptmId = mine.getPigDetail().getId();

		Intent judge = new Intent().putExtra("ptmId", ptmId).putExtra(Constants.CHARACTERNAME, "晨风")
				.putExtra(Constants.SERVERREALM, "艾萨拉").putExtra("gameid", "1");
		PublishEvaluationPigActivity publish = Robolectric.buildActivity(PublishEvaluationPigActivity.class, judge).setup().get();
		tap(publish, R.id.moreBtn);
		// An empty judge is refused by toast, and the pigJudge table stays empty.
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(store.table("pigJudge").isEmpty());
		((EditText) publish.findViewById(R.id.et_publish_content)).setText("团灭三次");
		tap(publish, R.id.moreBtn);
		await(() -> publish.isFinishing());
		// A published judge finishes the screen with result code 500.
		assertEquals(500, shadowOf(publish).getResultCode());

		PigTeammateDetailActivity detail = Robolectric.buildActivity(PigTeammateDetailActivity.class,
				new Intent().putExtra("ptmId", ptmId)).setup().get();
		PigTeammateDetailAdapter judges = adapter(detail, R.id.pig_teammate_detail_xlv, PigTeammateDetailAdapter.class);
		await(() -> judges.getList() != null && judges.getList().size() == 1 && judges.getPigDetail() != null);
		assertEquals("团灭三次", judges.getList().get(0).getMsg());
		// The detail page's total counts the one judge just published.
		assertEquals("1", judges.getPigDetail().getJudgeTotal());
	}

	@Test
	public void aTopicListsItsDynamicsMostZannedFirst() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "路人", "gender", "1", "img", ""));
		String topicId = store.insert("topic", row("title", "开荒", "description", "说说你的开荒", "img", "t.png",
				"messageId", "")).getString("id");
		String now = String.valueOf(System.currentTimeMillis());
		// Both dynamics share one createDate, so only the zan can set their order.
		String liked = store.insert("dynamic", row("userid", "10002", "msg", "一次过", "img", "", "createDate", now,
				"dynamicTopicId", topicId)).getString("id");
		store.insert("dynamic", row("userid", "10001", "msg", "灭了五次", "img", "", "createDate", now, "dynamicTopicId", topicId));
		store.insert("dynamicZan", row("messageId", liked, "userid", "10001"));

		Intent start = new Intent().putExtra("topice", "开荒").putExtra("topicId", topicId);
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, start).setup().get();
		TopicAdapter list = adapter(topic, R.id.topic_listview, TopicAdapter.class);
		await(() -> list.getHotList() != null && list.getHotList().size() == 2);
		assertEquals("一次过", list.getHotList().get(0).getMsg());
		// The zan count comes back as the string "1".
		assertEquals("1", list.getHotList().get(0).getZanNum());
		assertEquals("灭了五次", list.getHotList().get(1).getMsg());
	}

	@Test
	public void interestingPeopleAreThoseNotFollowedYet() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "已关注", "gender", "1", "img", ""));
		store.insert("user", row("id", "10003", "username", "13800000003", "nickname", "新面孔", "gender", "0", "img", ""));
		// 10002 is already followed and 10003 is not, so only 10003 may be suggested, though both
		// have a dynamic.
		store.insert("fans", row("userid", "10001", "destUserid", "10002"));
		String now = String.valueOf(System.currentTimeMillis());
		store.insert("dynamic", row("userid", "10002", "msg", "老朋友的动态", "img", "", "createDate", now));
		store.insert("dynamic", row("userid", "10003", "msg", "求带", "img", "", "createDate", now));

		InterestingPersonActivity people = Robolectric.buildActivity(InterestingPersonActivity.class).setup().get();
		InterestingPersonAdapter list = adapter(people, R.id.nearby_listview, InterestingPersonAdapter.class);
		await(() -> list.getList() != null && !list.getList().isEmpty());
		assertEquals(1, list.getList().size());
		assertEquals("新面孔", list.getList().get(0).getUser().getNickname());

		ListView lv = ((PullToRefreshListView) people.findViewById(R.id.nearby_listview)).getRefreshableView();
		// A new view for adapter position 1 is built and its add button clicked, which writes a
		// fans row from the logged-in player to 10003.
		list.getView(1, null, lv).findViewById(R.id.add_friend_img).performClick();
		await(() -> store.find("fans", "destUserid", "10003") != null);
		assertEquals("10001", store.find("fans", "destUserid", "10003").getString("userid"));
	}

	@Test
	public void theCurrentBattleShowsBothTeamsOrThatThereIsNone() throws Exception {
		Intent search = new Intent().putExtra(Constants.GAMEREALM, "艾萨拉").putExtra(Constants.CHARACTERNAME, "晨风")
				.putExtra("gameid", "1");
		SearchCurrentBattleActivity none = Robolectric.buildActivity(SearchCurrentBattleActivity.class, search).setup().get();
		// No battle is stored yet, so the screen only shows a toast; it is finished before the
		// battle is seeded.
		await(() -> "当前没有比赛".equals(ShadowToast.getTextOfLatestToast()));
		none.finish();

		JSONObject battle = row("gid", "9001", "gameid", "1", "realm", "艾萨拉", "charactername", "晨风", "matchTime", "1000", "isWin", "0");
		// My team holds two members and the enemy team holds one.
		battle.put("myTeam", JSONArray.parseArray("[{\"charactername\":\"晨风\",\"heroImg\":\"\"},{\"charactername\":\"队友甲\",\"heroImg\":\"\"}]"));
		battle.put("enemyTeam", JSONArray.parseArray("[{\"charactername\":\"对手乙\",\"heroImg\":\"\"}]"));
		store.insert("battle", battle);

		// The same 2.1 s pause that tap waits before a click, taken here before the second screen
		// starts its search.
		Thread.sleep(2100);
		SearchCurrentBattleActivity current = Robolectric.buildActivity(SearchCurrentBattleActivity.class, search).setup().get();
		TextView second = (TextView) current.findViewById(R.id.tvMemberName2);
		await(() -> "队友甲".equals(second.getText().toString()));
		assertEquals("晨风", ((TextView) current.findViewById(R.id.tvMemberName1)).getText().toString());
		// The enemy's first member shows in the sixth name slot, after the five slots of my own
		// team.
		assertEquals("对手乙", ((TextView) current.findViewById(R.id.tvMemberName6)).getText().toString());
	}

	@Test
	public void theMiniGameRoomIsTheGamesOneRoom() throws Exception {
		SelectChatRoomActivity select = Robolectric.buildActivity(SelectChatRoomActivity.class).setup().get();
		tap(select, R.id.select_chatroom_layout_play);
		// The play entry starts the chat room directly and finishes the select screen.
		await(() -> select.isFinishing());
		Intent enter = shadowOf(select).getNextStartedActivity();
		assertEquals(RoomChatActivity.class.getName(), enter.getComponent().getClassName());

		SelectChatRoomActivity again = Robolectric.buildActivity(SelectChatRoomActivity.class).setup().get();
		tap(again, R.id.select_chatroom_layout_play);
		await(() -> again.isFinishing());
		// A second entry reaches the same room id, and the table still holds one room, so the room
		// is reused and not created again.
		assertEquals(enter.getStringExtra("chatRoomId"), shadowOf(again).getNextStartedActivity().getStringExtra("chatRoomId"));
		assertEquals(1, store.table("chatRoom").size());
	}

	@Test
	public void aCharactersBattleShowsItsModeAndBothSides() throws Exception {
		JSONObject battle = row("gid", "9002", "gameid", "2", "realm", "艾欧尼亚", "charactername", "晨风", "matchTime", "1000");
		battle.put("battleCommonInfo", JSONObject.parseObject("{\"battleType\":\"排位赛\",\"startTime\":\"20:00\",\"duration\":\"31\"}"));
		battle.put("winList", JSONArray.parseArray("[{\"characterName\":\"晨风\",\"game_score\":\"1234\"},{\"characterName\":\"队友甲\",\"game_score\":\"980\"}]"));
		battle.put("loseList", JSONArray.parseArray("[{\"characterName\":\"对手乙\",\"game_score\":\"500\"}]"));
		store.insert("battle", battle);

		Intent start = new Intent().putExtra("realm", "艾欧尼亚").putExtra("characterName", "晨风").putExtra("gid", "9002");
		CharacterInnerPageActivity page = Robolectric.buildActivity(CharacterInnerPageActivity.class, start).setup().get();
		ListView list = (ListView) page.findViewById(R.id.ListView);
		// Six rows are expected for three players, and one of them is the list header, as the
		// count left after clearList shows.
		await(() -> list.getAdapter().getCount() == 1 + 2 + 1 + 2);
		assertEquals("模式:排位赛", ((TextView) page.findViewById(R.id.model)).getText().toString());
		// Every row is built once, so each position has to lay out without throwing.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.getAdapter().getView(i, null, list);
		}
		// cleared, as an answer without players does, the list keeps only its header
		((BattleDetailInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).clearList();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void roleDetailsLoadAfreshWhenTheGamesRolePagesChangeAndHelpOpensTheHelpPage() throws Exception {
		// The game row's characterProfile is changed to "3" before the page opens.
		store.find("game", "id", "1").put("characterProfile", "3");
		String url = AppUnderTest.backend().baseUrl() + "/h5/role?characterid=20001";
		Intent start = new Intent().putExtra("url", url).putExtra(Constants.CHARACTERID, "20001")
				.putExtra(Constants.CHARACTERNAME, "晨风").putExtra(Constants.GAMEREALM, "艾萨拉").putExtra("gameid", "1");
		RoleDetailWebViewActivity role = Robolectric.buildActivity(RoleDetailWebViewActivity.class, start).setup().get();
		ProgressWebView web = ((PullToRefreshProgressWebView) role.findViewById(R.id.ptrpwv)).getRefreshableView();
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The backend's page gets the token, isMine=1 and from=android appended to its url.
		assertEquals(url + "&token=" + HttpUser.token + "&isMine=1&from=android", shadowOf(web).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		// The profile value is kept under a key that ends with the game id, and it is what makes
		// the page load again without cache.
		assertEquals("3", MysharedPreferences.getInstance().getStringValue("roledetailversionkey1"));

		tap(role, R.id.btn_help);
		Intent help = shadowOf(role).getNextStartedActivity();
		assertEquals(HagActivity.class.getName(), help.getComponent().getClassName());
		// Help opens the same web screen as the first test, titled 帮助.
		assertEquals("帮助", help.getStringExtra("title"));
	}

	@Test
	public void aMagicGirlEntryNeedsItsPictureAndIsTakenOncePerGame() throws Exception {
		Intent start = new Intent().putExtra("gameid", "1");
		MagicGirlPublishActivity publish = Robolectric.buildActivity(MagicGirlPublishActivity.class, start).setup().get();
		((EditText) publish.findViewById(R.id.magic_girl_publish_content)).setText("冰霜女巫");
		tap(publish, R.id.magic_girl_publish_commit_btn);
		// Without a picture the entry is refused by toast, even though text is present.
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		File picture = File.createTempFile("magic", ".png");
		// A real 4×4 PNG is written, so the upload has a file to send.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		Thread.sleep(2100);
		// The picked picture is handed in as the picker would hand it back, under the extra name
		// filePaths.
		publish.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("filePaths", picture.getPath()));
		await(() -> "上传魔女榜图片成功".equals(ShadowToast.getTextOfLatestToast()));
		tap(publish, R.id.magic_girl_publish_commit_btn);
		await(() -> publish.isFinishing());
		JSONObject entry = store.find("magicGirl", "userid", "10001");
		assertEquals("冰霜女巫", entry.getString("content"));
		// The entry's img names a file that the backend's store now holds.
		assertTrue(AppUnderTest.backend().store.getFile(entry.getString("img")) != null);

		// A second entry from the same player for the same game is refused by the server's toast,
		// and the table keeps its one row.
		MagicGirlPublishActivity again = Robolectric.buildActivity(MagicGirlPublishActivity.class, start).setup().get();
		((EditText) again.findViewById(R.id.magic_girl_publish_content)).setText("再来一次");
		Thread.sleep(2100);
		again.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("filePaths", picture.getPath()));
		await(() -> "上传魔女榜图片成功".equals(ShadowToast.getTextOfLatestToast()));
		tap(again, R.id.magic_girl_publish_commit_btn);
		await(() -> "您已参加过本次大赛".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, store.table("magicGirl").size());
	}

	@Test
	public void activePlayersAreThoseWhoReportedAPlaceLatestFirst() throws Exception {
		keptAtLogin();
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "早上在线", "gender", "1",
				"longitude", "116.45", "latitude", "39.95", "updateUserLocationDate", "1000"));
		store.insert("user", row("id", "10003", "username", "13800000003", "nickname", "刚刚在线", "gender", "0",
				"longitude", "121.47", "latitude", "31.23", "updateUserLocationDate", "2000"));
		store.insert("user", row("id", "10004", "username", "13800000004", "nickname", "从未定位", "gender", "0"));

		// the tab screen's second page
		NearByAndActiveTabActivity tabs = Robolectric.buildActivity(NearByAndActiveTabActivity.class).setup().get();
		// The tab screen keeps its pages in its manager field, and page "2" is the active players'
		// screen.
		Activity active = ReflectionHelpers.<LocalActivityManager>getField(tabs, "manager").getActivity("2");
		assertEquals(ActivePlayerActivity.class, active.getClass());
		NewNearByPlayer2Adapter list = adapter(active, R.id.new_nearby2_lv, NewNearByPlayer2Adapter.class);
		await(() -> list.getCount() == 2);
		assertEquals("刚刚在线", ((User) list.getItem(0)).getNickname());
		assertEquals("早上在线", ((User) list.getItem(1)).getNickname());
	}

	@Test
	public void myWorldShowsEveryonesDynamicsThenThoseOfTheRoamedCity() throws Exception {
		// The two players are in different cities, 131 and 289, which the city filter below
		// separates.
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "北京人", "gender", "1", "cityCode", "131"));
		store.insert("user", row("id", "10003", "username", "13800000003", "nickname", "上海人", "gender", "0", "cityCode", "289"));
		String now = String.valueOf(System.currentTimeMillis());
		store.insert("dynamic", row("userid", "10002", "msg", "北京见", "img", "", "createDate", now));
		store.insert("dynamic", row("userid", "10003", "msg", "上海见", "img", "", "createDate", now));

		MyWorldActivity world = Robolectric.buildActivity(MyWorldActivity.class, new Intent().putExtra("gameid", "1")).setup().get();
		MyWorldAdapter list = adapter(world, R.id.nearby_listview, MyWorldAdapter.class);
		await(() -> list.getList() != null && list.getList().size() == 2);
		// Both dynamics share one createDate, and the one inserted later is listed first.
		assertEquals("上海见", list.getList().get(0).getMsg());

		// Result code 200 with a cityCode is the form in which the city-roaming screen hands a
		// pick back; it narrows the list to city 289.
		world.onActivityResult(100, 200, new Intent().putExtra("cityCode", "289").putExtra("cityName", "上海市"));
		await(() -> list.getList().size() == 1);
		assertEquals("上海人", list.getList().get(0).getUser().getNickname());
	}

	@Test
	public void theChannelTabSumsUpTheFollowedChannelsAndRecommendsTheOthers() throws Exception {
		// Only 攻略 is followed, and two content rows are stored for it.
		String followed = store.insert("channel", row("name", "攻略", "gameId", "1", "type", "1")).getString("id");
		store.insert("channel", row("name", "闲聊", "gameId", "1", "type", "1"));
		store.insert("channel", row("name", "别的游戏", "gameId", "2", "type", "1"));
		store.insert("channelSub", row("channelId", followed, "userId", "10001"));
		store.insert("channelContent", row("chlId", followed, "body", "一", "ownerId", "10001"));
		store.insert("channelContent", row("chlId", followed, "body", "二", "ownerId", "10001"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.square_channel).performClick();
		// The tab switch is a fragment transaction, so it is run now to get the TOPIC fragment's
		// view.
		main.getSupportFragmentManager().executePendingTransactions();
		View tab = main.getSupportFragmentManager().findFragmentByTag("TOPIC").getView();
		ListAdapter a = ((PullToRefreshListView) tab.findViewById(R.id.topics_list)).getRefreshableView().getAdapter();
		// The adapter is unwrapped only if the list has wrapped it with a header.
		TopicsListAdapter list = (TopicsListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
		// Three entries come back for the game's two channels; the asserts fix the first as 闲聊
		// under 推荐频道 and the third under 更新频道.
		await(() -> list.getList() != null && list.getList().size() == 3);
		assertEquals("闲聊", list.getList().get(0).getName());
		assertEquals("推荐频道", list.getList().get(0).getNameSort());
		assertEquals("更新频道", list.getList().get(2).getNameSort());
		assertEquals("我的关注", ((TextView) tab.findViewById(R.id.topics_item_name)).getText().toString());
		// The header counts 2, matching the two content rows of the followed channel.
		assertEquals("2", ((TextView) tab.findViewById(R.id.topics_item_num)).getText().toString());
	}

	@Test
	public void recordStatisticsShowTheRolesPageWhoseBattleLinkSearchesTheBattleAndHelpListsTheMarks() throws Exception {
		String url = AppUnderTest.backend().baseUrl() + "/h5/record?characterid=20001";
		Intent start = new Intent().putExtra("url", url).putExtra("gameid", "1").putExtra(Constants.CHARACTERID, "20001")
				.putExtra(Constants.CHARACTERNAME, "晨风").putExtra(Constants.GAMEREALM, "艾萨拉");
		RecordStatisticsActivity record = Robolectric.buildActivity(RecordStatisticsActivity.class, start).setup().get();
		ProgressWebView web = (ProgressWebView) record.findViewById(R.id.web_view);
		assertEquals(url + "&token=" + HttpUser.token + "&isMine=1&from=android", shadowOf(web).getLastLoadedUrl());

		// A pause before the script call, the same 850 ms that the next test waits before each
		// call from the page.
		Thread.sleep(850);
		// The battle link starts the current-battle search for the role that the script names.
		record.new JavascriptInterface(record, record, web, url).onCurrentBattleClick("1", "艾萨拉", "晨风");
		Intent battle = shadowOf(record).getNextStartedActivity();
		assertEquals(SearchCurrentBattleActivity.class.getName(), battle.getComponent().getClassName());
		assertEquals("晨风", battle.getStringExtra(Constants.CHARACTERNAME));

		tap(record, R.id.btn_help);
		Intent help = shadowOf(record).getNextStartedActivity();
		RecordStatisticsHelpActivity marks = Robolectric.buildActivity(RecordStatisticsHelpActivity.class, help).setup().get();
		// The help screen's list holds 16 rows.
		assertEquals(16, ((ListView) marks.findViewById(R.id.listview)).getAdapter().getCount());

		// a page of another site, shared in a chat, gets no token
		String outside = "https://example.org/record?characterid=20001";
		// A page outside the backend still gets isMine and from, but no token.
		RecordStatisticsActivity shared = Robolectric.buildActivity(RecordStatisticsActivity.class, new Intent(start).putExtra("url", outside)).setup().get();
		assertEquals(outside + "&isMine=1&from=android", shadowOf((ProgressWebView) shared.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void backOnTheFirstRecordPageSharesItsOwnRoleAgain() throws Exception {
		// The url is built from HttpUser's page constants, so the screen recognises it as its own
		// first record page.
		String url = HttpUser.URL_HTML5_START_ROLE + "1" + HttpUser.URL_HTML5_END_RECORD_STATISTICS + "characterName="
				+ URLEncoder.encode("晨风", "UTF-8") + "&realm=" + URLEncoder.encode("艾萨拉", "UTF-8");
		Intent start = new Intent().putExtra("url", url).putExtra("gameid", "1").putExtra(Constants.CHARACTERID, "20001")
				.putExtra(Constants.CHARACTERNAME, "晨风").putExtra(Constants.GAMEREALM, "艾萨拉");
		RecordStatisticsActivity record = Robolectric.buildActivity(RecordStatisticsActivity.class, start).setup().get();
		ProgressWebView web = (ProgressWebView) record.findViewById(R.id.web_view);
		// The page's interface is taken from the web view under the name imagelistner, exactly as
		// the screen registered it.
		RecordStatisticsActivity.JavascriptInterface page = (RecordStatisticsActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner");
		String first = shadowOf(web).getLastLoadedUrl();
		Thread.sleep(850);
		// The call comes from another thread, and the url stays unchanged until the main looper
		// runs what the call posted.
		fromPage(() -> page.onRoleItemClick("20002", "孤狼", "冰风岗", "1"));
		assertEquals(first, shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("characterid=20002"));

		// back on the first page
		shadowOf(web).getWebViewClient().onPageStarted(web, first, null);
		Thread.sleep(850);
		page.onLableItemClick("{}");
		// The share title names the screen's own role, 艾萨拉-晨风, and not the role last opened.
		assertEquals("分享艾萨拉-晨风的战绩统计", shadowOf(record).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void aPlainWebPagesBackFromItsScriptIsTakenOnTheUiThread() throws Exception {
		NormalWebActivity normal = Robolectric.buildActivity(NormalWebActivity.class,
				new Intent().putExtra("url", AppUnderTest.backend().baseUrl() + "/h5/help")).setup().get();
		NormalWebActivity.JavascriptInterface page = (NormalWebActivity.JavascriptInterface) shadowOf(
				(ProgressWebView) normal.findViewById(2131362138)).getJavascriptInterface("imagelistner");
		// Back from the script does not finish the screen on the bridge thread; the finish happens
		// only when the main looper runs.
		fromPage(() -> page.onBackClick());
		assertFalse(normal.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(normal.isFinishing());
	}

	@Test
	public void theHonourRankingShowsTheUsersRankedTitlesOnly() throws Exception {
		JSONObject ranked = row("userid", "10001", "characterid", "20001", "gameid", "1", "realm", "艾萨拉", "hide", "0");
		// One title has rank "1" and the other rank "0"; only the ranked one may be listed.
		ranked.put("titleObj", JSONObject.parseObject("{\"title\":\"服务器第一\",\"rank\":\"1\"}"));
		store.insert("title", ranked);
		JSONObject plain = row("userid", "10001", "characterid", "20001", "gameid", "1", "realm", "艾萨拉", "hide", "0");
		plain.put("titleObj", JSONObject.parseObject("{\"title\":\"新手\",\"rank\":\"0\"}"));
		store.insert("title", plain);

		RankingHonorActivity honour = Robolectric.buildActivity(RankingHonorActivity.class).setup().get();
		RankingHonorListAdapter list = adapter(honour, R.id.my_near_list, RankingHonorListAdapter.class);
		await(() -> !list.getList().isEmpty());
		assertEquals(1, list.getList().size());
		assertEquals("服务器第一", list.getList().get(0).getTitleObj().getTitle());
	}

	@Test
	public void aPlayerFoundByNicknameOpensHisDetails() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "夜行者", "gender", "1", "img", ""));
		store.insert("user", row("id", "10003", "username", "13800000003", "nickname", "晨跑者", "gender", "0", "img", ""));

		SearchUserByNickNameActivity search = Robolectric.buildActivity(SearchUserByNickNameActivity.class,
				new Intent().putExtra("nickName", "夜行")).setup().get();
		SearchUserAdapter list = adapter(search, R.id.listview_nearby, SearchUserAdapter.class);
		await(() -> list.getList() != null && !list.getList().isEmpty());
		assertEquals(1, list.getList().size());
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.listview_nearby)).getRefreshableView();
		// Adapter item 0 sits at list position 1; clicking it opens the detail page with the
		// player's id under userId.
		lv.performItemClick(null, 1, 0);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(NewFriendInfoDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("10002", details.getStringExtra("userId"));
	}

	@Test
	public void aSearchRefreshedToFewHitsShowsItsPlayerWhereTheBannerWas() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "夜行者", "gender", "1", "img", ""));
		SearchUserByNickNameActivity search = Robolectric.buildActivity(SearchUserByNickNameActivity.class,
				new Intent().putExtra("nickName", "夜行")).setup().get();
		SearchUserAdapter list = adapter(search, R.id.listview_nearby, SearchUserAdapter.class);
		await(() -> list.getList() != null && !list.getList().isEmpty());
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.listview_nearby)).getRefreshableView();
		// over 20 hits put a banner on row 0; after a refresh with fewer the list hands it back
		list.setNum("35");
		View banner = list.getView(0, null, lv);
		list.setNum("1");
		assertEquals("夜行者", ((TextView) list.getView(0, banner, lv).findViewById(2131363284)).getText().toString());
	}

	@Test
	public void aPublishedDynamicShowsAsMyDynamicInThePersonalCentre() throws Exception {
		PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.et_content)).setText("今晚开荒成功");
		tap(publish, R.id.moreBtn);
		await(() -> publish.isFinishing());

		NewPersonalCenterActivity centre = Robolectric.buildActivity(NewPersonalCenterActivity.class).setup().get();
		// The view under that id becomes visible once the centre has loaded the new dynamic.
		await(() -> centre.findViewById(2131362430).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aTeammateIsJudgedFromTheBattleHistoryAndAnotherJudgeOfHimZanned() throws Exception {
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "路人", "gender", "1", "img", ""));
		// The pig record for 队友甲 already exists and carries another player's judge, which is
		// zanned later.
		String pig = store.insert("pig", row("gameid", "1", "charactername", "队友甲", "realm", "艾萨拉")).getString("id");
		String other = store.insert("pigJudge", row("ptmId", pig, "userid", "10002", "msg", "挂机", "createDate", "1", "anonymous", "0"))
				.getString("id");
		JSONObject battle = row("gid", "9021", "gameid", "1", "realm", "艾萨拉", "charactername", "晨风", "matchTime", "1000");
		battle.put("myTeam", JSONArray.parseArray("[{\"charactername\":\"晨风\",\"gameid\":\"1\",\"heroImg\":\"\"},{\"charactername\":\"队友甲\",\"gameid\":\"1\",\"heroImg\":\"\"}]"));
		battle.put("enemyTeam", new JSONArray());
		store.insert("battle", battle);

		PigHistoryRecordListActivity judging = Robolectric.buildActivity(PigHistoryRecordListActivity.class,
				new Intent().putExtra("isComment", true)).setup().get();
		PigHistoryRecordAdapter battles = adapter(judging, 2131362829, PigHistoryRecordAdapter.class);
		await(() -> battles.getList() != null && battles.getList().size() == 1);
		ListView lv = ((PullToRefreshListView) judging.findViewById(2131362829)).getRefreshableView();
		// From the judging history, the second member's row starts the judge screen for a result,
		// with my role's name as MYCHARACTERNAME.
		battles.getView(0, null, lv).findViewById(R.id.rlMember2).performClick();
		Intent judge = shadowOf(judging).getNextStartedActivityForResult().intent;
		assertEquals("晨风", judge.getStringExtra(Constants.MYCHARACTERNAME));
		PublishEvaluationPigActivity publish = Robolectric.buildActivity(PublishEvaluationPigActivity.class, judge).setup().get();
		((EditText) publish.findViewById(R.id.et_publish_content)).setText("稳");
		tap(publish, R.id.moreBtn);
		await(() -> publish.isFinishing());
		// The new judge is attached to the existing pig record of 队友甲, not to a new one.
		assertEquals(pig, store.find("pigJudge", "msg", "稳").getString("ptmId"));

		// Without isComment, the same member row opens the pig's detail page instead.
		PigHistoryRecordListActivity history = Robolectric.buildActivity(PigHistoryRecordListActivity.class).setup().get();
		PigHistoryRecordAdapter again = adapter(history, 2131362829, PigHistoryRecordAdapter.class);
		await(() -> again.getList() != null && again.getList().size() == 1);
		lv = ((PullToRefreshListView) history.findViewById(2131362829)).getRefreshableView();
		again.getView(0, null, lv).findViewById(R.id.rlMember2).performClick();
		Intent page = shadowOf(history).getNextStartedActivity();
		PigTeammateDetailActivity detail = Robolectric.buildActivity(PigTeammateDetailActivity.class, page).setup().get();
		PigTeammateDetailAdapter judges = adapter(detail, R.id.pig_teammate_detail_xlv, PigTeammateDetailAdapter.class);
		await(() -> judges.getList() != null && judges.getList().size() == 2);
		// Judge rows sit one position after their list index, so the row of the other player's
		// judge is chosen by whichever index holds 挂机.
		int row = "挂机".equals(judges.getList().get(0).getMsg()) ? 1 : 2;
		lv = ((PullToRefreshListView) detail.findViewById(R.id.pig_teammate_detail_xlv)).getRefreshableView();
		judges.getView(row, null, lv).findViewById(R.id.zan_pl_img).performClick();
		// The zan goes through the row's popup, and is stored for the logged-in player under the
		// judge's id.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zan_clik).performClick();
		await(() -> store.find("pigZan", "commentId", other) != null);
		assertEquals("10001", store.find("pigZan", "commentId", other).getString("userid"));
	}

	@Test
	public void aTeammateWhoseStandingsLackTheAssistsIsJudged() throws Exception {
		PigHistoryRecordListActivity judging = historyOf("[{\"charactername\":\"晨风\",\"gameid\":\"1\",\"heroImg\":\"\"},"
				+ "{\"charactername\":\"队友甲\",\"gameid\":\"1\",\"heroImg\":\"\",\"standings\":\"3/1\"}]", true);
		firstBattle(judging).findViewById(R.id.rlMember2).performClick();
		assertEquals(PublishEvaluationPigActivity.class.getName(),
				shadowOf(judging).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void theOwnIconInTheBattleHistoryOpensTheRolePageWithoutACurrentRole() throws Exception {
		PigHistoryRecordListActivity history = historyOf("[{\"charactername\":\"晨风\",\"gameid\":\"1\",\"heroImg\":\"\"}]", false);
		// the role unbound since: there is no current role
		HttpUser.gameRoseInfo = null;
		firstBattle(history).findViewById(R.id.ivMemberIcon1).performClick();
		assertEquals(RoleDetailWebViewActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePigHistoryPagesThroughTheRolesBattlesNewestFirst() throws Exception {
		for (String[] b : new String[][] { { "9011", "1000" }, { "9012", "2000" } }) {
			// Two battles of the login role; 9012 has the later matchTime.
			JSONObject battle = row("gid", b[0], "gameid", "1", "realm", "艾萨拉", "charactername", "晨风", "matchTime", b[1]);
			battle.put("myTeam", JSONArray.parseArray("[{\"charactername\":\"晨风\",\"heroImg\":\"\"}]"));
			battle.put("enemyTeam", new JSONArray());
			store.insert("battle", battle);
		}

		PigHistoryRecordListActivity history = Robolectric.buildActivity(PigHistoryRecordListActivity.class).setup().get();
		PigHistoryRecordAdapter list = adapter(history, 2131362829, PigHistoryRecordAdapter.class);
		await(() -> list.getList() != null && list.getList().size() == 1);
		// The first page holds one battle, the newest.
		assertEquals("9012", list.getList().get(0).getGid());
		// Pulling up loads the next page and adds the older battle after it.
		history.onPullUpToRefresh(null);
		await(() -> list.getList().size() == 2);
		assertEquals("9011", list.getList().get(1).getGid());
	}

	@Test
	public void theFaceScanHandsBackTheRolesPigRecord() throws Exception {
		PigTeammateScanningFaceActivity scan = Robolectric.buildActivity(PigTeammateScanningFaceActivity.class).setup().get();
		// The main looper's clock is moved on 5 s so the scan's timed steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		// The scan hands back the login role's pig record as a serializable pigBean.
		PigDetailBean pig = (PigDetailBean) shadowOf(scan).getResultIntent().getSerializableExtra("pigBean");
		assertEquals("晨风", pig.getCharactername());
		assertEquals("艾萨拉", pig.getRealm());
	}

	@Test
	public void aPigTeammateIsSearchedByServerAndNameAndItsJudgesShow() throws Exception {
		// The pig record is in game "2" on 艾欧尼亚, and one judge is stored for it.
		String pig = store.insert("pig", row("gameid", "2", "charactername", "坑王", "realm", "艾欧尼亚")).getString("id");
		store.insert("pigJudge", row("ptmId", pig, "userid", "10001", "msg", "又送了", "createDate", "1", "anonymous", "0"));

		SearchPigTeammateActivity search = Robolectric.buildActivity(SearchPigTeammateActivity.class).setup().get();
		ViewGroup params = (ViewGroup) search.findViewById(R.id.ll_params);
		// The parameter fields arrive through a request, so the wait holds until the first
		// EditText exists.
		await(() -> first(params, EditText.class) != null);
		tap(search, R.id.search);
		assertEquals("大区不能为空", ShadowToast.getTextOfLatestToast());

		// The server pick comes back with request code 11, result code 10 and the tag gamerealm,
		// which fills the realm.
		search.onActivityResult(11, 10, new Intent().putExtra("servername", "艾欧尼亚").putExtra("tag", "gamerealm"));
		// The name is typed with a trailing space, and the started intent carries it trimmed.
		first(params, EditText.class).setText("坑王 ");
		tap(search, R.id.search);
		Intent found = shadowOf(search).getNextStartedActivity();
		assertEquals("坑王", found.getStringExtra(Constants.CHARACTERNAME));
		assertEquals("艾欧尼亚", found.getStringExtra(Constants.SERVERREALM));

		PigTeammateDetailActivity detail = Robolectric.buildActivity(PigTeammateDetailActivity.class, found).setup().get();
		PigTeammateDetailAdapter judges = adapter(detail, R.id.pig_teammate_detail_xlv, PigTeammateDetailAdapter.class);
		// The detail page is started with the search's own intent and finds the seeded pig and its
		// judge.
		await(() -> judges.getPigDetail() != null && judges.getList() != null && judges.getList().size() == 1);
		assertEquals(pig, judges.getPigDetail().getId());
		assertEquals("又送了", judges.getList().get(0).getMsg());
	}

	@Test
	public void nearbyDynamicsAreThoseOfPlayersInTheReportedCity() throws Exception {
		keptAtLogin();
		// 10002 is in city 131 and 10003 is in city 289.
		store.insert("user", row("id", "10002", "username", "13800000002", "nickname", "北京人", "gender", "1", "cityCode", "131",
				"longitude", "116.40", "latitude", "39.91", "updateUserLocationDate", "1"));
		store.insert("user", row("id", "10003", "username", "13800000003", "nickname", "上海人", "gender", "0", "cityCode", "289",
				"longitude", "121.47", "latitude", "31.23", "updateUserLocationDate", "1"));
		String now = String.valueOf(System.currentTimeMillis());
		store.insert("dynamic", row("userid", "10002", "msg", "胡同里开黑", "img", "", "createDate", now));
		store.insert("dynamic", row("userid", "10003", "msg", "外滩开黑", "img", "", "createDate", now));

		NewNearByPlayerActivity nearby = Robolectric.buildActivity(NewNearByPlayerActivity.class,
				new Intent().putExtra("gameid", "2")).setup().get();
		NewNearByPlayerAdapter list = adapter(nearby, R.id.nearby_listview, NewNearByPlayerAdapter.class);
		// the location stand-in's place reaches the stand-in with the players' request; a pull-down then asks the city's dynamics
		await(() -> store.find("user", "id", "10001").getString("latitude") != null);
		// The pull-down asks for the dynamics only after the place has been reported.
		nearby.onPullDownToRefresh(null);
		await(() -> list.getList() != null && !list.getList().isEmpty());
		assertEquals(1, list.getList().size());
		// Only the dynamic of the player in city 131 is listed.
		assertEquals("胡同里开黑", list.getList().get(0).getMsg());
	}

	/**
	 * Depth-first search in child order that returns the first view of the type, or null when
	 * there is none, which lets await poll it until a field has been built.
	 */
	private static <T extends View> T first(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof ViewGroup && first((ViewGroup) child, type) != null) {
				return first((ViewGroup) child, type);
			}
		}
		return null;
	}

	/** What the login keeps on the device: the user's contact row and latest dynamic. */
	private static void keptAtLogin() {
		User me = new User();
		me.setUserid("10001");
		me.setNickname("测试玩家");
		DbHelper.getInstance().SaveContactsUserInfos(me, "unkown");
		MyDynamicInfoListBean latest = new MyDynamicInfoListBean();
		latest.setUserid("10001");
		latest.setMsg("在线");
		DbHelper.getInstance().saveMyDynamicInfo(null, latest);
	}

	/**
	 * Keys and values alternate; for example row("id", "1", "nickname", "Bob") gives
	 * {"id":"1","nickname":"Bob"}. The true flag keeps keys in insertion order, and an odd
	 * argument count throws at i + 1.
	 */
	private static JSONObject row(String... keysAndValues) {
		JSONObject row = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	/** The battle history (with isComment, the one to judge from) once it shows a battle of the role with the given team. */
	private PigHistoryRecordListActivity historyOf(String myTeam, boolean isComment) throws Exception {
		store.insert("battle", JSONObject.parseObject("{\"gid\":\"9031\",\"gameid\":\"1\",\"realm\":\"艾萨拉\",\"charactername\":\"晨风\","
				+ "\"matchTime\":\"1000\",\"enemyTeam\":[],\"myTeam\":" + myTeam + "}"));
		PigHistoryRecordListActivity history = Robolectric.buildActivity(PigHistoryRecordListActivity.class,
				new Intent().putExtra("isComment", isComment)).setup().get();
		PigHistoryRecordAdapter battles = adapter(history, 2131362829, PigHistoryRecordAdapter.class);
		await(() -> battles.getList() != null && battles.getList().size() == 1);
		return history;
	}

	/** The history's first battle row as its list lays it out. */
	private static View firstBattle(Activity history) {
		// Builds a fresh view for adapter position 0, so its click listeners are the ones the
		// adapter sets.
		ListView lv = ((PullToRefreshListView) history.findViewById(2131362829)).getRefreshableView();
		return adapter(history, 2131362829, PigHistoryRecordAdapter.class).getView(0, null, lv);
	}

	private static <T> T adapter(Activity activity, int listId, Class<T> type) {
		// The list adds a header, so the wrapped adapter is unwrapped before the cast; a wrong
		// type fails here with ClassCastException.
		ListAdapter a = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView().getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return type.cast(a);
	}

	/**
	 * The main screen once its own requests are answered: each answer closes the shared wait dialog,
	 * which would cancel the request of the screen opened from it (its list never came).
	 */
	private static MainActivity mainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Returns only after the main screen's requests are done, so the next screen's request is
		// not cancelled.
		com.torrenor.activity.contacts.ContactsScreens.untilNoRequestRuns();
		return main;
	}

	/** A tap as a player makes it: after the guard against double taps and the toasts' 2 s gap. */
	private static void tap(Activity activity, int id) throws InterruptedException {
		// 2.1 s is just over the 2 s gap, and the click waits for the loading dialog to close as
		// well.
		Thread.sleep(2100);
		com.torrenor.activity.contacts.ContactsScreens.untilNoLoadingDialog();
		activity.findViewById(id).performClick();
	}

	/** A call from the page's script, which the web view makes on its own bridge thread. */
	private static void fromPage(Runnable call) throws InterruptedException {
		// join makes the call return before the test goes on; whatever it posted to the main
		// looper still waits for an idle.
		Thread bridge = new Thread(call);
		bridge.start();
		bridge.join();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// The deadline is 60 s; the condition is checked before each round, so one that already
		// holds returns at once.
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there in 60 s");
			}
			// Each round runs the callbacks posted to the main looper, then sleeps 20 ms so
			// responses on other threads can arrive.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
