/*
 * Seeds ranking and character rows into the rule's backend store, opens the ranking screens with
 * the extras and bundles a role's page would send, and reads their list rows back as text. The
 * first test goes from a role's detail page, through a click on its server rank, into the
 * three-page ranking screen. It checks which roles each page lists, their order, and that the
 * embedded page lives and dies with its host. The second opens one ranking page directly and
 * follows a row's dialog to the invite screen. The third hands a row without a value straight to
 * the list adapter.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.bringUp;
import static com.torrenor.activity.contacts.ContactsScreens.clickRow;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.adapter.RankingInfoAdapter;
import com.torrenor.application.Constants;
import com.torrenor.model.RankingData;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A role's rankings among the friends' roles, the realm's and the whole game's, highest first, and an
 * unbound role's owner invited from the realm's ranking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class RankingTest {

	/**
	 * The rule supplies the in-memory backend whose store every helper below writes to. JUnit
	 * requires a rule field to be public.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * Defaults the realm to 艾萨拉, the server the tests give to my role 20001.
	 */
	private void ranked(String characterid, String name, String value) {
		ranked(characterid, name, value, "艾萨拉");
	}

	/**
	 * Each row is for game "1" and rank type "achievement", the values the tests also put in the
	 * intents and bundles they open pages with.
	 */
	private void ranked(String characterid, String name, String value, String realm) {
		JSONObject row = new JSONObject();
		row.put("gameid", "1");
		row.put("realm", realm);
		row.put("rankvaltype", "achievement");
		row.put("characterid", characterid);
		row.put("charactername", name);
		row.put("value", value);
		screens.backend.store.insert("ranking", row);
	}

	/**
	 * A character row ties a role id to its owner and realm. A role seeded only through ranked()
	 * has no such row and so no owner.
	 */
	private void role(String id, String userid, String realm, String name) {
		JSONObject role = new JSONObject();
		role.put("id", id);
		role.put("userid", userid);
		role.put("gameid", "1");
		role.put("realm", realm);
		role.put("name", name);
		screens.backend.store.insert("character", role);
	}

	@Test
	public void aRankOfTheRolesServerOpensTheFriendsTheServersAndTheGamesRankings() {
		// Values are 孤狼 3650 > 晨风 3200 > 鲍勃 3000, the order the whole game's page must show. 鲍勃
		// sits on 凤凰之神, so it is the row the server page must leave out.
		ranked("20001", "晨风", "3200");
		ranked("20009", "孤狼", "3650");
		ranked("20002", "鲍勃", "3000", "凤凰之神");
		role("20001", ME, "艾萨拉", "晨风");
		// Bob, my friend, plays on another server
		role("20002", BOB, "凤凰之神", "鲍勃");
		// Following in both directions makes Bob a friend, so his role 20002 belongs on the
		// friends' page while 孤狼, with no owner, does not.
		screens.follow(ME, BOB);
		screens.follow(BOB, ME);
		// as the role's page opens it
		Intent start = new Intent().putExtra("gameid", "1").putExtra(Constants.CHARACTERID, "20001").putExtra("type", ME);
		RoleDetailInfoActivity details = open(RoleDetailInfoActivity.class, start);
		// The three rank pages are read from the private field pagerList; the list is filled as
		// the ranks load, hence the wait for its size.
		List<View> ranks = ReflectionHelpers.getField(details, "pagerList");
		until(() -> ranks.size() == 3);
		// Page index 1 is the server rank; its row shows my value 3200, and clicking it starts
		// RankingDetailActivity.
		clickRow(ranks.get(1), "3200");
		// The intent the details page started is brought up through a controller, so the test can
		// later drive the host through pause, stop and destroy.
		ActivityController<RankingDetailActivity> host = bringUp(RankingDetailActivity.class, started(details, RankingDetailActivity.class));
		RankingDetailActivity tabs = host.get();
		List<View> pages = ReflectionHelpers.getField(tabs, "pagerList");
		assertEquals(3, pages.size());
		// the server's page (the tab the rank came from) lists both roles
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
		// 孤狼 and 晨风 share realm 艾萨拉; 鲍勃 does not.
		until(() -> rows(pages.get(1).findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("孤狼"));
		assertTrue(rows(pages.get(1).findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("晨风"));
		assertFalse(rows(pages.get(1).findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("鲍勃"));
		// the friends' page: my role and Bob's
		until(() -> rows(pages.get(0).findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("鲍勃"));
		assertTrue(rows(pages.get(0).findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("晨风"));
		assertFalse(rows(pages.get(0).findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("孤狼"));
		// the whole game's page, highest first
		until(() -> rows(pages.get(2).findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("鲍勃"));
		String all = rows(pages.get(2).findViewById(R.id.ac_ranking_info_layout_detailRefListView));
		// The first check also fails when 孤狼 is missing, since indexOf then gives -1. The chain
		// demands 3650, 3200, 3000 in that order, and the listed text is the failure message.
		assertTrue(all, 0 <= all.indexOf("孤狼") && all.indexOf("孤狼") < all.indexOf("晨风") && all.indexOf("晨风") < all.indexOf("鲍勃"));
		// the current page is resumed with its screen, and ends with it
		Activity page = ReflectionHelpers.<LocalActivityManager>getField(tabs, "manager").getCurrentActivity();
		assertTrue(page.isResumed());
		host.pause().stop().destroy();
		assertTrue(page.isDestroyed());
	}

	@Test
	public void theRankingListsTheRolesHighestFirstAndInvitesAnUnboundOne() {
		// Both rows fall on the default realm 艾萨拉, which the title bundle below also names.
		ranked("20001", "晨风", "3200");
		ranked("20009", "孤狼", "3650");
		Bundle title = new Bundle();
		title.putString("gameid", "1");
		title.putString("realm", "艾萨拉");
		title.putString("userId", ME);
		title.putString("characterid", "20001");
		title.putString("rankvaltype", "achievement");
		Intent intent = new Intent();
		// The page reads its query from the nested "title" bundle, with "ranktype" "2" kept apart
		// in the intent itself.
		intent.putExtra("ranktype", "2");
		intent.putExtra("title", title);
		RankingInfoActivity2 ranking = open(RankingInfoActivity2.class, intent);
		until(() -> rows(ranking.findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("晨风"));
		String listed = rows(ranking.findViewById(R.id.ac_ranking_info_layout_detailRefListView));
		// 孤狼 at 3650 must come before 晨风 at 3200.
		assertTrue(listed, listed.indexOf("孤狼") < listed.indexOf("晨风"));

		// 孤狼 has no character row and so no owner. Its row's dialog offers the invite item, which
		// starts InviteFriendsBindRoleActivity.
		clickRow(ranking.findViewById(R.id.ac_ranking_info_layout_detailRefListView), "孤狼");
		clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), "邀请好友绑定");
		Intent invite = started(ranking, InviteFriendsBindRoleActivity.class);
		// The invite carries both the role id and the whole serialized RankingData of the clicked
		// row.
		assertEquals("20009", invite.getStringExtra("characterid"));
		assertEquals("孤狼", ((RankingData) invite.getSerializableExtra("rankingData")).getCharactername());
	}

	/** A row that comes without a rank is listed, grey, as the rows below the third. */
	@Test
	public void aRowWithoutARankIsListed() {
		Bundle title = new Bundle();
		title.putString("gameid", "1");
		title.putString("rankvaltype", "achievement");
		RankingInfoActivity2 ranking = open(RankingInfoActivity2.class, new Intent().putExtra("ranktype", "2").putExtra("title", title));
		// The row has only a name, no value or rank. It is set into the adapter found by
		// reflection and rebound with notifyDataSetChanged, bypassing the backend; the test passes
		// only if binding such a row still shows it.
		RankingData row = new RankingData();
		row.setCharactername("无名");
		RankingInfoAdapter adapter = ReflectionHelpers.getField(ranking, "mAdapter");
		adapter.setmList(Collections.singletonList(row));
		adapter.notifyDataSetChanged();
		assertTrue(rows(ranking.findViewById(R.id.ac_ranking_info_layout_detailRefListView)).contains("无名"));
	}
}
