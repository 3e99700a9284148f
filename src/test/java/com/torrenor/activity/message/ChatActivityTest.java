package com.torrenor.activity.message;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.application.Constants;
import com.torrenor.utils.audio.SpeexAudioUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.BinaryConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * One-to-one chat through the chat stand-in: the app's player (10001) and Bob (10002, a plain
 * connection of the chat protocol) exchange a message; the message list counts what is unread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class ChatActivityTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();
	private BinaryConnection bob;
	private final BlockingQueue<Message> bobReceived = new LinkedBlockingQueue<Message>();

	@Before
	public void bobConnects() throws Exception {
		screens.follow(ME, BOB);
		screens.follow(BOB, ME);
		bob = screens.chatAs(BOB, bobReceived);
	}

	private void bobSends(String body) {
		ContactsScreens.sendMe(bob, BOB, Constants.NORMALCHAT, body, null);
	}

	/** The chat with Bob, opened from his page as a user does. */
	private ActivityController<ChatActivity> chatWithBob() {
		NewFriendInfoDetailActivity page = ContactsScreens.page(BOB);
		click(page, R.id.friend_chat_text);
		return ContactsScreens.bringUp(ChatActivity.class, ContactsScreens.started(page, ChatActivity.class));
	}

	@Test
	public void twoPlayersExchangeATextAndTheAnswerIsListedUnreadAfterwards() throws Exception {
		ActivityController<ChatActivity> controller = chatWithBob();
		final ChatActivity chat = controller.get();
		assertEquals(BOB, chat.getIntent().getStringExtra("User"));
		type(chat, R.id.Chat_Edit_Send, "你好");
		click(chat, R.id.record_ImgBtn);

		Message atBob = bobGets();
		assertNotNull(atBob);
		assertEquals("你好", atBob.getBody());
		assertTrue(atBob.getFrom().startsWith(ME + "@"));

		bobSends("在的");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(chat.findViewById(R.id.message_list)).contains("在的");
			}
		});
		controller.pause().stop().destroy();

		// the stored conversation ends with Bob's answer
		final MessageListFragment list = ContactsScreens.messageList();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list.getView().findViewById(R.id.message_list)).contains("Bob 在的");
			}
		});
		bobSends("还在吗");
		listedUnread(list, "还在吗", "1");
	}

	/** Waits for the message list's row that shows the text with the unread count (with none for ""). */
	private static void listedUnread(final MessageListFragment list, final String text, final String count) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (String row : rows(list.getView().findViewById(R.id.message_list)).split("\n")) {
					if (row.contains(text) && (count.isEmpty() ? !row.trim().matches(".* \\d+")
							: Arrays.asList(row.split(" ")).contains(count))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void anEmptyInputSendsNothingAndTheButtonTurnsToVoice() throws Exception {
		ChatActivity chat = chatWithBob().get();
		type(chat, R.id.Chat_Edit_Send, "   ");
		click(chat, R.id.record_ImgBtn);
		assertNull(bobReceived.poll(1, TimeUnit.SECONDS));
		assertTrue(chat.findViewById(R.id.rcd_ll).isShown());
		assertFalse(chat.findViewById(R.id.Chat_Edit_Send).isShown());
	}

	/** The file the backend stand-in holds under the key in the received message's payload field. */
	private byte[] uploaded(Message received, String field) {
		String key = JSONObject.parseObject(received.getPayload()).getString(field);
		return screens.backend.store.getFile(key);
	}

	/** What Bob receives next (within the wait's 60 s). */
	private Message bobGets() {
		final Message[] atBob = new Message[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				atBob[0] = bobReceived.poll();
				return atBob[0] != null;
			}
		});
		return atBob[0];
	}

	/**
	 * On a device with a card, in voice mode, a press on the talk button held for the time given
	 * (real time, as the screen measures it).
	 */
	private static void holdToTalk(ChatActivity chat, long millis) throws InterruptedException {
		click(chat, R.id.record_ImgBtn);
		View button = chat.findViewById(R.id.rcd_ll);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		float x = at[0] + button.getWidth() / 2f;
		float y = at[1] + button.getHeight() / 2f;
		chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// the screen starts recording, and its timing, 300 ms later on the looper's clock, which the
		// waits let fall behind the real one on a loaded machine: that clock is run there at once
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// released on time: until looks only every tenth step, which on a loaded machine could add
		// more than half a second (and so a second to the recording, or none to a short press)
		long released = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < released) {
			Thread.sleep(20);
			ContactsScreens.idle();
		}
		chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aPictureFromTheGalleryReachesBobAsAnUploadedImage() throws Exception {
		ChatActivity chat = chatWithBob().get();
		click(chat, R.id.layout_message_plus_picture);
		ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(ImageSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
		File picture = ContactsScreens.pictureOnCard("picked.png");
		// the gallery hands back what was picked, as the system does
		shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().putExtra("filePaths", picture.getPath()));

		Message atBob = bobGets();
		assertEquals("[图片]", atBob.getBody());
		assertEquals("img", JSONObject.parseObject(atBob.getPayload()).getString("type"));
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), uploaded(atBob, "msg")));
	}

	@Test
	public void aVoiceMessageHeldForASecondReachesBobAsAnUploadedRecording() throws Exception {
		ChatActivity chat = chatWithBob().get();
		holdToTalk(chat, 1300);

		Message atBob = bobGets();
		assertEquals("[语音]", atBob.getBody());
		JSONObject payload = JSONObject.parseObject(atBob.getPayload());
		assertEquals("audio", payload.getString("type"));
		assertEquals("1", payload.getString("timeSize"));
		byte[] recording = uploaded(atBob, "messageid");
		assertEquals("RIFF", new String(recording, 0, 4, "US-ASCII"));
		// kept where the chat looks for its recordings
		assertEquals(1, new File(SpeexAudioUtils.getChatAudioPath(BOB)).list().length);
		// the recording's hint is gone once it is sent
		for (int id : new int[] { R.id.volume, R.id.audio_ok_rl, R.id.audio_cancel_img, R.id.bottom_tv }) {
			assertFalse(chat.findViewById(id).isShown());
		}
	}

	@Test
	public void aPressShorterThanASecondIsTooShortAndSendsNothing() throws Exception {
		ChatActivity chat = chatWithBob().get();
		holdToTalk(chat, 400);
		assertTrue(chat.findViewById(R.id.voice_rcd_hint_tooshort).isShown());
		assertNull(bobReceived.poll(2, TimeUnit.SECONDS));
	}

	@Test
	public void twoQuickAnswersAreBothShownAndBothCounted() throws Exception {
		ActivityController<ChatActivity> controller = chatWithBob();
		final ChatActivity chat = controller.get();
		type(chat, R.id.Chat_Edit_Send, "你好");
		click(chat, R.id.record_ImgBtn);
		bobGets();
		bobSends("一");
		bobSends("二");
		until(new Callable<Boolean>() {
			public Boolean call() {
				String shown = rows(chat.findViewById(R.id.message_list));
				return shown.contains("一") && shown.contains("二");
			}
		});
		controller.pause().stop().destroy();
		BinaryConnection server = screens.chatAs("sys00000001", new ArrayList<Message>());
		final MessageListFragment list = ContactsScreens.messageList();
		// a burst reloads the list: a row new to it keeps its count as well
		bobSends("三");
		ContactsScreens.sendMe(server, "sys00000001", Constants.SYSTEM, "今晚服务器维护", null);
		bobSends("四");
		listedUnread(list, "四", "2");
		listedUnread(list, "今晚服务器维护", "1");
	}

	/** The main screen's message tab: its text once it reads as given. */
	private static void tabReads(final MainActivity main, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) main.findViewById(R.id.square_message)).getText().toString());
			}
		});
	}

	/**
	 * The main screen's message tab counts Bob's message that arrives before the tab was opened,
	 * and after the chat read it from the tab; Bob's row then counts no more than is unread.
	 */
	@Test
	public void theMessageTabAndBobsRowCountWhatTheStoreHoldsUnread() throws Exception {
		ActivityController<ChatActivity> first = chatWithBob();
		type(first.get(), R.id.Chat_Edit_Send, "你好");
		click(first.get(), R.id.record_ImgBtn);
		bobGets();
		// the chat takes the server's acknowledgement (after Bob's copy) and greets Bob before it
		// closes: else his next message counts as a stranger's greeting
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screens.backend.store.find("sayhello", "userid", ME) != null;
			}
		});
		first.pause().stop().destroy();
		ActivityController<MainActivity> mainController = ContactsScreens.bringUp(MainActivity.class, new Intent());
		final MainActivity main = mainController.get();
		bobSends("今晚开团");
		tabReads(main, "消息 1");

		click(main, R.id.square_message);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		final MessageListFragment list = (MessageListFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MESSAGE);
		listedUnread(list, "今晚开团", "1");
		ContactsScreens.clickRow(list.getView().findViewById(R.id.message_list), "今晚开团");
		mainController.pause().stop();
		ActivityController<ChatActivity> controller = ContactsScreens.bringUp(ChatActivity.class, ContactsScreens.started(main, ChatActivity.class));
		final ChatActivity chat = controller.get();
		bobSends("人齐了就开");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(chat.findViewById(R.id.message_list)).contains("人齐了就开");
			}
		});
		controller.pause().stop().destroy();
		mainController.restart().resume();
		tabReads(main, "消息");
		listedUnread(list, "人齐了就开", "");
		bobSends("一");
		bobSends("二");
		listedUnread(list, "二", "2");
		tabReads(main, "消息 2");
	}

	/**
	 * The chat's layout: the message list keeps its height once the more panel was opened and
	 * closed, the face button can be seen, and the voice hint waits for a recording.
	 */
	@Test
	public void theListKeepsItsHeightAfterTheMorePanelAndTheFaceButtonShows() {
		ChatActivity chat = chatWithBob().get();
		View list = chat.findViewById(R.id.message_list);
		int height = list.getHeight();
		assertTrue(height > 0);
		click(chat, R.id.Chat_Send_Btn);
		assertTrue(chat.findViewById(R.id.more_add_layout).isShown());
		assertTrue(list.getHeight() > 0);
		click(chat, R.id.Chat_Send_Btn);
		assertEquals(height, list.getHeight(), height / 10);
		assertTrue(chat.findViewById(R.id.face_img).getWidth() > 0);
		assertFalse(chat.findViewById(R.id.bottom_tv).isShown());
	}
}
