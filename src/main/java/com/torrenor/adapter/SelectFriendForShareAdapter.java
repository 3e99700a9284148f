/*
 * Renders the inherited friendListData from AbstractFilterableFriendListAdapter as name rows with
 * letter section headers, for choosing a friend to share with. Each row shows the alias when it is
 * non-empty and the nickname otherwise. A header with the row's sort key appears only where that
 * key differs from the row above, and never when sortType is 2, 3 or 4.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenor.model.User;

import java.util.List;

/**
 * Description:选择好友进行分享
 */
public class SelectFriendForShareAdapter extends AbstractFilterableFriendListAdapter {

    private Context context;


    public SelectFriendForShareAdapter(Context context) {
        this.context = context;
    }


    /**
     * Returns the inherited list itself, not a copy.
     */
    public List<User> getListData() {
        return friendListData;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, 2130903570, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(2131364339);
            viewHolder.alpha = (TextView) convertView.findViewById(2131363147);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (friendListData.get(position).getAlias() != null
                && !"".equals(friendListData.get(position).getAlias())) {
            viewHolder.tv_name.setText(friendListData.get(position).getAlias());
        } else {
            viewHolder.tv_name.setText(friendListData.get(position).getNickname());
        }
        // The first row compares against " ", so it gets a header whenever its own key is non-null
        // and not a space. Example: keys A, A, B show headers on rows 0 and 2 only.
        String currentStr = friendListData.get(position).getNameSort();
        String previousStr;
        if ((position - 1) >= 0) {
            previousStr = friendListData.get(position - 1).getNameSort();
        } else {
            previousStr = " ";
        }

        if (currentStr != null && previousStr != null && !previousStr.equals(currentStr)) {
            // For sortType 2, 3 or 4, headers stay hidden even where the key changes.
            if (sortType == 2 || sortType == 3 || sortType == 4) {
                viewHolder.alpha.setVisibility(View.GONE);
            } else {
                viewHolder.alpha.setVisibility(View.VISIBLE);
                viewHolder.alpha.setText(currentStr);
            }

        } else {
            viewHolder.alpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView alpha;

    }
}
