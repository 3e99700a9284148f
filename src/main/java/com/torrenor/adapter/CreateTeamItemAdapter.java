/*
 * Supplies selectable tag cells for team creation, each a plain TextView built in code with no
 * layout file. getView sizes every cell to full width and 25dp height, centers 13sp text showing
 * the TeamConstants value, and styles it by isSelect: "1" uses the selected background with white
 * text, "0" the normal background with translucent text. setLists installs the caller's list
 * instance and redraws.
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

public class CreateTeamItemAdapter extends BaseAdapter {
	private Context context;
	private List<TeamConstants> lists = new ArrayList<TeamConstants>();
	private int displayWidth;
	
	
	public CreateTeamItemAdapter(Context context) {
		super();
		this.context = context;
		displayWidth = PublicMethod.getDisplayWidth(context);
	}

	public void setLists(List<TeamConstants> lists) {
		// Stores the caller's list itself, so changing isSelect on its items and calling
		// notifyDataSetChanged restyles the cells.
		this.lists = lists;
		notifyDataSetChanged();
	}
	
	public List<TeamConstants> getLists() {
		return lists;
	}
	

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = new TextView(context);
		}
		
		TextView tvTag = (TextView) convertView;
		TeamConstants info = lists.get(position);
		if(info != null){
			
			// Params are set on every bind because a new TextView has none; AbsListView params are
			// the type a list or grid parent expects.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					PublicMethod.dip2px(context, 25));
			tvTag.setLayoutParams(params);
			//display name
			tvTag.setText(info.getValue());
			
			tvTag.setTextSize(13);
			tvTag.setGravity(Gravity.CENTER);
			//display background color
			if("1".equals(info.getIsSelect())){
				tvTag.setBackgroundResource(R.drawable.bg_contact_end);
				tvTag.setTextColor(context.getResources().getColor(R.color.white));
			}else if("0".equals(info.getIsSelect())){
				tvTag.setBackgroundResource(R.drawable.bg_contact);
				tvTag.setTextColor(context.getResources().getColor(R.color.translucence_color));
			}
		}
		
		return convertView;
	}
}
