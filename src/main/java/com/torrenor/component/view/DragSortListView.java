/*
 * Reorders rows by handling touches in dispatchTouchEvent before the ListView sees them. A drag
 * starts after a long press, or at once on a handle when getDragHandleId is overridden. While
 * dragging, each time the finger reaches another data row the adapter copies its list, exchanges
 * the two positions, writes the copy back and redraws. Adapter positions are list positions minus
 * the header count, and header or footer rows are never exchanged.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的ListView。按住一行(长按，或按在拖动把手上)后上下移动，手指经过哪一行，
 * 被拖的一行就移到哪里；松手后若移动过，告诉适配器列表改过了。
 */
public class DragSortListView extends ListView {

	/** 可拖动排序的适配器：在一份拷贝上换位置，再写回 */
	public interface DragSortAdapter {
		void copyList();

		void exchangeCopy(int startPosition, int endPosition);

		void pastList();

		/** 列表的顺序改过了 */
		void showDropItem(boolean changed);

		void notifyDataSetChanged();
	}

	/**
	 * dragPosition is the list position now holding the dragged row; startDragPosition, where it
	 * began, is compared with it on release.
	 */
	private int dragPosition = INVALID_POSITION;
	private int startDragPosition = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private boolean dragging;
	private float downY;
	private final Runnable startOnLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag(downPosition);
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 行内拖动把手的id；0表示长按整行开始拖动 */
	protected int getDragHandleId() {
		return 0;
	}

	private DragSortAdapter dragSortAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// ListView wraps its adapter when there are headers or footers, so the wrapper is
		// unwrapped; an adapter without DragSortAdapter throws ClassCastException here.
		return (DragSortAdapter) adapter;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downPosition = pointToPosition((int) ev.getX(), y);
			if (downPosition != INVALID_POSITION) {
				if (getDragHandleId() == 0) {
					// If the timer fires, the drag starts at the row under the original touch.
					postDelayed(startOnLongPress, ViewConfiguration.getLongPressTimeout());
				} else if (isOnHandle(downPosition, (int) ev.getX(), y)) {
					startDrag(downPosition);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				int position = pointToPosition((int) ev.getX(), y);
				if (position != INVALID_POSITION && position != dragPosition
						&& isDataRow(position) && isDataRow(dragPosition)) {
					DragSortAdapter adapter = dragSortAdapter();
					adapter.copyList();
					// Example with one header: moving from list row 3 to row 4 exchanges adapter
					// items 2 and 3.
					adapter.exchangeCopy(dragPosition - getHeaderViewsCount(), position - getHeaderViewsCount());
					adapter.pastList();
					adapter.notifyDataSetChanged();
					dragPosition = position;
				}
				// Consuming moves while dragging keeps the list from scrolling.
				return true;
			}
			// Moving beyond the touch slop before the timer fires means a scroll, so the pending
			// long press is dropped.
			if (Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				removeCallbacks(startOnLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(startOnLongPress);
			if (dragging) {
				dragging = false;
				// No change is reported when the row is released where it started.
				if (dragPosition != startDragPosition) {
					dragSortAdapter().showDropItem(true);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isOnHandle(int position, int x, int y) {
		// Children are indexed from the first visible row, so the position is converted first.
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(getDragHandleId());
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		// The handle's offset within its parent plus the row's offset within the list gives list
		// coordinates.
		int left = row.getLeft() + handle.getLeft();
		int top = row.getTop() + handle.getTop();
		return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
	}

	private boolean isDataRow(int position) {
		return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
	}

	private void startDrag(int position) {
		dragging = true;
		dragPosition = position;
		startDragPosition = position;
		// 取消行本身的按下状态
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}
}
