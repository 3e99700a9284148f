package com.torrenor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.BaseBaseAdapter;

import java.util.List;

/**
 * 列表对话框(WXParentDialog)的文字选项，一行一项。
 */
public class WXSimpleListDialogAdapter extends BaseBaseAdapter<String> {

	public WXSimpleListDialogAdapter(Context context, List<String> list) {
		super(context);
		setDataToAdapter(list);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView : newRow(context);
		textView.setText(getItem(position));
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
