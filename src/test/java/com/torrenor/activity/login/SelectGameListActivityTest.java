/*
 * Opens the game-selection screen with a "name" and a "filePath" extra, then waits until its
 * pull-to-refresh list holds four rows. It taps the row reading "英雄联盟" and reads the result the
 * activity set: result code 20, and a serialized GameInfo under "game" whose id is "2".
 */
package com.torrenor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.GameInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The letter-indexed game list (searching groups by game opens it): the game tapped goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class SelectGameListActivityTest {

	/**
	 * Runs after the test even when an assertion fails; it declares Exception because
	 * AppUnderTest.stop() may throw a checked one.
	 */
	@After
	public void stopStandIns() throws Exception {
		AppUnderTest.stop();
	}

	@Test
	public void listsTheStandInsGamesAndGivesBackTheOneTapped() {
		Intent intent = new Intent().putExtra("name", "选择游戏").putExtra("filePath", "gamelist");
		Activity games = Robolectric.buildActivity(SelectGameListActivity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) games.findViewById(R.id.selectgame_listview);
		// The rows are read through the refreshable view's adapter. Screens.until polls until
		// there are exactly four, since checking at once could see the list before it has loaded.
		Screens.until(() -> list.getRefreshableView().getAdapter().getCount() == 4);

		Screens.clickRow(games, R.id.selectgame_listview, "英雄联盟");
		assertEquals(20, shadowOf(games).getResultCode());
		assertEquals("2", ((GameInfo) shadowOf(games).getResultIntent().getSerializableExtra("game")).getId());
	}
}
