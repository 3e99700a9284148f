/*
 * Opens the general web page with a JSON extra that gives a relative URL and a title. It then
 * checks that the page's WebViewClient takes over a .swf link on the app's base URL instead of
 * loading it. The flash activity the page started is brought up with that intent. Its web view
 * must load the same URL, be as wide as the display and have JavaScript on. Pausing the player
 * must finish it.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.bringUp;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshProgressWebView;
import com.torrenor.utils.common.PublicMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A flash link on a web page of the app plays in the flash page, which ends when it is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class FlashPlayTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void aFlashLinkPlaysFullScreenInTheFlashPage() {
		Intent intent = new Intent();
		intent.putExtra("urlJson", "{\"url\":\"/h5/rank\",\"title\":\"排行榜\"}");
		WebViewGeneralActivity page = open(WebViewGeneralActivity.class, intent);
		WebView web = ((PullToRefreshProgressWebView) page.findViewById(R.id.mPullToRefreshProgressWebView))
				.getRefreshableView();
		String flash = screens.backend.baseUrl() + "/h5/intro.swf";
		// A true result means the page's web view does not load the link itself. The activity
		// start checked next is what handles it instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, flash));

		// bringUp returns a controller rather than the activity, so the test can later drive
		// lifecycle steps such as pause.
		ActivityController<FlashPlayActivity> player = bringUp(FlashPlayActivity.class, started(page, FlashPlayActivity.class));
		WebView screen = (WebView) player.get().findViewById(2131362392);
		assertEquals(flash, shadowOf(screen).getLastLoadedUrl());
		// The player's web view is sized to the full display width, as read from the player
		// activity itself.
		assertEquals(PublicMethod.getDisplayWidth(player.get()), screen.getLayoutParams().width);
		assertTrue(screen.getSettings().getJavaScriptEnabled());

		// A pause alone, with no stop or destroy, must be enough to leave the player finishing.
		player.pause();
		assertTrue(player.get().isFinishing());
	}
}
