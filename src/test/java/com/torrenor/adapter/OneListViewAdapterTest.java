/*
 * Tests OneListViewAdapter, which groups stored messages into one row per partner with an unread
 * count. Four messages with two partners are saved, getMessages loads the conversations and hands
 * them to the OnRefreListData callback, and the test polls for them with pause(), which idles the
 * main looper. A fifth message passed to onMessage must move its partner to the top and raise its
 * count from 2 to 3.
 */
package com.torrenor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenor.AppUnderTest;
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

/** The conversation list: one row a partner, newest first, with its unread count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class OneListViewAdapterTest {

	@After
	public void tearDown() throws Exception {
		// Stops the app after each test so the login and stored messages do not carry over.
		AppUnderTest.stop();
	}

	@Test
	public void conversationsAreListedByPartnerWithUnreadCounts() {
		AppUnderTest.login();
		String me = HttpUser.userId;
		save(me, "777", "hello", 1);
		save("777", me, "hi", 2);
		save(me, "777", "how are you", 3);
		save(me, "888", "later", 4);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OneListViewAdapter adapter = new OneListViewAdapter();
		adapter.setContext(activity);
		final List<ArrayList<MyMessage>> loaded = new ArrayList<ArrayList<MyMessage>>();
		// The loaded conversations arrive through this callback, not as a return value.
		adapter.setOnRefreListData(new OneListViewAdapter.OnRefreListData() {
			@Override
			public void onRefre(ArrayList<MyMessage> messages) {
				loaded.add(messages);
			}
		});

		adapter.getMessages();
		// Up to 3000 pauses of 20 ms each until the callback has run.
		for (int i = 0; i < 3000 && loaded.isEmpty(); i++) {
			pause();
		}
		adapter.setListData(loaded.get(0));

		assertEquals(2, adapter.getCount());
		// 888's row comes first because its minute-4 message is the newest; 777's last is from
		// minute 3.
		assertEquals("888", adapter.getListData().get(0).getFrom());
		assertEquals("777", adapter.getListData().get(1).getFrom());
		// The row shows 777's latest message; its text pieces are joined with '|'.
		String row = text(adapter.getView(1, null, null));
		assertTrue(row, row.contains("how are you"));
		// Two messages from 777 are unread; my own answer does not count.
		assertTrue(row, row.contains("|2|"));

		// A new message, as the chat service stores and hands it on, moves its conversation to the
		// top, counted as the store counts it.
		MyMessage next = save(me, "777", "again", 5);
		// The stored message at minute 5 is handed on as the chat service would.
		adapter.onMessage(next);
		assertEquals("777", adapter.getListData().get(0).getFrom());
		// Still two rows: the new message joins 777's conversation instead of adding one.
		assertEquals(2, adapter.getCount());
		// The count is refreshed asynchronously, so the row is polled until 777's three incoming
		// messages show as "|3|".
		for (int i = 0; i < 3000 && !text(adapter.getView(0, null, null)).contains("|3|"); i++) {
			pause();
		}
		assertTrue(text(adapter.getView(0, null, null)).contains("|3|"));
	}

	/** A message from "from" to "to", stored as the chat service stores it. */
	private static MyMessage save(String to, String from, String body, int minute) {
		MyMessage msg = MessageService.getInstance().createMessage(to, from, body);
		// Times are a fixed base plus the given minute, so a larger minute sorts as newer.
		msg.setMsgTime(String.valueOf(1700000000000L + minute * 60000L));
		msg.setStatus(MessageStatus.UserReceived);
		DbHelper.getInstance().saveMsg(msg);
		return msg;
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Idling after the sleep lets work posted to the main looper run between checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// Each child's text is followed by '|', so a count alone in its TextView reads as "|2|".
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i))).append('|');
			}
		}
		return sb.toString();
	}
}
