/*
 * Drives a player's detail page, opened from the contacts screens, and checks the change each
 * action makes in the backend's store. Every test seeds the store through the screens rule, opens
 * the page with ContactsScreens.page, and waits for the relation button's text before acting,
 * because the page fills it in after its request returns. Menu actions go through the more menu's
 * latest dialog. Remarks and bans continue on the next activity that the page starts. Success and
 * refusal are read from the latest toast, the button text and the rows in the store.
 */
package com.torrenor.activity.contacts;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.utils.common.MysharedPreferences;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A player's page from the friends list: add him, delete him, give him a remark, ban him (an administrator). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class NewFriendInfoDetailActivityTest {

	/**
	 * One ContactsScreens per test; follow, follows and backend.store below all go through it, so
	 * data seeded in one test does not reach the next.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/** Waits until the page's relation button names the relation the backend holds. */
	private static void relationShows(final NewFriendInfoDetailActivity detail, final String text) {
		// The view is looked up again on each check, and contentEquals compares the CharSequence
		// that getText returns without needing it to be a String.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.contentEquals(((TextView) detail.findViewById(R.id.add_or_attention_text)).getText());
			}
		});
	}

	/** The more menu's item that shows the text. */
	private static void menu(NewFriendInfoDetailActivity detail, String item) {
		// The row is picked from ShadowDialog.getLatestDialog(), so the more menu has to be the
		// newest dialog at this point; an earlier dialog still showing would not be chosen.
		click(detail, R.id.newfriend_infodetail_title_more);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ContactsScreens.clickRow((ListView) dialog.findViewById(R.id.dialog_list), item);
	}

	/**
	 * Waits until the latest toast equals the text; if the wait gives up with an AssertionError,
	 * assertEquals runs once more so the failure reports the expected toast next to the one
	 * actually shown.
	 */
	private static void toast(final String text) {
		try {
			until(new Callable<Boolean>() {
				public Boolean call() {
					return text.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} catch (AssertionError e) {
			assertEquals(text, ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Bob follows me only, so the page offers to add him. Adding makes me follow him and the
	 * button switches to delete; deleting needs the confirm dialog and removes only my follow.
	 */
	@Test
	public void aFanIsAddedAsFriendThenDeletedAfterConfirming() {
		screens.follow(BOB, ME);
		NewFriendInfoDetailActivity detail = ContactsScreens.page(BOB);
		relationShows(detail, "加好友");

		click(detail, R.id.friend_relation_text);
		toast("您已成功添加了该好友");
		assertTrue(screens.follows(ME, BOB));
		relationShows(detail, "删除好友");

		menu(detail, "删除好友");
		ContactsScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		toast("您已成功删除了该好友");
		assertFalse(screens.follows(ME, BOB));
		relationShows(detail, "加好友");
	}

	@Test
	public void aBlockedPlayerIsShownAsNoLongerFollowed() {
		screens.follow(ME, BOB);
		NewFriendInfoDetailActivity detail = ContactsScreens.page(BOB);
		relationShows(detail, "取消关注");
		menu(detail, "拉黑");
		ContactsScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		toast("该用户已加入黑名单");
		relationShows(detail, "关注");
		assertTrue(detail.findViewById(R.id.bottom_but_layout).isShown());
	}

	/**
	 * A mutual follow makes the button read delete. Carol's page is opened before the remark is
	 * saved, so the last assert shows the remark does not spread to other open detail pages.
	 */
	@Test
	public void aRemarkIsSavedAndOneTooLongIsRefusedBeforeSending() {
		screens.follow(ME, BOB);
		screens.follow(BOB, ME);
		JSONObject carol = new JSONObject(true);
		carol.put("id", "10003");
		carol.put("username", "13800000003");
		carol.put("nickname", "Carol");
		screens.backend.store.insert("user", carol);
		NewFriendInfoDetailActivity carolsPage = ContactsScreens.page("10003");
		NewFriendInfoDetailActivity detail = ContactsScreens.page(BOB);
		relationShows(detail, "删除好友");
		menu(detail, "备注");
		RemarkFriendActivity remark = ContactsScreens.next(detail, RemarkFriendActivity.class);

		// "七个字的长备注" is seven characters, one more than the six the refusal toast allows, so no
		// alias row may exist afterwards.
		type(remark, R.id.beizhu_et, "七个字的长备注");
		click(remark, R.id.update_nickname_btn);
		assertEquals("备注不能超过6个汉字", ShadowToast.getTextOfLatestToast());
		assertTrue(screens.backend.store.findAll("alias", "userid", ME).isEmpty());

		type(remark, R.id.beizhu_et, "老鲍");
		click(remark, R.id.update_nickname_btn);
		toast("修改成功");
		// The saved alias row is keyed by my id as userid, which the find depends on.
		assertEquals("老鲍", screens.backend.store.find("alias", "userid", ME).getString("alias"));
		// only Bob's page takes it
		assertEquals("老鲍", ((TextView) detail.findViewById(R.id.newfriend_infodetail_title_name)).getText().toString());
		assertEquals("Carol", ((TextView) carolsPage.findViewById(R.id.newfriend_infodetail_title_name)).getText().toString());
	}

	/**
	 * The preference key is the fixed prefix joined with my id and holds "1"; Bob's dynamic is
	 * seeded so the ban's deletion of dynamics can be checked at the end.
	 */
	@Test
	public void anAdministratorBansAPlayerWithHisDynamicsButNotWithoutAReason() {
		// the server's grant of administration, as the screens read it
		MysharedPreferences.getInstance().putStringValue("moyo_manage_isadmin_data_key" + ME, "1");
		JSONObject dynamic = new JSONObject(true);
		dynamic.put("userid", BOB);
		dynamic.put("msg", "广告");
		screens.backend.store.insert("dynamic", dynamic);
		NewFriendInfoDetailActivity detail = ContactsScreens.page(BOB);
		relationShows(detail, "关注");
		menu(detail, "封号");
		ForbidPeriodActivity forbid = ContactsScreens.next(detail, ForbidPeriodActivity.class);

		// A period with no reason is enough to be refused, and the refusal is a plain toast that
		// is read at once without waiting.
		type(forbid, R.id.forbid_period_et, "7");
		click(forbid, R.id.commit_btn);
		assertEquals("封停天数及封停理由不能为空!", ShadowToast.getTextOfLatestToast());
		type(forbid, R.id.forbid_reason_et, "刷广告");
		// Ticking this option is what makes the final check expect Bob's dynamic to be gone after
		// the ban.
		click(forbid, R.id.ll_delete_dyn);
		// a refusal is shown and the screen stays
		JSONObject bob = screens.backend.store.find("user", "id", BOB);
		// Bob's user row is taken out so the commit fails on the server side; the same object is
		// put back afterwards, so the retry finds him under the same id.
		screens.backend.store.remove("user", "id", BOB);
		click(forbid, R.id.commit_btn);
		toast("该用户不存在");
		assertFalse(forbid.isFinishing());
		screens.backend.store.insert("user", bob);
		click(forbid, R.id.commit_btn);
		toast("封停成功");
		// The ban row is found by destUserid and holds the period and reason exactly as typed,
		// with the period kept as the string "7".
		JSONObject ban = screens.backend.store.find("forbid", "destUserid", BOB);
		assertEquals("7", ban.getString("forbidPeriod"));
		assertEquals("刷广告", ban.getString("forbidReason"));
		assertNull(screens.backend.store.find("dynamic", "userid", BOB));
	}
}
