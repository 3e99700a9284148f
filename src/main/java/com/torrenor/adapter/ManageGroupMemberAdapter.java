/*
 * Shows a group's members with avatar, display name, gender icon and update time, under headers
 * that appear where the identity value changes from the previous row. The caller supplies the list
 * through setUserList, and getUserList hands back that same list.
 */
package com.torrenor.adapter;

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

public class ManageGroupMemberAdapter extends BaseAdapter {

    private Context context;
    private List<User> list = new ArrayList<User>();

    public ManageGroupMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list itself, so getUserList returns the caller's own list.
     */
    public void setUserList(List<User> userList) {
        list = userList;
        notifyDataSetChanged();
    }

    public List<User> getUserList() {
        return list;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.groupmemberview_item, null);
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.userName = (TextView) convertView.findViewById(R.id.groupmember_tv_username);
            holder.userPicture = (ImageView) convertView.findViewById(R.id.groupmember_iv_userpicture);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.minutes = (TextView) convertView.findViewById(R.id.groupmember_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = list.get(position);

        if (user != null) {
            String gender = user.getGender();
            String heahImage = user.getHeahImage();
            if (StringUtils.isNotEmty(heahImage)) {
                // The gender-based default is used as the fallback for a remote avatar, and is
                // shown directly when there is no avatar URL.
                BitmapXUtil.display(context, holder.userPicture, heahImage, getDefaultImage(gender), 5);
            } else {
                BitmapXUtil.display(context, holder.userPicture, getDefaultImage(gender), 5);
            }
            String updateTime = user.getUpdateTime();
            if (StringUtils.isNotEmty(updateTime)) {
                holder.minutes.setText(updateTime);
            } else {
                // Members with no update time show a fixed fallback label.
                holder.minutes.setText("30天前");
            }
            // The name shown is the group nickname if present, then the alias, then the plain
            // nickname.
            if (StringUtils.isNotEmty(user.getGroupNickName())) {
                holder.userName.setText(user.getGroupNickName());
            } else if (StringUtils.isNotEmty(user.getAlias())) {
                holder.userName.setText(user.getAlias());
            } else {
                holder.userName.setText(user.getNickname());
            }

            // Gender "0" shows the women icon and "1" the men icon. Any other value clears the
            // image, so a recycled row cannot keep the old icon.
            if ("0".equals(gender)) {

                holder.gender.setImageResource(R.drawable.women);

            } else if ("1".equals(gender)) {

                holder.gender.setImageResource(R.drawable.men);

            } else {
                holder.gender.setImageDrawable(null);
            }
            // A header shows when identity differs from the previous row's. Row 0 is compared with
            // " ". A null on either side hides the header, so members must be sorted by identity
            // for the grouping to hold.
            String currentStr = list.get(position).getIdentity();
            String previousStr;

            if ((position - 1) >= 0) {
                previousStr = list.get((position - 1)).getIdentity();
            } else {
                previousStr = " ";
            }

            if (currentStr == null || previousStr == null || previousStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.GONE);
            } else {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            }
        }
        return convertView;
    }

    /**
     * Compares gender strings instead of parsing them, so any value is accepted. Only "1" maps to
     * the regular default; everything else gets the small one.
     */
    private int getDefaultImage(String gender) {

        if ("0".equals(gender)) {
            return R.drawable.default_user_male_small;
        } else if ("1".equals(gender)) {
            return R.drawable.default_user_male;
        }
        return R.drawable.default_user_male_small;
    }

    static class ViewHolder {
        private TextView alpha;
        private TextView userName;
        private ImageView userPicture;
        private ImageView gender;
        private TextView minutes;
    }

}
