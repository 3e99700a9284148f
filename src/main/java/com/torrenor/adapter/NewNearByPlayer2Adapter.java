/*
 * Lists nearby users, each row showing up to three game icons, an avatar, a distance or a
 * hidden-status label, a display name, the user's message text and a gender icon. setContext must
 * run before the first getView, since rows are inflated from that context. setList appends to the
 * held list and notifies the view, while clearList empties it without notifying, so clearList
 * followed by setList replaces the contents with one refresh. Tapping a row opens the personal
 * center when the row's id equals HttpUser.userId, and that user's detail page otherwise.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.common.CommonUtil;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class NewNearByPlayer2Adapter extends BaseAdapter {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	private List<User> lists = new ArrayList<User>();
	public void setList(List<User> listsBean) {
		// This appends rather than replaces: two calls with 10 users each give 20 rows.
		lists.addAll(listsBean);
		notifyDataSetChanged();
	}
	public void clearList(){
		lists.clear();
	}

	@Override
	public int getCount() {
		return this.lists == null ? 0 : this.lists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lists.get(position);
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
			convertView = View.inflate(context, R.layout.contact_nearby_item2, null);
			holder.user_rl = (RelativeLayout) convertView.findViewById(R.id.user_rl);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.userPicture = (ImageView) convertView.findViewById(R.id.userPicture);
			holder.sexPicture = (ImageView) convertView.findViewById(R.id.sexPicture);
			holder.minutes = (TextView) convertView.findViewById(R.id.minutes);
			holder.levelsImg1 = (ImageView) convertView.findViewById(R.id.levelsImg1);
			holder.levelsImg2 = (ImageView) convertView.findViewById(R.id.levelsImg2);
			holder.levelsImg3 = (ImageView) convertView.findViewById(R.id.levelsImg3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (lists == null || lists.size() == 0) {
			return convertView;
		}

		final User user = lists.get(position);
		if (user == null) {
			return convertView;
		}
		// 设置游戏图标
		String gameids = user.getGameids();
		// All three slots are hidden first, so a recycled row loses the icons of its earlier user.
		// Entry i of the comma list fills slot i, empty entries leave their slot hidden, and
		// entries past the third are ignored, so "3,,5" shows icons in the first and third slots.
		holder.levelsImg1.setVisibility(View.GONE);
		holder.levelsImg2.setVisibility(View.GONE);
		holder.levelsImg3.setVisibility(View.GONE);
		if (StringUtils.isNotEmty(gameids)) {
			String[] ids = gameids.split(",");

			for (int i = 0; i < ids.length; i++) {
				if (i < 3 && StringUtils.isNotEmty(ids[i])) {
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
		// 头像
		String image = user.getHeahImage();

		// A null or empty image uses the bundled head_image. The same 10 is passed on both paths.
		if (image == null || "".equals(image)) {
			BitmapXUtil.display(context, holder.userPicture, R.drawable.head_image, 10);
		} else {
			BitmapXUtil.display(context, holder.userPicture, image, R.drawable.head_image, 10);
		}

		// 显示距离

		String distance = user.getDistance();
		if (StringUtils.isNotEmty(distance)) {
			double distances = 0;
			try {
				// The distance is trimmed, parsed and truncated to a whole number before
				// formatting, so "123.9" becomes 123. Text that fails to parse falls back to the
				// hidden label, the same as a missing distance.
				distances = Double.valueOf(distance.trim());
				holder.minutes.setText(CommonUtil.getDistanceShow((int) distances));
			} catch (Exception e) {
				e.printStackTrace();
				holder.minutes.setText("隐身");
			}
		} else {
			holder.minutes.setText("隐身");
		}

		// 用户昵称
		String name = user.getAlias();
		// The alias is used when it is non-empty; otherwise the nickname is shown.
		if (TextUtils.isEmpty(name)) {
			holder.userName.setText(user.getNickname());
		} else {
			holder.userName.setText(name);
		}
		// 动态
		String msg = user.getMsg();
		if (StringUtils.isNotEmty(msg)) {
			holder.description.setText(user.getMsg());
		} else {
			holder.description.setText("暂无动态!");
		}
		// A gender other than "0" or "1" shows no gender icon.
		if ("0".equals(user.getGender())) {
			BitmapXUtil.display(context, holder.sexPicture, R.drawable.icon_female);
		} else if ("1".equals(user.getGender())) {
			BitmapXUtil.display(context, holder.sexPicture, R.drawable.icon_male);
		} else {
			// Clearing the drawable also removes a gender icon left by a recycled row.
			holder.sexPicture.setImageDrawable(null);
		}

		holder.user_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PublicMethod.isFastDoubleClick()) {
					// The list can shrink between binding and tapping, for example after
					// clearList, so the position is checked and the user is read again when the
					// tap happens.
					if (position >= lists.size()) {
						return;
					}
					User user = lists.get(position);
					String userId = user.getUserid();
					// HttpUser.userId is the receiver of equals, so a null row id goes to the
					// detail page.
					if (HttpUser.userId.equals(userId)) {
						context.startActivity(new Intent(context, NewPersonalCenterActivity. class));
					} else {
						Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("fromPage", "MoreNearbyUserController");
						context.startActivity(intent);
					}
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout user_rl;
		TextView userName;
		TextView description;
		TextView minutes;
		ImageView userPicture;
		ImageView sexPicture;
		ImageView levelsImg1;
		ImageView levelsImg2;
		ImageView levelsImg3;
	}
}
