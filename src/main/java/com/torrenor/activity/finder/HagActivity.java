/*
 * Shows a web page from the "url" extra under a title bar, with JavaScript and DOM storage turned
 * on and a JavaScript bridge exposed to the page as "imagelistner". Back, from either the key or
 * the title-bar button, first walks the WebView history and closes the screen only when no history
 * is left. Through the bridge a page can also end the screen with result code 99.
 */
package com.torrenor.activity.finder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.MyWebViewClient;

/**
 * 带标题栏的网页页面（帮助、角色认证、合作游戏、话题链接等）
 * 参数：url 网页地址，title 标题，isMonv 为false时显示返回键
 */
@SuppressLint("SetJavaScriptEnabled")
public class HagActivity extends BaseActivity implements View.OnClickListener {

	private ProgressWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hag);
		String url = getIntent().getStringExtra("url");
		ImageView backBtn = (ImageView) findViewById(R.id.hag_back);
		TextView titleTxt = (TextView) findViewById(R.id.hag_title);
		titleTxt.setText(getIntent().getStringExtra("title"));
		// isMonv true hides the back button; the extra defaults to false when absent, so the
		// button shows.
		backBtn.setVisibility(getIntent().getBooleanExtra("isMonv", false) ? View.GONE : View.VISIBLE);
		backBtn.setOnClickListener(this);
		webView = (ProgressWebView) findViewById(R.id.hag_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new JavascriptInterface(this, this, webView, url), "imagelistner");
		webView.setWebChromeClient(webView.new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient(this, webView));
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hag_back) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity goes, so it stops loading and frees its
		// resources.
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Non-static inner class, so its methods can call setResult and finish on this activity.
	 */
	public class JavascriptInterface extends WebViewInterFace {

		public JavascriptInterface(Context context, Activity activity, ProgressWebView webView, String originalUrl) {
			super(context, activity, webView, originalUrl);
		}

		/** 角色认证页面的结果：回传99和type（"0"为认证完成），由调用页面处理 */
		@android.webkit.JavascriptInterface
		public void onVerifyResult(String type) {
			// Page JavaScript calls this on a WebView background thread; the method only sets the
			// result and finishes the activity.
			Intent data = new Intent();
			data.putExtra("type", type);
			setResult(99, data);
			finish();
		}
	}
}
