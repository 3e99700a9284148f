/*
 * Shows a channel's feed in two row layouts: article cards with title, image and summary, and
 * chat-style messages with an icon and text. setData appends incoming items to the held list and
 * re-sorts everything by release time, oldest first. getItemViewType picks the layout from each
 * item's message type, and getView binds the matching holder. Tapping an article card or its image
 * opens the detail screen for that item's id. setNoMore controls whether the first article row
 * shows its load-more label.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.InformationInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 订阅频道详细界面的适配器
 */
public class SubscribeChannelDetailAdapter extends BaseAdapter {
	/**
	 * ITEM and CHAT are the view-type ids returned by getItemViewType, used to pick the layout and
	 * holder.
	 */
	private int ITEM = 0;
	private int CHAT = 1;
	private Context context;
	private List<InformationInfo> data;
	/**
	 * When true, row 0 of an article card shows the load-more text.
	 */
	private boolean isNoMore;
	
	/**
	 * Starts with an empty list, so getCount is 0 until setData is called.
	 */
	public SubscribeChannelDetailAdapter(Activity context) {
        this.context = context;
        data=new ArrayList<InformationInfo>();
    }
	
	public void setNoMore(boolean isNoMore) {
		this.isNoMore = isNoMore;
	}

	/**
	 * Appends rather than replaces, so repeated calls add pages to the same list. It does not
	 * notify, so the caller must call notifyDataSetChanged.
	 */
	public void setData(List<InformationInfo> data) {
		this.data.addAll(data);
		
		// 按照信息的时间先后顺序排序
		Collections.sort(this.data, new Comparator<InformationInfo>() {

			@Override
			public int compare(InformationInfo lhs, InformationInfo rhs) {
				// Compares the time strings with String.compareTo, so e.g. "1500" sorts before
				// "1600"; a null release time would throw here.
				return lhs.getReleaseTime().compareTo(rhs.getReleaseTime());
			}
		});
	}

	public List<InformationInfo> getData() {
		return data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions outside the list fall through to ITEM.
		if (data != null && data.size() > position) {

			InformationInfo info=data.get(position);
			// Channel messages use the chat layout. Subscribe-channel items and any unrecognised
			// type use the article layout.
			if (PublicMethod.isChannelMsg(info.getMsgType())) {

				return CHAT;
			} else if (PublicMethod.isSubscribeChannel(info.getMsgType())) {
				return ITEM;
			}
			
		}
		return ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Only types 0 and 1 are returned, both within this count.
		return 3;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type decides which holder class a reused view carries in its tag, because the list
		// only recycles views of the same type.
		final int viewType = getItemViewType(position);
		if (ITEM == viewType) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = View.inflate(context,
						R.layout.subscribe_channel_detail_item, null);
				viewHolder.item_ll = (LinearLayout) convertView
						.findViewById(R.id.ll_subscribe_channel_item);
				// 加载更多
				viewHolder.load_more_tv = (TextView) convertView
						.findViewById(R.id.tv_subscribe_channel_detail_load_more);

				// 发布的时间
				viewHolder.info_time_tv = (TextView) convertView
						.findViewById(R.id.tv_subscribe_channel_detail_time);
				// 标题
				viewHolder.info_title_tv = (TextView) convertView
						.findViewById(R.id.tv_subscribe_channel_detail_title);
				// 资讯的日期
				viewHolder.info_date_tv = (TextView) convertView
						.findViewById(R.id.tv_subscribe_channel_detail_date);
				// 资讯的图片
				viewHolder.info_img = (ImageView) convertView
						.findViewById(R.id.iv_subscribe_channel_img);
				// 图片下文字介绍
				viewHolder.info_dec_tv = (TextView) convertView
						.findViewById(R.id.tv_subscribe_channel_detail_dec);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reset on every bind so recycled cards do not keep the label; the date view stays
			// hidden.
			viewHolder.load_more_tv.setVisibility(View.GONE);
			viewHolder.info_date_tv.setVisibility(View.GONE);

			if (data != null && data.size() != 0) {
				// The load-more label appears only on row 0 and only when no more data is flagged.
				if (isNoMore) {
					if (position == 0) {
						viewHolder.load_more_tv.setVisibility(View.VISIBLE);
					}
				}
				final InformationInfo informationInfo = data.get(position);

				if (informationInfo != null) {

					String releaseTime = informationInfo.getReleaseTime();
					// The time is set only when present; otherwise the view is cleared.
					if (StringUtils.isNotEmty(releaseTime)) {
						Date date = MyDate.getDateFromLong(releaseTime);
						viewHolder.info_time_tv.setText(MyDate
								.getChatMessageDate(date));
					} else {
						viewHolder.info_time_tv.setText("");
					}

					viewHolder.info_title_tv.setText(informationInfo.getTitle());

					viewHolder.info_dec_tv.setText(informationInfo
							.getIntroduction());
					String infoImg = informationInfo.getImg();
					// With an image URL, a resized image is requested at about screen width minus
					// 40 and 160dp high, with icon_channel as the placeholder; without one, the
					// icon alone is shown.
					if (StringUtils.isNotEmty(infoImg)) 
					{
						// 先按照半屏的比例显示图片
						BitmapXUtil.display(
								context,
								viewHolder.info_img,
								ImageService.getHeadImagesFromRuturnImg(
										infoImg,
										PublicMethod.dip2px(
												context,
												PublicMethod
														.getDisplayWidth(context) - 40),
										PublicMethod.dip2px(context, 160)),
								R.drawable.icon_channel);

					} else {
						BitmapXUtil.display(context, viewHolder.info_img,
								R.drawable.icon_channel);
					}
					// The listener reads the id again from data at click time, by position.
					viewHolder.info_img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ChannelInformationDetailActivity.class);
							intent.putExtra("infoId", data.get(position)
									.getId());
							context.startActivity(intent);
						}
						
					});
				}

				// The whole card and the image both open ChannelInformationDetailActivity with the
				// item's id as "infoId".
				viewHolder.item_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ChannelInformationDetailActivity.class);
						intent.putExtra("infoId", data.get(position).getId());
						context.startActivity(intent);
					}
				});

				viewHolder.info_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ChannelInformationDetailActivity.class);
						intent.putExtra("infoId", data.get(position).getId());
						context.startActivity(intent);
					}
					
				});
			} else {
				// With no data, row 0 still shows the load-more label.
				if (position == 0) {
					viewHolder.load_more_tv.setVisibility(View.VISIBLE);
				}
			}
		} else if (CHAT == viewType) {
			ChatViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ChatViewHolder();
				convertView = View.inflate(context,
						R.layout.channel_chat_item, null);

				// 发布的时间
				viewHolder.channel_msg_time_tv = (TextView) convertView
						.findViewById(R.id.tv_channel_chat_time);

				// 图标
				viewHolder.channel_icon = (ImageView) convertView
						.findViewById(R.id.subscribe_channel_icon);
				// 聊天的内容
				viewHolder.channel_msg_content_tv = (TextView) convertView
						.findViewById(R.id.tv_channel_chat_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChatViewHolder) convertView.getTag();
			}
			if (data != null && data.size() != 0) {
				final InformationInfo chatInfo = data.get(position);
				if (chatInfo != null) {

					// The time is set only when a release time is present, parsed through MyDate
					// into a chat-style date.
					String releaseTime = chatInfo.getReleaseTime();
					if (StringUtils.isNotEmty(releaseTime)) {
						Date date = MyDate.getDateFromLong(releaseTime);
						viewHolder.channel_msg_time_tv.setText(MyDate
								.getChatMessageDate(date));
					}
					viewHolder.channel_msg_content_tv.setText(chatInfo
							.getIntroduction());
					String chlImg = chatInfo.getChlImg();
					// Uses the channel image, not the article image, for the icon, falling back to
					// icon_channel.
					if (StringUtils.isNotEmty(chlImg)) {
						BitmapXUtil.display(
								context,
								viewHolder.channel_icon,
								ImageService.getHeadImagesFromRuturnImg(
										chlImg, 200), R.drawable.icon_channel, 10);
					} else {
						BitmapXUtil.display(context, viewHolder.channel_icon,
								R.drawable.icon_channel);
					}
				}
			}
		}
		return convertView;
	}
	
	static class ViewHolder {

		/** 整个子条的点击事件 */
		LinearLayout item_ll;
		/** 加载更多 */
		TextView load_more_tv;
		/** 发布的时间 */
		TextView info_time_tv;
		/** 标题 */
		TextView info_title_tv;
		/** 资讯的日期 */
		TextView info_date_tv;
		/** 资讯的图片 */
		ImageView info_img;

		/** 图片下文字介绍 */
		TextView info_dec_tv;

	}	
	
	static class ChatViewHolder {

		/** 发布的时间 */
		TextView channel_msg_time_tv;
		/** 图标 */
		ImageView channel_icon;
		/** 聊天的内容 */
		TextView channel_msg_content_tv;

	}

}
