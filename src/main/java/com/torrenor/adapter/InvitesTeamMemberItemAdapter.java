/*
 * Shows team members to invite as checkable rows, grouped under letter headers taken from each
 * user's nameSort. The checking works the same way as the group-member adapter: a row tap changes
 * the User flag and notifies the InvitesGroupService singleton. The on* methods let callers set
 * flags by user id, and the select-all methods keep PublicMethod.userIds and the activity listener
 * in step. setActivity must be called before rows are drawn, because the activity inflates rows
 * and starts screens.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

@SuppressLint("UseSparseArrays")
public class InvitesTeamMemberItemAdapter extends BaseAdapter {
    /**
     * Holds the activity given to setActivity, used to inflate rows, load images and launch the
     * profile screens.
     */
    private Activity context;
    private List<User> list = new ArrayList<>();
    private InvitesGroupService invitesGroupService;

    public InvitesTeamMemberItemAdapter() {
        invitesGroupService = InvitesGroupService.getInstance();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so flag changes made here show up in the
     * caller's User objects and the other way round.
     */
    public void setList(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setActivity(Activity context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        int count = list.size();
        return count;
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
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.contacts_team_item_view, null);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.user_icon_img = (ImageView) convertView.findViewById(R.id.user_icon_img);
            holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.contacts_layout = (RelativeLayout) convertView.findViewById(R.id.contacts_layout);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the recycled checkbox before binding, so a reused row never shows the
            // previous user's state.
            holder.cb.setChecked(false);
        }
        if (list.get(position) != null) {
            String heahImage = list.get(position).getHeahImage();
            if (StringUtils.isNotEmty(heahImage)) {
                // Remote avatars fall back to a default picked by gender. Users without an avatar
                // get the small default.
                BitmapXUtil.display(context, holder.user_icon_img, heahImage, getGenderIcon(list.get(position).getGender()), 8);
            } else {
                BitmapXUtil.display(context, holder.user_icon_img, R.drawable.default_user_male_small, 8);
            }
            String nickName = list.get(position).getAlias();
            // The alias is preferred, and the nickname is used when the alias is empty.
            if (!StringUtils.isNotEmty(nickName)) {
                nickName = list.get(position).getNickname();
            }
            holder.user_name_tv.setText(nickName);
            holder.user_icon_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = list.get(position).getUserid();
                    if (HttpUser.userId.equals(userId)) {//如果不是自己，进入个人主页；如果是自己，进入个人中心页面
                        context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
                    } else {
                        // The tapped user's id goes to the detail screen as the "userId" extra.
                        Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
                        intent.putExtra("userId", userId);
                        context.startActivity(intent);
                    }
                }
            });

            // A header shows when nameSort differs from the previous row's. Row 0 is compared with
            // " ", so it shows its header unless its own value is " ". For example, "A","A","B"
            // puts headers on rows 0 and 2. A null on either side hides the header. The grouping
            // only works when the list is sorted by nameSort.
            String currentStr = list.get(position).getNameSort();
            String previousStr;

            if ((position - 1) >= 0) {
                previousStr = list.get((position - 1)).getNameSort();
            } else {
                previousStr = " ";
            }

            if (currentStr == null || previousStr == null || previousStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.GONE);
            } else {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            }
            // Restores the stored flag, then binds a click handler tied to this row's checkbox and
            // position.
            holder.cb.setChecked(list.get(position).isChecked());
            holder.contacts_layout.setOnClickListener(new MyOnClickListener(holder.cb, position));
        }
        return convertView;
    }

    /**
     * An empty gender gives the regular default, "0" the small one and any other number the
     * regular one. Non-empty values must be numeric for Integer.parseInt.
     */
    private int getGenderIcon(String gender) {
        int id;
        id = R.drawable.default_user_male;
        if (StringUtils.isNotEmty(gender)) {
            switch (Integer.parseInt(gender)) {
                case 0:
                    id = R.drawable.default_user_male_small;
                    break;

                case 1:
                    id = R.drawable.default_user_male;
                    break;
            }

        }
        return id;
    }

    /**
     * Toggles the checkbox and the User flag together, then reports to the service so other views
     * can sync.
     */
    class MyOnClickListener implements View.OnClickListener {

        private CheckBox checkBox;
        private int position;

        public MyOnClickListener(CheckBox checkBox, int position) {
            this.checkBox = checkBox;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                list.get(position).setChecked(false);
                invitesGroupService.onInvitesItemUnChecked(list.get(position));
            } else {
                checkBox.setChecked(true);
                list.get(position).setChecked(true);
                invitesGroupService.onInvitesItemChecked(list.get(position));
            }

        }
    }

    static class ViewHolder {
        TextView alpha;
        ImageView user_icon_img;
        TextView user_name_tv;
        RelativeLayout contacts_layout;
        CheckBox cb;
    }

    /**
     * Clears the flag on the first user with the same id, and redraws only on a match.
     */
    public void onInvitesTopItemClick(User user) {
        for (final User userInfo : list) {
            if (userInfo.getUserid().equals(user.getUserid())) {
                userInfo.setChecked(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sets the flag on the first user with a matching id, then stops searching.
     */
    public void onInvitesItemChecked(User user) {
        for (final User userInfo : list) {
            if (userInfo.getUserid().equals(user.getUserid())) {
                userInfo.setChecked(true);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Clears the flag on the first user with a matching id; the list redraws only when one is
     * found.
     */
    public void onInvitesItemUnChecked(User user) {
        for (final User userInfo : list) {
            if (userInfo.getUserid().equals(user.getUserid())) {
                userInfo.setChecked(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Collects only the users that were unchecked, records their ids in PublicMethod.userIds and
     * checks them. The listener gets just that subset, with TeamSize unchanged.
     */
    public void onInvitesItemAllClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener onInvitesGroupItemAllCheckedListener, int TeamSize) {
        List<User> tempList = new ArrayList<>();
        for (final User userInfo : list) {
            if (!userInfo.isChecked()) {
                tempList.add(userInfo);
                PublicMethod.userIds.add(userInfo.getUserid());
                userInfo.setChecked(true);
            }
        }
        if (onInvitesGroupItemAllCheckedListener != null) {
            onInvitesGroupItemAllCheckedListener.onItemAllClickSuccess(tempList, TeamSize);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the ids of checked users from PublicMethod.userIds, clears their flags and passes the
     * full list to the listener.
     */
    public void onInvitesItemAllUnClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener onInvitesGroupItemAllCheckedListener, int TeamSize) {
        for (final User userInfo : list) {
            if (userInfo.isChecked()) {
                PublicMethod.userIds.remove(userInfo.getUserid());
                userInfo.setChecked(false);
            }
        }
        if (onInvitesGroupItemAllCheckedListener != null) {
            onInvitesGroupItemAllCheckedListener.onItemAllUnClickSuccess(list, TeamSize);
        }
        notifyDataSetChanged();
    }

    /**
     * Gives every user here whose id appears in userList the flag isCheck. Other users are left
     * alone.
     */
    public void onOtherInvitesItemAllUnClick(List<User> userList, int TeamSize, boolean isCheck) {
        for (final User userInfo : list) {
            for (final User info : userList) {
                if (userInfo.getUserid().equals(info.getUserid())) {
                    userInfo.setChecked(isCheck);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

}
