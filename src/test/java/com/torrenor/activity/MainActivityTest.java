package com.torrenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.contacts.NewContactsListActivity;
import com.torrenor.activity.contacts.NewFansAndAttentionActivity;
import com.torrenor.activity.finder.SelectChatRoomActivity;
import com.torrenor.activity.finder.TopicsListFragment;
import com.torrenor.activity.group.HotAndMyGroupActivity;
import com.torrenor.activity.group.LookForOrganizationFragment;
import com.torrenor.activity.message.MessageListFragment;
import com.torrenor.activity.payment.GoodsListByTypeActivity;
import com.torrenor.activity.personalCenter.LOLPersonalDetailsFrament;
import com.torrenor.activity.personalCenter.PersonalSettingActivity;
import com.torrenor.activity.personalCenter.WebPersonalDetailsFragment;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessageMainReadService;
import com.torrenor.gameCenter.GameCenterActivity;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.MyMessage;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.xmpp.XmppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import server.backend.Store;

/** The main screen after a login: its tabs, each showing its screen, and the tabs its callers ask for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class MainActivityTest {

	@Before
	public void logIn() {
		// It waits for the open request sent at startup before logging in, so that request's
		// answer cannot overwrite the role list this login saves.
		AppUnderTest.login();
		HttpUser.gameid = "1";
	}

	@After
	public void tearDown() throws Exception {
		AppUnderTest.stop();
	}

	/**
	 * getClass() must equal the expected class exactly, so a subclass fails. A tag with no
	 * fragment throws a NullPointerException here, not an assertion error.
	 */
	private static void assertShown(MainActivity main, String tag, Class<?> screen) {
		// A click only commits a fragment transaction; it is applied here, before the lookup, or
		// the new tab would not be found yet.
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertEquals(screen, fragment.getClass());
		assertTrue(fragment.isVisible());
		// The fragment under each other tab must be missing or hidden. A tab that was opened
		// earlier and then left still counts as long as it is hidden.
		for (String other : new String[] { "MESSAGE", "SERO", "TOPIC", "ME" }) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(other);
			assertTrue(other.equals(tag) || f == null || !f.isVisible());
		}
	}

	@Test
	public void aClosedMessageListNoLongerHearsTheConnection() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.square_message).performClick();
		assertShown(main.get(), "MESSAGE", MessageListFragment.class);
		Fragment messages = main.get().getSupportFragmentManager().findFragmentByTag("MESSAGE");
		// The activity goes through pause, stop and destroy in that order, as it would when
		// finished. Destroying it should remove the fragment from XmppManager's listeners.
		main.pause().stop().destroy();
		// connectionListeners is read through reflection and cast to List, so it must stay a List
		// field under that name.
		assertFalse(((java.util.List<?>) ReflectionHelpers.getField(XmppManager.getInstance(), "connectionListeners")).contains(messages));
	}

	@Test
	public void eachTabShowsItsScreenAndIsKeptForTheNextStart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no tab saved yet, the screen opens on "SERO".
		assertShown(main, "SERO", LookForOrganizationFragment.class);

		main.findViewById(R.id.square_message).performClick();
		assertShown(main, "MESSAGE", MessageListFragment.class);
		main.findViewById(R.id.square_channel).performClick();
		assertShown(main, "TOPIC", TopicsListFragment.class);
		main.findViewById(R.id.square_me).performClick();
		assertShown(main, "ME", WebPersonalDetailsFragment.class);
		// The last tab shown is saved under "current_main_tabhost_tag" followed by the user id, so
		// a different user keeps a separate value.
		assertEquals("ME", MysharedPreferences.getInstance().getStringValue("current_main_tabhost_tag" + HttpUser.userId));

		// A second MainActivity reads that key and opens on "ME" instead of "SERO".
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertShown(next, "ME", WebPersonalDetailsFragment.class);
	}

	@Test
	public void eachTabIsAddedOnce() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.square_message).performClick();
		main.findViewById(R.id.square_xxjy).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// "SERO" was added at startup and "MESSAGE" on its click. Going back to square_xxjy shows
		// the existing "SERO" fragment, so the count stays at 2.
		assertEquals(2, main.getSupportFragmentManager().getFragments().size());
		assertShown(main, "SERO", LookForOrganizationFragment.class);
	}

	@Test
	public void eachItemOfTheOptionsMenuOpensItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The order must match the menu: item i has to start screens[i].
		Class<?>[] screens = { PersonalSettingActivity.class, NewContactsListActivity.class, NewFansAndAttentionActivity.class,
				HotAndMyGroupActivity.class, SelectChatRoomActivity.class, GameCenterActivity.class, GoodsListByTypeActivity.class };
		assertEquals(screens.length, menu.size());
		Activity screen = null;
		for (int i = 0; i < screens.length; i++) {
			assertTrue(main.onOptionsItemSelected(menu.getItem(i)));
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// intent its own item started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Each started screen is also built from its intent, which fails the test if that
			// screen cannot start. The last one built is the shop, whose title is checked after
			// the loop.
			screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
		}
		// the shop shows the title it is given
		assertEquals("商城", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());
	}

	/** The view of a page of the pager (each page an activity's window, whose views the screen's own lookup does not reach). */
	private static View onPage(ViewPager pager, int id) {
		// Returns the first match across the pager's pages, or null when no page has that view.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View found = pager.getChildAt(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theFansAndAttentionScreenShowsMyFansAndThoseIFollowAndItsHeaderSwitchesPages() {
		Store store = AppUnderTest.backend().store;
		for (String[] user : new String[][] { { "10002", "粉丝甲" }, { "10003", "关注乙" } }) {
			JSONObject row = new JSONObject();
			row.put("id", user[0]);
			// The username ends in the id's last digit, so "10002" gives "13800000002".
			row.put("username", "1380000000" + user[0].charAt(4));
			row.put("nickname", user[1]);
			row.put("gender", "0");
			store.insert("user", row);
		}
		// 10002 follows the logged-in user (a fan), and the user follows 10003.
		store.insert("fans", new JSONObject().fluentPut("userid", "10002").fluentPut("destUserid", HttpUser.userId));
		store.insert("fans", new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("destUserid", "10003"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// Item 2 is NewFansAndAttentionActivity, following the order in
		// eachItemOfTheOptionsMenuOpensItsScreen.
		main.onOptionsItemSelected(menu.getItem(2));
		Activity tabs = Robolectric.buildActivity(NewFansAndAttentionActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
		// both pages show the shared loading dialog: the first answer, closing it, cancels the follows
		// page's request if it is still out; once the dialog is gone a pull reloads that page, as a user would
		ContactsScreens.untilNoLoadingDialog();
		((PullToRefreshListView) onPage(pager, R.id.fans_or_attention_list)).setRefreshing();
		ContactsScreens.until(() -> ContactsScreens.rows(onPage(pager, R.id.listview_fans)).contains("粉丝甲")
				&& ContactsScreens.rows(onPage(pager, R.id.fans_or_attention_list)).contains("关注乙"));
		// The fan must appear only on the fans page; the followed user must not show up there.
		assertFalse(ContactsScreens.rows(onPage(pager, R.id.listview_fans)).contains("关注乙"));

		tabs.findViewById(R.id.pager_title_servicer).performClick();
		// The service title selects page 1, and the friend title goes back to page 0.
		assertEquals(1, pager.getCurrentItem());
		tabs.findViewById(R.id.pager_title_friend).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aCallersTypeOpensItsTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("type", "createChannel")).setup();
		// The "createChannel" extra opens the activity on TOPIC instead of the default SERO.
		assertShown(controller.get(), "TOPIC", TopicsListFragment.class);

		// A later intent delivered to the same activity switches the tab it shows.
		controller.newIntent(new Intent().putExtra("type", "magicGirlType"));
		assertShown(controller.get(), "SERO", LookForOrganizationFragment.class);
	}

	@Test
	public void theMessageTabCountsUnreadMessages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The message is saved after the screen is built, so the count must come from
		// readMainMessage and not from startup.
		saveMessageFromBob();

		MessageMainReadService.getInstance().readMainMessage();
		// The label is updated from work posted to the main looper; running the looper applies it
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("消息 1", ((TextView) main.findViewById(R.id.square_message)).getText().toString());
	}

	/**
	 * The hints of a followed friend's new dynamic and of a comment on mine, which the main screen
	 * fetches after a login, are read by the friend circle's screens: they make no row of the
	 * message list and no count of its tab.
	 */
	@Test
	public void theDynamicsHintsAreKeptOutOfTheMessageListAndItsTab() {
		Store store = AppUnderTest.backend().store;
		store.insert("user", new JSONObject().fluentPut("id", "10002").fluentPut("username", "13800000002")
				.fluentPut("nickname", "Bob").fluentPut("gender", "0"));
		// The logged-in user follows Bob, so Bob's dynamic counts as a followed friend's. Bob's
		// comment on the user's own dynamic is the second hint.
		store.insert("fans", new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("destUserid", "10002"));
		JSONObject mine = store.insert("dynamic", new JSONObject().fluentPut("userid", HttpUser.userId).fluentPut("msg", "开荒"));
		store.insert("dynamic", new JSONObject().fluentPut("userid", "10002").fluentPut("msg", "今晚开团"));
		store.insert("dynamicComment", new JSONObject().fluentPut("messageId", mine.getString("id"))
				.fluentPut("userid", "10002").fluentPut("msg", "带我"));
		saveMessageFromBob();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final DbHelper db = DbHelper.getInstance();
		// Polls until the main screen's fetch has stored both hints. Without this wait, the checks
		// below would pass even if the hints had never arrived.
		ContactsScreens.until(() -> db.searchNotReadDynByUserName(Constants.FRIEND_DYNAMIC_MSG, "8") == 1
				&& db.getWithMeDynCount() == 1);
		MessageMainReadService.getInstance().readMainMessage();

		main.findViewById(R.id.square_message).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		View list = main.getSupportFragmentManager().findFragmentByTag("MESSAGE").getView().findViewById(R.id.message_list);
		ContactsScreens.until(() -> ContactsScreens.rows(list).contains("hi"));
		String rows = ContactsScreens.rows(list);
		// The rows text is also the failure message, so a failed check prints what the list
		// actually showed.
		assertFalse(rows, rows.contains("消息"));
		// Only Bob's chat message is counted; the two hints add nothing to the tab label.
		assertEquals("消息 1", ((TextView) main.findViewById(R.id.square_message)).getText().toString());
	}

	/**
	 * Builds one unread normal chat from Bob (10002) to the logged-in user, stamped with the
	 * current time. It is saved only to the local database; nothing is sent to the server.
	 */
	private static void saveMessageFromBob() {
		MyMessage message = new MyMessage();
		message.setId("m1");
		message.setFrom("10002@127.0.0.1/app");
		message.setToWho(HttpUser.userId + "@127.0.0.1");
		message.setMsgtype(Constants.NORMALCHAT);
		message.setBody("hi");
		message.setMsgTime(String.valueOf(System.currentTimeMillis()));
		DbHelper.getInstance().saveMsg(message);
	}

	@Test
	public void aLolRoleSwapsThePersonalCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.square_me).performClick();
		assertShown(main, "ME", WebPersonalDetailsFragment.class);

		GameRoseInfo lolRole = new GameRoseInfo();
		lolRole.setId("20099");
		lolRole.setGameid("2");
		lolRole.setName("召唤师");
		lolRole.setRealm("艾欧尼亚");
		// A role with game id "2" is saved as the user's current role. changFarment then picks the
		// personal-centre fragment again based on that role.
		PublicMethod.saveUserGameRoleInfo(main, lolRole);
		main.changFarment();
		assertShown(main, "ME", LOLPersonalDetailsFrament.class);
	}
}
