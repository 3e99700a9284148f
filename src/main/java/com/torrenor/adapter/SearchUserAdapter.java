/*
 * Adapter for user search results, built from listData and the total match count num, a numeric
 * string the caller passes through setNum. When num is above 20, position 0 becomes a banner that
 * states how many matches exist and suggests a more specific name, and every user row moves down
 * by one. When num is 20 or less, position 0 is an ordinary user row. getCount, getView and the
 * one-row shift all read num, so setNum must be given a parseable integer before the list is
 * drawn. Users are appended with setmList and removed with clearList.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.common.CommonUtil;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends BaseAdapter {
    private Context context;
    /**
     * View-type codes returned by getItemViewType: topType for position 0, itemType for every
     * other position.
     */
    private int topType = 0;
    private int itemType = 1;
    /**
     * Total match count as text. Integer.valueOf parses it in getCount and getView, and the result
     * is compared with 20 to decide whether a banner row exists; a non-numeric value throws
     * NumberFormatException there.
     */
    private String num;
    private List<User> listData = new ArrayList<>();

    public SearchUserAdapter(Context context) {
        this.context = context;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it change what the adapter
     * shows after the next refresh.
     */
    public List<User> getList() {
        return listData;
    }

    /**
     * Does not call notifyDataSetChanged, so the list view keeps its old row count until something
     * else triggers a refresh, such as the next setmList call.
     */
    public void clearList() {
        listData.clear();
    }

    /**
     * Appends rather than replaces, then refreshes; a null argument throws from addAll.
     */
    public void setmList(List<User> list) {
        listData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when num is empty; otherwise the number of loaded users, plus one banner row
        // when num is above 20. Example: num "35" with 20 users loaded gives 21 rows, and num "12"
        // with 12 users gives 12.
        return listData != null && StringUtils.isNotEmty(num) ? Integer.valueOf(num) > 20 ? listData.size() + 1 : listData.size() : 0;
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
    public int getItemViewType(int position) {
        // Position 0 always reports topType, even when there is no banner; getView therefore
        // checks num again before treating it as the banner.
        return position == 0 ? topType : itemType;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        int type = getItemViewType(position);
        // Both conditions are needed, because position 0 is a normal user row when num is 20 or
        // less.
        if (type == topType && Integer.valueOf(num) > 20) {
            // A recycled user row is an inflated layout, not a bare TextView, so a new banner is
            // built in code whenever the recycled view is anything else.
            if (!(convertView instanceof TextView)) {
                TextView tv = new TextView(context);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(param);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(context.getResources().getColor(android.R.color.white));
                tv.setBackgroundColor(context.getResources().getColor(2131296452));
                view = tv;
            }
            // The banner text is set on every bind, so it shows the current num.
            ((TextView) view).setText("共查询到" + num + "条数据，建议输入更具体的名称进行查询。");
        } else {
            // The row is rebuilt when there is no recycled view or when it is the banner, whose
            // tag is not a ViewHolder; only real user rows reuse their holder.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                view = View.inflate(context, 2130903271, null);
                viewHolder = new ViewHolder();
                viewHolder.userName = (TextView) view.findViewById(2131363284);
                viewHolder.distance = (TextView) view
                        .findViewById(2131363293);
                viewHolder.description = (TextView) view
                        .findViewById(2131363291);
                viewHolder.userPicture = (ImageView) view
                        .findViewById(2131363283);
                viewHolder.sexPicture = (ImageView) view
                        .findViewById(2131363287);
                viewHolder.minutes = (TextView) view.findViewById(2131363295);
                viewHolder.hLine = (ImageView) view.findViewById(2131363294);
                viewHolder.levelsImg1 = (ImageView) view.findViewById(2131363288);
                viewHolder.levelsImg2 = (ImageView) view.findViewById(2131363289);
                viewHolder.levelsImg3 = (ImageView) view.findViewById(2131363290);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // No banner, so position indexes listData directly.
            if (Integer.valueOf(num) <= 20) {
                User user = listData.get(position);
                //设置游戏等级

                String gameidsStr = user.getGameids();
                // All three game icons are hidden first, then at most the first three
                // comma-separated ids fill their own slots, and empty ids leave their slot hidden.
                // Example: "5,,9,12" puts 5 in slot one, leaves slot two hidden, puts 9 in slot
                // three, and ignores 12.
                viewHolder.levelsImg1.setVisibility(View.GONE);
                viewHolder.levelsImg2.setVisibility(View.GONE);
                viewHolder.levelsImg3.setVisibility(View.GONE);
                if (StringUtils.isNotEmty(gameidsStr)) {
                    String[] gameids = gameidsStr.split(",");
                    for (int i = 0; i < gameids.length; i++) {
                        if (i < 3) {
                            if (StringUtils.isNotEmty(gameids[i])) {
                                //设置游戏的图片icon
                                if (i == 0) {
                                    viewHolder.levelsImg1.setVisibility(View.VISIBLE);
                                    PublicMethod.setGameIconByGameId(context, viewHolder.levelsImg1, gameids[i]);
                                } else if (i == 1) {
                    viewHolder.levelsImg2.setVisibility(View.VISIBLE);
                    PublicMethod.setGameIconByGameId(context, viewHolder.levelsImg2, gameids[i]);
                                } else if (i == 2) {
                    viewHolder.levelsImg3.setVisibility(View.VISIBLE);
                    PublicMethod.setGameIconByGameId(context, viewHolder.levelsImg3, gameids[i]);
                                }

                            }
                        }
                    }
                }

                if (user != null) {
                    String image = user.getImg();
                    String gender = user.getGender();
                    String title = user.getTitleName();
                    // The head image is requested at size 100; an empty result shows only the
                    // gender-based placeholder from getDefaultImage.
                    String imgUrl = ImageService.getHeadImagesFromRuturnImg(image, 100);
                    if (!"".equals(imgUrl)) {
                        BitmapXUtil.display(context, viewHolder.userPicture, imgUrl, getDefaultImage(gender), 10);
                    } else {
                        BitmapXUtil.display(context, viewHolder.userPicture, getDefaultImage(gender), 10);
                    }
                    // With a title, the description is coloured from the user's rarenum; without
                    // one, it shows a fixed string resource coloured as rarenum "6".
                    if (StringUtils.isNotEmty(title)) {
                        viewHolder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum(user.getRarenum()+"")));
                        viewHolder.description.setText(title);
                    }else{
                        viewHolder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
                        viewHolder.description.setText(context.getString(2131493413));
                    }
                    String name = user.getAlias();
                    // A non-empty alias is shown in place of the nickname.
                    if (TextUtils.isEmpty(name)) {
                        viewHolder.userName.setText(user.getNickname());
                    } else {
                        viewHolder.userName.setText(name);
                    }

                    // The distance must parse as a number and is cut down to an int before
                    // CommonUtil.getDistanceShow formats it; for example, "1234.8" becomes 1234.
                    // Empty or unparseable distances show 隐身 (hidden) and hide the separator line
                    // and the update time.
                    if (StringUtils.isNotEmty(user.getDistance())) {
                        String distanceStr = user.getDistance().trim();
                        try {
                            double distances = Double.valueOf(distanceStr);
                            viewHolder.distance.setText(CommonUtil.getDistanceShow((int) distances));
                            viewHolder.hLine.setVisibility(View.VISIBLE);
                            viewHolder.minutes.setVisibility(View.VISIBLE);
                            if (StringUtils.isNotEmty(user.getUpdateTime())) {
                                viewHolder.minutes.setText(user.getUpdateTime());
                            } else {
                                // A missing update time falls back to the fixed text 30天前 (30 days
                                // ago).
                                viewHolder.minutes.setText("30天前");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewHolder.distance.setText("隐身");
                            viewHolder.hLine.setVisibility(View.GONE);
                            viewHolder.minutes.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.distance.setText("隐身");
                        viewHolder.hLine.setVisibility(View.GONE);
                        viewHolder.minutes.setVisibility(View.GONE);
                    }

                    // Only "0" and "1" set the sex icon; any other value leaves the icon that is
                    // already in the row.
                    if ("0".equals(gender)) {
                        viewHolder.sexPicture
                                .setImageResource(2130838201);
                    } else if ("1".equals(gender)) {
                        viewHolder.sexPicture
                                .setImageResource(2130838202);
                    }

                }
            } else {
                // A banner is present, so the position shifts back by one to skip it. Example:
                // with num "35", position 1 shows listData.get(0) and position 3 shows
                // listData.get(2).
                position -= 1;
                User user = listData.get(position);

                //设置游戏等级
                String gameidsStr = user.getGameids();
                // From here the binding matches the unshifted branch above, applied to the shifted
                // user: reset the game icons, then fill avatar, title, name, distance and sex
                // icon.
                viewHolder.levelsImg1.setVisibility(View.GONE);
                viewHolder.levelsImg2.setVisibility(View.GONE);
                viewHolder.levelsImg3.setVisibility(View.GONE);
                if (StringUtils.isNotEmty(gameidsStr)) {
                    String[] gameids = gameidsStr.split(",");
                    for (int i = 0; i < gameids.length; i++) {
                        if (i < 3) {
                            if (StringUtils.isNotEmty(gameids[i])) {
                                //设置游戏的图片icon
                                if (i == 0) {
                                    viewHolder.levelsImg1.setVisibility(View.VISIBLE);
                                    PublicMethod.setGameIconByGameId(context, viewHolder.levelsImg1, gameids[i]);
                                } else if (i == 1) {
                                    viewHolder.levelsImg2.setVisibility(View.VISIBLE);
                                    PublicMethod.setGameIconByGameId(context, viewHolder.levelsImg2, gameids[i]);
                                } else if (i == 2) {
                                    viewHolder.levelsImg3.setVisibility(View.VISIBLE);
                                    PublicMethod.setGameIconByGameId(context, viewHolder.levelsImg3, gameids[i]);

                                }

                            }
                        }
                    }
                }
                if (user != null) {
                    String image = user.getImg();
                    String gender = user.getGender();
                    String title = user.getTitleName();
                    String imgUrl = ImageService.getHeadImagesFromRuturnImg(image, 100);
                    if (!"".equals(imgUrl)) {
                        BitmapXUtil.display(context, viewHolder.userPicture, imgUrl, getDefaultImage(gender), 10);
                    } else {
                        BitmapXUtil.display(context, viewHolder.userPicture, getDefaultImage(gender), 10);
                    }
                    if (StringUtils.isNotEmty(title)) {
                        viewHolder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum(user.getRarenum()+"")));
                        viewHolder.description.setText(title);
                    } else {
                        viewHolder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
                        viewHolder.description.setText(context.getString(2131493413));
                    }
                    String name = user.getAlias();
                    if (TextUtils.isEmpty(name)) {
                        viewHolder.userName.setText(user.getNickname());
                    } else {
                        viewHolder.userName.setText(name);
                    }

                    if (StringUtils.isNotEmty(user.getDistance())) {
                        String distanceStr = user.getDistance().trim();
                        try {
                            double distances = Double.valueOf(distanceStr);
                            viewHolder.distance.setText(CommonUtil.getDistanceShow((int) distances));
                            viewHolder.hLine.setVisibility(View.VISIBLE);
                            viewHolder.minutes.setVisibility(View.VISIBLE);
                            if (StringUtils.isNotEmty(user.getUpdateTime())) {
                                viewHolder.minutes.setText(user.getUpdateTime());
                            } else {
                                viewHolder.minutes.setText("30天前");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewHolder.distance.setText("隐身");
                            viewHolder.hLine.setVisibility(View.GONE);
                            viewHolder.minutes.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.distance.setText("隐身");
                        viewHolder.hLine.setVisibility(View.GONE);
                        viewHolder.minutes.setVisibility(View.GONE);
                    }

                    if ("0".equals(gender)) {
                        viewHolder.sexPicture.setImageResource(2130838201);
                    } else if ("1".equals(gender)) {
                        viewHolder.sexPicture.setImageResource(2130838202);
                    }
                }

            }
        }

        return view;
    }

    /**
     * Chooses the placeholder avatar by gender: "1" gets its own drawable, while "0", null and any
     * other value share the same one.
     */
    private int getDefaultImage(String gender) {
        if ("0".equals(gender)) {
            //男
            return 2130838632;

        } else   {
            if ("1".equals(gender)) {
                return 2130839624;
            }else {
                return 2130838632;
            }

        }
    }

    /**
     * Holds the user-row views; banner rows carry no tag, which is how getView tells the two apart
     * on reuse.
     */
    static class ViewHolder {
        TextView userName;
        TextView distance;
        TextView description;
        ImageView userPicture;
        ImageView sexPicture;
        TextView minutes;
        ImageView hLine;
        ImageView levelsImg1;
        ImageView levelsImg2;
        ImageView levelsImg3;

    }
}
