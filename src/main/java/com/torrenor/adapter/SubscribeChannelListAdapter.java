package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelInfoDetailActivity;
import com.torrenor.model.InformationInfo;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.Date;

/**
 * Binds subscribed-channel items to message rows. Context must be set through setContext before
 * the list first draws, because inflation, image loading and the icon click all use it.
 */
public class SubscribeChannelListAdapter extends BaseAdapter {

	private ArrayList<InformationInfo> listData = new ArrayList<InformationInfo>();
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	private FaceUtil faceUtil = FaceUtil.getInstance();

	public ArrayList<InformationInfo> getListData() {
		return listData;
	}

	/**
	 * A null list is ignored and the current rows stay. A non-null list is kept by reference, so
	 * later changes the caller makes to it show after the next notify.
	 */
	public void setListData(ArrayList<InformationInfo> listData) {
		if (null != listData) {
			this.listData = listData;
			notifyDataSetChanged();
		}
	}

	static class HolderView {
		ImageView One_Listitem_ImgIcon;
		TextView One_ListItem_TxtName;
		TextView One_ListItem_TxtSign;
		TextView One_ListItem_TxtTime;
		TextView One_Listitem_MsgNum;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are removed or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.item_listview_message, null);
			holder.One_Listitem_ImgIcon = (ImageView) convertView.findViewById(R.id.One_Listitem_ImgIcon);
			holder.One_ListItem_TxtName = (TextView) convertView.findViewById(R.id.One_ListItem_TxtName);
			holder.One_ListItem_TxtSign = (TextView) convertView.findViewById(R.id.One_ListItem_TxtSign);
			holder.One_ListItem_TxtTime = (TextView) convertView.findViewById(R.id.One_ListItem_TxtTime);
			holder.One_Listitem_MsgNum = (TextView) convertView.findViewById(R.id.One_Listitem_MsgNum);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		InformationInfo message = listData.get(position);
		// 消息时间
		Date messageDate = MyDate.dateFromLong(message.getReleaseTime());
		String messageDateStr = MyDate.getMessageListTime(messageDate);
		// 消息数目
		String messageNumber = message.getMsgCount();
		// Rows with no count string hide the badge. A non-empty count must be integer text, or
		// parseInt throws.
		if (!StringUtils.isNotEmty(messageNumber)) {
			holder.One_Listitem_MsgNum.setVisibility(View.INVISIBLE);
		} else {
			int num = Integer.parseInt(messageNumber);
			// Zero or negative counts also hide the badge, and INVISIBLE keeps the badge's space
			// in the row.
			if (num > 0) {
				holder.One_Listitem_MsgNum.setVisibility(View.VISIBLE);
				holder.One_Listitem_MsgNum.setBackgroundResource(R.drawable.sign_unread_message);
				holder.One_Listitem_MsgNum.setText(messageNumber);
			} else {
				holder.One_Listitem_MsgNum.setVisibility(View.INVISIBLE);
			}
		}
		// 更新消息时间
		if (StringUtils.isNotEmty(messageDateStr)) {
			holder.One_ListItem_TxtTime.setText(messageDateStr);
		}
		// 频道名称
		holder.One_ListItem_TxtName.setText(message.getChlName());
		// 消息内容
		holder.One_ListItem_TxtSign.setText(faceUtil.analysisFace(context, message.getTitle()),
				TextView.BufferType.SPANNABLE);
		// 频道头像
		String imgUrl = message.getFormatChlImg();
		if (StringUtils.isNotEmty(imgUrl)) {
			BitmapXUtil.display(context, holder.One_Listitem_ImgIcon, imgUrl, R.drawable.channel_default_icon, 10);
		} else {
			BitmapXUtil.display(context, holder.One_Listitem_ImgIcon, R.drawable.channel_default_icon);
		}
		// A new listener is attached on every bind, replacing the one from the row this view
		// showed before.
		holder.One_Listitem_ImgIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read at click time, so it is whatever sits at this position at that
				// moment.
				InformationInfo msg = listData.get(position);
				Intent intent = new Intent(context, ChannelInfoDetailActivity.class);
				intent.putExtra("chlId", msg.getChlId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void clearList(){
		listData.clear();
	}
	
	/**
	 * 删除消息
	 * @param messageInfo
	 */
	public void removeMessage(InformationInfo messageInfo){
		// Removes only the first item equal to the given one; nothing changes if none matches.
		listData.remove(messageInfo);
		notifyDataSetChanged();
	}
	
}
