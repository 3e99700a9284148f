/*
 * Seeds a pig teammate with one judge by BOB straight into the backend store, then works its lists
 * and its deletion. judge links pig, pigJudge, pigZan and pigComment rows through the ids that
 * insert returns. The first two tests open the teammate's detail page with the pig's id.
 * inJudgeRow waits for the judge's row and for the page's request to finish, then returns a view
 * from that row to click. The zan and comment lists open from there, while the deletion test works
 * through the channel wall's long-click menu instead.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.channel.PigTeammateWallActivity;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.finder.PigTeammateDetailActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.utils.common.MysharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The zan and comment lists of a pig teammate's judge, opened from its row on the teammate's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class PigJudgeListsTest {

	/**
	 * A new rule instance, and with it a new backend store, is created for each test method, so
	 * seeded rows never carry over.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/** A judge of Bob's about a role, zanned by Bob, with the given number of Bob's comments. */
	private String judge(int comments) {
		JSONObject pig = new JSONObject();
		pig.put("gameid", "2");
		pig.put("charactername", "坑王");
		pig.put("realm", "艾欧尼亚");
		// The pig's assigned id becomes the judge's ptmId and is also what judge returns.
		String ptmId = screens.backend.store.insert("pig", pig).getString("id");
		JSONObject judge = new JSONObject();
		judge.put("ptmId", ptmId);
		judge.put("userid", BOB);
		judge.put("msg", "又送了");
		// The judge is stored as not anonymous, which lets the row show its author's name, the
		// name inJudgeRow waits for.
		judge.put("anonymous", "0");
		judge.put("createDate", String.valueOf(System.currentTimeMillis()));
		// This judge id keys both the zan, as commentId, and each comment, as messageId.
		String id = screens.backend.store.insert("pigJudge", judge).getString("id");
		JSONObject zan = new JSONObject();
		zan.put("commentId", id);
		zan.put("userid", BOB);
		screens.backend.store.insert("pigZan", zan);
		// Comments are numbered from 1, so judge(8) stores texts 第1条 to 第8条; with zero comments
		// the loop adds none.
		for (int i = 1; i <= comments; i++) {
			JSONObject comment = new JSONObject();
			comment.put("messageId", id);
			comment.put("userid", BOB);
			comment.put("comment", "第" + i + "条");
			comment.put("createDate", String.valueOf(System.currentTimeMillis()));
			screens.backend.store.insert("pigComment", comment);
		}
		// The pig's id is returned rather than the judge's, because the detail page is opened by
		// ptmId.
		return ptmId;
	}

	/** The view of the judge's row once it shows. */
	private static View inJudgeRow(PigTeammateDetailActivity page, int id) {
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.pig_teammate_detail_xlv)).getRefreshableView();
		// The row is matched by the author's name, which only the seeded judge carries.
		until(() -> rows(list).contains("Bob"));
		// and the list's task over: the rows come before its end, which closes the shared wait
		// dialog and so would cancel the task of a screen opened from the row
		ContactsScreens.untilNoRequestRuns();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is built fresh from the adapter with no view to reuse, and the first
			// one that holds the wanted id is returned with the listeners the adapter set on it.
			View v = adapter.getView(i, null, list).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		// When no row holds the id, the failure message carries the list's row texts.
		throw new AssertionError(rows(list));
	}

	private PigTeammateDetailActivity page(String ptmId) {
		return open(PigTeammateDetailActivity.class, new Intent().putExtra("ptmId", ptmId));
	}

	@Test
	public void whoZannedAJudgeIsListed() {
		PigTeammateDetailActivity page = page(judge(0));
		click(inJudgeRow(page, R.id.zan_number_layout));
		PigCommentZanListActivity zans = next(page, PigCommentZanListActivity.class);
		// The title reads back the count, which is 1 from the single zan judge seeds.
		assertEquals("赞列表(1)", ((android.widget.TextView) zans.findViewById(R.id.inc_txt_title)).getText().toString());
		until(() -> rows(zans.findViewById(R.id.activity_zan_list_lv)).contains("Bob"));
	}

	@Test
	public void allCommentsOfAJudgeAreListedAndAnEmptyOneIsNotSent() {
		PigTeammateDetailActivity page = page(judge(8));
		click(inJudgeRow(page, R.id.comment_number_tv));
		PigPingLunListActivity comments = next(page, PigPingLunListActivity.class);
		// The wait for the last of the eight comments, followed by the check for the first, shows
		// that the whole set is listed.
		until(() -> rows(comments.findViewById(R.id.listview)).contains("第8条"));
		assertTrue(rows(comments.findViewById(R.id.listview)).contains("第1条"));

		// Publishing before any text is typed must be refused with a toast, and nothing is sent.
		click(comments, R.id.bt_publish);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		type(comments, R.id.et_content, "确实坑");
		click(comments, R.id.bt_publish);
		// The comment is sent asynchronously, so the test waits for a pigComment row by ME to
		// appear.
		until(() -> screens.backend.store.find("pigComment", "userid", ME) != null);
		assertEquals("确实坑", screens.backend.store.find("pigComment", "userid", ME).getString("comment"));
	}

	@Test
	public void aJudgeDeletedFromTheWallLeavesItAndTheStandIn() {
		String ptmId = judge(1);
		// fluentPut sets the judge's userid to ME and returns the same object, which is later used
		// for its id.
		JSONObject mine = screens.backend.store.find("pigJudge", "ptmId", ptmId).fluentPut("userid", ME);
		// the wall offers 删除 to those the open request named admins
		MysharedPreferences.getInstance().putStringValue("moyo_manage_isadmin_data_key" + ME, "1");
		// The wall is opened on channel "1".
		PigTeammateWallActivity wall = open(PigTeammateWallActivity.class, new Intent().putExtra("channelId", "1"));
		ListView list = ((PullToRefreshListView) wall.findViewById(R.id.xlv)).getRefreshableView();
		until(() -> rows(list).contains("又送了"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View text = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_dyn_content);
			// Only a row whose content text is visible is long-clicked; views that are absent or
			// hidden are skipped.
			if (text != null && text.getVisibility() == View.VISIBLE) {
				text.performLongClick();
				break;
			}
		}
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// The entry at position 1 of the menu must be 删除 before it is clicked.
		assertEquals("删除", menu.getAdapter().getItem(1));
		menu.performItemClick(null, 1, 1);
		until(() -> !rows(list).contains("又送了"));
		// Deleting the judge must remove it and also its seeded comment from the store.
		assertNull(screens.backend.store.find("pigJudge", "id", mine.getString("id")));
		assertNull(screens.backend.store.find("pigComment", "messageId", mine.getString("id")));
	}
}
