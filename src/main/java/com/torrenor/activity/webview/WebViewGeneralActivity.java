/*
 * Shows a web page in a pull-to-refresh WebView, set up from a JSON string passed in the launching
 * intent under "urlJson". onCreate reads the title, the help and share flags, the shared URL and
 * extra params from that JSON and builds the page URL. It then calls initView to wire the views
 * and WebView clients, and loads the page. Pages on the same host as HttpUser.URl_ALl get session
 * and character query parameters appended, while other hosts get the bare URL. Pages call back
 * through a JavaScript bridge registered as "imagelistner", and those callbacks reach the UI
 * thread through the handler field.
 */
package com.torrenor.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.RecordStatisticsHelpActivity;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.common.BaseHandler;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshProgressWebView;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.SharedToUtils;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity that handles its own button clicks and the pull-down and pull-up gestures of the
 * refresh wrapper; the lint suppression covers the setJavaScriptEnabled call in initView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewGeneralActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ProgressWebView>{

	private TextView titleTxt;
	private Button moreBtn;
	/**
	 * Starts as the base server URL; onCreate replaces or extends it and then leaves a trailing
	 * "?" or "&" on it, which the share and reload paths strip before use.
	 */
	private String url = HttpUser.URl_ALl;
	private ImageView backBtn;
	private ProgressWebView webView;
	private RelativeLayout top_title_rl;
	private String TAG = "WebView";
	private ProgressWebView.WebChromeClient mWebChromeClient;
	/**
	 * Created in onCreate; it receives message 0 from onReceivedError and also runs Runnables
	 * posted from the JavaScript bridge.
	 */
	private MyHandler handler = null;
	static class MyHandler extends BaseHandler{

		public MyHandler(Activity mActivity) {
			super(mActivity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			WebViewGeneralActivity activity = (WebViewGeneralActivity)mActivity;
			// Only what 0 is handled: it reveals the reload label so the user can retry a failed
			// load.
			switch (msg.what) {
			case 0:
				activity.tvReload.setVisibility(View.VISIBLE);
				break;
			}
		}
		
	}
	
	/**
	 * JSON object string whose entries become URL-encoded query parameters of both url and
	 * sharedUrl.
	 */
	private String params;
	/**
	 * Read from urlJson here, but onShareMsgAction can overwrite it later from page data.
	 */
	private String title = ""; 
	
	private PullToRefreshProgressWebView mPullToRefreshProgressWebView;
	private TextView tvClose;
	
	/**
	 * Set only by the result code 300 branch of onActivityResult, then passed to the share
	 * content.
	 */
	private String picPath;	
	/**
	 * Taken from the intent's "title" extra; when sharing it is preferred over title.
	 */
	private String titles;
	private String msg;
	private String urlJson;
	private String sharedUrl;// 分享用的地址，用于分享
	private boolean hasShared;// 是否需求分享，true显示，false隐藏
	
	private boolean hasHelp;// 是否需要帮助，true显示，false隐藏
	private Button btnHelp;
	private TextView tvReload;
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private UserService userService = UserService.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_fragment);
		// Used only for the cgender parameter when the URL is built below.
		User user = userService.getConstactUser(HttpUser.userId);
		handler = new MyHandler(this);
		urlJson = getIntent().getStringExtra("urlJson");
		PublicMethod.outLog(TAG, "普通页面 = "+urlJson);
		titles = getIntent().getStringExtra("title");
		// Without urlJson, url stays the base address and both flags keep their default false.
		if(StringUtils.isNotEmty(urlJson)){
			title = JsonUtils.readjsonString("title", urlJson);
			String isHelps = JsonUtils.readjsonString("hasHelp", urlJson);
			if(StringUtils.isNotEmty(isHelps)){
				hasHelp = Boolean.parseBoolean(isHelps);
			}else{
				hasHelp = false;
			}
			String isShareds = JsonUtils.readjsonString("hasShared", urlJson);
			if(StringUtils.isNotEmty(isShareds)){
				hasShared = Boolean.parseBoolean(isShareds);	
			}else{
				hasShared = false;
			}
			
			sharedUrl = JsonUtils.readjsonString("sharedUrl", urlJson);
			params = JsonUtils.readjsonString("params", urlJson);
			String urlLink = JsonUtils.readjsonString("url", urlJson);
			// A relative shared link such as "/s/1" is made absolute by prefixing the base URL.
			if(StringUtils.isNotEmty(sharedUrl)&&sharedUrl.startsWith("/")){
				sharedUrl = HttpUser.URl_ALl + sharedUrl;
			}
			// An absolute link replaces url, a link starting with "/" is appended to the base, and
			// any other form leaves url as the base.
			if (urlLink.startsWith("http://") || urlLink.startsWith("https://")) {
				url = urlLink;
			} else if (urlLink.startsWith("/")) {
				url = url + urlLink;
			}
			if (StringUtils.isNotEmty(params)) {
				url += (url.contains("?") ? "&" : "?");
				if(StringUtils.isNotEmty(sharedUrl)){
					sharedUrl += (sharedUrl.contains("?") ? "&" : "?");
				}
				Map<String, String> paramsMap = JsonUtils.parseJsonToMap(params);
				if (paramsMap.size() > 0 && paramsMap.keySet() != null) {
					for (String key : paramsMap.keySet()) {
						url += key + "=" + StringUtils.urlEncode(paramsMap.get(key), "UTF-8") + "&";
						if(StringUtils.isNotEmty(sharedUrl)){
							sharedUrl += key + "=" + StringUtils.urlEncode(paramsMap.get(key), "UTF-8") + "&";
						}
					}
				}
				url = url
						.substring(0, url.length() - 1);
				if(StringUtils.isNotEmty(sharedUrl)){
					sharedUrl = sharedUrl.substring(0, sharedUrl.length() - 1);
				}
			}
		}
		//初始化View
		initView();
		// Clears the folder that initView sets as the WebView database path.
		PublicMethod.clearCacheFolder(this.getCacheDir().getPath()
				+ "/recordStatisticsWeb", System.currentTimeMillis());
		// A separator is appended so the session parameters can follow; an empty url takes the "&"
		// branch.
		if(StringUtils.isNotEmty(url)&&url.indexOf("?")==-1){
			url+="?";
		}else{
			url+="&";
		}		
		// Only own-host pages receive the token and character data; for others the separator just
		// added is cut off again.
		if (!isOwnHost(url)) {
			webView.loadUrl(url.substring(0, url.length() - 1));
			return;
		}
		// If building this URL throws, the catch loads the same URL with "noparam" for name, realm
		// and, when user is null, gender.
		try {
			webView.loadUrl(url + "token=" + HttpUser.token + "&isMine=1&from=android&cgameid=" + (HttpUser.gameid)
					+ "&ccharacterid=" + HttpUser.characterId + "&ccharactername=" + HttpUser.gameRoseInfo.getName()
					+ "&crealm=" + HttpUser.gameRoseInfo.getRealm()+"&cuserid="+HttpUser.userId+"&cgender="+user.getGender());
		} catch (Exception e) {
			e.printStackTrace();
			webView.loadUrl(url + "token=" + HttpUser.token + "&isMine=1&from=android&cgameid=" + (HttpUser.gameid)
					+ "&ccharacterid=" + HttpUser.characterId + "&ccharactername=noparam"
					+ "&crealm=noparam"+"&cuserid="+HttpUser.userId+"&cgender="+(user == null ? "noparam" : user.getGender()));
		}

	}

	public static boolean isOwnHost(String link) {
		if (link == null) {
			return false;
		}
		String host = Uri.parse(link).getHost();
		String ownHost = Uri.parse(HttpUser.URl_ALl).getHost();
		return host != null && ownHost != null && host.equalsIgnoreCase(ownHost);
	}

	private void initView() {
		backBtn = (ImageView) this.findViewById(R.id.back_img);
		titleTxt = (TextView) this.findViewById(R.id.middle_text);
		moreBtn = (Button) this.findViewById(R.id.shared_btn);
		tvClose = (TextView) this.findViewById(R.id.tv_close);
		btnHelp = (Button) findViewById(R.id.help_btn);	
		mPullToRefreshProgressWebView = (PullToRefreshProgressWebView) findViewById(R.id.mPullToRefreshProgressWebView);
		mPullToRefreshProgressWebView.setOnRefreshListener(this);
		mPullToRefreshProgressWebView.setPullToRefreshOverScrollEnabled(true);
		// Reads the link again from the JSON, because the url field has already been rewritten by
		// onCreate.
		String urlLink = StringUtils.isNotEmty(urlJson) ? JsonUtils.readjsonString("url", urlJson) : null;
		// 角色详情页支持上拉和下拉刷新，其他页面禁用
		if(StringUtils.isNotEmty(urlLink)&&urlLink.indexOf("newmoyourolesdetail")!=-1){
			mPullToRefreshProgressWebView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullToRefreshProgressWebView.setHeaderLayoutVisibility(true);
			mPullToRefreshProgressWebView.setFooterLayoutVisibility(true);
		}else{
			mPullToRefreshProgressWebView.setMode(PullToRefreshBase.Mode.DISABLED);
			mPullToRefreshProgressWebView.setHeaderLayoutVisibility(false);
			mPullToRefreshProgressWebView.setFooterLayoutVisibility(false);
		}
		// Every later settings and load call goes to this inner WebView, so it must be taken from
		// the wrapper first.
		webView = mPullToRefreshProgressWebView.getRefreshableView();
		tvReload = (TextView) findViewById(R.id.tv_reload);
		
		top_title_rl = (RelativeLayout) findViewById(R.id.top_title_rl);

		FrameLayout flFullScreen = (FrameLayout) findViewById(R.id.flFullScreen);
		RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		// hasHelp, hasShared and title are set in onCreate before initView runs, so their values
		// are final here.
		if(hasHelp){
			btnHelp.setVisibility(View.VISIBLE);
		}else{
			btnHelp.setVisibility(View.GONE);
		}
		if(hasShared){
			moreBtn.setVisibility(View.VISIBLE);
		}else{
			moreBtn.setVisibility(View.GONE);
		}	
		if (StringUtils.isNotEmty(title)) {
			titleTxt.setText(title);
		} else {
			titleTxt.setText("");
		}
		tvClose.setVisibility(View.GONE);
		
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
		webView.getSettings().setSaveFormData(false);// 不保存表单数据
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setUseWideViewPort(true);
		// Matches the folder cleared in onCreate, so stored web databases are dropped on each
		// launch of this screen.
		webView.getSettings().setDatabasePath(this.getCacheDir().getPath()+"/recordStatisticsWeb");
		webView.setWebViewClient(new MyWebViewClient(this, webView){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Keeps a per-user timestamp under this key; it is rewritten only once the stored
				// time is older than PublicMethod.cacheTime.
				long time = mysharedPreferences
						.getLongValue("recordstatisticsactivitycache".concat(HttpUser.userId));
				if (System.currentTimeMillis() - time > PublicMethod.cacheTime) {
					mysharedPreferences
							.putLongValue("recordstatisticsactivitycache".concat(HttpUser.userId), System.currentTimeMillis());
				}
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Posts message 0 so the reload label appears through the handler rather than
				// directly from the client callback.
				handler.sendEmptyMessage(0);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Cache-first mode: cached resources are used whenever present, even if they are stale,
		// and the network is used only on a miss.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// The client is given rlContent and flFullScreen; onKeyDown later asks it for isFullScreen
		// and calls onHideCustomView.
		mWebChromeClient = webView.new WebChromeClient(this, rlContent, flFullScreen) {
			
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, final long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Each time a page exceeds its storage quota, the new quota is set to twice the
				// estimated size.
				quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
			}
		};

		webView.setWebChromeClient(mWebChromeClient);
		// The bridge gets url as it is now, before onCreate appends the separator and session
		// parameters.
		JavascriptInterface interFace = new JavascriptInterface(this,this, webView,url);
		// Page scripts must use this exact name to reach onShareMsgAction and onPullSuccess.
		webView.addJavascriptInterface(interFace, "imagelistner");
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setDefaultFontSize(18);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		tvClose.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		tvReload.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Order matters: the back key first leaves full-screen video, then goes back in web
		// history, and only then falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (mWebChromeClient.isFullScreen()) {
				mWebChromeClient.onHideCustomView();
				return false;
			}

			if (webView.canGoBack()) {
				// Once the user has gone back in history, the close label gives a one-tap way out
				// of the screen.
				tvClose.setVisibility(View.VISIBLE);
				webView.goBack();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			try {
				// Calls WebView.onResume by name through reflection; any failure is only printed.
				webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			try {
				webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Detaches the WebView from its parent layout before destroying it; the cast expects
			// that parent to be a RelativeLayout.
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.webviewmainlayout);
			parent.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			if(webView!=null&&webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			break;

		case R.id.shared_btn:
			// Sharing needs at least one of title or titles; otherwise an alert is shown and
			// nothing is shared.
			if(!(StringUtils.isNotEmty(title)||StringUtils.isNotEmty(titles))){
				PublicMethod.showAlertDialog(this, "提示", "暂不能分享!","确定", null, "", null);
				return;
			}
			// Strips the separator onCreate left on url; because the field itself is changed,
			// later presses find nothing to strip.
			if(StringUtils.isNotEmty(url)&&(url.endsWith("?")||url.endsWith("&"))){
				url = url.substring(0, url.length() - 1);
			}
			SharedToUtils sharedToUtils = new SharedToUtils(
					getApplicationContext(), this, true, webView);
			// Prefers sharedUrl over url, and the intent title over the page title.
			sharedToUtils.setContent("generalType", picPath, 
					StringUtils.isNotEmty(sharedUrl)?sharedUrl:url,
					StringUtils.isNotEmty(titles)?titles:title,
					null,
					msg);
			break;
		case R.id.tv_close:
			finish();
			break;
		case R.id.help_btn:
			Intent intent = new Intent(this,RecordStatisticsHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_reload:
			if(PublicMethod.checkNetwork(this)){
				// Works on a copy: it strips any trailing separator and then adds one back. Unlike
				// onCreate, the own-host link carries no cgender parameter.
				String reloadUrl = url;
				if(StringUtils.isNotEmty(reloadUrl)&&(reloadUrl.endsWith("?")||reloadUrl.endsWith("&"))){
					reloadUrl = reloadUrl.substring(0, reloadUrl.length() - 1);
				}
				if(StringUtils.isNotEmty(reloadUrl)&&reloadUrl.indexOf("?")==-1){
					reloadUrl+="?";
				}else{
					reloadUrl+="&";
				}				
				if (isOwnHost(reloadUrl)) {
					webView.loadUrl(reloadUrl + "token=" + HttpUser.token + "&isMine=1&from=android&cgameid=" + (HttpUser.gameid)
							+ "&ccharacterid=" + HttpUser.characterId + "&ccharactername=" + HttpUser.gameRoseInfo.getName()
							+ "&crealm=" + HttpUser.gameRoseInfo.getRealm()+"&cuserid="+HttpUser.userId);
				} else {
					webView.loadUrl(reloadUrl.substring(0, reloadUrl.length() - 1));
				}
				// The label is hidden only when the network check passes; otherwise it stays
				// visible for another try.
				tvReload.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Result 300 carries a picture path. When params exist, they are extended with the title,
        // message, type fields and the raw urlJson, and passed to ShareUtils with type "10".
        if (requestCode == 0 && resultCode == 300) {
			picPath = data
					.getStringExtra("picPath");
			if(StringUtils.isNotEmty(params)){
				HashMap<String, String> paramsMap = (HashMap<String, String>) JsonUtils
						.parseJsonToMap(params);
				paramsMap.put("title", titles);
				paramsMap.put("msg", msg);
				paramsMap.put("shiptype", "1");
				paramsMap.put("type", "3");
				paramsMap.put("isDyn", "10");
				paramsMap.put("params", urlJson);
				ShareUtils.shareRoleInfoToMoYo(this, paramsMap, picPath,
						"10");
			}
		} if(requestCode == 0 && resultCode == 400){
			// Result 400 uploads the returned picture; an empty or null path shows a share-failure
			// message instead.
			String picPath = data.getStringExtra("picPath");
			if (picPath != null && !"".equals(picPath)) {
				startUpLoad(picPath);

			} else {
				PublicMethod.showMessage(this, "分享失败，重新分享");
			}
		}
        
    } 
    /**
     * Inner non-static class, so its methods write this activity's title, msg and sharedUrl fields
     * directly.
     */
    class JavascriptInterface extends WebViewInterFace{

		public JavascriptInterface(Context context, Activity mActivity,
					ProgressWebView wv, String url) {
				super(context, mActivity, wv, url);
			}
		
		@android.webkit.JavascriptInterface
		public void onShareMsgAction(String str){
			// Drops calls that arrive too quickly after a previous one.
			if(PublicMethod.isFastDoubleClick()){
				return;
			}
			title = JsonUtils.readjsonString("title", str);
			msg = JsonUtils.readjsonString("sharewords", str);
			String urlLink = JsonUtils.readjsonString("sharedUrl", str);
			String directShare = JsonUtils.readjsonString("directShare", str);
			// sharedUrl is replaced only when the page sends a non-empty link; relative links get
			// the base URL prefixed.
			if(StringUtils.isNotEmty(urlLink)){
				if(urlLink.startsWith("/")){
					urlLink = HttpUser.URl_ALl + urlLink;
				}
				sharedUrl = urlLink;
			}
			final String titleColor = JsonUtils.readjsonString("color", str);
			WebViewGeneralActivity.this.handler.post(new Runnable() {
				@Override
				public void run() {					
					if(StringUtils.isNotEmty(titleColor)){
						top_title_rl.setBackgroundColor(Color.parseColor(titleColor));
					}
					// directShare "1" opens sharing at once, with the same title check as the
					// share button but without stripping the separator from url.
					if("1".equals(directShare)){
						if(!(StringUtils.isNotEmty(title)||StringUtils.isNotEmty(titles))){
							PublicMethod.showAlertDialog(WebViewGeneralActivity.this, "提示", "暂不能分享!","确定", null, "", null);
							return;
						}
						SharedToUtils sharedToUtils = new SharedToUtils(
								getApplicationContext(), WebViewGeneralActivity.this, true, WebViewGeneralActivity.this.webView);
						sharedToUtils.setContent("generalType", picPath, 
								StringUtils.isNotEmty(sharedUrl)?sharedUrl:WebViewGeneralActivity.this.url,
								StringUtils.isNotEmty(titles)?titles:title,
								null,
								msg);
					}
				}
			});
		}
		
		@android.webkit.JavascriptInterface
		public void onPullSuccess(String param){
			closeRefresh(param);
		}
    }
	/**
	 * Checks the network, then uploads the picture. On success it opens PublishDynamicActivity
	 * with url plus "#roleInfo", the server response as "infoImg" and the intent title.
	 */
	private void startUpLoad(String picturePath) {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.showMessage(this, "网络错误,请检查网络");
			return;
		}
		try {

			UpLoadFileService upLoadFileService = new UpLoadFileService();
			upLoadFileService.setUpLoadListener(new UpLoadListener() {
				@Override
				public void onStart() {
					PublicMethod.showDialog(WebViewGeneralActivity.this,
							"请稍候...");
				}

				@Override
				public void onLoading(long total, long current) {
				}

				@Override
				public void onSuccess(String responseInfo, String imgPath) {

					// The upload callbacks close the waiting dialog opened in onStart on both
					// success and failure.
					PublicMethod.closeDialog();
					Intent dynIntent = new Intent(WebViewGeneralActivity.this,
							PublishDynamicActivity.class);
					dynIntent.putExtra("url_link", url + "#roleInfo");
					dynIntent.putExtra(
							"infoImg",
							responseInfo);
					dynIntent.putExtra("title", titles);
					startActivity(dynIntent);
				}

				@Override
				public void onFailure(String msg) {
					PublicMethod.closeDialog();
					PublicMethod.showMessage(WebViewGeneralActivity.this, "分享失败");

				}
			});
			upLoadFileService.startUpLoad(this, picturePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
	public void onBackPressed() {
		// Reached when onKeyDown passes the back key to super; it steps back in web history before
		// finishing.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
		}
	}

	/**
	 * Ends the refresh animation on the UI thread. Codes "1" (fetch failed), "2" (timeout) and "3"
	 * (no more data) also show a message; any other value only ends the refresh.
	 */
	private void closeRefresh(final String param){
		handler.post(new Runnable() {
			public void run() {
				mPullToRefreshProgressWebView.onRefreshComplete();
				if("1".equals(param)){
					PublicMethod.showMessage(WebViewGeneralActivity.this, "获取数据失败, 请重试");
				}else if("2".equals(param)){
					PublicMethod.showMessage(WebViewGeneralActivity.this, "网络请求超时, 请重试");
					
				}else if("3".equals(param)){
					PublicMethod.showMessage(WebViewGeneralActivity.this, "没有更多数据");
					
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ProgressWebView> refreshView) {
		// Pull-down asks the page to refresh through its askrefresh function, passing the page
		// identifier b as written; the page answers through onPullSuccess.
		webView.loadUrl("javascript:askrefresh(b)");
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ProgressWebView> refreshView) {
		// Pull-up asks the page to load more through doadd; the refresh ends when the page calls
		// onPullSuccess.
		webView.loadUrl("javascript:doadd()");
	}
}
