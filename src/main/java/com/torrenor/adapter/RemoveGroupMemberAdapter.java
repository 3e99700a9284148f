/*
 * Lists group members with a check box per row, in either "remove" mode or another mode chosen at
 * construction. setUserList filters the input and replaces the list. getView binds each row and
 * writes each member's sort letter from the nickname's spelling. It shows an identity header at
 * the start of each run of equal identities, and flips a member's selection on tap. The
 * SectionIndexer methods read those sort letters, so they see only what binding has already
 * written. setIsTrue selects or clears every row at once.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.group.RemoveGroupMemberActivity;
import com.torrenor.model.GroupMemberInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CharacterParser;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoveGroupMemberAdapter extends BaseAdapter implements SectionIndexer {
	private List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
	private Context context;
	/**
	 * This default is always replaced by the constructor argument.
	 */
	private String groupUserShipType = "1";
	private CharacterParser characterParser;
	private String type = "";

	public RemoveGroupMemberAdapter(Context context, String groupUserShipType, String type) {
		this.context = context;
		this.groupUserShipType = groupUserShipType;
		this.type = type;

		characterParser = CharacterParser.getInstance();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_remove_users, null);
			holder = new ViewHolder();
			holder.remo_check = (CheckBox) convertView.findViewById(R.id.item_remo_check);
			holder.remo_img = (ImageView) convertView.findViewById(R.id.item_remov_headImg);
			holder.remo_bg = (ImageView) convertView.findViewById(R.id.item_remov_sexBg);
			holder.remo_name = (TextView) convertView.findViewById(R.id.item_remov_nickName);
			holder.remo_time = (TextView) convertView.findViewById(R.id.item_remov_time);
			holder.remo_view = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GroupMemberInfo info = list.get(position);
		if (info != null) {
			final String gender = info.getGender();
			String heahImage = info.getHeadImg();
			// The avatar falls back to a gender-based default picked by getDefaultImage.
			if (StringUtils.isNotEmty(heahImage)) {
				BitmapXUtil.display(context, holder.remo_img, heahImage, getDefaultImage(gender), 5);
			} else {
				BitmapXUtil.display(context, holder.remo_img, getDefaultImage(gender), 5);
			}

			String nickName = "";
			// A non-empty group nickname is preferred over the account nickname.
			if (StringUtils.isNotEmty(info.getGroupNickName())) {
				nickName = info.getGroupNickName();
			} else {
				nickName = info.getNickname();
			}
			if(StringUtils.isNotEmty(nickName)){
				String pinyin = "";
				holder.remo_name.setText(nickName);
				// Takes the first character of getSelling's result for the nickname, upper-cased.
				// A to Z becomes the sort letter, and anything else becomes "#". This side effect
				// is what getPositionForSection and getSectionForPosition later read.
				pinyin = characterParser.getSelling(nickName).substring(0, 1).toUpperCase();
				if (pinyin.matches("[A-Z]")) {
					list.get(position).setSortLetters(pinyin.toUpperCase());
				} else {
					list.get(position).setSortLetters("#");
				}
			}
			// Only genders "0" and "1" set a badge; other values leave the view as it was.
			if ("0".equals(gender)) {
				BitmapXUtil.display(context, holder.remo_bg, R.drawable.bg_girl);
			} else if ("1".equals(gender)) {
				BitmapXUtil.display(context, holder.remo_bg, R.drawable.bg_boy);
			}

			if(StringUtils.isNotEmty(info.getFormatTime())){
				holder.remo_time.setText(info.getFormatTime());
			}
			
			String currentStr = list.get(position).getIdentity();
			// Identity 群成员 gets the common font colour; any other identity gets deep yellow. A
			// null identity would throw here, before the emptiness check below.
			if (currentStr.equals("群成员")) {
				holder.remo_name.setTextColor(context.getResources().getColor(R.color.common_font_color));
			} else {
				holder.remo_name.setTextColor(context.getResources().getColor(R.color.bg_yellow_deep));
			}
			if (StringUtils.isNotEmty(currentStr)) {
				holder.remo_view.setVisibility(View.VISIBLE);
				holder.remo_view.setText(currentStr);
				// The header appears only where the identity differs from the previous row. For
				// example, identities A, A, B show headers at rows 0 and 2, which assumes the list
				// is grouped by identity.
				if (position > 0) {
					String identity = list.get(position-1).getIdentity();
					if (identity.equals(currentStr)) {
						holder.remo_view.setVisibility(View.GONE);
					} else {
						holder.remo_view.setVisibility(View.VISIBLE);
						holder.remo_view.setText(currentStr);
					}
				}
			}

			// Captured at bind time. The click handler stores the opposite and calls
			// notifyDataSetChanged, which rebinds the row with the new value.
			final boolean istrue = info.isTrue();
			holder.remo_check.setChecked(istrue);
			
			holder.remo_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isNotEmty(info.getUserid())) {
						Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
						intent.putExtra("userId", info.getUserid());
						// The fromPage extra differs by mode so the detail screen gets a different
						// value for each list.
						if (!type.equals("remove")) {
							intent.putExtra("fromPage", "MembersListViewController");
						} else {
							intent.putExtra("fromPage", "RemoveGroupMemberController");
						}
						context.startActivity(intent);
					}
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.get(position).setTrue(!istrue);
					notifyDataSetChanged();
					// Outside remove mode, every toggle also sends message 2 to
					// RemoveGroupMemberActivity's static handler.
					if (!type.equals("remove")) {
						RemoveGroupMemberActivity.mHandler.sendEmptyMessage(2);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		CheckBox remo_check;
		ImageView remo_img;
		ImageView remo_bg;
		TextView remo_name;
		TextView remo_time;
		TextView remo_view;
	}

	public void setUserList(List<GroupMemberInfo> userList) {
		// A new list is made on every call, so earlier entries and their selections are dropped.
		// In remove mode, a ship type other than "1" or "0" leaves the list empty.
		list = new ArrayList<GroupMemberInfo>();
		if (type.equals("remove")) {
			if (groupUserShipType.equals("1")) {
				if (userList != null && userList.size() > 0) {
					for (int i = 0; i < userList.size(); i++) {
						// Ship type "1" keeps only 群成员. Ship type "0" also keeps 管理员. Every
						// identity must be non-null.
						if (userList.get(i).getIdentity().equals("群成员")) {
							list.add(userList.get(i));
						}
					}
				}
			} else if (groupUserShipType.equals("0")) {
				if (userList != null && userList.size() > 0) {
					for (int i = 0; i < userList.size(); i++) {
						String identity = userList.get(i).getIdentity();
						if (identity.equals("群成员") || identity.equals("管理员")) {
							list.add(userList.get(i));
						}
					}
				}
			}
		} else {
			if (userList != null && userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					String userid = userList.get(i).getUserid();
					// Outside remove mode, only the current user (HttpUser.userId) is dropped.
					// Each member's user id must be non-null.
					if (!userid.equals(HttpUser.userId)) {
						list.add(userList.get(i));
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	private int getDefaultImage(String gender) {
		// Gender "0" and unknown genders share default_head; only "1" gets the boy default.
		int defaultImage = R.drawable.default_head;
		if ("0".equals(gender)) {
			defaultImage = R.drawable.default_head;
		} else if ("1".equals(gender)) {
			defaultImage = R.drawable.default_head_boy;
		}
		return defaultImage;
	}

	public List<GroupMemberInfo> getList() {
		return list;
	}

	@Override
	public int getPositionForSection(int section) {
		// The section is compared as a character code, so section 66 matches the first row whose
		// sort letter starts with "B". It returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the code of the row's first sort letter; for example, "#" gives 35.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Returns the same list instance as getList.
	 */
	public List<GroupMemberInfo> getDateList() {
		return list;
	}
	
	public void setIsTrue(boolean bool) {
		for (int i = 0; i < list.size(); i++) {
			// Sets the selection flag of every held member and refreshes the rows.
			list.get(i).setTrue(bool);
		}
		notifyDataSetChanged();
	}

}
