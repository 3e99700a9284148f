/*
 * Hosts a web view that shows a game character's record statistics or role details, and shares a
 * screenshot of it. onCreate reads the character and page parameters from the intent and loads the
 * page with extra query parameters. It also stores those parameters in temp, keyed by the decoded
 * URL, so onPageStarted can restore the fields for whichever page the web view is starting,
 * including pages reached by back navigation. Page scripts call JavascriptInterface, which posts
 * new loads to the UI thread through handler. Sharing draws the web view to a bitmap, saves it and
 * opens a share screen, and onActivityResult then hands the picture to ShareUtils or uploads it
 * before opening the publish screen.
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
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.common.BaseHandler;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息，对战记录，对战记录详细信息共用
 */
@SuppressLint("SetJavaScriptEnabled")
public class RecordStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleTxt;
    private Button moreBtn;
    private TextView tvClose,tvReload;
    private Button btnHelp;
    private ProgressWebView webView;
    /**
     * Parameters of the page currently shown. onPageStarted, onRecordItemClick and onRoleItemClick
     * overwrite them, so share titles and reloads use the page loaded last.
     */
    private String url, gameid, characterId, characterName, realm;
    /**
     * Created in onCreate before the web view is set up, because onReceivedError sends message 0
     * to it.
     */
    private MyHandler handler = null;
    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
    /**
     * True on the record-statistics page and false on the role page. It chooses the share title,
     * the isDyn value and whether url is included when sharing.
     */
    private boolean isRecord = true;

    /**
     * The intent extras must be read before initView, because initView uses gameid to show or hide
     * the help button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_statistics_layout);
        handler = new MyHandler(RecordStatisticsActivity.this);
        url = getIntent().getStringExtra("url");
        gameid = getIntent().getStringExtra("gameid");
        characterId = getIntent().getStringExtra(Constants.CHARACTERID);
        characterName = getIntent().getStringExtra(Constants.CHARACTERNAME);
        realm = getIntent().getStringExtra(Constants.GAMEREALM);
        initView();
        // Timestamp that onPageFinished writes, keyed per user so that each account keeps its own
        // cache expiry.
        long time = mysharedPreferences.getLongValue("recordstatisticsactivitycache".concat(HttpUser.userId));

        // 8 * 60 * 60 * 1000 = 28,800,000 ms, so web data cached more than eight hours ago is
        // deleted from disk and from the web view before the page loads.
        if (System.currentTimeMillis() - time > 8 * 60 * 60 * 1000) {
            PublicMethod.clearCacheFolder(getCacheDir().getPath() + "/recordStatisticsWeb", System.currentTimeMillis());
            webView.clearCache(true);
        }
        if (temp == null) {
            temp = new HashMap<>();
        }
        Map<String, String> params = new HashMap<>();
        params.put("characterId", characterId);
        params.put("characterName", characterName);
        params.put("gameid", gameid);
        params.put("realm", realm);
        params.put("url", url);
        // The key is the URL-decoded form of exactly the string loaded on the next line, so
        // onPageStarted finds these parameters when it decodes the URL the web view reports.
        temp.put(StringUtils.urlDecode(url + token(url) + "&isMine=1&from=android", "UTF-8"), params);
        webView.loadUrl(url + token(url) + "&isMine=1&from=android");
    }

    /** 只有本应用服务器的页面才带 token */
    private String token(String link) {
        // For example, an own-host link gets "&token=" plus the user token appended, and any other
        // host gets an empty string, so the base url must already carry a query for the appended
        // parameters to read as one.
        return WebViewGeneralActivity.isOwnHost(link) ? "&token=" + HttpUser.token : "";
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.btn_back);
        titleTxt = (TextView) findViewById(R.id.txt_title);
        moreBtn = (Button) findViewById(R.id.btn_more);
        tvClose = (TextView) findViewById(R.id.tv_close);
        btnHelp = (Button) findViewById(R.id.btn_help);
        webView = (ProgressWebView) findViewById(R.id.web_view);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        // Game id "4" never shows the help button; every other id shows it.
        if ("4".equals(gameid)) {
            btnHelp.setVisibility(View.GONE);
        } else {
            btnHelp.setVisibility(View.VISIBLE);
        }
        titleTxt.setText("战绩统计");
        tvClose.setVisibility(View.GONE);
        // JavaScript, DOM storage and a database are enabled for the page scripts, and the
        // database lives under the folder that onCreate clears after eight hours.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(getCacheDir().getPath() + "/recordStatisticsWeb");
        // Cached resources are used even when they are stale, so freshness relies on the
        // eight-hour clearing in onCreate.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebChromeClient(webView.new WebChromeClient() {
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the estimate; for example, an estimated 5 MB database gets a 10 MB
                // quota.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }
        });
        // Page scripts reach JavascriptInterface under the name imagelistner. Its methods run on a
        // background thread, not the UI thread.
        webView.addJavascriptInterface(new JavascriptInterface(this, this, webView, url), "imagelistner");

        webView.setWebViewClient(new MyWebViewClient(RecordStatisticsActivity.this, webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The timestamp is refreshed only once it is more than eight hours old, so it
                // marks the start of the current cache window rather than the latest visit.
                long time = mysharedPreferences.getLongValue("recordstatisticsactivitycache".concat(HttpUser.userId));
                if (System.currentTimeMillis() - time > 8 * 60 * 60 * 1000) {
                    mysharedPreferences.putLongValue("recordstatisticsactivitycache".concat(HttpUser.userId), System.currentTimeMillis());
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (temp != null) {
                    // Restores the parameters stored when this URL was loaded. On back navigation
                    // this resets the fields to the earlier page's character. A URL with no entry
                    // leaves the fields unchanged.
                    Map<String, String> params = temp.get(StringUtils.urlDecode(url, "UTF-8"));
                    if (params != null && params.size() > 0) {
                        characterId = params.get("characterId");
                        characterName = params.get("characterName");
                        gameid = params.get("gameid");
                        realm = params.get("realm");
                        RecordStatisticsActivity.this.url = params.get("url");
                    }
                }
                // The page type is chosen by a URL prefix built from the current gameid. A URL
                // that matches neither prefix keeps the previous isRecord value, title and
                // help-button state.
                if (url.startsWith(HttpUser.URL_HTML5_START_ROLE + gameid + HttpUser.URL_HTML5_END_RECORD_STATISTICS)) {
                    isRecord = true;
                    if ("4".equals(gameid)) {
                        btnHelp.setVisibility(View.GONE);
                    } else {
                        btnHelp.setVisibility(View.VISIBLE);
                    }
                    titleTxt.setText("战绩统计");
                } else if (url.startsWith(HttpUser.URL_HTML5_START_ROLE + gameid + HttpUser.URL_HTML5_END_ROLE)) {
                    isRecord = false;
                    btnHelp.setVisibility(View.GONE);
                    titleTxt.setText("角色详情");
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Message 0 makes MyHandler show the reload text on the UI thread.
                handler.sendEmptyMessage(0);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Narrow-column layout and an 18-pixel default font apply to every page loaded in this
        // view.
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back walks the web history first and reveals the close text, so the user can
                // leave from any depth in one tap.
                if (webView.canGoBack()) {
                    tvClose.setVisibility(View.VISIBLE);
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.btn_help:
                startActivity(new Intent(RecordStatisticsActivity.this, RecordStatisticsHelpActivity.class));
                break;
            case R.id.btn_more:
                shareTo();
                break;
            case R.id.tv_reload:
                // The page reloads and the reload text hides only when the network check passes;
                // otherwise the text stays visible.
                if (PublicMethod.checkNetwork(this)) {
                    webView.loadUrl(url + token(url) + "&isMine=1&from=android");
                    tvReload.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * BaseHandler passes the activity into handleMessage. Only what == 0 is acted on, and any
     * other message is ignored.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            final RecordStatisticsActivity activity = (RecordStatisticsActivity) mActivity;
            switch (msg.what) {
                case 0:
                    activity.tvReload.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Storage and url are checked before any work starts. An empty url shows a network-error
     * message when offline, and a no-data message otherwise.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void shareTo() {
        if (!PublicMethod.isAvailableSpace(this)) {
            PublicMethod.showMessage(RecordStatisticsActivity.this, "sd卡未绑定");
            return;
        }
        if (!StringUtils.isNotEmty(url)) {
            if (!PublicMethod.checkNetwork(RecordStatisticsActivity.this)) {
                PublicMethod.showMessage(RecordStatisticsActivity.this, "网络异常，请检查网络");
            } else {
                PublicMethod.showMessage(RecordStatisticsActivity.this, "没有数据分享");
            }
            return;
        }
        new AsyncTask<String, Void, String>() {
            // Filled in onPreExecute and read in doInBackground, so the capture and the file write
            // are kept apart.
            Bitmap bitmapFromView = null;

            protected void onPreExecute() {
                PublicMethod.showDialog(RecordStatisticsActivity.this, "请稍候...");
                // Captured in onPreExecute because that runs on the UI thread, where the view can
                // be drawn; only the file write runs in the background.
                bitmapFromView = PublicMethod.getBitmapFromView(webView);
            }

            ;

            @Override
            protected String doInBackground(String... params) {
                return PhotoUtils.savePhotoToSDCard(bitmapFromView, 100);
            }

            ;

            protected void onPostExecute(String path) {
                PublicMethod.closeDialog();
                // 写完之后需要关闭缓存
                webView.setDrawingCacheEnabled(false);
                // The saved path is kept in picPath, because onActivityResult needs it after the
                // share screen returns.
                picPath = path;
                Intent intent = new Intent(RecordStatisticsActivity.this, ShareInfoActivity.class);
                intent.putExtra("shareTag", "roleInfo");
                intent.putExtra("picPath", path);
                intent.putExtra("urlLink", url);
                if (isRecord) {
                    intent.putExtra("title", "分享" + realm + "-" + characterName + "的战绩统计");
                } else {
                    intent.putExtra("title", "分享" + realm + "-" + characterName + "的角色详情");
                }

                // Request code 0 is what onActivityResult matches for both result codes.
                startActivityForResult(intent, 0);
            }

            ;
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Path of the last saved screenshot. It is null until a share has finished saving, and each
     * share replaces it.
     */
    private String picPath;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 300 passes the parameters and the local picture to
        // ShareUtils.shareRoleInfoToMoYo. Result code 400 uploads the picture and then opens the
        // publish screen.
        if (requestCode == 0 && resultCode == 300) {
            HashMap<String, String> params = new HashMap<>();
            // The record branch passes "3" as isDyn and as the last argument and includes url. The
            // role branch passes "2" and leaves url out.
            if (isRecord) {
                params.put("title", "分享" + realm + "-" + characterName + "的战绩统计");
                params.put("gameid", gameid);
                params.put(Constants.CHARACTERIDBIG, characterId);
                params.put("characterName", characterName);
                params.put(Constants.GAMEREALM, realm);
                params.put("url", url);
                params.put("shiptype", "1");
                params.put("type", "3");
                params.put("isDyn", "3");
                ShareUtils.shareRoleInfoToMoYo(RecordStatisticsActivity.this, params, picPath, "3");
            } else {
                params.put("title", "分享" + realm + "-" + characterName + "的角色详情");
                params.put("gameid", gameid);
                params.put(Constants.CHARACTERIDBIG, characterId);
                params.put("characterName", characterName);
                params.put(Constants.GAMEREALM, realm);
                params.put("shiptype", "1");
                params.put("type", "3");
                params.put("isDyn", "2");
                ShareUtils.shareRoleInfoToMoYo(RecordStatisticsActivity.this, params, picPath, "2");
            }
        }
        if (requestCode == 0 && resultCode == 400) {
            // With no saved picture there is nothing to upload, so the user is told to share
            // again.
            if (picPath == null || "".equals(picPath)) {
                PublicMethod.showMessage(RecordStatisticsActivity.this, "分享失败，重新分享");
                return;
            }
            startUpLoad(picPath);
        }
    }

    /**
     * Returns at once when offline. Otherwise onStart opens a progress dialog and both onSuccess
     * and onFailure close it. Any exception thrown while setting up the upload is only printed.
     */
    private void startUpLoad(String picturePath) {
        if (!PublicMethod.checkNetwork(RecordStatisticsActivity.this)) {
            PublicMethod.showMessage(RecordStatisticsActivity.this, "网络错误,请检查网络");
            return;
        }
        try {
            UpLoadFileService upLoadFileService = new UpLoadFileService();
            upLoadFileService.setUpLoadListener(new UpLoadListener() {
                @Override
                public void onStart() {
                    PublicMethod.showDialog(RecordStatisticsActivity.this, "请稍候...");
                }

                @Override
                public void onLoading(long count, long current) {

                }

                @Override
                public void onSuccess(String imgUrl, String imgPath) {
                    PublicMethod.closeDialog();
                    Intent mIntent = new Intent(RecordStatisticsActivity.this, PublishDynamicActivity.class);
                    // The link is the current page url with #roleInfo appended, and the image is
                    // the URL returned by the upload rather than the local path.
                    mIntent.putExtra("url_link", url + "#roleInfo");
                    mIntent.putExtra("infoImg", imgUrl);
                    if (isRecord) {
                        mIntent.putExtra("title", "分享" + realm + "-" + characterName + "的战绩统计");
                    } else {
                        mIntent.putExtra("title", "分享" + realm + "-" + characterName + "的角色详情");
                    }
                    RecordStatisticsActivity.this.startActivity(mIntent);
                }

                @Override
                public void onFailure(String error) {
                    PublicMethod.closeDialog();
                    PublicMethod.showMessage(RecordStatisticsActivity.this, "分享失败");
                }
            });
            upLoadFileService.startUpLoad(RecordStatisticsActivity.this, picturePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Methods that page scripts call. Each one ignores rapid repeat taps through
     * isFastDoubleClick, and those that change the page post their work to handler so that the
     * fields and the web view are changed on the UI thread.
     */
    public class JavascriptInterface extends WebViewInterFace {
        public JavascriptInterface(Context context, Activity activity, ProgressWebView webView, String url) {
            super(context, activity, webView, url);
        }

        @android.webkit.JavascriptInterface
        @Override
        public void onCurrentBattleClick(String gameid, String realm, String characterName) {
            if (!PublicMethod.isFastDoubleClick()) {
                Intent mIntent = new Intent(RecordStatisticsActivity.this, SearchCurrentBattleActivity.class);
                mIntent.putExtra("gameid", gameid);
                mIntent.putExtra(Constants.GAMEREALM, realm);
                mIntent.putExtra(Constants.CHARACTERNAME, characterName);
                startActivity(mIntent);
            }
        }

        @android.webkit.JavascriptInterface
        @Override
        public void onClickUserListener(String userId) {
            if (!PublicMethod.isFastDoubleClick()) {
                // The user's own id opens the personal center; any other id opens that user's
                // detail page.
                if (HttpUser.userId.equals(userId)) {
                    startActivity(new Intent(RecordStatisticsActivity.this, NewPersonalCenterActivity.class));
                } else {
                    Intent it = new Intent(RecordStatisticsActivity.this, NewFriendInfoDetailActivity.class);
                    it.putExtra("userId", userId);
                    it.putExtra("fromPage", "AgainstRecordController");
                    startActivity(it);
                }

            }
        }

        @android.webkit.JavascriptInterface
        @Override
        public void onRecordItemClick(String url1, String characterId1, String characterName1, String realm1, String gameid1) {
            if (!PublicMethod.isFastDoubleClick()) {
                handler.post(new Runnable() {
                    public void run() {
                        // url1 is appended to HttpUser.URl_ALl. As in onCreate, the parameters are
                        // stored under the decoded loaded URL, so onPageStarted can restore them
                        // on this load and on later back navigation.
                        url = HttpUser.URl_ALl + url1;
                        characterId = characterId1;
                        characterName = characterName1;
                        gameid = gameid1;
                        realm = realm1;
                        if (temp == null) {
                            temp = new HashMap<>();
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("characterId", characterId);
                        params.put("characterName", characterName);
                        params.put("gameid", gameid);
                        params.put("realm", realm);
                        params.put("url", url);
                        temp.put(StringUtils.urlDecode(url + "&token=" + HttpUser.token + "&isMine=1&from=android", "UTF-8"), params);
                        webView.loadUrl(url + "&token=" + HttpUser.token + "&isMine=1&from=android");
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        @Override
        public void onRoleItemClick(String characterId1, String characterName1, String realm1, String gameid1) {
            if (!PublicMethod.isFastDoubleClick()) {
                handler.post(new Runnable() {
                    public void run() {
                        characterId = characterId1;
                        characterName = characterName1;
                        realm = realm1;
                        gameid = gameid1;
                        // Name and realm are URL-encoded into the role page URL. The temp key is
                        // decoded, so it matches the decoded URL that onPageStarted looks up.
                        url = HttpUser.URL_HTML5_START_ROLE + gameid1 + HttpUser.URL_HTML5_END_ROLE + "characterid=" +
                                characterId1 + "&characterName=" + StringUtils.urlEncode(characterName1, "UTF-8") + "&realm=" + StringUtils.urlEncode(realm1, "UTF-8") + "&gameid=" + gameid;
                        if (temp == null) {
                            temp = new HashMap<>();
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("characterId", characterId);
                        params.put("characterName", characterName);
                        params.put("gameid", gameid);
                        params.put("realm", realm);
                        params.put("url", url);
                        temp.put(StringUtils.urlDecode(url + "&token=" + HttpUser.token + "&isMine=1&from=android", "UTF-8"), params);
                        webView.loadUrl(url + "&token=" + HttpUser.token + "&isMine=1&from=android");
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        @Override
        public void onLableItemClick(String urlJson) {
            if (!PublicMethod.isFastDoubleClick()) {
                Intent intent = new Intent();
                intent.setClass(RecordStatisticsActivity.this, WebViewGeneralActivity.class);
                // The title uses the current realm and characterName, and the JSON string is
                // passed on unparsed.
                intent.putExtra("title", "分享" + realm + "-" + characterName + "的战绩统计");
                intent.putExtra("urlJson", urlJson);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same behavior as the back button: web history first, then the activity closes.
        if (webView.canGoBack()) {
            tvClose.setVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Maps each URL-decoded loaded URL to the character parameters of that load. Entries are only
     * added, never removed, so any page visited in this activity can be restored.
     */
    private Map<String, Map<String, String>> temp = new HashMap<>();
}
