/*
 * Shows users with their check information. Each row has an avatar, a gender icon, a nickname, up
 * to three game icons, and either a status icon with time and distance or a distance followed by
 * the last dynamic message. Rows come from CheckUserBean items whose User holds the profile.
 * setLists appends pages, and addCheckUserBean pushes one user to the top, replacing an earlier
 * row for the same user id. getView reuses rows through a ViewHolder in the row tag and resets
 * recycled fields before binding.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.CheckUserBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckUserAdapter extends BaseAdapter {

	private List<CheckUserBean> lists;
	private Context context;

	public CheckUserAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Creates the backing list on first use and appends the given items, so a caller reloading
	 * from scratch calls clearList first.
	 */
	public void setLists(List<CheckUserBean> lists) {
		if(this.lists == null){
			this.lists = new ArrayList<CheckUserBean>();
		}
		this.lists.addAll(lists);
		this.notifyDataSetChanged();
	}

	public List<CheckUserBean> getLists() {
		return lists;
	}

	public void clearList() {
		if (lists != null) {
			lists.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes at most one earlier entry whose user id equals the new one, then inserts the new
	 * bean at index 0: [A(id 5), B(id 7)] plus B'(id 7) becomes [B', A]. Entries with an empty
	 * user id are never matched, and a null bean is inserted without removing anything.
	 */
	public void addCheckUserBean(CheckUserBean checkBean) {
		if(lists == null){
			this.lists = new ArrayList<CheckUserBean>();
		}
		for(int i =0;i<lists.size();i++){
			CheckUserBean bean = lists.get(i);
			if(bean!=null && checkBean!=null && bean.getUserMap()!=null && checkBean.getUserMap()!=null){
				if(StringUtils.isNotEmty(bean.getUserMap().getUserid()) && bean.getUserMap().getUserid().equals(checkBean.getUserMap().getUserid())){
					lists.remove(i);
					break;
				}
			}
		}
		lists.add(0,checkBean);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listitem_fragment_chat_high_light, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.ivGameIcon1 = (ImageView) convertView.findViewById(R.id.iv_game_icon1);
			holder.ivGameIcon2 = (ImageView) convertView.findViewById(R.id.iv_game_icon2);
			holder.ivGameIcon3 = (ImageView) convertView.findViewById(R.id.iv_game_icon3);
			holder.tvTimeAndDistance = (TextView) convertView.findViewById(R.id.tv_check_time_distance_desc);
			holder.ivStatusIcon = (ImageView) convertView.findViewById(R.id.iv_status_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CheckUserBean bean = lists.get(position);
		if(bean != null){
			User user = bean.getUserMap();
			if(user!=null){
				//设置基本信息
				String image = user.getHeahImage();
				if (StringUtils.isNotEmty(image)) {
					BitmapXUtil.display(context, holder.ivHead, image, getDefaultUserIcon(user.getGender()),10);
				} else {
					BitmapXUtil.display(context, holder.ivHead, getDefaultUserIcon(user.getGender()),10);
				}
				holder.ivGender.setImageResource(getUserGenderIcon(user.getGender()));
				String nickname = user.getAlias();
				if(!StringUtils.isNotEmty(nickname)){
					nickname = user.getNickname();
				}
				holder.tvNickname.setText(nickname);
				
				//设置游戏图标
				String gameids = user.getGameids();
				// All three game icons are hidden first because a recycled row may still show
				// icons from its previous user.
				holder.ivGameIcon1.setVisibility(View.GONE);
				holder.ivGameIcon2.setVisibility(View.GONE);
				holder.ivGameIcon3.setVisibility(View.GONE);
				if(StringUtils.isNotEmty(gameids)){
					String gameids_str[] = gameids.split(",");
					// Game ids are comma-separated, and only the first three are used. An empty
					// token leaves its slot hidden, so "12,,30" shows icons one and three.
					for(int mm=0; mm<gameids_str.length && mm<3; mm++){
						if(StringUtils.isNotEmty(gameids_str[mm])){
							if(mm == 0){
								holder.ivGameIcon1.setVisibility(View.VISIBLE);
								PublicMethod.setGameIconByGameId(context, holder.ivGameIcon1, gameids_str[mm]);
							} else if(mm == 1){
								holder.ivGameIcon2.setVisibility(View.VISIBLE);
								PublicMethod.setGameIconByGameId(context, holder.ivGameIcon2, gameids_str[mm]);
							} else if(mm == 2){
								holder.ivGameIcon3.setVisibility(View.VISIBLE);
								PublicMethod.setGameIconByGameId(context, holder.ivGameIcon3, gameids_str[mm]);
							}
						}
					}
				}
			}
			// A non-empty check type selects a status icon and shows "time | distance". Otherwise
			// the icon is hidden, and the text is the distance in brackets followed by the last
			// dynamic message, or by nothing if that message is empty.
			if(StringUtils.isNotEmty(bean.getCheckType())){
				holder.ivStatusIcon.setVisibility(View.VISIBLE);
				holder.ivStatusIcon.setImageResource(getUserStatusIcon(bean.getCheckType()));
				String desc = bean.getFormatCheckTime() + " | " + bean.getFormatDistance();
				holder.tvTimeAndDistance.setText(desc);
			} else {
				holder.ivStatusIcon.setVisibility(View.GONE);
				String desc = "[" + bean.getFormatDistance() + "]"+ (StringUtils.isNotEmty(bean.getLastDynamicMsg())?bean.getLastDynamicMsg():"");
				holder.tvTimeAndDistance.setText(desc);
			}
		}
		return convertView;
	}

	/**
	 * Check types "0" to "3" each select a different drawable id; any other value keeps the id
	 * used for "0".
	 */
	private int getUserStatusIcon(String checkType) {
		int icon = 2130839181;
		if("0".equals(checkType)){
			icon = 2130839181;
		} else if("1".equals(checkType)){
			icon = 2130839185;
		} else if("2".equals(checkType)){
			icon = 2130839179;
		} else if("3".equals(checkType)){
			icon = 2130839183;
		}
		return icon;
	}
	
	/**
	 * Gender "0" gives the girl icon, and any other value, including null, gives the boy icon.
	 */
	private int getUserGenderIcon(String gender) {
		return "0".equals(gender)?R.drawable.girl_icon:R.drawable.boy_circle_bg;
	}
	
	/**
	 * Uses the same test as the gender icon: "0" picks the green default avatar, and anything else
	 * picks the purple one.
	 */
	private int getDefaultUserIcon(String gender) {
		return "0".equals(gender)?R.drawable.default_user_green:R.drawable.default_user_purple;
	}

	static class ViewHolder {
		ImageView ivHead;
		ImageView ivGender;
		TextView tvNickname;
		ImageView ivGameIcon1;
		ImageView ivGameIcon2;
		ImageView ivGameIcon3;
		TextView tvTimeAndDistance;
		ImageView ivStatusIcon;
	}
}
