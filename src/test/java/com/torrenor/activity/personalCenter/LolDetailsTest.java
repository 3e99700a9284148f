/*
 * detailsOf stores a game "2" role with the given name for the current user and opens the personal
 * centre. It clicks the first clickable RelativeLayout whose texts include that name and returns
 * the details page this starts. The tests store lolRole and battle records keyed by realm and
 * character name. The first checks the head row, a battle's kills/deaths/assists, the keyword web
 * page and its share link, then the assess tab. The second checks a tier whose winPoint is empty.
 * The third expects an alert and a single content row for a role with no lolRole record.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.all;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.texts;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.StringUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A League of Legends role's details page from the personal centre (what the game's servers know of
 * it, as the stand-in holds it): its head and battles, its state, and its keyword page; a role the
 * game does not know.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class LolDetailsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * The role always has id 20005, and each test calls detailsOf once, so only one such record is
	 * inserted per test.
	 */
	private PersonalDetails detailsOf(String name) {
		JSONObject role = new JSONObject();
		role.put("id", "20005");
		role.put("userid", ME);
		role.put("gameid", "2");
		role.put("realm", "艾欧尼亚");
		role.put("simpleRealm", "艾欧尼亚");
		role.put("name", name);
		role.put("img", "");
		screens.backend.store.insert("character", role);
		NewPersonalCenterActivity centre = open(NewPersonalCenterActivity.class, new Intent());
		until(() -> texts(centre.getWindow().getDecorView()).contains(name));
		// The loop stops at the first matching view, so only one details page is started.
		for (View v : all(centre.getWindow().getDecorView())) {
			if (v instanceof RelativeLayout && v.hasOnClickListeners() && texts(v).contains(name)) {
				click(v);
				break;
			}
		}
		return next(centre, PersonalDetails.class);
	}

	@Test
	public void aRolesBattlesStateAndKeywordPageAreShown() {
		// total 1200 and level 30 are expected in the head row as 战力:1200 and LV.30. winRate 0.6
		// is expected as 60% on the assess tab.
		JSONObject known = JSONObject.parseObject("{\"realm\":\"艾欧尼亚\",\"charactername\":\"盖伦\","
				+ "\"characterBase\":{\"total\":\"1200\",\"level\":\"30\"},"
				+ "\"state\":{\"winRate\":\"0.6\",\"loseRate\":\"0.4\",\"rank\":\"黄金\",\"skilledHero\":[],\"skilledPostion\":[]}}");
		screens.backend.store.insert("lolRole", known);
		// The battle shares the role's realm and name. Its win-list entry for 盖伦 (10 kills, 2
		// deaths, 7 assists) must show as 10/2/7.
		JSONObject battle = JSONObject.parseObject("{\"gid\":\"9101\",\"gameid\":\"2\",\"realm\":\"艾欧尼亚\",\"charactername\":\"盖伦\","
				+ "\"matchTime\":\"1000\",\"battleCommonInfo\":{\"battleType\":\"排位赛\"},"
				+ "\"winList\":[{\"characterName\":\"盖伦\",\"kill\":\"10\",\"deaths\":\"2\",\"assists\":\"7\"}],"
				+ "\"loseList\":[{\"characterName\":\"对手乙\",\"kill\":\"3\",\"deaths\":\"9\",\"assists\":\"1\"}]}");
		screens.backend.store.insert("battle", battle);

		PersonalDetails details = detailsOf("盖伦");
		PullToRefreshListView list = (PullToRefreshListView) details.findViewById(R.id.personal_details_lv);
		// The battle row is waited for first, and only then are the head row and the battle-type
		// text read.
		until(() -> rows(list).contains("10/2/7"));
		assertTrue(rows(list), rows(list).contains("盖伦 艾欧尼亚 战力:1200  LV.30"));
		assertTrue(rows(list), rows(list).contains("排位赛 | "));

		// the keyword page of the role, from the button row under the head
		ListView rows = list.getRefreshableView();
		// Each adapter position is built fresh, and the first row that holds the keyword button is
		// the one clicked.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (row.findViewById(R.id.rl_Personal_Details_key_button) != null) {
				click(row.findViewById(R.id.rl_Personal_Details_key_button));
				break;
			}
		}
		LOLKeyWordWebActivity keywords = next(details, LOLKeyWordWebActivity.class);
		// The expected URL joins the keyword constant with the realm and name, each URL-encoded as
		// UTF-8.
		String url = HttpUser.URL_LOL_KEYWORD + "realm=" + StringUtils.urlEncode("艾欧尼亚", "UTF-8") + "&characterName="
				+ StringUtils.urlEncode("盖伦", "UTF-8");
		assertEquals(url, shadowOf((WebView) keywords.findViewById(R.id.wx_webview)).getLastLoadedUrl());
		click(keywords, R.id.more_Btn);
		// Sharing from the keyword page must pass exactly the URL the web view loaded.
		assertEquals(url, started(keywords, ShareInfoActivity.class).getStringExtra("urlLink"));

		// The assess tab refills the same list, so the checks that follow read the same view.
		click(details, R.id.rb_personal_details_item_title_assess);
		assertTrue(rows(list), rows(list).contains("最近胜率60%"));
		assertTrue(rows(list), rows(list).contains("黄金"));
	}

	@Test
	public void aTierWithoutWinPointsIsShown() {
		// The tier has an empty winPoint, and the tier text must still appear.
		screens.backend.store.insert("lolRole", JSONObject.parseObject("{\"realm\":\"艾欧尼亚\",\"charactername\":\"盖伦\","
				+ "\"characterBase\":{\"level\":\"30\",\"tier\":\"钻石\",\"winPoint\":\"\"}}"));
		PullToRefreshListView list = (PullToRefreshListView) detailsOf("盖伦").findViewById(R.id.personal_details_lv);
		until(() -> rows(list).contains("钻石"));
	}

	@Test
	public void aRoleTheGameDoesNotKnowIsSaidSo() {
		// No lolRole record exists for 无名, which is the case that brings up the alert.
		PersonalDetails details = detailsOf("无名");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("该角色不存在或长期未登陆游戏，无法获取角色数据"));
		// The adapter count minus the header and footer views must be 1, which leaves one content
		// row.
		assertEquals(1, ((PullToRefreshListView) details.findViewById(R.id.personal_details_lv)).getRefreshableView().getAdapter().getCount()
				- ((PullToRefreshListView) details.findViewById(R.id.personal_details_lv)).getRefreshableView().getHeaderViewsCount()
				- ((PullToRefreshListView) details.findViewById(R.id.personal_details_lv)).getRefreshableView().getFooterViewsCount());
	}
}
