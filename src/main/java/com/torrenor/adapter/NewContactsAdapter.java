/*
 * Builds a contact list whose row 0 is a fixed search entry that opens SearchContactsActivity; row
 * n shows friend n-1 of the list. Each friend row shows a gender icon, an avatar, the alias (or
 * the nickname if the alias is empty) and a title. A letter header appears when the friend's
 * nameSort differs from the previous friend's. onUserUpdate and onRemark change the matching
 * friend in place, re-sort with FriendPinyinComparator and refresh. setActivity must be called
 * before rows are built, because the context is used for inflation and for starting activities.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.SearchContactsActivity;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.FriendPinyinComparator;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class NewContactsAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<User> list = new ArrayList<User>();
	/**
	 * View type ids returned by getItemViewType; they must stay below getViewTypeCount (2) so the
	 * ListView recycles each layout only into its own kind.
	 */
	private int topType = 0;//增加搜索框的xml
	private int itemType = 1;//好友的显示
	/**
	 * Holders are fields but are reset on every getView call, so they carry nothing from one row
	 * to the next.
	 */
	private ViewHolder holder;
	private ViewHolderTop holderTop;

	public List<User> getList() {
		return list;
	}

	public void setList(ArrayList<User> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setActivity(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// One extra row for the search entry; an empty friend list still shows that one row.
		return list.size()+1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position==0?topType:itemType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		holder = null;
		if(type == topType){
			holderTop = null;
			if (convertView == null) {
				holderTop = new ViewHolderTop();
				convertView = View.inflate(context, R.layout.item_new_contacts_search, null);
				holderTop.message_search_layout = (RelativeLayout) convertView
						.findViewById(R.id.message_search_layout);
				convertView.setTag(holderTop);
			} else {
				holderTop = (ViewHolderTop) convertView.getTag();
		    }
			// The click listener is attached on every bind of the search row, not only when it is
			// inflated.
			holderTop.message_search_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SearchContactsActivity.class);
					context.startActivity(intent);
				}
			});
		}else{
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_new_contacts_list, null);
				holder.alpha = (TextView) convertView.findViewById(R.id.tv_friend_name_zimu);
				holder.user_icon_img = (ImageView) convertView.findViewById(R.id.friend_item_head_iv);
				holder.user_name_tv = (TextView) convertView.findViewById(R.id.friend_item_name_tv);
				holder.gender_icon = (ImageView) convertView.findViewById(R.id.friend_item_gender_iv);
				holder.user_honor_tv = (TextView) convertView.findViewById(R.id.friend_item_honor_tv);
				convertView.setTag(holder);
	        } else{
	        	holder = (ViewHolder) convertView.getTag();
	        }
			// Position is shifted by one to skip the search row; a null entry leaves the recycled
			// view's contents as they were.
			if(list.get(position - 1) != null){
				BitmapXUtil.display(context, holder.gender_icon, getGenderIcon(list.get(position - 1).getGender()));
				
				String heahImage = list.get(position - 1).getHeahImage();
				if(StringUtils.isNotEmty(heahImage)){
					BitmapXUtil.display(context, holder.user_icon_img,heahImage,R.drawable.default_new_user_icon,8);
				}else{
					BitmapXUtil.display(context, holder.user_icon_img,R.drawable.default_new_user_icon,8);
				}
				
				
				String nickName = list.get(position - 1).getAlias();
				// An alias that is empty or null falls back to the nickname.
				if(!StringUtils.isNotEmty(nickName)){
					nickName = list.get(position - 1).getNickname();
				}
				holder.user_name_tv.setText(nickName);
				// A null or empty title both show the same placeholder text.
				if(list.get(position - 1).getTitleName() != null){
					String title = list.get(position - 1).getTitleName();
					if(StringUtils.isNotEmty(title)){
						holder.user_honor_tv.setText(title);
					}else{
						holder.user_honor_tv.setText("暂无头衔");
					}
				}else{
					holder.user_honor_tv.setText("暂无头衔");
				}
				
				// Shows a header only where nameSort changes. E.g. with nameSort "A", "A", "B" at
				// positions 1–3: position 1 compares with " " and shows A, position 2 matches A
				// and hides it, and position 3 shows B.
				String currentStr = list.get(position - 1).getNameSort();
				String previousStr;
				if (position - 2 >= 0) {
					previousStr = list.get(position - 2).getNameSort();
				} else {
					// The first friend has no predecessor, so it is compared with a single space
					// and its header shows unless its own nameSort is " ".
					previousStr = " ";
				}
				if (currentStr != null && previousStr != null
						&& !previousStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);
				} else {
					holder.alpha.setVisibility(View.GONE);
				}
			}
	    }
     	return convertView;
	}
	
	static class ViewHolderTop{
		RelativeLayout message_search_layout;// 搜索按钮
	}

	static class ViewHolder {
		TextView alpha;// 显示拼音首字母
		ImageView user_icon_img,gender_icon;//用户头像,性别图标
		TextView user_name_tv,user_honor_tv;//用户Name,用户头衔
	}
	
	/**
	 * Parses the gender string as an integer: 0 gives the female icon, 1 the male icon, and any
	 * other number or an empty string keeps the male default.
	 */
	private int getGenderIcon(String gender){
		int genderIcon = R.drawable.gender_man_icon;
		if(StringUtils.isNotEmty(gender)){
			switch (Integer.parseInt(gender)) {
			case 0:
				genderIcon = R.drawable.gender_female_icon;
				break;
			case 1:
				genderIcon = R.drawable.gender_man_icon;
				break;
			default:
				break;
			}
		}
		return genderIcon;
	}
	
	/**
	 * The id comes from getId, or getUserid when that is empty, and is matched against each
	 * friend's getUserid. Only the first match is updated. The break ends the loop right after the
	 * sort, so iteration does not go on over the reordered list.
	 */
	public void onUserUpdate(User user){
		if (user != null) {
			String friendId = user.getId();
			if (!StringUtils.isNotEmty(friendId)) {
				friendId = user.getUserid();
			}
			if (StringUtils.isNotEmty(friendId)) {
				for (User userInfo : list) {
					if (userInfo.getUserid().equals(friendId)) {
						userInfo.setGender(user.getGender());
						userInfo.setHeahImage(user.getHeahImage());
						userInfo.setAlias(user.getAlias());
						userInfo.setNickname(user.getNickname());
						userInfo.setTitleName(user.getTitleName());
						//重新拼音排序
						userInfo.setNameSort(user.getNameSort()); 
						//重新排序
						Collections.sort(list,new FriendPinyinComparator());
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Does the same in-place update and re-sort as onUserUpdate, but only for the alias and
	 * nameSort; an empty userId changes nothing.
	 */
	public void onRemark(String userId,String newAlias,String nameSort){
		if (StringUtils.isNotEmty(userId)) {
			for (User userInfo : list) {
				if (userInfo.getUserid().equals(userId)) {
					userInfo.setNameSort(nameSort);
					userInfo.setAlias(newAlias);
					//重新排序
					Collections.sort(list,new FriendPinyinComparator());
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
}
