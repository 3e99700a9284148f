/*
 * Builds a first-letter index over a city list and shows the touched letter in a floating window
 * while the list scrolls to it. The constructor indexes the list and adds a hidden TextView
 * overlay to the WindowManager. A letter touch from MyLetterListView looks up the first row for
 * that letter, reports it through OnPosition, shows the letter and schedules run() to hide it
 * after 1.5 s. The owner must call removeOverlay before dropping the instance.
 */
package com.torrenor.activity.finder;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.model.CityBean;
import com.torrenor.utils.common.PublicMethod;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CityShowView implements
        MyLetterListView.OnTouchingLetterChangedListener, Runnable {

    private Context mContext;
    private HashMap<String, Integer> alphaIndexer; // 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;// 存放存在的汉语拼音首字母
    private TextView overlay;
    private WindowManager windowManager;
    private OnPosition onPosition;// 接口实例

    /**
     * Handles no messages; it only queues the delayed hide (this, as a Runnable) on the Looper of
     * the thread that built the view.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public void setOnPosition(OnPosition onPosition) {
        this.onPosition = onPosition;
    }

    public CityShowView(Context mContext, List<CityBean> listDate) {
        this.mContext = mContext;
        // 获取拼音索引
        getPinyin(listDate);

        overlay = (TextView) View.inflate(mContext, R.layout.dialog_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // A 100 dp square that is neither focusable nor touchable, so touches pass through to the
        // list beneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                PublicMethod.dip2px(mContext, 100), PublicMethod.dip2px(mContext, 100),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * A pending hide is dropped first so that run() does not act on an overlay that is no longer
     * attached; the parent check makes a second call harmless.
     */
    public void removeOverlay() {
        handler.removeCallbacks(this);
        if (overlay.getParent() != null) {
            windowManager.removeView(overlay);
        }
    }

    @Override
    public void run() {
        overlay.setVisibility(View.GONE);
    }

    /**
     * sections has one slot per row but is filled only where a row's letter differs from the
     * previous row's, and alphaIndexer maps that letter to the row. For pinyin beijing, baoding,
     * changsha this gives B→0, C→2 and sections {B, null, C}. A letter that starts more than one
     * run maps to the last run.
     */
    private void getPinyin(List<CityBean> listDate) {
        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[listDate.size()];

        for (int i = 0; i < listDate.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = getAlpha(listDate.get(i).getPinyin());
            // 上一个汉语拼音首字母，如果不存在为" "
            String previousStr = (i - 1) >= 0 ? getAlpha(listDate.get(i - 1).getPinyin()) : " ";
            // Row 0 is compared with " ", which getAlpha never returns, so the first row is always
            // indexed.
            if (currentStr == null || previousStr == null || previousStr.equals(currentStr)) {
                continue;
            }
            String name =  getAlpha(listDate.get(i).getPinyin());
            alphaIndexer.put(name, i);
            sections[i] = name;
        }
    }

    /**
     * 返回第一个字的首字母
     */
    private String getAlpha(String str) {
        // Null, blank, or a first character outside A–Z and a–z all give "#", so digits and
        // non-Latin names share one "#" section.
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Letters with no row are ignored. A repeated touch cancels the pending hide and restarts
        // the 1.5 s timer.
        if (alphaIndexer.get(s) != null) {
            int position = alphaIndexer.get(s);
            onPosition.setPo(position);
            overlay.setText(sections[position]);
            overlay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1500);
        }
    }

    public void setMyLetterListView(MyLetterListView myLetterListView) {
        myLetterListView.setOnTouchingLetterChangedListener(this);
    }

    /**
     * setPo receives an index into the list that was given to the constructor.
     */
    public interface OnPosition {
        void setPo(int po);
    }
}
