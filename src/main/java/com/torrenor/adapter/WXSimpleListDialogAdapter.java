package com.torrenor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrenor.R;

import java.util.List;

/**
 * 列表对话框(WXParentDialog)的文字选项，一行一项。
 */
public class WXSimpleListDialogAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> list;

	public WXSimpleListDialogAdapter(Context context, List<String> list) {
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
				: newRow(context);
		textView.setText(list.get(position));
		return textView;
	}

	/** 对话框列表的一行：左对齐、上下留白、按下变色 */
	static TextView newRow(Context context) {
		TextView textView = new TextView(context);
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(16);
		textView.setTextColor(0xff333333);
		textView.setBackgroundResource(R.drawable.list_selector_white);
		return textView;
	}
}
