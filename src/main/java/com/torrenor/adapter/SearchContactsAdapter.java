/*
 * Lists contacts grouped under initial-letter headers. getView shows each User's avatar, gender
 * icon, alias or nickname, and title, and shows the nameSort header only when it differs from the
 * previous row's. onUserUpdate and onRemark edit the first matching entry in place and then
 * redraw. setActivity must be called before rows are drawn, because the context used to inflate
 * rows and load images is set only there.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsAdapter extends BaseAdapter {
	private ArrayList<User> list = new ArrayList<User>();
	/**
	 * This is a field rather than a local variable and is reassigned on every getView call, so it
	 * holds the widgets of the row currently being built.
	 */
	private ViewHolder holder;
	private Context context;

	public List<User> getList() {
		return list;
	}

	public void setList(ArrayList<User> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setActivity(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A ViewHolder is created only when a new view is inflated; recycled views bring theirs
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_friend_item, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.list_item_catagory_title);
			holder.user_icon_img = (ImageView) convertView.findViewById(R.id.list_friend_header_img);
			holder.user_name_tv = (TextView) convertView.findViewById(R.id.list_friend_name);
			holder.gender_icon = (ImageView) convertView.findViewById(R.id.gender_icon);
			holder.user_honor_tv = (TextView) convertView.findViewById(R.id.honor_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.get(position) != null) {
			BitmapXUtil.display(context, holder.gender_icon, getGenderIcon(list.get(position).getGender()));
			String heahImage = list.get(position).getHeahImage();
			if (StringUtils.isNotEmty(heahImage)) {
				// The same fallback drawable id is used whether or not an avatar URL is present.
				BitmapXUtil.display(context, holder.user_icon_img, heahImage, 2130838632, 8);
			} else {
				BitmapXUtil.display(context, holder.user_icon_img, 2130838632, 8);
			}
			
			// The alias is preferred; when it is empty, the nickname is shown instead.
			String nickName=list.get(position).getAlias();
			if(!StringUtils.isNotEmty(nickName))
			{
				nickName =list.get(position).getNickname();
			}
			holder.user_name_tv.setText(nickName);
			// A null title and an empty title both show the placeholder text.
			if(list.get(position).getTitleName()!=null){
				String title = list.get(position).getTitleName();
				if(StringUtils.isNotEmty(title)){
					holder.user_honor_tv.setText(title);
				}else{
					holder.user_honor_tv.setText("暂无头衔");
				}
			}else{
				holder.user_honor_tv.setText("暂无头衔");
			}
			
			String currentStr = list.get(position).getNameSort();
			// The first row compares against a single space, so its header shows whenever its
			// nameSort is non-null and not " ". For example, with sort keys A, A, B, headers
			// appear on rows 0 and 2 only.
			String previousStr = " ";
			if (position - 1 >= 0) {
				// 前一条数据的首字母
				previousStr = list.get(position - 1).getNameSort();
			}
			if (currentStr != null && previousStr != null
					&& !previousStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView alpha;
		ImageView user_icon_img;
		TextView user_name_tv;
		ImageView gender_icon;
		TextView user_honor_tv;
	}

	private int getGenderIcon(String sex) {
		int genderIcon = R.drawable.male;
		if (StringUtils.isNotEmty(sex)) {
			switch (Integer.parseInt(sex)) {
			case 1:
				genderIcon = R.drawable.male;
				break;
			case 0:
				genderIcon = R.drawable.female;
				break;
			}
		}
		return genderIcon;
	}

	public void onUserUpdate(User user) {
		if (user != null) {
			// The id comes from getId, falling back to getUserid, and is matched against each
			// entry's getUserid. Only the first match is updated before returning, and the user's
			// sort key is copied too, so its header can change.
			String uid = user.getId();
			if (!StringUtils.isNotEmty(uid))
				uid = user.getUserid();
			if (StringUtils.isNotEmty(uid)) {

				for (User userInfo : list) {
					if (userInfo != null && uid.equals(userInfo.getUserid())) {
						userInfo.setGender(user.getGender());
						userInfo.setHeahImage(user.getHeahImage());
						userInfo.setAlias(user.getAlias());
						userInfo.setNickname(user.getNickname());
						userInfo.setTitleName(user.getTitleName());
						userInfo.setNameSort(user.getNameSort());
						notifyDataSetChanged();
						return;
					}
				}

			}
		}
	}

	/**
	 * Matches by userId and updates only the sort key and alias of the first match, then redraws
	 * and stops.
	 */
	public void onRemark(String userId, String newAlias, String nameSort) {
		if (StringUtils.isNotEmty(userId)) {

			for (User userInfo : list) {
				if (userInfo.getUserid().equals(userId)) {
					userInfo.setNameSort(nameSort);
					userInfo.setAlias(newAlias);
					notifyDataSetChanged();
					return;
				}
			}

		}
	}
}
