/*
 * Adds no behaviour to ListView; it only supplies the code and XML-inflation constructors.
 */
package com.torrenor.activity.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 作为翻页控件(ViewPager)一页的列表。
 */
public class FilpperListvew extends ListView {

	public FilpperListvew(Context context) {
		super(context);
	}

	public FilpperListvew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
