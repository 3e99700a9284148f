/*
 * Mirrors the AbsListView scroll callbacks and a touch callback, adding an int tabIndex to each so
 * that one implementer can tell several lists apart.
 */
package com.torrenor.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 自定义的OnScrollListener.推送的数据要来重置ListView滚动状态(防止ListView滚动到底部时因为调用notifyDataSetChanged()跳到ListView的顶部)，不能屏蔽掉OnScroll方法
 */
public interface MyListViewOnScrollListener {
    void onMyScrollStateChanged(AbsListView view, int scrollState,int tabIndex);

    void onMyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount, int tabIndex);

    /**
     * Carries a View and a MotionEvent, as View.OnTouchListener does, plus the tab index.
     */
    void onMyTouch(View view, MotionEvent event, int tabIndex);
}
