/*
 * Shows group members with a head image, display name, gender badge, realm text, latest dynamic,
 * game icon and time label, grouped under headers by identity. A header appears on a row when its
 * identity differs from the previous member's. The list must therefore already be ordered by
 * identity for each group to get a single header. While binding, getView also writes each member's
 * sort letter from the CharacterParser spelling of its name, so sort letters exist only for rows
 * already drawn.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.GroupMemberInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CharacterParser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private CharacterParser characterParser;
    private List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();


    public GroupMemberAdapter(Context context) {
        this.context = context;
        characterParser = CharacterParser.getInstance();
    }


    /**
     * setUserList and updateListView both replace the list by reference and refresh; the list must
     * be non-null, since getCount reads its size.
     */
    public void setUserList(List<GroupMemberInfo> userList) {
        this.list = userList;
        this.notifyDataSetChanged();
    }

    public List<GroupMemberInfo> getUserList() {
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


    static class ViewHolder {
        TextView alpha;

        TextView personName;
        TextView tvRealmAndRole;
        TextView tvDynamic;
        TextView tvCreateTime;
        ImageView headImg;
        ImageView gender;
        ImageView ivGameIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.g_growth_member_info_item, null);

            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.catalog);
            holder.personName = (TextView) convertView.findViewById(R.id.personName);

            holder.tvRealmAndRole = (TextView) convertView.findViewById(R.id.tv_realm_and_role);
            holder.tvDynamic = (TextView) convertView.findViewById(R.id.tv_dynamic);
            holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.headImg = (ImageView) convertView.findViewById(R.id.ivPersonMug);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender_iv);
            holder.ivGameIcon = (ImageView) convertView.findViewById(R.id.game_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the recycled row's content unchanged.
        GroupMemberInfo member = list.get(position);

        if (member != null) {

            String gender = member.getGender();//性别,0-男，1-女
            String heahImage = member.getHeadImg();
            // A head image URL is loaded with a gender-chosen placeholder; without a URL, the
            // gender default is shown directly.
            if (StringUtils.isNotEmty(heahImage)) {
                BitmapXUtil.display(context, holder.headImg, heahImage,
                        getDefaultImage(gender), 5);
            } else {
                BitmapXUtil.display(context, holder.headImg,
                        getDefaultImage(gender), 5);

            }

            String nickName = "";


            // The group nickname takes priority over the account nickname; if both are empty, the
            // name and sort letter are left as they were.
            if (StringUtils.isNotEmty(member.getGroupNickName())) {
                nickName = member.getGroupNickName();
            } else {
                nickName = member.getNickname();
            }
            if (StringUtils.isNotEmty(nickName)) {
                holder.personName.setText(nickName);
                // 汉字转换成拼音
                String sortString = characterParser.getSelling(nickName)
                        .substring(0, 1).toUpperCase();
                // Only a single letter A-Z is kept as the sort key; e.g. a spelling starting with
                // "z" gives "Z", and one starting with a digit gives "#".
                if (sortString.matches("[A-Z]")) {
                    list.get(position).setSortLetters(sortString.toUpperCase());
                } else {
                    list.get(position).setSortLetters("#");
                }
            }
            // Only "0" and "1" load a badge; for any other value the view keeps its current image.
            if ("0".equals(gender)) {
                BitmapXUtil.display(context, holder.gender, R.drawable.boy_glod);
            } else if ("1".equals(gender)) {
                BitmapXUtil.display(context, holder.gender, R.drawable.girl_glod);
            }

            if (StringUtils.isNotEmty(member.getSimpleRealm())) {
                holder.tvRealmAndRole.setText(member.getSimpleRealm());
            }

            if (StringUtils.isNotEmty(member.getMsg())) {
                holder.tvDynamic.setText(member.getMsg());
            } else {
                holder.tvDynamic.setText("暂无动态!");
            }

            String gameId = member.getGameid();
            // The icon is hidden when there is no game id; otherwise
            // PublicMethod.setGameIconByGameId picks the icon for that id.
            if (StringUtils.isNotEmty(gameId)) {//显示游戏类型
                PublicMethod.setGameIconByGameId(context, holder.ivGameIcon, gameId);
            } else {
                holder.ivGameIcon.setVisibility(View.GONE);
            }

            // Members without a formatted time show the fixed label 隐身 instead.
            if (StringUtils.isNotEmty(member.getFormatTime())) {
                holder.tvCreateTime.setText(member.getFormatTime());
            } else {
                holder.tvCreateTime.setText("隐身");
            }


            // 获取当前成员的身份
            final String currentStr = list.get(position).getIdentity();
            // 获取上一个成员的身份，如果不存在为" "
            final String previousStr = ((position - 1) >= 0) ? list.get(position - 1).getIdentity() : " ";

            // 身份与上一项不同时显示分组标题
            if (!(currentStr == null) && !(previousStr == null) && !previousStr.equals(currentStr)) {
                // Position 0 is compared against " ", so the first member gets a header unless its
                // identity is exactly " "; a null identity on either side hides the header.
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Maps gender to a placeholder head: "1" gives the girl drawable, and "0", null or anything
     * else gives the default head.
     */
    private int getDefaultImage(String gender) {
        if ("0".equals(gender)) {
            return R.drawable.default_head;
        } else if ("1".equals(gender)) {
            return R.drawable.girl_head;
        } else {
            return R.drawable.default_head;
        }
    }

    /**
     * Returns the same list object as getUserList.
     */
    public List<GroupMemberInfo> getList() {
        return list;
    }

    /**
     * 更新listview的方法
     * @param list
     */
    public void updateListView(List<GroupMemberInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
