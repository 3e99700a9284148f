/*
 * Lists ranked channels followed by one fixed footer row with a ranking hint. The adapter reports
 * two view types. Positions below list.size() are channel rows built from an inflated layout with
 * a ViewHolder, and the position equal to list.size() is a TextView created in code. setList
 * appends to the current rows and clearList empties them, and each notifies the list view.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.ChannelInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelRankingAdapter extends BaseAdapter {

	private List<ChannelInfo> list = new ArrayList<ChannelInfo>();
	private Context context;

	public ChannelRankingAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Appends rather than replaces, so loading a fresh ranking needs clearList first.
	 */
	public void setList(List<ChannelInfo> list) {
		if (this.list == null) {
			this.list = new ArrayList<ChannelInfo>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public List<ChannelInfo> getList() {
		return list;
	}

	public void clearList() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Always one more than the channel count to make room for the footer; with no channels the
		// footer is the only row.
		if (list == null) {
			return 1;
		} else {
			return list.size() + 1;
		}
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
	public int getItemViewType(int position) {
		// The footer is the position just past the last channel: with 5 channels, position 5 is
		// type 0 and positions 0 to 4 are type 1. Keeping the types distinct means a recycled
		// footer TextView is never handed to the channel branch.
		return position == list.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(type == 0) {
			// footer row with the ranking hint
			if (convertView == null) {
				// The footer content never changes, so it is built only when no recycled view is
				// given.
				TextView textView = new TextView(context);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(lp);
				textView.setText("七天内订阅数决定排名");
				textView.setTextSize(13);
				textView.setTextColor(context.getResources().getColor(R.color.chat_text_input_tip_color));
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setPadding(0, PublicMethod.dip2px(context, 12), 0,
						PublicMethod.dip2px(context, 12));
				textView.setBackgroundColor(Color.TRANSPARENT);
				// This background resource replaces the transparent color set just before.
				textView.setBackgroundResource(R.drawable.bg_ranking_header);
				convertView = textView;
			}
		} else if(type == 1) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.listitem_fragment_channel_ranking, null);
				holder.ivChannelIcon = (ImageView) convertView.findViewById(R.id.iv_channel_icon);
				holder.ivRankingIcon = (ImageView) convertView.findViewById(R.id.iv_ranking_icon);
				holder.tvChannelName = (TextView) convertView.findViewById(R.id.tv_channel_name);
				holder.tvChannelDesc = (TextView) convertView.findViewById(R.id.tv_channel_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(list!=null && list.size()>0){
				if(list.get(position)!=null){
					ChannelInfo info = list.get(position);
					// The first three positions get a visible ranking badge and a border drawable
					// behind the icon. Position 0 pairs bg_1 with border_3, and position 2 pairs
					// bg_3 with border_1. Lower positions hide the badge with INVISIBLE, which
					// keeps its layout space.
					if(position == 0){
						holder.ivRankingIcon.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.ivRankingIcon, R.drawable.channel_ranking_bg_1);
						holder.ivChannelIcon.setBackgroundResource(R.drawable.channel_ranking_border_3);
					} else if(position == 1){
						holder.ivRankingIcon.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.ivRankingIcon, R.drawable.channel_ranking_bg_2);
						holder.ivChannelIcon.setBackgroundResource(R.drawable.channel_ranking_border_2);
					} else if(position == 2){
						holder.ivRankingIcon.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.ivRankingIcon, R.drawable.channel_ranking_bg_3);
						holder.ivChannelIcon.setBackgroundResource(R.drawable.channel_ranking_border_1);
					} else {
						holder.ivRankingIcon.setVisibility(View.INVISIBLE);
						holder.ivChannelIcon.setBackgroundResource(2131296426);
					}
					// Channels without a formatted image show the bundled default icon. The last
					// argument is 5 dp converted to pixels.
					if (StringUtils.isNotEmty(info.getFormatImg())) {
						BitmapXUtil.display(context, holder.ivChannelIcon, info.getFormatImg(), R.drawable.channel_icon_default, PublicMethod.dip2px(context, 5));
					} else {
						BitmapXUtil.display(context, holder.ivChannelIcon, R.drawable.channel_icon_default, PublicMethod.dip2px(context, 5));
					}
					holder.tvChannelDesc.setText(info.getIntroduction());
					holder.tvChannelName.setText(info.getName());
				}
			}
		}
		return convertView;
	}

	// VIEW HOLDER
	class ViewHolder {
		ImageView ivChannelIcon;
		ImageView ivRankingIcon;
		TextView tvChannelName;
		TextView tvChannelDesc;
	}
}
