/*
 * In the first test, Bob connects through screens.chatAs and messages ME with no follow between
 * them, so the message list files his text under a "打招呼" row. Tapping that row opens GreetActivity
 * and then the chat; ME's answer must reach Bob's queue and leave a "sayhello" record for ME with
 * Bob as destUserid, after which Bob's next message is listed on its own. In the second test, ME
 * follows Bob and the stored friendship type reads "2". Bob then sends a SAYHELLO packet whose
 * payload carries shiptype "1", and the test waits for the stored type to become "1".
 */
package com.torrenor.activity.message;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.BinaryConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Greetings: the messages of a player one has not greeted yet are kept apart under "打招呼";
 * answering one greets him back (the backend keeps the greeting) and makes it a chat. A say-hello
 * message from the chat server tells of a player's new relation to me.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class GreetActivityTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void aStrangersMessageIsAGreetingUntilAnswered() throws Exception {
		// Collects every message Bob's connection receives, so the reply from the chat can be
		// taken out below.
		BlockingQueue<Message> bobReceived = new LinkedBlockingQueue<Message>();
		BinaryConnection bob = screens.chatAs(BOB, bobReceived);
		ContactsScreens.sendMe(bob, BOB, Constants.NORMALCHAT, "你好，交个朋友", null);

		MessageListFragment list = ContactsScreens.messageList();
		final View listView = list.getView().findViewById(R.id.message_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The greeting row joins the "打招呼" label and Bob's text, which is why both must
				// appear together.
				return rows(listView).contains("打招呼 你好，交个朋友");
			}
		});
		ContactsScreens.clickRow(listView, "打招呼");
		final GreetActivity greetings = ContactsScreens.next(list.getActivity(), GreetActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(greetings.findViewById(R.id.Greet_List)).contains("你好，交个朋友");
			}
		});
		// The title counts the one greeting held, so a second or missing greeting changes it.
		assertEquals("打招呼(1)", ((TextView) greetings.findViewById(R.id.titleText)).getText().toString());

		ContactsScreens.clickRow(greetings.findViewById(R.id.Greet_List), "你好，交个朋友");
		ChatActivity chat = ContactsScreens.next(greetings, ChatActivity.class);
		assertEquals(BOB, chat.getIntent().getStringExtra("User"));
		type(chat, R.id.Chat_Edit_Send, "你好");
		click(chat, R.id.record_ImgBtn);
		// poll gives null after 60 s with nothing received, so a missing reply fails here as a
		// NullPointerException rather than as an assertion.
		assertEquals("你好", bobReceived.poll(60, TimeUnit.SECONDS).getBody());
		// The greeting record is waited for instead of read at once, as it need not be stored by
		// the time Bob holds the reply.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screens.backend.store.find("sayhello", "userid", ME) != null;
			}
		});
		assertEquals(BOB, screens.backend.store.find("sayhello", "userid", ME).getString("destUserid"));

		// his next message is a chat of its own
		ContactsScreens.sendMe(bob, BOB, Constants.NORMALCHAT, "收到", null);
		// The message list is fetched again instead of reusing list. It must show Bob's new text
		// and no greeting row at all.
		final MessageListFragment after = ContactsScreens.messageList();
		until(new Callable<Boolean>() {
			public Boolean call() {
				String shown = rows(after.getView().findViewById(R.id.message_list));
				return shown.contains("收到") && !shown.contains("打招呼");
			}
		});
	}

	@Test
	public void aPlayerIFollowGreetingBackBecomesAFriend() throws Exception {
		screens.follow(ME, BOB);
		// Bob's page is opened before the type is read; after ME's one-way follow the type is
		// expected to be "2".
		ContactsScreens.page(BOB);
		assertEquals("2", DbHelper.getInstance().getFriendShipType(BOB));
		// the chat server tells of his follow with a say-hello message
		BinaryConnection bob = screens.chatAs(BOB, new LinkedBlockingQueue<Message>());
		// The body is empty; the new relation travels in the payload's shiptype.
		ContactsScreens.sendMe(bob, BOB, Constants.SAYHELLO, "", "{\"shiptype\":\"1\"}");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(DbHelper.getInstance().getFriendShipType(BOB));
			}
		});
	}
}
