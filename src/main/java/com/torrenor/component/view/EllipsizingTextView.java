/*
 * Adds nothing to TextView; its three constructors pass straight through, so any line limit or
 * ellipsis comes from TextView's own settings.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 超过最大行数时在末尾显示省略号的多行文字控件。
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
