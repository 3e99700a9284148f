/*
 * Lists news items in item_news rows whose views are cached in a HolderView tag: a title, the
 * editor note with emoticons expanded, a time in message-list format, an unread badge, and a game
 * icon chosen by game id. setListData replaces the list with the caller's instance and ignores
 * null. removeMessage drops one item and redraws, and clearList empties the list without
 * redrawing. setContext must be called before rows are drawn.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.DailyNewsInfo;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.Date;

public class DailyNewsListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DailyNewsInfo> listData = new ArrayList<DailyNewsInfo>();

	private FaceUtil faceUtil = FaceUtil.getInstance();

	public void setContext(Context context) {
		this.context = context;
	}

	public ArrayList<DailyNewsInfo> getListData() {
		return listData;
	}

	public void setListData(ArrayList<DailyNewsInfo> listData) {
		if(listData != null){
			this.listData = listData;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// listData starts non-null and setListData ignores null, so no null check is needed here.
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.item_news, null);

			holder.One_ListItem_TxtName = (TextView) convertView
					.findViewById(R.id.item_new_title);
			holder.One_ListItem_TxtSign = (TextView) convertView
					.findViewById(R.id.item_news_body);
			holder.One_ListItem_TxtTime = (TextView) convertView
					.findViewById(R.id.item_news_time);
			holder.One_Listitem_MsgNum = (TextView) convertView
					.findViewById(R.id.item_news_notice_num);
			holder.One_Listitem_ImgIcon = (ImageView) convertView
					.findViewById(R.id.item_news_icon);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		DailyNewsInfo dailyNewsInfo = listData.get(position);

		Date date = dailyNewsInfo.getTime();
		String dateStr = "";
		// A null time leaves the label empty, which clears any text a recycled row held.
		if(date != null && !"".equals(date)){
			dateStr = MyDate.getMessageListTime(date);
		}

		String msgCount = dailyNewsInfo.getMsgCount();
		if (!StringUtils.isNotEmty(msgCount)) {
			holder.One_Listitem_MsgNum.setVisibility(View.INVISIBLE);
		} else {
			// msgCount must be an integer string: "3" shows the badge with 3, while "0" or a
			// negative hides it with INVISIBLE, which keeps its space so the row does not shift.
			int count = Integer.parseInt(msgCount);
			if (count > 0) {
				holder.One_Listitem_MsgNum.setVisibility(View.VISIBLE);
				holder.One_Listitem_MsgNum.setBackgroundResource(R.drawable.messagecontent_count_bg);
				holder.One_Listitem_MsgNum.setText(msgCount);

			} else {
				holder.One_Listitem_MsgNum.setVisibility(View.INVISIBLE);
			}
		}
		if (dateStr != null) {
			holder.One_ListItem_TxtTime.setText(dateStr);	
		}
		
		holder.One_ListItem_TxtName.setText(dailyNewsInfo.getTitle());
		
		holder.One_ListItem_TxtSign.setText(faceUtil.analysisFace(context, dailyNewsInfo.getEditorNote()), TextView.BufferType.SPANNABLE);

		PublicMethod.setGameIconByGameId(context, holder.One_Listitem_ImgIcon, 
				dailyNewsInfo.getGameid());

		return convertView;
	}

	static class HolderView {
		TextView One_ListItem_TxtName;//新闻标题
		TextView One_ListItem_TxtSign;//新闻内容
		TextView One_ListItem_TxtTime;//新闻创建时间
		TextView One_Listitem_MsgNum; //新闻未读提醒数量
		ImageView One_Listitem_ImgIcon;//游戏图标
	}

	public void removeMessage(DailyNewsInfo dailyNewsInfo) {
		// Removes the first element equal to the given item; redraws even when nothing matched.
		listData.remove(dailyNewsInfo);
		notifyDataSetChanged();
	}

	public void clearList() {
		// Unlike removeMessage, this does not notify, so the list view keeps its old rows until
		// the next notifyDataSetChanged.
		listData.clear();
	}
}
