/*
 * Wheel adapter that computes each label from its index instead of storing a list: index i shows
 * minValue + i, formatted when a format string is given.
 */
package com.torrenor.component.datetime.wheelview;

/**
 * 连续整数的滚轮数据，如 0-23 时、1-12 月。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	/** 格式，如"%02d"；null 时直接显示数字 */
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// An index outside 0 to count-1 returns null, which WheelView's onDraw skips.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last labels are compared: 0 to 23 with "%02d" gives 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
