/*
 * Binds ConfuciusChannelBean items into item_child_channel rows. Inflated rows are reused through
 * a ViewHolder kept as the view tag. For each item the row shows the name and intro, and tints the
 * intro with the item's color string or a default resource color. It then shows either a
 * content-count box or a type icon, and loads the channel icon from a URL built by ImageService.
 * Item storage and getItem come from BaseBaseAdapter.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

public class ChildChannelAdapter extends BaseBaseAdapter<ConfuciusChannelBean> {
    public ChildChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder caches the child
        // lookups so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_child_channel, null);
            holder.llCount = (LinearLayout) convertView.findViewById(R.id.ll_count);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.ivChannelIcon = (CircleImageView) convertView.findViewById(R.id.ic_channel_icon);
            holder.topics_item_img = (ImageView) convertView.findViewById(R.id.topics_item_img);
            holder.topics_item_name = (TextView) convertView.findViewById(R.id.topics_item_name);
            holder.topics_item_content = (TextView) convertView.findViewById(R.id.topics_item_content);
            holder.topics_item_num = (TextView) convertView.findViewById(R.id.topics_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConfuciusChannelBean item = getItem(position);
        if (item != null) {
            holder.topics_item_name.setText(item.getName());
            holder.topics_item_content.setText(item.getIntro());
            // The color string goes through Color.parseColor, which reads forms such as "#RRGGBB".
            // With no color, the row falls back to the fans_name resource color.
            if (StringUtils.isNotEmty(item.getColor())) {
                holder.topics_item_content.setTextColor(Color.parseColor(item.getColor()));
            } else {
                holder.topics_item_content.setTextColor(context.getResources().getColor(R.color.fans_name));
            }
            //频道内容数量
            if (StringUtils.isNotEmty(item.getContentTotal())
                    && !"0".equals(item.getContentTotal())) {
                // The total is parsed as an integer and capped: "150" shows "99+" at text size 16,
                // while "42" shows "42" at size 20.
                if (Integer.valueOf(item.getContentTotal()) > 99) {
                    holder.topics_item_num.setTextSize(16);
                    holder.topics_item_num.setText("99+");
                } else {
                    holder.topics_item_num.setTextSize(20);
                    holder.topics_item_num.setText(item.getContentTotal());
                }
                // Each branch sets both visibilities because a recycled row may still carry the
                // opposite state.
                holder.llCount.setVisibility(View.VISIBLE);
                holder.topics_item_img.setVisibility(View.GONE);
            } else {
                holder.llCount.setVisibility(View.GONE);
                holder.topics_item_img.setVisibility(View.VISIBLE);
            }
            // Type icon and label are set on every bind, even when the image is hidden behind the
            // count box.
            holder.topics_item_img.setImageResource(PublicMethod.getChannelTypeIcon(item.getType()));
            holder.tvType.setText(PublicMethod.getChannelType(item.getType()));
            // ImageService builds the icon URL from the raw icon value and 100; an empty result
            // hides the icon view instead of loading.
            String iconUrl = ImageService.getHeadImagesFromRuturnImg(item.getChannelIcon(), 100);
            if (StringUtils.isNotEmty(iconUrl)) {
                holder.ivChannelIcon.setVisibility(View.VISIBLE);
                BitmapXUtil.display(context, holder.ivChannelIcon, iconUrl);
            } else {
                holder.ivChannelIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views of one row so they are looked up once per inflated view.
     */
    static class ViewHolder {
        LinearLayout llCount;
        TextView topics_item_name;
        TextView topics_item_content;
        TextView topics_item_num;
        TextView tvType;
        CircleImageView ivChannelIcon;
        ImageView topics_item_img;
    }
}
