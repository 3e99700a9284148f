/*
 * Adapter for choosing a group member to mention, with an extra position 0 that offers an "all
 * members" entry and the number of uses left when groupAtCount is set. Members sit at positions 1
 * and up, so each member lookup subtracts one. setListData stores the same list as both the full
 * set and the visible set; setFilter replaces only the visible set with the members that match the
 * typed text. Neither setter calls notifyDataSetChanged, so callers must refresh the list
 * afterwards.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.model.GroupMemberByAt;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CharacterParser;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择群聊中的成员，然后艾特指定的成员
 */
public class SelectGroupByAtAdapter extends BaseAdapter {
    private Context context;
    /**
     * Visible members, which setFilter replaces; allFriends keeps the unfiltered list that every
     * search starts from.
     */
    private List<GroupMemberByAt> friendListData = new ArrayList<>();
    private List<GroupMemberByAt> allFriends = new ArrayList<>();
    private CharacterParser characterParser;
    private int ITEM = 0;
    private int TOP = 1;//头部不能有索引index
    private String groupAtCount;

    public SelectGroupByAtAdapter(Context context) {
        this.context = context;
        characterParser = CharacterParser.getInstance();
    }


    public List<GroupMemberByAt> getListData() {
        return friendListData;
    }

    public String getGroupAtCount() {
        return groupAtCount;
    }

    /**
     * Both fields point to the same list. Later setFilter calls build new lists and never modify
     * this one, so allFriends keeps the full set.
     */
    public void setListData(List<GroupMemberByAt> friendListData) {
        this.allFriends = friendListData;
        this.friendListData = friendListData;
    }

    @Override
    public int getCount() {
        // One row more than the members, for the top row; for example, 8 visible members give 9
        // rows.
        return friendListData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The top row has no member behind it, so it returns null; other positions shift down by
        // one.
        return position == 0 ? null : friendListData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TOP : ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        int viewType = getItemViewType(position);
        if (TOP == viewType) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, 2130903572, null);
                viewHolder.user_icon = (ImageView) convertView.findViewById(2131363491);
                viewHolder.tv_name = (TextView) convertView.findViewById(2131364339);
                viewHolder.alpha = (TextView) convertView.findViewById(2131363147);
                viewHolder.group_at_count_tv = (TextView) convertView.findViewById(2131364341);
                viewHolder.group_at_rl = (RelativeLayout) convertView.findViewById(2131362181);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The top row never shows a letter header. When groupAtCount is empty, the whole
            // all-members block is hidden. Example: "3" shows 剩余3次 (3 left).
            viewHolder.alpha.setVisibility(View.GONE);
            if (StringUtils.isNotEmty(groupAtCount)) {
                viewHolder.group_at_rl.setVisibility(View.VISIBLE);
                viewHolder.group_at_count_tv.setVisibility(View.VISIBLE);
                //全体成员的头像
                BitmapXUtil.display(context, viewHolder.user_icon, 2130838256, 10);
                viewHolder.tv_name.setText("全体成员");
                viewHolder.group_at_count_tv.setText("剩余" + groupAtCount + "次");
            } else {
                viewHolder.group_at_rl.setVisibility(View.GONE);
            }
        } else if (ITEM == viewType) {
            // Item rows inflate the same layout but skip the count views; since view types recycle
            // separately, these smaller holders never reach the top-row branch.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, 2130903572, null);
                viewHolder.user_icon = (ImageView) convertView.findViewById(2131363491);
                viewHolder.tv_name = (TextView) convertView.findViewById(2131364339);
                viewHolder.alpha = (TextView) convertView.findViewById(2131363147);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The member at position p is friendListData.get(p - 1).
            if (friendListData != null && friendListData.get(position - 1) != null) {
                GroupMemberByAt groupMemberByAt = friendListData.get(position - 1);
                // Name priority: group nickname first, then alias, then nickname.
                if (StringUtils.isNotEmty(groupMemberByAt.getGroupNickName())) {
                    viewHolder.tv_name.setText(groupMemberByAt.getGroupNickName());
                } else if (StringUtils.isNotEmty(groupMemberByAt.getAlias())) {
                    viewHolder.tv_name.setText(groupMemberByAt.getAlias());
                } else {
                    viewHolder.tv_name.setText(groupMemberByAt.getNickname());
                }
                String heahImg = groupMemberByAt.getHeahImage();
                if (StringUtils.isNotEmty(heahImg)) {
                    BitmapXUtil.display(context, viewHolder.user_icon, heahImg, 2130838632, 10);
                } else {
                    BitmapXUtil.display(context, viewHolder.user_icon, 2130838632, 10);
                }
                String currentStr = groupMemberByAt.getNameSort();
                String previousStr;
                // The previous member sits at index position - 2. The first member compares
                // against " ", so it gets a header. Example: keys A, B, B at positions 1 to 3 show
                // headers on positions 1 and 2.
                if ((position - 1) >= 1) {
                    previousStr = friendListData.get(position - 2).getNameSort();
                } else {
                    previousStr = " ";
                }
                if (currentStr != null && previousStr != null && !previousStr.equals(currentStr)) {
                    viewHolder.alpha.setVisibility(View.VISIBLE);
                    viewHolder.alpha.setText(currentStr);
                } else {
                    viewHolder.alpha.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * The result shows only after the caller calls notifyDataSetChanged.
     */
    public void setFilter(String txt) {
        friendListData = getSearchList(allFriends, txt);
    }

    /**
     * For each member, builds a key from the nickname with spaces removed: English letters are
     * copied, other characters are replaced by the getFirstABC output, and the whole key is
     * upper-cased. A member matches when the upper-cased word is inside that key, or the word
     * appears as typed in the nickname or alias. Example: nickname "Li Ming" gives the key
     * "LIMING", so "lim" matches. Every nickname and the word must be non-null, because methods
     * are called on them directly.
     */
    private List<GroupMemberByAt> getSearchList(List<GroupMemberByAt> all, String word) {
        List<GroupMemberByAt> userList = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            StringBuffer sb = new StringBuffer();
            String nickName = all.get(i).getNickname();
            String alias = all.get(i).getAlias();
            char[] nickName_ch = nickName.replaceAll(" ", "").toCharArray();
            for (int j = 0; j < nickName_ch.length; j++) {
                // English letters are kept as typed. Everything else goes through getFirstABC, and
                // null results are skipped.
                if ((nickName_ch[j] >= 'a' && nickName_ch[j] <= 'z') || (nickName_ch[j] >= 'A' && nickName_ch[j] <= 'Z')) {
                    sb.append(nickName_ch[j]);
                } else {
                    String nickNameArr = characterParser.getFirstABC("" + nickName_ch[j]);
                    if (nickNameArr != null)
                        sb.append(nickNameArr);
                }


            }
            String nicktoABCString = sb.toString().toUpperCase();
            if (nicktoABCString.contains(word.toUpperCase()) || (nickName != null && nickName.contains(word)) || (alias != null && alias.contains(word))) {
                userList.add(all.get(i));
            }
        }
        return userList;
    }

    static class ViewHolder {
        TextView tv_name, alpha;
        ImageView user_icon;
        TextView group_at_count_tv;
        RelativeLayout group_at_rl;
    }


    /**
     * Controls the top row; the value takes effect the next time getView draws position 0.
     */
    public void setGroupAtCount(String groupAtCount) {
        this.groupAtCount = groupAtCount;
    }

}
