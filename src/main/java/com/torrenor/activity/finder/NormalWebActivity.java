/*
 * Shows one web page whose address arrives in the launching intent as "url", with an optional
 * title bar controlled by the "isShowTitle" extra. onCreate reads the extras before initView
 * because initView uses isShowTitle and title for the bar and hands url to the JavaScript bridge,
 * and the page loads only after the WebView is configured. A load error from the WebViewClient
 * goes through MyHandler to reveal the reload text, and tapping that text reloads url once the
 * network check passes. Back navigation from the hardware key, the back image or page script walks
 * the WebView history first and finishes the activity when it is exhausted.
 */
package com.torrenor.activity.finder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.utils.WebViewInterFace;
import com.torrenor.utils.common.MyWebViewClient;
import com.torrenor.utils.common.PublicMethod;

/**
 * 单独显示网页内容的页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class NormalWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Carries load errors from the WebViewClient callback to MyHandler, which then shows the
     * reload text.
     */
    private MyHandler handler = null;
    private ProgressWebView webView;
    private TextView tvReload;
    private String url;
    private ImageView backBtn;
    private TextView titleTxt;
    /**
     * Only "1" shows the title bar and only "0" hides it; any other value, including a missing
     * extra, leaves the bar as the layout defines it.
     */
    private String isShowTitle;
    /**
     * Read only when isShowTitle is "1"; otherwise it stays null and is never put into titleTxt.
     */
    private String title;
    /**
     * Kept so onBackPressed can ask whether a custom full-screen view is showing and close it
     * before any history navigation.
     */
    private ProgressWebView.WebChromeClient mWebChromeClient;
    private RelativeLayout top_title_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903150);
        handler = new MyHandler(this);
        // Reused later by the reload tap and passed to the JavaScript bridge as its starting
        // address.
        url = getIntent().getStringExtra("url");
        isShowTitle = getIntent().getStringExtra("isShowTitle");
        if ("1".equals(isShowTitle)) {
            title = getIntent().getStringExtra("title");
        }
        initView();
        // Loading comes last so the settings, bridge and clients set up in initView already apply
        // to the first request.
        webView.loadUrl(url);
    }

    /**
     * 通过反射调用WebView的onResume/onPause
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            try {
                // getMethod throws if the runtime class has no public onResume, and any such
                // failure is only printed, so resuming the activity never fails because of the
                // WebView.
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
                // Mirrors onResume: the WebView is paused by reflection after the activity, and
                // exceptions are swallowed the same way.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出时移除并销毁WebView
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is removed from the RelativeLayout found by this id and stripped of
            // child views before destroy, and super.onDestroy runs only after that.
            RelativeLayout webviewNormal = (RelativeLayout) findViewById(2131362128);
            webviewNormal.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        webView = (ProgressWebView) findViewById(2131362138);
        tvReload = (TextView) findViewById(2131362144);
        backBtn = (ImageView) findViewById(2131362025);
        titleTxt = (TextView) findViewById(2131362027);
        top_title_rl = (RelativeLayout) findViewById(2131361916);

        //ChromeClient 回调
        FrameLayout flFullScreen = (FrameLayout) findViewById(2131362129);
        // Both layouts go to the chrome client constructor below together with this activity.
        RelativeLayout rlContent = (RelativeLayout) findViewById(2131362130);

        if ("1".equals(isShowTitle)) {
            top_title_rl.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        } else if ("0".equals(isShowTitle)) {
            top_title_rl.setVisibility(View.GONE);
        }
        // 设置WebView支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDrawingCacheEnabled(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认编码
        webView.getSettings().setAllowFileAccess(true);//可以读取文件

        //设置可以加载数据库
        webView.getSettings().setDatabaseEnabled(true);
        //设置不保留webview表单数据
        webView.getSettings().setSaveFormData(false);
        //设置开启webview缓存
        webView.getSettings().setAppCacheEnabled(true);
        //设置webview缓存模式  使用默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持viewport
        webView.getSettings().setUseWideViewPort(true);
        //html5标签api支持
        webView.getSettings().setDomStorageEnabled(true);
        // Page script reaches the bridge under the name "imagelistner"; its annotated methods are
        // called off the UI thread, which is why onBackClick posts its work to it.
        webView.addJavascriptInterface(new JavascriptInterface(this, this, webView, url), "imagelistner");
        mWebChromeClient = webView.new WebChromeClient(this, rlContent, flFullScreen) {
            // 数据库配额不足时扩大为预估大小的两倍
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Worked example: an estimated size of 5,000,000 bytes gives a quota of
                // 10,000,000; the multiplication is done in long arithmetic.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }
        };
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(new MyWebViewClient(this, webView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Message 0 is the only case MyHandler acts on; sending it instead of touching
                // tvReload here keeps the view change on the handler's thread, and the base
                // client's error handling still runs afterwards.
                NormalWebActivity.this.handler.sendEmptyMessage(0);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Applied after the clients are attached; 18 is the default size, used only where the page
        // sets no font size of its own.
        webView.getSettings().setDefaultFontSize(18);
        tvReload.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * 点击返回按钮后,先退出全屏,再查看当前的Web是否可以回退
     */
    @Override
    public void onBackPressed() {
        // mWebChromeClient is assigned in initView, which onCreate always runs, so it is set by
        // the time back can be pressed.
        if (mWebChromeClient.isFullScreen()) {
            mWebChromeClient.onHideCustomView();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Matches the id tvReload was found with; the text hides only when the network check
            // passes, so a failed check leaves it visible for another try.
            case 2131362144:
                if (PublicMethod.checkNetwork(this)) {
                    webView.loadUrl(url);
                    tvReload.setVisibility(View.GONE);
                }
                break;
            // Matches backBtn's id and behaves like the hardware back key without the full-screen
            // check.
            case 2131362025:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @ClassName: MyHandler
     * @Description: 异步任务handler
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            // The cast holds because onCreate constructs this handler with its own
            // NormalWebActivity.
            NormalWebActivity activity = (NormalWebActivity) mActivity;
            switch (msg.what) {
                case 0:
                    activity.tvReload.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner rather than static so its methods can use webView, runOnUiThread and startActivity of
     * the enclosing activity.
     */
    public class JavascriptInterface extends WebViewInterFace {

        public JavascriptInterface(Context context, Activity activity, ProgressWebView webView, String originalUrl) {
            super(context, activity, webView, originalUrl);
        }

        /**
         * Accepts the call from page script and does nothing on this screen.
         */
        @android.webkit.JavascriptInterface
        public void hiddenDynMenuViewAction(String isShow) {
        }

        @android.webkit.JavascriptInterface
        public void onBackClick() {
            // History checks and finish must run on the UI thread, so the bridge call only
            // schedules them there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (NormalWebActivity.this.webView.canGoBack()) {
                        NormalWebActivity.this.webView.goBack();
                    } else {
                        NormalWebActivity.this.finish();
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        @Override
        public void onLableItemClick(String urlJson) {
            // isFastDoubleClick filters rapid repeated calls so one tap opens one
            // WebViewGeneralActivity; urlJson is forwarded unchanged under the same key.
            if (!PublicMethod.isFastDoubleClick()) {
                Intent intent = new Intent();
                intent.setClass(NormalWebActivity.this, WebViewGeneralActivity.class);
                intent.putExtra("urlJson", urlJson);
                NormalWebActivity.this.startActivity(intent);
            }
        }
    }
}
