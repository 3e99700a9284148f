package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.utils.common.PublicMethod;

import java.util.List;

/**
 * 一类群标签的网格，每格一个标签名(未选中的样式；选中样式由页面在点击时改)。
 */
public class GroupTagsAdapter extends BaseBaseAdapter<GroupTagInfo> {

	public GroupTagsAdapter(Context context) {
		super(context);
	}

	public void setTagsList(List<GroupTagInfo> tagsList) {
		setDataToAdapter(tagsList);
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		int padding = PublicMethod.dip2px(context, 6);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.tag_normal_bg);
		textView.setTextColor(Color.BLACK);
		textView.setText(getItem(position).getTagName());
		return textView;
	}
}
