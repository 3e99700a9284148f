package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类群标签的网格，每格一个标签名(未选中的样式；选中样式由页面在点击时改)。
 */
public class GroupTagsAdapter extends BaseAdapter {

	private final Context context;
	private List<GroupTagInfo> tagsList = new ArrayList<GroupTagInfo>();

	public GroupTagsAdapter(Context context) {
		this.context = context;
	}

	public void setTagsList(List<GroupTagInfo> tagsList) {
		this.tagsList = tagsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tagsList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		int padding = PublicMethod.dip2px(context, 6);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.tag_normal_bg);
		textView.setTextColor(Color.BLACK);
		textView.setText(tagsList.get(position).getTagName());
		return textView;
	}
}
