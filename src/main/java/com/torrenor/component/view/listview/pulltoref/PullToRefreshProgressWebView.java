/*
 * Puts a ProgressWebView inside the pull-to-refresh base and tells the base when a pull may begin.
 * A pull from the top may begin at vertical scroll zero, and a pull from the end once the scroll
 * reaches the scaled content height minus the view's height.
 */
package com.torrenor.component.view.listview.pulltoref;

import android.content.Context;
import android.util.AttributeSet;

import com.torrenor.component.view.ProgressWebView;

/**
 * 可下拉刷新、上拉加载的ProgressWebView。
 */
public class PullToRefreshProgressWebView extends PullToRefreshBase<ProgressWebView> {

	public PullToRefreshProgressWebView(Context context) {
		super(context);
	}

	public PullToRefreshProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ProgressWebView createRefreshableView(Context context, AttributeSet attrs) {
		return new ProgressWebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean isReadyForPullEnd() {
		ProgressWebView webView = getRefreshableView();
		// getContentHeight is multiplied by the deprecated getScale to bring it to view pixels.
		// For example, a height of 1000 at scale 1.5 gives 1500, so in a 600-pixel view the end is
		// reached from scrollY 900.
		float contentHeight = webView.getContentHeight() * webView.getScale();
		return webView.getScrollY() >= (int) Math.floor(contentHeight) - webView.getHeight();
	}
}
