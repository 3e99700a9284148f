/*
 * Adds nothing to WheelView; both constructors pass through, so callers set the adapter, label and
 * cyclic mode.
 */
package com.torrenor.component.datetime.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 选生日(年、月、日)用的滚轮。
 */
public class BirthdayWheelView extends WheelView {

	public BirthdayWheelView(Context context) {
		super(context);
	}

	public BirthdayWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
