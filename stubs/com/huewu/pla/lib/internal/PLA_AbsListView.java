// Stand-in for the PLA (pinterest-like adapter view) library's PLA_AbsListView (not served): a ListView
// that shows its adapter's items in one column and reports scrolling to a PLA_AbsListView.OnScrollListener.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PLA_AbsListView extends ListView {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener plaScrollListener;

	public PLA_AbsListView(Context context) {
		super(context);
		init();
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (plaScrollListener != null) {
					plaScrollListener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
				}
				onScrollStateIdle(scrollState == SCROLL_STATE_IDLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (plaScrollListener != null) {
					plaScrollListener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.plaScrollListener = listener;
	}

	/** Called after each change of the scroll state; idle is true when scrolling has stopped. */
	protected void onScrollStateIdle(boolean idle) {
	}
}
