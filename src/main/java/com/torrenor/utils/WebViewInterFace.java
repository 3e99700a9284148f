/*
 * Connects JavaScript running in a ProgressWebView to native screens: each @JavascriptInterface
 * method takes plain strings or a JSON string read with JsonUtils, then starts an Activity through
 * the stored context, copies text, or finishes the host activity. The constructor also stops the
 * WebView from fetching network images and installs a download listener that asks the user before
 * handing the file to DownLoadGamesThread on PublicMethod's download pool. Seven of the navigation
 * methods return early when PublicMethod.isFastDoubleClick reports a repeated tap, so one tap
 * opens one screen. setContent keeps share details as instance state between calls.
 */
package com.torrenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.webkit.DownloadListener;

import com.torrenor.activity.channel.ChannelDetailActivity;
import com.torrenor.activity.channel.ChildChannelListActivity;
import com.torrenor.activity.channel.HandBookListActivity;
import com.torrenor.activity.channel.InvestGamesActivity;
import com.torrenor.activity.channel.MonvAnnouncementActivity;
import com.torrenor.activity.channel.PunchTheClockActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.RecordStatisticsActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.finder.SearchCurrentBattleActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.EveryOnePlayListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.wxapi.WXPayEntryActivity;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.net.DownLoadGamesThread;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

public class WebViewInterFace {

    public Context context;
    private Activity activity;
    private ProgressWebView webView;


    private String shareTag;
    private String picPath;
    private String urlLink;
    private String title;
    private String channelName;
    private String msg;
    private String extraParam;
   private String url;
/*实例化方法*/
    public WebViewInterFace(final Context context, final Activity activity, final ProgressWebView webView, String url){
        this.context = context;
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.webView.getSettings().setBlockNetworkImage(true);//图片不加载
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, final long contentLength) {
                // The dialog has no title and only the positive button has a listener, so a
                // download starts only after the user confirms.
                PublicMethod.showAlertDialog(context, null, "是否下载",
                        "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                            @Override
                            public void onPositiveClickListener() {
                                // The saved name is a random UUID with its hyphens removed, 32 hex
                                // characters. The long length is narrowed to int, so a length
                                // above 2,147,483,647 bytes wraps around. Both callbacks are
                                // empty, so this class shows nothing when the download ends.
                                Thread thread = new DownLoadGamesThread(activity, url,
                                        UUID.randomUUID().toString().replace("-", ""), (int)contentLength, new EveryOnePlayListAdapter.DownLoadGameLintener() {
                                    @Override
                                    public void downLoadGameSuccess() {
                                    }

                                    @Override
                                    public void downLoadGameFailed() {

                                    }
                                });
                                // The Thread object is only used as a Runnable here: the pool runs
                                // its run method on a pool thread and never calls start on it.
                                PublicMethod.downLoadThreadPool.execute(thread);
                            }
                        }, "取消", null);
            }
        });
    }

    public void setUrl(String url){
        this.url = url;
    }

    @android.webkit.JavascriptInterface
    public void onPageFinish(){
        if(activity != null){
            this.activity.finish();
        }
    }

    @android.webkit.JavascriptInterface
    public void onCopyClick(String json) {
        String content = JsonUtils.readjsonString("content", json);
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        PublicMethod.showMessage(context, "已复制");
    }

    /*js 点击角色详情*/
    @android.webkit.JavascriptInterface
    public void actionToCharacterDetails(String charactrJson) {
        // An empty or null argument does nothing. Otherwise it opens the same native
        // PersonalDetails screen, with isMain false and page 2, as onRoleItemClick uses for game
        // "2".
        if (StringUtils.isNotEmty(charactrJson)) {
            String characterName = JsonUtils.readjsonString("characterName", charactrJson);
            String gameRealm = JsonUtils.readjsonString("gameRealm", charactrJson);
            Intent lvduIntent = new Intent(context, PersonalDetails.class);
            lvduIntent.putExtra(Constants.CHARACTERNAME, characterName);
            lvduIntent.putExtra(Constants.GAMEREALM, gameRealm);
            lvduIntent.putExtra("isMain", false);
            lvduIntent.putExtra("page", 2);
            context.startActivity(lvduIntent);
        }
    }

    // 商品开始购买
    @android.webkit.JavascriptInterface
    public void actionToPurchaseOfGoods(String goodsIDJson) {
        if(PublicMethod.isFastDoubleClick()) {
            return;
        }
        // goodsId and sellerId are forwarded unchanged. WXPayEntryActivity carries out the
        // purchase.
        if (StringUtils.isNotEmty(goodsIDJson)) {
            String goodsId = JsonUtils.readjsonString("goodsId", goodsIDJson);
            String sellerId = JsonUtils.readjsonString("sellerId", goodsIDJson);
            Intent intent = new Intent(context, WXPayEntryActivity.class);
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("sellerId", sellerId);
            context.startActivity(intent);
        }
    }
    //进入频道
    @android.webkit.JavascriptInterface
    public void actionToChannelContent(String json) {
        if(PublicMethod.isFastDoubleClick()) {
            return;
        }
        String channelId = JsonUtils.readjsonString("channelId", json);
        String channelType = JsonUtils.readjsonString("channelType", json);
        // The extras are filled before the support check, but an unsupported type only shows the
        // "update your version" dialog and returns, so that intent is never started.
        Intent channelIntent = new Intent();
        channelIntent.putExtra("channelId", channelId);
        channelIntent.putExtra("type", channelType);
        if(!PublicMethod.isSupportChannelType(channelType)){
            PublicMethod.showAlertDialog(context, "您的版本太旧啦", "这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦", null, "", null);
            return;
        }
        // Type codes map to screens as follows: "4" punch clock, "5" announcement, "7" invest
        // games, "8" child channel list, "9" handbook list. Any other supported code, for example
        // "1", falls through to ChannelDetailActivity.
        if("4".equals(channelType)){
            channelIntent.setClass(context, PunchTheClockActivity.class);
        } else if("5".equals(channelType)){
            channelIntent.setClass(context, MonvAnnouncementActivity.class);
        } else if("7".equals(channelType)){
            channelIntent.setClass(context, InvestGamesActivity.class);
        } else if("8".equals(channelType)){
            channelIntent.setClass(context, ChildChannelListActivity.class);
        } else if("9".equals(channelType)){
            channelIntent.setClass(context, HandBookListActivity.class);
        }else{
            channelIntent.setClass(context, ChannelDetailActivity.class);
        }
        context.startActivity(channelIntent);
    }
    //分享action
    @android.webkit.JavascriptInterface
    public void setContent(String shareTag, String picPath, String urlLink, String title, String channelName, String msg, String extraParam) {
        // Stores the seven share values on this instance, so they hold the latest values the page
        // sent until it calls again.
        this.shareTag = shareTag;
        this.picPath = picPath;
        this.urlLink = urlLink;
        this.title = title;
        this.channelName = channelName;
        this.msg = msg;
        this.extraParam = extraParam;
    }
    /*finder 当前战斗*/
    @android.webkit.JavascriptInterface
    public void onCurrentBattleClick(String gameid, String realm, String characterName){
        if(PublicMethod.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context,
                SearchCurrentBattleActivity.class);
        intent.putExtra("gameid",gameid);
        intent.putExtra(Constants.GAMEREALM, realm);
        intent.putExtra(Constants.CHARACTERNAME, characterName);
        context.startActivity(intent);
        // The analytics event is logged after the screen is started, so a call rejected as a
        // double tap is not counted.
        MobclickAgent.onEvent(context, "personalCenterSearchCurrentBattle");
    }
    @android.webkit.JavascriptInterface
    public void onRecordItemClick(String logType, String qCharacterId, String charctName, String gameId, String gameRealm){
        if(PublicMethod.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context,
                RecordStatisticsActivity.class);
            // logType is appended straight to HttpUser.URl_ALl, so the page must pass a ready path
            // or query suffix.
            intent.putExtra("url", HttpUser.URl_ALl+logType);
            intent.putExtra("gameid", gameId);
            intent.putExtra(Constants.CHARACTERID, qCharacterId);
            intent.putExtra(Constants.CHARACTERNAME,charctName);
            intent.putExtra(Constants.GAMEREALM, gameRealm);
        context.startActivity(intent);
    }
    /*H5跳转*/
    @android.webkit.JavascriptInterface
    public void onLableItemClick(String json){
        if(PublicMethod.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, WebViewGeneralActivity.class);
        // The JSON is passed on without being parsed. WebViewGeneralActivity reads the target from
        // the "urlJson" extra.
        intent.putExtra("urlJson", json);
        context.startActivity(intent);
    }
    /*个人空间*/
    @android.webkit.JavascriptInterface
    public void onClickUserListener(String Userid){
        if(PublicMethod.isFastDoubleClick()) {
            return;
        }
        // An id equal to the logged-in user's opens the own personal center with no extras. Any
        // other id, including null, opens the friend detail page, tagged with the fromPage value.
        if(HttpUser.userId.equals(Userid)){
            Intent intent = new Intent(context,
                    NewPersonalCenterActivity.class);
            context.startActivity(intent);
        }else {
            Intent intent = new Intent(context,
                    NewFriendInfoDetailActivity.class);
            intent.putExtra("userId", Userid);
            intent.putExtra("fromPage", "H5PublicViewController");
            context.startActivity(intent);
        }
    }
    /*查询角色*/
    @android.webkit.JavascriptInterface
    public void onRoleItemClick(String characterID,String characterName,String realm, String gameId ){
        if(PublicMethod.isFastDoubleClick()) {
            return;
        }
        Intent intent;
        // Game "2" gets the native PersonalDetails screen and drops characterID. Every other game
        // gets a web role page that also receives the ID.
        if("2".equals(gameId)){
               intent = new Intent(context, PersonalDetails.class);
               intent.putExtra(Constants.CHARACTERNAME, characterName);
               intent.putExtra(Constants.GAMEREALM, realm);
                intent.putExtra("isMain", false);
                intent.putExtra("page", 2);
        }else {
                // characterName and realm are URL-encoded, as UTF-8. gameId is appended raw.
                String url = HttpUser.URL_HTML5_START_ROLE + gameId
                        + HttpUser.URL_HTML5_END_ROLE
                        + "characterName=" + StringUtils.urlEncode(characterName, "UTF-8") +
                        "&realm=" + StringUtils.urlEncode(realm, "UTF-8") + "&gameid=" + gameId;
                // Example: characterName "Ann", realm "R1" and gameId "3" give
                // URL_HTML5_START_ROLE + "3" + URL_HTML5_END_ROLE +
                // "characterName=Ann&realm=R1&gameid=3". The game id appears both in the path and
                // in the query.
                intent = new Intent(context, RoleDetailWebViewActivity.class);
                intent.putExtra(Constants.CHARACTERID, characterID);
                intent.putExtra(Constants.CHARACTERNAME, characterName);
                intent.putExtra(Constants.GAMEREALM, realm);
                intent.putExtra("gameid", gameId);
                intent.putExtra("url", url);
            }
        context.startActivity(intent);
    }
    }
