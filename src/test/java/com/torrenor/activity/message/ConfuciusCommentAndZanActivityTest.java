/*
 * Seeds the backend store with a channel owned by ME, a post or poll in it, and Bob's comment, zan
 * or vote on it. It then opens ConfuciusCommentAndZanActivity with a "notifyType" extra. Waits
 * look for text only in the pull-to-refresh lists that are currently shown, so changing the
 * ViewPager page decides which rows can match. The rows are inserted before the screen opens, so
 * its first load can find them.
 */
package com.torrenor.activity.message;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notices of what others did to one's channel posts: comments, zans on the next page, votes on the third. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ConfuciusCommentAndZanActivityTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * Turns alternating key, value arguments into an insertion-ordered JSONObject (the true flag)
	 * and inserts it into the named table. For example, row("t", "id", "1", "name", "x") gives
	 * {"id":"1","name":"x"}. The pairs need an even length, since an odd one makes pairs[i + 1]
	 * run past the end. The returned object is whatever store.insert returns.
	 */
	private JSONObject row(String table, String... pairs) {
		JSONObject row = new JSONObject(true);
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return screens.backend.store.insert(table, row);
	}

	/** The rows of every list the screen shows now. */
	private static String shownRows(ConfuciusCommentAndZanActivity screen) {
		StringBuilder sb = new StringBuilder();
		// Visits every view under the decor view. The isShown test drops lists on pages out of
		// view, so text on another page cannot satisfy a wait.
		for (View v : ContactsScreens.all(screen.getWindow().getDecorView())) {
			if (v instanceof PullToRefreshListView && v.isShown()) {
				sb.append(rows(v));
			}
		}
		return sb.toString();
	}

	/**
	 * Polls through until, so the text may appear after the screen's load completes rather than at
	 * once.
	 */
	private static void shows(final ConfuciusCommentAndZanActivity screen, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shownRows(screen).contains(text);
			}
		});
	}

	@Test
	public void bobsCommentAndZanOnMyPostAreListed() {
		// ME owns both the channel and the post, so Bob's comment and zan are notices about ME's
		// own content.
		row("channel", "id", "30001", "name", "晨风的频道", "ownerId", ME);
		row("channelContent", "id", "30002", "chlId", "30001", "body", "今晚开荒", "ownerId", ME);
		row("channelComment", "contentId", "30002", "body", "算我一个", "userId", BOB, "createDate",
				String.valueOf(System.currentTimeMillis()));
		row("channelZan", "contentId", "30002", "userId", BOB);

		Intent intent = new Intent();
		intent.putExtra("notifyType", "confuciusAboutMeForComment");
		ConfuciusCommentAndZanActivity screen = ContactsScreens.open(ConfuciusCommentAndZanActivity.class, intent);
		shows(screen, "算我一个");

		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
		shows(screen, "Bob");
	}

	@Test
	public void aTapOnTheCommentListsHeaderOpensNothing() {
		row("channel", "id", "30001", "name", "晨风的频道", "ownerId", ME);
		row("channelContent", "id", "30002", "chlId", "30001", "body", "今晚开荒", "ownerId", ME);
		row("channelComment", "contentId", "30002", "body", "算我一个", "userId", BOB, "createDate",
				String.valueOf(System.currentTimeMillis()));
		Intent intent = new Intent().putExtra("notifyType", "confuciusAboutMeForComment");
		ConfuciusCommentAndZanActivity screen = ContactsScreens.open(ConfuciusCommentAndZanActivity.class, intent);
		shows(screen, "算我一个");
		// Performs an item click at position 1 on every visible list. The check below then expects
		// that no activity was started by any of them.
		for (View v : ContactsScreens.all(screen.getWindow().getDecorView())) {
			if (v instanceof PullToRefreshListView && v.isShown()) {
				ListView list = ((PullToRefreshListView) v).getRefreshableView();
				list.performItemClick(list, 1, 0);
			}
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void bobsVoteOnMyPollIsListedWithTheOptionHeChose() {
		row("channel", "id", "30001", "name", "晨风的频道", "ownerId", ME);
		JSONObject poll = row("channelContent", "id", "30003", "chlId", "30001", "body", "周几开荒", "ownerId", ME);
		// The options are added to the object returned from insert. Option "2" is the one Bob's
		// vote names, so his row is expected to read "Bob [周六]".
		poll.put("options", JSONArray.parseArray(
				"[{\"voteOptionId\":\"1\",\"voteOption\":\"周五\"},{\"voteOptionId\":\"2\",\"voteOption\":\"周六\"}]"));
		row("channelVote", "contentId", "30003", "voteOptionId", "2", "userId", BOB);

		Intent intent = new Intent();
		intent.putExtra("notifyType", "confuciusAboutMeForVote");
		ConfuciusCommentAndZanActivity screen = ContactsScreens.open(ConfuciusCommentAndZanActivity.class, intent);
		shows(screen, "Bob [周六]");
	}
}
