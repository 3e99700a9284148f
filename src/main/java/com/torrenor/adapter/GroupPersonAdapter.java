/*
 * Feeds an ExpandableListView in which each group is a GroupAnnDetailsInfo and its children are
 * the GroupAnnPerson entries from that group's getListMember(). Group rows show the name, a member
 * count and an arrow that follows the expanded state. Child rows show an avatar, a nickname, a
 * gender badge and a relative location-update time, and a tap opens NewFriendInfoDetailActivity
 * for that user. Both row kinds use ChildViewHold as their view tag. The list is held by reference
 * and swapped through setList, which also redraws.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.GroupAnnDetailsInfo;
import com.torrenor.model.GroupAnnPerson;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.List;

public class GroupPersonAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<GroupAnnDetailsInfo> list;
    private LayoutInflater mChildInflater;
    private LayoutInflater mGroupInflater;


    public GroupPersonAdapter(Context context, List<GroupAnnDetailsInfo> list) {
        this.context = context;
        this.mChildInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }

    /**
     * Replaces the held reference rather than copying, then notifyDataSetChanged makes the list
     * view query group and child counts again.
     */
    public void setList(List<GroupAnnDetailsInfo> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getListMember().get(childPosition);
    }

    /**
     * The child id is only the index inside its group, so the same index in two groups gives the
     * same id.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getListMember().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * One holder type serves both layouts: getChildView fills only the details_* fields and
     * getGroupView fills only header, name and count, so the fields of the other kind stay null.
     */
    static class ChildViewHold {
        View details_view;
        ImageView details_img;
        ImageView details_bg;
        TextView details_name;
        TextView details_time;
        public ImageView header;
        public TextView name;
        public TextView count;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        ChildViewHold groupViewHold;

        // A recycled group row carries its holder in the tag, so the findViewById lookups run once
        // per inflated view.
        if (convertView == null) {
            groupViewHold = new ChildViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.game_anns_group, null);
            groupViewHold.name = (TextView) convertView.findViewById(R.id.child_name);
            groupViewHold.header = (ImageView) convertView.findViewById(R.id.child_header);
            groupViewHold.count = (TextView) convertView.findViewById(R.id.child_count);
            convertView.setTag(groupViewHold);
        } else {
            groupViewHold = (ChildViewHold) convertView.getTag();
        }
        GroupAnnDetailsInfo item = list.get(position);
        // A null name is set to empty text so that a recycled row does not keep another group's
        // name.
        if (item.getInfoName() != null) {
            groupViewHold.name.setText(item.getInfoName());
        } else {
            groupViewHold.name.setText("");
        }

        // The count comes from getNumCount(), not from the member list size, followed by a
        // one-character unit suffix.
        groupViewHold.count.setText(item.getNumCount() + "人");
        // The arrow is set on every bind: expanded gives fdj_down and collapsed gives fdj_up, and
        // a recycled row would otherwise keep the previous state.
        if (isExpanded) {
            groupViewHold.header.setBackgroundResource(R.drawable.fdj_down);
        } else {
            groupViewHold.header.setBackgroundResource(R.drawable.fdj_up);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHold holder;
        if (convertView == null) {

            convertView = mChildInflater.inflate(R.layout.activity_game_details_item_entity, null);
            holder = new ChildViewHold();
            holder.details_view = convertView.findViewById(R.id.details_view);

            holder.details_img = (ImageView) convertView.findViewById(R.id.details_img);
            holder.details_bg = (ImageView) convertView.findViewById(R.id.details_bg);
            holder.details_name= (TextView) convertView.findViewById(R.id.details_name);
            holder.details_time = (TextView) convertView.findViewById(R.id.details_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHold) convertView.getTag();
        }
        // The header strip details_view shows only above the first child of each group. It is
        // reset to GONE first because a recycled row may have been a first child.
        holder.details_view.setVisibility(View.GONE);
        if(childPosition==0){
            holder.details_view.setVisibility(View.VISIBLE);
        }


        final GroupAnnPerson info = list.get(groupPosition).getListMember().get(childPosition);
        // When info is null this block is skipped, and the row's avatar, texts and badge keep
        // whatever they last showed.
        if(info!=null){
            String gender = info.getGender();//0：男  1：女
            String heahImage = info.getImg();
            // A non-empty image name is resolved by ImageService at size 200 with
            // pic_tuxiang_souye_s as placeholder; otherwise the gender-based default from
            // getDefaultImage is shown.
            if (StringUtils.isNotEmty(heahImage)) {
                String img = ImageService.getHeadImagesFromRuturnImg(heahImage, 200);
                BitmapXUtil.display(context, holder.details_img, img, R.drawable.pic_tuxiang_souye_s);
            } else {
                BitmapXUtil.display(context, holder.details_img, getDefaultImage(gender), 5);
            }

            String nickName;

            if(StringUtils.isNotEmty(info.getNickName())){
                nickName =info.getNickName();
            }else{
                nickName=info.getNickName();
            }

            if(StringUtils.isNotEmty(nickName)){
                holder.details_name.setText(nickName);
            }else{
                holder.details_name.setText("");
            }

            // The badge follows the gender code: "0" shows img_sex_nan, "1" shows img_sex_nv, and
            // any other value, null included, hides the badge.
            if ("0".equals(gender)) {
                holder.details_bg.setVisibility(View.VISIBLE);
                BitmapXUtil.display(context, holder.details_bg, R.drawable.img_sex_nan);
            } else if ("1".equals(gender)) {
                holder.details_bg.setVisibility(View.VISIBLE);
                BitmapXUtil.display(context, holder.details_bg, R.drawable.img_sex_nv);
            } else {
                holder.details_bg.setVisibility(View.GONE);
            }

            // The update date is formatted by MyDate.nearByShowDate; an empty value clears the
            // text left by a recycled row.
            if(StringUtils.isNotEmty(info.getUpdateUserLocationDate())){

                String time = MyDate.nearByShowDate(info.getUpdateUserLocationDate());
                holder.details_time.setText(time);
            }else{

                holder.details_time.setText("");
            }

        }


        // A new listener is set on each bind and captures this position's info, so a recycled row
        // opens the user it now shows. Nothing starts when the user id is empty.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(StringUtils.isNotEmty(info.getUserid())){
                    Intent intent = new Intent(context,NewFriendInfoDetailActivity.class);
                    intent.putExtra("userId",info.getUserid());
                    intent.putExtra("fromPage", "NoticeAsisstantDetailController");
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Only "1" selects img_famale_default_icon; "0", null and any other code fall back to
     * pic_tuxiang_souye_s.
     */
    private int getDefaultImage(String sex){
        int defaultImg = R.drawable.pic_tuxiang_souye_s;
        if ("0".equals(sex)) {
            defaultImg = R.drawable.pic_tuxiang_souye_s;
        } else if ("1".equals(sex)) {
            defaultImg = R.drawable.img_famale_default_icon;
        }
        return defaultImg;
    }

}
