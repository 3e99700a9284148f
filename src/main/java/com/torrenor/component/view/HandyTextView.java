/*
 * Adds nothing to TextView: all three constructors pass straight through, so it behaves exactly
 * like the base view.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表刷新头里用的文字控件。
 */
public class HandyTextView extends TextView {

	public HandyTextView(Context context) {
		super(context);
	}

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
