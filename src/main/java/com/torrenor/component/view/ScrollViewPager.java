/*
 * A pager whose swiping can be switched off. When disabled it neither intercepts nor handles
 * touches, so they pass on to other views. Exceptions thrown by the parent's touch handling are
 * caught and reported as not handled.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends NotPreloadViewPager {

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean mIsEnable = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			// Short-circuit evaluation means the parent handler is not called at all when swiping
			// is disabled.
			result = mIsEnable && super.onInterceptTouchEvent(ev);

		} catch (Exception e) {
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = mIsEnable && super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}


	/**
	 * 更改ViewPager 是否滑动状态
	 * 
	 * @param isEnable
	 */
	public void setEnableTouchScroll(boolean isEnable) {
		this.mIsEnable = isEnable;
	}

}
