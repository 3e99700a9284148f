/*
 * Holds the results of a group search and renders each GroupBean as a row showing its background
 * image, member count, name, description and activity score. setList appends to the current
 * results and redraws, while clearList empties them without redrawing, so a new search calls
 * clearList and then setList. Rows are recycled through ViewHolder.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.GroupBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchGrouoResultAdapter extends BaseAdapter {
    private List<GroupBean> listData = new ArrayList<GroupBean>();
    private Context context;

    public SearchGrouoResultAdapter(Context context) {
        this.context = context;
    }

    public List<GroupBean> getList() {
        return listData;
    }

    /**
     * Does not call notifyDataSetChanged; the list on screen catches up at the next setList or
     * other refresh.
     */
    public void clearList() {
        listData.clear();
    }

    public void setList(List<GroupBean> mList) {
        // Appends rather than replaces; a null argument makes addAll throw NullPointerException.
        listData.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(this.context, R.layout.list_group_item, null);
            holder.group_img = (ImageView) convertView.findViewById(R.id.group_img);
            holder.group_name = (TextView) convertView.findViewById(R.id.group_name_tv);
            holder.current_or_max_tv = (TextView) convertView.findViewById(R.id.current_or_max__tv);
            holder.description_tv = (TextView) convertView.findViewById(R.id.description_tv);
            holder.game_num_text = (TextView) convertView.findViewById(R.id.game_num_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the recycled row showing its previous content.
        if (listData.get(position) != null) {
            GroupBean groupBean = listData.get(position);
            
            String imgUri = groupBean.getFormatBackgroundImg();
            if (StringUtils.isNotEmty(imgUri)) {
                // group_default is used both as the placeholder while the image loads and when no
                // image URI is present.
                BitmapXUtil.display(context, holder.group_img, imgUri, R.drawable.group_default, 10);
            } else {
                BitmapXUtil.display(context, holder.group_img, R.drawable.group_default);
            }
            holder.game_num_text.setText(groupBean.getCurrentMemberNum());
            holder.group_name.setText(groupBean.getGroupName());
            holder.description_tv.setText(groupBean.getInfo());
            // The score is shown after the fixed label 活跃值, meaning activity value.
            holder.current_or_max_tv.setText("活跃值 " + groupBean.getActivePoint());
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView group_img;
        TextView game_num_text;
        TextView group_name;
        TextView description_tv;
        TextView current_or_max_tv;
    }
}
