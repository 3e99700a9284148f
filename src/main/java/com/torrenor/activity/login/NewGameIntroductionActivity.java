/*
 * Shows a game's introduction as a web page and reports back to the caller through activity
 * results. onCreate reads the game id, binding flag and origin from the intent, builds the page
 * URL, sets up the WebView in initView, clears any stale cache and then loads the page. The page's
 * script calls back through the bridge registered as "newGameListener". Load errors reach the main
 * thread through the handler, which reveals a reload text; tapping it reloads the same URL once a
 * network check passes.
 */
package com.torrenor.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;

public class NewGameIntroductionActivity extends BaseParentActivity implements View.OnClickListener{
private TextView titleTxt;
private ImageView backBtn;	
private Button moreBtn;	
private ProgressWebView webView;
private String gameId;
private String from;
private boolean isBinded;
private String url;
private TextView tvReload;
private MysharedPreferences mysharedPreferences  = MysharedPreferences.getInstance();
/**
 * Message 0x00 is posted from onReceivedError and only makes the reload prompt visible; onClick
 * hides it again before reloading.
 */
private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0x00:
				tvReload.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}
};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.newgameintrodution_activity);
	gameId = getIntent().getStringExtra("gameid");
	from = getIntent().getStringExtra("from");
	isBinded = getIntent().getBooleanExtra("isBinded", false);
	// The URL has to be built before initView, since the JavaScript bridge is constructed there
	// with this value; the game id appears both in the path and as a query parameter, next to the
	// user's token.
	url = HttpUser.URL_NEW_GAME_INTRODUCTION+gameId+HttpUser.URL_HTML5_END_ROLE+"token="+HttpUser.token+"&gameid="+gameId+"&from=android";
	// initView must run before the cache check below, because it is what assigns webView.
	initView();
	/**缓存需求，过期删除*/
	long time = mysharedPreferences.getLongValue("newgameintroductionactivitycache".concat(HttpUser.userId));
	// Cached pages expire after 8*60*60*1000 = 28,800,000 ms (8 hours), tracked per user. Once the
	// stamp is older, the gameIntroWeb folder and the WebView cache are cleared before loading,
	// because the cache mode set in initView would otherwise keep serving stored copies.
	if(System.currentTimeMillis()-time > 8*60*60*1000){
		PublicMethod.clearCacheFolder(getCacheDir().getPath()+"/"+"gameIntroWeb",System.currentTimeMillis());
		webView.clearCache(true);
	}
	webView.loadUrl(url);
}
@SuppressLint("SetJavaScriptEnabled")
private void initView() {
	titleTxt = (TextView) findViewById(R.id.titleTxt);
	backBtn = (ImageView) findViewById(R.id.backBtn);
	moreBtn = (Button) findViewById(R.id.moreBtn);
	webView = (ProgressWebView) findViewById(R.id.newgameintroduction_webview);
	tvReload = (TextView) findViewById(R.id.newgames_tv_reload);
	titleTxt.setText("新游戏介绍");
	moreBtn.setBackgroundResource(R.drawable.ic_rewrite);
	webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAppCacheEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // This is the same folder that onCreate wipes once the cached copy is older than 8 hours, so
    // the two paths must stay in sync.
    webView.getSettings().setDatabasePath(getCacheDir().getPath() + "/"+"gameIntroWeb");
    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    webView.setWebChromeClient(webView.new WebChromeClient(){
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater){
        	// Grants twice the size the page asked for, so an estimate of 5 MB yields a 10 MB
        	// quota, leaving room before the next overflow.
        	quotaUpdater.updateQuota(2*estimatedDatabaseSize);
        }
    });
    webView.addJavascriptInterface(new JavascriptInterface(this, this,webView, url), "newGameListener");
	webView.setWebViewClient(new MyWebViewClient(this, webView){
		@Override
		public void onPageFinished(WebView view, String url) {
			// A fresh timestamp is written only when the stored one has expired, so the 8-hour
			// window counts from the first finished load after expiry rather than from each visit.
			long time = mysharedPreferences.getLongValue("newgameintroductionactivitycache".concat(HttpUser.userId));
			if(System.currentTimeMillis()-time > 8*60*60*1000){
				mysharedPreferences.putLongValue("newgameintroductionactivitycache".concat(HttpUser.userId),System.currentTimeMillis());
			}
			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			handler.sendEmptyMessage(0x00);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	});// 非内置浏览器打开链接
	WebSettings webSettings = webView.getSettings();
	webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	// 设置字体的大小
	webView.getSettings().setDefaultFontSize(18);
	// The rewrite button is shown, and wired to onClick, only for a bound game.
	if (isBinded) {
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setOnClickListener(this);
	} else {
		moreBtn.setVisibility(View.GONE);
	}
	backBtn.setOnClickListener(this);
	tvReload.setOnClickListener(this);
}

class JavascriptInterface extends WebViewInterFace{

	public JavascriptInterface(Context context, Activity parentActivity,
			ProgressWebView progressWebView, String url) {
		super(context, parentActivity, progressWebView, url);
	}
	  @android.webkit.JavascriptInterface
	  public void onBindBtnClick() {
		  // Result code 256 carries the game id back to the caller, distinct from the 0x101 (257)
		  // used by the buttons and the back key.
		  Intent intent = new Intent();  
        intent.putExtra("gameid", gameId);  
        setResult(256, intent);  
        finish();  
	  }
	@android.webkit.JavascriptInterface
	@Override
	public void onLableItemClick(String urlJson) {
		// The fast-double-click guard keeps a quick double tap from opening two detail pages.
		if (!PublicMethod.isFastDoubleClick()) {
			Intent intent = new Intent();
			intent.setClass(NewGameIntroductionActivity.this,
					WebViewGeneralActivity.class);
			intent.putExtra("urlJson", urlJson);
			startActivity(intent);
		}
	}
}

@Override
public void onBackPressed() {
	if (isBinded) {
		// A bound game returns 0x101 on leaving; an unbound one finishes with no result code set
		// here.
		setResult(0x101);
	}
	finish();
}

@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.backBtn:
		if (isBinded) {
			setResult(0x101);
		}
		finish();
		break;

	case R.id.moreBtn:
		// The progress dialog opened here is closed in onDestroy after finish.
		PublicMethod.showDialog(this, "请稍候...");
		setResult(0x101);
		finish();
		break;
	case R.id.newgames_tv_reload:
		// Reload is attempted only with a network; otherwise the prompt stays visible and a
		// message is shown.
		if (PublicMethod.checkNetwork(NewGameIntroductionActivity.this)) {
			tvReload.setVisibility(View.GONE);
			webView.loadUrl(url);
		} else {
			PublicMethod.showMessage(NewGameIntroductionActivity.this, "网络异常,请检查网络");
		}
		break;
	default:
		break;
	}
	}
@Override
protected void onDestroy() {
	PublicMethod.closeDialog();
	super.onDestroy();
}

}
