/*
 * Shows keyword tags as rounded text cells, each a third of the screen width minus a margin, and
 * colours a cell green when the tag is in the selected list and grey otherwise. Both lists are
 * held by reference, so the adapter and its caller share them, and every setter or clear call
 * triggers a redraw.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.TeamConstants;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class TeamAssistantKeyWordTagsAdapter extends BaseAdapter {

	private Context context;
	private List<TeamConstants> tagsList = new ArrayList<TeamConstants>();
	/**
	 * Checked with List.contains, so matching relies on TeamConstants.equals rather than on the
	 * position in tagsList.
	 */
	private List<TeamConstants> selectTags = new ArrayList<TeamConstants>();
	private int displayWidth;

	public TeamAssistantKeyWordTagsAdapter(Context context) {
		this.context = context;
		// Read once at construction, so tag widths do not follow a later change of display width.
		displayWidth = PublicMethod.getDisplayWidth(context);
	}

	public List<TeamConstants> getSelectTags() {
		return selectTags;
	}

	public void setSelectTags(List<TeamConstants> selectTags) {
		// The caller's list is kept itself, so a later clearSelectTagList also empties that
		// caller's list.
		this.selectTags = selectTags;
		notifyDataSetChanged();
	}

	public void setTagsList(List<TeamConstants> selectList) {
		this.tagsList = selectList;
		notifyDataSetChanged();
	}

	/**
	 * 清除所有tag
	 */
	public void clearTagList() {
		tagsList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 清除选中的tag
	 */
	public void clearSelectTagList() {
		// A null or already empty selection skips the clear and the redraw.
		if (selectTags != null && selectTags.size() > 0) {
			selectTags.clear();
			notifyDataSetChanged();
		}
	}

	public List<TeamConstants> getTagsList() {
		return tagsList;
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
		TextView tvTag = null;
		// A fresh TextView is created only when there is no recycled one; a recycled cell keeps
		// its old text and background when the entry is null.
		if (convertView == null) {
			tvTag = new TextView(context);
			tvTag.setBackgroundResource(R.drawable.grey_solid_rounded_conner_background);
		} else {
			tvTag = (TextView) convertView;
		}
		TeamConstants info = tagsList.get(position);
		if (info != null) {
			// For example, with a display width of 1080 and dip2px(context, 10) returning 30, each
			// tag is 1080 / 3 - 30 = 330 wide.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(displayWidth / 3 - PublicMethod.dip2px(context, 10), AbsListView.LayoutParams.WRAP_CONTENT);
			tvTag.setLayoutParams(params);
			// 关键字值
			tvTag.setText(info.getValue());
			// 关键字字号
			tvTag.setTextSize(13);
			// 文字居中
			tvTag.setGravity(Gravity.CENTER);
			// The background is set on every bind, because a recycled cell may still carry the
			// other colour.
			if (selectTags != null && selectTags.contains(info)) {
				tvTag.setBackgroundResource(R.drawable.green_solid_rounded_conner_background);
			} else {
				tvTag.setBackgroundResource(R.drawable.grey_solid_rounded_conner_background);
			}
		}
		return tvTag;
	}

}
