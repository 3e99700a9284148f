/*
 * Provides the alphabet side bar for a group member list. The constructor records where each
 * nameSort section starts and adds a hidden overlay window. A touched letter sends the first
 * position of its section to the OnPosition callback and flashes the letter in the overlay, and
 * run() hides it again. Unlike ShowView, removeOverlay first checks that the overlay is still
 * attached.
 */
package com.torrenor.activity.contacts;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torrenor.component.view.MyLetterListView;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.utils.common.PublicMethod;

import java.util.HashMap;
import java.util.List;

public class ShowViewByAt implements MyLetterListView.OnTouchingLetterChangedListener, Runnable {

    private HashMap<String, Integer> alphaIndexer;
    private TextView overlay;

    private String[] sections;
    private Context mContext;
    private WindowManager windowManager;

    private OnPosition onPosition;

    public interface OnPosition {
        public void setPo(int i);
    }

    public void setOnPosition(OnPosition onPosition) {
        this.onPosition = onPosition;
    }

    public ShowViewByAt(Context mContext, List<GroupMemberByAt> listDate) {
        this.mContext = mContext;
        getPinyin(listDate);
        initOverlay();
    }

    /**
     * A 100dp overlay window that is neither focusable nor touchable. An addView failure is only
     * logged.
     */
    private void initOverlay() {
        // The overlay starts INVISIBLE so nothing shows until a letter is touched; run() later
        // sets it to GONE.
        overlay = (TextView) View.inflate(mContext, 2130903495, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(PublicMethod.dip2px(mContext, 100),
                PublicMethod.dip2px(mContext, 100),
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        try {

            windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeOverlay() {
        // getParent() is non-null only while the overlay is attached. This skips removeView after
        // a failed addView or an earlier removal, where it would throw.
        if (overlay.getParent() != null) {
            windowManager.removeView(overlay);
        }
    }

    public void run() {
        overlay.setVisibility(View.GONE);
    }

    /**
     * Built during field initialisation, so construction needs a thread with a Looper; it is used
     * only to post and cancel run().
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Records section starts in alphaIndexer and sections. Members whose nameSort runs are B, B,
     * C, C give {B:0, C:2} and sections [B, null, C, null]. Runs must be adjacent: a name
     * appearing again later replaces its earlier index, and a null nameSort on an item or its
     * predecessor leaves that item out.
     */
    private void getPinyin(List<GroupMemberByAt> listDate) {

        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[listDate.size()];
        for (int i = 0; i < listDate.size(); i++) {
            String currentStr = listDate.get(i).getNameSort();
            String nameSort;
            if ((i - 1) >= 0) {
                nameSort = listDate.get(i - 1).getNameSort();
            } else {
                nameSort = " ";
            }
            if (currentStr != null && nameSort != null) {
                if (!nameSort.equals(currentStr)) {
                    String name = listDate.get(i).getNameSort();
                    // The 未知 group is keyed as ☆, so the side bar has to report ☆ to reach it.
                    if ("未知".equals(name)) {
                        name = "☆";
                    }
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }
    }

    /**
     * With no section for s, nothing happens. Otherwise onPosition, which must be set first,
     * receives the position, the overlay shows the section name, and any queued hide is replaced
     * by one 1500 ms later.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (alphaIndexer.get(s) != null) {
            int position = alphaIndexer.get(s);
            onPosition.setPo(position);
            overlay.setText(sections[position]);
            overlay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(ShowViewByAt.this);
            handler.postDelayed(ShowViewByAt.this, 1500);
        }

    }

    public void setMyLetterListView(MyLetterListView myLetterListView) {
        myLetterListView.setOnTouchingLetterChangedListener(ShowViewByAt.this);
    }
}
