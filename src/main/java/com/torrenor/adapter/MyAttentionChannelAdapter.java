/*
 * Lists the channels the user follows. Each row shows the name, the intro in the channel's color,
 * the type, the icon, and either a content total or a type icon. When the list is empty, the
 * adapter reports one row of a second view type with a fixed placeholder message, so getCount,
 * getItem, getItemViewType and getView all branch on emptiness the same way. setList and
 * addChannelBean append, removeChannelById deletes the first channel with a matching id, and each
 * change notifies the view.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;

public class MyAttentionChannelAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ConfuciusChannelBean> list = new ArrayList<ConfuciusChannelBean>();

	public MyAttentionChannelAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Appends to the current items; to start fresh, call clearList first.
	 */
	public void setList(ArrayList<ConfuciusChannelBean> list) {
		if (this.list == null) {
			this.list = new ArrayList<ConfuciusChannelBean>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public ArrayList<ConfuciusChannelBean> getList() {
		if (list == null) {
			list = new ArrayList<ConfuciusChannelBean>();
		}
		return list;
	}

	public void clearList() {
		if (list != null) {
			list.clear();

			notifyDataSetChanged();
		}
	}

	/**
	 * 根据频道id删除频道
	 * */
	public void removeChannelById(String channelId) {
		// Beans with an empty id are skipped, only the first match is removed, and nothing is
		// notified when no id matches.
		if (list != null && list.size() > 0) {
			ConfuciusChannelBean delBean = null;
			for (ConfuciusChannelBean confuciusChannel : list) {
				if (StringUtils.isNotEmty(confuciusChannel.getId())) {
					if (confuciusChannel.getId().equals(channelId)) {
						delBean = confuciusChannel;
						break;
					}
				}
			}

			if (delBean != null) {
				list.remove(delBean);
				notifyDataSetChanged();
			}
		}

	}
	
	public void addChannelBean(ConfuciusChannelBean bean) {
		if (list == null) {
			list = new ArrayList<ConfuciusChannelBean>();
		}
		// A null bean is ignored, so this path never adds null.
		if(bean != null){
			list.add(bean);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder can be shown.
		return (list == null || list.size() == 0) ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep recycled channel rows and the placeholder apart, so getView never gets a
		// convertView of the other layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (list == null || list.size() == 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Type 0 binds a channel row through the ViewHolder; type 1 is the placeholder and has no
		// holder.
		int viewType = getItemViewType(position);

		if (viewType == 0) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(context, R.layout.item_cemnu_list, null);
				holder.rlType = (RelativeLayout) convertView
						.findViewById(R.id.rl_type);
				holder.alpha = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.llCount = (LinearLayout) convertView.findViewById(R.id.ll_count);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				holder.ivChannelIcon = (CircleImageView) convertView
						.findViewById(R.id.iv_channel_icon);
				holder.topics_item_img = (ImageView) convertView
						.findViewById(R.id.new_message_tip);
				holder.topics_item_name = (TextView) convertView
						.findViewById(R.id.topics_item_name);
				holder.topics_item_content = (TextView) convertView
						.findViewById(R.id.topics_item_content);
				holder.topics_item_num = (TextView) convertView
						.findViewById(R.id.topics_item_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ConfuciusChannelBean bean = list.get(position);
			if(bean != null){
				holder.topics_item_name.setText(bean.getName());//频道名称
				holder.topics_item_content.setText(bean.getIntro());
				// The color string goes to Color.parseColor, which throws IllegalArgumentException
				// on a format it cannot read; an empty one falls back to common_color.
				if (StringUtils.isNotEmty(bean.getColor())) {
					holder.topics_item_content.setTextColor(Color.parseColor(bean.getColor()));	
				} else{
					holder.topics_item_content.setTextColor(context.getResources().getColor(R.color.common_color));	
				}
				
				// A nonzero total shows the count box and hides the type icon. Totals over 99 show
				// "99+" in 16sp text and others show the number in 20sp, so "150" shows "99+" and
				// "42" shows "42". An empty total or "0" hides the count and shows the icon. A
				// total must be an integer string, or Integer.valueOf throws.
				if(StringUtils.isNotEmty(bean.getContentTotal()) && !("0".equals(bean.getContentTotal()))){
					if(Integer.valueOf(bean.getContentTotal()) > 99){
						holder.topics_item_num.setTextSize(16);
						holder.topics_item_num.setText("99+");
					}else{
						holder.topics_item_num.setTextSize(20);
						holder.topics_item_num.setText(bean.getContentTotal());
					}
					holder.llCount.setVisibility(View.VISIBLE);
					holder.topics_item_img.setVisibility(View.GONE);
				}else{
					holder.llCount.setVisibility(View.GONE);
					holder.topics_item_img.setVisibility(View.VISIBLE);
				}
					
				holder.topics_item_img.setImageResource(PublicMethod.getChannelTypeIcon(bean.getType()));
				
				holder.tvType.setText(PublicMethod.getChannelType(bean.getType()));
				// The icon view is hidden when ImageService returns an empty URL for the channel
				// icon.
				String channelIcon = ImageService.getHeadImagesFromRuturnImg(bean.getChannelIcon(), 100);
				if(StringUtils.isNotEmty(channelIcon)){
					holder.ivChannelIcon.setVisibility(View.VISIBLE);
					BitmapXUtil.display(context, holder.ivChannelIcon,channelIcon );
				}else{
					holder.ivChannelIcon.setVisibility(View.GONE);
				}
			}	
		} else if (viewType == 1) {
			if (convertView == null) {
				convertView = View
						.inflate(context, R.layout.item_no_data, null);
				TextView tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);

				// The text is set only on inflation because it never changes, so a recycled
				// placeholder keeps it.
				tvContent.setText("没有频道真可怕！\n你可以在“聊游戏”内关注你感兴趣的");
			}
		}

		return convertView;
	}

	/**
	 * Holds a channel row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		CircleImageView ivChannelIcon;
		ImageView topics_item_img;
		TextView topics_item_name, topics_item_content, topics_item_num,alpha,tvType;
		RelativeLayout rlType;
		LinearLayout llCount;
	}
}
