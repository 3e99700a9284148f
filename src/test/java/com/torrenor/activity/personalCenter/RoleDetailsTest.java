/*
 * Seeds roles with achievement ranks, then walks from a role's web page through its menu to
 * RoleDetailInfoActivity and checks the rank texts on its three pages. Adding a higher role and
 * pressing update must push my server rank down and record an update time. A second test calls the
 * page's script bridge from a separate thread and checks that the new role loads only later, and
 * that the menu again ranks the first role once that page restarts. A third makes the version
 * check's post URL unreachable and checks that the role page still loads after the network toast.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.clickRow;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.application.Constants;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshProgressWebView;
import com.torrenor.model.HttpUser;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A role's details from its page's menu: its ranks among friends, on its server and in the game, and an update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class RoleDetailsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * The character row is inserted only once per id, but every call adds a ranking row. Its title
	 * 成就点数 is what begins each rank line, as in "成就点数 3200 -- 第2位".
	 */
	private void role(String id, String userid, String realm, String name, String achievement) {
		JSONObject role = new JSONObject();
		role.put("id", id);
		role.put("userid", userid);
		role.put("gameid", "1");
		role.put("realm", realm);
		role.put("name", name);
		if (screens.backend.store.find("character", "id", id) == null) {
			screens.backend.store.insert("character", role);
		}
		JSONObject ranked = new JSONObject();
		ranked.put("gameid", "1");
		ranked.put("realm", realm);
		ranked.put("rankvaltype", "achievement");
		ranked.put("title", "成就点数");
		ranked.put("characterid", id);
		ranked.put("charactername", name);
		ranked.put("value", achievement);
		screens.backend.store.insert("ranking", ranked);
	}

	@Test
	public void aRolesRanksAreShownAndUpdated() {
		// On 艾萨拉, 孤狼 3650 beats 晨风 3200, so second. Among friends (me and Bob) it is also second.
		// In the game, 远山 4000 and 孤狼 3650 come first, so third. 远山 has an empty owner and another
		// realm.
		role("20001", ME, "艾萨拉", "晨风", "3200");
		role("20002", BOB, "艾萨拉", "孤狼", "3650");
		role("20003", "", "冰风岗", "远山", "4000");
		screens.follow(ME, BOB);
		screens.follow(BOB, ME);

		// The role page is a web view loading the backend's h5 role URL; the extras name the role
		// it ranks.
		Intent start = new Intent().putExtra("url", screens.backend.baseUrl() + "/h5/role?characterid=20001")
				.putExtra(Constants.CHARACTERID, "20001").putExtra(Constants.CHARACTERNAME, "晨风")
				.putExtra(Constants.GAMEREALM, "艾萨拉").putExtra("gameid", "1");
		RoleDetailWebViewActivity page = open(RoleDetailWebViewActivity.class, start);
		// The share button opens a dialog whose 查看角色排名 item starts RoleDetailInfoActivity.
		click(page, R.id.titlebar_share_btn);
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), "查看角色排名");
		final RoleDetailInfoActivity details = next(page, RoleDetailInfoActivity.class);
		final List<View> pages = ReflectionHelpers.getField(details, "pagerList");
		until(() -> pages.size() == 3);
		assertEquals("晨风", ((TextView) details.findViewById(R.id.rolename_txt)).getText().toString());
		assertEquals("艾萨拉", ((TextView) details.findViewById(R.id.pager_title_servicer)).getText().toString());
		// the server's tab first: second behind Bob's role; among friends second, in the game third
		assertEquals(1, ((ViewPager) details.findViewById(R.id.title_detail_viewpager)).getCurrentItem());
		assertTrue(rows(pages.get(1)), rows(pages.get(1)).contains("成就点数 3200 -- 第2位"));
		assertTrue(rows(pages.get(0)).contains("第2位"));
		assertTrue(rows(pages.get(2)).contains("第3位"));

		// another role of the server passes mine; the update shows it
		role("20004", "", "艾萨拉", "疾风", "3300");
		// 疾风 3300 on 艾萨拉 now outranks 晨风 3200, so after the update the server rank becomes third.
		// The store records a rankingtime on role 20001, and the button shows 上次更新时间:.
		click(details, R.id.update_server_btn);
		until(() -> rows(pages.get(1)).contains("第3位"));
		assertNotNull(screens.backend.store.find("character", "id", "20001").getString("rankingtime"));
		until(() -> ((TextView) details.findViewById(R.id.update_server_btn)).getText().toString().startsWith("上次更新时间:"));
	}

	@Test
	public void aRoleTheScriptOpensLoadsOnTheUiThreadAndBackRanksTheFirstRoleAgain() throws Exception {
		role("20001", ME, "艾萨拉", "晨风", "3200");
		Intent start = new Intent().putExtra("url", screens.backend.baseUrl() + "/h5/role?characterid=20001")
				.putExtra(Constants.CHARACTERID, "20001").putExtra(Constants.CHARACTERNAME, "晨风")
				.putExtra(Constants.GAMEREALM, "艾萨拉").putExtra("gameid", "1");
		RoleDetailWebViewActivity page = open(RoleDetailWebViewActivity.class, start);
		// The web view sits inside a pull-to-refresh wrapper; the test waits for its first load
		// before taking the bridge.
		ProgressWebView web = ((PullToRefreshProgressWebView) page.findViewById(R.id.ptrpwv)).getRefreshableView();
		until(() -> shadowOf(web).getLastLoadedUrl() != null);
		String first = shadowOf(web).getLastLoadedUrl();
		// The bridge object is the one registered with the web view under the name imagelistner.
		RoleDetailWebViewActivity.JavascriptInterface script = (RoleDetailWebViewActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner");
		ContactsScreens.freshMessages();
		// the web view calls the script's bridge on a thread of its own
		Thread bridge = new Thread(() -> script.onRoleItemClick("20002", "孤狼", "冰风岗", "1"));
		bridge.start();
		bridge.join();
		// Right after the bridge thread ends, the URL is unchanged: the new role's page loads
		// later, not on that thread.
		assertEquals(first, shadowOf(web).getLastLoadedUrl());
		until(() -> shadowOf(web).getLastLoadedUrl().contains("characterid=20002"));

		// back on the first page
		shadowOf(web).getWebViewClient().onPageStarted(web, first, null);
		// Once the page restarts on the first URL, the menu must rank role 20001 again and not the
		// role the script opened.
		click(page, R.id.titlebar_share_btn);
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), "查看角色排名");
		assertEquals("20001", started(page, RoleDetailInfoActivity.class).getStringExtra(Constants.CHARACTERID));
	}

	@Test
	public void aRolePageLoadsThoughItsVersionCheckFails() {
		String post = HttpUser.URL_POST;
		// Port 1 on loopback refuses connections, so the version check fails. The static URL is
		// restored in finally, because later tests read the same field.
		HttpUser.URL_POST = "http://127.0.0.1:1/gamepro/request";
		try {
			ContactsScreens.freshMessages();
			RoleDetailWebViewActivity page = open(RoleDetailWebViewActivity.class, new Intent()
					.putExtra("url", screens.backend.baseUrl() + "/h5/role?characterid=20001").putExtra("gameid", "1"));
			// The failure only shows a toast; the web view must still load the role page the
			// intent named.
			until(() -> "网络异常,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			ProgressWebView web = ((PullToRefreshProgressWebView) page.findViewById(R.id.ptrpwv)).getRefreshableView();
			assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("characterid=20001"));
		} finally {
			HttpUser.URL_POST = post;
		}
	}
}
