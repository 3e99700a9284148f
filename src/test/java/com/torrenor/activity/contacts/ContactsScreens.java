package com.torrenor.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.MainActivity;
import com.torrenor.application.Constants;
import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.activity.guide.StartActivity;
import com.torrenor.activity.login.LoginActivity;
import com.torrenor.activity.message.MessageListFragment;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.TeamMemberListPopMenu;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.AsyncTaskService;
import com.torrenor.data.service.ContacesTitleCountService;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MessageBatchService;
import com.torrenor.data.service.MessageMainReadService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.NearByAddFriendService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.TeamService;
import com.torrenor.data.service.msglistener.ChatRoomGameStartListener;
import com.torrenor.data.service.msglistener.MessageAckListener;
import com.torrenor.data.service.msglistener.MessageReceiver;
import com.torrenor.data.service.msglistener.NotificationMessageListener;
import com.torrenor.data.service.msglistener.RoleAndTitleMessageListener;
import com.torrenor.data.service.msglistener.SayHelloMessageListener;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.service.MsgService;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.xmpp.XmppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.BinaryConnection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.backend.Backend;
import server.chat.ChatStandIn;

/**
 * Test helper (not a test) for the contacts and message screens, a rule. With
 * {@code @Config(application = AppUnderTest.class)} it uses that app's backend and chat stand-ins
 * (the app as freshly started); otherwise it starts stand-ins of its own on loopback. Before each
 * test a second player "Bob" (10002) beside the seed's
 * 10001 and a login as 10001 from the launcher as a user does it. Requests run on real threads;
 * the main looper is idled while waiting.
 */
public final class ContactsScreens extends ExternalResource {

	public static final String ME = "10001";
	public static final String BOB = "10002";

	/**
	 * Singletons beside those AppUnderTest drops that hold the database or screens of an earlier
	 * test in this JVM: dropped before each test, as a new process starts without them.
	 */
	private static final Class<?>[] SINGLETONS = { PublicMethod.class, FriendListService.class,
			SayHelloService.class, TeamService.class, GroupService.class, RoleAndTitleService.class,
			NotificationMessageListener.class, RoleAndTitleMessageListener.class, ChatRoomGameStartListener.class,
			SayHelloMessageListener.class, MessageReceiver.class,
			RemarkService.class, ContacesTitleCountService.class, ListViewScrollService.class,
			MessageReadService.class, MessageBatchService.class, NearByAddFriendService.class,
			MessageMainReadService.class, TeamMemberListPopMenu.class };

	private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

	public Backend backend;
	/** the chat stand-in's port */
	public int chatPort;
	/** the chat stand-in the rule started itself (when the app is not AppUnderTest) */
	private ChatStandIn chat;
	private final List<BinaryConnection> connections = new ArrayList<BinaryConnection>();

	@Override
	protected void before() throws Exception {
		if (RuntimeEnvironment.getApplication() instanceof AppUnderTest) {
			backend = AppUnderTest.backend();
			chatPort = Integer.getInteger("chat.port");
			AppUnderTest.untilOpenAnswered();
		} else {
			// the app as the manifest starts it: stand-ins of the rule's own
			chat = new ChatStandIn(0).start();
			chatPort = chat.getPort();
			System.setProperty("chat.port", String.valueOf(chatPort));
			backend = Backend.start(0, new File("stubs/server/backend/seed.json"));
			HttpUser.URL_POST = backend.baseUrl() + "/gamepro/request";
			MysharedPreferences.getInstance().clear();
		}
		HttpUser.token = "";
		HttpUser.userId = "";
		for (Class<?> type : SINGLETONS) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					ReflectionHelpers.setStaticField(field, null);
				}
			}
		}
		JSONObject bob = new JSONObject(true);
		bob.put("id", BOB);
		bob.put("username", "13800000002");
		bob.put("password", "123456");
		bob.put("nickname", "Bob");
		bob.put("gender", "0");
		bob.put("img", "");
		backend.store.insert("user", bob);
		// games with icons: once the main screen has stored them, a screen does not fetch the
		// game list again (whose answer closes the shared wait dialog and so cancels its task)
		for (JSONObject game : backend.store.table("game")) {
			game.put("img", "game" + game.getString("id"));
		}
		login();
	}

	@Override
	protected void after() {
		// the app's listeners are singletons: screens left open would take the next test's messages
		for (ActivityController<?> controller : OPENED) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished or destroyed by the test
			}
		}
		OPENED.clear();
		// their requests end while the stand-ins answer: an end left to the next test would close its
		// wait dialog and so cancel its task
		untilNoRequestRuns();
		for (BinaryConnection connection : connections) {
			connection.disconnect();
		}
		// the message service started the acknowledgement thread, which outlives the test and
		// holds this test's MessageService: stop it, so a later test starts its own
		ReflectionHelpers.setField(MessageAckListener.getInstance(), "isStoped", true);
		ReflectionHelpers.setStaticField(MessageAckListener.class, "messageAckListener", null);
		XmppManager.getInstance().logout();
		try {
			if (chat == null) {
				AppUnderTest.stop();
			} else {
				Backend.stop();
				chat.stop();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		System.clearProperty("chat.port");
	}

	/** A plain connection of the chat protocol, logged in to the chat stand-in as the user (Bob, say). */
	public BinaryConnection connect(String user, PacketListener listener) throws Exception {
		BinaryConnection connection = new BinaryConnection("127.0.0.1", chatPort);
		connection.connect(5000);
		connection.addPacketListener(listener);
		Message login = new Message();
		login.setMsgtype(Constants.MOYOU_LOGIN_TYPE);
		login.setBody("{\"server\":\"127.0.0.1\",\"user\":\"" + user + "\",\"password\":\"x\",\"resource\":\"test\"}");
		connection.sendPacket(login);
		return connection;
	}

	/**
	 * A connection as connect gives (Bob, or a system sender) whose messages received, statuses
	 * left out, go to received. The rule closes it after the test.
	 */
	public BinaryConnection chatAs(String user, final Collection<Message> received) throws Exception {
		BinaryConnection connection = connect(user, new PacketListener() {
			public void processPacket(Packet packet) {
				if (!Constants.MSG_STATUS.equals(((Message) packet).getMsgtype())) {
					received.add((Message) packet);
				}
			}
		});
		connections.add(connection);
		return connection;
	}

	/** Sends me (10001) a message of the type from the connection's user. */
	public static void sendMe(BinaryConnection connection, String from, String msgtype, String body, String payload) {
		Message message = new Message();
		message.setPacketID(Packet.nextID());
		message.setFrom(from + "@127.0.0.1/test");
		message.setTo(ME + "@127.0.0.1");
		message.setMsgtype(msgtype);
		message.setMsgTime(String.valueOf(System.currentTimeMillis()));
		message.setBody(body);
		message.setPayload(payload);
		connection.sendPacket(message);
	}

	/** userid follows destUserid, as the backend holds it. */
	public void follow(String userid, String destUserid) {
		JSONObject row = new JSONObject(true);
		row.put("userid", userid);
		row.put("destUserid", destUserid);
		backend.store.insert("fans", row);
	}

	public boolean follows(String userid, String destUserid) {
		for (JSONObject row : backend.store.findAll("fans", "userid", userid)) {
			if (destUserid.equals(row.getString("destUserid"))) {
				return true;
			}
		}
		return false;
	}

	/** From the launcher through the guide to the login screen, then logged in as 10001 and connected to chat. */
	private void login() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		GuideActivity guide = next(start, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.fts_libs_viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idle();
		for (View v : all(guide.getWindow().getDecorView())) {
			if (v.getId() == R.id.guide_login && v.hasOnClickListeners()) {
				click(v);
				break;
			}
		}
		Activity login = next(guide, LoginActivity.class);
		type(login, R.id.login_phone, "13800000001");
		type(login, R.id.login_password, "123456");
		click(login, R.id.btn_login_finish);
		next(login, MainActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ME.equals(HttpUser.userId) && XmppManager.getInstance().isConnected()
						&& !PublicMethod.getStringFromSharedPreferences(RuntimeEnvironment.getApplication(), "game_img1").isEmpty()
						&& !PublicMethod.isShow();
			}
		});
		// the message service the login starts, brought up as the system does
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("the login started no message service", service);
		} while (!MsgService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(MsgService.class, service).create().startCommand(0, 1);
		// the main screen's own requests end first (any answer closes the shared wait dialog,
		// which cancels the task of whatever screen showed it): 3 s, and then until none runs
		final long settled = System.currentTimeMillis() + 3000;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > settled;
			}
		});
		untilNoRequestRuns();
		freshMessages();
	}

	/**
	 * Until no request runs and their ends are handled: each end closes the shared wait dialog,
	 * which cancels the task of whatever screen showed it last. The app's tasks are known from
	 * their start (AsyncTaskService holds them), as a pool may not count a task handed to a thread
	 * not yet running it; the looper then handles the ends of those whose work is done.
	 */
	public static void untilNoRequestRuns() {
		until(new Callable<Boolean>() {
			public Boolean call() {
				try {
					for (Set<BaseAsyncTask<?, ?, ?>> tasks : AsyncTaskService.asyncsMap.values()) {
						for (BaseAsyncTask<?, ?, ?> task : tasks) {
							if (!ended(task)) {
								return false;
							}
						}
					}
				} catch (ConcurrentModificationException e) {
					// a task started one from its worker (the pig teammate page does)
					return false;
				}
				return noTaskIn(AsyncTask.THREAD_POOL_EXECUTOR)
						&& noTaskIn(ReflectionHelpers.<Executor>getStaticField(BaseAsyncTask.class, "ALL_TASK_EXECUTOR"));
			}
		});
		idle();
	}

	private static boolean ended(BaseAsyncTask<?, ?, ?> task) {
		try {
			task.get(0, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			return false;
		} catch (Exception e) {
			// cancelled or failed
		}
		return true;
	}

	/** Whether the pool runs and holds no task. */
	private static boolean noTaskIn(Executor pool) {
		ThreadPoolExecutor threads = (ThreadPoolExecutor) pool;
		return threads.getActiveCount() == 0 && threads.getQueue().isEmpty();
	}

	/**
	 * The message list tab on a screen of its own, once it has reloaded the stored conversations
	 * (five seconds after it opened); it then takes in arriving messages.
	 */
	public static MessageListFragment messageList() {
		FragmentActivity host = open(FragmentActivity.class, new Intent());
		MessageListFragment list = new MessageListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return list;
	}

	/** A picture the user picks (a small PNG in the app's cache). */
	public static File pictureOnCard(String name) throws IOException {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return picture;
	}

	/** A toast within two seconds of the last one is not shown, nor a click within 0.8 s: start afresh. */
	public static void freshMessages() {
		ReflectionHelpers.setStaticField(PublicMethod.class, "lastClick", 0L);
		ReflectionHelpers.setStaticField(PublicMethod.class, "lastClickTime", 0L);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return bringUp(type, intent).get();
	}

	/** The activity created, started and resumed; the rule destroys it after the test. */
	public static <T extends Activity> ActivityController<T> bringUp(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		OPENED.add(controller);
		return controller;
	}

	/**
	 * A player's page, as the friends list opens it, once his relation to me has loaded (its
	 * buttons then work) and the page has stored him among the contacts (as a remark needs).
	 */
	public static NewFriendInfoDetailActivity page(final String userId) {
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.putExtra("fromPage", "FriendView");
		final NewFriendInfoDetailActivity page = open(NewFriendInfoDetailActivity.class, intent);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.friend_chat_text).hasOnClickListeners()
						&& !DbHelper.getInstance().getFrienderDetailInfo(userId).isEmpty();
			}
		});
		return page;
	}

	/** The activity from started for a result (with its request code), brought up. */
	public static <T extends Activity> T nextForResult(Activity from, Class<T> type, int requestCode) {
		final ShadowActivity shadow = shadowOf(from);
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadow.getNextStartedActivityForResult();
				return started[0] != null;
			}
		});
		assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
		assertEquals(requestCode, started[0].requestCode);
		return open(type, started[0].intent);
	}

	/** Hands what child finished with back to from, as the system does. */
	public static void returnResult(Activity from, final Activity child) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Waits for the activity that from starts, checks its class and brings it up. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(type, started(from, type));
	}

	/** Waits for the intent with which from starts an activity, and checks its class. */
	public static Intent started(Activity from, Class<? extends Activity> type) {
		final ShadowActivity shadow = shadowOf(from);
		final Intent[] started = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadow.getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Waits (up to 60 s) with the main looper's clock in step with real time; the condition is looked at every 0.2 s. */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			for (int i = 0; !(i % 10 == 0 && condition.call()); i++) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits, as a user must, until the shared loading dialog is gone: it is modal, and a request
	 * tapped on under it would share it, so the earlier request's answer, closing it, cancels the new one.
	 */
	public static void untilNoLoadingDialog() {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !PublicMethod.isShow();
			}
		});
	}

	/** A tap, as a user's (once the loading dialog is gone): it starts the toast and double-click windows afresh. */
	public static void click(View view) {
		assertNotNull(view);
		untilNoLoadingDialog();
		freshMessages();
		view.performClick();
		idle();
	}

	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** Clicks the view under root that shows the text (a dialog's button, say). */
	public static void clickText(View root, String text) {
		for (View v : all(root)) {
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
				click(v);
				return;
			}
		}
		fail("no view shows " + text + " in\n" + texts(root));
	}

	/** The texts of every row the (pull-to-refresh) list's adapter gives, one row a line. */
	public static String rows(View list) {
		ListView listView = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
				: (ListView) list;
		ListAdapter adapter = listView.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			sb.append(texts(adapter.getView(i, null, listView)).replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

	/** Taps the row of the list that shows the text, as a user does. */
	public static void clickRow(View list, String text) {
		ListView listView = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
				: (ListView) list;
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			if (texts(row).contains(text)) {
				if (row.hasOnClickListeners()) {
					click(row);
				} else {
					untilNoLoadingDialog();
					listView.performItemClick(row, i, adapter.getItemId(i));
					idle();
				}
				return;
			}
		}
		fail("no row shows " + text + " in\n" + rows(list));
	}

	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		for (View v : all(view)) {
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
				sb.append(((TextView) v).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	public static List<View> all(View root) {
		List<View> views = new ArrayList<View>();
		views.add(root);
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) views.get(i);
				for (int j = 0; j < group.getChildCount(); j++) {
					views.add(group.getChildAt(j));
				}
			}
		}
		return views;
	}
}
