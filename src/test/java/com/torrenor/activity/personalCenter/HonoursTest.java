/*
 * title() stores an honour of role 晨风 for the current user. It is linked by titleid to a nested
 * title object whose id is "t" plus the honour id, and hide "0" means shown while "1" means
 * hidden. One test opens the tabbed honours screen and checks that the show tab comes first, then
 * the hide tab, each listing its own honour. The other reaches the honours list from personal
 * settings and toggles a hidden honour to shown. It checks both stored records, opens that
 * honour's details and shares it, expecting the details page to finish.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My honours from the personal page: listed, another one shown, one's details opened and shared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class HonoursTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * Every honour gets the same rarity and remark fields, so only the id, name and hide flag
	 * differ between calls.
	 */
	private JSONObject title(String id, String name, String hide) {
		JSONObject obj = new JSONObject();
		obj.put("id", "t" + id);
		obj.put("title", name);
		obj.put("rarenum", "2");
		obj.put("rarememo", "12.5%");
		obj.put("remark", "首杀");
		obj.put("remarkDetail", "");
		JSONObject t = new JSONObject();
		t.put("id", id);
		t.put("userid", ME);
		t.put("characterid", "20001");
		t.put("charactername", "晨风");
		t.put("gameid", "1");
		t.put("titleid", "t" + id);
		t.put("hide", hide);
		t.put("titleObj", obj);
		return screens.backend.store.insert("title", t);
	}

	@Test
	public void theHonoursScreenOpensWithItsShownAndHiddenTabs() {
		title("30003", "屠龙者", "0");
		title("30004", "开荒先锋", "1");
		ManageHonorActivity manage = open(ManageHonorActivity.class, new Intent());
		TabHost tabs = manage.getTabHost();
		// The show tab is current as soon as the screen opens.
		assertEquals("show", tabs.getCurrentTabTag());
		ShowHonorActivity show = (ShowHonorActivity) manage.getLocalActivityManager().getActivity("show");
		// Matching the tab's current view to the child activity's decor view proves that the tab
		// really hosts that activity's window.
		assertEquals(show.getWindow().getDecorView(), tabs.getCurrentView());
		until(() -> rows(show.findViewById(2131364137)).contains("屠龙者"));

		// Clicking the hide control must switch both the tab tag and the hosted window.
		click(manage, R.id.hideHonor);
		assertEquals("hide", tabs.getCurrentTabTag());
		HideHonorActivity hide = (HideHonorActivity) manage.getLocalActivityManager().getActivity("hide");
		assertEquals(hide.getWindow().getDecorView(), tabs.getCurrentView());
		until(() -> rows(hide.findViewById(2131363441)).contains("开荒先锋"));
	}

	@Test
	public void anotherHonourIsShownAndItsDetailsOpen() {
		title("30001", "屠龙者", "0");
		title("30002", "开荒先锋", "1");

		PersonalSettingActivity page = open(PersonalSettingActivity.class, new Intent());
		click(page, R.id.rlUserTitle);
		NewManageHonorActivity honours = next(page, NewManageHonorActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) honours.findViewById(R.id.title_listview);
		until(() -> rows(lv).contains("屠龙者") && rows(lv).contains("开荒先锋"));

		ListView list = lv.getRefreshableView();
		// The list order is not fixed, so index is 0 if the first line of text holds 开荒先锋 and 1
		// otherwise. The adapter position adds 1 for the header. For example, if 屠龙者 comes first,
		// index is 1 and getView builds position 2.
		int index = rows(lv).split("\n")[0].contains("开荒先锋") ? 0 : 1;
		View row = list.getAdapter().getView(index + 1, null, list);
		// The tapped honour 30002 goes from hidden to shown, and the check below expects the app
		// to hide 30001 in return.
		click(row.findViewById(R.id.show_or_hide_img));
		// read under the store's lock, which the stand-in holds while it answers: both rows as the answer left them
		until(() -> "0".equals(screens.backend.store.find("title", "id", "30002").getString("hide")));
		assertEquals("1", screens.backend.store.find("title", "id", "30001").getString("hide"));
		// the app's answer, which closes the wait dialog and shows 修改成功！: a toast within 2 s of it is not shown
		ContactsScreens.untilNoLoadingDialog();

		// The same row view and position open that honour's details page.
		list.performItemClick(row, index + 1, index + 1);
		TitleInfoActivity info = next(honours, TitleInfoActivity.class);
		assertTrue(ContactsScreens.texts(info.getWindow().getDecorView()).contains("开荒先锋"));

		// the title shared to Weibo through its stand-in
		for (View v : ContactsScreens.all(info.getWindow().getDecorView())) {
			if (v.getId() == R.id.shareBtn && v.isShown()) {
				click(v);
				break;
			}
		}
		// The share menu is a popup window, so it is found through the application's shadow rather
		// than through the details activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(menu.getContentView().findViewById(R.id.btn_sina));
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful share ends the details page.
		assertTrue(info.isFinishing());
	}
}
