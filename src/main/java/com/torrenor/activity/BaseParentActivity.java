/*
 * Activity base that BaseActivity extends. onCreate records the screen size, density and
 * application context. Each resume clears the stored offline unread counters, tints the title bar
 * when the layout has title_top_rl, and starts analytics; pause ends analytics, with the page end
 * called before onPause. Three helpers build an IosParentDialog that differ in which context they
 * use and whether a negative button is set. They return null when construction throws. onDestroy
 * closes the shared dialog and cancels async tasks registered under this class's full name.
 */
package com.torrenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.torrenor.R;
import com.torrenor.application.Constants;
import com.torrenor.data.service.AsyncTaskService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.xmpp.MessageRouter;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 * */
public class BaseParentActivity extends Activity {
    /** 屏幕宽度 */
    protected int mScreenWidth;
    /** 屏幕高度 */
    protected int mScreenHeight;
    /** 屏幕密度 */
    protected float mDensity;

    public Context mContext;
    
    private  MessageRouter messageRouter=MessageRouter.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在onCreate方法中才能调用getWindow方法，才能获得Activity实例
        // 获取屏幕尺寸
        DisplayMetrics metric = new DisplayMetrics();
        // Metrics come from the default display, so they are full pixel sizes, and density is the
        // display's scale factor.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        mDensity = metric.density;
        // The application context, not the activity itself, is kept in mContext.
        mContext = getApplicationContext();
    }
	
    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume, so coming back to any page resets the unread
        // counts.
        refreshNotification();
        View title_top_rl = findViewById(R.id.title_top_rl);
        if(title_top_rl != null){
            // The colour comes from the static HttpUser.gameid, so it reflects whichever game is
            // current when the page resumes.
            PublicMethod.setGameColorByGameId(this,title_top_rl,null,HttpUser.gameid);
        }
        // The page name is the simple class name, which must match the onPageEnd call in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());//保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * 功能描述：清除离线未读消息记录
     */
    private void refreshNotification(){
        PullParseXml.SaveFile(this, "", Constants.OFF_LINE_USER_NUM, false);
        PullParseXml.SaveFile(this, "", Constants.OFF_LINE_MSG_PACKET_IDS, false);
        PullParseXml.SaveFile(this, String.valueOf(0),
                Constants.OFF_LINE_MSG_NUM, false);
    }


    /**
     * Two-button form built on this activity. Callers must handle a null result if construction
     * fails.
     */
    protected AlertDialog showAlertDialog(String title,
                                               String message,
                                               String positiveText,
                                               IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener,
                                               String negativeText,
                                               IosParentDialog.OnSimpleNegativeClickListener onNegativeClickListener) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new IosParentDialog(BaseParentActivity.this, title,message,positiveText,onPositiveClickListener,negativeText,onNegativeClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * One-button form: it passes an empty negative text and a null negative listener.
     */
    protected AlertDialog showAlertDialog(String title,
                                               String message,
                                               String positiveText,
                                               IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener
                                             ) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new IosParentDialog(BaseParentActivity.this, title,message,positiveText,onPositiveClickListener,"",null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Same as the one-button form, but built on a caller-supplied context rather than this
     * activity.
     */
    protected AlertDialog showAlertDialog(Context context,
                                               String title,
                                               String message,
                                               String positiveText,
                                               IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener
    ) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new IosParentDialog(context, title,message,positiveText,onPositiveClickListener,"",null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }
    @Override
    protected void onDestroy() {
        PublicMethod.closeDialog();

        // 取消本页面的异步任务
        AsyncTaskService.clearTask(getClass().getName());
        super.onDestroy();
    }
}
