package com.torrenor.component.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 聊天消息列表：在最上面继续下拉，加载更早的消息(回调OnRefreshListener.onRefresh)，
 * 加载时列表顶部显示进度圈，加载完调用onRefreshComplete()。
 */
public class ChatListView extends HandyListView {

	/** 触发加载所需的下拉距离(dp) */
	private static final int PULL_DISTANCE_DP = 40;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;
	private ProgressBar mHeaderProgress;
	private boolean mRefreshing;
	private int mPullDistance;

	public ChatListView(Context context) {
		super(context);
		init(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		header.addView(mHeaderProgress);
		addHeaderView(header, null, false);
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 滚动监听(如滚动时暂停加载图片) */
	public void setPauseOnScrollListener(AbsListView.OnScrollListener listener) {
		setOnScrollListener(listener);
	}

	@Override
	public void onMove(MotionEvent ev) {
		if (!mRefreshing && mOnRefreshListener != null && mFirstVisibleItem == 0
				&& mMovePoint.y - mDownPoint.y > mPullDistance
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
			mRefreshing = true;
			mHeaderProgress.setVisibility(View.VISIBLE);
			mOnRefreshListener.onRefresh();
		}
	}

	/** 加载完成 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
	}

	/** 没有更早的消息，停止加载 */
	public void stopRefre() {
		onRefreshComplete();
	}
}
