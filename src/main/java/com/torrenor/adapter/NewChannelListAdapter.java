/*
 * Shows channels as a grid of square tiles. Each tile has the channel name, a channel image, a
 * corner image and a check icon. Tapping the check icon flips the item's isSelected flag between
 * "0" and "1". Tapping the channel image opens ChannelInfoDetailActivity with the channel id under
 * "chlId". The choices are written into the ChannelInfo objects themselves, so getLists hands back
 * the same list with the user's selections in it.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelInfoDetailActivity;
import com.torrenor.model.ChannelInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewChannelListAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before setLists is called; setLists replaces this
	 * reference with the caller's list rather than copying it.
	 */
	private List<ChannelInfo> lists = new ArrayList<ChannelInfo>();
	private Context context;

	public NewChannelListAdapter(Context context) {
		this.context = context;
	}
	public void setLists(List<ChannelInfo> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}
	public List<ChannelInfo> getLists() {
		return this.lists;
	}

	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_recommend_channel_grid, null);
			holder.ivAngle = (ImageView) convertView
					.findViewById(R.id.item_channel_foreground_angle_img);
			holder.ivChannelIcon = (ImageView) convertView
					.findViewById(R.id.item_channel_channelicon_img);
			holder.ivBottomBg = (ImageView) convertView
					.findViewById(R.id.item_channel_foreground_bottom_img);
			holder.ivCheckIcon = (ImageView) convertView
					.findViewById(R.id.item_channel_checkicon_img);
			holder.tvChannelTitle = (TextView) convertView
					.findViewById(R.id.item_channel_title_text);
			// 加载图片的宽高
			int screenWidth = PublicMethod.getDisplayWidth(context);
			// Screen width minus a 50dp margin, split into three columns; e.g. on a 1080 px screen
			// where 50dp converts to 150 px, each tile is (1080 - 150) / 3 = 310 px.
			int width = (screenWidth - PublicMethod.dip2px(context, 50)) / 3;
			int height = width;
			// Applied only when the row is inflated, because recycled views keep the params they
			// already have.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			holder.ivChannelIcon.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (lists != null && lists.size() > 0) {
			ChannelInfo info = lists.get(position);
			holder.tvChannelTitle.setText(info.getName());
			// An empty image field falls back to a fixed default drawable instead of starting a
			// load.
			if (StringUtils.isNotEmty(info.getFormatImg())) {
				// 显示频道照片
				BitmapXUtil.display(context, holder.ivChannelIcon,
						info.getFormatImg(),
						R.drawable.defaul_img_recommand_channel, 20);
			} else {
				holder.ivChannelIcon
						.setImageResource(R.drawable.channelscroll_default_img);
			}
			if (StringUtils.isNotEmty(info.getFormatIconImg())) {
				// 显示游戏照片
				BitmapXUtil.display(context, holder.ivAngle,
						info.getFormatIconImg(),
						R.drawable.defaul_img_recommand_channel, 20);
			} else {
				holder.ivAngle
						.setImageResource(R.drawable.defaul_img_recommand_channel);
			}
			// Only "0" and "1" set an icon here; other values set no image in this step.
			if ("0".equals(info.getIsSelected())) {
				holder.ivCheckIcon
						.setImageResource(R.drawable.v4_create_group_channel_gridview_item_myself_normal_img);
			} else if ("1".equals(info.getIsSelected())) {
				holder.ivCheckIcon
						.setImageResource(R.drawable.v4_create_group_channel_gridview_item_myself_selected_img);
			}
			// A new listener is attached on every bind, so a recycled view acts on the position it
			// now shows and not the one it was created for.
			holder.ivCheckIcon.setOnClickListener(new OnCheckIconClickListener(
					holder.ivCheckIcon, position));
			holder.ivChannelIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is read at click time by the captured position; a null item still
					// starts the activity, just without the "chlId" extra.
					ChannelInfo info = lists.get(position);
					Intent intent = new Intent(context,
							ChannelInfoDetailActivity.class);
					if (info != null) {
						intent.putExtra("chlId", info.getId());
					}
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivChannelIcon;
		TextView tvChannelTitle;
		// 有关选中的控件
		ImageView ivAngle;
		ImageView ivBottomBg;
		ImageView ivCheckIcon;
	}

	/**
	 * Flips the flag and swaps the icon on this one view directly, with no notifyDataSetChanged,
	 * so the other rows are not rebound.
	 */
	class OnCheckIconClickListener implements View.OnClickListener {

		private ImageView ivCheckIcon;
		private int position;

		public OnCheckIconClickListener(ImageView ivCheckIcon, int position) {
			this.ivCheckIcon = ivCheckIcon;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ChannelInfo info = lists.get(position);
			if ("0".equals(info.getIsSelected())) {
				info.setIsSelected("1");
				ivCheckIcon
						.setImageResource(R.drawable.v4_create_group_channel_gridview_item_myself_selected_img);
			} else if ("1".equals(info.getIsSelected())) {
				info.setIsSelected("0");
				ivCheckIcon
						.setImageResource(R.drawable.v4_create_group_channel_gridview_item_myself_normal_img);
			}
		}
	}
}
