package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 编辑角色列表：按住行里的拖动把手拖动排序(长按行本身是删除角色)。
 */
public class RoleDragView extends DragSortListView {

	public RoleDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 适配器在角色行里显示的拖动把手(listDragItem) */
	@Override
	protected int getDragHandleId() {
		return 2131363997;
	}
}
