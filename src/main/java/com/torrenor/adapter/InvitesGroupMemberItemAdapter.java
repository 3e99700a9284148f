/*
 * Backs a checkable contact list for choosing users to invite. getView binds each User's avatar,
 * display name, alphabetical section header and checkbox, and a row tap flips the User's checked
 * flag and reports it to the shared InvitesGroupService singleton. The other public methods let
 * outside code push check changes back in by matching user ids, or check and clear every row at
 * once, keeping the static PublicMethod.userIds collection in step and telling a listener which
 * users were affected. The checked state lives on the User objects, so it survives view recycling.
 * setActivity must be called before rows are built, because inflation and avatar taps use that
 * context.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.group.InvitesGroupMemberActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.service.InvitesGroupService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 选人控件适配器
 */
@SuppressLint("UseSparseArrays")
public class InvitesGroupMemberItemAdapter extends BaseAdapter{
	/**
	 * Rows read this list directly, and setList stores the caller's list reference rather than a
	 * copy, so both sides share later changes to it.
	 */
	private List<User> list = new ArrayList<User>();
	private Activity context;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;
	private InvitesGroupService invitesGroupService;

	public InvitesGroupMemberItemAdapter() {
		invitesGroupService = InvitesGroupService.getInstance();
	}
	public void setList(List<User> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setActivity(Activity context) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (null == convertView ) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.contacts_item, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.text_alpha);
            holder.user_icon_img = (ImageView) convertView.findViewById(R.id.user_head_img);
			holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name);
			holder.contacts_layout = (RelativeLayout) convertView
					.findViewById(R.id.contacts_layout);
			holder.cb = (CheckBox) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is unchecked here and then set from the User's own flag further down,
			// so a box never carries over another user's state.
			holder.cb.setChecked(false);
		}

		if (list.get(position) != null) {

			String heahImage = list.get(position).getHeahImage();
			// With an image address, the drawable chosen by gender is passed along with it;
			// without one, the logo drawable is shown.
			if(StringUtils.isNotEmty(heahImage)){
				BitmapXUtil.display(context, holder.user_icon_img, heahImage, getGenderIcon(list.get(position).getGender()), 8);
			}else{
				BitmapXUtil.display(context, holder.user_icon_img, R.drawable.logo, 8);
			}

			// The alias is shown when it is non-empty; otherwise the nickname is used.
			String nickName = list.get(position).getAlias();
			if(!StringUtils.isNotEmty(nickName)){
				nickName = list.get(position).getNickname();
			}
			holder.user_name_tv.setText(nickName);

			holder.user_icon_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user is looked up when the avatar is tapped, using the position captured
					// at bind time.
					String userId = list.get(position).getUserid();
					// Tapping one's own avatar opens the personal center; any other id opens the
					// friend detail screen with the user id and a fromPage tag.
					if(HttpUser.userId.equals(userId)){
						context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
					}else{
						Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("fromPage", "InviteManViewController");
						context.startActivity(intent);
					}
				}
			});


			// Headers show where the sort key changes: with nameSort values A, A, B the header
			// appears on rows 0 and 2 only. Row 0 is compared with a single space, so it shows its
			// header unless its own key is that space.
			String currentStr = list.get(position).getNameSort();
			String previousStr = position - 1 >= 0 ? list.get(position - 1)
					.getNameSort() : " ";

			if (currentStr != null && previousStr != null
					&& !previousStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			holder.cb.setChecked(list.get(position).isChecked());
			
			// Each bind installs a fresh listener tied to this row's checkbox and position.
			holder.contacts_layout.setOnClickListener(new MyOnClickListener(holder.cb, position));
		}
		
		return convertView;
	}

	/**
	 * "0" maps to the logo; "1", an empty value and any other number map to gender_boy. A
	 * non-numeric string makes Integer.parseInt throw.
	 */
	private int getGenderIcon(String gender){
		int genderIcon = R.drawable.gender_boy;
		if(StringUtils.isNotEmty(gender)){
			switch (Integer.parseInt(gender)) {
				case 0:{genderIcon = R.drawable.logo;break;}
				case 1:{genderIcon = R.drawable.gender_boy;break;}
			}
		}
		return genderIcon;
	}

	static class ViewHolder {
		ImageView user_icon_img;
		TextView user_name_tv;
		RelativeLayout contacts_layout;
		CheckBox cb;
		TextView alpha;
	}
	
	/**
	 * Decides from the checkbox's current state, then updates the box, the User and the shared
	 * service, in that order.
	 */
	class MyOnClickListener implements OnClickListener{
		
		private CheckBox checkBox;
		private int position;
		
		public MyOnClickListener(CheckBox checkBox, int position) {
			this.checkBox = checkBox;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if(checkBox.isChecked()){
				checkBox.setChecked(false);
				list.get(position).setChecked(false);
				invitesGroupService.onInvitesItemUnChecked(list.get(position));
			}else{
				checkBox.setChecked(true);
				list.get(position).setChecked(true);
				invitesGroupService.onInvitesItemChecked(list.get(position));
			}
		}
		
	}
	
	//邀请状态变更
	public void onInvitesTopItemClick(User user) {
		// Only the first User with a matching id is changed and the list refreshed; if no id
		// matches, nothing is redrawn. The next two methods follow the same rule.
		for (User user2 : list) {
			if (user2.getUserid().equals(user.getUserid())) {
				user2.setChecked(false);
				notifyDataSetChanged();
				break;
			}
		}
		
	}
	
	public void onInvitesItemChecked(User user) {
		for (User user2 : list) {
			if (user2.getUserid().equals(user.getUserid())) {
				user2.setChecked(true);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	public void onInvitesItemUnChecked(User user) {
		for (User user2 : list) {
			if (user2.getUserid().equals(user.getUserid())) {
				user2.setChecked(false);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	
	public void onInvitesItemAllClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener onInvitesGroupItemAllCheckedListener, int type) {
		// Collects only users that were unchecked before this call, so the listener hears about
		// exactly the rows this call changed. For example, three users with one already checked
		// yield two entries, and their ids are added to PublicMethod.userIds.
		List<User> tempList = new ArrayList<User>();
		for (User user : list) {
			if(!user.isChecked()){
				tempList.add(user);
				//选中：全程维护
				PublicMethod.userIds.add(user.getUserid());
				user.setChecked(true);
			}
		}

		if (onInvitesGroupItemAllCheckedListener != null) {
			onInvitesGroupItemAllCheckedListener.onItemAllClickSuccess(tempList, type);
		}
		notifyDataSetChanged();
	}

	public void onInvitesItemAllUnClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener onInvitesGroupItemAllCheckedListener, int type) {
		for (User user : list) {
			if(user.isChecked()){
				// Ids are removed only for rows that were checked.
				PublicMethod.userIds.remove(user.getUserid());
				user.setChecked(false);
			}
		}
		
		if (onInvitesGroupItemAllCheckedListener != null) {
			// Unlike the select-all path, the listener receives the whole list, not only the rows
			// that changed.
			onInvitesGroupItemAllCheckedListener.onItemAllUnClickSuccess(list, type);
		}
		notifyDataSetChanged();
	}
	
	public void onOtherInvitesItemAllUnClick(List<User> tempList, int type, boolean isCheck) {
		// Sets every row whose id appears in tempList to isCheck, a nested scan of rows times
		// tempList entries. Other rows keep their state, and PublicMethod.userIds is not touched.
		for (User user : list) {
			for (User tempUser : tempList) {
				if(user.getUserid().equals(tempUser.getUserid())){
					user.setChecked(isCheck);
					break;
				}
			}
		}
		
		notifyDataSetChanged();
	}
}
