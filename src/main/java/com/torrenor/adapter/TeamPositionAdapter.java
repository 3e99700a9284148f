package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.TeamConstants;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 选队伍位置的网格，每格一个位置名。
 */
public class TeamPositionAdapter extends BaseAdapter {

	private final Context context;
	private List<TeamConstants> list = new ArrayList<TeamConstants>();

	public TeamPositionAdapter(Context context) {
		this.context = context;
	}

	public List<TeamConstants> getList() {
		return list;
	}

	public void setList(List<TeamConstants> list) {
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
				: new TextView(context);
		int padding = PublicMethod.dip2px(context, 10);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.list_selector_white);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setText(list.get(position).getValue());
		return textView;
	}
}
