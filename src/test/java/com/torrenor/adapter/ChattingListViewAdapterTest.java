/*
 * Tests ChattingListViewAdapter against the app's message database after a login. The first test
 * stores twelve messages alternating between partner 777 and the user, asks loadMoreMsg for a page
 * that arrives on a Handler, binds that page to a laid-out ListView and taps the failed message's
 * icon to send it again. The two link tests build a one-row adapter through linkRow and check what
 * a tap on the row starts. tearDown stops the app after each test so no login or stored message
 * reaches the next.
 */
package com.torrenor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.finder.MagicGirlRankingActivity;
import com.torrenor.application.Constants;
import com.torrenor.component.view.LinkMessageView;
import com.torrenor.component.view.SimpleMessageView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessageService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The one-to-one chat list: pages from the database, sides, and a failed message sent again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ChattingListViewAdapterTest {

	@After
	public void tearDown() throws Exception {
		AppUnderTest.stop();
	}

	@Test
	public void storedChatIsPagedAndAFailedMessageIsSentAgainOnTap() {
		// login sets HttpUser.userId, read next as "me".
		AppUnderTest.login();
		String me = HttpUser.userId;
		DbHelper db = DbHelper.getInstance();
		MessageService service = MessageService.getInstance();
		for (int i = 0; i < 12; i++) {
			// Even i are sent by 777 and odd i by me, one minute apart from a fixed base; only i =
			// 11, from me, is stored as failed.
			String from = i % 2 == 0 ? "777" : me;
			String to = i % 2 == 0 ? me : "777";
			MyMessage msg = service.createMessage(to, from, "text " + i);
			msg.setMsgTime(String.valueOf(1700000000000L + i * 60000L));
			msg.setStatus(i == 11 ? MessageStatus.SendFail : MessageStatus.UserReceived);
			db.saveMsg(msg);
		}
		// A bare activity is enough as the adapter's context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChattingListViewAdapter adapter = new ChattingListViewAdapter();
		adapter.setActivity(activity);
		// Starts empty, so the loaded page is the adapter's only data.
		adapter.initData(new ArrayList<MyMessage>());
		final List<android.os.Message> pages = new ArrayList<android.os.Message>();
		// Runs on the main looper; each message is copied with obtain because the original is
		// recycled once handleMessage returns.
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				pages.add(android.os.Message.obtain(msg));
			}
		};

		// Asks for partner 777's messages; 0 and 10 match the page of ten the asserts expect.
		adapter.loadMoreMsg("777", 0, 10, false, 0, false, true, false, handler, false);
		// Up to 3000 rounds of 20 ms, about a minute, idling the main looper each round so the
		// handler can run; the loop ends at the first page.
		for (int i = 0; i < 3000 && pages.isEmpty(); i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		@SuppressWarnings("unchecked")
		ArrayList<MyMessage> page = (ArrayList<MyMessage>) pages.get(0).getData().getSerializable("msgList");
		// The newest ten, oldest first.
		assertEquals(10, page.size());
		// text 0 and text 1, the two oldest of the twelve, fall outside the page.
		assertEquals("text 2", page.get(0).getBody());
		assertEquals("text 11", page.get(9).getBody());
		// Puts the page into the adapter's data that getView and getListData read.
		adapter.addMessage(page, false, 0, true, false);

		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// 4000 pixels tall so all ten rows can be laid out.
		list.layout(0, 0, 480, 4000);
		shadowOf(Looper.getMainLooper()).idle();

		// Position 9 holds text 11, the failed message from me.
		View last = adapter.getView(9, null, list);
		assertTrue(last instanceof SimpleMessageView);
		assertTrue(text(last).contains("text 11"));
		// The first ImageView found depth-first that is not a CircleImageView.
		ImageView failed = findFailIcon((ViewGroup) last);
		assertEquals(View.VISIBLE, failed.getVisibility());
		failed.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tap resends the message: its status moves from SendFail to Sending and it is typed
		// as a normal chat.
		assertEquals(MessageStatus.Sending, adapter.getListData().get(9).getStatus());
		assertEquals(Constants.NORMALCHAT, adapter.getListData().get(9).getMsgtype());
	}

	@Test
	public void aRankLinkOpensTheRankPageWhileMyOwnUserIsNotStoredYet() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The payload with isDyn "6" is the one expected to open MagicGirlRankingActivity.
		View row = linkRow(activity, "魔女排行榜", "{\"type\":\"3\",\"isDyn\":\"6\",\"msg\":\"魔女排行榜\"}");
		assertTrue(row instanceof LinkMessageView);
		row.findViewById(R.id.contentLayout).performClick();
		Intent rank = shadowOf(activity).getNextStartedActivity();
		assertEquals(MagicGirlRankingActivity.class.getName(), rank.getComponent().getClassName());
	}

	@Test
	public void aSharedOutsideLinkOpensWithoutMyToken() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With isDyn "4" and an outside urlLink, the started intent's "url" must be the link
		// exactly, with no token added.
		linkRow(activity, "活动", "{\"type\":\"3\",\"isDyn\":\"4\",\"urlLink\":\"https://example.org/event\"}")
				.findViewById(R.id.contentLayout).performClick();
		assertEquals("https://example.org/event", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	/** The row a chat shows for one link message from 777. */
	private static View linkRow(Activity activity, String text, String payLoad) {
		// Logging in gives the message its recipient, the current user.
		AppUnderTest.login();
		MyMessage link = MessageService.getInstance().createMessage(HttpUser.userId, "777", text);
		link.setPayLoad(payLoad);
		ArrayList<MyMessage> messages = new ArrayList<MyMessage>();
		messages.add(link);
		ChattingListViewAdapter adapter = new ChattingListViewAdapter();
		adapter.setActivity(activity);
		adapter.initData(messages);
		// A null convertView makes the adapter build a new row.
		return adapter.getView(0, null, new ListView(activity));
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** All text shown in a row. */
	private static String text(View view) {
		// A TextView yields its text; a group yields each child's text followed by '|', so a lone
		// "2" shows as "|2|".
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i))).append('|');
			}
		}
		return sb.toString();
	}

	/** The send-failure icon: the image that shows the failure picture. */
	private static ImageView findFailIcon(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Any ImageView that is not a CircleImageView counts; nested groups are searched
			// depth-first, and null means none was found.
			if (child instanceof ImageView && !(child instanceof com.torrenor.component.view.CircleImageView)) {
				return (ImageView) child;
			}
			if (child instanceof ViewGroup) {
				ImageView found = findFailIcon((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
