/*
 * Runs chat scenarios under Robolectric against a ChatStandIn server, which setUp starts afresh
 * for each test with port 0 and then points the app at by the port it reads back. The app's side
 * goes through XmppManager, and whatever MessageRouter passes to appListener lands in appReceived.
 * The peer logs in with a login-type Message, and every packet it receives lands in peerReceived.
 * Tests wait on these queues with 60-second polls and on the server's online map. tearDown logs
 * the app out, disconnects the peer and only then stops the server.
 */
package com.torrenor.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.application.Constants;
import com.torrenor.application.MyApplication;
import com.torrenor.data.service.MessageService;
import com.torrenor.listener.MessageStatusListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.MysharedPreferences;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.BinaryConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import server.chat.ChatStandIn;

/**
 * Chat through the chat stand-in: the app's user ("1001") connects with XmppManager, a second
 * user ("1002") with a plain BinaryConnection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class XmppManagerTest {

	/**
	 * Used in the stored server info, in the peer's login body and in every full address, so all
	 * of them name the same domain.
	 */
	private static final String DOMAIN = "chat.test";

	private ChatStandIn server;
	private BinaryConnection peer;
	/**
	 * Both queues are filled from listener callbacks and drained by the test thread, so timed
	 * polls let a test wait for a message instead of checking once.
	 */
	private final BlockingQueue<MyMessage> appReceived = new LinkedBlockingQueue<MyMessage>();
	private final BlockingQueue<Message> peerReceived = new LinkedBlockingQueue<Message>();
	private final IMessageListerner appListener = new IMessageListerner() {
		public void onMessage(MyMessage message) {
			appReceived.add(message);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new ChatStandIn(0).start();
		MysharedPreferences.getInstance().putStringValue("user_xmpp_info_data_key",
				"127.0.0.1:" + server.getPort() + "," + DOMAIN);
		HttpUser.userId = "1001";
		HttpUser.token = "token-1001";
		// Registered per test and removed in tearDown, so a listener from an earlier test cannot
		// keep collecting into that test's old queue.
		MessageRouter.getInstance().addMessageListener(appListener);
	}

	@After
	public void tearDown() throws Exception {
		MessageRouter.getInstance().removeMessageListener(appListener);
		XmppManager.getInstance().logout();
		if (peer != null) {
			peer.disconnect();
		}
		server.stop();
	}

	private void connectPeer() throws Exception {
		peer = new BinaryConnection("127.0.0.1", server.getPort());
		peer.connect(5000);
		peer.addPacketListener(new org.jivesoftware.smack.PacketListener() {
			public void processPacket(Packet packet) {
				// Every packet is cast to Message, so any other packet type reaching the peer
				// would throw here.
				peerReceived.add((Message) packet);
			}
		});
		Message login = new Message();
		login.setMsgtype(Constants.MOYOU_LOGIN_TYPE);
		login.setBody("{\"server\":\"" + DOMAIN + "\",\"user\":\"1002\",\"password\":\"token-1002\",\"resource\":\"test\"}");
		peer.sendPacket(login);
	}

	private void peerSends(String body) {
		Message message = new Message();
		message.setPacketID(Packet.nextID());
		message.setFrom("1002@" + DOMAIN + "/test");
		message.setTo("1001@" + DOMAIN);
		message.setMsgtype(Constants.NORMALCHAT);
		message.setMsgTime(String.valueOf(System.currentTimeMillis()));
		message.setBody(body);
		peer.sendPacket(message);
	}

	/** The next chat message the app's listener gets, skipping status messages. */
	private MyMessage nextChatMessage() throws InterruptedException {
		MyMessage message;
		// Each poll waits up to 60 s; a timeout fails the test at the null check rather than
		// returning null.
		do {
			message = appReceived.poll(60, TimeUnit.SECONDS);
			assertNotNull("no message arrived", message);
		} while (Constants.MSG_STATUS.equals(message.getMsgtype()));
		return message;
	}

	/** Waits until the server holds the user as online (or not). */
	private void untilOnline(final String user, final boolean expected) {
		// online is the server's private map, read by reflection and keyed by user id such as
		// 1001; the lambda checks it while holding the server's monitor.
		final Map<?, ?> online = ReflectionHelpers.getField(server, "online");
		ContactsScreens.until(() -> {
			synchronized (server) {
				return online.containsKey(user) == expected;
			}
		});
	}

	@Test
	public void textMessagesTravelBothWaysBetweenConnectedUsers() throws Exception {
		XmppManager.getInstance().openConnection();
		assertTrue(XmppManager.getInstance().isConnected());
		connectPeer();
		// both logins reach the server before the first message
		untilOnline("1001", true);
		untilOnline("1002", true);

		MyMessage sent = MessageService.getInstance().createMessage("1002", HttpUser.userId, "你好");
		XmppManager.getInstance().sendMsg(sent);
		Message atPeer = peerReceived.poll(60, TimeUnit.SECONDS);
		assertNotNull(atPeer);
		assertEquals("你好", atPeer.getBody());
		// Equal ids show that the app sends its own message id as the packet id.
		assertEquals(sent.getId(), atPeer.getPacketID());
		assertEquals(Constants.NORMALCHAT, atPeer.getMsgtype());
		assertEquals("1001@" + DOMAIN + "/" + XmppManager.RESOURCE, atPeer.getFrom());

		peerSends("hi");
		MyMessage atApp = nextChatMessage();
		assertEquals("hi", atApp.getBody());
		assertEquals("1002@" + DOMAIN + "/test", atApp.getFrom());
	}

	@Test
	public void messageForAnOfflineUserArrivesAtTheNextLogin() throws Exception {
		XmppManager.getInstance().openConnection();
		connectPeer();
		// the server sees the app's user come and then leave (else it hands the message to the
		// closed connection)
		untilOnline("1001", true);
		XmppManager.getInstance().logout();
		assertTrue(!XmppManager.getInstance().isConnected());
		untilOnline("1001", false);

		peerSends("while you were away");
		// Gives a message wrongly delivered to the logged-out app 200 ms to reach appReceived
		// before the emptiness check.
		Thread.sleep(200);
		assertTrue(appReceived.isEmpty());

		// Logging in again is what should make the server hand over the message it held for 1001.
		XmppManager.getInstance().openConnection();
		assertEquals("while you were away", nextChatMessage().getBody());
	}

	@Test
	public void droppedConnectionIsOpenedAgain() throws Exception {
		XmppManager.getInstance().openConnection();
		int port = server.getPort();
		// Restarts on the same port, which the stored server info still names; the test never
		// calls openConnection again, so the app must reconnect by itself.
		server.stop();
		server = new ChatStandIn(port).start();
		long deadline = System.currentTimeMillis() + 60000;
		// The first pause gives the client time to notice the dropped socket, so the loop does not
		// pass on the old connection's state; the loop then polls every 100 ms until the 60 s
		// deadline.
		Thread.sleep(500);
		while (!XmppManager.getInstance().isConnected() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertTrue(XmppManager.getInstance().isConnected());
		// The restarted server knows neither user, so the peer logs in anew and both logins are
		// awaited before sending.
		connectPeer();
		untilOnline("1001", true);
		untilOnline("1002", true);
		peerSends("back again");
		assertEquals("back again", nextChatMessage().getBody());
	}

	@Test
	public void sentMessageIsMarkedTakenWhenTheServerAcknowledgesIt() throws Exception {
		final BlockingQueue<MyMessage> taken = new LinkedBlockingQueue<MyMessage>();
		MessageStatusListener statusListener = new MessageStatusListener() {
			public void messageServerReceived(MyMessage message, boolean isAtMessaget) {
				taken.add(message);
			}

			public void beforeSendMessage(MyMessage message, boolean isAtMessaget) {
			}

			public void messageSendFail(MyMessage message, boolean isAtMessaget) {
			}

			public void messageUserReceived(MyMessage message) {
			}

			public void messageUserRead(MyMessage message) {
			}
		};
		MessageService messageService = MessageService.getInstance();
		// MessageService listens to MessageRouter only in this test so it sees the server's
		// acknowledgement; the finally block removes it and the status listener again.
		MessageRouter.getInstance().addMessageListener(messageService);
		messageService.addMessageStatusListener(statusListener);
		try {
			XmppManager.getInstance().openConnection();
			MyMessage sent = messageService.createMessage("1002", HttpUser.userId, "在吗");
			XmppManager.getInstance().sendMsg(sent);
			messageService.beforeSendMessage(sent, false);
			// assertSame needs the service to report the very object passed to beforeSendMessage,
			// not one rebuilt from the acknowledgement.
			assertSame(sent, taken.poll(60, TimeUnit.SECONDS));
		} finally {
			messageService.removeMessageStatusListener(statusListener);
			MessageRouter.getInstance().removeMessageListener(messageService);
		}
	}

	@Test
	public void listenerLeavingOnAMessageLetsTheListenersAfterItHaveIt() throws Exception {
		final MessageRouter router = MessageRouter.getInstance();
		final BlockingQueue<MyMessage> after = new LinkedBlockingQueue<MyMessage>();
		IMessageListerner leaving = new IMessageListerner() {
			public void onMessage(MyMessage message) {
				// Removes itself while the router is still dispatching this message to its
				// listeners.
				router.removeMessageListener(this);
			}
		};
		IMessageListerner next = new IMessageListerner() {
			public void onMessage(MyMessage message) {
				after.add(message);
			}
		};
		router.addMessageListener(leaving);
		router.addMessageListener(next);
		try {
			Message message = new Message();
			message.setFrom("1002@" + DOMAIN + "/test");
			message.setMsgtype(Constants.NORMALCHAT);
			message.setBody("hi");
			// Dispatches directly, with no connection; the checks right after expect every
			// listener to have run before processPacket returns.
			router.processPacket(message);
			// Exactly one: if the removal made the router skip next the count would be 0, and if
			// it stopped dispatch with an error the test would fail there.
			assertEquals(1, after.size());
			assertEquals("hi", after.peek().getBody());
		} finally {
			router.removeMessageListener(leaving);
			router.removeMessageListener(next);
		}
	}
}
