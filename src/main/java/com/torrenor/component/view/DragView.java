package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.torrenor.adapter.HideHonorListAdapter;

/**
 * 隐藏的头衔列表：长按一行拖动排序。
 */
public class DragView extends DragSortListView {

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onStartDrag(ListAdapter adapter, int position) {
		((HideHonorListAdapter) adapter).copyList();
	}

	@Override
	protected void onDragTo(ListAdapter adapter, int from, int to) {
		HideHonorListAdapter honorAdapter = (HideHonorListAdapter) adapter;
		honorAdapter.copyList();
		honorAdapter.exchangeCopy(from, to);
		honorAdapter.pastList();
		honorAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDrop(ListAdapter adapter) {
		((HideHonorListAdapter) adapter).showDropItem(true);
	}
}
