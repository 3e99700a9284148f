/*
 * Shows a contact list in item_contects rows whose views are cached in a ViewHolder tag. For each
 * User, getView fills up to three game icons from comma-separated game ids, the avatar with a
 * gender-based fallback, alias or nickname, the signature or a placeholder, a distance label or
 * "隐身" when there is none, a last-seen time, and a gender icon. setListData swaps in the caller's
 * list without notifying, addListData appends and notifies, and onUserUpdate copies fresh profile
 * fields into the matching entry. setContext must be called before rows are drawn.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.CommonUtil;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ContectsListViewAdapter extends BaseAdapter{
	private Context context;
	private List<User> friendListData = new ArrayList<User>();

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListData(List<User> listData) {
		// Keeps the caller's list instance itself, so the adapter sees later changes to that list;
		// no redraw is triggered here.
		this.friendListData = listData;
	}
	
	/**
	 * 在列表后添加符合条件的数据
	 */
	public void addListData(List<User> listData) {
		// Appends to whatever list is current, including one installed by setListData.
		friendListData.addAll(listData);
		notifyDataSetChanged();
	}

	public List<User> getListData() {
		return friendListData;
	}

	public void clearList() {
		if(friendListData != null && friendListData.size() > 0){
			friendListData.clear();
		}
		// Notifies even when the list was already empty.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friendListData == null ? 0 : friendListData.size();
	}

	@Override
	public Object getItem(int position) {
		return friendListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_contects, null);
			holder = new ViewHolder();
			holder.userName = (TextView)convertView.findViewById(R.id.txt_nickname);
			holder.description = (TextView)convertView.findViewById(R.id.txt_sign);
			holder.userPicture = (ImageView)convertView.findViewById(R.id.img_icon);
			holder.sexPicture = (ImageView) convertView.findViewById(R.id.img_gender);
			holder.levelsImg1 = (ImageView)convertView.findViewById(R.id.img_gamestyle1);
			holder.levelsImg2 = (ImageView)convertView.findViewById(R.id.img_gamestyle2);
			holder.levelsImg3 = (ImageView)convertView.findViewById(R.id.img_gamestyle3);
			holder.vDivider = convertView.findViewById(R.id.divider);
			holder.tvFriendDistance = (TextView) convertView.findViewById(R.id.tv_conts_distance);
			holder.tvFriendLoginTime = (TextView) convertView.findViewById(R.id.tv_conts_distance_login_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(friendListData != null && friendListData.size() > 0){
			User user = friendListData.get(position);

			//显示游戏分类
			String gameids = user.getGameids();
			//默认隐藏游戏分类图标
			holder.levelsImg1.setVisibility(View.GONE);
			// All three icons start hidden on every bind, so a recycled row never keeps icons from
			// the previous user.
			holder.levelsImg2.setVisibility(View.GONE);
			holder.levelsImg3.setVisibility(View.GONE);
			if(StringUtils.isNotEmty(gameids)) {
				String[] ids = gameids.split(",");
				// Only the first three ids are used, and an empty slot leaves its icon hidden:
				// "5,,7" splits into "5", "" and "7" and shows icons 1 and 3.
				for (int i = 0; i < ids.length && i < 3; i++) {
					if(StringUtils.isNotEmty(ids[i])){
						if (i == 0) {
							holder.levelsImg1.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context, holder.levelsImg1, ids[i]);
						} else if (i == 1) {
							holder.levelsImg2.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context, holder.levelsImg2, ids[i]);
						} else if (i == 2) {
							holder.levelsImg3.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context, holder.levelsImg3, ids[i]);
						}
					}
				}
			}


			//用户头像
			String image = user.getHeahImage();
			if (null != image && !"".equals(image)) {
				// getDefaultImage picks the fallback drawable from gender in both branches.
				BitmapXUtil.display(context,holder.userPicture, image,getDefaultImage(user.getGender()),10);
			} else {
				BitmapXUtil.display(context, holder.userPicture, getDefaultImage(user.getGender()), 10);
			}
			//昵称名称
			String name = user.getAlias();
			if(TextUtils.isEmpty(name)){
				holder.userName.setText(user.getNickname());
			}else{
				holder.userName.setText(name);
			}
			//个性签名
			String msg = user.getMsg();
			if(StringUtils.isNotEmty(msg)){
				holder.description.setText(msg);
			}else{
				holder.description.setText("暂无动态!");
			}

			//用户距离
			String distance = user.getDistance();
			String distanceStr;
			if(!StringUtils.isNotEmty(distance)){
				distanceStr = "隐身";
			}else{
				// The distance is parsed as a double and truncated to int before formatting, so
				// "1234.8" becomes 1234; a non-numeric value throws NumberFormatException.
				double distances = Double.valueOf(distance);
				distanceStr = CommonUtil.getDistanceShow((int)distances);
			}

			holder.tvFriendDistance.setText(distanceStr);

			// The "隐身" label also hides the login time and divider; a shown distance displays the
			// update time, or "30天前" when none is set.
			if("隐身".equals(distanceStr)){

				holder.tvFriendLoginTime.setVisibility(View.GONE);
				holder.vDivider.setVisibility(View.GONE);
			}else{
				holder.tvFriendLoginTime.setVisibility(View.VISIBLE);
				holder.vDivider.setVisibility(View.VISIBLE);
				holder.tvFriendLoginTime.setText(StringUtils.isNotEmty(user.getUpdateTime()) ? user.getUpdateTime() : "30天前");
			}


			//用户条目中显示男女性别
			if("0".equals(friendListData.get(position).getGender())){
				holder.sexPicture.setImageResource(R.drawable.icon_nan);
			}else if("1".equals(friendListData.get(position).getGender())){
				holder.sexPicture.setImageResource(R.drawable.icon_nv);
			}else{
				holder.sexPicture.setImageDrawable(null);
			}

		}

		return convertView;
	}

	// "1" 为女性，使用女性默认头像
	private int getDefaultImage(String gender) {
		// Only gender "1" selects the fixed resource id returned below; "0", null or any other
		// value gets icon_default.
		if (!"0".equals(gender) && "1".equals(gender)) {
			return 2130839624;
		} else {
			return R.drawable.icon_default;
		}
	}

	static class ViewHolder{
		TextView     userName;
		TextView 	 description;
		ImageView	 userPicture;
		ImageView 	 sexPicture;
		ImageView    levelsImg1;
		ImageView    levelsImg2;
		ImageView    levelsImg3;
		View vDivider;
		TextView tvFriendDistance;
		TextView tvFriendLoginTime;
	}

	//用户资料更新
	public void onUserUpdate(User user) {
		// Matches each entry's userid against the incoming user's id, updates the listed fields in
		// place, redraws, and stops at the first match; without a match nothing changes.
		for(User userInfo :friendListData){
			if(userInfo.getUserid().equals(user.getId())){
				userInfo.setUsername(user.getUsername());
				userInfo.setDistance(user.getDistance());
				userInfo.setTitle(user.getTitle());
				userInfo.setHeahImage(user.getHeahImage());
				userInfo.setGender(user.getGender());
				userInfo.setAge(user.getAge());
				userInfo.setUpdateUserLocationDate(user.getUpdateUserLocationDate());
				notifyDataSetChanged();
				break;
			}
		}
	}

}
