package com.torrenor.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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

import com.alibaba.fastjson.JSONObject;
import com.qiniu.io.IO;
import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.login.LoginActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.ChannelDetailAdapter;
import com.torrenor.adapter.ChannelMemberListAdapter;
import com.torrenor.adapter.ChannelRankingAdapter;
import com.torrenor.adapter.CheckUserAdapter;
import com.torrenor.adapter.ChildChannelAdapter;
import com.torrenor.adapter.ConfuciusCommentAdapter;
import com.torrenor.adapter.FriendChannelListAdapter;
import com.torrenor.adapter.MyAttentionChannelAdapter;
import com.torrenor.adapter.NewChannelListAdapter;
import com.torrenor.adapter.NewsChannelAdapter;
import com.torrenor.adapter.SearchTopicsListAdapter;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.UserService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ChannelVoteOption;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.backend.Backend;

/**
 * The channel jobs as a player runs them: login through LoginActivity against the backend stand-in,
 * then the channel screens as the app starts them, each answer read back from the screen's list
 * or from what the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

	private Backend backend;

	@Before
	public void login() throws Exception {
		backend = Backend.start(0, new File("stubs/server/backend/seed.json"));
		HttpUser.URL_POST = backend.baseUrl() + "/gamepro/request";
		HttpUser.IMG_URL_ALl = backend.baseUrl() + "/gamepro/fileserver/get/";
		HttpUser.URL_DOWN_PICTURE = HttpUser.IMG_URL_ALl;
		HttpUser.URL_UPLOAD_IMG = backend.baseUrl() + "/gamepro/fileserver/put/";
		IO.UP_URL = HttpUser.URL_UPLOAD_IMG;
		HttpUser.token = "";
		HttpUser.userId = "";
		// another player, whose channel and post the tests follow, zan and comment
		JSONObject other = new JSONObject();
		other.put("id", "10002");
		other.put("username", "13800000002");
		other.put("password", "123456");
		other.put("nickname", "路人");
		other.put("gender", "1");
		other.put("img", "");
		backend.store.insert("user", other);
		backend.store.find("user", "id", "10001").put("gender", "1");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		tap(login, R.id.btn_login_finish);
		await(() -> "10001".equals(HttpUser.userId) && UserService.getInstance().getConstactUser("10001") != null);
		idle();
		// what the login screen went on to start is not part of the channel jobs
		forgetStarts();
		if (HttpUser.gameid == null || HttpUser.gameid.isEmpty()) {
			HttpUser.gameid = "1";
			HttpUser.characterId = "20001";
		}
	}

	@After
	public void stop() {
		Backend.stop();
	}

	@Test
	public void followedChannelsListAndOpenToTheirPosts() throws Exception {
		String channelId = channel("魔兽攻略", "1", "10002");
		follow(channelId, "10001");
		post(channelId, "10002", "副本开荒心得");

		MyAttentionConfuciusChannelActivity list = Robolectric.buildActivity(MyAttentionConfuciusChannelActivity.class).setup().get();
		MyAttentionChannelAdapter channels = adapter(list, R.id.lv_channels, MyAttentionChannelAdapter.class);
		await(() -> channels.getList() != null && channels.getList().size() == 1);
		assertEquals("魔兽攻略", channels.getList().get(0).getName());

		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_channels)).getRefreshableView();
		lv.performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(channelId, open.getStringExtra("channelId"));

		ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class, open).setup().get();
		ChannelDetailAdapter posts = adapter(detail, R.id.mListview, ChannelDetailAdapter.class);
		await(() -> posts.getList() != null && posts.getList().size() == 1);
		assertEquals("副本开荒心得", posts.getList().get(0).getBody());
	}

	@Test
	public void aPostShowsInTheChannelAndAnEmptyOneIsNotSent() throws Exception {
		String channelId = channel("我的频道", "1", "10001");
		follow(channelId, "10001");
		ChannelDetailActivity detail = detail(channelId, "1");
		ChannelDetailAdapter posts = adapter(detail, R.id.mListview, ChannelDetailAdapter.class);

		Intent publish = publisher(detail);
		assertEquals(PublishChannelTxtAndImgActivity.class.getName(), publish.getComponent().getClassName());
		PublishChannelTxtAndImgActivity writer = Robolectric.buildActivity(PublishChannelTxtAndImgActivity.class, publish).setup().get();

		tap(writer, R.id.title_btn1);
		idle();
		assertTrue(backend.store.table("channelContent").isEmpty());
		assertFalse(writer.isFinishing());

		((EditText) writer.findViewById(R.id.et_content)).setText("今晚八点集合");
		tap(writer, R.id.title_btn1);
		await(writer::isFinishing);
		assertEquals(1, backend.store.findAll("channelContent", "chlId", channelId).size());
		await(() -> hasPost(posts.getList(), "今晚八点集合"));

		ChannelDetailActivity again = detail(channelId, "1");
		ChannelDetailAdapter reloaded = adapter(again, R.id.mListview, ChannelDetailAdapter.class);
		await(() -> hasPost(reloaded.getList(), "今晚八点集合"));
	}

	@Test
	public void aCommentShowsInTheCommentListAndAnEmptyOneIsNotSent() throws Exception {
		String channelId = channel("魔兽攻略", "1", "10002");
		String contentId = post(channelId, "10002", "副本开荒心得");

		ChannelCommListActivity comments = comments(contentId);
		tap(comments, R.id.friend_circle_bt_publish);
		idle();
		assertTrue(backend.store.table("channelComment").isEmpty());

		((EditText) comments.findViewById(R.id.friend_circle_et_content)).setText("写得好");
		tap(comments, R.id.friend_circle_bt_publish);
		await(() -> backend.store.findAll("channelComment", "contentId", contentId).size() == 1);

		ConfuciusCommentAdapter reloaded = adapter(comments(contentId), R.id.listView, ConfuciusCommentAdapter.class);
		await(() -> reloaded.getLists().size() == 1);
		assertEquals("写得好", reloaded.getLists().get(0).getBody());
		assertEquals("10001", reloaded.getLists().get(0).getCommentUser().getUserid());
	}

	@Test
	public void aZanCountsOnceOnAnotherPlayersPost() throws Exception {
		String channelId = channel("魔兽攻略", "1", "10002");
		String contentId = post(channelId, "10002", "副本开荒心得");
		ChannelDetailActivity detail = detail(channelId, "1");
		ChannelDetailAdapter posts = adapter(detail, R.id.mListview, ChannelDetailAdapter.class);
		await(() -> posts.getList() != null && posts.getList().size() == 1);
		// the player taps once the screen has loaded (closing its wait dialog cancels the screen's
		// running requests)
		idle();

		ListView lv = ((PullToRefreshListView) detail.findViewById(R.id.mListview)).getRefreshableView();
		View row = posts.getView(0, null, lv);
		row.findViewById(R.id.detail_content_zan).performClick();
		await(() -> backend.store.findAll("channelZan", "contentId", contentId).size() == 1);
		await(() -> "1".equals(posts.getList().get(0).getIsZan()));
		assertEquals("1", posts.getList().get(0).getHealth());
	}

	@Test
	public void searchFindsChannelsByName() throws Exception {
		channel("魔兽攻略", "1", "10002");
		channel("英雄联盟交流", "1", "10002");

		SearchChannelActivity search = Robolectric.buildActivity(SearchChannelActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("攻略");
		SearchTopicsListAdapter found = adapter(search, R.id.lv_friends, SearchTopicsListAdapter.class);
		await(() -> found.getList() != null && found.getList().size() == 1);
		assertEquals("魔兽攻略", found.getList().get(0).getName());
	}

	@Test
	public void rankingOrdersNewsChannelsByFollowers() throws Exception {
		infoChannel("30001", "版本资讯");
		infoChannel("30002", "赛事快报");
		JSONObject sub = new JSONObject();
		sub.put("chlId", "30002");
		sub.put("userId", "10002");
		backend.store.insert("infoSub", sub);

		Intent open = new Intent().putExtra("gameid", "1");
		ChannelRankingActivity ranking = Robolectric.buildActivity(ChannelRankingActivity.class, open).setup().get();
		ChannelRankingAdapter ranked = adapter(ranking, R.id.lv_channel_nearby_channel, ChannelRankingAdapter.class);
		await(() -> ranked.getList() != null && ranked.getList().size() == 2);
		assertEquals("赛事快报", ranked.getList().get(0).getName());
	}

	@Test
	public void aClockInShowsInTheClockInList() throws Exception {
		String channelId = channel("打卡", "4", "10002");
		Intent open = new Intent().putExtra("channelId", channelId).putExtra("type", "4").putExtra("isGuanZhu", "1")
				.putExtra("title", "打卡");
		PunchTheClockActivity clock = Robolectric.buildActivity(PunchTheClockActivity.class, open).setup().get();
		CheckUserAdapter checks = adapter(clock, R.id.refresh_listview, CheckUserAdapter.class);
		idle();

		tap(clock, R.id.btn_publish);
		Intent choose = shadowOf(clock).getNextStartedActivityForResult().intent;
		PublishNearbyPlayerActivity chooser = Robolectric.buildActivity(PublishNearbyPlayerActivity.class, choose).setup().get();
		chooser.findViewById(R.id.iv_nearby_send_type_6).performClick();
		assertTrue(chooser.isFinishing());
		shadowOf(clock).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		await(() -> backend.store.findAll("punch", "userId", "10001").size() == 1);
		assertEquals("1", backend.store.find("punch", "userId", "10001").getString("checkType"));
		await(() -> checks.getLists() != null && !checks.getLists().isEmpty()
				&& "10001".equals(checks.getLists().get(0).getUserMap().getId()));
	}

	@Test
	public void aCreatedChannelOpensAndIsFollowed() throws Exception {
		AddChannelActivity add = Robolectric.buildActivity(AddChannelActivity.class).setup().get();
		LinearLayout conditions = (LinearLayout) add.findViewById(R.id.linear_condition);
		await(() -> conditions.getChildCount() == 2);
		tap(add, R.id.btn_create);
		SelectChannelTypeActivity types = Robolectric.buildActivity(SelectChannelTypeActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		tap(types, R.id.select_channel_layout_txt);
		CreateChannelActivity creator = Robolectric.buildActivity(CreateChannelActivity.class,
				shadowOf(types).getNextStartedActivity()).setup().get();
		((EditText) creator.findViewById(R.id.et_channel_name)).setText("新手互助");
		tap(creator, R.id.more_btn);
		idle();
		assertNull(shadowOf(creator).getNextStartedActivity());

		// the channel's picture, from the gallery of a phone with room for it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		creator.findViewById(R.id.iv_photo).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
		Intent pick = shadowOf(creator).getNextStartedActivityForResult().intent;
		shadowOf(creator).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePaths", picture(4, 4)));
		// 下一步 goes on once the picture is uploaded
		await(() -> {
			tap(creator, R.id.more_btn);
			Intent next = shadowOf(creator).peekNextStartedActivity();
			return next != null && ChannelIntroduceActivity.class.getName().equals(next.getComponent().getClassName());
		});
		Intent introIntent = shadowOf(creator).getNextStartedActivity();
		forgetStarts();

		ChannelIntroduceActivity intro = Robolectric.buildActivity(ChannelIntroduceActivity.class, introIntent).setup().get();
		EditText introText = (EditText) intro.findViewById(R.id.edit_channel_introduce);
		introText.setText("太短了");
		tap(intro, R.id.more_button);
		idle();
		assertTrue(shadowOf(intro).getNextStartedActivity() == null);

		introText.setText("新手玩家互相帮助的地方, 欢迎提问");
		tap(intro, R.id.more_button);
		await(() -> shadowOf(intro).peekNextStartedActivity() != null);
		Intent nick = shadowOf(intro).getNextStartedActivity();
		assertEquals(CreateChannelNickNameActivity.class.getName(), nick.getComponent().getClassName());

		CreateChannelNickNameActivity names = Robolectric.buildActivity(CreateChannelNickNameActivity.class, nick).setup().get();
		((EditText) names.findViewById(R.id.channel_nickname)).setText("老师");
		tap(names, R.id.more_btn);
		await(() -> shadowOf(names).peekNextStartedActivity() != null);
		Intent opened = shadowOf(names).getNextStartedActivity();
		assertEquals(ChannelDetailActivity.class.getName(), opened.getComponent().getClassName());
		JSONObject created = backend.store.find("channel", "name", "新手互助");
		assertNotNull(created);
		assertEquals(created.getString("id"), opened.getStringExtra("channelId"));
		assertEquals("老师", created.getString("masterNickName"));
		assertEquals("1", created.getString("type"));
		assertFalse(created.getString("channelIcon").isEmpty());

		MyAttentionConfuciusChannelActivity list = Robolectric.buildActivity(MyAttentionConfuciusChannelActivity.class).setup().get();
		MyAttentionChannelAdapter channels = adapter(list, R.id.lv_channels, MyAttentionChannelAdapter.class);
		await(() -> channels.getList() != null && channels.getList().size() == 1);
		ConfuciusChannelBean mine = channels.getList().get(0);
		assertEquals("新手互助", mine.getName());
		assertEquals("1", mine.getIsGuanZhu());
	}

	@Test
	public void allChannelsOpenAChannelGroupToItsChildChannels() throws Exception {
		String group = channel("新手村", "8", "10002");
		String child = channel("新手问答", "1", "10002");
		backend.store.find("channel", "id", child).put("parentId", group);
		channel("公会招募", "1", "10002");

		AllChannelListActivity all = Robolectric.buildActivity(AllChannelListActivity.class).setup().get();
		FriendChannelListAdapter channels = adapter(all, R.id.lv_channel_list, FriendChannelListAdapter.class);
		await(() -> channels.getList() != null && channels.getList().size() == 2);
		assertEquals("新手村", channels.getList().get(0).getName());

		((PullToRefreshListView) all.findViewById(R.id.lv_channel_list)).getRefreshableView().performItemClick(null, 1, 0);
		Intent open = shadowOf(all).getNextStartedActivity();
		assertEquals(ChildChannelListActivity.class.getName(), open.getComponent().getClassName());
		ChildChannelListActivity children = Robolectric.buildActivity(ChildChannelListActivity.class, open).setup().get();
		ChildChannelAdapter childList = adapter(children, R.id.child_channel_list, ChildChannelAdapter.class);
		await(() -> childList.getDataList() != null && childList.getDataList().size() == 1);
		assertEquals("新手问答", childList.getDataList().get(0).getName());
	}

	@Test
	public void newsChannelsAreFollowedTogetherAndTheNewsListed() throws Exception {
		infoChannel("30001", "版本资讯");
		infoChannel("30002", "赛事快报");
		JSONObject news = new JSONObject();
		news.put("chlId", "30001");
		news.put("title", "新版本上线");
		backend.store.insert("information", news);

		NewChannelListActivity choose = Robolectric.buildActivity(NewChannelListActivity.class).setup().get();
		GridView grid = (GridView) choose.findViewById(R.id.gvChannel);
		NewChannelListAdapter offered = (NewChannelListAdapter) grid.getAdapter();
		await(() -> offered.getLists() != null && offered.getLists().size() == 2);
		offered.getView(0, null, grid).findViewById(R.id.item_channel_checkicon_img).performClick();
		tap(choose, R.id.btnSubscri);
		await(choose::isFinishing);
		assertEquals("30001", backend.store.find("infoSub", "userId", "10001").getString("chlId"));

		NewsChannelListActivity newsList = Robolectric.buildActivity(NewsChannelListActivity.class,
				new Intent().putExtra("gameid", "1")).setup().get();
		NewsChannelAdapter listed = adapter(newsList, R.id.lvNewsChannel, NewsChannelAdapter.class);
		await(() -> listed.getList() != null && !listed.getList().isEmpty());
		assertEquals("新版本上线", listed.getList().get(0).getTitle());
		assertEquals("1", listed.getList().get(0).getIsSubscri());
	}

	@Test
	public void aPictureIsChosenBrowsedAndPostedWithItsText() throws Exception {
		String channelId = channel("晒图", "2", "10001");
		PublishChannelTxtAndImgActivity writer = Robolectric.buildActivity(PublishChannelTxtAndImgActivity.class,
				publisher(detail(channelId, "2"))).setup().get();
		((EditText) writer.findViewById(R.id.et_content)).setText("新截图");
		tap(writer, R.id.title_btn1);
		idle();
		assertTrue(backend.store.table("channelContent").isEmpty());

		// the add cell, then TakePhoto's gallery button
		GridView grid = (GridView) writer.findViewById(R.id.gallery);
		grid.performItemClick(grid, 0, 0);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_take_gallery).performClick();
		Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
		assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePaths", picture(3, 2)));
		idle();

		grid.performItemClick(grid, 0, 0);
		ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class,
				shadowOf(writer).getNextStartedActivity()).setup().get();
		assertEquals("1/1", ((TextView) browser.findViewById(R.id.ptv_page)).getText().toString());
		assertEquals(1, ((ViewPager) browser.findViewById(R.id.svp_pager)).getAdapter().getCount());

		tap(writer, R.id.title_btn1);
		await(writer::isFinishing);
		JSONObject posted = backend.store.find("channelContent", "chlId", channelId);
		assertEquals("新截图", posted.getString("body"));
		assertFalse(posted.getString("img").isEmpty());
		assertEquals("3", posted.getString("width"));
		assertEquals("2", posted.getString("height"));
	}

	@Test
	public void aVoteNeedsTwoOptionsAndShowsThemInTheChannel() throws Exception {
		String channelId = channel("投票", "3", "10001");
		Intent publish = publisher(detail(channelId, "3"));
		assertEquals(PublishChannelVoteActivity.class.getName(), publish.getComponent().getClassName());
		PublishChannelVoteActivity vote = Robolectric.buildActivity(PublishChannelVoteActivity.class, publish).setup().get();
		((EditText) vote.findViewById(R.id.et_content)).setText("周末打哪个副本");
		((EditText) vote.findViewById(R.id.et_options1)).setText("团本");
		tap(vote, R.id.more_btn);
		idle();
		assertTrue(backend.store.table("channelContent").isEmpty());

		((EditText) vote.findViewById(R.id.et_options3)).setText("五人本");
		tap(vote, R.id.more_btn);
		await(vote::isFinishing);

		ChannelDetailAdapter posts = adapter(detail(channelId, "3"), R.id.mListview, ChannelDetailAdapter.class);
		await(() -> hasPost(posts.getList(), "周末打哪个副本"));
		List<ChannelVoteOption> options = posts.getList().get(0).getVoteOptions();
		assertEquals(2, options.size());
		assertEquals("团本", options.get(0).getVoteOption());
		assertEquals("五人本", options.get(1).getVoteOption());
	}

	@Test
	public void theMasterSeesTheMembersAndRenamesTheChannelOnceAWeek() throws Exception {
		String channelId = channel("我的频道", "1", "10001");
		follow(channelId, "10002");
		ChannelDetailActivity detail = detail(channelId, "1");
		idle();
		tap(detail, R.id.btnCommon);
		ChannelDetailInfoActivity info = Robolectric.buildActivity(ChannelDetailInfoActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		Button delete = (Button) info.findViewById(R.id.btn_delete_channel);
		await(() -> "删除频道".equals(delete.getText().toString()));

		tap(info, R.id.tv_all_member);
		ChannelMemberListActivity members = Robolectric.buildActivity(ChannelMemberListActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		ChannelMemberListAdapter memberList = adapter(members, R.id.channel_memberList, ChannelMemberListAdapter.class);
		await(() -> memberList.getList() != null && memberList.getList().size() == 2);
		assertEquals("10001", memberList.getList().get(0).getUserid());
		assertEquals("主人", memberList.getList().get(0).getIdentity());

		tap(info, R.id.topbar_tv_right_btn);
		Intent compileIntent = shadowOf(info).getNextStartedActivity();
		assertEquals("新频道名", rename(compileIntent, "新频道名"));
		assertEquals("新频道名", backend.store.find("channel", "id", channelId).getString("name"));

		assertEquals(null, rename(compileIntent, "再改一次"));
		assertEquals("新频道名", backend.store.find("channel", "id", channelId).getString("name"));
	}

	/** Renames through ChannelCompileActivity and its field editor; the name the stand-in then holds, or null if the screen stays. */
	private String rename(Intent compileIntent, String name) throws Exception {
		ChannelCompileActivity compile = Robolectric.buildActivity(ChannelCompileActivity.class, compileIntent).setup().get();
		tap(compile, R.id.channel_compile_name_rl);
		Intent edit = shadowOf(compile).getNextStartedActivityForResult().intent;
		ChannelModificationActivity field = Robolectric.buildActivity(ChannelModificationActivity.class, edit).setup().get();
		((EditText) field.findViewById(R.id.ziliao_et)).setText(name);
		tap(field, R.id.topbar_word_btn);
		shadowOf(compile).receiveResult(edit, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
		tap(compile, R.id.app_header_more);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idle();
		await(() -> compile.isFinishing() || !PublicMethod.isShow());
		return compile.isFinishing() ? backend.store.find("channel", "name", name).getString("name") : null;
	}

	// ---- the stand-in's rows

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
		backend.store.insert("channel", ch);
		follow(ch.getString("id"), ownerId);
		return ch.getString("id");
	}

	private void follow(String channelId, String userId) {
		JSONObject sub = new JSONObject();
		sub.put("channelId", channelId);
		sub.put("userId", userId);
		backend.store.insert("channelSub", sub);
	}

	private String post(String channelId, String ownerId, String body) {
		JSONObject c = new JSONObject();
		c.put("chlId", channelId);
		c.put("ownerId", ownerId);
		c.put("body", body);
		c.put("createDate", String.valueOf(System.currentTimeMillis()));
		backend.store.insert("channelContent", c);
		return c.getString("id");
	}

	private void infoChannel(String id, String name) {
		JSONObject ch = new JSONObject();
		ch.put("id", id);
		ch.put("gameid", "1");
		ch.put("name", name);
		backend.store.insert("infoChannel", ch);
	}

	// ---- the screens

	private static ChannelDetailActivity detail(String channelId, String type) {
		Intent open = new Intent().putExtra("channelId", channelId).putExtra("type", type).putExtra("isGuanZhu", "1");
		return Robolectric.buildActivity(ChannelDetailActivity.class, open).setup().get();
	}

	/** Taps 发表 on the channel screen once it has loaded; the publisher it starts. */
	private static Intent publisher(ChannelDetailActivity detail) throws Exception {
		idle();
		tap(detail, R.id.btnDynamic);
		return shadowOf(detail).getNextStartedActivity();
	}

	private static ChannelCommListActivity comments(String contentId) {
		// as ChannelDetailAdapter opens it for a post of 10002
		Intent open = new Intent().putExtra("contentId", contentId).putExtra("userId", "10002").putExtra("position", 0);
		return Robolectric.buildActivity(ChannelCommListActivity.class, open).setup().get();
	}

	private static boolean hasPost(List<ChannelDetailListModel> posts, String body) {
		if (posts != null) {
			for (ChannelDetailListModel p : posts) {
				if (body.equals(p.getBody())) {
					return true;
				}
			}
		}
		return false;
	}

	/** A small PNG of the given size, as the gallery hands one back. */
	private static String picture(int width, int height) throws Exception {
		File f = File.createTempFile("picked", ".png");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	/** Clears the record of started screens. */
	private static void forgetStarts() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static <T> T adapter(Activity activity, int listId, Class<T> type) {
		View v = activity.findViewById(listId);
		ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		ListAdapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return type.cast(a);
	}

	/** A tap as a player makes it: after the screens' guard against double taps (800 ms). */
	private static void tap(Activity activity, int id) throws InterruptedException {
		Thread.sleep(850);
		activity.findViewById(id).performClick();
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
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
