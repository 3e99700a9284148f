package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrenor.model.TeamConstants;

import java.util.List;

/**
 * 列表对话框里的组队分类(或排序)选项，显示每项的value。
 */
public class TeamClassifyAndSortDialogAdapter extends BaseAdapter {

	private final Context context;
	private final List<TeamConstants> list;

	public TeamClassifyAndSortDialogAdapter(Context context, List<TeamConstants> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView
				: WXSimpleListDialogAdapter.newRow(context);
		textView.setText(list.get(position).getValue());
		return textView;
	}
}
