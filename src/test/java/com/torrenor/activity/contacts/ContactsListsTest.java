package com.torrenor.activity.contacts;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The friends list with its letter index and its search among the friends, and the fans and
 * follows lists, from what the backend holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ContactsListsTest {

	/**
	 * JUnit needs a rule field to be public, and it runs the rule's setup and cleanup around every
	 * test in this class.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * Polls every 0.2 s, for up to 60 s, until some row of the list contains text. The rows are
	 * read from the list's adapter, so rows scrolled off screen count as well.
	 */
	private static void listShows(final Activity activity, final int listId, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(activity.findViewById(listId)).contains(text);
			}
		});
	}

	/**
	 * Reads the fans count from the app's local database for ME, not from the screen, so it checks
	 * what the app stored.
	 */
	private static void fansCount(final String count) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return count.equals(DbHelper.getInstance().getMyZanAndFansInfo(ME).getFansnum());
			}
		});
	}

	/** Bob my friend, and the friends list once it shows him. */
	private NewContactsListActivity friendsListWithBob() {
		// Follows both ways make Bob a friend; a follow from BOB alone makes him only a fan, as
		// the fans test sets up.
		screens.follow(ME, BOB);
		screens.follow(BOB, ME);
		NewContactsListActivity list = ContactsScreens.open(NewContactsListActivity.class, new Intent());
		listShows(list, R.id.friend_attention_lv, "Bob");
		return list;
	}

	@Test
	public void theFriendsListShowsFriendsByLetterAndOpensAFriendsPage() {
		NewContactsListActivity list = friendsListWithBob();

		// a touch on the index bar's "B" (the third of its 28 letters) shows that letter large in
		// a window of its own
		View bar = list.findViewById(R.id.MyLetterListView);
		// This aims at the middle of the third of 28 equal bands. For a bar 560 px high, each band
		// is 20 px and y = 50, which lies between 40 and 60.
		float y = bar.getHeight() * 2.5f / 28;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		ContactsScreens.idle();
		String overlays = "";
		WindowManager windows = (WindowManager) list.getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (v instanceof TextView) {
				overlays += ContactsScreens.texts(v);
			}
		}
		// Requiring exactly "B\n" means one text window is shown and it shows only the letter.
		assertEquals("B\n", overlays);

		ContactsScreens.clickRow(list.findViewById(R.id.friend_attention_lv), "Bob");
		// next waits for the intent the list started and asserts that it targets this class before
		// bringing it up.
		NewFriendInfoDetailActivity detail = ContactsScreens.next(list, NewFriendInfoDetailActivity.class);
		assertEquals(BOB, detail.getIntent().getStringExtra("userId"));
	}

	@Test
	public void aChineseRemarkIsFiledUnderItsLetter() {
		JSONObject remark = new JSONObject();
		remark.put("userid", ME);
		remark.put("destUserid", BOB);
		remark.put("alias", "鲍老弟");
		// The remark is keyed by who made it (ME) and whom it names (BOB), so the list shows it in
		// place of Bob's nickname.
		screens.backend.store.insert("alias", remark);
		screens.follow(ME, BOB);
		screens.follow(BOB, ME);
		NewContactsListActivity list = ContactsScreens.open(NewContactsListActivity.class, new Intent());
		listShows(list, R.id.friend_attention_lv, "鲍老弟");
		// rows joins a row's texts with spaces, so the letter header and the remark shown in one
		// row give "B 鲍老弟".
		assertTrue(rows(list.findViewById(R.id.friend_attention_lv)).contains("B 鲍老弟"));
	}

	@Test
	public void aFanFollowedBackIsAFriendOnNeitherTheFansNorTheFollowsPage() {
		// Passing true keeps the keys in insertion order, as in the rule's own user rows.
		JSONObject carol = new JSONObject(true);
		carol.put("id", "10003");
		carol.put("username", "13800000003");
		carol.put("nickname", "Carol");
		screens.backend.store.insert("user", carol);
		screens.follow(BOB, ME);
		screens.follow("10003", ME);
		FansActivity fans = ContactsScreens.open(FansActivity.class, new Intent());
		listShows(fans, R.id.listview_fans, "Bob");
		listShows(fans, R.id.listview_fans, "Carol");
		fansCount("2");

		// Bob's page from his row: following him back makes him a friend
		ContactsScreens.clickRow(fans.findViewById(R.id.listview_fans), "Bob");
		final NewFriendInfoDetailActivity bob = ContactsScreens.next(fans, NewFriendInfoDetailActivity.class);
		// Waiting for this button text shows the page has loaded the relation, so the click below
		// is handled.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "加好友".contentEquals(((TextView) bob.findViewById(R.id.add_or_attention_text)).getText());
			}
		});
		ContactsScreens.click(bob, R.id.friend_relation_text);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screens.follows(ME, BOB);
			}
		});
		// a fan become a friend leaves the count of fans
		fansCount("1");

		// A new fans page reloads from the backend, so Bob is gone only if the backend no longer
		// reports him as a fan.
		final FansActivity again = ContactsScreens.open(FansActivity.class, new Intent());
		until(new Callable<Boolean>() {
			public Boolean call() {
				String listed = rows(again.findViewById(R.id.listview_fans));
				return listed.contains("Carol") && !listed.contains("Bob");
			}
		});
		// the fans page stores the count of the fans it lists
		assertEquals("1", DbHelper.getInstance().getMyZanAndFansInfo(ME).getFansnum());

		// Clears the last toast time, so the toast awaited below is not held back by one shown
		// within the last two seconds.
		ContactsScreens.freshMessages();
		AttentionActivity follows = ContactsScreens.open(AttentionActivity.class, new Intent());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "您还没有关注好友".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// ME follows only Bob, who is now a friend, so the follows page lists no one.
		assertFalse(rows(follows.findViewById(R.id.fans_or_attention_list)).contains("Bob"));
	}

	@Test
	public void theFansAndFollowsPagesAreResumedAndEndWithTheirScreen() {
		ActivityController<NewFansAndAttentionActivity> host = ContactsScreens.bringUp(NewFansAndAttentionActivity.class, new Intent());
		// The page inside the host is read from the host's private LocalActivityManager field
		// "manager". The test then checks that resuming and destroying the host also resume and
		// destroy that page.
		Activity page = ReflectionHelpers.<LocalActivityManager>getField(host.get(), "manager").getCurrentActivity();
		assertTrue(page.isResumed());
		// The rule destroys every controller again after the test; it catches and ignores the
		// exception this repeat may raise.
		host.pause().stop().destroy();
		assertTrue(page.isDestroyed());
	}

	@Test
	public void theFriendsSearchFindsAFriendByPartOfHisName() {
		NewContactsListActivity list = friendsListWithBob();
		// the search row heads the list
		ListView friends = ((PullToRefreshListView) list.findViewById(R.id.friend_attention_lv)).getRefreshableView();
		// Adapter positions include the header views, so this index is the first item after the
		// headers, the search row.
		View top = friends.getAdapter().getView(friends.getHeaderViewsCount(), null, friends);
		ContactsScreens.click(top.findViewById(R.id.message_search_layout));
		SearchContactsActivity search = ContactsScreens.next(list, SearchContactsActivity.class);

		ContactsScreens.type(search, R.id.et_search, "Al");
		// "Al" is not part of Bob's name, so he must not be listed; this check reads the rows at
		// once and does not wait.
		assertFalse(rows(search.findViewById(R.id.lv_friends)).contains("Bob"));
		ContactsScreens.type(search, R.id.et_search, "ob");
		listShows(search, R.id.lv_friends, "Bob");
		ContactsScreens.clickRow(search.findViewById(R.id.lv_friends), "Bob");
		assertEquals(BOB, ContactsScreens.next(search, NewFriendInfoDetailActivity.class).getIntent().getStringExtra("userId"));
	}
}
