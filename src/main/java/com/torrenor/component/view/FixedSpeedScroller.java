/*
 * Both startScroll overloads throw away the duration they are given and use mDuration, 250 ms
 * unless changed, so every scroll this Scroller runs takes the same time.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定滑动时长的Scroller，用来替换ViewPager的翻页滑动。
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 250;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/** 滑动时长(毫秒) */
	public void setmDuration(int duration) {
		// Affects only scrolls started afterwards.
		mDuration = duration;
	}
}
