/*
 * A ScrollView that reports scroll position changes and reaching the bottom to a listener.
 * lastScrollY holds the last reported offset, so each onScroll call receives the previous and
 * current values.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollBottomScrollView extends ScrollView {
	private ScrollBottomListener onScrollListener;
	private int lastScrollY;


	public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollBottomScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reported on every touch, even when the offset is unchanged.
		if (onScrollListener != null) {
			onScrollListener.onScroll(lastScrollY, getScrollY());
			lastScrollY = getScrollY();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null && t != lastScrollY) {
			onScrollListener.onScroll(lastScrollY, t);
			lastScrollY = t;
		}
		// The bottom is reached when the visible height plus the offset meets the content height.
		// For example, height 800, offset 1200 and range 2000 give 2000 ≥ 2000. This fires on each
		// scroll change while at the bottom.
		if (getHeight() + t >= computeVerticalScrollRange()) {
			if (onScrollListener != null) {
				onScrollListener.scrollBottom();
			}
		}
	}

	public void setOnScrollListener(ScrollBottomListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public interface ScrollBottomListener {
		/**
		 * 滚动到底部
		 */
		void scrollBottom();
		
		/**
		 * 滚动位置发生改变
		 */
		void onScroll(int lastScrollY, int scrollY);
	}
}
