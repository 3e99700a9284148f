/*
 * Wraps a ListView in the pull-to-refresh base and gives the list its own header row and footer
 * row, each holding a loading view fixed in the refreshing state and hidden until needed. When a
 * refresh starts while the base's own header or footer is pulled into view, onRefreshing shows the
 * matching row inside the list. It then scrolls the container back to zero and selects that row,
 * so the indicator scrolls with the list. onReset hides both rows again.
 */
package com.torrenor.component.view.listview.pulltoref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView。列表的第一行是刷新头、最后一行是加载尾(平时高度为0)，
 * 所以列表位置比适配器下标多1。刷新时刷新头(或加载尾)在列表里显示“正在刷新”。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	private FrameLayout mListHeader;
	private FrameLayout mListFooter;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		mListHeader = newListRow(context, true);
		mListFooter = newListRow(context, false);
		// Both rows are added as non-selectable rows with no data object, so they take list
		// positions without being adapter items.
		listView.addHeaderView(mListHeader, null, false);
		listView.addFooterView(mListFooter, null, false);
		return listView;
	}

	private static FrameLayout newListRow(Context context, boolean header) {
		FrameLayout row = new FrameLayout(context);
		LoadingLayout loading = new LoadingLayout(context, header);
		loading.showState(STATE_REFRESHING);
		loading.setVisibility(View.GONE);
		row.addView(loading, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	@Override
	protected void onRefreshing(boolean fromStart) {
		boolean shown = fromStart ? isHeaderLayoutVisible() : isFooterLayoutVisible();
		if (shown) {
			// 刷新提示挪到列表里的刷新头(加载尾)，容器滚回原位
			(fromStart ? mListHeader : mListFooter).getChildAt(0).setVisibility(View.VISIBLE);
			scrollTo(0, 0);
			ListView listView = getRefreshableView();
			// getCount includes the header and footer rows, so getCount() - 1 is the footer row;
			// position 0 is the header row.
			listView.setSelection(fromStart ? 0 : listView.getCount() - 1);
		}
	}

	@Override
	protected void onReset() {
		mListHeader.getChildAt(0).setVisibility(View.GONE);
		mListFooter.getChildAt(0).setVisibility(View.GONE);
	}
}
