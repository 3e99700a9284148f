/*
 * myLevel edits the current user's stored level and experience before a screen opens. One test
 * checks that the level page shows the level and the experience still needed. Another checks that
 * the personal centre shows the level and the experience over what the next level takes. A third
 * lists a stored visit by Bob. The last claims a done task's reward, then checks the added
 * experience, a single level rise and the task state moving to "2".
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.clickText;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My level with the experience still needed, and who visited my page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class LevelAndVisitsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * The record returned by find is changed in place, with no second insert. The tests rely on
	 * find returning the live stored record, as the later taskState check on done also does.
	 */
	private void myLevel(String level, String experience) {
		JSONObject me = screens.backend.store.find("user", "id", ME);
		me.put("level", level);
		me.put("experience", experience);
	}

	@Test
	public void theLevelShowsTheExperienceStillNeeded() {
		// At level 3 with 250 experience the page must say 50 is still needed, so level 3 ends at
		// 300.
		myLevel("3", "250");
		UserLevelActivity level = open(UserLevelActivity.class, new Intent());
		until(() -> rows(level.findViewById(R.id.lv_task)).contains("Lv.3")
				&& rows(level.findViewById(R.id.lv_task)).contains("距离升级需要50经验值"));
	}

	@Test
	public void theCentreShowsTheLevelAsTheLevelPageDoes() {
		// At level 4 with 370 experience the centre must show 370/400, so the next level takes
		// 400.
		myLevel("4", "370");
		NewPersonalCenterActivity centre = open(NewPersonalCenterActivity.class, new Intent());
		// the level and the experience out of what the next level takes
		until(() -> "Lv.4".equals(((TextView) centre.findViewById(2131362422)).getText().toString())
				&& "370/400".equals(((TextView) centre.findViewById(2131362424)).getText().toString()));
	}

	@Test
	public void theVisitorsAreListed() {
		JSONObject visit = new JSONObject();
		visit.put("userid", ME);
		visit.put("visitorId", BOB);
		// createDate is the current time in milliseconds, stored as a string.
		visit.put("createDate", String.valueOf(System.currentTimeMillis()));
		screens.backend.store.insert("visit", visit);
		VisitListActivity visits = open(VisitListActivity.class, new Intent());
		until(() -> rows(visits.findViewById(R.id.lvFindList)).contains("Bob"));
	}

	@Test
	public void aDoneTasksRewardRaisesTheLevelOnce() {
		// With 80 experience plus the task's 30, the claim must leave 110 at level 2: one step up
		// from level 1, no more.
		myLevel("1", "80");
		JSONObject task = new JSONObject();
		task.put("taskId", "7");
		task.put("taskName", "发表一条动态");
		task.put("experience", "30");
		task.put("type", "0");
		screens.backend.store.insert("levelTask", task);
		JSONObject done = new JSONObject();
		done.put("userid", ME);
		done.put("taskId", "7");
		// State "1" marks a task as done but not yet rewarded, which is the state that shows 领奖.
		// After the claim the stored record must read "2" and the row 已完成.
		done.put("taskState", "1");
		screens.backend.store.insert("levelTaskState", done);

		UserLevelActivity level = open(UserLevelActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) level.findViewById(R.id.lv_task)).getRefreshableView();
		until(() -> rows(list).contains("领奖 发表一条动态 +30经验值"));
		// the task's row, above the loading footer
		clickText(list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list), "领奖");
		until(() -> rows(list).contains("已完成"));
		JSONObject me = screens.backend.store.find("user", "id", ME);
		assertEquals("110", me.getString("experience"));
		assertEquals("2", me.getString("level"));
		assertEquals("2", done.getString("taskState"));
	}
}
