/*
 * Plays a web page, given as the "url" intent extra, in a WebView sized to the full display, with
 * JavaScript, plugins and file access turned on. A progress bar shows while loading and hides when
 * progress reaches 100. Both onPause and onDestroy destroy the WebView and finish the activity, so
 * any move away from the screen ends playback.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torrenor.utils.common.PublicMethod;

/**
 * Flash播放页面
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class FlashPlayActivity extends Activity {
	/**
	 * Display size from PublicMethod, read in onCreate before playFlash uses it for the WebView's
	 * layout size.
	 */
	private int screenWidth;
	private int screenHeight;
	private ProgressBar progressBar;
	private WebView flash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903098);
		flash = (WebView) findViewById(2131362392);
		progressBar = (ProgressBar) findViewById(2131362393);
		screenWidth = PublicMethod
				.getDisplayWidth(this);
		screenHeight = PublicMethod
				.getDisplayHeight(this);
		String url = getIntent().getStringExtra("url");
		playFlash(url);
	}

	private void playFlash(String url) {
		// ------------------------------- 设置webview加载视屏
		flash.getSettings().setJavaScriptEnabled(true);
		flash.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		flash.getSettings().setLoadWithOverviewMode(true);
		flash.getSettings().setPluginState(WebSettings.PluginState.ON);
		flash.getSettings().setAllowFileAccess(true);
		flash.getSettings().setDefaultTextEncodingName("UTF-8");
		flash.getSettings().setUseWideViewPort(true);
		flash.setWebViewClient(new MyWebViewClient());
		flash.setWebChromeClient(new MyWebViewChromeClient());
		// The values are written into the existing layout params before the first layout pass, so
		// they apply when the view is first measured.
		flash.getLayoutParams().height = screenHeight;
		flash.getLayoutParams().width = screenWidth;
		flash.loadUrl(url);
	}

	/**
	 * 
	 * 网页加载过程监听类
	 * 
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning the default result lets the WebView load links itself instead of passing
			// them to another app.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is switched on again at both the start and the end of every page load.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 加载进度条监听
	 * 
	 */
	class MyWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hidden at 100 and shown again for any lower value, so a later navigation brings the
			// bar back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (flash != null) {
			flash.removeAllViews();
			flash.destroy();
		}
		FlashPlayActivity.this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing tears the page down in the same way as onDestroy: child views are removed, the
		// WebView is destroyed and the activity finishes, so it never resumes.
		if (flash != null) {
			flash.removeAllViews();
			flash.destroy();
		}
		FlashPlayActivity.this.finish();
	}

}
