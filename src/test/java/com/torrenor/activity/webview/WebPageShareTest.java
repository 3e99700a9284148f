/*
 * Tests the general web page screen and the share sheet under Robolectric: URLs built from
 * HttpUser with the login's token, the page's JavaScript interface called by reflection, a
 * custom-scheme image link caught by the WebViewClient, deep links dispatched by HandOutActivity,
 * and shares to WeChat, Weibo and the clipboard. Each test opens an activity with an intent, then
 * reads what Robolectric's shadows recorded: the loaded URL, the started intent, the latest toast
 * or the clipboard text. The rule supplies the login state the URLs and shares read.
 */
package com.torrenor.activity.webview;

import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.HandOutActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshProgressWebView;
import com.torrenor.gameCenter.GameCenterGameDetailActivity;
import com.torrenor.model.HttpUser;
import com.torrenor.model.SerializableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A web page of the app's own host with the login's token, its JavaScript bridge asking to share
 * the page, and the page shared to WeChat and to Weibo through their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class WebPageShareTest {

	/**
	 * Sets up the login whose HttpUser.token and role name the URLs below carry.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void thePageAsksThroughTheBridgeToBeSharedAndGoesToWeChat() throws Exception {
		Intent intent = new Intent();
		// A relative path with a title and hasShared; the page prefixes the app's host to it.
		intent.putExtra("urlJson", "{\"url\":\"/h5/rank\",\"title\":\"排行榜\",\"hasShared\":\"true\"}");
		WebViewGeneralActivity page = open(WebViewGeneralActivity.class, intent);
		WebView webView = ((PullToRefreshProgressWebView) page.findViewById(R.id.mPullToRefreshProgressWebView))
				.getRefreshableView();
		// The URL must be host + path + "?token=" + token + "&", so more parameters follow the
		// token; the message argument shows the real URL on failure.
		assertTrue(shadowOf(webView).getLastLoadedUrl(),
				shadowOf(webView).getLastLoadedUrl().startsWith(HttpUser.URl_ALl + "/h5/rank?token=" + HttpUser.token + "&"));

		// what the page's script calls: imagelistner.onShareMsgAction(json)
		Object bridge = shadowOf(webView).getJavascriptInterface("imagelistner");
		bridge.getClass().getMethod("onShareMsgAction", String.class).invoke(bridge,
				"{\"title\":\"排行榜\",\"sharewords\":\"看看我的排名\",\"directShare\":\"1\",\"color\":\"#336699\"}");
		// started returns the intent the page started for ShareInfoActivity.
		Intent share = started(page, ShareInfoActivity.class);
		assertEquals("generalType", share.getStringExtra("shareTag"));
		assertEquals("看看我的排名", share.getStringExtra("msg"));
		// Robolectric's WebView lays out at no size, so the page's screenshot is a picture of the test's
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
		FileOutputStream out = new FileOutputStream(shot);
		// A blank 120 x 120 bitmap written as a PNG at quality 100 into the cache directory.
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		share.putExtra("picPath", shot.getPath());

		ShareInfoActivity sheet = open(ShareInfoActivity.class, share);
		click(sheet, R.id.iv_share_wx_friend_btn);
		// The share answers asynchronously, so the success toast is polled; the sheet has finished
		// by then.
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void anHttpsLinkOpensItsPageAndNoLinkOpensTheSite() {
		// An absolute https address is loaded as given, with no host or token added.
		Intent intent = new Intent().putExtra("urlJson", "{\"url\":\"https://example.org/rank\"}");
		WebViewGeneralActivity page = open(WebViewGeneralActivity.class, intent);
		assertEquals("https://example.org/rank", shadowOf(webView(page)).getLastLoadedUrl());

		WebViewGeneralActivity site = open(WebViewGeneralActivity.class, new Intent());
		// With no urlJson extra the page loads the host itself.
		assertTrue(shadowOf(webView(site)).getLastLoadedUrl().startsWith(HttpUser.URl_ALl));
	}

	@Test
	public void anHttpsImageTappedOnThePageOpensAtItsOwnAddress() {
		WebViewGeneralActivity page = open(WebViewGeneralActivity.class, new Intent());
		WebView webView = webView(page);
		// what the page's injected click script loads for <img src="https://example.org/a.png">
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lfyprotocol:https://example.org/a.png"));
		// The image browser receives the https address unchanged in its "path" extra.
		assertEquals("https://example.org/a.png", started(page, ImageBrowserActivity.class).getStringExtra("path"));
	}

	@Test
	public void aLinkOpensTheGameDetailButNoOtherScreen() {
		// The link's path names the game detail screen and its query carries bannerType.
		HandOutActivity game = open(HandOutActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("moyou://com.torrenor/gameCenter/GameCenterGameDetailActivity?bannerType=201")));
		Intent detail = started(game, GameCenterGameDetailActivity.class);
		// Query parameters reach the detail inside a SerializableMap under "map".
		assertEquals("201", ((SerializableMap) detail.getSerializableExtra("map")).getMap().get("bannerType"));

		HandOutActivity main = open(HandOutActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("moyou://com.torrenor/activity/MainActivity")));
		// A link to MainActivity starts nothing at all.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static WebView webView(WebViewGeneralActivity page) {
		return ((PullToRefreshProgressWebView) page.findViewById(R.id.mPullToRefreshProgressWebView)).getRefreshableView();
	}

	@Test
	public void aLinkIsSharedToWeibo() {
		Intent share = new Intent();
		// A generalType share with title, link and message but no picture path.
		share.putExtra("shareTag", "generalType");
		share.putExtra("title", "排行榜");
		share.putExtra("urlLink", HttpUser.URl_ALl + "/h5/rank");
		share.putExtra("msg", "看看我的排名");
		ShareInfoActivity sheet = open(ShareInfoActivity.class, share);
		click(sheet, R.id.iv_share_sina_wb_btn);
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void aCopiedLinkCarriesTheRoleNameEncodedOnce() throws Exception {
		Intent share = new Intent();
		share.putExtra("shareTag", "generalType");
		share.putExtra("urlLink", HttpUser.URl_ALl + "/h5/rank");
		ShareInfoActivity sheet = open(ShareInfoActivity.class, share);
		click(sheet, R.id.iv_share_copy_link_btn);
		ClipboardManager cmb = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The role name must appear URL-encoded exactly once, between & separators; a second
		// encoding would turn each % into %25 and the text would no longer match.
		assertTrue(cmb.getText().toString(), cmb.getText().toString()
				.contains("&ccharactername=" + URLEncoder.encode(HttpUser.gameRoseInfo.getName(), "UTF-8") + "&"));
	}
}
