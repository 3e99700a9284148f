// Stand-in for the PLA library's pull-to-refresh waterfall list (not served): shows its adapter's items;
// a pull down from the top asks the IXListViewListener to refresh, and scrolling to the end asks it to
// load more, each while enabled and until stopRefresh / stopLoadMore.
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class WaterFallListView extends PLA_AbsListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private boolean pullRefreshEnable;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public WaterFallListView(Context context) {
		super(context);
	}

	public WaterFallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaterFallListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pulled = downY < 0 ? 0 : ev.getY() - downY;
			downY = -1;
			if (pullRefreshEnable && !refreshing && listener != null && atTop()
					&& pulled > 48 * getResources().getDisplayMetrics().density) {
				refreshing = true;
				listener.onRefresh();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollStateIdle(boolean idle) {
		int items = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (idle && pullLoadEnable && !loadingMore && listener != null && items > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			listener.onLoadMore();
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
