/*
 * Adapter for channel search results that shows one row per ConfuciusChannelBean or, when there
 * are no results, a single empty-state row. getCount and getItemViewType agree on this: with a
 * null or empty list the count is 1 and the only position is type 1. Results build up across
 * setList calls until clearList empties them. The search text from setSearchContent and the value
 * from setFrom are used only for the empty-state message.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;

/**
 * Description:搜索频道的列表的适配器
 */
public class SearchTopicsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * content is the search text shown in the empty-state message; from decides whether that
     * message is written at all.
     */
    private String content,from;
    private ArrayList<ConfuciusChannelBean> list = new ArrayList<>();

    public SearchTopicsListAdapter(Context context) {
        this.context = context;
    }

    public void setSearchContent(String content) {
        this.content = content;
    }

    public void setFrom(String from) {
        this.from = from;
    }



    /**
     * Appends to the current results rather than replacing them, so repeated calls add pages of
     * rows; call clearList first to start a new search. The argument must not be null, because
     * addAll is called on it directly.
     */
    public void setList(ArrayList<ConfuciusChannelBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Recreates the list if it is null, so callers always get a non-null list; it is the live
     * backing list, not a copy.
     */
    public ArrayList<ConfuciusChannelBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * After clearing, getCount returns 1 and the adapter switches to the single empty-state row.
     */
    public void clearList() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, the result cell and the empty-state view, so the ListView keeps separate
        // recycle pools and never hands a result row to the empty branch or the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && list.size() != 0) {
            return 0;//正常状态的cell
        } else {
            return 1;//没有搜索到任何的结果的信息
        }
    }

    @Override
    public int getCount() {
        // Example: 5 results give 5 rows; a null or empty list gives 1, which is the empty-state
        // row.
        return list != null && list.size() != 0 ? list.size() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // View lookups happen once per inflated row; recycled rows get the holder back
                // from the tag.
                convertView = View.inflate(context, 2130903630, null);
                viewHolder.llCount = (LinearLayout) convertView.findViewById(2131363140);
                viewHolder.tvType = (TextView) convertView.findViewById(2131363141);
                viewHolder.ivChannelIcon = (CircleImageView) convertView.findViewById(2131362097);
                viewHolder.topics_item_img = (ImageView) convertView.findViewById(2131363139);
                viewHolder.topics_item_name = (TextView) convertView.findViewById(2131363142);
                viewHolder.topics_item_content = (TextView) convertView.findViewById(2131363143);
                viewHolder.topics_item_num = (TextView) convertView.findViewById(2131362758);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ConfuciusChannelBean confuciusChannelBean = list.get(position);
            if (confuciusChannelBean != null) {
                viewHolder.topics_item_name.setText(confuciusChannelBean.getName());
                viewHolder.topics_item_content.setText(confuciusChannelBean.getIntro());
                //若没有设置颜色的话,设成默认颜色
                if (StringUtils.isNotEmty(confuciusChannelBean.getColor())){
                    // Color.parseColor accepts forms such as #RRGGBB and throws
                    // IllegalArgumentException on a string it cannot parse, so the bean's colour
                    // must be in a valid format.
                    viewHolder.topics_item_content.setTextColor(Color.parseColor(confuciusChannelBean.getColor()));
                }else {
                    viewHolder.topics_item_content.setTextColor(context.getResources().getColor(2131296291));
                }
                // A non-empty count other than "0" shows the number badge and hides the type
                // image; otherwise the image shows instead. Example: "150" is displayed as "99+"
                // at size 17, and "42" is displayed as "42" at size 20. The count must parse as an
                // int, because Integer.valueOf throws NumberFormatException otherwise.
                if (StringUtils.isNotEmty(confuciusChannelBean.getContentTotal()) && !"0".equals(confuciusChannelBean.getContentTotal())) {
                    if (Integer.valueOf(confuciusChannelBean.getContentTotal()).intValue()>99){
                        viewHolder.topics_item_num.setTextSize(17);
                        viewHolder.topics_item_num.setText("99+");
                    }else {
                        viewHolder.topics_item_num.setTextSize(20);
                        viewHolder.topics_item_num.setText(confuciusChannelBean.getContentTotal());
                    }

                    viewHolder.llCount.setVisibility(View.VISIBLE);
                    viewHolder.topics_item_img.setVisibility(View.GONE);
                }else {
                    viewHolder.llCount.setVisibility(View.GONE);
                    viewHolder.topics_item_img.setVisibility(View.VISIBLE);
                }
                // The type icon and type label are set on every row, whichever of badge or image
                // is visible.
                viewHolder.topics_item_img.setImageResource(PublicMethod.getChannelTypeIcon(confuciusChannelBean.getType()));
                viewHolder.tvType.setText(PublicMethod.getChannelType(confuciusChannelBean.getType()));

                // The icon is requested at size 100. It is hidden when StringUtils.isNotEmty
                // rejects the result, so a recycled row never shows the previous channel's icon.
                String channelIcon = ImageService.getHeadImagesFromRuturnImg(confuciusChannelBean.getChannelIcon(),100);
                if (StringUtils.isNotEmty(channelIcon)){
                    viewHolder.ivChannelIcon.setVisibility(View.VISIBLE);
                    BitmapXUtil.display(context,viewHolder.ivChannelIcon,channelIcon);
                }else {
                    viewHolder.ivChannelIcon.setVisibility(View.GONE);
                }


            }


        } else if (type == 1) {
            // The empty-state text is filled, on a new or reused view, only when from is non-empty.
            if (convertView == null) {
                // Inflated only once, then reused; because the view types are kept apart, a
                // recycled convertView here is always this empty-state layout.
                convertView = View.inflate(context, 2130903378, null);
            }
            if (StringUtils.isNotEmty(from)){
                TextView tView = (TextView) convertView.findViewById(2131363612);
                // Example: content "abc" gives 未找到"abc"相关频道 (no channels related to "abc" found);
                // an empty content clears the text.
                if (StringUtils.isNotEmty(content)) {
                    tView.setText("未找到\"" + content + "\"相关频道");
                } else {
                    tView.setText("");
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the result-row views; only type 0 rows carry it as their tag.
     */
    static class ViewHolder {
        LinearLayout llCount;
        TextView tvType;
        CircleImageView ivChannelIcon;
        ImageView topics_item_img;
        TextView topics_item_name;
        TextView topics_item_content;
        TextView topics_item_num;
    }
}
