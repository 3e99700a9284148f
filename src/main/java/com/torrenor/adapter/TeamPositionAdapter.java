package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.model.TeamConstants;
import com.torrenor.utils.common.PublicMethod;

import java.util.List;

/**
 * 选队伍位置的网格，每格一个位置名。
 */
public class TeamPositionAdapter extends BaseBaseAdapter<TeamConstants> {

	public TeamPositionAdapter(Context context) {
		super(context);
	}

	public List<TeamConstants> getList() {
		return getDataList();
	}

	public void setList(List<TeamConstants> list) {
		setDataToAdapter(list);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		int padding = PublicMethod.dip2px(context, 10);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.list_selector_white);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setText(getItem(position).getValue());
		return textView;
	}
}
