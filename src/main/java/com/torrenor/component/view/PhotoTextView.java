package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 看大图页面上显示图片说明的文字控件。
 */
public class PhotoTextView extends TextView {

	public PhotoTextView(Context context) {
		super(context);
	}

	public PhotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
