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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.finder.PigTeammateDetailActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The zan and comment lists of a pig teammate's judge, opened from its row on the teammate's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class PigJudgeListsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/** A judge of Bob's about a role, zanned by Bob, with the given number of Bob's comments. */
	private String judge(int comments) {
		JSONObject pig = new JSONObject();
		pig.put("gameid", "2");
		pig.put("charactername", "坑王");
		pig.put("realm", "艾欧尼亚");
		String ptmId = screens.backend.store.insert("pig", pig).getString("id");
		JSONObject judge = new JSONObject();
		judge.put("ptmId", ptmId);
		judge.put("userid", BOB);
		judge.put("msg", "又送了");
		judge.put("anonymous", "0");
		judge.put("createDate", String.valueOf(System.currentTimeMillis()));
		String id = screens.backend.store.insert("pigJudge", judge).getString("id");
		JSONObject zan = new JSONObject();
		zan.put("commentId", id);
		zan.put("userid", BOB);
		screens.backend.store.insert("pigZan", zan);
		for (int i = 1; i <= comments; i++) {
			JSONObject comment = new JSONObject();
			comment.put("messageId", id);
			comment.put("userid", BOB);
			comment.put("comment", "第" + i + "条");
			comment.put("createDate", String.valueOf(System.currentTimeMillis()));
			screens.backend.store.insert("pigComment", comment);
		}
		return ptmId;
	}

	/** The view of the judge's row once it shows. */
	private static View inJudgeRow(PigTeammateDetailActivity page, int id) {
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.pig_teammate_detail_xlv)).getRefreshableView();
		until(() -> rows(list).contains("Bob"));
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list).findViewById(id);
			if (v != null) {
				return v;
			}
		}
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
		assertEquals("赞列表(1)", ((android.widget.TextView) zans.findViewById(R.id.inc_txt_title)).getText().toString());
		until(() -> rows(zans.findViewById(R.id.activity_zan_list_lv)).contains("Bob"));
	}

	@Test
	public void allCommentsOfAJudgeAreListedAndAnEmptyOneIsNotSent() {
		PigTeammateDetailActivity page = page(judge(8));
		click(inJudgeRow(page, R.id.comment_number_tv));
		PigPingLunListActivity comments = next(page, PigPingLunListActivity.class);
		until(() -> rows(comments.findViewById(R.id.listview)).contains("第8条"));
		assertTrue(rows(comments.findViewById(R.id.listview)).contains("第1条"));

		click(comments, R.id.bt_publish);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		type(comments, R.id.et_content, "确实坑");
		click(comments, R.id.bt_publish);
		until(() -> screens.backend.store.find("pigComment", "userid", ME) != null);
		assertEquals("确实坑", screens.backend.store.find("pigComment", "userid", ME).getString("comment"));
	}
}
