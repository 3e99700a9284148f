/*
 * Lists channel vote notifications. Each row shows the voter's avatar and alias, the chosen option
 * in square brackets, and a relative time with the quoted channel name. A thumbnail or the text of
 * the voted content fills the rest of the row. setList appends instead of replacing, so callers
 * add page after page and call clearList to start over. Tapping the avatar opens the personal
 * center when the id matches HttpUser.userId. Any other id opens the friend detail page, tagged
 * with the "ChannelNotificationPraise" source.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.ConfuciusAboutMeBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.List;

public class ConfuciusChannelVoteAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null until the first setList or getList; getCount treats null as empty.
     */
    private ArrayList<ConfuciusAboutMeBean> list;

    public ConfuciusChannelVoteAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends into the held list, creating it on the first call. The argument must be non-null,
     * since addAll reads it.
     */
    public void setList(ArrayList<ConfuciusAboutMeBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<ConfuciusAboutMeBean>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Returns the live backing list, creating an empty one so callers never get null. Edits made
     * through it need notifyDataSetChanged to show.
     */
    public List<ConfuciusAboutMeBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Does nothing when no list has been created yet.
     */
    public void clearList() {
        if (this.list != null) {
            this.list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = View.inflate(context, R.layout.item_channel_vote, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView)convertView.findViewById(R.id.iv_head);
            holder.ivContent = (ImageView)convertView.findViewById(R.id.iv_content);
            holder.tvBody = (TextView)convertView.findViewById(R.id.tv_body);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tvVoteOption = (TextView)convertView.findViewById(R.id.tv_vote_option);
            holder.tvChannelNameAndTime = (TextView)convertView.findViewById(R.id.tv_channel_name_and_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConfuciusAboutMeBean cb = list.get(position);
        if (cb != null) {
            CommentUserBean user = cb.getDestUser();
            if (user != null) {
                if (StringUtils.isNotEmty(user.getHeahImage())) {
                    BitmapXUtil.display(context, holder.ivHead, user.getHeahImage(), R.drawable.ph_square);
                } else {
                    holder.ivHead.setImageResource(R.drawable.ph_square);
                }
                // At click time the listener re-reads the user from list by the captured position,
                // not the user bound now.
                holder.ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = list.get(position).getDestUser().getUserid();
                        if (StringUtils.isNotEmty(userId)) {
                            // HttpUser.userId is the receiver of equals, so it must be non-null
                            // when the avatar is tapped.
                            if (HttpUser.userId.equals(userId)) {
                                context.startActivity(new Intent(context,NewPersonalCenterActivity.class));
                            }else {
                                Intent mIntent = new Intent(context, NewFriendInfoDetailActivity.class);
                                mIntent.putExtra("userId", userId);
                                mIntent.putExtra("fromPage", "ChannelNotificationPraise");
                                context.startActivity(mIntent);
                            }
                        }

                    }
                });
                String alias = cb.getDestUser().getAlias();
                // Falls back to the nickname when the alias is null or empty.
                if(!StringUtils.isNotEmty(alias)){
                    alias = cb.getDestUser().getNickname();
                }
                holder.tvName.setText(alias);
            } else {
                // A row with no user resets avatar, listener and name so a recycled row shows none
                // of the previous voter.
                holder.ivHead.setImageResource(R.drawable.ph_square);
                holder.ivHead.setOnClickListener(null);
                holder.tvName.setText("");
            }
            // The notification body holds the vote option; a body of "Yes" shows as "[Yes]".
            holder.tvVoteOption.setText("[" + cb.getBody() + "]");
            ConfuciusChannelBean channelBean = cb.getChannel();
            if (channelBean != null) {
                // createDate is parsed as a millisecond timestamp, and MyDate formats it relative
                // to now. The quoted channel name follows after a space.
                String timeStr = MyDate.getDynamicTime(Long.valueOf(cb.getCreateDate()), System.currentTimeMillis());
                timeStr = timeStr + " \"" + channelBean.getName() + "\"";
                holder.tvChannelNameAndTime.setText(timeStr);
            } else {
                holder.tvChannelNameAndTime.setText("");
            }
            ChannelDetailListModel contentBase = cb.getContentBase();
            // With an image, a square thumbnail 45dp on each side replaces the body text. dip2px
            // turns 45dp into pixels, for example 135 at density 3.
            if (contentBase != null && StringUtils.isNotEmty(contentBase.getImg())) {
                holder.ivContent.setVisibility(View.VISIBLE);
                holder.tvBody.setVisibility(View.GONE);
                BitmapXUtil.display(context, holder.ivContent,
                        ImageService.getImageUriHasW(contentBase.getImg(), PublicMethod.dip2px(context,45), PublicMethod.dip2px(context,45)),
                        R.drawable.chatting_setmode_msg_highlight_bg);
            } else {
                holder.ivContent.setVisibility(View.GONE);
                holder.tvBody.setVisibility(View.VISIBLE);
                holder.tvBody.setText(contentBase != null ? contentBase.getBody() : "");
                // The placeholder is loaded into the hidden image view so a recycled row never
                // keeps an older thumbnail.
                BitmapXUtil.display(context, holder.ivContent, R.drawable.chatting_setmode_msg_highlight_bg);
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views; tagged on the row view.
     */
    class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvChannelNameAndTime;
        TextView tvVoteOption;
        ImageView ivContent;
        TextView tvBody;
    }
}
