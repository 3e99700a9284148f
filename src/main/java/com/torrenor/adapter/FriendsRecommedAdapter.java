/*
 * Shows recommended friends with checkboxes and keeps two collections in step. reArrayList holds
 * every entry with its isSelect flag ("1" for checked), and selectUser holds the checked entries.
 * setReArrayList rebuilds selectUser from the flags, and a row tap flips one entry's flag and
 * membership and reports to the optional listener. onInvitesTopItemClick unchecks an entry by user
 * id from outside the list. setContext must be called before the first getView, since inflation,
 * image loading and the avatar click all use that context.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.UserService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.RecommedMsgContent;
import com.torrenor.utils.common.BitmapXUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsRecommedAdapter extends BaseAdapter
{
	private List<RecommedMsgContent> reArrayList = new ArrayList<RecommedMsgContent>();
	private List<RecommedMsgContent> selectUser = new ArrayList<RecommedMsgContent>();
	private UserService userService = UserService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private Context context;
	/**
	 * One holder field serves all getView calls; each call assigns it before use.
	 */
	private ViewHolder holder = null;
	private OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener;
	private SayHelloService sayHelloService = SayHelloService.getInstance();
	
	public FriendsRecommedAdapter()
	{
		
	}
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public List<RecommedMsgContent> getReArrayList()
	{
		// When the list is null a new empty list is returned, so changes made to it are not kept.
		return reArrayList == null ? new ArrayList<RecommedMsgContent>() : reArrayList;
	}

	/**
	 * Replaces the list and recomputes selectUser from each entry's isSelect flag; it does not
	 * redraw by itself. A null list fails in the loop.
	 */
	public void setReArrayList(List<RecommedMsgContent> reArrayList)
	{
		this.reArrayList = reArrayList;
		if(this.selectUser != null)
		{
			this.selectUser.clear();
		}
		else
		{
			this.selectUser = new ArrayList<RecommedMsgContent>();
		}
		for (RecommedMsgContent recommedMsgContent : reArrayList)
		{
			if ("1".equals(recommedMsgContent.getIsSelect()))
			{
				selectUser.add(recommedMsgContent);//给checkbox选中与否赋值
			}
		}
	}
	
	public List<RecommedMsgContent> getSelectUsers()
	{
		return this.selectUser;
	}
	
	/**
	 * Swaps in the given list without touching the entries' isSelect flags.
	 */
	public void setSelectUsers(List<RecommedMsgContent> userIds)
	{
		this.selectUser = userIds;
	}

	@Override
	public int getCount()
	{
		return reArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return reArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/** item处理函数类，一方面设置头像，用户名，质量，
	 *另一方面：当item的状态改变时向邀请列表添加或者去除（但是没有设置最大值得限制！！） */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		//item使用缓存
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friends_recommend, null);
			//bean
			holder = new ViewHolder();
			holder.llFriendsListItem = (LinearLayout) convertView.findViewById(R.id.ll_friends_recommend_item);//item布局
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);//是否选中
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);//头像
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);//昵称
			holder.tvRecommendReason = (TextView) convertView.findViewById(R.id.tv_recommend_reason);//质量
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (reArrayList == null || reArrayList.size() == 0)
		{
			return convertView;
		}
		//bean
		RecommedMsgContent recommedMsgContent = reArrayList.get(position);

		holder.tvNickName.setText(recommedMsgContent.getNickname());
		
		if(recommedMsgContent.getHeadIcon() != null && !"".equals(recommedMsgContent.getHeadIcon()))
		{
			//加载圆角的图片
			BitmapXUtil.display(context, holder.ivHead, recommedMsgContent.getHeadIcon(), 2130838699, 10);
		}
		else
		{
			//加载圆角的图片
			BitmapXUtil.display(context, holder.ivHead, 2130838699, 10);
		}
		
		// The checkbox follows the entry's isSelect flag rather than selectUser membership, so
		// both must be changed together.
		if ("1".equals(recommedMsgContent.getIsSelect()))
		{
			holder.cbSelect.setChecked(true);
		}
		else
		{
			holder.cbSelect.setChecked(false);
		}
		holder.tvRecommendReason.setText(recommedMsgContent.getRecommendMsg());
		
		//设置头像点击事件
		holder.ivHead.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The entry is read again from reArrayList at click time. Tapping one's own avatar
				// opens the personal center; any other avatar opens the friend detail page with
				// the user id and the source page name.
				String userId = reArrayList.get(position).getUserid();
				if (HttpUser.userId.equals(userId))
				{
					Intent intent = new Intent(context, NewPersonalCenterActivity.class);
					context.startActivity(intent);
					return;
				}
				Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("fromPage", "NewFriendRecommendViewController");
				context.startActivity(intent);
				return;
			}
		});
		
		// The listener captures this row's own checkbox and position, so the toggle acts on the
		// view currently showing that entry.
		holder.llFriendsListItem.setOnClickListener(new MyOnClickListener(holder.cbSelect, position));
		
		return convertView;
	}
	
	/**
	 * Toggles one entry. A checked box is unchecked, removed from selectUser and flagged "0"; an
	 * unchecked one is added and flagged "1". The matching listener callback then runs, and
	 * checkListIsAllChecked follows either branch.
	 */
	class MyOnClickListener implements OnClickListener
	{
		private CheckBox checkBox;
		private int position;
		
		public MyOnClickListener(CheckBox checkBox, int position)
		{
			this.checkBox = checkBox;
			this.position = position;
		}
		
		@Override
		public void onClick(View v)
		{
			if (checkBox.isChecked())
			{
				// remove matches by equals, so this drops the first element equal to the entry.
				selectUser.remove(reArrayList.get(position));
				checkBox.setChecked(false);
				reArrayList.get(position).setIsSelect("0");
				if(onInvitesGroupItemOnCheckedListener != null)
				{
					onInvitesGroupItemOnCheckedListener.onInvitesItemUnChecked(reArrayList.get(position));
				}
			}
			else
			{
				selectUser.add(reArrayList.get(position));
				checkBox.setChecked(true);
				reArrayList.get(position).setIsSelect("1");
				if(onInvitesGroupItemOnCheckedListener != null)
				{
					onInvitesGroupItemOnCheckedListener.onInvitesItemChecked(reArrayList.get(position));
				}
			}
			if(onInvitesGroupItemOnCheckedListener != null)
			{
				onInvitesGroupItemOnCheckedListener.checkListIsAllChecked();
			}
		}
	}
	
	public void setOnInvitesGroupItemOnCheckedListener(OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener)
	{
		this.onInvitesGroupItemOnCheckedListener = onInvitesGroupItemOnCheckedListener;
	}
	
	/**
	 * Unchecks one entry from outside the rows. The first entry whose user id equals msgContent's
	 * is flagged "0" and dropped from selectUser. The button then shows the new count, for example
	 * "确定(2)" when two remain, and the list redraws. Unlike the row tap, this calls the listener
	 * without a null check, so one must be set first.
	 */
	public void onInvitesTopItemClick(RecommedMsgContent msgContent, Button btn_sure)
	{
		for(RecommedMsgContent content : reArrayList)
		{
			if(content.getUserid().equals(msgContent.getUserid()))
			{
				content.setIsSelect("0");
				selectUser.remove(content);
				btn_sure.setText("确定(" + selectUser.size() + ")");
				this.notifyDataSetChanged();
				onInvitesGroupItemOnCheckedListener.checkListIsAllChecked();
				break;
			}
		}
	}
	
	static class ViewHolder
	{
		private LinearLayout llFriendsListItem;
		private CheckBox cbSelect;
		private ImageView ivHead;
		private TextView tvNickName;
		private TextView tvRecommendReason;
	}
	
	/**
	 * Callbacks for a row being checked or unchecked, plus checkListIsAllChecked after each
	 * change.
	 */
	public interface OnInvitesGroupItemOnCheckedListener
	{
		void onInvitesItemChecked(RecommedMsgContent recommedMsgContent);
		void onInvitesItemUnChecked(RecommedMsgContent recommedMsgContent);
		void checkListIsAllChecked();
	}
}
