/*
 * Shows the current game role's detail page in a pull-to-refresh WebView and connects that page to
 * native screens. The page URL is built from HttpUser.gameRoseInfo, and every load appends the
 * token and fixed flags. A shared-preference flag keyed "roledetailneedupdatekey" plus the game id
 * chooses between no-cache and cache-first loading. GetRoleDetailVersionTask sets that flag when
 * the server reports a new version, and onPageFinished clears it. The page calls back through
 * JavascriptInterface, registered as "imagelistner", to open other screens, start a snapshot share
 * or end a pull gesture. The pull gestures call the page's own JavaScript functions.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseFragment;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.RecordStatisticsActivity;
import com.torrenor.activity.finder.SearchCurrentBattleActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshProgressWebView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.OnRoleMeunItemClickListener;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Suppression needed because initView turns on JavaScript for the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPersonalDetailsFragment extends BaseFragment implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ProgressWebView>{

    /**
     * Root view, inflated once and kept, so a recreated fragment view reuses the already loaded
     * page instead of loading it again.
     */
    private View view;
    private String TAG = "WebView";

    private ProgressWebView webView;
    private RelativeLayout top_title;
    private TextView titleTxt;
    private DbHelper dbHelper = DbHelper.getInstance();
    private ImageView game_icon;
    private TextView role_name_tv;
    private TextView role_ranking_tv;
    private TextView tvReload;
    /**
     * Page address without token and flags; each load appends "&token=...&isMine=0&from=android".
     * It stays null if no role existed at creation, and is rebuilt in onResume and after a role
     * pick.
     */
    private String url;
    /**
     * Role id that url was last built for; onResume compares the current role's id with it to
     * detect a role switch.
     */
    private String characterId;
    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
    private RelativeLayout rlTips;
    /**
     * Path of the last saved snapshot, shared between sharedTo and onActivityResult; a failed save
     * leaves the previous path in place.
     */
    private String picPath;

    private PullToRefreshProgressWebView mPullToRefreshProgressWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is detached from its old parent, because a View already
        // attached to a parent cannot be added to a new one.
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_new_web_personal_details, null);
            // Role info is refreshed first so the characterId and gameRoseInfo read below are
            // current.
            PublicMethod.refreshUserGameRoleInfo(getActivity(), dbHelper);
            characterId = HttpUser.characterId;
            if (HttpUser.gameRoseInfo != null) {
                // The role name and realm are URL-encoded. Id and gameid go into the query as
                // they are.
                url = HttpUser.URL_HTML5_START_ROLE_NEW + HttpUser.gameRoseInfo.getGameid() + HttpUser.URL_HTML5_END_ROLE + "characterid="
                        + HttpUser.gameRoseInfo.getId() + "&characterName=" +
                        StringUtils.urlEncode(HttpUser.gameRoseInfo.getName(), "UTF-8")
                        + "&realm=" + StringUtils.urlEncode(HttpUser.gameRoseInfo.getRealm(), "UTF-8") + "&gameid=" + HttpUser.gameRoseInfo.getGameid();
            } else {
                // Without a role, url stays null, so the load below is skipped and the user is
                // asked to pick a role.
                PublicMethod.showMessage(getActivity(), "请先选择游戏角色");
            }
            // initView must run before loadUrl because it assigns webView and applies its settings
            // and clients.
            initView();
            if (url != null) {
                webView.loadUrl(url + "&token=" + HttpUser.token + "&isMine=0&from=android");
            }
            PublicMethod.outLog(TAG, "查战绩页面:=" + url + "&isMine=0&from=android");
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Shows the tip overlay only while the per-user "firstIntoPersonalCenter" flag is still true
     * (the default when unset) and the game id is "2"; the btn_role_detail click clears the flag.
     */
    private void initTip() {
        if (mysharedPreferences.getBooleanValue("firstIntoPersonalCenter".concat(HttpUser.userId), true) &&
                "2".equals(HttpUser.gameid)){
            rlTips.setVisibility(View.VISIBLE);
        } else {
            rlTips.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the header on every resume, but reloads only when needed. Example: characterId is
     * "A" and the current role id is "B", so isSwitchRole is true, url is rebuilt and the page
     * loads without cache. With the same id and the flag false, the WebView keeps its current
     * page.
     */
    @Override
    public void onResume() {
        initRoleInfoData();
        boolean isSwitchRole = false;
        if(HttpUser.gameRoseInfo!=null && StringUtils.isNotEmty(HttpUser.gameRoseInfo.getId())){
            //判断角色有没有变化
            if(!HttpUser.gameRoseInfo.getId().equals(characterId)) {
                isSwitchRole = true;
                url = HttpUser.URL_HTML5_START_ROLE_NEW + HttpUser.gameRoseInfo.getGameid() + HttpUser.URL_HTML5_END_ROLE + "characterid="
                        + HttpUser.gameRoseInfo.getId() + "&characterName=" +
                        StringUtils.urlEncode(HttpUser.gameRoseInfo.getName(), "UTF-8")
                        + "&realm=" + StringUtils.urlEncode(HttpUser.gameRoseInfo.getRealm(), "UTF-8") + "&gameid=" + HttpUser.gameRoseInfo.getGameid();
                characterId = HttpUser.characterId;
            }
        } else {
            PublicMethod.showMessage(getActivity(),"请先选择游戏角色");
        }
        //角色切换或有新版本时不走缓存重新加载
        if(isSwitchRole || mysharedPreferences.getBooleanValue("roledetailneedupdatekey"+ HttpUser.gameid)) {
            // The cache mode stays on the settings object, so it also applies to later loads until
            // something sets it again.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(url + "&token=" + HttpUser.token + "&isMine=0&from=android");
        }
        initTip();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the game icon and title color right away, and again when checkGameIconExist reports
     * back through the listener (its game-list callback is ignored). It then binds role name and
     * realm, showing "--" when the short realm is empty.
     */
    private void initRoleInfoData(){
        PublicMethod.checkGameIconExist(getActivity(), HttpUser.gameid, new GetGameListListener() {
            @Override
            public void setGameList(String result) {

            }

            @Override
            public void setGameIcon() {
                PublicMethod.setGameIconByGameId(getActivity(), game_icon, HttpUser.gameid);
            }

            @Override
            public void setTitleColorByGame() {
                PublicMethod.setGameColorByGameId(getActivity(), top_title, null, HttpUser.gameid);
            }
        });
        PublicMethod.setGameIconByGameId(getActivity(), game_icon, HttpUser.gameid);
        PublicMethod.setGameColorByGameId(getActivity(), top_title, (ImageView) view.findViewById(R.id.role_img), HttpUser.gameid);

        //绑定角色信息
        if(HttpUser.gameRoseInfo!=null) {
            role_name_tv.setText(HttpUser.gameRoseInfo.getName());
            if (StringUtils.isNotEmty(HttpUser.gameRoseInfo.getSimpleRealm())){
                role_ranking_tv.setText(HttpUser.gameRoseInfo.getSimpleRealm());
            } else{
                role_ranking_tv.setText("--");
            }
        }
    }

    /**
     * Looks up the header views and sets pull-to-refresh to both directions with this fragment as
     * listener. It then configures the WebView, its JavaScript bridge, its page and chrome
     * clients, and the click listeners.
     */
    private void initView(){
        titleTxt = (TextView)view.findViewById(R.id.title_text);
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        game_icon = (ImageView) view.findViewById(R.id.game_icon);
        role_name_tv = (TextView) view.findViewById(R.id.role_name_tv);
        role_ranking_tv =(TextView) view.findViewById(R.id.role_ranking_tv);
        tvReload = (TextView)view.findViewById(R.id.reLoad_DynamicTxv);
        rlTips = (RelativeLayout)view.findViewById(R.id.rl_tip);
        Button tvGoToRoleDetail = (Button)view.findViewById(R.id.btn_role_detail);
        RelativeLayout select_role_rl = (RelativeLayout) view.findViewById(R.id.select_role_rl);
        titleTxt.setText("角色详情");

        mPullToRefreshProgressWebView = (PullToRefreshProgressWebView) view.findViewById(R.id.pull_refresh_web);
        // 设置可以下拉刷新
        mPullToRefreshProgressWebView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置下拉刷新监听器
        mPullToRefreshProgressWebView.setOnRefreshListener(this);

        // 设置下拉滑到底部或者顶部的特效
        mPullToRefreshProgressWebView.setPullToRefreshOverScrollEnabled(true);

        webView = mPullToRefreshProgressWebView.getRefreshableView();
        // The bridge receives url as it is at this moment; later reassignments of the field do not
        // reach it.
        webView.addJavascriptInterface(new JavascriptInterface(getActivity(), getActivity(), webView, url), "imagelistner");
        webView.setWebViewClient(new MyWebViewClient(getActivity(), webView){

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the update flag once a page finishes is what lets the next initView or
                // version check pick cache-first mode.
                mysharedPreferences.putBooleanValue("roledetailneedupdatekey" + HttpUser.gameid,false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors go through the handler, whose message 1 reveals the reload text.
                handler.sendEmptyMessage(1);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setUseWideViewPort(true);
        // A pending version update bypasses the cache; otherwise cached content is used and the
        // network only when nothing is cached.
        if(mysharedPreferences.getBooleanValue("roledetailneedupdatekey"+ HttpUser.gameid)){
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }else{
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The chrome client grows the web database quota on demand instead of refusing the write.
        webView.setWebChromeClient(webView.new WebChromeClient() {
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {

                // Grants twice the page's estimated database size, e.g. an estimate of 5 MB yields
                // a 10 MB quota.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }
        });

        select_role_rl.setOnClickListener(this);
        tvReload.setOnClickListener(this);
        tvGoToRoleDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //重新加载
            case R.id.reLoad_DynamicTxv:
                // Without network nothing happens and the reload text stays visible; with network
                // it is hidden and the page reloads if a role exists.
                if (PublicMethod.checkNetwork(getActivity())) {
                    tvReload.setVisibility(View.GONE);
                    if(HttpUser.gameRoseInfo!=null) {
                        webView.loadUrl(url + "&token=" + HttpUser.token + "&isMine=0&from=android");
                    }else{
                        PublicMethod.showMessage(getActivity(),"请先选择游戏角色");
                    }
                }
                break;
            case R.id.select_role_rl:
                // Role switching is blocked while saved team info says the user created ("0") or
                // joined ("1") a team. Whenever team info is saved, the case ends there, so the
                // role menu opens only when no team info is stored.
                String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
                if (StringUtils.isNotEmty(teamInfoStr)) {
                    TeamBean teamBean = JsonUtils.resultData(teamInfoStr, TeamBean.class);
                    if ("0".equals(teamBean.getTeamUsershipType())){
                        PublicMethod.showAlertDialog(getActivity(), "", "您已创建了1个队伍，更换角色之前请先解散当前队伍", "确定", null, "", null);
                        return;
                    } else if ("1".equals(teamBean.getTeamUsershipType())){
                        PublicMethod.showAlertDialog(getActivity(), "", "您已加入了1个队伍，更换角色之前请先退出当前队伍", "确定", null, "", null);
                        return;
                    }
                    break;
                }
                PublicMethod.showSelectCharacterMenu(getActivity(), dbHelper, view.findViewById(R.id.top_title), new OnRoleMeunItemClickListener() {

                    @Override
                    public void onMenuItemClick(View v, int index, GameRoseInfo roseInfo) {
                        PublicMethod.saveUserGameRoleInfo(getActivity(), roseInfo);
                        initRoleInfoData();
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if ("2".equals(roseInfo.getGameid())){
                            Constants.SWITCH_WEB_APP = 2;
                            mainActivity.changFarment();
                        } else {
                            url = HttpUser.URL_HTML5_START_ROLE_NEW + roseInfo.getGameid() + HttpUser.URL_HTML5_END_ROLE + "characterid="
                                    + HttpUser.gameRoseInfo.getId() + "&characterName=" +
                                    StringUtils.urlEncode(roseInfo.getName(), "UTF-8")
                                    + "&realm=" + StringUtils.urlEncode(HttpUser.gameRoseInfo.getRealm(), "UTF-8") + "&gameid=" + roseInfo.getGameid();
                            if (PublicMethod.checkNetwork(getActivity())) {
                                tvReload.setVisibility(View.GONE);
                            } else{
                                tvReload.setVisibility(View.VISIBLE);
                            }
                            initTip();
                            // The version task decides the cache mode and performs the load
                            // itself, so no loadUrl is issued here.
                            new GetRoleDetailVersionTask().myExecute();
                            // Records the id the new url belongs to, so the next onResume does not
                            // treat this pick as another switch.
                            characterId = HttpUser.characterId;
                        }
                    }

                    @Override
                    public void onMenuDismiss() {
                        super.onMenuDismiss();
                    }
                });
                break;
            // Dismisses the tip and persists the per-user flag, so initTip keeps it hidden from
            // then on.
            case R.id.btn_role_detail:
                rlTips.setVisibility(View.GONE);
                mysharedPreferences.putBooleanValue("firstIntoPersonalCenter".concat(HttpUser.userId), false);
                break;
        }
    }

    /**
     * 分享到
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void sharedTo() {
        // Without free space there is no snapshot to share, so nothing else runs.
        if (!PublicMethod.isAvailableSpace(getActivity())) {
            PublicMethod.showMessage(getActivity(), "sd卡未绑定");
            return;
        }
        // With no url there is no page to share; the message says whether the cause is missing
        // network or missing data.
        if (!StringUtils.isNotEmty(url)) {
            if (!PublicMethod.checkNetwork(getActivity())) {
                PublicMethod.showMessage(getActivity(), "网络异常，请检查网络");
            } else {
                PublicMethod.showMessage(getActivity(), "没有数据分享");
            }
            return;
        }

        // onPreExecute runs on the UI thread to show a dialog and capture the WebView as a bitmap.
        // doInBackground writes it to storage at quality 100. onPostExecute opens
        // ShareInfoActivity with request code 0, passing the picture path, url and a title built
        // from realm and role name.
        final AsyncTask<String, Void, String> mCreateContentTask = new AsyncTask<String, Void, String>() {

            private Bitmap bmp;

            //开始执行异步线程，启动Loading动画
            @Override
            protected void onPreExecute() {
                PublicMethod.showDialog(getActivity(), "请稍候...");
                //获取图片资源
                bmp = PublicMethod.getBitmapFromView(webView);
            }
            //异步加载数据
            @Override
            protected String doInBackground(String... params) {
                String path ;
                //生成快照图片并保存在SD卡，返回图片路径
                path = PhotoUtils.savePhotoToSDCard(bmp, 100);
                return path;
            }
            //加载完毕，执行UI操作
            @Override
            protected void onPostExecute(String result) {
                PublicMethod.closeDialog();
                webView.setDrawingCacheEnabled(false);
                // A null save result keeps the older picPath, so the share screen may receive a
                // previous snapshot or null.
                if (result != null) {
                    picPath = result;
                }
                Intent intent = new Intent(getActivity(), ShareInfoActivity.class);
                intent.putExtra("shareTag", "roleInfo");
                intent.putExtra("picPath", picPath);
                intent.putExtra("urlLink", url);
                intent.putExtra("title", "分享" + (HttpUser.gameRoseInfo == null ? "" : ((HttpUser.gameRoseInfo.getRealm() + "-" + HttpUser.gameRoseInfo.getName()))) + "的角色详情");
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.anim_fade_in, 0);
            }
        };
        // sharedTo is also reached from the JavaScript bridge, whose calls arrive on a WebView
        // background thread. Posting through the handler starts the task from the handler's looper
        // thread, and the thread pool executor lets it run alongside other AsyncTasks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCreateContentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Handles the result of the share screen opened with request code 0. Result 300 sends a map of
     * title, game id, role id, name and realm, plus fixed type fields, to ShareUtils together with
     * picPath. Result 400 first uploads the snapshot, so it needs a non-empty picPath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享到摩友
        if (requestCode == 0 && resultCode == 300) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", "分享" + (HttpUser.gameRoseInfo == null ? "" : ((HttpUser.gameRoseInfo.getRealm() + "-" + HttpUser.gameRoseInfo.getName()))) + "的角色详情");
            map.put("gameid", HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getGameid());
            map.put(Constants.CHARACTERIDBIG, HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getId());
            map.put("characterName", HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getName());
            map.put(Constants.GAMEREALM, HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getRealm());
            map.put("shiptype", "1");
            map.put("type", "3");
            map.put("isDyn", "2");
            ShareUtils.shareRoleInfoToMoYo(getActivity(), map, picPath, "2");
        }
        //分享到动态
        if(requestCode == 0 && resultCode == 400){
            //分享文件保存在本地，需要调用接口上传保存至服务器，显示到动态中
            if(picPath!=null&&!"".equals(picPath)){
                startUpLoad(picPath);
            }else{
                PublicMethod.showMessage(getActivity(),"分享失败，重新分享");
            }
        }
    }

    /**
     * Stops with a message when offline. Otherwise it uploads the picture and, on success, opens
     * PublishDynamicActivity with url plus "#roleInfo" and the upload response as the image.
     * Exceptions while setting up the upload are only printed.
     */
    private void startUpLoad(String picturePath) {
        if(!PublicMethod.checkNetwork(getActivity())){
            PublicMethod.showMessage(getActivity(),"网络错误,请检查网络");
            return;
        }
        try {
            UpLoadFileService upLoadFileService = new UpLoadFileService();
            upLoadFileService.setUpLoadListener(new UpLoadListener() {
                @Override
                public void onStart() {
                    PublicMethod.showDialog(getActivity(),"请稍候...");
                }

                @Override
                public void onLoading(long total, long current) {

                }

                @Override
                public void onSuccess(String responseInfo, String imgPath) {
                    PublicMethod.closeDialog();
                    Intent intent = new Intent(getActivity(), PublishDynamicActivity.class);
                    // The "#roleInfo" fragment is appended to the page url handed to the publish
                    // screen.
                    intent.putExtra("url_link", url + "#roleInfo");
                    intent.putExtra("infoImg", responseInfo);
                    intent.putExtra("title", "分享"+(HttpUser.gameRoseInfo==null?"":((HttpUser.gameRoseInfo.getRealm()+"-"+HttpUser.gameRoseInfo.getName())))+"的角色详情");
                    startActivity(intent);
                }

                @Override
                public void onFailure(String msg) {
                    PublicMethod.closeDialog();
                    PublicMethod.showMessage(getActivity(),"分享失败");
                }
            });
            upLoadFileService.startUpLoad(getActivity(), picturePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 轮子摘掉
    private void closeRefresh(final String param){
        // Called from the JavaScript bridge thread, so the refresh indicator is stopped on the
        // handler's thread. Parameters "1", "2" and "3" each add a message; any other value only
        // ends the refresh.
        handler.post(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshProgressWebView.onRefreshComplete();
                PublicMethod.outLog(TAG,"返回的参数="+param);
                if("1".equals(param)){
                    PublicMethod.showMessage(getActivity(),"获取数据失败, 请重试");
                }else if("2".equals(param)){
                    PublicMethod.showMessage(getActivity(),"网络请求超时, 请重试");
                }else if("3".equals(param)){
                    PublicMethod.showMessage(getActivity(),"没有更多数据");
                }
            }
        });
    }

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Only message 1 is handled; other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 页面加载出错，显示重新加载
                    tvReload.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ProgressWebView> refreshView) {
        // Asks the page to refresh through its own askrefresh function; the page is expected to
        // report back via onPullSuccess, which ends the pull animation.
        webView.loadUrl("javascript:askrefresh(b)");

    }

    /**
     * 上拉加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ProgressWebView> refreshView) {
        // Asks the page to append more content through its doadd function; completion also comes
        // back through onPullSuccess.
        webView.loadUrl("javascript:doadd()");

    }

    /**
     * The page calls methods marked with the JavascriptInterface annotation under the name
     * "imagelistner". Click handlers skip rapid repeat taps via isFastDoubleClick, so one tap
     * opens one screen.
     */
    public class JavascriptInterface extends WebViewInterFace {

        public JavascriptInterface(Context context, Activity activity, ProgressWebView webView, String url) {
            super(context, activity, webView, url);
        }

        //点击查询当前战斗
        @android.webkit.JavascriptInterface
        @Override
        public void onCurrentBattleClick(String gameId, String realm, String characterName) {
            // Opens the current-battle search for the game, realm and name the page supplies, and
            // logs an analytics event.
            if (!PublicMethod.isFastDoubleClick()){
                Intent intent = new Intent(getActivity(), SearchCurrentBattleActivity.class);
                intent.putExtra("gameid", gameId);
                intent.putExtra(Constants.GAMEREALM, realm);
                intent.putExtra(Constants.CHARACTERNAME, characterName);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "personalCenterSearchCurrentBattle");
            }
        }

        //点击查看个人比赛记录
        @android.webkit.JavascriptInterface
        @Override
        public void onRecordItemClick(String url, String characterId, String name, String gameId, String realm) {
            if (!PublicMethod.isFastDoubleClick()){
                Intent intent = new Intent(getActivity(), RecordStatisticsActivity.class);
                // The page passes a relative path, which is prefixed with URl_ALl to form the
                // address for the record statistics screen.
                intent.putExtra("url", HttpUser.URl_ALl + url);
                intent.putExtra("gameid", gameId);
                intent.putExtra(Constants.CHARACTERID, characterId);
                intent.putExtra(Constants.CHARACTERNAME, name);
                intent.putExtra(Constants.GAMEREALM, realm);
                startActivity(intent);
            }
        }

        //点击分析标签
        @android.webkit.JavascriptInterface
        @Override
        public void onLableItemClick(String json) {
            // Passes the page's JSON unchanged to the general WebView screen, with a share title
            // built from the current role's short realm and name.
            if (!PublicMethod.isFastDoubleClick()){
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewGeneralActivity.class);
                intent.putExtra("title", "分享" + HttpUser.gameRoseInfo.getSimpleRealm() + "-" + HttpUser.gameRoseInfo.getName() + "的角色详情");
                intent.putExtra("urlJson", json);
                getActivity().startActivity(intent);
            }
        }

        //点击h5上的分享
        @android.webkit.JavascriptInterface
        public void onShareClick(){
            if (!PublicMethod.isFastDoubleClick()){
                // Runs the same snapshot-and-share flow as a native share action.
                sharedTo();
            }
        }

        //点击h5上的用户头像
        @android.webkit.JavascriptInterface
        @Override
        public void onClickUserListener(String user_id) {
            if (!PublicMethod.isFastDoubleClick()){
                // The signed-in user's own id opens the personal center; any other id opens that
                // user's detail screen, tagged with its source page.
                if (HttpUser.userId.equals(user_id)){
                    getActivity().startActivity(new Intent(getActivity(), NewPersonalCenterActivity.class));
                }else {
                    Intent friendInfoDetailActivityIntent = new Intent(getActivity(), NewFriendInfoDetailActivity.class);
                    friendInfoDetailActivityIntent.putExtra("userId", user_id);
                    friendInfoDetailActivityIntent.putExtra("fromPage", "H5CharacterDetailsViewController");
                    getActivity().startActivity(friendInfoDetailActivityIntent);
                }
            }
        }

        //h5上的下拉刷新
        @android.webkit.JavascriptInterface
        public void onPullSuccess(String string){
            // Forwarded to closeRefresh, which decides the message from the string.
            closeRefresh(string);
        }
    }


    /**
     * Fetches the role-detail page version for HttpUser.gameid and loads the page when the check
     * succeeds. It returns "0" on success, "1" for result code 100001, and otherwise a message
     * string that onPostExecute shows.
     */
    class GetRoleDetailVersionTask extends BaseAsyncTask<String, Void, String> {

        public GetRoleDetailVersionTask() {
            super(Constants.GET_ROLE_DETAIL_VERSION_KEY_CODE, WebPersonalDetailsFragment.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(getActivity(), "请稍候...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpService.getRoleDetailVersion(HttpUser.gameid);
            String returnValue;
            // An empty response is treated as a network failure, and its message is shown as is.
            if (!StringUtils.isNotEmty(result)) {
                returnValue = "网络异常,请检查网络";
                return returnValue;
            } else {
                try {
                    String resultCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    // The entity is read before the code is checked, so any result code other than
                    // "0" and "100001" returns the entity text itself, which onPostExecute then
                    // shows as a message.
                    returnValue = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(resultCode)) {
                        returnValue = "1";
                    } else if ("0".equals(resultCode)) {//正常数据
                        String versionNew = JsonUtils.readjsonString("characterProfile",returnValue);
                        String versionOld =mysharedPreferences.getStringValue("roledetailversionkey"+ HttpUser.gameid);
                        // Example: stored version "v1", server "v2", so "v2" is saved and the
                        // update flag set; the load then skips the cache, and onPageFinished
                        // clears the flag. An empty or unchanged version leaves the flag as it
                        // was.
                        if(StringUtils.isNotEmty(versionNew) && !versionNew.equals(versionOld)){
                            mysharedPreferences.putStringValue("roledetailversionkey"+ HttpUser.gameid,versionNew);
                            mysharedPreferences.putBooleanValue("roledetailneedupdatekey"+HttpUser.gameid,true);
                        }
                        returnValue = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse exception turns into a parse-error message for the user.
                    returnValue = "数据解析错误";
                }

            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // Only on "0" is the page loaded, with the cache mode chosen from the update flag the
            // background step may just have set.
            if ("0".equals(result)) {
                if(mysharedPreferences.getBooleanValue("roledetailneedupdatekey"+ HttpUser.gameid)){
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }else{
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                webView.loadUrl(url + "&token=" + HttpUser.token + "&isMine=0&from=android");
            } else if("1".equals(result)){
                // Result "1" hands control to getTokenMessage instead of loading the page.
                PublicMethod.getTokenMessage(getActivity());
            } else {
                PublicMethod.showMessage(getActivity(), result);
            }
        }
    }

}
