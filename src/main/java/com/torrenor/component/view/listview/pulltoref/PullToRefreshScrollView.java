/*
 * Puts a ScrollView inside the pull-to-refresh base and moves children declared in layout XML into
 * that ScrollView once the base holds its own three children. A pull from the start is allowed at
 * scroll zero. A pull from the end is allowed when the ScrollView's first child is scrolled to its
 * bottom, or when there is no child.
 */
package com.torrenor.component.view.listview.pulltoref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView。布局里写在它下面的子View放进内部的ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// 前三个是刷新头、ScrollView和加载尾，之后的交给ScrollView
		if (getChildCount() < 3) {
			super.addView(child, index, params);
		} else {
			getRefreshableView().addView(child, index, params);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With a 2000-pixel child in an 800-pixel ScrollView, the end is reached at scrollY 1200
		// or more.
		return child == null
				|| scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
