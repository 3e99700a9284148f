package com.torrenor.component.view.listview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 记录按下、移动的位置并把触摸事件分给onDown、onMove、onUp的ListView。
 */
public class HandyListView extends ListView {

	protected LayoutInflater mInflater;
	/** 触摸时第一个可见的位置 */
	protected int mFirstVisibleItem;
	/** 触摸时的总行数(含头尾) */
	protected int mTotalItemCount;
	protected Point mDownPoint = new Point();
	protected Point mMovePoint = new Point();

	public HandyListView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	public HandyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
	}

	public HandyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mFirstVisibleItem = getFirstVisiblePosition();
		mTotalItemCount = getCount();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownPoint.set(x, y);
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mMovePoint.set(x, y);
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onUp(ev);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onDown(MotionEvent ev) {
	}

	public void onMove(MotionEvent ev) {
	}

	public void onUp(MotionEvent ev) {
	}
}
