/*
 * Uses DragSortListView unchanged; with no handle id, long-pressing any row starts a drag.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示中的头衔列表：长按一行拖动排序。
 */
public class DragListView extends DragSortListView {

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
