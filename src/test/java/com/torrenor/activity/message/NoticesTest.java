package com.torrenor.activity.message;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.team.TeamAssistantListActivity;
import com.torrenor.adapter.NewsMessageAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.AsyncTaskService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.MessageService;
import com.torrenor.model.DailyNewsInfo;
import com.torrenor.model.MyMessage;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.jivesoftware.smack.BinaryConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The notices the chat server sends (a system notice, the daily news, a friend recommendation):
 * each is listed in the message list, and its row opens the screen that shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class NoticesTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();
	/** the chat server's sender of notices, a plain connection of the chat protocol */
	private BinaryConnection server;

	@Before
	public void serverConnects() throws Exception {
		server = screens.chatAs("sys00000001", new ArrayList<Message>());
	}

	private static void shows(final View list, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains(text);
			}
		});
	}

	/** The message list once it lists the row (its texts apart by spaces), and the screen its row opens. */
	private static <T extends Activity> T openedFromTheMessageList(String row, Class<T> type) {
		MessageListFragment list = ContactsScreens.messageList();
		View listView = list.getView().findViewById(R.id.message_list);
		shows(listView, row);
		ContactsScreens.clickRow(listView, row.replace(' ', '\n'));
		return ContactsScreens.next(list.getActivity(), type);
	}

	@Test
	public void aSystemNoticeIsListedAndReadInItsChat() {
		ContactsScreens.sendMe(server, "sys00000001", Constants.SYSTEM, "今晚服务器维护", null);
		ChatActivity chat = openedFromTheMessageList("今晚服务器维护", ChatActivity.class);
		assertEquals("sys00000001", chat.getIntent().getStringExtra("User"));
		shows(chat.findViewById(R.id.message_list), "今晚服务器维护");
	}

	@Test
	public void theDailyNewsIsListedAndOpensTheArticle() {
		ContactsScreens.sendMe(server, "sys00000011", Constants.DAILY_NEWS, "每日一闻",
				"{\"title\":\"新版本前瞻\",\"editorNote\":\"编辑推荐\",\"content\":\"新副本下周开放\",\"gameid\":\"1\",\"time\":"
						+ System.currentTimeMillis() + "}");
		DailyNewsListActivity news = openedFromTheMessageList("每日一闻", DailyNewsListActivity.class);
		View newsList = news.findViewById(R.id.lst_message_list);
		shows(newsList, "新版本前瞻 编辑推荐");
		ContactsScreens.clickRow(newsList, "新版本前瞻");
		NewsMessageActivity article = ContactsScreens.next(news, NewsMessageActivity.class);
		shows(article.findViewById(R.id.lv_game_dynamic), "新副本下周开放");
	}

	@Test
	public void aNewsPictureBelowAnOlderNewsOpensItsAlbumAtTheFirstImage() {
		long now = System.currentTimeMillis();
		NewsMessageActivity article = ContactsScreens.open(NewsMessageActivity.class, new Intent().putExtra("gameid", "1")
				.putExtra("payload", "{\"title\":\"新版本前瞻\",\"img\":\"b1.jpg,b2.jpg\",\"gameid\":\"1\",\"time\":" + now + "}"));
		ListView list = ((PullToRefreshListView) article.findViewById(R.id.lv_game_dynamic)).getRefreshableView();
		NewsMessageAdapter news = (NewsMessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// an older news, as a pull-down brings it from the stored ones, goes above it
		news.setData(Collections.singletonList(JsonUtils.resultData("{\"title\":\"旧闻\",\"img\":\"a1.jpg,a2.jpg\",\"gameid\":\"1\",\"time\":"
				+ (now - 86400000L) + "}", DailyNewsInfo.class)));
		click(news.getView(1, null, list).findViewById(R.id.news_image_content));
		Intent album = ContactsScreens.started(article, ImageBrowserActivity.class);
		assertTrue(album.getStringArrayListExtra("bigImages").get(album.getIntExtra("position", -1)).endsWith("b1.jpg"));
	}

	@Test
	public void aRecommendedPlayerIsFollowedOnceChosen() throws Exception {
		ContactsScreens.sendMe(server, "sys00000008", Constants.RECOMMEND_FRIEND, "为你推荐好友",
				"{\"userid\":\"" + BOB + "\",\"nickname\":\"Bob\",\"recommendReason\":\"同服玩家\",\"type\":\"1\"}");
		FriendsRecommendActivity recommend = openedFromTheMessageList("好友推荐", FriendsRecommendActivity.class);
		shows(recommend.findViewById(R.id.invites_platform_Lv), "Bob");

		// choosing no one is refused before asking the server
		click(recommend, R.id.btn_invites_platform);
		assertEquals("您还没有选择推荐好友", ShadowToast.getTextOfLatestToast());
		assertFalse(screens.follows(ME, BOB));

		click(recommend, R.id.btn_seleted_all);
		ListView list = ((PullToRefreshListView) recommend.findViewById(R.id.invites_platform_Lv)).getRefreshableView();
		Object bob = list.getItemAtPosition(1);
		ContactsScreens.freshMessages();
		recommend.findViewById(R.id.btn_invites_platform).performClick();
		// the follow's worker ends, and the rows the list shows are still the main thread's to replace
		for (BaseAsyncTask<?, ?, ?> task : AsyncTaskService.asyncsMap.get(FriendsRecommendActivity.class.getName())) {
			task.get();
		}
		assertSame(bob, list.getItemAtPosition(1));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "已成功关注所有选中推荐好友".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(screens.follows(ME, BOB));
	}

	/**
	 * A character, a title and a PvE score notice are one row of the message list that counts all
	 * three; the role notices' screen it opens lists each, and once it has opened none is unread.
	 */
	@Test
	public void theRoleNoticesAreOneRowAndAllReadOnceTheirScreenOpens() {
		ContactsScreens.sendMe(server, "sys00000005", Constants.CHARACTER,
				"{\"msg\":\"你的角色晨风已通过认证\",\"gameid\":\"1\",\"characterid\":\"40001\"}",
				"{\"type\":\"characterAuthed\"}");
		ContactsScreens.sendMe(server, "sys00000006", Constants.TITLE, "{\"msg\":\"你获得了头衔屠龙者\",\"rarenum\":\"3\"}",
				"{\"title\":\"头衔\"}");
		ContactsScreens.sendMe(server, "sys00000009", Constants.PVESCORE, "{\"msg\":\"你的副本战绩已更新\",\"gameid\":\"1\"}",
				"{\"title\":\"战绩\"}");
		MessageListFragment list = ContactsScreens.messageList();
		final View listView = list.getView().findViewById(R.id.message_list);
		listedAs(listView, "角色动态", "3");
		assertEquals(1, rows(listView).split("角色动态", -1).length - 1);
		ContactsScreens.clickRow(listView, "角色动态");
		RoleDetailMessageListActivity roles = ContactsScreens.next(list.getActivity(), RoleDetailMessageListActivity.class);
		shows(roles.findViewById(R.id.chat_msg_list), "你的角色晨风已通过认证");
		String notices = rows(roles.findViewById(R.id.chat_msg_list));
		assertTrue(notices, notices.contains("你获得了头衔屠龙者") && notices.contains("你的副本战绩已更新"));
		assertEquals("角色动态", ((TextView) roles.findViewById(R.id.homeblance_title_textview)).getText().toString());
		assertEquals(0, DbHelper.getInstance().searchNotReadMsgNum());
		listedAs(listView, "角色动态", "");
	}

	/** A notice from a second sender, stored after the row was read into the list, keeps the row's count. */
	@Test
	public void aRoleNoticeFromASecondSenderKeepsTheRowsCount() {
		ContactsScreens.sendMe(server, "sys00000005", Constants.CHARACTER, "{\"msg\":\"你的角色晨风已通过认证\"}", null);
		View listView = ContactsScreens.messageList().getView().findViewById(R.id.message_list);
		listedAs(listView, "角色动态", "1");
		MyMessage title = MessageService.getInstance().createMessage(ME, "sys00000006", "{\"msg\":\"你获得了头衔屠龙者\"}");
		title.setMsgtype(Constants.TITLE);
		MessageService.getInstance().onMessage(title);
		// as a chat screen's read does: the list recounts the rows it holds
		MessageReadService.getInstance().readMessage(null);
		listedAs(listView, "角色动态", "2");
	}

	/** Waits for the list's row that shows the text and ends with the count (with "" none). */
	private static void listedAs(final View list, final String text, final String count) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (String row : rows(list).split("\n")) {
					if (row.contains(text) && (count.isEmpty() ? !row.trim().matches(".* \\d+") : row.trim().endsWith(" " + count))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void aCommentNoticeIsListedAndOpensTheCommentPage() {
		ContactsScreens.sendMe(server, "sys00000504", Constants.CONFUCIUSABOUTME, "Bob:评论了你的帖子",
				"{\"type\":\"confuciusAboutMeForComment\"}");
		ConfuciusCommentAndZanActivity page = openedFromTheMessageList("评论和赞 Bob:评论了你的帖子",
				ConfuciusCommentAndZanActivity.class);
		assertEquals("confuciusAboutMeForComment", page.getIntent().getStringExtra("notifyType"));
	}

	@Test
	public void aTeamTheTeamHelperPushesIsListedByTheTeamAssistant() throws Exception {
		pushed("旧组队", 21);
		ContactsScreens.sendMe(server, "sys00000105", Constants.TEAMHELPER_MSG, "有一个组队适合你",
				"{\"roomId\":\"30001\",\"gameid\":\"1\",\"groupId\":\"30002\",\"teamName\":\"艾萨拉的组队\","
						+ "\"description\":\"缺一个坦克\",\"maxVol\":\"5\",\"memberCount\":\"1\"}");
		TeamAssistantListActivity assistant = openedFromTheMessageList("组队助手", TeamAssistantListActivity.class);
		PullToRefreshListView pushes = assistant.findViewById(R.id.receive_push_lv);
		shows(pushes, "[1/5]缺一个坦克");
		// I keep no team search: the pushes are shown off
		until(() -> "推送关闭".contentEquals(((TextView) assistant.findViewById(R.id.tv_receive_time)).getText()));
		// a pull-down loads nothing, and leaves the list free for a pull-up
		pushes.setRefreshing();
		assertFalse(pushes.isRefreshing());

		// two more pushed since, a pull-up lists the next page once, the rows they moved down not twice
		pushed("新组队", 2);
		ContactsScreens.untilNoRequestRuns();
		String shown = rows(pushes);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		assistant.onPullUpToRefresh(pushes);
		while (pool.getCompletedTaskCount() == done) {
			Thread.sleep(20);
		}
		// the page's worker has ended, and the rows shown are still the main thread's to change
		assertEquals(shown, rows(pushes));
		shows(pushes, "旧组队0");
		assertEquals(2, rows(pushes).split("旧组队3").length);
	}

	/** Teams pushed as the team helper's notices store them, the last the newest. */
	private static void pushed(String name, int count) {
		for (int i = 0; i < count; i++) {
			DbHelper.getInstance().saveTeamPush(JsonUtils.resultData("{\"roomId\":\"" + name + i + "\",\"gameid\":\"1\",\"groupId\":\""
					+ name + i + "\",\"description\":\"" + name + i + "\"}", TeamBean.class));
		}
	}
}
