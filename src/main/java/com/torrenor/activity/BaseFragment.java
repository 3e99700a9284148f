/*
 * Base for fragments. Once the host activity exists it records the screen size and density. On
 * each resume it clears the stored offline unread counters, tints the title bar if the activity
 * has one, and reports the page start to the analytics agent; the matching end is reported on
 * pause. On destroy it closes the shared dialog and cancels async tasks registered under this
 * class's name.
 */
package com.torrenor.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

import com.torrenor.R;
import com.torrenor.application.Constants;
import com.torrenor.data.service.AsyncTaskService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    /** 屏幕宽度 */
    protected int mScreenWidth;
    /** 屏幕高度 */
    protected int mScreenHeight;
    /** 屏幕密度 */
    protected float mDensity;



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 在OnActivityCreated方法中才能调用getWindow方法，才能获得Activity实例
        // 获取屏幕尺寸
        DisplayMetrics metric = new DisplayMetrics();
        // getActivity() is only usable from onActivityCreated on, which is why the metrics are
        // read here and not in onCreate.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        mDensity = metric.density;
    }

    @Override
    public void onResume() {
        // Counters are cleared and the bar tinted before super.onResume. This happens on every
        // resume, so returning to any fragment resets the unread counts.
        refreshNotification();
        View title_top_rl = getActivity().findViewById(R.id.title_top_rl);
        if(title_top_rl != null){
            // The colour follows the static HttpUser.gameid current when the fragment resumes.
            PublicMethod.setGameColorByGameId(getActivity(),title_top_rl,null, HttpUser.gameid);
        }
        super.onResume();
        // The page name is the simple class name, and onPause must use the same string so the
        // start and end pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 功能描述：清除离线未读消息记录
     */
    private void refreshNotification(){
        // Writes empty strings for the user-count and packet-id entries and "0" for the message
        // count.
        PullParseXml.SaveFile(getActivity(), "", Constants.OFF_LINE_USER_NUM, false);
        PullParseXml.SaveFile(getActivity(), "", Constants.OFF_LINE_MSG_PACKET_IDS, false);
        PullParseXml.SaveFile(getActivity(), String.valueOf(0),
                Constants.OFF_LINE_MSG_NUM, false);
    }

    /**
     * Returns null if building the dialog throws, so callers must check for null before using the
     * result.
     */
    protected AlertDialog showAlertDialog(String title,
                                               String message,
                                               String positiveText,
                                               IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener,
                                               String negativeText,
                                               IosParentDialog.OnSimpleNegativeClickListener onNegativeClickListener) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new IosParentDialog(getActivity(), title,message,positiveText,onPositiveClickListener,negativeText,onNegativeClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        PublicMethod.closeDialog();

        // 取消本页面的异步任务
        AsyncTaskService.clearTask(getClass().getName());
        super.onDestroy();
    }
}
