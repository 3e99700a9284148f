/*
 * Shows one channel article, either as a video card (cover image, title, summary and a play
 * button) or as a web page in a ProgressWebView with a disk cache. onCreate reads the article id,
 * counters and flags from the launching Intent and builds the views in initView. It may then clear
 * the web cache when a per-user timestamp is older than PublicMethod.cacheTime, and starts
 * GetInformationDetailTask. That task does its network work off the main thread and reports back
 * only through MyHandler messages: 0 shows text, 1 handles an expired token, 2 stores the fetched
 * detail and loads its page, and 3 shows the reload control. The like, share, reload and report
 * paths, the JavaScript bridge and the registered listeners then act on the stored detail and on
 * the like and comment counters.
 */
package com.torrenor.activity.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.activity.personalCenter.ReportActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.component.view.ScrollBottomScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ChannelService;
import com.torrenor.data.service.ConfuciusContentService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.ChannelInfoUpdateListener;
import com.torrenor.listener.ConfuciusContentListener;
import com.torrenor.model.ChannelVoteOption;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.InformationDetailWebBean;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

/**
 * JavaScript is switched on for the article WebView in initView, hence the class-level
 * suppression; the channel and content listener interfaces are registered with their services in
 * onCreate and removed in onDestroy.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ChannelInformationDetailActivity extends BaseActivity implements
        View.OnClickListener, ProgressWebView.getscrollstate, ScrollBottomScrollView.ScrollBottomListener,
        ChannelInfoUpdateListener, ConfuciusContentListener {

    /**
     * Carries results of background work to the main thread; it is created in onCreate before the
     * first task starts, so tasks and bridge calls can post to it.
     */
    private MyHandler handler;

    private TextView titleTxt;// 顶部标题

    private ImageView backBtn;// 顶部返回按钮

    private ProgressWebView webView;

    /**
     * Used by the JavaScript bridge's onAttentionClick to store the new subscription and state of
     * a channel.
     */
    private DbHelper dbHelper = DbHelper.getInstance();

    /**
     * Key for the detail request; when it is empty no request is made at all.
     */
    private String infoId;

    /**
     * Sent to the like request and to the comment list as its contentId; it is a separate value
     * from infoId.
     */
    private String channelId;

    private ImageView ivZan;// 赞

    private TextView tvInfoTitle, tvInfoMsg;

    // 三个不同类型的按钮布局 1:赞，评 2：分享朋友圈和莫友的按钮
    private LinearLayout publish_channel;

    private TextView tvZan, tvComment;// 点赞的数量 评论的数量 布局

    private RelativeLayout bt_zan, commentBtn;// 点赞的按钮，评论的按钮

    /**
     * "1" means the user already liked the article; it chooses the praise icon and the initial
     * mZanFlag.
     */
    private String isZan;// 点赞的标志

    /**
     * Counters kept as strings from the Intent; they are parsed with Integer.parseInt whenever a
     * count is shown as changed, so they must hold digits by then.
     */
    private String zanCount, commentCount;// 公共标志

    private String ownerId;

    /**
     * Index of the article in the calling list, kept as a string; parsed to an int for the like
     * task and the comment list so they can update that list entry.
     */
    private String position;

    /**
     * Set once a like succeeds or the article arrives already liked; while true, the like button
     * starts no new ZanAsyncTask.
     */
    private boolean mZanFlag = false;// 防止用户重复点击文中的赞图片

    /**
     * When true, leaving the page by the back button or the back key also starts
     * NewsChannelListActivity before finishing.
     */
    private boolean isFromFinder;// 用来判断当前页面是否是从finder进入，如果是就判断 返回按钮是否返回到资讯列表

    /**
     * Turns on the praise/comment bar, the alternate share icon, the content listener and the web
     * scroll listener.
     */
    private boolean isfromIG;// 是否从聊天列表进入

    private RelativeLayout parentLayout;

    private Button moreBtn;

    private ChannelService channelService = ChannelService.getInstance();

    /**
     * Stays null until handler message 2 arrives, so every path that reads it (share, result
     * handling, reload, channel updates) checks for null first.
     */
    private InformationDetailWebBean info;

    /**
     * Video-mode values taken from the Intent; isVideo "1" selects the video card instead of the
     * web page.
     */
    private String videoUrl, isVideo, imgUrl, infoTitle, infoSummary;

    private ImageView ivVideoImg;

    private ImageButton ivDisplay;

    /**
     * Only set in web mode; onBackPressed uses it to leave full-screen video before any
     * navigation.
     */
    private ProgressWebView.WebChromeClient mWebChromeClient;

    private TextView tvReload;

    /**
     * Holds the video card; its scroll and bottom callbacks toggle the praise/comment bar.
     */
    private ScrollBottomScrollView sView;// 文章显示视频 时 的layout

    private MysharedPreferences mysharedPreferences = MysharedPreferences
            .getInstance();

    private ConfuciusContentService confuciusContentService = ConfuciusContentService
            .getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_new);
        // Every Intent value below may be absent; string extras then come back null and the
        // boolean extras fall back to false.
        infoId = getIntent().getStringExtra("infoId");// 资讯详情Id
        isFromFinder = getIntent().getBooleanExtra("isFromFinder", false);

        videoUrl = getIntent().getStringExtra("url"); // 视频url
        channelId = getIntent().getStringExtra("channelId");
        isfromIG = getIntent().getBooleanExtra("fromIG", false);
        isZan = getIntent().getStringExtra("isZan");// 是否点过赞
        zanCount = getIntent().getStringExtra("zanCount");// 点赞次数
        commentCount = getIntent().getStringExtra("commentCount");// 评论次数
        ownerId = getIntent().getStringExtra("ownerId");// 文章发布者
        position = getIntent().getStringExtra("position");// 列表位置
        isVideo = getIntent().getStringExtra("isVideo");// 是否是视频

        imgUrl = getIntent().getStringExtra("imgUrl");// 图片url

        infoTitle = getIntent().getStringExtra("infoTitle");// 文章标题

        infoSummary = getIntent().getStringExtra("infoSummary");// 自媒体平台点击item传过来的infoSummary

        // Created before the listener registration and the first task so that any message posted
        // later has a target.
        handler = new MyHandler(this);

        // Registration is undone in onDestroy so the service stops calling a destroyed activity.
        channelService.addChannelInfoUpdateListeners(this);

        // Must run before the cache check below, which needs webView to be assigned.
        initView();

        // The key ends with the user id, so each signed-in user keeps a separate cache timestamp.
        long time = mysharedPreferences.getLongValue("channelinformationdetailactivitycache".concat(HttpUser.userId));

        // onPageFinished writes a new timestamp only when the stored one is already stale, so it
        // marks the start of the current cache period; once that period passes, the next visit
        // clears the cache before loading.
        if (System.currentTimeMillis() - time > PublicMethod.cacheTime) {

            // 缓存时间到了，清除缓存
            String path = getCacheDir().getPath() + "/informationWeb";
            // Same folder that initView sets as the WebView database path, so its stored web data
            // is removed together with the WebView's own cache.
            PublicMethod.clearCacheFolder(path, System.currentTimeMillis());
            webView.clearCache(true);
        }

        // 如果是自媒体平台进来的界面
        if (isfromIG) {

            // Overrides the share icon chosen in initView for pages opened from the chat list.
            moreBtn.setBackgroundResource(R.drawable.share_icon_buttom);

            confuciusContentService.addConfuciusContentListeners(this);

            // initView hides this bar; only this entry path makes it visible at start.
            publish_channel.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmty(zanCount)) {
                tvZan.setText(zanCount);
            }

            if (StringUtils.isNotEmty(commentCount)) {
                tvComment.setText(commentCount);
            }

            // Any value other than "1", including null, shows the empty praise icon and leaves
            // likes enabled.
            if ("1".equals(isZan)) {
                BitmapXUtil.display(this, ivZan, R.drawable.dyn_praise);
                mZanFlag = true;
            } else {
                BitmapXUtil.display(this, ivZan, R.drawable.praise_3x);
                mZanFlag = false;
            }

        }

        // Without an id nothing is fetched and only the network error text is shown.
        if (StringUtils.isNotEmty(infoId)) {
            new GetInformationDetailTask(
                    Constants.GET_CHANNEL_INFORMATION_DETAIL_KEY_CODE,
                    this.getClass().getName()).myExecute(new String[]{});
        } else {
            PublicMethod.showMessage(this, "网络异常,请检查网络");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no update arrives while the WebView is being torn down.
        channelService.removeChannelInfoUpdateListeners(this);

        if (webView != null) {
            // The WebView is detached from the root layout and its child views cleared before
            // destroy() releases it.
            parentLayout.removeView(webView);

            webView.removeAllViews();

            webView.destroy();
        }

        // 销毁画报回调
        if (isfromIG) {
            // Removed only when it was added, which happens just for the isfromIG path.
            confuciusContentService.removeConfuciusContentListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (webView != null) {
            try {
                // Calls the WebView's onResume by reflection; any exception is printed and ignored
                // so resuming the activity carries on.
                webView.getClass().getMethod("onResume").invoke(webView,
                        (Object[]) null);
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
                // Pauses the WebView's extra processing while the activity is in the background;
                // failures are printed and ignored as in onResume.
                webView.getClass().getMethod("onPause").invoke(webView,
                        (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        backBtn = (ImageView) findViewById(R.id.back_btn);

        moreBtn = (Button) findViewById(R.id.more_btn);

        webView = (ProgressWebView) findViewById(R.id.news_web);

        parentLayout = (RelativeLayout) findViewById(R.id.rl_root);

        tvReload = (TextView) findViewById(R.id.tv_reload);

        FrameLayout flFullScreen = (FrameLayout) findViewById(R.id.flFullScreen);

        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rlContent);

        bt_zan = (RelativeLayout) findViewById(R.id.bt_zan);
        commentBtn = (RelativeLayout) findViewById(R.id.btn_comment);

        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvZan = (TextView) findViewById(R.id.tv_zan);
        ivZan = (ImageView) findViewById(R.id.iv_zan);

        sView = (ScrollBottomScrollView) findViewById(R.id.sv_bottom);
        ivVideoImg = (ImageView) findViewById(R.id.iv_video_img);
        tvInfoTitle = (TextView) findViewById(R.id.tv_info_title);
        tvInfoMsg = (TextView) findViewById(R.id.tv_info_msg);
        ivDisplay = (ImageButton) findViewById(R.id.ib_display);

        publish_channel = (LinearLayout) findViewById(R.id.publish_channel);

        // Defaults for every entry path; onCreate changes the share icon and bar afterwards when
        // isfromIG is set.
        titleTxt.setText("详情");

        moreBtn.setBackgroundResource(R.drawable.icon_share_page);

        publish_channel.setVisibility(View.GONE);


        // 通过isVideo判断是否有视频源
        if ("1".equals(isVideo)) {

            moreBtn.setVisibility(View.GONE);

            webView.setVisibility(View.GONE);

            sView.setVisibility(View.VISIBLE);

            // The cover image is loaded only for a non-empty URL, so a missing one leaves the
            // ImageView as laid out.
            if (StringUtils.isNotEmty(imgUrl)) {
                BitmapXUtil.display(this, ivVideoImg,
                        ImageService.getImageUriNoWH(imgUrl));
            }

            if (StringUtils.isNotEmty(infoTitle)) {
                tvInfoTitle.setVisibility(View.VISIBLE);
                tvInfoTitle.setText(infoTitle);
            } else {
                tvInfoTitle.setVisibility(View.GONE);
            }

            // Set even when the summary is null, since the summary line stays visible in video
            // mode.
            tvInfoMsg.setText(infoSummary);
            // 没有视频源
        } else {
            moreBtn.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            sView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
            webView.getSettings().setAllowFileAccess(true);

            // 以下是给webview自动增加缓存机制
            webView.getSettings().setDatabaseEnabled(true);
            // This path is the folder that onCreate clears when the cache period ends.
            webView.getSettings().setDatabasePath(
                    getCacheDir().getPath() + "/informationWeb");
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSaveFormData(false);
            // 开启 Application Caches 功能
            webView.getSettings().setAppCacheEnabled(true);

            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 开启Flash功能
            webView.getSettings().setDefaultTextEncodingName(
                    "UTF-8");
            // Cached content is used whenever it exists, even if expired, and the network only
            // when nothing is cached; the periodic clearing in onCreate is what lets pages
            // refresh.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setUseWideViewPort(true);
            // Registered with an empty URL at first; message 2 registers a new instance under the
            // same "imagelistner" name with the article link.
            webView.addJavascriptInterface(new
                    JavascriptInterface(this, this, webView, ""), "imagelistner");

            // The content layout and full-screen frame are handed over so the client can show
            // video full screen; onBackPressed queries isFullScreen on it.
            mWebChromeClient = webView.new WebChromeClient(this, rlContent, flFullScreen) {

                @Override
                public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,

                                                    long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {

                    // Grants twice the estimated size whenever the quota is exceeded, for example
                    // an estimate of 5 MB gets 10 MB.
                    quotaUpdater.updateQuota(estimatedDatabaseSize * 2);

                }

            };
            webView.setWebChromeClient(mWebChromeClient);

            webView.setWebViewClient(new MyWebViewClient(this, webView) {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // Same per-user key as in onCreate; a fresh value is written only after the
                    // old period has run out.
                    long time = mysharedPreferences.getLongValue("channelinformationdetailactivitycache".concat(HttpUser.userId));

                    if (System.currentTimeMillis() - time > PublicMethod.cacheTime) {
                        // 保存缓存时间
                        mysharedPreferences.putLongValue("channelinformationdetailactivitycache".concat(HttpUser.userId), System.currentTimeMillis());
                    }

                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // 通知
                    ChannelInformationDetailActivity.this.handler.sendEmptyMessage(3);
                    super.onReceivedError(view, errorCode, description,
                            failingUrl);
                }
            });

            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            webView.getSettings().setDefaultFontSize(18);
            // The scroll callback only drives the praise/comment bar, which exists on screen only
            // for the isfromIG path.
            if (isfromIG) {
                //如果是聊天跳转的
                webView.setscrollstate(this);
            }
        }
        // Attached in both modes; in video mode the buttons tied to the hidden WebView are simply
        // not visible.
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        bt_zan.setOnClickListener(this);
        tvReload.setOnClickListener(this);
        ivDisplay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_btn: {// 返回
                // Web history is walked back first; only at the first page does the button leave
                // the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {

                    if (isFromFinder) {
                        intent = new Intent(ChannelInformationDetailActivity.this,
                                NewsChannelListActivity.class);
                        intent.putExtra("gameid", HttpUser.gameid);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            }

            case R.id.more_btn: {
                sharedTo();
                break;
            }

            case R.id.tv_author_name: {// 发布者用户中心
                // 查看用户详情
                intent = new Intent(ChannelInformationDetailActivity.this,
                        ChannelInfoDetailActivity.class);
                // 传给下一个界面的值”chlId”值
                if (info != null) {
                    intent.putExtra("chlId", info.getChlId());
                }

                startActivity(intent);

                break;
            }
            case R.id.bt_zan: {// 点赞相关
                // The channel id and list position are the task's two parameters, in that order.
                if (!mZanFlag) {
                    new ZanAsyncTask().myExecute(new String[]{channelId,
                            position});
                }
                break;
            }
            case R.id.btn_comment: {// 评论

                intent = new Intent(this, ChannelCommListActivity.class);

                intent.putExtra("contentId", channelId);

                intent.putExtra("userId", ownerId);

                // position must be a numeric string here, since it is parsed before the comment
                // list starts.
                intent.putExtra("position", Integer.parseInt(position));
                startActivity(intent);

                break;
            }

            case R.id.ib_display: {// 播放视频
                intent = new Intent(this, DisplayVideoActivity.class);
                intent.putExtra("videoUrl", videoUrl);

                startActivity(intent);
                break;
            }

            case R.id.tv_reload: {// 重新加载网页

                // A known link is reloaded directly; otherwise the whole detail request is
                // repeated.
                if (info != null && StringUtils.isNotEmty(info.getUrl_link())) {
                    webView.loadUrl(info.getUrl_link());
                } else {

                    new GetInformationDetailTask(
                            Constants.GET_CHANNEL_INFORMATION_DETAIL_KEY_CODE,
                            this.getClass().getName()).myExecute(new String[]{});
                }

                // The reload text is hidden optimistically; a further load error sends message 3,
                // which shows it again and hides the bar.
                tvReload.setVisibility(View.GONE);

                publish_channel.setVisibility(View.VISIBLE);
                break;

            }
            default:
                break;
        }

    }

    public void sharedTo() {
        // The warning is only shown; the share continues and falls back to the image URL when
        // saving fails.
        if (PublicMethod.isAvailableSpace(this) == false) {
            PublicMethod.showMessage(this, "sd卡未绑定");
        }
        if (info != null && StringUtils.isNotEmty(info.getUrl_link())) {
            // Downloads the share image, saves it to external storage and then opens
            // ShareInfoActivity with the article fields.
            new AsyncTask<String, Void, String>() {

                private Bitmap loadedImage;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String... params) {
                    loadedImage = BitmapXUtil.getBimapFromUrl(info
                            .getFormatImg());
                    // Saves at quality 100; the returned path is empty or null when nothing could
                    // be saved.
                    return PhotoUtils.savePhotoToSDCard(loadedImage, 100);

                }

                @Override
                protected void onPostExecute(String result) {
                    // onPostExecute runs on the main thread, so the share screen is started from
                    // there.
                    PublicMethod.closeDialog();
                    parentLayout.setDrawingCacheEnabled(false);
                    Intent intent = new Intent(
                            ChannelInformationDetailActivity.this,
                            ShareInfoActivity.class);
                    intent.putExtra("shareTag", "channelInfo");
                    // Uses the saved file path when there is one, otherwise passes the remote
                    // image URL.
                    if (StringUtils.isNotEmty(result)) {
                        intent.putExtra("picPath", result);
                    } else {
                        intent.putExtra("picPath", info.getFormatImg());
                    }
                    intent.putExtra("urlLink", info.getUrl_link());
                    intent.putExtra("channelName", info.getChlName());
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("msg", info.getIntroduction());
                    // Request code 0; the share screen's result codes 300 and 400 are handled in
                    // onActivityResult.
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.in_form_buttom, 0);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        } else {
            // With no loaded link, the message tells apart "nothing to share" from a missing
            // network connection.
            if (PublicMethod.checkNetwork(this)) {
                PublicMethod.showMessage(this, "没有数据分享");
            } else {
                PublicMethod.showMessage(this, "网络异常，请检查网络");
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 300 shares the article into the in-app feed, using a bean built from the loaded
        // detail.
        if (resultCode == 300) {
            // 分享到莫友
            //只获取到ownerUserId
            MyDynamicInfoListBean dynBean = new MyDynamicInfoListBean();
            User user = new User();

            // Without a loaded detail, an empty user and bean are still handed to ShareUtils.
            if (info != null) {
                user.setUserid(info.getOwnUserId());
                user.setId(info.getOwnUserId());
                user.setNickname(info.getOwnUserNickName());

                dynBean.setUser(user);
                dynBean.setTitle(info.getTitle());
                dynBean.setMsg(info.getIntroduction());
                dynBean.setImg(info.getImg());
                dynBean.setId(info.getId());
                // A shared item starts with zero likes and zero comments.
                dynBean.setZanNum("0");
                dynBean.setCommentNum("0");
            }

            ShareUtils.shareInfoToMoYou(this, user, dynBean, parentLayout);

        } else if (resultCode == 400) {

            // 发布动态
            Intent intent = new Intent(this, PublishDynamicActivity.class);

            if (info != null) {
                intent.putExtra("url_link", info.getUrl_link());
                intent.putExtra("infoImg", info.getImg());
                intent.putExtra("title", info.getTitle());
            }

            startActivity(intent);
        }
    }

    /**
     * 点赞的异步任务
     */
    class ZanAsyncTask extends BaseAsyncTask<String, String, String> {
        /**
         * Filled in doInBackground on success and read in onPostExecute to update the service's
         * cached list entry.
         */
        private int health;
        private String deliveredCount;
        private int position;

        public ZanAsyncTask() {
            // The request code and this activity's class name go to BaseAsyncTask.
            super(Constants.SET_CHANNEL_DETAILS_ZAN_KEY_CODE,
                    ChannelInformationDetailActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The waiting dialog is closed in onPostExecute on every outcome.
            PublicMethod.showDialog(ChannelInformationDetailActivity.this,
                    "请稍候...", ZanAsyncTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            // The first parameter is the channel id passed from the like button.
            String result = HttpService.setChannelDetailZan(params[0]);
            // Parsed here and kept for onPostExecute, where it picks the list entry to update.
            position = Integer.parseInt(params[1]);
            String entity;
            // An empty response yields the network error text, which onPostExecute shows as is.
            if (!StringUtils.isNotEmty(result)) {
                entity = "网络错误,请稍候重试";
            } else {
                String errorcode = JsonUtils.readjsonString(
                        Constants.SUCCESS, result);
                entity = JsonUtils.readjsonString(Constants.ENTITY,
                        result);

                // Maps the server code to the task result: "100001" becomes "1" (token expired),
                // "0" becomes "0" (success) and anything else returns the entity text for display.
                if ("100001".equals(errorcode)) {
                    // token过期
                    return "1";
                } else if ("0".equals(errorcode)) {
                    // For example an entity of {"health":"12","deliveredCount":"3"} gives health
                    // 12 and deliveredCount "3".
                    String healths = JsonUtils.readjsonString("health", entity);
                    health = Integer.parseInt(healths);
                    deliveredCount = JsonUtils.readjsonString("deliveredCount", entity);
                    return "0";
                } else {
                    // 重试
                    return entity;
                }
            }
            return entity;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            PublicMethod.closeDialog();

            // On success the icon turns filled, repeats are blocked and the service's cached entry
            // is updated with the new values.
            if ("0".equals(result)) {
                BitmapXUtil.display(ChannelInformationDetailActivity.this,
                        ivZan, R.drawable.dyn_praise);
                // 更新消息列表的缓存
                mZanFlag = true;
                confuciusContentService.updateConfuciusContentZan(
                        position, String.valueOf(health), deliveredCount);

                // Shows the Intent count plus one without changing zanCount, for example "7"
                // becomes "8".
                tvZan.setText((Integer.parseInt(zanCount) + 1) + "");

            } else if ("1".equals(result)) {
                // Token expiry is handed to PublicMethod.getTokenMessage instead of being shown as
                // text.
                PublicMethod.getTokenMessage(ChannelInformationDetailActivity.this);
            } else {
                // Any other result is the server or network message text.
                PublicMethod.showMessage(ChannelInformationDetailActivity.this,
                        result);
            }

        }

    }

    /**
     * 获取资讯详情异步请求
     */
    class GetInformationDetailTask extends BaseAsyncTask<String, Void, String> {

        /**
         * The request code and class name are passed straight to BaseAsyncTask.
         */
        public GetInformationDetailTask(String requestCode, String className) {
            super(requestCode, className);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(ChannelInformationDetailActivity.this,
                    "请稍候...", GetInformationDetailTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            // Every outcome is reported through the handler; the returned string is only seen by
            // onPostExecute, which ignores it.
            if (PublicMethod.checkNetwork(ChannelInformationDetailActivity.this)) {
                String result = HttpService
                        .getChannelInformationDetail(infoId);
                if (!StringUtils.isNotEmty(result)) {
                    // A missing response posts the error text (message 0) and then the reload
                    // state (message 3).
                    Message msg = handler.obtainMessage(0);
                    msg.obj = "网络异常,请检查网络";
                    msg.sendToTarget();
                    handler.sendEmptyMessage(3);
                    return "0";
                } else {
                    try {
                        String errorcode = JsonUtils.readjsonString(
                                Constants.SUCCESS, result);
                        String entity = JsonUtils.readjsonString(
                                Constants.ENTITY, result);
                        // An expired token posts only message 1, so the reload control stays
                        // hidden.
                        if ("100001".equals(errorcode)) {
                            // token过期
                            handler.sendEmptyMessage(1);
                            return "0";
                        } else if (!"0".equals(errorcode)) {
                            // 重试
                            Message msg = handler.obtainMessage(0);
                            msg.obj = entity;
                            msg.sendToTarget();
                            handler.sendEmptyMessage(3);
                            return "0";
                        }

                        // The parsed detail goes to the main thread through message 2, where it is
                        // stored in the info field.
                        InformationDetailWebBean info = JsonUtils.resultData(
                                entity, InformationDetailWebBean.class);
                        Message msg = handler.obtainMessage(2);
                        msg.obj = info;
                        msg.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = handler.obtainMessage(0);
                        msg.obj = "网络异常,请检查网络";
                        msg.sendToTarget();
                        handler.sendEmptyMessage(3);
                    }

                }

            } else {
                // Without a network connection no request is sent; the same error text and reload
                // state are posted.
                Message msg = handler.obtainMessage(0);
                msg.obj = "网络异常,请检查网络";
                msg.sendToTarget();
                handler.sendEmptyMessage(3);
                return "0";
            }
            // The success path ends here with null, which onPostExecute does not inspect.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
        }

    }

    private class MyHandler extends BaseHandler {

        /**
         * BaseHandler receives the activity here and hands it back to handleMessage with each
         * message.
         */
        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            final ChannelInformationDetailActivity activity = (ChannelInformationDetailActivity) mActivity;
            switch (msg.what) {
                case 0: {
                    String result = (String) msg.obj;
                    // Only this exact text opens a modal dialog whose confirm button finishes the
                    // activity; any other text is shown as a plain message.
                    if ("资讯已删除".equals(result)) {
                        PublicMethod.showAlertDialog(activity, "提示", "资讯已删除", "确认",
                                new IosParentDialog.OnSimplePositiveClickListener() {

                                    @Override
                                    public void onPositiveClickListener() {
                                        activity.finish();
                                    }
                                }, null, null);
                    } else {
                        PublicMethod.showMessage(activity, result);
                    }

                    break;
                }
                case 1: {
                    PublicMethod.getTokenMessage(activity);
                    break;
                }
                case 2: {// 加载资讯详情网页
                    // Stores the detail in the outer field, which share, reload and channel
                    // updates read later; onAfterAttentionChannel also resends this message.
                    info = (InformationDetailWebBean) msg.obj;
                    if (webView != null && info != null) {
                        // Replaces the bridge registered in initView with one that knows the
                        // article link.
                        webView.addJavascriptInterface(new JavascriptInterface(
                                ChannelInformationDetailActivity.this, ChannelInformationDetailActivity.this, webView,
                                info.getUrl_link()), "imagelistner");

                        // Token and platform are appended with "&", so the link is expected to
                        // already carry a query string.
                        webView.loadUrl(info.getUrl_link() + "&token=" + HttpUser.token + "&from=android");
                    }
                    break;
                }
                case 3: {// 加载网页错误
                    // Shows the reload text and hides the praise/comment bar until a reload
                    // succeeds.
                    activity.tvReload.setVisibility(View.VISIBLE);
                    publish_channel.setVisibility(View.GONE);
                    break;
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // A full-screen video is closed first, before any page or activity navigation.
        if (mWebChromeClient != null && mWebChromeClient.isFullScreen()) {
            mWebChromeClient.onHideCustomView();
        } else {
            // Same order as the back button: web history first, then the optional list screen,
            // then finish.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (isFromFinder) {
                    Intent intent = new Intent(this,
                            NewsChannelListActivity.class);
                    intent.putExtra("gameid", HttpUser.gameid);
                    startActivity(intent);
                }
                finish();
            }
        }

    }

    @Override
    public void onAfterAttentionChannel(String isSubscri, String chlId) {
        // Reacts only to changes of the channel whose article is loaded.
        if (info != null && StringUtils.isNotEmty(chlId)) {
            if (chlId.equals(info.getChlId())) {
                // After updating the flag the detail is posted again, which reloads the page so it
                // shows the new subscription.
                info.setIsSubscri(isSubscri);
                Message msg = handler.obtainMessage(2);
                msg.obj = info;
                msg.sendToTarget();
            }

        }

    }

    /**
     * Methods marked with the annotation below can be called by the page's scripts through the
     * "imagelistner" name.
     */
    class JavascriptInterface extends WebViewInterFace {

        public JavascriptInterface(Context context, Activity activity,
                                   ProgressWebView wv, String url) {
            super(context, activity, wv, url);
        }

        @android.webkit.JavascriptInterface
        public void onReportClick(String infoId) {
            Intent intent = new Intent(ChannelInformationDetailActivity.this,
                    ReportActivity.class);
            intent.putExtra("type", "information");
            // The report screen always gets type "information"; the id is added only when the page
            // sent a non-empty one.
            if (StringUtils.isNotEmty(infoId)) {
                intent.putExtra("typeInfo", infoId);
            }
            ChannelInformationDetailActivity.this.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void onSubscribeClick(String chlId) {
            Intent intent = new Intent(ChannelInformationDetailActivity.this,
                    ChannelInfoDetailActivity.class);
            // Opens the channel's detail screen for the id the page passed.
            intent.putExtra("chlId", chlId);
            ChannelInformationDetailActivity.this.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void onAttentionClick(String chlId) {
            // 点击关注才提示 订阅成功
            Message msg = ChannelInformationDetailActivity.this.handler.obtainMessage(0);
            msg.obj = "订阅成功";
            msg.sendToTarget();

            Intent intent = new Intent(ChannelInformationDetailActivity.this,
                    ChannelInfoDetailActivity.class);
            intent.putExtra("chlId", chlId);
            ChannelInformationDetailActivity.this.startActivity(intent);

            // Marks the channel as subscribed ("0") in both database columns and tells the channel
            // service.
            ChannelInformationDetailActivity.this.dbHelper.updateChannelInfoSubscription(chlId, "0");
            ChannelInformationDetailActivity.this.dbHelper.updateChannelInfoState(chlId, "0");
            ChannelInformationDetailActivity.this.channelService.updateChannelSubscri("0", chlId);
        }

        @android.webkit.JavascriptInterface
        @Override
        public void onLableItemClick(String json) {
            // Rapid repeated taps are dropped so only one web screen opens.
            if (!PublicMethod.isFastDoubleClick()) {
                Intent intent = new Intent();
                intent.setClass(ChannelInformationDetailActivity.this, WebViewGeneralActivity.class);
                // The page's JSON is passed unchanged for WebViewGeneralActivity to read.
                intent.putExtra("urlJson", json);
                ChannelInformationDetailActivity.this.startActivity(intent);
            }

        }
    }

    @Override
    public void onAttentionChannels() {

    }

    @Override
    public void onUpdateConfuciusContentZan(int position, String health,
                                            String deliveredCount) {

    }

    @Override
    public void onUpdateConfuciusContentVote(int position,
                                             List<ChannelVoteOption> arrayList, String deliveredCount) {

    }

    @Override
    public void onUpdateConfuciusPingLun(CommentListBean addBeanToList,
                                         int position) {
        // A new comment reported by the content service adds one to the count; commentCount must
        // hold digits here.
        commentCount = (Integer.parseInt(commentCount) + 1) + "";
        tvComment.setText(commentCount);

    }

    @Override
    public void onDeleteConfuciusPingLun(CommentListBean commentListBean, int position) {
        //评论数量减一
        commentCount = (Integer.parseInt(commentCount) - 1) + "";
        tvComment.setText(commentCount);
    }

    /**
     * 滑动状态的嘞
     */
    @Override
    public void scrollstatechange(int nowY, int oldY) {

        // 距离网页底部的剩余高度
        if (webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) < 250) {//表示视频到底部之间
            // Within 250 px of the page end the bar is shown; for example a content height of 2000
            // at scale 1.5 is 3000, with view height 1200 and scroll 1600 leaving 200, which is
            // under 250.
            if (publish_channel.getVisibility() != View.VISIBLE) {
                publish_channel.setVisibility(View.VISIBLE);
            }
        } else {
            //下滑的时候 滑动p十单位的时候，视图显示
            if (oldY - nowY > 10) {
                // Away from the end, a scroll back by more than 10 px (oldY 500, nowY 480 gives
                // 20) shows the bar, one forward by more than 10 hides it, and smaller moves leave
                // it unchanged.
                if (publish_channel.getVisibility() != View.VISIBLE) {
                    publish_channel.setVisibility(View.VISIBLE);
                }
            } else if (oldY - nowY < -10) {//上拉动的时候，视图隐藏
                if (View.GONE != publish_channel.getVisibility()) {
                    publish_channel.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void scrollBottom() {
        //最底部的时候视图显示
        if (publish_channel != null) {
            // Called when the video card's scroll view reaches its bottom, so the bar stays
            // reachable there.
            publish_channel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(int lastScrollY, int scrollY) {
        // Scrolling the video card down hides the bar and scrolling up shows it; an unchanged
        // position leaves it as it was.
        if (lastScrollY < scrollY) {
            publish_channel.setVisibility(View.GONE);
        }
        if (lastScrollY > scrollY) {
            publish_channel.setVisibility(View.VISIBLE);
        }
    }
}
