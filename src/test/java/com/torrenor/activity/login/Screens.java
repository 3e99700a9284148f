package com.torrenor.activity.login;

import static com.torrenor.activity.contacts.ContactsScreens.all;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.activity.guide.StartActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.backend.Backend;

/**
 * Test helper (not a test): runs the screens as a user does, from the launcher, against the
 * stand-ins AppUnderTest starts. Requests run on real threads; the main looper is idled while
 * waiting for their answers.
 */
final class Screens {

	private Screens() {
	}

	/** The backend stand-in AppUnderTest started for this test. */
	static Backend backend() {
		return AppUnderTest.backend();
	}

	/** Types the phone and password into the login screen and taps login. */
	static void login(Activity login, String phone, String password) {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_login_finish);
	}

	/** Taps the nation row, picks the nation in the list and hands it back. */
	static void chooseNation(Activity from, int rowId, String nation) {
		click(from, rowId);
		SelectNationActivity nations = nextForResult(from, SelectNationActivity.class, 0);
		clickRow(nations, R.id.nation_list, nation);
		returnResult(from, nations);
	}

	/** A message within two seconds of the last one is not shown, nor a click within 0.8 s: each tap starts afresh. */
	private static void freshMessages() {
		ReflectionHelpers.setStaticField(PublicMethod.class, "lastClick", 0L);
		ReflectionHelpers.setStaticField(PublicMethod.class, "lastClickTime", 0L);
	}

	/** The launcher, then the guide's last page, then its login or register button. */
	static Activity fromLauncher(int guideButton) {
		// a first start: no login left in memory by an earlier test's threads
		HttpUser.token = "";
		HttpUser.userId = "";
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		GuideActivity guide = next(start, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.fts_libs_viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idle();
		click(clickable(guide.getWindow().getDecorView(), guideButton));
		Class<? extends Activity> type = guideButton == R.id.guide_login ? LoginActivity.class : RegisterCheckPhoneActivity.class;
		return next(guide, type);
	}

	/** Waits for the activity that from starts, checks its class and brings it up. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** Waits for the activity that from starts and checks its class. */
	static Intent started(Activity from, Class<?> type) {
		final ShadowActivity shadow = shadowOf(from);
		final Intent[] started = new Intent[1];
		until(() -> (started[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** The activity from started for a result (with its request code). */
	static <T extends Activity> T nextForResult(Activity from, Class<T> type, int requestCode) {
		final ShadowActivity shadow = shadowOf(from);
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		until(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
		shadow.getNextStartedActivity();
		assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
		assertEquals(requestCode, started[0].requestCode);
		return Robolectric.buildActivity(type, started[0].intent).setup().get();
	}

	/** Hands what child finished with back to from, as the system does. */
	static void returnResult(Activity from, final Activity child) {
		until(() -> child.isFinishing());
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/** Waits for the condition, letting the main looper's clock run with the real one. */
	static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			idle();
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap, once the shared loading dialog is gone. */
	static void click(View view) {
		assertNotNull(view);
		ContactsScreens.untilNoLoadingDialog();
		freshMessages();
		view.performClick();
		idle();
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** Taps the row of the (pull-to-refresh) list that shows the text, as a user does. */
	static void clickRow(Activity activity, int listId, String text) {
		View list = activity.findViewById(listId);
		clickRow(list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list, text);
	}

	/** Taps the row of the latest dialog's list that shows the text. */
	static void clickRowInDialog(String text) {
		for (View v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
			if (v instanceof ListView) {
				clickRow((ListView) v, text);
				return;
			}
		}
		fail("no list in the dialog");
	}

	static void clickRow(ListView listView, String text) {
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			if (texts(row, false).contains(text + "\n")) {
				if (row.hasOnClickListeners()) {
					click(row);
				} else {
					ContactsScreens.untilNoLoadingDialog();
					listView.performItemClick(row, i, adapter.getItemId(i));
					idle();
				}
				return;
			}
		}
		fail("no row shows " + text);
	}

	/** Taps what shows the text (or the hint), or the nearest of its parents that takes clicks. */
	static void tap(View root, String text) {
		View v = withText(root, text);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		click(v);
	}

	/** The latest dialog shown and its text. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	/** Clicks the view of the latest dialog that shows the text. */
	static void clickInDialog(String text) {
		click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	static String texts(View view) {
		return texts(view, true);
	}

	static String texts(View view, boolean shownOnly) {
		StringBuilder sb = new StringBuilder();
		for (View v : all(view)) {
			if (v instanceof TextView && (v.isShown() || !shownOnly)) {
				sb.append(((TextView) v).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	static View withText(View root, String text) {
		for (View v : all(root)) {
			if (v instanceof TextView && (text.contentEquals(((TextView) v).getText())
					|| ((TextView) v).getText().length() == 0 && text.contentEquals(String.valueOf(((TextView) v).getHint())))) {
				return v;
			}
		}
		fail("no view shows " + text + " in\n" + texts(root));
		return null;
	}

	/** The view with the id that has a click listener (pages of a pager repeat their ids). */
	static View clickable(View root, int id) {
		for (View v : all(root)) {
			if (v.getId() == id && v.hasOnClickListeners()) {
				return v;
			}
		}
		return null;
	}

	/** The game list opens by itself; 魔兽世界, then its server 艾萨拉. */
	static void chooseGameAndServer(Activity bind, int gameNameId) {
		bind.onWindowFocusChanged(true);
		SelectGameListActivity2 games = nextForResult(bind, SelectGameListActivity2.class, 15);
		tap(games.getWindow().getDecorView(), "魔兽世界");
		returnResult(bind, games);
		assertEquals("魔兽世界", ((TextView) bind.findViewById(gameNameId)).getText().toString());
		// the game's rows fetch their server lists, two requests under one wait dialog: the later
		// answer closing the server screen's dialog would cancel its request, so both answer first
		ContactsScreens.untilNoRequestRuns();

		tap(bind.getWindow().getDecorView(), "选择服务器");
		ServerNameSelectActivity servers = nextForResult(bind, ServerNameSelectActivity.class, 11);
		PullToRefreshListView list = (PullToRefreshListView) servers.findViewById(R.id.servername_list);
		until(() -> list.getRefreshableView().getAdapter().getCount() > 2);
		clickRow(servers, R.id.servername_list, "艾萨拉");
		returnResult(bind, servers);
		assertFalse(bind.isFinishing());
	}
}
