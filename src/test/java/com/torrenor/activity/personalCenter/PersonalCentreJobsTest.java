/*
 * Exercises the personal centre, feedback, settings, black list and log out under Robolectric.
 * Results are checked in the ContactsScreens backend store, MysharedPreferences, the local
 * DbHelper database or the screen. Black-list state lives in two places, the backend's black table
 * and DbHelper's local rows. The removal test seeds both and checks both. The refill and
 * time-format tests touch only the local rows.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The personal page's jobs after a login from the launcher: feedback, the settings' black list and
 * log out, each answer read back from the backend stand-in or the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class PersonalCentreJobsTest {

	/**
	 * A new rule instance, with its own backend store, is created for each test method.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void thePersonalCentreShowsMeAndMyRoleAndLeadsToTheEditPage() {
		NewPersonalCenterActivity centre = open(NewPersonalCenterActivity.class, new Intent());
		// Both texts load asynchronously, and the wait needs both of them to appear in the decor
		// view.
		until(() -> ContactsScreens.texts(centre.getWindow().getDecorView()).contains("测试玩家")
				&& ContactsScreens.texts(centre.getWindow().getDecorView()).contains("晨风"));
		// The view under this raw id must start NewMyMessageShowActivity, which started asserts.
		click(centre, 2131362028);
		started(centre, NewMyMessageShowActivity.class);
	}

	@Test
	public void feedbackIsSentFromThePersonalPage() {
		PersonalSettingActivity page = open(PersonalSettingActivity.class, new Intent());
		click(page, R.id.rlFeedBack);
		FeedBackActivity feedback = next(page, FeedBackActivity.class);
		// Text goes into the view under one raw id, and the view under the next raw id sends it.
		type(feedback, 2131363356, "聊天记录偶尔加载不出来");
		click(feedback, 2131363357);
		// Sending is asynchronous, and the activity finishes only once it is done, so the store is
		// read after that.
		until(() -> feedback.isFinishing());
		JSONObject sent = screens.backend.store.find("feedback", "userid", ME);
		assertEquals("聊天记录偶尔加载不出来", sent.getString("content"));
	}

	@Test
	public void blankFeedbackIsRefused() {
		FeedBackActivity feedback = open(FeedBackActivity.class, new Intent());
		// Spaces alone count as blank feedback.
		type(feedback, 2131363356, "   ");
		click(feedback, 2131363357);
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(screens.backend.store.table("feedback").isEmpty());
	}

	@Test
	public void theSettingsSwitchesAreKept() {
		SettingActivity settings = open(SettingActivity.class, new Intent());
		// Each click toggles one setting. Both stored flags read "0" when absent, so after one
		// click each reads "1".
		click(settings, 2131364356);
		click(settings, 2131364359);
		assertEquals("1", MysharedPreferences.getInstance().getStringValue("auto_download_image_setting_flag", "0"));
		assertEquals("1", MysharedPreferences.getInstance().getStringValue("dynamic_not_image_setting_flag", "0"));
		// A second click on the first switch turns its flag back to "0", which shows that the
		// click toggles rather than sets.
		click(settings, 2131364356);
		assertEquals("0", MysharedPreferences.getInstance().getStringValue("auto_download_image_setting_flag", "0"));
	}

	@Test
	public void aPlayerIsTakenOffTheBlackListFromTheSettings() {
		JSONObject black = new JSONObject();
		black.put("userid", ME);
		black.put("blackUserid", BOB);
		screens.backend.store.insert("black", black);
		// The same player is also saved in the local database with the time as a millisecond
		// string, so the list has a row to show.
		DbHelper.getInstance().SaveBlackListMsg(BOB, "", "Bob", String.valueOf(System.currentTimeMillis()), "1");

		PersonalSettingActivity page = open(PersonalSettingActivity.class, new Intent());
		click(page, R.id.rlSetting);
		SettingActivity settings = next(page, SettingActivity.class);
		// The view under this raw id must start BlackListActivity.
		click(settings, 2131364369);
		BlackListActivity list = next(settings, BlackListActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.lv_black_list);
		until(() -> rows(lv).contains("Bob"));

		ListView listView = lv.getRefreshableView();
		// Calling the long-click listener directly, with position and id 1, opens the row's menu
		// without a touch event.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
		ContactsScreens.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), "取消黑名单");
		// The row has to leave the list and both stores have to forget it: the backend has no
		// black row for ME, and the local query counts zero for BOB.
		until(() -> !rows(lv).contains("Bob"));
		assertTrue(screens.backend.store.findAll("black", "userid", ME).isEmpty());
		assertEquals(0, DbHelper.getInstance().queryBlackByUserid(BOB));
	}

	@Test
	public void theBlackListCanBeClearedOnceItFillsAgain() {
		// bringUp hands back the controller, so the test can drive pause and resume itself.
		ActivityController<BlackListActivity> controller = ContactsScreens.bringUp(BlackListActivity.class, new Intent());
		View more = controller.get().findViewById(R.id.more_btn);
		// With no black-listed players the more button must not be visible.
		until(() -> more.getVisibility() != View.VISIBLE);
		DbHelper.getInstance().SaveBlackListMsg(BOB, "", "Bob", String.valueOf(System.currentTimeMillis()), "1");
		// The player is added only to the local database, so the list reaches the row only if a
		// resume reloads it.
		controller.pause().resume();
		until(() -> rows(controller.get().findViewById(R.id.lv_black_list)).contains("Bob"));
		// Once a row exists the more button must show again.
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void theBlackListShowsAnAfternoonTimeAsAfternoon() {
		// The entry is dated today at 15:05:00 in the default time zone.
		Calendar added = Calendar.getInstance();
		added.set(Calendar.HOUR_OF_DAY, 15);
		added.set(Calendar.MINUTE, 5);
		added.set(Calendar.SECOND, 0);
		DbHelper.getInstance().SaveBlackListMsg(BOB, "", "Bob", String.valueOf(added.getTimeInMillis()), "1");
		ActivityController<BlackListActivity> controller = ContactsScreens.bringUp(BlackListActivity.class, new Intent());
		until(() -> rows(controller.get().findViewById(R.id.lv_black_list)).contains("Bob"));
		// The row must show " 15:05:00", with its leading space, so a 12-hour rendering such as
		// 03:05:00 would fail.
		assertTrue(rows(controller.get().findViewById(R.id.lv_black_list)).contains(" 15:05:00"));
	}

	@Test
	public void logOutEndsTheSessionAndGoesBackToTheGuide() {
		// The token is read before log out because log out clears HttpUser.token.
		String token = HttpUser.token;
		PersonalSettingActivity page = open(PersonalSettingActivity.class, new Intent());
		click(page, R.id.btnLogOut);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Log out goes through a confirming popup; the sureOUT view in it confirms.
		click(menu.getContentView().findViewById(R.id.sureOUT));
		started(page, GuideActivity.class);
		assertTrue(page.isFinishing());
		// Both session fields must be cleared to empty strings, not null.
		assertEquals("", HttpUser.userId);
		assertEquals("", HttpUser.token);
		// the backend no longer knows the token
		until(() -> screens.backend.store.userOfToken(token) == null);
	}
}
