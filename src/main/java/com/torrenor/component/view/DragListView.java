package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.torrenor.adapter.ShowHonorListAdapter;

/**
 * 显示中的头衔列表：长按一行拖动排序。
 */
public class DragListView extends DragSortListView {

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onStartDrag(ListAdapter adapter, int position) {
		((ShowHonorListAdapter) adapter).copyList();
	}

	@Override
	protected void onDragTo(ListAdapter adapter, int from, int to) {
		ShowHonorListAdapter honorAdapter = (ShowHonorListAdapter) adapter;
		honorAdapter.copyList();
		honorAdapter.exchangeCopy(from, to);
		honorAdapter.pastList();
		honorAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDrop(ListAdapter adapter) {
		((ShowHonorListAdapter) adapter).showDropItem(true);
	}
}
