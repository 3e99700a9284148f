/*
 * Shows a web page, whose address comes from the "url" intent extra, in a ProgressWebView with
 * JavaScript on, and keeps followed links inside the same view. A loading view is visible from
 * each page start until that page finishes. Certificate errors cancel the load. The top-right
 * button loads a fixed help page, and key presses step back through the web history before the
 * screen handles them. A true "isLogin" extra gives the top bar a dark background.
 */
package com.torrenor.activity.personalCenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MyWebViewClient;

public class QuestionAnswerActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backBtn;
	private Button moreBtn;
	private TextView titleText;
	private ProgressWebView webView;
	private String url = "";
	private boolean isLogin;
	
	private View mLoadingView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_question_answer_layout);
		url = getIntent().getStringExtra("url");
		// Read once here; onResume checks this flag each time the screen comes back.
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		initView();
	}
	
	private void initView() {
		mLoadingView = findViewById(R.id.webview_loading_view);
		backBtn = (ImageView) findViewById(R.id.top_bar_back);
		moreBtn = (Button) findViewById(R.id.btn_nearby_top_right);
		titleText = (TextView) findViewById(R.id.top_bar_title);
		webView = (ProgressWebView) findViewById(R.id.webview);
		moreBtn.setBackgroundResource(R.drawable.icon_change);
		titleText.setText("常见问题解答");
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);  
		// The anonymous client shows the loading view when a page starts and hides it when that
		// page finishes, so it stays up across redirects until the final page is done.
		webView.setWebViewClient(new MyWebViewClient(this, webView){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the host handled the link, and loading it into
				// this same view keeps navigation on this screen.
				QuestionAnswerActivity.this.webView.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Refuse pages whose certificate cannot be verified
				handler.cancel();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}
			
			private void showProgress() {
				mLoadingView.setVisibility(View.VISIBLE);
			}
			private void dismissProgress() {
				mLoadingView.setVisibility(View.GONE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}
		});
		loadUrl(url);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isLogin){
			// Re-applied on every resume rather than once at creation; the colour string is parsed
			// each time.
			findViewById(R.id.top_layout).setBackgroundColor(Color.parseColor("#1D2028"));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void loadUrl(String url){
		webView.loadUrl(url);
		// The layout setting is applied after loadUrl on every call, so it is in place for this
		// and any later page in this WebView.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back:
			finish();
			break;
			
		case R.id.btn_nearby_top_right:
			// Goes through loadUrl so the help page gets the same layout setting as the first
			// page.
			loadUrl(HttpUser.URL_HTML5_HELP);
			break;
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Any key, not only Back, steps back in the web history while there is history. Only once
		// no history remains does the activity handle the key, which for Back closes the screen.
		if(event.getAction()==KeyEvent.ACTION_DOWN && webView.canGoBack()){
			webView.goBack();
			result = false;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
