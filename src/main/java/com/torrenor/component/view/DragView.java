/*
 * Same as DragListView: there is no handle id, so a long press on any row starts dragging.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 隐藏的头衔列表：长按一行拖动排序。
 */
public class DragView extends DragSortListView {

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
