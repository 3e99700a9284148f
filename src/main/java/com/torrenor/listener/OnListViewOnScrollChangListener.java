/*
 * Three no-argument callbacks, named after the three AbsListView scroll states.
 */
package com.torrenor.listener;

/**
 * 自定义的OnScrollStateChange.
 */
public interface OnListViewOnScrollChangListener {
    void onIdle();

    void onTouchScroll();

    void onFling();
}
