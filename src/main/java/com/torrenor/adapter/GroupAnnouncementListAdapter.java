/*
 * Shows group announcements, one row per GroupAnnouncementListInfo. Each row shows the group name,
 * a display time, the content, and how many members were notified, have read it and have not.
 * setList swaps in the caller's list and refreshes the view at once.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.GroupAnnouncementListInfo;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.List;

public class GroupAnnouncementListAdapter extends BaseAdapter {
    private Context context;
    private List<GroupAnnouncementListInfo> list = new ArrayList<GroupAnnouncementListInfo>();

    public GroupAnnouncementListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list by reference; it must be non-null, because getCount calls size on it.
     */
    public void setList(List<GroupAnnouncementListInfo> mList) {
        this.list = mList;
        this.notifyDataSetChanged();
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

    static class ViewHolder {
        TextView group_name_tv;
        TextView ann_time;
        TextView ann_content;
        TextView ann_inform_count;
        TextView ann_inform_read;
        TextView ann_inform_unread;
    }

    /**
     * Rows are recycled through the ViewHolder kept in the view's tag; a row whose info is null
     * keeps the text from its previous use.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group_announcement_item_adapter, null);
            holder = new ViewHolder();
            holder.group_name_tv = (TextView) convertView.findViewById(R.id.group_name_tv);
            holder.ann_time = (TextView) convertView.findViewById(R.id.ann_time);
            holder.ann_content = (TextView) convertView.findViewById(R.id.ann_content);
            holder.ann_inform_count = (TextView) convertView.findViewById(R.id.ann_inform_count);
            holder.ann_inform_read = (TextView) convertView.findViewById(R.id.ann_inform_read);
            holder.ann_inform_unread = (TextView) convertView.findViewById(R.id.ann_inform_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupAnnouncementListInfo info = list.get(position);
        if (info != null) {
            holder.group_name_tv.setText(info.getGroupName());
            // A null creation time clears the field, so a recycled row does not show the previous
            // announcement's time; otherwise MyDate.nearByShowDate formats it.
            if (info.getCreateTime() != null) {
                String time = MyDate.nearByShowDate(info.getCreateTime());
                holder.ann_time.setText(time);
            } else {
                holder.ann_time.setText("");
            }
            holder.ann_content.setText(info.getContent());
            // Builds the three count labels by concatenation; e.g. totalCount 12, hasRead 5 and
            // notRead 7 give 共通知:12人, 已读:5人 and 未读:7人.
            holder.ann_inform_count.setText("共通知:" + info.getTotalCount() + "人");
            holder.ann_inform_read.setText("已读:" + info.getHasRead() + "人");
            holder.ann_inform_unread.setText("未读:" + info.getNotRead() + "人");
        }
        return convertView;
    }

}
