/*
 * A vertical wheel picker built as a LinearLayout whose children are rebuilt from the adapter
 * around currentItem: up to five slots, with the current item in the middle. All touches are
 * intercepted. Vertical drag distance becomes whole-item steps through setCurrentItem. A tap
 * either reports a click on the middle item or jumps by the tapped slot's distance from the
 * middle. Adapter data changes, setCyclic and index changes all rebuild the children. The three
 * listener lists are called in the order listeners were added, on the calling thread.
 */
package com.torrenor.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torrenor.wheel.widget.adapters.GameWheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮：显示当前项和上下各两项(由GameWheelViewAdapter给出每项的View)。上下拖动一项的
 * 高度换一项，点中间一项回调点击，点上下的项则滚到那一项。
 */
public class GameWheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private GameWheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean isCyclic;
	private final List<GameOnWheelChangedListener> changingListeners = new ArrayList<GameOnWheelChangedListener>();
	private final List<GameOnWheelScrollListener> scrollingListeners = new ArrayList<GameOnWheelScrollListener>();
	private final List<GameOnWheelClickedListener> clickingListeners = new ArrayList<GameOnWheelClickedListener>();
	private float lastY;
	private float dragged;
	private boolean scrolling;

	/**
	 * Registered with the adapter in setViewAdapter, so the adapter's change notices redraw the
	 * slots.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public GameWheelView(Context context) {
		this(context, null);
	}

	public GameWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setViewAdapter(GameWheelViewAdapter adapter) {
		// The old adapter is unregistered so its later changes no longer rebuild this view.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public GameWheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// With count 10, index -1 wraps to 9 and index 12 wraps to 2. In non-cyclic mode an
			// out-of-range index is ignored.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run before the rebuild, so during onChanged getCurrentItem already returns
			// the new index while the children still show the old ones.
			for (GameOnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			rebuildItems();
		}
	}

	public void addChangingListener(GameOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(GameOnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(GameOnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** 当前项居中，上下各补两项；非循环模式下超出范围的位置放空项 */
	private void rebuildItems() {
		removeAllViews();
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// i runs from currentItem - 2 to currentItem + 2. With currentItem 0 and no cycling, slots
		// -2 and -1 get empty items, so item 0 stays in the middle slot.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View item;
			if (isCyclic) {
				item = viewAdapter.getItem(((i % count) + count) % count, null, this);
			} else if (i >= 0 && i < count) {
				item = viewAdapter.getItem(i, null, this);
			} else {
				item = viewAdapter.getEmptyItem(null, this);
			}
			if (item != null) {
				item.setSelected(i == currentItem);
				addView(item);
			}
		}
	}

	private int itemHeight() {
		View child = getChildAt(0);
		// Before layout, a child's height can be 0, so a fifth of the view is used instead. The
		// floor of 1 keeps the tap division and the drag loop from dividing or stepping by zero.
		return child == null || child.getHeight() == 0 ? Math.max(1, getHeight() / VISIBLE_ITEMS)
				: child.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting everything means child views never see touches, and taps are resolved by
		// position in onTouchEvent instead.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			// This keeps an enclosing scrollable parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			lastY = event.getY();
			dragged += dy;
			// Scroll-start fires once per gesture, when the total drag first passes the touch
			// slop.
			if (!scrolling && Math.abs(dragged) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				scrolling = true;
				for (GameOnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			int height = itemHeight();
			// The remainder carries over between moves. With height 60 and dragged +130, two steps
			// go back and 10 remains. At a non-cyclic end setCurrentItem does nothing, but dragged
			// still shrinks, so the loop ends.
			while (Math.abs(dragged) >= height) {
				// 向下拖显示前面的项
				setCurrentItem(currentItem + (dragged > 0 ? -1 : 1));
				dragged += dragged > 0 ? -height : height;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Scroll-finished fires only when a scroll was started, and a tap is handled only on
			// ACTION_UP, not on cancel.
			if (scrolling) {
				scrolling = false;
				for (GameOnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The slot is y divided by the item height, minus 2. With height 60, y 170 is slot
				// 2 (offset 0, a click), and y 10 is offset -2, two items back.
				int offset = (int) (event.getY() / itemHeight()) - VISIBLE_ITEMS / 2;
				if (offset == 0) {
					for (GameOnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(this, currentItem);
					}
				} else {
					setCurrentItem(currentItem + offset);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
