/*
 * Sets up the app process at startup. In the main process only, it fills the static HttpUser
 * request fields from preferences, device data and manifest meta-data, starts the shared services,
 * hooks the network listeners and launches a background request. That request refreshes server
 * settings, the user profile and the chat login, writing its results into MysharedPreferences, the
 * database and HttpUser for later readers. Every process also registers a minute-tick receiver,
 * configures the image loader and, on API 14 and up, listens to activity lifecycle events. When an
 * activity resumes, a stored per-user flag can trigger a one-time system-level dialog about a team
 * going offline.
 */
package com.torrenor.application;

import com.torrenor.R;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.torrenor.activity.MainActivity;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ChangeCharacterService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.TimeTickBroadcastReceiver;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.ChatServer;
import com.torrenor.net.ConnectivityBroadcaster;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.OpenInfoBean;
import com.torrenor.model.SkinCodeAndColor;
import com.torrenor.model.TokenInfo;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.DestUser;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.ReconnectionManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.vov.vitamio.utils.Device;

/**
 * Marks the class as using API 14 members (the activity lifecycle callbacks) so lint does not flag
 * them; the call itself is still guarded by a runtime version check in onCreate.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static String TAG = "MyApplication";
    /**
     * Preferences singleton, assigned only in the main process; loadIntoHttpUser, the startup task
     * and onActivityResumed all read it.
     */
    private MysharedPreferences sp;
    /**
     * Database helper taken from InitService in the main process; the startup task uses it to
     * store the user profile and dynamic info.
     */
    private DbHelper dbHelper;

    /**
     * Static handle to the application, set first thing in onCreate in every process; the resume
     * dialog uses it as a window context that outlives any single activity.
     */
    public static MyApplication mContext;

    @Override
    public void onCreate() {


        PublicMethod.outLog(TAG, getCurrentProcessName() + " onCreate()");
        PublicMethod.outLog(TAG, "手机屏幕属性" + Device.getScreenFeatures(getApplicationContext()));

        // Set before any other work so that helpers called below can already reach the application
        // through this static field.
        mContext = this;
        String processName = getCurrentProcessName();
        // Android can run this class in several processes of the same app; only the process whose
        // name equals the package name does the heavy setup, so services, listeners and the
        // startup request are not duplicated. An empty name from getCurrentProcessName never
        // matches, so that process skips the setup.
        if (processName.equals(this.getPackageName())) {
            sp = MysharedPreferences.getInstance();
            // Must run before the services start, because it fills the HttpUser URLs, token and
            // user id that later requests depend on.
            loadIntoHttpUser();
            InitService initService = InitService.getInstance();
            initService.initService();
            // Fetched only after initService() has run, so the startup task sees whatever helper
            // InitService prepared.
            dbHelper = initService.getDbHelper();
            // 网络恢复时重连聊天并补发离线时的修改
            ConnectivityBroadcaster.getInstance().addListener(ReconnectionManager.getInstance());
            ConnectivityBroadcaster.getInstance().addListener(UserService.getInstance());
            // 异步请求 更新信息
            new OpenAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        super.onCreate();

        // ACTION_TIME_TICK is delivered once a minute, and only to receivers registered at
        // runtime, not to ones declared in the manifest, so it is registered here; priority 1000
        // orders it ahead of lower-priority receivers for the same broadcast.
        IntentFilter timeTick = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeTick.setPriority(1000);
        TimeTickBroadcastReceiver receiver = new TimeTickBroadcastReceiver();
        registerReceiver(receiver, timeTick);
        initImageLoader(getApplicationContext());

        // registerActivityLifecycleCallbacks exists from API 14; older devices skip it and never
        // get the resume dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Builds the process-wide image loader configuration; it has to run before any ImageLoader
     * display call, which is why onCreate calls it in every process.
     */
    public void initImageLoader(Context context) {
        // Fallback of 4 MB, kept if reading the memory class throws.
        int memoryCacheSize = 4 * 1024 * 1024;
        try {
            // getMemoryClass returns the per-app heap limit in megabytes.
            int memClass = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass(); // 标准算法获取可分配内存

            // Uses 8% of the heap limit, in bytes. Example: a 64 MB class gives round(67108864 ×
            // 0.08) ≈ 5,368,709 bytes, about 5.1 MB.
            memoryCacheSize = Math.round(1024 * 1024 * memClass * 0.08f);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three loader threads at priority NORM_PRIORITY - 2 (that is, 3) keep decoding below UI
        // priority, and FIFO serves requests in order. denyCacheImageMultipleSizesInMemory keeps a
        // single size of each image in memory. The disk cache is capped at 50 MB and 100 files,
        // named by the URL's hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * 加载http请求 实体
     */
    private void loadIntoHttpUser() {
        // Every value loaded here goes into static HttpUser fields, so it stays visible to all
        // request code in this process until it is overwritten, as the startup task does with
        // IMG_URL_ALl.
        HttpUser.versionName = sp.getversionName();
        HttpUser.clineVersionName = PublicMethod.getVersionName(getApplicationContext());
        String channel = sp.getChannel();
        HttpUser.channel = channel;

        // A channel missing from preferences (null or empty) is read once from the manifest
        // meta-data and stored back, so later starts take it from preferences.
        if (channel == null || channel.equals("")) {
            channel = getPackageChannel();
            sp.saveChannel(channel);
            HttpUser.channel = channel;
        }

        HttpUser.Username = sp.getUsername();
        HttpUser.token = sp.getToken();
        HttpUser.MAC = PublicMethod.getMacAdress(getApplicationContext());
        HttpUser.Imei = PublicMethod.getImei(getApplicationContext());
        HttpUser.userId = sp.getUserId();


        // 首次运行时重置游戏列表与主页默认选项
        if (sp.getBooleanValue("isFirstUpdateTo53".concat(HttpUser.userId), true)) {
            sp.putStringValue("gamelist_millis", "");
            sp.putStringValue(HttpUser.userId.concat("gameroleid"), "");

            // 默认选中休闲交友
            sp.putIntValue("current_main_radio_group_check_id".concat(HttpUser.userId), R.id.square_xxjy);
            sp.putStringValue("current_main_tabhost_tag".concat(HttpUser.userId), MainActivity.TAG_SERO);
            sp.putBooleanValue("isFirstUpdateTo53".concat(HttpUser.userId), false);
        }


        HttpUser.gamelist_millis = sp.getGameListMillis();
        // Base server URL from the manifest meta-data key BASE_URL; every URL built below from
        // URl_ALl is this base plus a path. If the lookup fails the base is empty and the paths
        // become relative.
        HttpUser.URl_ALl = getUrlBase("BASE_URL");
        HttpUser.IMG_URL_ALl = getUrlBase("IMG_URL");

        //拼接出程路径
        HttpUser.URL_HTML5 = HttpUser.URl_ALl + "/h5/index.html?";
        HttpUser.URL_HTML5_HELP = HttpUser.URl_ALl + "/faq/help.html";
        HttpUser.URL_HTML5_PVE_PVP = HttpUser.URl_ALl + "/faq/content.html?1";
        HttpUser.URL_HTML5_V_AUTH = HttpUser.URl_ALl + "/faq/content.html?2";
        HttpUser.URL_HTML5_FINDIN_GUID = HttpUser.URl_ALl + "/faq/content.html?3";
        HttpUser.URL_HTML5_REGEST = HttpUser.URl_ALl + "/faq/content.html?4";
        HttpUser.URL_HTML5_ROLE_OR_GUIDS = HttpUser.URl_ALl + "/faq/content.html?5";
        HttpUser.URL_HTML5_AUTHENTICATION = HttpUser.URl_ALl + "/faq/content.html?6";
        HttpUser.URL_HTML5_BIND_ROLE = HttpUser.URl_ALl + "/faq/contentBygameid.html?";
        HttpUser.URL_HTML5_PUBLISH_DYN = HttpUser.URl_ALl + "/faq/channelmgr.html";
        HttpUser.URL_HTML5_VERIFICATION_ROLE = HttpUser.URl_ALl + "/share/certificate.html?";

        //帮会技能介绍
        HttpUser.URL_HTML5_GROUP_SKILL = HttpUser.URl_ALl + "/faq/groupskill.html";

        //MO语介绍
        HttpUser.URL_HTML5_MONV_NOTICE = HttpUser.URl_ALl + "/faq/monvintro.html";

        //搜索关键字
        HttpUser.URL_HTML5_GUANJIANCI = HttpUser.URl_ALl + "/0914/default.html?";
        HttpUser.URL_LOL_KEYWORD = HttpUser.URl_ALl + "/m/searchkey/default.html?";

        // START_ROLE and END_ROLE form a prefix and suffix pair, for example
        // B/newmoyourolesdetail/xdefault_ + value + .html?; both start fields hold the same
        // prefix.
        HttpUser.URL_HTML5_START_ROLE = HttpUser.URl_ALl + "/newmoyourolesdetail/xdefault_";
        HttpUser.URL_HTML5_START_ROLE_NEW = HttpUser.URl_ALl + "/newmoyourolesdetail/xdefault_";
        HttpUser.URL_HTML5_END_ROLE = ".html?";

        // Only a relative suffix, with no base URL, so it is meant to be appended to another URL.
        HttpUser.URL_HTML5_END_RECORD_STATISTICS = "in.html?";

        HttpUser.URL_SHARE_TEAM_INFO = "http://www.gamechat.example";

        HttpUser.URL_DOWN_PICTURE = HttpUser.URl_ALl + "/gamepro/fileserver/get/";
        HttpUser.URL_POST = HttpUser.URl_ALl + "/gamepro/request";
        // The group post URL comes straight from its own meta-data key, not from the base URL.
        HttpUser.URL_XMPP_GROUP_POST = getUrlBase("XMPP_GROUP_URL");
        HttpUser.URL_UPLOAD_IMG = HttpUser.URl_ALl + "/gamepro/fileserver/put/";
        com.qiniu.io.IO.UP_URL = HttpUser.URL_UPLOAD_IMG; // the upload (com.qiniu.io.IO) posts to the file server
        HttpUser.URL_DELETE_IMG = HttpUser.URl_ALl + "/gamepro/fileserver/delete/";
        HttpUser.URL_SHARE_ROLE = HttpUser.URl_ALl + "/share/role.html?";
        HttpUser.URL_SHARE_DYN_MSG = "http://www.gamechat.example/moyo/releasemsg.html?id=";
        HttpUser.URL_SUSPEND_USER_DES = HttpUser.URl_ALl + "/faq/content.html?10";

        //记录统计相关FAQ
        HttpUser.URL_RECORD_STATISTICS_HELP = HttpUser.URl_ALl + "/faq/content.html?11";
        //新游戏计划页面
        HttpUser.URL_NEW_GAME_INTRODUCTION = HttpUser.URl_ALl + "/newgameintrox/newgame_";
        //召唤猪 猪头派对
        HttpUser.URL_PIG_PRO_FILE = HttpUser.URl_ALl + "/sharepigprofile/pigprofile.html";

        //魔女大赛排行榜
        HttpUser.URL_MAGIC_GIRL_RANK = HttpUser.URl_ALl + "/magicgirls/allpics.html";
    }

    /**
     * Returns the channel string stored under the UMENG_CHANNEL meta-data key of this package, or
     * "" if the package lookup fails.
     */
    private String getPackageChannel() {
        String channel = "";
        try {

            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * Returns the string stored under the given meta-data key of this package; the result is ""
     * when the package lookup fails, and whatever getString gives when the key is absent.
     */
    private String getUrlBase(String appKey) {
        String urlBase = "";
        try {

            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            urlBase = appInfo.metaData.getString(appKey);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return urlBase;
    }

    /**
     * Finds this process's name by matching its pid against the running process list; if no entry
     * matches, the name stays "" and onCreate treats the process as a secondary one.
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String currentProcName = "";
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                currentProcName = appProcess.processName;
            }
        }
        return currentProcName;
    }

    /**
     * Startup request, run once per main-process start: it sends the stored game-list timestamp
     * and the client version and stores what the server returns.
     */
    class OpenAsynctask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = HttpService
                    .getInformateFromNetByOpenNewMultiGame(HttpUser.gamelist_millis, PublicMethod.getVersionName(getApplicationContext()));
            PublicMethod.outLog(TAG, "version = " + PublicMethod.getVersionName(getApplicationContext()));
            PublicMethod.outLog(TAG, result);
            try {
                if (result != null && !"".equals(result)) {
                    String errorCode = JsonUtils.readjsonString("errorcode", result);
                    if ("0".equals(errorCode)) {

                        String entityString = JsonUtils.readjsonString("entity", result);
                        OpenInfoBean openInfoBean = JsonUtils.resultData(entityString, OpenInfoBean.class);
                        //保存 注册所需信息与游戏列表时间戳
                        sp.saveRegisterNeedMsg(openInfoBean.getRegisterNeedMsg());
                        sp.saveGameListMillis(openInfoBean.getGamelist_millis());

                        //保存 是否需要邀请码信息
                        sp.putStringValue("registerNeedInviteId", openInfoBean.getIsInviteCodeOpen());


                        // The game list is written only when the server flags it as updated, so an
                        // unchanged list is not rewritten each start.
                        if (openInfoBean.getGamelist_update().equals("true")) {
                            String gamelist = JsonUtils.readjsonString("gamelist", entityString);
                            PublicMethod.saveGameListData(getApplicationContext(), gamelist, false);
                        }

                        //获取七牛云上的图片链接
                        String qiniuUrl = JsonUtils.readjsonString("qiniuUrl", entityString);
                        // A non-empty qiniuUrl replaces the image base URL read from the manifest
                        // for the rest of this process's life.
                        if (StringUtils.isNotEmty(qiniuUrl)) {
                            HttpUser.IMG_URL_ALl = qiniuUrl;
                        }

                        // An invalid token stops here: no profile, update info or chat login is
                        // stored, and no login is posted.
                        if (openInfoBean.getTokenValid().equals("false")) {
                            result = null;
                        } else {
                            String tokenString = JsonUtils.readjsonString("token", entityString);
                            TokenInfo tokenBean = JsonUtils.resultData(tokenString, TokenInfo.class);
                            String chatServer = JsonUtils.readjsonString("chatServer", entityString);
                            ChatServer chatServerBean = JsonUtils.resultData(chatServer, ChatServer.class);
                            String skinCodeAndColorStr = JsonUtils.readjsonString("skinCodeAndColor", entityString);
                            SkinCodeAndColor skinCodeAndColor = JsonUtils.resultData(skinCodeAndColorStr, SkinCodeAndColor.class);

                            HttpUser.skinCodeAndColor = skinCodeAndColor;

                            String user = JsonUtils.readjsonString("user", entityString);
                            User userBean = JsonUtils.resultData(user, User.class);
                            // The level and experience values sit beside user in the entity rather
                            // than inside it, so they are copied onto the bean before it is saved
                            // with the "unkown" tag.
                            if (userBean != null) {
                                HttpUser.Nicname = userBean.getNickname();
                                String baseExperience = JsonUtils.readjsonString("baseExperience", entityString);
                                String experience = JsonUtils.readjsonString("experience", entityString);
                                String level = JsonUtils.readjsonString("level", entityString);
                                String needExperience = JsonUtils.readjsonString("needExperience", entityString);
                                userBean.setBaseExperience(baseExperience);
                                userBean.setExperience(experience);
                                userBean.setLevel(level);
                                userBean.setNeedExperience(needExperience);
                                String gameIds = JsonUtils.readjsonString("gameids", entityString);
                                userBean.setGameids(gameIds);
                                dbHelper.SaveContactsUserInfos(userBean, "unkown");
                                //保存个人动态相关信息
                                String latestDynamicMsg = JsonUtils.readjsonString("latestDynamicMsg", entityString);
                                // The literal string "null" is treated like a missing value.
                                if (latestDynamicMsg != null && !"".equals(latestDynamicMsg)
                                        && !"null".equals(latestDynamicMsg)) {
                                    MyDynamicInfoListBean myDynamicInfo = JsonUtils.resultData(latestDynamicMsg,
                                            MyDynamicInfoListBean.class);
                                    // A body that parses to nothing is replaced by an empty bean,
                                    // so the old rows are still cleared and an empty record is
                                    // written.
                                    if (myDynamicInfo == null)
                                        myDynamicInfo = new MyDynamicInfoListBean();
                                    //删除关联的被访问者
                                    dbHelper.deleteDestUser(null, userBean.getId());
                                    //动态相关信息删除
                                    dbHelper.deleteDynamicInfo(null, userBean.getId());
                                    dbHelper.saveMyDynamicInfo(null, myDynamicInfo);
                                    DestUser destUser = myDynamicInfo.getDestUser();
                                    if (destUser != null) {
                                        //保存被访问者数据到本地库
                                        dbHelper.saveDestUser(null, destUser, userBean.getId());
                                    }
                                }
                            }
                            String address = "";
                            String domain = "";
                            // A missing chat server leaves address and domain empty, so the stored
                            // value becomes ",".
                            if (chatServerBean != null) {
                                address = chatServerBean.getAddress();
                                domain = chatServerBean.getName();
                            }
                            String userid = tokenBean.getUserid();
                            String token = tokenBean.getToken();
                            String version = openInfoBean.getVersion();
                            String clientUpdate = JsonUtils.readjsonString(
                                    "clientUpdate", entityString);// 是否更新
                            String clientMustUpdate = JsonUtils.readjsonString(
                                    "clientMustUpdate", entityString);
                            String clientUpdateUrl = JsonUtils.readjsonString(
                                    "clientUpdateUrl", entityString);// 更新地址
                            String updateReason = JsonUtils.readjsonString(
                                    "updateReason", entityString);// 更新日志
                            String characters = JsonUtils.readjsonString(
                                    "characters", entityString); // 保存角色数据
                            // Character data is saved to a file named per user, for example
                            // charactersList42 for user id 42.
                            if (StringUtils.isNotEmty(characters)) {
                                PullParseXml.SaveFile(getApplicationContext(),
                                        characters, "charactersList".concat(userid),
                                        false);
                            }
                            if (updateReason != null) {
                                PullParseXml.SaveFile(getApplicationContext(),
                                        updateReason, "updateReason", false);
                            }
                            sp.saveUpdateInfo(clientUpdate, clientMustUpdate,
                                    clientUpdateUrl);
                            // Falls back to the username already loaded from preferences when the
                            // response carries no user object.
                            sp.saveUserInfo(userBean != null ? userBean.getUsername() : HttpUser.Username, token, userid);
                            sp.saveversionName(version);
                            // Stores address and domain as one comma-joined string under a single
                            // key.
                            sp.putStringValue("user_xmpp_info_data_key", address + "," + domain);
                            // Posted last, after token, user id and chat server have all been
                            // stored.
                            LoginService.getInstance().postLogin(userid, token);
                        }
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }
    }

    /**
     * Required by ActivityLifecycleCallbacks; nothing is done when an activity is created.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * No work is done on activity start.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Runs on every resume of any activity, so the pending team-offline notice reaches the user in
     * whichever screen comes to the front.
     */
    @Override
    public void onActivityResumed(final Activity activity) {
        boolean queryData = sp.getBooleanValue("saveMyTeamOnlineDialogShowFlag".concat(HttpUser.userId), false);
        if (queryData) {
            // The flag is cleared before the dialog is built, so a stored notice is shown at most
            // once even if several activities resume in a row.
            sp.putBooleanValue("saveMyTeamOnlineDialogShowFlag".concat(HttpUser.userId), false);
            String json = sp.getStringValue("saveMyTeamOnlineDialogInfo".concat(HttpUser.userId));
            // The notice itself was saved as JSON under a per-user key beside the flag.
            final MyMessage message = JsonUtils.resultData(json, MyMessage.class);
            //处理 弹框的提示
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Uses the application context with the TYPE_SYSTEM_ALERT window type
                            // so the dialog can float above any activity. Confirming ("上线", go
                            // online) passes the saved message to updateTimeCountEnd; cancelling
                            // has no listener and only closes the dialog.
                            PublicMethod.showAlertDialog(MyApplication.mContext,
                                    "队伍已下线",
                                    message.getBody(), "上线",
                                    new IosParentDialog.OnSimplePositiveClickListener() {
                                        @Override
                                        public void onPositiveClickListener() {
                                            ChangeCharacterService.getInstance().updateTimeCountEnd(message);
                                        }
                                    }, "取消", null,
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                        }
                    });
        }
    }

    /**
     * No work is done when an activity pauses.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }
    /**
     * No work is done when an activity stops.
     */
    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Nothing is added to the saved instance state.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * No clean-up is done when an activity is destroyed.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
