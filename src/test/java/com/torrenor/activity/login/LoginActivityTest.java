package com.torrenor.activity.login;

import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.login.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.MainActivity;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.xmpp.XmppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the launcher's guide, against the backend and chat stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class LoginActivityTest {

	@After
	public void stopStandIns() throws Exception {
		AppUnderTest.stop();
	}

	@Test
	public void goodLoginStoresTheSessionLogsIntoChatAndOpensTheMainScreen() {
		// Gives the seed user 10001 a group row, a black-list row, a release on offer, and a
		// dynamic with one like from 10002; the checks below look for each of them after login.
		insert("groupUser", "groupId", "30001", "userid", "10001", "status", "1");
		insert("black", "userid", "10001", "blackUserid", "10009");
		insert("release", "version", "9.0", "url", "release.apk", "must", "false");
		insert("dynamic", "id", "50001", "userid", "10001", "msg", "今晚开荒");
		insert("dynamicZan", "messageId", "50001", "userid", "10002");
		JSONObject me = Screens.backend().store.find("user", "id", "10001");
		// Level and experience are set on the user row that find returns for 10001 before the
		// login reads them.
		me.put("level", "5");
		me.put("experience", "420");
		Activity login = Screens.fromLauncher(R.id.guide_login);
		// 123456 is the seed user's password; the reset tests read the same value from the store.
		Screens.login(login, "13800000001", "123456");

		Screens.started(login, MainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("10001", HttpUser.userId);
		// The token the app now holds maps back to user 10001 in the backend's token table.
		assertEquals("10001", Screens.backend().store.userOfToken(HttpUser.token));
		assertEquals(HttpUser.token, MysharedPreferences.getInstance().getToken());
		assertEquals("13800000001", MysharedPreferences.getInstance().getUsername());
		// the release offered, my level and my latest dynamic kept
		assertEquals("true", MysharedPreferences.getInstance().getClientUpdate());
		assertEquals("release.apk", MysharedPreferences.getInstance().getClientUpdateUrl());
		User user = DbHelper.getInstance().getFrienderDetailInfo("10001").get(0);
		assertEquals("5", user.getLevel());
		// The user row stores 420 as experience, yet the local user reports 400 as its base
		// experience; this test expects that value.
		assertEquals("400", user.getBaseExperience());
		assertEquals("今晚开荒", DbHelper.getInstance().getMyDynamicInfo("10001").getMsg());
		// The chat login runs on its own thread, so the test waits for the connection instead of
		// asserting at once.
		Screens.until(() -> XmppManager.getInstance().isConnected());
		// the group message settings and the black list kept as the server has them
		Screens.until(() -> "1".equals(PullParseXml.getStringFromSd(login, "group_msg_tip_setting30001")));
		Screens.until(() -> DbHelper.getInstance().queryAllBlackList().size() == 1);
		assertEquals("10009", DbHelper.getInstance().queryAllBlackList().get(0).getBlackUserid());
	}

	@Test
	public void wrongPasswordShowsTheServersWordsAndStaysHere() {
		Activity login = Screens.fromLauncher(R.id.guide_login);
		Screens.login(login, "13800000001", "654321");

		// The refusal text comes from the server's answer on another thread, so the test waits for
		// it; String.valueOf turns a missing toast into "null" rather than failing on null.
		Screens.until(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The token stays the empty string that fromLauncher set, because the refused login stores
		// nothing.
		assertEquals("", HttpUser.token);
	}

	@Test
	public void anEmptyOrNonNumericPhoneAndAnEmptyPasswordSendNothing() {
		Activity login = Screens.fromLauncher(R.id.guide_login);
		// With a password typed, first no phone and then "138-0000" are both refused with the same
		// toast before any request, so the asserts need no wait.
		type(login, R.id.login_password, "123456");
		click(login, R.id.btn_login_finish);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, "138-0000");
		click(login, R.id.btn_login_finish);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		Screens.login(login, "13800000001", "");
		assertEquals("请输入正确密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theNationChosenIsKeptForTheNextLogin() {
		Activity login = Screens.fromLauncher(R.id.guide_login);
		// Picks the nation on SelectNationActivity and hands its result back; the label then shows
		// the name with its dialing code, here 81.
		Screens.chooseNation(login, R.id.login_chinaText, "日本");
		assertEquals("日本(81)", nationShown(login));
		Screens.login(login, "13800000001", "123456");
		Screens.started(login, MainActivity.class);

		// A fresh login screen built without the launcher shows the nation and phone saved by the
		// login before.
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("日本(81)", nationShown(again));
		assertEquals("13800000001", ((TextView) again.findViewById(R.id.login_phone)).getText().toString());
	}

	@Test
	public void anAccountWithoutRolesBindsOneBeforeTheMainScreen() {
		JSONObject user = new JSONObject();
		user.put("username", "13700000003");
		user.put("password", "123456");
		// The store returns the inserted row with the id it assigned, and that id later identifies
		// the owner of the bound role.
		String id = Screens.backend().store.insert("user", user).getString("id");
		Activity login = Screens.fromLauncher(R.id.guide_login);
		Screens.login(login, "13700000003", "123456");

		RegistetRoseActivity roles = Screens.next(login, RegistetRoseActivity.class);
		assertTrue(roles.getIntent().getBooleanExtra(Constants.INTENT_IS_LOGIN_NO_CHARACTER, false));
		assertFalse(login.isFinishing());
		Screens.chooseGameAndServer(roles, R.id.game_name);
		((TextView) Screens.withText(roles.getWindow().getDecorView(), "输入角色名")).setText("后来者");
		click(roles, R.id.bind_role);
		// The main screen is opened with isRegist set to true after the first role is bound.
		assertTrue(Screens.started(roles, MainActivity.class).getBooleanExtra("isRegist", false));
		assertEquals(id, Screens.backend().store.find("character", "name", "后来者").getString("userid"));
	}

	/**
	 * Reads the arguments as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
	 * on the last key.
	 */
	private static void insert(String table, String... keyValues) {
		JSONObject row = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put(keyValues[i], keyValues[i + 1]);
		}
		Screens.backend().store.insert(table, row);
	}

	private static String nationShown(Activity login) {
		return ((TextView) login.findViewById(R.id.login_nationText)).getText().toString();
	}
}
