/*
 * Shows the ranking as a web page loaded from the URL passed in the intent, with JavaScript, DOM
 * storage, database storage and app cache enabled and cache-first loading. A per-user timestamp in
 * shared preferences controls cache age: onCreate clears the web cache folder and the WebView
 * cache when the timestamp is older than PublicMethod.cacheTime, and onPageFinished restamps it.
 * Load errors go through MyHandler to show a reload text. The page calls back through a JavaScript
 * interface to reveal the top-bar button or to open an item's detail screen.
 */
package com.torrenor.activity.finder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.data.service.UserService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;

/**
 * 魔女榜html5
 */
@SuppressLint("SetJavaScriptEnabled")
public class MagicGirlRankingActivity extends BaseActivity implements
		View.OnClickListener {

	private ProgressWebView webView;
	private TextView tvReload;
	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;
	/**
	 * Already carries a query string when built by the publish screen, which is why the top-bar
	 * click appends "&click=clicked".
	 */
	private String url;
	private MyHandler handler = null;

	private UserService userService = UserService.getInstance();
	private User user;
	private MysharedPreferences mysharedPreferences = MysharedPreferences
			.getInstance();
	/**
	 * Defaults to true when the intent has no extra, which keeps the top-bar button hidden.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magic_girl_ranking);
		handler = new MyHandler(this);
		url = this.getIntent().getStringExtra("url");
		isFirst = this.getIntent().getBooleanExtra("isFirst", true);
		user = userService.getConstactUser(HttpUser.userId);
		initView();
		long time = mysharedPreferences.getLongValue(
				"magicgirlrankingactivitycache"
						.concat(HttpUser.userId));
		// The timestamp is not updated here; onPageFinished writes it after the next successful
		// load.
		if (System.currentTimeMillis() - time > PublicMethod.cacheTime) {// 超过8小时清理缓存
			PublicMethod.clearCacheFolder(getCacheDir().getPath()
					+ "/girlRankingWeb", System.currentTimeMillis());
			webView.clearCache(true);
		}

		webView.loadUrl(url);
	}

	private void initView() {
		this.webView = (ProgressWebView) this
				.findViewById(R.id.magic_girl_ranking_webView);
		this.tvReload = (TextView) this
				.findViewById(R.id.magic_girl_ranking_reload);
		this.titleTxt = (TextView) this.findViewById(R.id.top_bar_title_txt);
		this.moreBtn = (Button) this.findViewById(R.id.top_bar_more_slt_btn);
		this.backBtn = (ImageView) this.findViewById(R.id.top_bar_back_btn);
		this.titleTxt.setText("今日魔女");
		// Button shows only when this is not the first visit and the gender is "1".
		if (!isFirst && "1".equals(user.getGender())) {
			this.moreBtn.setVisibility(View.VISIBLE);
		} else {
			this.moreBtn.setVisibility(View.GONE);
		}
		this.moreBtn.setBackgroundResource(R.drawable.moni_test_rank_img);
		webView.getSettings().setJavaScriptEnabled(true);

		// 开启 DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		// 开启 Application Caches 功能
		webView.getSettings().setAppCacheEnabled(true);
		// 开启 database storage API 功能
		webView.getSettings().setDatabaseEnabled(true);
		// 设置缓存
		webView.getSettings().setDatabasePath(
				getCacheDir().getPath() + "/girlRankingWeb");
		// Cached resources are used even when they have expired, so the timestamp check in
		// onCreate is what forces fresh content.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(webView.new WebChromeClient() {
			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long quota,
					long estimatedDatabaseSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Example: an estimated 5 MB database gets a 10 MB quota.
				quotaUpdater.updateQuota(estimatedDatabaseSize * 2);// 设置新的大小为估计大小的两倍
			}
		});

		// Page scripts reach this object under the name "imagelistner".
		webView.addJavascriptInterface(new JavascriptInterface(this, this,
				webView, this.url), "imagelistner");

		webView.setWebViewClient(new MyWebViewClient(MagicGirlRankingActivity.this,
						webView) {

					@Override
					public void onPageFinished(WebView view, String url) {
						long time = mysharedPreferences.getLongValue(
								"magicgirlrankingactivitycache"
										.concat(HttpUser.userId));
						// Restamps only when the window has expired, so the stored time marks when
						// the current cache period began, not the last load.
						if (System.currentTimeMillis() - time > PublicMethod.cacheTime) {
							mysharedPreferences
									.putLongValue(
											"magicgirlrankingactivitycache"
													.concat(HttpUser.userId),
											System.currentTimeMillis());
						}
						super.onPageFinished(view, url);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// what=0 makes MyHandler show the reload text.
						handler.sendEmptyMessage(0);
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}

				});
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webView.getSettings().setDefaultFontSize(18);

		this.tvReload.setOnClickListener(this);
		this.backBtn.setOnClickListener(this);
		this.moreBtn.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Static handler; BaseHandler keeps the activity given at construction and passes it into
	 * handleMessage.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity mActivity) {
			super(mActivity);

		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			MagicGirlRankingActivity activity = (MagicGirlRankingActivity) mActivity;
			switch (msg.what) {
			case 0:
				activity.tvReload.setVisibility(View.VISIBLE);
				break;

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.top_bar_more_slt_btn:
			// The button hides itself after one use; only the reload path in onClick can show it
			// again.
			webView.loadUrl(url + "&click=clicked");
			moreBtn.setVisibility(View.GONE);
			break;
		case R.id.magic_girl_ranking_reload:
			// Without a network nothing happens and the reload text stays visible.
			if (PublicMethod.checkNetwork(MagicGirlRankingActivity.this)) {
				this.webView.loadUrl(this.url);
				// Same visibility rule as in initView.
				if (!isFirst && "1".equals(user.getGender())) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				tvReload.setVisibility(View.GONE);
			}

			break;

		default:
			break;

		}
	}

	public class JavascriptInterface extends WebViewInterFace {

		public JavascriptInterface(Context context, Activity activity,
				ProgressWebView webView, String url) {
			super(context, activity, webView, url);
		}

		/**
		 * 点击魔女榜排行按钮
		 */
		@android.webkit.JavascriptInterface
		public void onMagicGirlPaiziClick() {
			// Methods on a JavaScript interface are called off the main thread, so the view change
			// is posted to the handler.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Unlike initView, this ignores isFirst and checks only the gender.
					if (user != null && "1".equals(user.getGender())) {
						moreBtn.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		/**
		 * 点击魔女榜条目，html5 JS调用
		 */
		@android.webkit.JavascriptInterface
		public void onMagicGirlClick(String messageId, String zanNum,
				String commentNum, String isZan, String userId, String msg,
				String nickName, String userImg, String img) {

			// Each page value is forwarded as a string extra, with fromType "magicGirl" marking
			// the origin.
			Intent intent = new Intent(MagicGirlRankingActivity.this,
					DynamicDetailActivity.class);
			intent.putExtra("isLinkintent", false);
			intent.putExtra("messageid", messageId);
			intent.putExtra("zannum", zanNum);
			intent.putExtra("commentnum", commentNum);
			intent.putExtra("iszan", isZan);
			intent.putExtra("userid", userId);
			intent.putExtra("msg", msg);
			intent.putExtra("nickname", nickName);
			intent.putExtra("userimg", userImg);
			intent.putExtra("img", img);
			intent.putExtra("isFrom", true);
			intent.putExtra("fromType", "magicGirl");
			startActivity(intent);
		}

	}
}
