/*
 * Binds a list of User entries to rows that show an avatar, a gender icon, up to three game icons,
 * a display name, a message line and a creation time. setList appends to the held list and
 * clearList empties it, and both refresh the view. setActivity must run before the first getView,
 * because the context it stores is used for inflation and image loading. onRemark edits the alias
 * in place for one user and refreshes the rows.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicZanListAdapter extends BaseAdapter {
	/**
	 * Starts empty and is never replaced, so setList can add to it directly.
	 */
	private ArrayList<User> list = new ArrayList<User>();
	private Context context;
	
	public List<User> getList() {
		return list;
	}

	/**
	 * Adds to the current contents rather than replacing them; call clearList first to show a
	 * fresh set.
	 */
	public void setList(ArrayList<User> list) {
		if(this.list == null)
			this.list = new ArrayList<User>();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList(){
		if(list != null)
			list.clear();
		notifyDataSetChanged();
	}
	public void setActivity(Activity activity) {
		context = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever entries are added or cleared.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled; child views are looked up once and kept in the tag, so later calls
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, 2130903426,
					null);
			holder.user_icon_img = (ImageView) convertView
					.findViewById(2131363561);
			holder.user_name_tv = (TextView) convertView
					.findViewById(2131363562);
			holder.tvZanTime = ((TextView) convertView
					.findViewById(2131363799));
			holder.gender_icon = (ImageView) convertView
					.findViewById(2131363796);
			holder.user_honor_tv = (TextView) convertView
					.findViewById(2131363798);
			holder.game_icon1 = (ImageView) convertView
					.findViewById(2131361912);
			holder.game_icon2 = (ImageView) convertView
					.findViewById(2131362411);
			holder.game_icon3 = (ImageView) convertView
					.findViewById(2131362412);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the row as inflated or recycled, without binding any user data to
		// it.
		if(list.get(position) != null){
			// 设置性别
			BitmapXUtil.display(context, holder.gender_icon,
					getGenderIcon(list.get(position).getGender()));
			// 显示头像
			String heahImage = list.get(position).getHeahImage();
			// An empty avatar path still goes through the display call, with only the placeholder
			// and the same last argument.
			if (StringUtils.isNotEmty(heahImage)) {
				BitmapXUtil.display(context, holder.user_icon_img, heahImage,
						2130838632,
						8);
			} else {
				BitmapXUtil.display(context, holder.user_icon_img,
						2130838632,
						8);
			}
			
			// 显示游戏ICON，最多三个
			User user = list.get(position);
			String gameids = user.getGameids();
			// All three slots are hidden first, because a recycled row may still show icons from
			// the user it held before.
			holder.game_icon1.setVisibility(View.GONE);
			holder.game_icon2.setVisibility(View.GONE);
			holder.game_icon3.setVisibility(View.GONE);
			if (StringUtils.isNotEmty(gameids)) {
				// Empty tokens skip their slot, and anything past the third token is ignored. For
				// example, "12,,7,9" shows icon1 for 12, leaves icon2 hidden, shows icon3 for 7,
				// and breaks at i=3 before reaching 9.
				String[] gameidsArray = gameids.split(",");
				for (int i = 0; i < gameidsArray.length; i++) {
					if(i>=3){
						break;
					}
					if (StringUtils.isNotEmty(gameidsArray[i])) {
						if (i == 0) {
							holder.game_icon1.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context,holder.game_icon1,gameidsArray[i]);
						} else if (i == 1) {
							holder.game_icon2.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context,holder.game_icon2,gameidsArray[i]);
						} else if (i == 2) {
							holder.game_icon3.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context,holder.game_icon3,gameidsArray[i]);
						}
					}
				}
			}
			
			// 如果备注名字不为空，就显示备注名，否则就是昵称
			String nickName = list.get(position).getAlias();
			// An empty alias falls back to the nickname.
			if (!StringUtils.isNotEmty(nickName)) {
				nickName = list.get(position).getNickname();
			}
			holder.user_name_tv.setText(nickName);
			if (StringUtils.isNotEmty(list.get(position)
			.getMsg())) {
				holder.user_honor_tv.setText(list.get(position)
				.getMsg());
			} else {
				holder.user_honor_tv.setText("暂无动态!");
			}
			//点赞时间
			holder.tvZanTime.setText(user.getCreateTime());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView user_icon_img;
		TextView user_name_tv;
		ImageView gender_icon;
		TextView user_honor_tv;
		ImageView game_icon1;
		ImageView game_icon2;
		ImageView game_icon3;
		TextView tvZanTime;
	}

	/**
	 * An empty gender keeps the default drawable, and so does any number other than 0 or 1. Case 1
	 * returns the same value as the default. Text that is not a number makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private int getGenderIcon(String gender) {
		int gender_icon = 2130838211;
		if (StringUtils.isNotEmty(gender)) {
			switch (Integer.parseInt(gender)) {
			case 0:
				gender_icon = 2130838204;
				break;
			case 1:
				gender_icon = 2130838211;
				break;
			}
		}
		return gender_icon;
	}
	
	/**
	 * An empty userid does nothing. Otherwise only the first user whose id equals userid gets the
	 * new alias and sort name, and the refresh happens only when a match is found.
	 */
	public void onRemark(String userid, String remarkName, String nameSort) {
		if(StringUtils.isNotEmty(userid)){
			for (Iterator<User> iterator = list.iterator(); iterator.hasNext();) {
				User userInfo = iterator.next();
				if(userInfo.getUserid().equals(userid)){
					userInfo.setAlias(remarkName);
					userInfo.setNameSort(nameSort);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
}
