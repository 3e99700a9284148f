/*
 * Feeds a ListView of group search results whose first row is a fixed header, with a search entry
 * and a sort control, followed by one row per GroupBean. Callers add results through setList,
 * which notifies the list, and empty the backing list through clearList, which does not notify.
 * getView picks the header or item layout from getItemViewType and recycles views through their
 * holder tags. Tapping the search text opens NewSearchGroupNextActivity, and tapping the sort text
 * forwards to the registered OnScreeningClickListener.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.group.NewSearchGroupNextActivity;
import com.torrenor.model.GroupBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewSearchGrouoResultAdapter extends BaseAdapter{

	/**
	 * Backing list that is never replaced: setList and clearList change it in place, and getList
	 * returns this same instance.
	 */
	private List<GroupBean> listData = new ArrayList<GroupBean>();
	/**
	 * Holds the header row's holder from the latest getView call for position 0; it is reset and
	 * refilled on every such call.
	 */
	private TopViewHolder topViewHolder;
	private Context context;
	/**
	 * View type ids from getItemViewType: position 0 maps to TOP (1) and every other position maps
	 * to ITEM (0).
	 */
	private int ITEM = 0;
	private int TOP = 1;
	private OnScreeningClickListener onScreeningClickListener;

	public NewSearchGrouoResultAdapter(Context context) {
		this.context = context;
	}

	public List<GroupBean> getList() {
		return listData;
	}

	public void clearList() {
		listData.clear();
	}

	/**
	 * Appends rather than replaces, so call clearList first to show a fresh result set.
	 */
	public void setList(List<GroupBean> mList) {
		listData.addAll(mList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one row for the header, so a list of 3 groups gives 4 rows and a null list still
		// shows the header alone.
		return listData == null ? 1 : listData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and has no bean; position 2 returns listData.get(1).
		return position == 0 ? null : listData.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int result;
		if (position == 0) {
			result = TOP;
		} else {
			result = ITEM;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Declares room for three recycled view types, while getItemViewType only yields 0 or 1.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int viewType = getItemViewType(position);
		if (TOP == viewType) {
			topViewHolder = null;
			if (convertView == null) {
				topViewHolder = new TopViewHolder();
				convertView = View.inflate(context,R.layout.new_search_group_title_test, null);
				topViewHolder.etSearchTeam = (TextView) convertView
						.findViewById(R.id.etSearchTeam);
				topViewHolder.ivSearch = (ImageView) convertView
						.findViewById(R.id.ivSearch);
				topViewHolder.sort_tv = (TextView) convertView
						.findViewById(R.id.sort_tv);
				convertView.setTag(topViewHolder);
			} else {
				topViewHolder = (TopViewHolder) convertView.getTag();
			}
			// Both header listeners are reassigned on every bind, so a recycled header view gets
			// fresh handlers each time.
			topViewHolder.etSearchTeam.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,NewSearchGroupNextActivity.class);
							context.startActivity(intent);
						}
					});
			topViewHolder.sort_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read at click time, so a listener registered after the header
					// was bound still receives taps; with no listener the tap does nothing.
					if(null!=onScreeningClickListener){
						onScreeningClickListener.onScreeningClick();
					}
				}
			});
			// Swallow clicks on the header row
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else if (ITEM == viewType) {
			// The list reuses convertView per view type, so item rows only ever receive recycled
			// item views here.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.new_search_group_item_test, null);
				holder.group_img = (ImageView) convertView.findViewById(R.id.group_img);
				holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
				holder.current_or_max_tv = (TextView) convertView.findViewById(R.id.current_or_max_tv);
				holder.description_tv = (TextView) convertView.findViewById(R.id.description_tv);
				holder.game_num_text = (TextView) convertView.findViewById(R.id.game_num_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 is the header, so list items are shifted by one
			if (listData.get(position-1) != null) {
				GroupBean groupBean = listData.get(position-1);
				String imgUri = groupBean.getFormatBackgroundImg();
				// Falls back to the group_background drawable when the bean has no background
				// image URI.
				if (StringUtils.isNotEmty(imgUri)) {
					BitmapXUtil.display(context, holder.group_img, imgUri, R.drawable.group_background,5);
				} else {
					BitmapXUtil.display(context, holder.group_img, R.drawable.group_background,5);
				}
				holder.game_num_text.setText(groupBean.getCurrentMemberNum());
				holder.group_name.setText(groupBean.getGroupName());
				holder.current_or_max_tv.setText("活跃值 "+groupBean.getActivePoint());
				holder.description_tv.setText(groupBean.getInfo());
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView group_img;
		TextView group_name, current_or_max_tv,game_num_text,description_tv;
	}
	static class TopViewHolder {
		TextView etSearchTeam;
		ImageView ivSearch;
		TextView sort_tv;
	}

	/**
	 * The listener is optional; sort taps are ignored until one is set.
	 */
	public void setOnScreeningClickListener(OnScreeningClickListener onScreeningClickListener) {
		this.onScreeningClickListener = onScreeningClickListener;
	}

	public interface OnScreeningClickListener{
		void  onScreeningClick();
	}

}
