/*
 * Vertical picker drawn by hand. onDraw paints the current item on the centre line, with its
 * neighbours above and below shifted by scrollingOffset, and frames the centre row with two lines.
 * onTouchEvent adds finger movement to scrollingOffset, and shiftItems turns each half item of
 * offset into a change of currentItem. In cyclic mode the items wrap; otherwise they stop at the
 * ends. On release the offset is cleared so the wheel rests on currentItem, and scroll listeners
 * hear the start and end of each drag.
 */
package com.torrenor.component.datetime.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：中间一行是当前项，上下各显示两项。上下拖动换项，松手后停在最近的一项；
 * 循环模式下首尾相接。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** 字号(像素) */
	public int TEXT_SIZE = 40;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	/** 拖动中的偏移(像素)，向下为正 */
	private int scrollingOffset;
	private float lastY;
	private boolean isScrolling;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps a stale selection into the new range, e.g. item 30 with 28 items becomes 27; an
		// empty adapter gives 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** 当前项右边显示的单位，如"年" */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Out-of-range indexes are dropped unless cyclic, where they wrap: -1 with 12 items
			// gives ((-1 % 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is twice the text size, 80 px at the default 40, so the view asks for 5 × 80 =
		// 400 px of height.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int maxLength = adapter == null ? 2 : adapter.getMaximumLength();
		// Width is one digit's width times the longest label, plus room for two more digits when
		// there is a label, plus one text size of margin on each side.
		int width = (int) (paint.measureText("0") * (maxLength + (label == null ? 0 : 2)) + TEXT_SIZE * 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	/** 第index项的文字；非循环模式下超出范围为null */
	private String itemText(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		// Runs i from -3 to 3, one row more than the five visible on each side, so a row sliding
		// in during a drag is already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// The extra third of the text size roughly centres the glyphs on the row, since
			// drawText's y is the baseline.
			float y = centerY + i * itemHeight + scrollingOffset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y + TEXT_SIZE / 3f, paint);
		}
		paint.setColor(Color.parseColor("#3a8ee6"));
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (label != null) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(TEXT_SIZE * 0.7f);
			canvas.drawText(label, getWidth() - paint.measureText(label) - 4, centerY + TEXT_SIZE / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			// The offset grows downward; shiftItems runs before invalidate so the drawn offset
			// stays within half an item.
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			shiftItems();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset snaps the wheel back onto currentItem.
			scrollingOffset = 0;
			invalidate();
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/** 偏移超过半项时换到相邻的一项(向下拖显示前面的项) */
	private void shiftItems() {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		// Example with 80 px rows: an offset of 50 exceeds 40, so the previous item becomes
		// current and the offset becomes -30. At the first item without cycling the offset is held
		// at 40 instead.
		while (scrollingOffset > itemHeight / 2) {
			if (!isCyclic && currentItem == 0) {
				scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
				break;
			}
			currentItem = (currentItem - 1 + count) % count;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2) {
			if (!isCyclic && currentItem == count - 1) {
				scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
				break;
			}
			currentItem = (currentItem + 1) % count;
			scrollingOffset += itemHeight;
		}
	}
}
