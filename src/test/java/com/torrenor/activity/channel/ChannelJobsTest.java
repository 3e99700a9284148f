/*
 * Runs the channel features of the app end to end under Robolectric, the way a player would. Each
 * test first writes rows into the backend's Store through small builders: channel, follow, post,
 * infoChannel and news. It then opens the screens with the ContactsScreens rule's helpers, taps
 * and types into them, and checks the outcome in two places: the screen's list or adapter, and the
 * rows the Store holds afterwards. The screen helpers (detail, publisher, info, clockIn, comments)
 * build each screen's Intent with the extras the app itself passes. The rule field supplies the
 * login and the Store that every builder writes to.
 */
package com.torrenor.activity.channel;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.clickRow;
import static com.torrenor.activity.contacts.ContactsScreens.idle;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.nextForResult;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.returnResult;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.application.Constants;
import com.torrenor.adapter.ChannelDetailAdapter;
import com.torrenor.adapter.ChannelMemberListAdapter;
import com.torrenor.adapter.ChannelRankingAdapter;
import com.torrenor.adapter.ConfuciusCommentAdapter;
import com.torrenor.adapter.NewChannelListAdapter;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ChannelVoteOption;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.backend.Store;

/**
 * The channel jobs as a player runs them: the app started from the launcher and logged in as 10001
 * (ContactsScreens), then the channel screens as the app starts them, each answer read back from
 * the screen's list or from what the backend stand-in keeps. Bob (10002) owns the channels and
 * posts the player follows, zans and comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ChannelJobsTest {

	/**
	 * The rule logs in as ME and holds the backend; every builder and assertion in this class
	 * reaches the Store through this field.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * Reads the Store through the rule on each call, so every test sees the Store of its own rule
	 * instance.
	 */
	private Store store() {
		return screens.backend.store;
	}

	/**
	 * Bob 0.001° of latitude (111 m) from the place the location stand-in gives the login's fix,
	 * under the store's lock: requests still out read his row.
	 */
	private void bobNearMe() {
		// Locks the Store itself, as the doc comment says, so the two field writes are seen
		// together by any request that reads Bob's row.
		synchronized (store()) {
			// find hands back the row the Store holds, so changing it here changes what later
			// requests return. fluentPut returns the row, which lets the put be chained. Against
			// the fix latitude of 39.9087 this is 0.001° north, about 111 m.
			store().find("user", "id", BOB).fluentPut("latitude", "39.9097").put("longitude", "116.3975");
		}
	}

	@Test
	public void followedChannelsListAndOpenToTheirPosts() {
		// The channel builder also has its owner follow, so Bob is a member before ME follows on
		// the next line.
		String channelId = channel("魔兽攻略", "1", BOB);
		follow(channelId, ME);
		post(channelId, BOB, "副本开荒心得");

		MyAttentionConfuciusChannelActivity list = open(MyAttentionConfuciusChannelActivity.class, new Intent());
		listShows(list, R.id.lv_channels, "魔兽攻略");
		clickRow(list.findViewById(R.id.lv_channels), "魔兽攻略");
		// next returns the screen the tapped row started; its channelId extra must be the id the
		// Store gave the channel.
		ChannelDetailActivity detail = next(list, ChannelDetailActivity.class);
		assertEquals(channelId, detail.getIntent().getStringExtra("channelId"));
		listShows(detail, R.id.mListview, "副本开荒心得");
	}

	@Test
	public void aPullUpOnTheNewsFollowedOrChildChannelsEndsAtOnce() {
		// Three screens, each of whose list is a PullToRefreshListView; the third takes a group
		// channel of type "8" built on the spot.
		for (View v : new View[] {
				open(ChannelInformationDetailListActivity.class, new Intent().putExtra("chlId", "30001")).findViewById(R.id.refresh_subscribe_detail_list),
				open(MyAttentionConfuciusChannelActivity.class, new Intent()).findViewById(R.id.lv_channels),
				open(ChildChannelListActivity.class, new Intent().putExtra("channelId", channel("新手村", "8", BOB))).findViewById(R.id.child_channel_list) }) {
			PullToRefreshListView list = (PullToRefreshListView) v;
			// Lets the screen's first load finish, so the gesture below starts from a settled
			// list.
			idle();
			long t = SystemClock.uptimeMillis();
			// Sends twelve events 10 ms apart: DOWN at y 200, then moves that climb 30 px each,
			// reaching -100 at i 10, then UP at i 11, still at -100. That is a 300 px pull upward.
			for (int i = 0; i <= 11; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 200 - 30 * Math.min(i, 10), 0));
			}
			// If the list were still refreshing after UP, the pull-up would have started a load
			// that did not end.
			assertFalse(list.isRefreshing());
		}
	}

	@Test
	public void aPostShowsInTheChannelAndAnEmptyOneIsNotSent() {
		String channelId = channel("我的频道", "1", ME);
		ChannelDetailActivity detail = detail(channelId, "1");
		PublishChannelTxtAndImgActivity writer = publisher(detail, PublishChannelTxtAndImgActivity.class);

		// Taps send with the text box empty. No channelContent row may appear, and the writer must
		// stay open.
		click(writer, R.id.title_btn1);
		idle();
		assertTrue(store().table("channelContent").isEmpty());
		assertFalse(writer.isFinishing());

		type(writer, R.id.et_content, "今晚八点集合");
		click(writer, R.id.title_btn1);
		// The writer finishes only after a successful send, so this wait also marks the end of the
		// request.
		until(writer::isFinishing);
		assertEquals(1, store().findAll("channelContent", "chlId", channelId).size());
		// The new post must show both on the channel screen that stayed open and on a freshly
		// opened one, which reloads from the Store.
		listShows(detail, R.id.mListview, "今晚八点集合");
		listShows(detail(channelId, "1"), R.id.mListview, "今晚八点集合");
	}

	@Test
	public void aCommentShowsInTheCommentListAndAnEmptyOneIsNotSent() {
		String channelId = channel("魔兽攻略", "1", BOB);
		String contentId = post(channelId, BOB, "副本开荒心得");

		ChannelCommListActivity comments = comments(contentId);
		// Sends with an empty box; the channelComment table must stay empty.
		click(comments, R.id.friend_circle_bt_publish);
		idle();
		assertTrue(store().table("channelComment").isEmpty());

		type(comments, R.id.friend_circle_et_content, "写得好");
		click(comments, R.id.friend_circle_bt_publish);
		until(() -> store().findAll("channelComment", "contentId", contentId).size() == 1);

		// A second comments screen for the same post, so the check reads what was reloaded rather
		// than what the first screen added locally.
		ConfuciusCommentAdapter reloaded = adapter(comments(contentId), R.id.listView, ConfuciusCommentAdapter.class);
		until(() -> reloaded.getLists().size() == 1);
		assertEquals("写得好", reloaded.getLists().get(0).getBody());
		// The comment is credited to the logged-in player, not to Bob, who owns the post.
		assertEquals(ME, reloaded.getLists().get(0).getCommentUser().getUserid());
	}

	@Test
	public void aZanCountsOnceOnAnotherPlayersPost() {
		String channelId = channel("魔兽攻略", "1", BOB);
		String contentId = post(channelId, BOB, "副本开荒心得");
		ChannelDetailActivity detail = detail(channelId, "1");
		ChannelDetailAdapter posts = adapter(detail, R.id.mListview, ChannelDetailAdapter.class);
		// Waits until the adapter holds the single post, so that firstRow below has a row 0 to
		// build.
		until(() -> posts.getList() != null && posts.getList().size() == 1);

		// The zan button sits on a row built fresh by firstRow; tapping it sends one zan for ME on
		// Bob's post.
		click(firstRow(detail, posts).findViewById(R.id.detail_content_zan));
		until(() -> store().findAll("channelZan", "contentId", contentId).size() == 1);
		until(() -> "1".equals(posts.getList().get(0).getIsZan()));
		// After one zan the post's health field reads "1", and isZan becomes "1" once the answer
		// arrives.
		assertEquals("1", posts.getList().get(0).getHealth());
	}

	@Test
	public void aPostOpenedAloneLeavesTheChannelsCachedPage() throws Exception {
		String channelId = channel("魔兽攻略", "1", BOB);
		post(channelId, BOB, "副本开荒心得");
		String second = post(channelId, BOB, "团本攻略");
		// The cache key joins the player id, the channel-list cache constant and the channel id,
		// so each player and channel has its own cached page.
		String key = HttpUser.userId + Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE + channelId;
		detail(channelId, "1");
		// The full channel screen writes its page of two posts into this cache; the test waits for
		// that before opening a single post.
		until(() -> cached(key) == 2);

		// as gotoSingleContent opens one post
		Intent single = new Intent().putExtra("channelId", channelId).putExtra("type", "1")
				.putExtra("contentId", second).putExtra("position", 1).putExtra("isSingle", true);
		// With isSingle set and a contentId, the screen loads just that one post; its adapter
		// should hold one entry.
		ChannelDetailAdapter one = adapter(open(ChannelDetailActivity.class, single), R.id.mListview, ChannelDetailAdapter.class);
		until(() -> one.getList() != null && one.getList().size() == 1);
		// Gives the single-post screen time for a late cache write. Otherwise the check below
		// could pass before such a write lands.
		Thread.sleep(300);
		// The cached page must still hold both posts; a count of 1 would mean the single-post
		// screen overwrote it.
		assertEquals(2, cached(key));
	}

	private static int cached(String key) {
		// Reads the list saved under key; a null result, meaning nothing saved, counts as 0.
		List<Object> posts = PublicMethod.getDynamicBySD(RuntimeEnvironment.getApplication(), key);
		return posts == null ? 0 : posts.size();
	}

	@Test
	public void searchFindsChannelsByName() {
		channel("魔兽攻略", "1", BOB);
		channel("英雄联盟交流", "1", BOB);

		SearchChannelActivity search = open(SearchChannelActivity.class, new Intent());
		type(search, R.id.et_search, "攻略");
		listShows(search, R.id.lv_friends, "魔兽攻略");
		assertFalse(rows(search.findViewById(R.id.lv_friends)).contains("英雄联盟交流"));
	}

	@Test
	public void aSecondSearchWithNoChannelsNamesItsOwnWords() {
		SearchChannelActivity search = open(SearchChannelActivity.class, new Intent());
		// The ListView inside the pull-to-refresh wrapper is the one whose texts hold the
		// empty-result message.
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lv_friends)).getRefreshableView();
		for (String words : new String[] { "攻略", "副本" }) {
			type(search, R.id.et_search, words);
			// With no channels in the Store, each search must show a not-found line naming its own
			// words. A stale message from the first search would fail on "副本".
			until(() -> ContactsScreens.texts(lv).contains("未找到\"" + words + "\"相关频道"));
		}
	}

	@Test
	public void aRemotePicturesSizeIsAskedOffTheUiThread() {
		// Keeps the default ProxySelector, so the wrapper below can pass every lookup on to it and
		// the finally block can put it back.
		ProxySelector plain = ProxySelector.getDefault();
		List<Thread> askers = new CopyOnWriteArrayList<>();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Only requests whose query is exactly "imageInfo" are recorded, together with the
				// thread that made them.
				if ("imageInfo".equals(uri.getQuery())) {
					askers.add(Thread.currentThread());
				}
				return plain.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			// as ChannelDetailAdapter opens a post's picture
			open(ImageBrowserActivity.class, new Intent().putExtra("image_type", "image_photo").putExtra("image_width", 300)
					.putExtra("path", ImageService.getImageUriNoWH("shot1")).putExtra("bitmap_size", "300x200"));
			until(() -> !askers.isEmpty());
			// The test thread is the one Robolectric runs as the UI thread, so the size request
			// must come from some other thread.
			assertNotSame(Thread.currentThread(), askers.get(0));
		} finally {
			// Restores the default selector even when the wait or assertion fails, so later tests
			// connect without the wrapper.
			ProxySelector.setDefault(plain);
		}
	}

	@Test
	public void rankingOrdersNewsChannelsByFollowers() {
		infoChannel("30001", "版本资讯");
		infoChannel("30002", "赛事快报");
		JSONObject sub = new JSONObject();
		sub.put("chlId", "30002");
		sub.put("userId", BOB);
		// One follower for 30002 and none for 30001, so ranking by followers must put 赛事快报 first.
		store().insert("infoSub", sub);

		// The gameid extra "1" matches the gameid both news channels were given.
		ChannelRankingActivity ranking = open(ChannelRankingActivity.class, new Intent().putExtra("gameid", "1"));
		ChannelRankingAdapter ranked = adapter(ranking, R.id.lv_channel_nearby_channel, ChannelRankingAdapter.class);
		until(() -> ranked.getList() != null && ranked.getList().size() == 2);
		assertEquals("赛事快报", ranked.getList().get(0).getName());
	}

	@Test
	public void aClockInShowsInTheClockInList() {
		PunchTheClockActivity clock = clockIn(channel("打卡", "4", BOB));

		click(clock, R.id.btn_publish);
		// The publish button starts the chooser for result with request code 201; returnResult
		// then hands the chooser's result back to the clock screen.
		PublishNearbyPlayerActivity chooser = nextForResult(clock, PublishNearbyPlayerActivity.class, 201);
		// The choice iv_nearby_send_type_6 is stored as checkType "1".
		click(chooser, R.id.iv_nearby_send_type_6);
		returnResult(clock, chooser);

		until(() -> store().findAll("punch", "userId", ME).size() == 1);
		assertEquals("1", store().find("punch", "userId", ME).getString("checkType"));
		listShows(clock, R.id.refresh_listview, "测试玩家");
	}

	@Test
	public void aClockInRowTellsHowFarAfterTheLoginsLocationFix() {
		// the login's fix (the location stand-in's Beijing, 39.9087 116.3975) went to the stand-in, its city last
		until(() -> store().find("user", "id", ME).getString("latitude") != null && store().find("user", "id", ME).getString("cityCode") != null);
		assertEquals("131", store().find("user", "id", ME).getString("cityCode"));
		// Bob goes 0.001° north of ME only after ME's fix is in, so the distance is measured
		// between the two stored rows.
		bobNearMe();
		JSONObject punch = new JSONObject();
		punch.put("userId", BOB);
		punch.put("checkType", "2");
		// checkTime is the current time in milliseconds, written as a string like the other
		// fields.
		punch.put("checkTime", String.valueOf(System.currentTimeMillis()));
		store().insert("punch", punch);

		// 0.001° of latitude times about 111 km per degree gives the 111 m shown after the
		// separator.
		listShows(clockIn(channel("打卡", "4", BOB)), R.id.refresh_listview, " | 111m");
	}

	@Test
	public void theClockInChannelListsThePlayersNearby() {
		PunchTheClockActivity clock = clockIn(channel("打卡", "4", BOB));
		JSONObject punch = new JSONObject();
		punch.put("userId", BOB);
		punch.put("checkType", "2");
		punch.put("checkTime", String.valueOf(System.currentTimeMillis()));
		store().insert("punch", punch);
		// ME's fix must be in the Store before Bob's row is moved, and before the nearby screen
		// asks for distances.
		until(() -> store().find("user", "id", ME).getString("latitude") != null);
		bobNearMe();

		click(clock, R.id.channel_roam);
		ChannelNearbyPlayerActivity nearby = next(clock, ChannelNearbyPlayerActivity.class);
		// The nearby list must name Bob and show his 111 m distance from ME.
		listShows(nearby, R.id.lv_nearby, "Bob");
		listShows(nearby, R.id.lv_nearby, " | 111m");
	}

	@Test
	public void aCreatedChannelOpensAndIsFollowed() throws Exception {
		AddChannelActivity add = open(AddChannelActivity.class, new Intent());
		LinearLayout conditions = (LinearLayout) add.findViewById(R.id.linear_condition);
		// Waits until the condition layout holds its two children before tapping create.
		until(() -> conditions.getChildCount() == 2);
		click(add, R.id.btn_create);
		SelectChannelTypeActivity types = next(add, SelectChannelTypeActivity.class);
		click(types, R.id.select_channel_layout_txt);
		CreateChannelActivity creator = next(types, CreateChannelActivity.class);
		type(creator, R.id.et_channel_name, "新手互助");
		click(creator, R.id.more_btn);
		// Next with only a name and no picture starts no screen.
		assertNull(shadowOf(creator).getNextStartedActivity());

		// the channel's picture, from the gallery of a phone with room for it
		String picked = ContactsScreens.pictureOnCard("channel.png").getPath();
		click(creator, R.id.iv_photo);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
		Intent pick = ContactsScreens.started(creator, ImageSelectActivity.class);
		shadowOf(creator).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePaths", picked));
		// 下一步 goes on once the picture is uploaded
		until(() -> {
			click(creator, R.id.more_btn);
			return shadowOf(creator).peekNextStartedActivity() != null;
		});
		ChannelIntroduceActivity intro = next(creator, ChannelIntroduceActivity.class);
		// This introduction is refused as too short, so tapping on starts no screen.
		type(intro, R.id.edit_channel_introduce, "太短了");
		click(intro, R.id.more_button);
		assertNull(shadowOf(intro).getNextStartedActivity());

		type(intro, R.id.edit_channel_introduce, "新手玩家互相帮助的地方, 欢迎提问");
		click(intro, R.id.more_button);
		CreateChannelNickNameActivity names = next(intro, CreateChannelNickNameActivity.class);
		type(names, R.id.channel_nickname, "老师");
		click(names, R.id.more_btn);
		ChannelDetailActivity opened = next(names, ChannelDetailActivity.class);
		// The screen after the nickname step must be the new channel. Its Store row keeps the
		// nickname, type "1" and an uploaded icon.
		JSONObject created = store().find("channel", "name", "新手互助");
		assertNotNull(created);
		assertEquals(created.getString("id"), opened.getIntent().getStringExtra("channelId"));
		assertEquals("老师", created.getString("masterNickName"));
		assertEquals("1", created.getString("type"));
		assertFalse(created.getString("channelIcon").isEmpty());

		// Creating the channel also followed it, so the followed-channels list shows it.
		listShows(open(MyAttentionConfuciusChannelActivity.class, new Intent()), R.id.lv_channels, "新手互助");
	}

	@Test
	public void allChannelsOpenAChannelGroupToItsChildChannels() {
		String group = channel("新手村", "8", BOB);
		String child = channel("新手问答", "1", BOB);
		// Setting parentId on the stored row makes 新手问答 a child of the group 新手村.
		store().find("channel", "id", child).put("parentId", group);
		channel("公会招募", "1", BOB);

		AllChannelListActivity all = open(AllChannelListActivity.class, new Intent());
		listShows(all, R.id.lv_channel_list, "公会招募");
		// A child channel is left off the top-level list and appears only under its group.
		assertFalse(rows(all.findViewById(R.id.lv_channel_list)).contains("新手问答"));
		clickRow(all.findViewById(R.id.lv_channel_list), "新手村");
		ChildChannelListActivity children = next(all, ChildChannelListActivity.class);
		listShows(children, R.id.child_channel_list, "新手问答");
	}

	@Test
	public void followingAnotherHandbookLeavesTheOpenOnesHeader() {
		String pets = channel("宠物图鉴", "9", BOB);
		// Keeps the title view of the first handbook screen, to check below that a later screen
		// left it alone.
		TextView title = (TextView) open(HandBookListActivity.class, new Intent().putExtra("channelId", pets)).findViewById(R.id.title_text);
		until(() -> "宠物图鉴".contentEquals(title.getText()));
		String gear = channel("装备图鉴", "9", BOB);
		// A second handbook opened with isGuanZhu "0"; tapping channel_btn_rl follows it.
		click(open(HandBookListActivity.class, new Intent().putExtra("channelId", gear).putExtra("isGuanZhu", "0")), R.id.channel_btn_rl);
		// Waits for all requests to end, so any late change to the first title would have landed
		// before the assert.
		ContactsScreens.untilNoRequestRuns();
		assertNotNull(store().find("channelSub", "userId", ME));
		assertEquals("宠物图鉴", title.getText().toString());
	}

	@Test
	public void newsChannelsAreFollowedTogetherAndTheNewsListed() {
		infoChannel("30001", "版本资讯");
		infoChannel("30002", "赛事快报");
		news("30001", "新版本上线");

		NewChannelListActivity choose = open(NewChannelListActivity.class, new Intent());
		GridView grid = (GridView) choose.findViewById(R.id.gvChannel);
		NewChannelListAdapter offered = (NewChannelListAdapter) grid.getAdapter();
		until(() -> offered.getLists() != null && offered.getLists().size() == 2);
		// Ticks the first grid cell, which holds 30001 in the Store's order, then subscribes.
		click(offered.getView(0, null, grid).findViewById(R.id.item_channel_checkicon_img));
		click(choose, R.id.btnSubscri);
		until(choose::isFinishing);
		// The subscription must be saved as one infoSub row for ME with chlId 30001.
		assertEquals("30001", store().find("infoSub", "userId", ME).getString("chlId"));

		listShows(open(NewsChannelListActivity.class, new Intent().putExtra("gameid", "1")), R.id.lvNewsChannel, "新版本上线");
	}

	@Test
	public void newsListWhenNoNewsChannelHeadsIt() {
		// No infoChannel rows exist here, yet the news list must still show the item.
		news("30001", "新版本上线");
		listShows(open(NewsChannelListActivity.class, new Intent().putExtra("gameid", "1")), R.id.lvNewsChannel, "新版本上线");
	}

	@Test
	public void theNewsOfFollowedNewsChannelsListFromTheMessageList() {
		infoChannel("30001", "版本资讯");
		JSONObject sub = new JSONObject();
		sub.put("chlId", "30001");
		sub.put("userId", ME);
		// ME already follows 30001 before the main screen opens, so its start fetches the news for
		// it.
		store().insert("infoSub", sub);
		news("30001", "新版本上线");

		// back on the main screen the app fetches the news, then its message list shows them
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.square_message);
		listShows(main, R.id.message_list, "订阅频道");
		clickRow(main.findViewById(R.id.message_list), "订阅频道");
		SubscribeChannelListActivity subscribed = next(main, SubscribeChannelListActivity.class);
		listShows(subscribed, R.id.lvNewsList, "新版本上线");
		// A row of the subscribed list opens that news channel's detail list, which must show the
		// same item.
		clickRow(subscribed.findViewById(R.id.lvNewsList), "版本资讯");
		listShows(next(subscribed, ChannelInformationDetailListActivity.class), R.id.refresh_subscribe_detail_list, "新版本上线");
	}

	@Test
	public void aPictureIsChosenBrowsedAndPostedWithItsText() throws Exception {
		String channelId = channel("晒图", "2", ME);
		PublishChannelTxtAndImgActivity writer = publisher(detail(channelId, "2"), PublishChannelTxtAndImgActivity.class);
		type(writer, R.id.et_content, "新截图");
		// A picture channel with text but no picture sends nothing.
		click(writer, R.id.title_btn1);
		idle();
		assertTrue(store().table("channelContent").isEmpty());

		// the add cell, then TakePhoto's gallery button
		GridView grid = (GridView) writer.findViewById(R.id.gallery);
		// Position 0 is the add cell; tapping it opens the TakePhoto popup, and btn_take_gallery
		// starts ImageSelectActivity for result.
		grid.performItemClick(grid, 0, 0);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(menu.getContentView().findViewById(R.id.btn_take_gallery));
		Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
		assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(writer).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("filePaths", ContactsScreens.pictureOnCard("shot.png").getPath()));
		idle();

		// Once the picture is chosen it fills position 0, so the same tap now opens the browser on
		// one page, "1/1".
		grid.performItemClick(grid, 0, 0);
		ImageBrowserActivity browser = next(writer, ImageBrowserActivity.class);
		assertEquals("1/1", ((TextView) browser.findViewById(R.id.ptv_page)).getText().toString());
		assertEquals(1, ((ViewPager) browser.findViewById(R.id.svp_pager)).getAdapter().getCount());

		postsWithPicture(writer, channelId, "新截图");
	}

	@Test
	public void aPostsPictureOpensInTheImageBrowser() {
		String channelId = channel("晒图", "2", BOB);
		// Reads back Bob's new post and adds a picture name and a 3 by 2 size to the stored row.
		JSONObject post = store().find("channelContent", "id", post(channelId, BOB, "新截图"));
		post.put("img", "shot1");
		post.put("width", "3");
		post.put("height", "2");
		ChannelDetailActivity detail = detail(channelId, "2");
		ChannelDetailAdapter posts = adapter(detail, R.id.mListview, ChannelDetailAdapter.class);
		until(() -> hasPost(posts.getList(), "新截图"));

		click(firstRow(detail, posts).findViewById(R.id.detail_content_img));
		ImageBrowserActivity browser = next(detail, ImageBrowserActivity.class);
		// The browser's path must point at that post's picture name.
		assertTrue(browser.getIntent().getStringExtra("path").contains("shot1"));
		assertEquals("1/1", ((TextView) browser.findViewById(R.id.ptv_page)).getText().toString());
	}

	@Test
	public void aPhotoTakenWithTheCameraIsPosted() throws Exception {
		String channelId = channel("晒图", "2", ME);
		PublishChannelTxtAndImgActivity writer = publisher(detail(channelId, "2"), PublishChannelTxtAndImgActivity.class);
		type(writer, R.id.et_content, "现拍的");
		File photo = ContactsScreens.pictureOnCard("photo.png");

		// the add cell, then TakePhoto's camera button; the camera writes its photo where it is told
		GridView grid = (GridView) writer.findViewById(R.id.gallery);
		grid.performItemClick(grid, 0, 0);
		// the card the app named its folders from at its start, as on a phone, where it stays
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new File(Constants.SDCARDPATH).toPath());
		AppUnderTest.asAPhone();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo));
		Intent camera = shadowOf(writer).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Plays the camera app: copies the photo's bytes to the Uri passed in EXTRA_OUTPUT. The
		// result then comes back with no data Intent, because the photo is in that file.
		try (java.io.OutputStream taken = writer.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Files.copy(photo.toPath(), taken);
		}
		shadowOf(writer).receiveResult(camera, Activity.RESULT_OK, null);
		// Waits until PublicMethod.isShow() reports false, then requires that the latest toast is
		// not the picture-loading error.
		until(() -> !PublicMethod.isShow());
		assertNotEquals("加载图片出错", ShadowToast.getTextOfLatestToast());

		postsWithPicture(writer, channelId, "现拍的");
	}

	@Test
	public void aVoteOnAnotherPlayersPollCountsForTheChosenOption() {
		String channelId = channel("投票", "3", BOB);
		String contentId = post(channelId, BOB, "周末打哪个副本");
		JSONArray options = new JSONArray();
		for (String option : new String[] { "团本", "五人本" }) {
			JSONObject o = new JSONObject();
			// Ids come from the array's size before each add, so the options are "o0" and "o1".
			o.put("voteOptionId", "o" + options.size());
			o.put("voteOption", option);
			options.add(o);
		}
		store().find("channelContent", "id", contentId).put("options", options);
		ChannelDetailActivity detail = detail(channelId, "3");
		ChannelDetailAdapter posts = adapter(detail, R.id.mListview, ChannelDetailAdapter.class);
		until(() -> hasPost(posts.getList(), "周末打哪个副本"));

		// tv_options_2 is the second option, so the saved vote must carry "o1", and option index 1
		// is marked as ME's.
		click(firstRow(detail, posts).findViewById(R.id.tv_options_2));
		until(() -> store().findAll("channelVote", "contentId", contentId).size() == 1);
		assertEquals("o1", store().find("channelVote", "contentId", contentId).getString("voteOptionId"));
		until(() -> "1".equals(posts.getList().get(0).getVoteOptions().get(1).getIsMyVote()));
		// One vote out of one makes the chosen option 100%.
		listShows(detail, R.id.mListview, "100%");
	}

	@Test
	public void theMasterDeletesTheChannelOnlyWithTheConfirmingWords() {
		String channelId = channel("我的频道", "1", ME);
		ChannelDetailActivity detail = detail(channelId, "1");
		ChannelDetailInfoActivity info = info(detail);

		// Wrong confirming words: the toast reports 删除失败 and the channel row stays.
		confirmDelete(info, "删除");
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertNotNull(store().find("channel", "id", channelId));

		confirmDelete(info, "我要删除");
		// The info screen's result goes back to the channel screen, which then finishes because
		// the channel is gone.
		returnResult(detail, info);
		assertNull(store().find("channel", "id", channelId));
		assertTrue(detail.isFinishing());
	}

	private static void confirmDelete(ChannelDetailInfoActivity info, String words) {
		click(info, R.id.btn_delete_channel);
		// The delete button opens a dialog; the words go into its input box before OK is tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input_message)).setText(words);
		click(dialog.findViewById(R.id.btn_custom_dialog_ok));
	}

	@Test
	public void aVoteNeedsTwoOptionsAndShowsThemInTheChannel() {
		String channelId = channel("投票", "3", ME);
		PublishChannelVoteActivity vote = publisher(detail(channelId, "3"), PublishChannelVoteActivity.class);
		type(vote, R.id.et_content, "周末打哪个副本");
		type(vote, R.id.et_options1, "团本");
		// One filled option is refused and no post is stored.
		click(vote, R.id.more_btn);
		idle();
		assertTrue(store().table("channelContent").isEmpty());

		// Filling option 3 with option 2 left empty makes two options; the stored post keeps them
		// in order, 团本 then 五人本.
		type(vote, R.id.et_options3, "五人本");
		click(vote, R.id.more_btn);
		until(vote::isFinishing);

		ChannelDetailAdapter posts = adapter(detail(channelId, "3"), R.id.mListview, ChannelDetailAdapter.class);
		until(() -> hasPost(posts.getList(), "周末打哪个副本"));
		List<ChannelVoteOption> options = posts.getList().get(0).getVoteOptions();
		assertEquals(2, options.size());
		assertEquals("团本", options.get(0).getVoteOption());
		assertEquals("五人本", options.get(1).getVoteOption());
	}

	@Test
	public void theMasterSeesTheMembersAndRenamesTheChannelOnceAWeek() {
		String channelId = channel("我的频道", "1", ME);
		follow(channelId, BOB);
		ChannelDetailInfoActivity info = info(detail(channelId, "1"));
		click(info, R.id.tv_all_member);
		ChannelMemberListActivity members = next(info, ChannelMemberListActivity.class);
		ChannelMemberListAdapter memberList = adapter(members, R.id.channel_memberList, ChannelMemberListAdapter.class);
		// The channel builder made ME a member as owner, and Bob follows, so the list holds 2 with
		// ME first as 主人.
		until(() -> memberList.getList() != null && memberList.getList().size() == 2);
		assertEquals(ME, memberList.getList().get(0).getUserid());
		assertEquals("主人", memberList.getList().get(0).getIdentity());

		click(info, R.id.topbar_tv_right_btn);
		// The right top button starts ChannelCompileActivity; its Intent is kept so rename can
		// open it twice.
		Intent compileIntent = ContactsScreens.started(info, ChannelCompileActivity.class);
		assertEquals("新频道名", rename(compileIntent, "新频道名"));
		assertEquals("新频道名", store().find("channel", "id", channelId).getString("name"));

		// A second rename in the same week is refused: rename returns null and the name stays
		// 新频道名.
		assertEquals(null, rename(compileIntent, "再改一次"));
		assertEquals("新频道名", store().find("channel", "id", channelId).getString("name"));
	}

	@Test
	public void aGenderWithNoMembersEmptiesTheMemberList() {
		String channelId = channel("我的频道", "1", ME);
		ChannelMemberListActivity members = open(ChannelMemberListActivity.class, new Intent().putExtra("channelId", channelId));
		ChannelMemberListAdapter memberList = adapter(members, R.id.channel_memberList, ChannelMemberListAdapter.class);
		// With only the owner following, the list holds 1 before the filter.
		until(() -> memberList.getList() != null && memberList.getList().size() == 1);

		click(members, R.id.more_button);
		// The popup's onlySearchWoman filter must leave the list empty, since no member matches
		// it.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.onlySearchWoman));
		until(() -> memberList.getList().isEmpty());
	}

	/** Renames through ChannelCompileActivity and its field editor; the name the stand-in then holds, or null if the screen stays. */
	private String rename(Intent compileIntent, String name) {
		ChannelCompileActivity compile = open(ChannelCompileActivity.class, compileIntent);
		click(compile, R.id.channel_compile_name_rl);
		// The name field opens the editor for result with code 100; returnResult carries the typed
		// name back.
		ChannelModificationActivity field = nextForResult(compile, ChannelModificationActivity.class, 100);
		type(field, R.id.ziliao_et, name);
		click(field, R.id.topbar_word_btn);
		returnResult(compile, field);
		click(compile, R.id.app_header_more);
		// Saving asks for confirmation in a dialog; OK sends the change.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		// Stops waiting on either end: the screen finishes after an accepted rename, or isShow()
		// turns false when it is refused.
		until(() -> compile.isFinishing() || !PublicMethod.isShow());
		// On success, looks the channel up by the new name; find returning null would throw here
		// rather than return null.
		return compile.isFinishing() ? store().find("channel", "name", name).getString("name") : null;
	}

	// ---- the stand-in's rows: what other players did

	private String channel(String name, String type, String ownerId) {
		JSONObject ch = new JSONObject();
		ch.put("name", name);
		ch.put("type", type);
		ch.put("gameId", "1");
		ch.put("ownerId", ownerId);
		ch.put("masterNickName", "主人");
		ch.put("memberNickName", "伙伴");
		ch.put("comparison", "位");
		ch.put("tags", "[]");
		store().insert("channel", ch);
		// The id is read from the row after insert, which relies on insert giving the row one. The
		// owner then follows, so every built channel starts with one member.
		follow(ch.getString("id"), ownerId);
		return ch.getString("id");
	}

	private void follow(String channelId, String userId) {
		JSONObject sub = new JSONObject();
		sub.put("channelId", channelId);
		sub.put("userId", userId);
		store().insert("channelSub", sub);
	}

	private String post(String channelId, String ownerId, String body) {
		JSONObject c = new JSONObject();
		c.put("chlId", channelId);
		c.put("ownerId", ownerId);
		c.put("body", body);
		// createDate is the current time in milliseconds as a string; posts built in the same test
		// get close or equal times.
		c.put("createDate", String.valueOf(System.currentTimeMillis()));
		store().insert("channelContent", c);
		return c.getString("id");
	}

	private void infoChannel(String id, String name) {
		JSONObject ch = new JSONObject();
		// News channels take a given id, unlike channel, so tests can name "30001" and "30002" in
		// later rows.
		ch.put("id", id);
		ch.put("gameid", "1");
		ch.put("name", name);
		store().insert("infoChannel", ch);
	}

	private void news(String chlId, String title) {
		JSONObject news = new JSONObject();
		news.put("chlId", chlId);
		news.put("title", title);
		store().insert("information", news);
	}

	// ---- the screens

	private static ChannelDetailActivity detail(String channelId, String type) {
		// isGuanZhu "1" opens the channel as one already followed.
		Intent open = new Intent().putExtra("channelId", channelId).putExtra("type", type).putExtra("isGuanZhu", "1");
		return open(ChannelDetailActivity.class, open);
	}

	/** Taps 发表 on the channel screen; the publisher it starts. */
	private static <T extends Activity> T publisher(ChannelDetailActivity detail, Class<T> type) {
		click(detail, R.id.btnDynamic);
		return next(detail, type);
	}

	/** The channel's details, as 详情 opens them, once loaded for its master (the button then deletes). */
	private static ChannelDetailInfoActivity info(ChannelDetailActivity detail) {
		click(detail, R.id.btnCommon);
		// Details open for result with code 100, and the helper waits until the button reads 删除频道,
		// which marks the load as finished for the master.
		ChannelDetailInfoActivity info = nextForResult(detail, ChannelDetailInfoActivity.class, 100);
		Button delete = (Button) info.findViewById(R.id.btn_delete_channel);
		until(() -> "删除频道".equals(delete.getText().toString()));
		return info;
	}

	private static PunchTheClockActivity clockIn(String channelId) {
		Intent intent = new Intent().putExtra("channelId", channelId).putExtra("type", "4").putExtra("isGuanZhu", "1")
				.putExtra("title", "打卡");
		return open(PunchTheClockActivity.class, intent);
	}

	/** Taps 发表; the post the stand-in then holds has the text and the picture with its size (40 x 40). */
	private void postsWithPicture(PublishChannelTxtAndImgActivity writer, String channelId, String body) {
		click(writer, R.id.title_btn1);
		until(writer::isFinishing);
		JSONObject posted = store().find("channelContent", "chlId", channelId);
		assertEquals(body, posted.getString("body"));
		assertFalse(posted.getString("img").isEmpty());
		assertEquals("40", posted.getString("width"));
		assertEquals("40", posted.getString("height"));
	}

	/** The first post's row as the channel's list shows it. */
	private static View firstRow(ChannelDetailActivity detail, ChannelDetailAdapter posts) {
		// Builds the row with no recycled view, against the inner ListView of the pull-to-refresh
		// wrapper.
		return posts.getView(0, null, ((PullToRefreshListView) detail.findViewById(R.id.mListview)).getRefreshableView());
	}

	private static ChannelCommListActivity comments(String contentId) {
		// as ChannelDetailAdapter opens it for a post of Bob's
		Intent open = new Intent().putExtra("contentId", contentId).putExtra("userId", BOB).putExtra("position", 0);
		return open(ChannelCommListActivity.class, open);
	}

	private static void listShows(Activity activity, int listId, String text) {
		// Polls the list's visible row texts until one equals or contains text, per
		// ContactsScreens.rows.
		until(() -> rows(activity.findViewById(listId)).contains(text));
	}

	private static boolean hasPost(List<ChannelDetailListModel> posts, String body) {
		// A list that has not loaded yet, and so is null, counts as not having the post.
		if (posts != null) {
			for (ChannelDetailListModel p : posts) {
				if (body.equals(p.getBody())) {
					return true;
				}
			}
		}
		return false;
	}

	private static <T> T adapter(Activity activity, int listId, Class<T> type) {
		View v = activity.findViewById(listId);
		// Unwraps the pull-to-refresh view to its ListView; any other view must itself be a
		// ListView.
		ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		ListAdapter a = lv.getAdapter();
		// A list with headers or footers wraps its adapter, so the inner one is taken.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// type.cast throws ClassCastException if the list's adapter is of another class.
		return type.cast(a);
	}
}
