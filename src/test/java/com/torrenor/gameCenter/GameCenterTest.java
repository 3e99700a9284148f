/*
 * Drives GameCenterActivity under Robolectric against AppUnderTest's backend. setUp logs in, sets
 * an active wifi connection, inserts one game into the backend's gameCenter store with an
 * androidPath the backend serves, stores the package bytes, and deletes any earlier download so
 * each test starts with no file on disk. firstRow builds the activity, unwraps the list's adapter,
 * waits for rows and returns the first row. It also fills the activity, list and adapter fields
 * that the tests read afterwards, so it must run before they are used. The last two tests build a
 * row and a detail screen straight from a GameCenterGameDetail, without the backend list.
 */
package com.torrenor.gameCenter;

import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.GameCenterGameDetail;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game centre: the stand-in's games listed, one downloaded on wifi, counted and offered to install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class GameCenterTest {

	/**
	 * The package served for download, later compared byte for byte with the file the install
	 * intent points at.
	 */
	private final byte[] apk = "game package".getBytes();

	@Before
	public void setUp() {
		AppUnderTest.login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected wifi network is active for every test; withoutANetworkNothingIsDownloaded
		// clears it after the screen is open.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		JSONObject game = new JSONObject();
		// bannerType "31" is the key that the final lookup in the backend's "download" store
		// searches for.
		game.put("bannerType", "31");
		game.put("gameName", "星际远征");
		game.put("gameRemark", "太空策略");
		game.put("titleText", "太空策略");
		game.put("packAge", "starfar");
		// Built from the backend's baseUrl, so the download is served by the test backend from the
		// file stored below.
		game.put("androidPath", AppUnderTest.backend().baseUrl() + "/gamepro/fileserver/get/starfar.apk");
		AppUnderTest.backend().store.insert("gameCenter", game);
		AppUnderTest.backend().store.putFile("starfar.apk", apk);
		// A complete file left by an earlier test would make the first row show the install label
		// instead of the download one.
		new File(Constants.SD + "moyoDownLoad/starfar.apk").delete();
	}

	@After
	public void tearDown() throws Exception {
		AppUnderTest.stop();
	}

	private GameCenterActivity activity;
	private ListView list;
	private GameCenterAdapter adapter;

	/** Opens the game centre and waits for its list. */
	private View firstRow() throws Exception {
		activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.lv_game_center)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; getWrappedAdapter
		// returns the GameCenterAdapter itself.
		adapter = (GameCenterAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The list loads asynchronously; until polls until the adapter holds at least one row.
		until(() -> adapter.getCount() > 0);
		// setUp inserts exactly one game.
		assertEquals(1, adapter.getCount());
		return adapter.getView(0, null, list);
	}

	@Test
	public void aListedGameIsDownloadedCountedAndOfferedToInstall() throws Exception {
		View row = firstRow();
		assertEquals("星际远征", ((TextView) row.findViewById(R.id.tv_game_name)).getText().toString());
		assertEquals("下载", ((TextView) row.findViewById(R.id.tv_game_download)).getText().toString());

		row.findViewById(R.id.tv_game_download).performClick();
		Intent service = shadowOf(activity).getNextStartedService();
		// Each getNextStartedService call takes one intent off the queue, so the loop skips any
		// other services started before the download service.
		while (!GameCenterDownLoad.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(activity).getNextStartedService();
		}
		// The started service is only recorded, so the test builds the IntentService and calls
		// onHandleIntent with the same intent, which runs the download on this thread.
		Robolectric.buildIntentService(GameCenterDownLoad.class, service).create().get().onHandleIntent(service);

		Intent[] install = new Intent[1];
		// A one-element array, because the lambda cannot assign a local variable; until polls
		// until an activity start is recorded.
		until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The MIME type of an Android package, so the started activity is the installer.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The intent's data path is the downloaded file, and its bytes must equal the served
		// package.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// A fresh view for row 0 shows the install label now that the file on disk is complete.
		assertEquals("安装", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_game_download)).getText().toString());
		// The download is counted on the backend as a record in its "download" store with the
		// game's bannerType.
		until(() -> AppUnderTest.backend().store.find("download", "bannerType", "31") != null);
	}

	@Test
	public void aPackageCutShortIsNotOfferedToInstall() throws Exception {
		// 1.5K is 1536 bytes; 1100 of them on disk are a download cut short
		AppUnderTest.backend().store.find("gameCenter", "packAge", "starfar").put("packageSize", "1.5K");
		File partial = new File(Constants.SD + "moyoDownLoad/starfar.apk");
		partial.getParentFile().mkdirs();
		// 1100 zero bytes, fewer than the 1536 the stated size gives, so the row must still offer
		// the download.
		Files.write(partial.toPath(), new byte[1100]);
		assertEquals("下载", ((TextView) firstRow().findViewById(R.id.tv_game_download)).getText().toString());
	}

	@Test
	public void withoutANetworkNothingIsDownloaded() throws Exception {
		View row = firstRow();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		row.findViewById(R.id.tv_game_download).performClick();
		// Drains every started service until the queue answers null and asserts that none of them
		// is the download service.
		for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null;) {
			assertNotEquals(GameCenterDownLoad.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void aRowDescribesTheGameByItsRemark() {
		GameCenterGameDetail game = new GameCenterGameDetail();
		game.setGameName("星际远征");
		// titleText differs from the remark, so the assertion shows which field fills the
		// description.
		game.setTitleText("精品推荐");
		game.setGameRemark("太空策略");
		// The adapter is fed directly through setDate, without the activity or the backend.
		GameCenterAdapter games = new GameCenterAdapter(RuntimeEnvironment.getApplication());
		games.setDate(Collections.singletonList(game));
		View row = games.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
		assertEquals("太空策略", ((TextView) row.findViewById(R.id.tv_game_description)).getText().toString());
	}

	@Test
	public void aGameWithoutAPackageSizeShowsOnlyItsSupport() {
		GameCenterGameDetail game = new GameCenterGameDetail();
		game.setGameName("星际远征");
		game.setGameSuppurt("安卓");
		// No packageSize is set, so the size-and-type text must hold the support value alone.
		Intent intent = new Intent().putExtra("fromActivity", "GameCenterActivity").putExtra("GameCenterGameDetail", game);
		GameCenterGameDetailActivity detail = Robolectric.buildActivity(GameCenterGameDetailActivity.class, intent).setup().get();
		assertEquals("安卓", ((TextView) detail.findViewById(R.id.tv_gamedetail_sizeAndType)).getText().toString());
	}
}
