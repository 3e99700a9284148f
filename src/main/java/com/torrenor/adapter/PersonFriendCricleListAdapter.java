/*
 * Feeds a list with one header row at position 0, followed by one row per dynamic entry, so item
 * position p always maps to list index p - 1. The header shows a cover image, the user's avatar
 * and nickname. Each entry row shows text, a date column and an optional one-picture thumbnail;
 * the date column is hidden when the entry falls on the same day as the entry above. The header
 * reads user, coverImg and myDynFlag each time it is bound, so their setters take effect on the
 * next refresh. setActivity must be called before any row is drawn, because context is null until
 * then and is used to inflate views, start activities and convert dp to pixels.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.adapter.PersonFriendCirclePictureAdapter;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.PersonFriendCricleDynBean;
import com.torrenor.model.User;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Header and entry rows use separate view holders, so a recycled view is always reused for a row
 * of the same type.
 */
public class PersonFriendCricleListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter; setList adds to it and never replaces it, so the reference returned by
     * getList stays valid.
     */
    private List<PersonFriendCricleDynBean> list = new ArrayList<PersonFriendCricleDynBean>();
    private User user;
    private FriendStatusListAdapter.ReplaceImgListener replaceImgListener;
    private String coverImg;
    /**
     * Indexed by month number minus one, so month 1 reads months[0].
     */
    private String[] months = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
    private MysharedPreferences mysharedPreferences;
    /**
     * Both type values are below the 3 returned by getViewTypeCount, which the list widget
     * requires of every value from getItemViewType.
     */
    private int topType = 1;
    private int itemType = 2;
    /**
     * When true, the header caches the cover image's disk path in preferences and prefers that
     * local file over coverImg.
     */
    private boolean myDynFlag = false;

    public PersonFriendCricleListAdapter(Context c) {
        // The constructor's context only builds the preferences store; the field context stays
        // unset until setActivity.
        this.mysharedPreferences = new MysharedPreferences(c);
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty list still yields a count of 1.
        return list.size() + 1;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? topType : itemType;
    }

    public void setReplaceImgListener(FriendStatusListAdapter.ReplaceImgListener replaceImgListener) {
        this.replaceImgListener = replaceImgListener;
    }

    public List<PersonFriendCricleDynBean> getList() {
        return list;
    }

    /**
     * Appends rather than replaces; to replace the data, call clearListData first.
     */
    public void setList(List<PersonFriendCricleDynBean> _list) {
        this.list.addAll(_list);
        this.notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the list redraws only after a later setList or an
     * explicit notify.
     */
    public void clearListData() {
        this.list.clear();
    }

    public void setActivity(Activity context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        // The header has no backing entry, so position 0 yields null.
        return position == 0 ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == topType) {
            ViewHolderTop holder;
            if (convertView == null) {
                holder = new ViewHolderTop();
                convertView = View.inflate(context, R.layout.dynamic_top, null);
                holder.friend_dyn_name_tv = (TextView) convertView.findViewById(R.id.friend_dyn_name_tv);
                holder.friend_dyn_ic_img = (ImageView) convertView.findViewById(R.id.friend_dyn_ic_img);
                holder.background_img = (ImageView) convertView.findViewById(R.id.background_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderTop) convertView.getTag();
            }
            // In this mode a stored path whose file still exists wins over coverImg, so a new
            // coverImg is shown only after that file is gone or the key is overwritten.
            if(myDynFlag){
                String bjImg = mysharedPreferences.getStringValue("friendCricleCacheBjPath");
                if(FileUtils.exists(bjImg)){
                    BitmapXUtil.display(context,holder.background_img, bjImg, R.drawable.bg_personal);
                }else{
                    if(StringUtils.isNotEmty(coverImg)){
                        BitmapXUtil.display(context, holder.background_img, coverImg, R.drawable.bg_personal);
                        // The disk cache is read right after display is requested, so the path is
                        // stored only if the file is already on disk; otherwise a later header
                        // bind stores it.
                        File cache = BitmapXUtil.getBitmapUtil().getDiskCache().get(coverImg);
                        if(cache != null && FileUtils.exists(cache.getAbsolutePath())){
                            mysharedPreferences.putStringValue("friendCricleCacheBjPath", cache.getAbsolutePath());
                        }
                    }else{
                        BitmapXUtil.display(context, holder.background_img, R.drawable.bg_personal);
                    }
                }
            }else{
                if (StringUtils.isNotEmty(coverImg)) {
                    BitmapXUtil.display(context, holder.background_img, coverImg, R.drawable.bg_personal);
                } else {
                    BitmapXUtil.display(context, holder.background_img, R.drawable.bg_personal);
                }
            }

            // Reassigned on every bind so a recycled header uses the current listener; a fast
            // double click is ignored.
            holder.background_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PublicMethod.isFastDoubleClick()) {
                        return;
                    } else {
                        if (replaceImgListener != null) {
                            replaceImgListener.replaceImg();
                        }
                    }
                }
            });
            // With no user set, the name, avatar and avatar click handler are left as they were.
            if (user != null) {
                holder.friend_dyn_name_tv.setText(user.getNickname());
                String img = user.getHeahImage();
                BitmapXUtil.display(context, holder.friend_dyn_ic_img, img, R.drawable.loading_defaut);

                holder.friend_dyn_ic_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PublicMethod.isFastDoubleClick()) {
                            return;
                        } else {
                            // The viewer gets a full-size URL built from the first image id of
                            // user.getImg(), with no path extra when there is none, plus the
                            // tapped view's size as "WxH", for example "120x120". The cast to
                            // Activity holds because context is only set through
                            // setActivity(Activity).
                            Intent intent = new Intent(context, ImageBrowserActivity.class);
                            intent.putExtra("image_type", "image_photo");
                            intent.putExtra("image_width", 200);
                            ArrayList<String> ids = ImageService.getImagesId(user.getImg());
                            if (ids != null && ids.size() > 0) {
                                intent.putExtra("path", ImageService.getImageUriNoWH(ids.get(0)));
                            }
                            intent.putExtra("bitmap_size", v.getWidth() + "x" + v.getHeight());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, 0);
                        }

                    }
                });

            }
        } else {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_my_dynamic, null);
                holder.dynamic_detail_grid = (MyGridView) convertView.findViewById(R.id.dynamic_detail_grid);
                holder.person_dyn_content_tv = (TextView) convertView.findViewById(R.id.person_dyn_content_tv);
                holder.picture_count_tv = (TextView) convertView.findViewById(R.id.picture_count_tv);
                holder.img_day = (TextView) convertView.findViewById(R.id.img_day);
                holder.img_month = (TextView) convertView.findViewById(R.id.img_month);
                holder.img_year = (TextView) convertView.findViewById(R.id.img_year);
                holder.date_layout = (RelativeLayout) convertView.findViewById(R.id.date_layout);
                holder.person_item_layout = (RelativeLayout) convertView.findViewById(R.id.person_item_layout);
                holder.dyn_content_layout = (RelativeLayout) convertView.findViewById(R.id.dyn_content_layout);
                holder.itemDivider = convertView.findViewById(R.id.main_item_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind because a recycled row may still carry the 25dp top padding
            // added for a new-day row below.
            holder.person_item_layout.setPadding(PublicMethod.dip2px(context, 15), 0, PublicMethod.dip2px(context, 15), 0);
            if (list == null || list.size() == 0) {
            } else {
                // The text falls back from title to message; when both are null or empty, a fixed
                // sentence is shown.
                if (list.get(position - 1).getTitle() == null || "".equals(list.get(position - 1).getTitle())) {
                    if (list.get(position - 1).getMsg() == null || "".equals(list.get(position - 1).getMsg())) {
                        holder.person_dyn_content_tv.setText("发表了一篇文章.");
                    } else {
                        holder.person_dyn_content_tv.setText(list.get(position - 1).getMsg());
                    }
                } else {
                    holder.person_dyn_content_tv.setText(list.get(position - 1).getTitle());
                }
                String createDate = list.get(position - 1).getFormatCreateDate();
                // Only the values 0 and 1 are handled specially, as today and yesterday; any other
                // value shows day and month.
                int daysAgo = MyDate.getTimeIsTodayOrYesterday(createDate);
                // The first entry has no predecessor, so it always shows its date column, never
                // shows a year and has no divider above it.
                if (position == 1) {
                    holder.date_layout.setVisibility(View.VISIBLE);
                    holder.img_year.setVisibility(View.GONE);
                    holder.itemDivider.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PublicMethod.dip2px(context, 68), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(PublicMethod.dip2px(context, 11), PublicMethod.dip2px(context, 12), PublicMethod.dip2px(context, 5), 0);
                    holder.date_layout.setLayoutParams(lp);
                    if (daysAgo == 0) {
                        holder.img_day.setText("今天");
                        holder.img_month.setVisibility(View.GONE);
                    } else if (daysAgo == 1) {
                        holder.img_day.setText("昨天");
                        holder.img_month.setVisibility(View.GONE);
                    } else {
                        holder.img_month.setVisibility(View.VISIBLE);
                        // The date string is split on "-" as year, month, day; a month part of
                        // "03" parses to 3 and selects months[2], "3月".
                        String dates[] = createDate.split("-");
                        holder.img_day.setText(dates[2]);
                        int month = Integer.parseInt(dates[1]);
                        holder.img_month.setText(months[month - 1]);
                    }
                } else {
                    // Each entry is compared with the entry just above it, at list index position
                    // - 2, which exists because position is at least 2 here.
                    boolean isTwo = MyDate.isSameDate(list.get(position - 1).getFormatCreateDate(), list.get(position - 2).getFormatCreateDate());
                    boolean isSame = MyDate.isSameYear(list.get(position - 1).getFormatCreateDate(), list.get(position - 2).getFormatCreateDate());
                    // The year label appears only where the year changes from the previous entry.
                    if (isSame) {
                        holder.img_year.setVisibility(View.GONE);
                    } else {
                        holder.img_year.setVisibility(View.VISIBLE);
                        String dates[] = createDate.split("-");
                        holder.img_year.setText(dates[0]);
                    }
                    // On a same-day entry the date column becomes INVISIBLE, so it keeps its 68dp
                    // width and the text stays aligned, while its height shrinks to 1dp. The
                    // divider is shown, so entries from one day stack under a single date label.
                    if (isTwo) {
                        holder.person_item_layout.setPadding(PublicMethod.dip2px(context, 15), 0, PublicMethod.dip2px(context, 15), 0);
                        holder.date_layout.setVisibility(View.INVISIBLE);
                        holder.itemDivider.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PublicMethod.dip2px(context, 68), PublicMethod.dip2px(context, 1));
                        lp.setMargins(PublicMethod.dip2px(context, 11), PublicMethod.dip2px(context, 12), PublicMethod.dip2px(context, 5), 0);
                        holder.date_layout.setLayoutParams(lp);
                    } else {
                        // A new-day entry gets 25dp of top padding to separate it from the
                        // previous day's group, and the divider is hidden.
                        holder.person_item_layout.setPadding(PublicMethod.dip2px(context, 15), PublicMethod.dip2px(context, 25), PublicMethod.dip2px(context, 15), 0);
                        holder.date_layout.setVisibility(View.VISIBLE);
                        holder.itemDivider.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PublicMethod.dip2px(context, 68), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(PublicMethod.dip2px(context, 11), PublicMethod.dip2px(context, 12), PublicMethod.dip2px(context, 5), 0);
                        holder.date_layout.setLayoutParams(lp);
                        if (daysAgo == 0) {
                            holder.img_day.setText("今天");
                            holder.img_month.setVisibility(View.GONE);
                        } else if (daysAgo == 1) {
                            holder.img_day.setText("昨天");
                            holder.img_month.setVisibility(View.GONE);
                        } else {
                            holder.img_month.setVisibility(View.VISIBLE);
                            String dates[] = createDate.split("-");
                            holder.img_day.setText(dates[2]);
                            int month = Integer.parseInt(dates[1]);
                            holder.img_month.setText(months[month - 1]);
                        }
                    }
                }
                String img = list.get(position - 1).getImg();
                // Both an empty string and the literal text "null" count as no image, but the
                // thumbnail itself comes from getPicList.
                if (img != null && !"null".equals(img) && img.length() > 0) {
                    ArrayList<String> PicList = list.get(position - 1).getPicList();
                    if (PicList == null || PicList.size() == 0) {
                        holder.picture_count_tv.setVisibility(View.GONE);
                        holder.dynamic_detail_grid.setVisibility(View.GONE);
                    } else {
                        holder.picture_count_tv.setVisibility(View.VISIBLE);
                        holder.dynamic_detail_grid.setVisibility(View.VISIBLE);
                        // The count label shows the full number of pictures, for example "(共3张)"
                        // for three, although only one thumbnail is drawn.
                        holder.picture_count_tv.setText("(共" + PicList.size() + "张)");
                        holder.dynamic_detail_grid.setNumColumns(1);
                        // A single 70x70dp column, since the grid holds only one picture.
                        initGridViewWH(holder.dynamic_detail_grid, 70, 70);
                        // only the first picture is shown as a thumbnail
                        ArrayList<String> tempList = new ArrayList<String>();
                        tempList.add(PicList.get(0));
                        // A new adapter is built on every bind, so a recycled grid never shows the
                        // previous entry's picture.
                        PersonFriendCirclePictureAdapter pictureadapter = new PersonFriendCirclePictureAdapter(context);
                        pictureadapter.setPictureList(tempList);
                        pictureadapter.setResId(R.drawable.default_head);
                        holder.dynamic_detail_grid.setAdapter(pictureadapter);
                        pictureadapter.notifyDataSetChanged();
                    }
                } else {
                    holder.picture_count_tv.setVisibility(View.GONE);
                    holder.dynamic_detail_grid.setVisibility(View.GONE);
                }

                // The click handler captures this bind's position, so it always reads the entry
                // the row shows at bind time.
                holder.dyn_content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = -1;
                        // A link containing "infoId" opens the channel article; an empty or null
                        // link, or one without it, opens the dynamic detail screen.
                        if (StringUtils.isNotEmty(list.get(position - 1).getUrlLink())) {
                            index = list.get(position - 1).getUrlLink().indexOf("infoId");
                        }
                        if (index == -1) {
                            Intent intent = new Intent(context, DynamicDetailActivity.class);
                            intent.putExtra("createDate", list.get(position - 1).getCreateDate());
                            intent.putExtra("msg", list.get(position - 1).getMsg());
                            // Reads user without a null check, so setUser must have been called
                            // before an entry is clicked.
                            intent.putExtra("nickname", user.getNickname());
                            intent.putExtra("zannum", list.get(position - 1).getZanNum());
                            intent.putExtra("commentnum", list.get(position - 1).getCommentNum());
                            intent.putExtra("userimg", user.getImg());
                            intent.putExtra("img", list.get(position - 1).getImg());
                            intent.putExtra("userid", user.getId());
                            intent.putExtra("iszan", list.get(position - 1).getIsZan());
                            intent.putExtra("messageid", list.get(position - 1).getId());
                            // Passes the list index, not the adapter position, so the detail
                            // screen can refer back to the entry.
                            intent.putExtra("position", position - 1);
                            intent.putExtra("urlLink", list.get(position - 1).getUrlLink());
                            intent.putExtra("fromFlag", "3");
                            intent.putExtra("messageid", list.get(position - 1).getId());
                            context.startActivity(intent);
                        } else {
                            // skip "infoId=" and cut the value at the next parameter
                            String infoId = list.get(position - 1).getUrlLink().substring(index + 7);
                            if (infoId.contains("&")) {
                                infoId = infoId.substring(0, infoId.indexOf("&"));
                            }
                            Intent intent = new Intent(context, ChannelInformationDetailActivity.class);
                            intent.putExtra("infoId", infoId);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    @SuppressWarnings("deprecation")
    private void initGridViewWH(MyGridView dynamic_detail_grid, int w, int h) {
        // A size of -1 means WRAP_CONTENT; any other value is in dp and is converted to pixels for
        // the current screen.
        int ww = w == -1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : PublicMethod.dip2px(context, w);
        int hh = h == -1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : PublicMethod.dip2px(context, h);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ww, hh);
        dynamic_detail_grid.setGravity(Gravity.CENTER_VERTICAL);
        dynamic_detail_grid.setLayoutParams(layoutParams);
    }

    /**
     * Read each time the header is bound; call before setList, or notify afterwards, for it to
     * apply.
     */
    public void setMyDynFlag(boolean myDynFlag) {
        this.myDynFlag = myDynFlag;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Caches the header's views so findViewById runs only when the header view is first inflated.
     */
    static class ViewHolderTop {
        TextView friend_dyn_name_tv;
        ImageView friend_dyn_ic_img;
        ImageView background_img;
    }

    /**
     * Caches an entry row's views; every field is reassigned or reset on each bind except the text
     * views, which are always overwritten.
     */
    static class ViewHolder {
        MyGridView dynamic_detail_grid;
        TextView person_dyn_content_tv;
        TextView picture_count_tv;
        TextView img_year;
        TextView img_month;
        TextView img_day;
        RelativeLayout date_layout;
        RelativeLayout person_item_layout;
        RelativeLayout dyn_content_layout;
        View itemDivider;
    }
}
