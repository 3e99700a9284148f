/*
 * Shows a character's detail or record-statistics page in a pull-to-refresh web view and connects
 * the page's JavaScript to native navigation, sharing and role binding. onCreate reads the
 * character fields from the intent and records them in temp under the decoded load URL. It then
 * builds the views and web settings in initView and starts GetRoleDetailVersionTask, whose
 * onPostExecute chooses a cache mode and performs the first page load. As each page starts, the
 * web view client restores the character fields from temp and switches the title and help button
 * by URL prefix. JavaScript callbacks that open another role or record add a temp entry before
 * loading, so the shared fields used by sharing, binding and reload follow the page shown.
 */
package com.torrenor.activity.finder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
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
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.InviteFriendsBindRoleActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.activity.personalCenter.RoleDetailInfoActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshProgressWebView;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.RankingData;
import com.torrenor.utils.SharedToUtils;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class RoleDetailWebViewActivity extends BaseActivity implements  View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ProgressWebView>
{
	/**
	 * Refreshable view taken from mPullToRefreshProgressWebView in initView; all page loads and
	 * JavaScript calls go through it.
	 */
	private ProgressWebView webView;
	private TextView titleTxt;
	/**
	 * Page address without the query suffix; every load appends
	 * "&token=...&isMine=1&from=android". It is replaced by the item-click callbacks and restored
	 * from temp in onPageStarted.
	 */
	private String url;
	private ImageView backBtn;
	private Button btnHelp;  // 帮助：战绩统计页显示，角色详情页隐藏
	private Button moreBtn;
	private Button bind_btn;
	private TextView tvClose;
	private String characterId;
	private String characterName;
	private String gameid;
	private String realm;
	/**
	 * Picture path handed back in onActivityResult; it stays null until then and is passed to the
	 * share helpers as it is.
	 */
	private String picPath;
	/**
	 * Share title built from realm and characterName, with a record-statistics or character-detail
	 * wording chosen by isRecord.
	 */
	private String titles;
	/**
	 * Created in onCreate before anything posts to it; it carries bridge callbacks onto the main
	 * thread and the what-0 load-error message.
	 */
	private MyHandler handler = null;
	private boolean isRecord;  // true：战绩统计；   false：角色详情
	/**
	 * Only non-null when the launching intent carried a "rankingData" extra; then the bind button
	 * is shown and the share button hidden.
	 */
	private RankingData rankingData;
	/**
	 * Maps the decoded full load URL, suffix included, to the character fields it was opened with.
	 * Entries are added in onCreate and by the two item-click callbacks and read in onPageStarted;
	 * a repeated URL overwrites its earlier entry.
	 */
	private Map<String, Map<String, String>> temp;
	private PullToRefreshProgressWebView mPullToRefreshProgressWebView;
	/**
	 * Shown by MyHandler after a load error; tapping it reloads the current url.
	 */
	private TextView tvReload;
	/**
	 * Holds the per-game version string and the needs-update flag, both keyed by a fixed prefix
	 * plus HttpUser.gameid.
	 */
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_role_webview_lay);
		handler =new MyHandler(this);
		// Starts in character-detail mode; onPageStarted sets it when a record-statistics URL
		// begins loading.
		isRecord = false;
		url = getIntent().getStringExtra("url");
		characterId = getIntent().getStringExtra(Constants.CHARACTERID);
		characterName = getIntent().getStringExtra(Constants.CHARACTERNAME);
		realm = getIntent().getStringExtra(Constants.GAMEREALM);
		gameid = getIntent().getStringExtra("gameid");
		rankingData = (RankingData) getIntent().getSerializableExtra("rankingData");
		
		if (temp==null) {
			temp = new HashMap<String, Map<String,String>>();
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("characterId", characterId);
		params.put("characterName", characterName);
		params.put("gameid", gameid);
        params.put("realm", realm);
		params.put("url", url);
		// The key is the decoded form of exactly the URL loaded later, because onPageStarted
		// decodes the URL it receives before the lookup. A name sent as percent escapes and the
		// same name in plain text therefore give one key.
		temp.put(StringUtils.urlDecode(url+"&token="+HttpUser.token+"&isMine=1&from=android", "UTF-8"), params);
		
		// Must run before the version task, whose onPostExecute uses webView and performs the
		// load.
		initView();
		
		// 解决：html5页面缓存问题———— 获取roleDetail版本号
		new GetRoleDetailVersionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.titlebar_back_btn);
		titleTxt = (TextView) findViewById(R.id.game_title);
		moreBtn = (Button) findViewById(R.id.titlebar_share_btn);
		bind_btn = (Button)findViewById(R.id.btn_bind);
		// A ranking entry means the role can be bound, so the bind button takes the share button's
		// place.
		if (rankingData != null){
			bind_btn.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
		}
		tvClose = (TextView)findViewById(R.id.tv_close);
		btnHelp = (Button) findViewById(R.id.btn_help);
		mPullToRefreshProgressWebView = (PullToRefreshProgressWebView) findViewById(R.id.ptrpwv);
		mPullToRefreshProgressWebView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshProgressWebView.setOnRefreshListener(this);
		mPullToRefreshProgressWebView.setPullToRefreshOverScrollEnabled(true);
		webView = mPullToRefreshProgressWebView.getRefreshableView();
		tvReload=(TextView) findViewById(R.id.tv_reload);
		// The final help visibility for each page is decided later, in onPageStarted.
		if("4".equals(gameid)){
			btnHelp.setVisibility(View.GONE);
		}else{
			btnHelp.setVisibility(View.VISIBLE);
		}
		titleTxt.setText("角色详情");
		tvClose.setVisibility(View.GONE);
		btnHelp.setVisibility(View.GONE);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setUseWideViewPort(true);
		
		// 解决缓存问题
		try {
			// The flag is set by GetRoleDetailVersionTask when the server version changed. True
			// bypasses the cache, false prefers cached pages, and any failure reading it falls
			// back to no cache.
			if (mysharedPreferences.getBooleanValue("roledetailneedupdatekey"+ HttpUser.gameid)) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}else {
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		} catch (Exception e) {
			e.printStackTrace();
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		@SuppressLint("NewApi") ProgressWebView.WebChromeClient chromeClient = webView.new WebChromeClient() {
			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long quota,
					long estimatedDatabaseSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the estimated size, e.g. an estimate of 5 MB gives a 10 MB quota,
				// leaving room before the next quota request.
				quotaUpdater.updateQuota(estimatedDatabaseSize * 2);

			};
		};

		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new MyWebViewClient(RoleDetailWebViewActivity.this, webView) {
			@Override
			public void onPageFinished(WebView view,String url) {
				// 解决缓存问题
				mysharedPreferences.putBooleanValue("roledetailneedupdatekey"+ HttpUser.gameid, false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			    // Restores the fields of the page being started, back navigation included, so
			    // sharing, ranking and reload refer to the character on screen. Unknown URLs leave
			    // the fields unchanged.
			    if (temp!=null) {
                    Map<String,String> params = temp.get(StringUtils.urlDecode(url, "UTF-8"));
                    if (params!=null&&params.size()>0) {
                        characterId = params.get("characterId");
                        characterName = params.get("characterName");
                        gameid = params.get("gameid");
                        realm = params.get("realm");
                        RoleDetailWebViewActivity.this.url = params.get("url");
                    }
                }
                // The prefix, built with the current gameid, picks the mode: the record-statistics
                // prefix sets isRecord and its title, the role prefix clears them, and any other
                // URL keeps the previous state.
                if (url.startsWith(HttpUser.URL_HTML5_START_ROLE+gameid+HttpUser.URL_HTML5_END_RECORD_STATISTICS)) {
                    isRecord = true;
					if("4".equals(gameid)){
						btnHelp.setVisibility(View.GONE);
					}else{
						btnHelp.setVisibility(View.VISIBLE);
					}
                    btnHelp.setVisibility(View.VISIBLE);
                    titleTxt.setText("战绩统计");
                }else if(url.startsWith(HttpUser.URL_HTML5_START_ROLE+gameid+HttpUser.URL_HTML5_END_ROLE)){
                    isRecord = false;
                    btnHelp.setVisibility(View.GONE);
                    titleTxt.setText("角色详情");
                }

				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Message 0 makes MyHandler show tvReload on the main thread.
				handler.sendEmptyMessage(0);
			    super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// The page reaches this bridge as "imagelistner". isRecord is still false here, so the
		// bridge gets the detail title and the initial url.
		JavascriptInterface webViewInterFace = new JavascriptInterface(this,RoleDetailWebViewActivity.this, webView, url);
        if (isRecord){
            titles = "分享"+realm+"-"+characterName+"的战绩统计";
        }else{
            titles = "分享"+realm+"-"+characterName+"的角色详情";
        }
        webViewInterFace.setContent("roleInfo", picPath,url,titles, null, null, null);
		webView.addJavascriptInterface(webViewInterFace, "imagelistner");

		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Default font size 18 applies together with the narrow-column layout set just above.
		webView.getSettings().setDefaultFontSize(18);

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		bind_btn.setOnClickListener(this);
		tvClose.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		tvReload.setOnClickListener(this);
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
	 * 显示绑定对话框
	 */
	private void showBindDialog(){
		// The menu has one entry; choosing it (position 0) binds the ranking's character to gameid
		// through AddGameRoleAsync.
		List<String> items_grzx = new ArrayList<String>();
		items_grzx.add(0, "立即绑定");

		WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, items_grzx));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					new AddGameRoleAsync().myExecute(gameid,rankingData.getCharacterid());
					break;
				case 1:
					Intent intent = new Intent(RoleDetailWebViewActivity.this,InviteFriendsBindRoleActivity.class);
					intent.putExtra("gameid", gameid);
					intent.putExtra("rankingData", rankingData);
					intent.putExtra("characterid",rankingData.getCharacterid());
					intent.putExtra(Constants.INTENT_IS_REPORT,false);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 绑定游戏角色
	 */
	class AddGameRoleAsync extends BaseAsyncTask<String, Void, String> {
		/**
		 * Passes the binding request code and this activity's class name to BaseAsyncTask.
		 */
		public AddGameRoleAsync() {
			super(Constants.REQUEST_GAME_ROSE_BINDING_CODE,
					RoleDetailWebViewActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(RoleDetailWebViewActivity.this, "请稍后...",
					AddGameRoleAsync.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is gameid and params[1] is the character id, in the order showBindDialog
			// passes them.
			return HttpService.getBindingGameRole(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty reply counts as failure. Code "100001" goes to token handling, any
			// other code but "0" shows the server's entity text, "0" reports success, and parse
			// errors are only printed.
			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);

					if ("100001".equals(errorcode)) {
						PublicMethod.getTokenMessage(RoleDetailWebViewActivity.this);
					} else if (!"0".equals(errorcode)){
						PublicMethod.showMessage(RoleDetailWebViewActivity.this, entity);
					}else{
						PublicMethod.showMessage(RoleDetailWebViewActivity.this, "绑定成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				PublicMethod.showMessage(RoleDetailWebViewActivity.this, "绑定角色失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_back_btn:
				// With history left, it goes back and shows the close text so the user can leave
				// in one tap; otherwise the activity finishes.
				if (webView.canGoBack()) {
					tvClose.setVisibility(View.VISIBLE);
					webView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.titlebar_share_btn:
				// Game "1" gets a menu of share and ranking; other games share at once. The title
				// is rebuilt because the character fields may have changed since initView.
				if(("1").equals(gameid)){
					showReportDialog();
				}else{
					if (isRecord){
						titles = "分享"+realm+"-"+characterName+"的战绩统计";
					}else{
						titles = "分享"+realm+"-"+characterName+"的角色详情";
					}
					SharedToUtils utils = new SharedToUtils(getApplicationContext(), RoleDetailWebViewActivity.this,true,webView);
					utils.setContent("roleInfo", picPath,url,titles, null, null);
				}
				break;
			case R.id.tv_close:
				finish();
				break;
			case R.id.btn_bind:
				// The dialog needs rankingData for the character id, so the click does nothing
				// without it.
				if (rankingData != null){
					showBindDialog();
				}
				break;
			case R.id.tv_reload:
				// 网络检查
				if (PublicMethod.checkNetwork(this)) {

					// Reloads the current url with the same suffix; the reload text is hidden only
					// when the network check passes.
					webView.loadUrl(url+ "&token="+HttpUser.token+"&isMine=1&from=android");
					tvReload.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_help:
				// Opens HagActivity on the record-statistics help URL with the title "帮助".
				Intent  intent = new Intent(RoleDetailWebViewActivity.this, HagActivity.class);
				intent.putExtra("url", HttpUser.URL_RECORD_STATISTICS_HELP);
				intent.putExtra("isMonv", false);
				intent.putExtra("title", "帮助");
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Offers two entries: position 0 shares with a freshly built title, position 1 opens
	 * RoleDetailInfoActivity with gameid, characterId, url and HttpUser.userId as "type".
	 */
	private void showReportDialog(){
		// 弹出窗口
		List<String> items = new ArrayList<String>();
		items.add(0, "分享");
		items.add(1, "查看角色排名");

		WXParentDialog dialog = new WXParentDialog(RoleDetailWebViewActivity.this, PublicMethod.dip2px(RoleDetailWebViewActivity.this, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(RoleDetailWebViewActivity.this, items));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					if (isRecord){
						titles = "分享"+realm+"-"+characterName+"的战绩统计";
					}else{
						titles = "分享"+realm+"-"+characterName+"的角色详情";
					}
					SharedToUtils utils = new SharedToUtils(getApplicationContext(), RoleDetailWebViewActivity.this,true,webView);
					utils.setContent("roleInfo", picPath,url,titles, null, null);
					break;
				case 1:
					Intent intent = new Intent();
					intent.setClass(RoleDetailWebViewActivity.this, RoleDetailInfoActivity.class);
					intent.putExtra("gameid", gameid);
					intent.putExtra(Constants.CHARACTERID, characterId);
					intent.putExtra("roleUrl", url);
					intent.putExtra("type", HttpUser.userId);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 300 on request 0 shares the returned picture and character fields through
		// ShareUtils. Record mode adds the url and uses kind "3"; detail mode omits the url and
		// uses "2".
		if (requestCode == 0 && resultCode == 300) {
			picPath = data.getStringExtra("picPath");
    		HashMap<String, String> params = new HashMap<String, String>();
            if (isRecord) {
                params.put("title", titles);
                params.put("gameid", gameid);
                params.put(Constants.CHARACTERIDBIG, characterId);
                params.put("characterName", characterName);
                params.put(Constants.GAMEREALM, realm);
                params.put("url", url);
                params.put("shiptype", "1");
                params.put("type", "3");
                params.put("isDyn", "3");
                ShareUtils.shareRoleInfoToMoYo(this,params,picPath,"3");
            }else {
                params.put("title", titles);
                params.put("gameid", gameid);
                params.put(Constants.CHARACTERIDBIG, characterId);
                params.put("characterName", characterName);
                params.put(Constants.GAMEREALM, realm);
                params.put("shiptype", "1");
                params.put("type", "3");
                params.put("isDyn", "2");
                ShareUtils.shareRoleInfoToMoYo(this,params,picPath,"2");
            }
		}
		// 分享到魔域动态
		if (requestCode == 0 && resultCode == 400) {
			// Result 400 uploads the picture first and publishes once the upload succeeds; an
			// empty path asks the user to share again.
			picPath = data.getStringExtra("picPath");
			if (picPath != null && !"".equals(picPath)) {
				startUpLoad(picPath);
			} else {
				PublicMethod.showMessage(this, "分享失败，重新分享");
			}
		}
	}
	
	/**
	 * 上传图片
	 * 
	 * @param picturePath
	 */
	private void startUpLoad(final String picturePath) {
		// Without a network the upload is not attempted. The listener shows a progress dialog on
		// start, and on success opens PublishDynamicActivity with url plus "#roleInfo", the upload
		// response as the image and a title by mode.
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.showMessage(this, "网络错误,请检查网络");
			return;
		} else {
			try {
				UpLoadFileService upLoadFileService = new UpLoadFileService();
				upLoadFileService.setUpLoadListener(new UpLoadListener() {

					@Override
					public void onStart() {
						PublicMethod.showDialog(RoleDetailWebViewActivity.this,
								"请稍候...");
					}

					@Override
					public void onLoading(long total, long current) {

					}

					@Override
					public void onSuccess(String responseInfo,
							String picuturePath) {
						PublicMethod.closeDialog();
						Intent intent = new Intent(RoleDetailWebViewActivity.this, PublishDynamicActivity.class);
						intent.putExtra("url_link", url+"#roleInfo");
						intent.putExtra("infoImg", responseInfo);
                        if (isRecord){
                            intent.putExtra("title", "分享"+realm+"-"+characterName+"的战绩统计");
                        }else{
                            intent.putExtra("title", "分享"+realm+"-"+characterName+"的角色详情");
                        }
						startActivity(intent);
					}

					@Override
					public void onFailure(String errorInfo) {
						PublicMethod.closeDialog();
						PublicMethod.showMessage(
								RoleDetailWebViewActivity.this, "分享失败");
					}
				});
				upLoadFileService.startUpLoad(this, picturePath);
			} catch (Exception e) {
				// Errors while creating or starting the upload are only printed; no message
				// reaches the user.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the title-bar back button: step back in the web history first, finish only
		// when none is left.
		if (webView.canGoBack()) {
			tvClose.setVisibility(View.VISIBLE);
			webView.goBack();
		} else {
			finish();
		}
	}

	public class JavascriptInterface extends WebViewInterFace {
		/**
		 * Calls from the page arrive on a WebView background thread, so the methods that touch the
		 * web view post their work to handler.
		 */
		public JavascriptInterface(Context context,Activity activity,ProgressWebView webView,String loadUrl) {
			super(context, activity,webView,loadUrl);
		}

		@android.webkit.JavascriptInterface
		public void onPullSuccess(String param) {
			// The page reports the result of a pull refresh or load-more here; closeRefresh maps
			// the code to a message.
			closeRefresh(param);
		}

		@android.webkit.JavascriptInterface
		@Override
		public void onCurrentBattleClick(String gameid, String realm,String characterName) {
			// isFastDoubleClick drops repeated taps so one tap opens one screen.
			if (!PublicMethod.isFastDoubleClick()){
				Intent intent = new Intent(RoleDetailWebViewActivity.this,SearchCurrentBattleActivity.class);
				intent.putExtra("gameid", gameid);
				intent.putExtra(Constants.GAMEREALM, realm);
				intent.putExtra(Constants.CHARACTERNAME,characterName);
				startActivity(intent);
			}
		}

		@android.webkit.JavascriptInterface
		@Override
		public void onClickUserListener(String userId) {
			if (!PublicMethod.isFastDoubleClick()) {
				// The signed-in user's own id opens the personal center; any other id opens that
				// friend's detail page.
				if (HttpUser.userId.equals(userId)){
					Intent intent = new Intent(RoleDetailWebViewActivity.this,NewPersonalCenterActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(RoleDetailWebViewActivity.this,NewFriendInfoDetailActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("fromPage","H5CharacterDetailsViewController");
					startActivity(intent);
				}
			}
		}

		@android.webkit.JavascriptInterface
		@Override
		public void onRecordItemClick(String url, String characterId,
				String characterName, String realm, String gameid) {
			if (!PublicMethod.isFastDoubleClick()) {
				handler.post(new Runnable() {
					public void run() {
						// The page supplies a relative address, so HttpUser.URl_ALl is prefixed
						// before it becomes the new url.
						RoleDetailWebViewActivity.this.url = HttpUser.URl_ALl+url;
						RoleDetailWebViewActivity.this.characterId = characterId;
						RoleDetailWebViewActivity.this.characterName = characterName;
						RoleDetailWebViewActivity.this.gameid = gameid;
						RoleDetailWebViewActivity.this.realm = realm;
				
						if (temp==null) {
							temp = new HashMap<String, Map<String,String>>();
						}
						Map<String,String> params = new HashMap<String,String>();
						params.put("characterId", characterId);
						params.put("characterName", characterName);
						params.put("gameid", gameid);
						params.put("realm", realm);
						params.put("url", RoleDetailWebViewActivity.this.url);
						// Registered before loadUrl so that onPageStarted finds the fields for
						// this URL, both now and when the user comes back to it.
						temp.put(StringUtils.urlDecode(RoleDetailWebViewActivity.this.url+"&token="+HttpUser.token+"&isMine=1&from=android", "UTF-8"), params);
				
						RoleDetailWebViewActivity.this.webView.loadUrl(RoleDetailWebViewActivity.this.url+"&token="+HttpUser.token+"&isMine=1&from=android");
					}
				});
			}
		}
		
		@android.webkit.JavascriptInterface
		@Override
		public void onRoleItemClick(String characterId,String characterName, String realm, String gameid) {
			if (!PublicMethod.isFastDoubleClick()) {
				handler.post(new Runnable() {
					public void run() {
						RoleDetailWebViewActivity.this.characterId = characterId;
						RoleDetailWebViewActivity.this.characterName = characterName;
						RoleDetailWebViewActivity.this.realm = realm;
						RoleDetailWebViewActivity.this.gameid = gameid;
						// Builds a role-detail URL from the game's prefix and end plus a query;
						// name and realm are URL-encoded, and decoding the temp key later keeps
						// the lookup consistent.
						RoleDetailWebViewActivity.this.url = HttpUser.URL_HTML5_START_ROLE+gameid+HttpUser.URL_HTML5_END_ROLE
								+"characterid="+characterId+"&characterName="+StringUtils.urlEncode(characterName,"UTF-8") +
								"&realm="+StringUtils.urlEncode(realm,"UTF-8")+"&gameid="+gameid;
			
						if (temp==null) {
							temp = new HashMap<String, Map<String,String>>();
						}
						Map<String,String> params = new HashMap<String,String>();
						params.put("characterId", characterId);
						params.put("characterName", characterName);
						params.put("gameid", gameid);
						params.put("realm", realm);
						params.put("url", RoleDetailWebViewActivity.this.url);
						temp.put(StringUtils.urlDecode(RoleDetailWebViewActivity.this.url+"&token="+HttpUser.token+"&isMine=1&from=android", "UTF-8"), params);
				
						RoleDetailWebViewActivity.this.webView.loadUrl(RoleDetailWebViewActivity.this.url+"&token="+HttpUser.token+"&isMine=1&from=android");
					}
				});
			}
		}
		
		@android.webkit.JavascriptInterface
		@Override
		public void onLableItemClick(String json) {
			if (!PublicMethod.isFastDoubleClick()) {
				Intent intent = new Intent();
				intent.setClass(RoleDetailWebViewActivity.this, WebViewGeneralActivity.class);
				// The title uses the activity's current realm and characterName, not values from
				// the page.
				intent.putExtra("title", "分享"+realm+"-"+characterName+"的角色详情");
				intent.putExtra("urlJson", json);
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs on the main thread. Codes "1", "2" and "3" each show a message; any other value only
	 * ends the refresh animation.
	 */
	private void closeRefresh(final String param) {
		handler.post(new Runnable() {
			public void run() {
				mPullToRefreshProgressWebView.onRefreshComplete();
				if ("1".equals(param)) {
					PublicMethod.showMessage(RoleDetailWebViewActivity.this, "获取数据失败, 请重试");
					
				} else if ("2".equals(param)) {
					PublicMethod.showMessage(RoleDetailWebViewActivity.this, "网络请求超时, 请重试");
					
				} else if ("3".equals(param)) {
					PublicMethod.showMessage(RoleDetailWebViewActivity.this, "没有更多数据");
					
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ProgressWebView> refreshView) {
		// Pull down asks the page to refresh itself; the page answers through onPullSuccess, which
		// ends the animation.
		webView.loadUrl("javascript:askrefresh(b)");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ProgressWebView> refreshView) {
		// Pull up asks the page to load more; the reply also comes back through onPullSuccess.
		webView.loadUrl("javascript:doadd()");
	}

	/**
	 * Only message 0 is handled; it shows the reload text after a load error.
	 */
	static class MyHandler extends BaseHandler{

		public MyHandler(Activity mWeakReferenceActivity) {
			super(mWeakReferenceActivity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			RoleDetailWebViewActivity mainActivity = (RoleDetailWebViewActivity) mActivity;
			switch (msg.what) {
				case 0:
					mainActivity.tvReload.setVisibility(View.VISIBLE);
					break;
			}
		}
		
	}


	/**
	 * Checks the role-detail page version before the first load so a changed page is fetched past
	 * the cache.
	 */
	class GetRoleDetailVersionTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(RoleDetailWebViewActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Reduces the reply to "0" for success, "1" for an expired token, or a message text
			// for network and parse failures.
			String result = HttpService.getRoleDetailVersion(HttpUser.gameid);
			if (!StringUtils.isNotEmty(result)) {
				result = "网络异常,请检查网络";
			} else {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					result = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						result = "1";
					} else if ("0".equals(errorcode)) {
						String characterProfile = JsonUtils.readjsonString("characterProfile", result);
						String versionOld = mysharedPreferences.getStringValue("roledetailversionkey"+ HttpUser.gameid);

						// Only a non-empty version that differs from the stored one updates the
						// store and sets the flag, e.g. a stored "v1" and a served "v2" set it,
						// while two "v2" values leave it.
						if (StringUtils.isNotEmty(characterProfile) && !characterProfile.equals(versionOld)) {
							// 版本号变化了, 标记下次加载不使用缓存
							mysharedPreferences.putStringValue("roledetailversionkey".concat(HttpUser.gameid), characterProfile);
							mysharedPreferences.putBooleanValue("roledetailneedupdatekey"+ HttpUser.gameid, true);
						}
						result = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = "数据解析错误";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The cache mode is chosen again with the newest flag; the load below runs in every
			// case, errors included.
			if ("0".equals(result)) {
				// 解决缓存问题
				if (mysharedPreferences.getBooleanValue("roledetailneedupdatekey"+HttpUser.gameid)) {
					webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE);
				}else {
					webView.getSettings().setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(RoleDetailWebViewActivity.this);

			} else {
				PublicMethod.showMessage(RoleDetailWebViewActivity.this, result);
			}
			webView.loadUrl(url+ "&token="+HttpUser.token + "&isMine=1&from=android");
		}


	}
}
