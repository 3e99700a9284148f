/*
 * Shows subscribed-channel information items (InformationInfo) newest first. Each row has a
 * release date, title, introduction and a picture sized to the screen width. Tapping the row or
 * the picture opens ChannelInformationDetailActivity with the item's id as "infoId". setData
 * appends to the held list instead of replacing it, then sorts the whole list again, so successive
 * pages merge into one ordered list.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.InformationInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistorySubscribeChannelDetailAdapter extends BaseAdapter {
    private List<InformationInfo> data;

    private Context context;

    public HistorySubscribeChannelDetailAdapter(Activity context) {
        this.context = context;
        data = new ArrayList<InformationInfo>();
    }

    /**
     * Incoming items are appended, so an item passed twice appears twice; a null argument makes
     * addAll throw NullPointerException.
     */
    public void setData(List<InformationInfo> data) {
        this.data.addAll(data);
        Collections.sort(this.data, new Comparator<InformationInfo>() {
            @Override
            public int compare(InformationInfo lhs, InformationInfo rhs) {
                // Null items and items without a release time sort to the end. For example, a
                // missing lhs with a present rhs returns 1, so lhs goes after rhs, and two missing
                // items compare equal.
                boolean lhsMissing = lhs == null || lhs.getReleaseTime() == null;
                boolean rhsMissing = rhs == null || rhs.getReleaseTime() == null;
                if (lhsMissing || rhsMissing) {
                    return lhsMissing == rhsMissing ? 0 : (lhsMissing ? 1 : -1);
                } else {
                    // Arguments are reversed for descending order. Release times compare as
                    // strings, character by character, which gives newest first for millisecond
                    // strings of equal length.
                    return rhs.getReleaseTime().compareTo(lhs.getReleaseTime());
                }
            }
        });
    }

    public List<InformationInfo> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
            convertView = View.inflate(context, R.layout.history_subscribe_channel_detail_item, null);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.load_more_tv = (TextView) convertView.findViewById(R.id.load_more_tv);
            holder.info_time_tv = (TextView) convertView.findViewById(R.id.info_time_tv);
            holder.info_title_tv = (TextView) convertView.findViewById(R.id.info_title_tv);
            holder.info_data_tv = (TextView) convertView.findViewById(R.id.info_data_tv);
            holder.info_img = (ImageView) convertView.findViewById(R.id.info_img);
            holder.info_dec_tv = (TextView) convertView.findViewById(R.id.info_dec_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The load-more and time labels are hidden on every bind, whatever a recycled row showed.
        holder.load_more_tv.setVisibility(View.GONE);
        holder.info_time_tv.setVisibility(View.GONE);
        // With no data, the freshly reset view is returned without binding.
        if (data == null || data.size() == 0) {
            return convertView;
        }
        final InformationInfo informationInfo = data.get(position);
        if (informationInfo != null) {
            String releaseTime = informationInfo.getReleaseTime();
            // The release time goes through MyDate.getDateFromLong and then getChatMessageDate for
            // display; an empty one clears the date text.
            if (StringUtils.isNotEmty(releaseTime)) {
                Date date = MyDate.getDateFromLong(releaseTime);
                String sendDateTime = MyDate.getChatMessageDate(date);
                holder.info_data_tv.setText(sendDateTime);
            } else {
                holder.info_data_tv.setText("");
            }
            holder.info_title_tv.setText(informationInfo.getTitle());
            holder.info_dec_tv.setText(informationInfo.getIntroduction());
        }
        // The click reads data.get(position) when tapped rather than capturing the item, so it
        // follows the list as it is then.
        holder.item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChannelInformationDetailActivity.class);
                intent.putExtra("infoId", data.get(position).getId());
                context.startActivity(intent);
            }
        });
        String infoImg = informationInfo.getImg();
        if (StringUtils.isNotEmty(infoImg)) {
                // Requested width: the display width minus 40, passed again through dip2px. The
                // height is 160 dp converted to pixels. For example, a 1080-pixel display gives
                // 1040 before the dip2px call.
                int infoImgSize = PublicMethod.getDisplayWidth(context)-40;
                int imgHeight = PublicMethod.dip2px(context, 160);
                String filePath = ImageService.getHeadImagesFromRuturnImg(infoImg, PublicMethod.dip2px(context, infoImgSize), imgHeight);
                BitmapXUtil.display(context, holder.info_img, filePath, R.drawable.pic_moren_xiaoxi);
        } else {
            BitmapXUtil.display(context, holder.info_img, R.drawable.pic_moren_xiaoxi);
        }

        holder.info_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ChannelInformationDetailActivity.class);
                intent.putExtra("infoId", data.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        LinearLayout item_ll;
        TextView load_more_tv;
        TextView info_time_tv;
        TextView info_title_tv;
        TextView info_data_tv;
        ImageView info_img;
        TextView info_dec_tv;
    }
}
