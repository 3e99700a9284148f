package com.torrenor.component.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 翻页控件。页面监听用它自己的OnPageChangeListener。
 */
public class NotPreloadViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public NotPreloadViewPager(Context context) {
		super(context);
	}

	public NotPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
