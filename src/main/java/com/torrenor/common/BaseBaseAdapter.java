/*
 * Base adapter that keeps its rows in one private ArrayList and leaves each row's view to the
 * subclass's getItemView, which getView forwards to. Callers change the rows through the set, add,
 * change, remove and clear methods. Only changeItem and clearDataToAdaper refresh the list
 * themselves; the others need a notifyDataSetChanged afterwards.
 */
package com.torrenor.common;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 持有一个数据列表的Adapter基类, 子类在 getItemView 中为每一项生成视图
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Elements are copied in, so later edits to a caller's list do not reach the adapter.
	 */
	private final List<T> dataList = new ArrayList<T>();

	public BaseBaseAdapter(Context context) {
		this.context = context;
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id shifts when rows before it are added or removed.
		return position;
	}

	/**
	 * Returns the live list: editing it changes what the adapter shows and needs
	 * notifyDataSetChanged.
	 */
	public List<T> getDataList() {
		return dataList;
	}

	/**
	 * 用 list 替换全部数据(调用者随后 notifyDataSetChanged)
	 */
	public void setDataToAdapter(List<T> list) {
		dataList.clear();
		// A null list leaves the adapter empty here, while addDataToAdapter leaves it unchanged.
		if (list != null) {
			dataList.addAll(list);
		}
	}

	/**
	 * 在末尾追加 list(调用者随后 notifyDataSetChanged)
	 */
	public void addDataToAdapter(List<T> list) {
		if (list != null) {
			dataList.addAll(list);
		}
	}

	/**
	 * 清空数据并刷新
	 */
	public void clearDataToAdaper() {
		dataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 用 item 替换 position 处的数据并刷新
	 */
	public void changeItem(T item, int position) {
		dataList.set(position, item);
		notifyDataSetChanged();
	}

	/**
	 * 删除 position 处的数据(调用者随后 notifyDataSetChanged)
	 */
	public void remove(int position) {
		dataList.remove(position);
	}
}
