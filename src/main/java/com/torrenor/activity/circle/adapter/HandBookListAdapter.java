/*
 * Lists channel entries in rows that show an image and the body text. Each image is sized to a
 * third of the screen width less 30 dp, and its height follows the entry's own width and height
 * strings. setList appends to the current list and notifies observers. clearList empties the list
 * without notifying, so the refresh comes from the next setList call.
 */
package com.torrenor.activity.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HandBookListAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelDetailListModel> list = new ArrayList<ChannelDetailListModel>();
	private String channelid;

	public HandBookListAdapter(Context context, String channelid) {
		this.context = context;
        this.channelid = channelid;
	}

	public List<ChannelDetailListModel> getList() {
		return list;
	}

	public void setList(List<ChannelDetailListModel> list) {
		if (this.list == null) {
			this.list = new ArrayList<ChannelDetailListModel>();
		}
		// New entries go after the existing ones rather than replacing them, so call clearList
		// first to show a fresh page.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList() {
		if (list != null) {
			list.clear();
		}
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.handbook_listview_item, null);

			viewHolder.llItem = (LinearLayout) convertView.findViewById(R.id.llt_item);
			viewHolder.ivHandBookImg = (ImageView) convertView.findViewById(R.id.iv_handbook_img);
			viewHolder.tvHandBookName = (TextView) convertView.findViewById(R.id.tv_handbook_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ChannelDetailListModel channelDetailListModel = list.get(position);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.ivHandBookImg.getLayoutParams();
		// Example: a 1080-pixel display with 30 dp equal to 90 pixels gives (1080 - 90) / 3 = 330
		// pixels per column.
		params.width = (PublicMethod.getDisplayWidth(context) - PublicMethod.dip2px(context, 30)) / 3;
		// Both size strings must be non-empty to be used, and they are parsed with
		// Integer.valueOf. Otherwise a 1:1 ratio gives a square image.
		if(StringUtils.isNotEmty(channelDetailListModel.getWidth()) && StringUtils.isNotEmty(channelDetailListModel.getHeight())){
			params.height = getViewHeight(Integer.valueOf(channelDetailListModel.getWidth()), Integer.valueOf(channelDetailListModel.getHeight()));
		}else {
			params.height = getViewHeight(1, 1);
		}
		viewHolder.ivHandBookImg.setLayoutParams(params);
		BitmapXUtil.display(context, viewHolder.ivHandBookImg, ImageService.getImageUriNoWH(channelDetailListModel.getImg()));
		viewHolder.tvHandBookName.setText(channelDetailListModel.getBody());

		return convertView;
	}
	
	// 按三列宽度等比计算图片高度
	private int getViewHeight(int width,int height) {
		int displayWidth = (PublicMethod.getDisplayWidth(context) - PublicMethod.dip2px(context, 30)) / 3;
		// Multiplying before dividing means integer truncation happens only once: a 600x900 image
		// in a 330-pixel column gets 900 * 330 / 600 = 495.
		int displayHeight = height * displayWidth / width;
		return displayHeight;
	}

	static class ViewHolder {
		LinearLayout llItem;
		ImageView ivHandBookImg;
		TextView tvHandBookName;
	}
}
