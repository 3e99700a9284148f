/*
 * Backs a list view of channels: setList appends beans to an internal list, and removeChannelById
 * and clearList shrink it. Each of these changes calls notifyDataSetChanged, so the view reads
 * getCount and getView again. Rows are inflated once and reused through a ViewHolder stored as the
 * row's tag. Each row is then filled from the bean at its position with a name, an intro, a type
 * icon and an optional loaded channel icon.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;

public class FriendChannelListAdapter extends BaseAdapter
{
	private ArrayList<ConfuciusChannelBean> list = new ArrayList<ConfuciusChannelBean>();
	private Context context;
	
	public FriendChannelListAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Appends to what is already held instead of replacing it, so call clearList first when a
	 * fresh set of channels should replace the old one.
	 */
	public void setList(ArrayList<ConfuciusChannelBean> list)
	{
		if(this.list == null)
		{
			this.list = new ArrayList<ConfuciusChannelBean>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public ArrayList<ConfuciusChannelBean> getList()
	{
		if(list == null)
		{
			list = new ArrayList<ConfuciusChannelBean>();
		}
		return list;
	}
	
	/**
	 * Removes only the first channel whose non-empty id equals channelId; nothing happens if none
	 * matches or channelId is null.
	 */
	public void removeChannelById(String channelId)
	{
		if(list != null && list.size() > 0)
		{
			for(ConfuciusChannelBean bean : list)
			{
				if(StringUtils.isNotEmty(bean.getId()))
				{
					if(bean.getId().equals(channelId))
					{
						// Leaving the loop with break right after the removal keeps the for-each
						// from stepping its iterator over the changed list.
						list.remove(bean);
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	public void clearList()
	{
		if(list != null)
		{
			list.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(null == convertView)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.friend_channel_list_item, null);
			holder.llCount = (LinearLayout)convertView.findViewById(R.id.ll_count);
			holder.tvType = (TextView)convertView.findViewById(R.id.tvType);
			holder.ivChannelIcon = (CircleImageView)convertView.findViewById(R.id.ivIcon);
			holder.topics_item_img = (ImageView)convertView.findViewById(R.id.topics_item_img);
			holder.topics_item_name = (TextView) convertView.findViewById(R.id.topics_item_name);
			holder.topics_item_content = (TextView) convertView.findViewById(R.id.topics_item_content);
			holder.topics_item_num = (TextView) convertView.findViewById(R.id.topics_item_num);
			// These two visibility settings are the same for every row, so they are set once at
			// inflation and carried along when the row is recycled.
			holder.llCount.setVisibility(View.GONE);
			holder.topics_item_img.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}	
		//--------------------------- 更新 ---------------------------
		ConfuciusChannelBean bean = list.get(position);
		
		if(null != bean)
		{
			holder.topics_item_name.setText(bean.getName());
			holder.topics_item_content.setText(bean.getIntro());
			holder.topics_item_img.setImageResource(PublicMethod.getChannelTypeIcon(bean.getType()));
			String channelIcon = ImageService.getHeadImagesFromRuturnImg(bean.getChannelIcon(), 100);
			// An empty icon address hides the round icon view rather than leaving the previous
			// row's image showing in a recycled view.
			if(StringUtils.isNotEmty(channelIcon))
			{
				holder.ivChannelIcon.setVisibility(View.VISIBLE);
				BitmapXUtil.display(context, holder.ivChannelIcon, channelIcon);
			}
			else
			{
				holder.ivChannelIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	static class ViewHolder
	{
		private LinearLayout llCount;
		private TextView tvType;
		private CircleImageView ivChannelIcon;
		private ImageView topics_item_img;
		private TextView topics_item_name;
		private TextView topics_item_content;
		private TextView topics_item_num;
	}
}
