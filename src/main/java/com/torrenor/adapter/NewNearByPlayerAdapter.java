/*
 * Renders a scrolling feed of nearby users' posts with two fixed rows on top. Row 0 is a plain
 * header, row 1 holds the city label, a grid of nearby players and a city-roaming link, and every
 * row from 2 on binds one MyDynamicInfoListBean from lists, so list index = position − 2
 * throughout. Per-post comment blocks are built once and kept in an LruCache keyed by post id.
 * Taps start activities, open the shared like/comment popup, or run the AddFriend and
 * DeletePingLun tasks, which edit lists, call notifyDataSetChanged and rewrite the saved cache
 * file when the index is 19 or less. setActivity must run before any row is bound, since context
 * is used everywhere.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.adapter.FriendCirclePictureAdapter;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.CityRoamingActivity;
import com.torrenor.activity.finder.NewNearByPlayer2Activity;
import com.torrenor.activity.finder.TopicActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.activity.personalCenter.DynamicZanListActivity;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PingLunListActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.CityBean;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.NearByPlayerBean;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the feed data and the view configuration pushed in by the hosting screen through setters.
 * getView reads that state each time a row is bound, and click handlers re-read lists at tap time
 * rather than capturing the bean.
 */
@SuppressLint("UseSparseArrays")
public class NewNearByPlayerAdapter extends BaseAdapter{
    /**
     * One popup instance is shared by every row. The zan_pl_img handler resets its like state,
     * listener, message id and position on each tap before showing it, so nothing from an earlier
     * row carries over.
     */
    private ZanAndPLPopMenu zanAndPLPopMenu = ZanAndPLPopMenu.getInstance();
    private FaceUtil faceUtil = FaceUtil.getInstance();
    private Context context;
    /**
     * Replaced every time row 1 is bound. The grid click handler reads whichever instance was
     * created last, which is also the one set on the grid.
     */
    private NewNearByPlayerImageAdapter nearByAdapter;
    private ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener;
    private String gameid;
    private FriendDynamicService dynamicService = FriendDynamicService.getInstance();
    private Activity activity;
    /**
     * Called by PingLunOnClickListener when a comment by someone other than the current user is
     * tapped. It must be set through setDestPinglunListener before such taps, because the call is
     * not null-checked.
     */
    private FriendStatusListAdapter.DestPinglunListener destPinglunListener;
    private SayHelloService sayHelloService = SayHelloService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();
    private UserService userService = UserService.getInstance();
    /**
     * May stay null. The random-city row checks it before picking a city.
     */
    private RandomCityRoamingListener randomCityRoamingListener;
    /**
     * Overwritten for each multi-image post row that is bound in image mode. Each grid keeps its
     * own adapter, so this field only refers to the most recent one.
     */
    private FriendCirclePictureAdapter adapter;
    /**
     * Forwarded unchanged to CityRoamingActivity as the "updateTime" extra.
     */
    private long updateTime = 0;
    /**
     * Forwarded to NewNearByPlayer2Activity when the grid's extra cell is tapped. The default is 2
     * until a caller sets it.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Backing list for all post rows. setList appends to it and clearList empties it, and neither
     * one notifies the view.
     */
    private List<MyDynamicInfoListBean> lists = new ArrayList<MyDynamicInfoListBean>();
    /**
     * Players shown in row 1's grid. setImgList replaces the reference and refreshes the list at
     * once.
     */
    private List<NearByPlayerBean> imgList = new ArrayList<NearByPlayerBean>();
    /**
     * Maps a post id to the LinearLayout of comment TextViews built for that post. sizeOf is not
     * overridden, so each entry counts as 1 and at most 20 blocks are kept.
     */
    private LruCache<String,View> lruCache = new LruCache<String,View>(20){
        @Override
        protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
            // Runs on eviction, on remove(), and when put() replaces a key. The old block is
            // detached from whatever table_layout holds it and emptied, so it cannot stay visible
            // in a recycled row.
            ViewGroup parent = (ViewGroup) oldValue.getParent();
            if(parent != null){
                parent.removeView(oldValue);
            }
            ((LinearLayout)oldValue).removeAllViews();
            super.entryRemoved(evicted, key, null, newValue);
        }
    };

    /**
     * Values returned by getItemViewType. Each must be below getViewTypeCount(), which is 5, or
     * the ListView's recycler rejects it.
     */
    private int topEmptyType = 0;
    private int topType = 1;
    private int itemType = 2;
    private int lastMsgtype = 3;
    /**
     * null or empty means row 1 falls back to HttpUser.city, then to a fixed label.
     */
    private String cityName = null;
    /**
     * Passed as the "cityCode" extra when the grid's extra cell opens the full player list.
     */
    private String cityCode;
    private int gender = 2;
    /**
     * Forwarded as the "myNearByFlag" extra together with cityCode and gender.
     */
    private boolean myNearByFlag = true;
    /**
     * Pool for the random-city row. A city is drawn from it uniformly on each tap.
     */
    private List<CityBean> cityList = new ArrayList<CityBean>();

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public LruCache<String, View> getLruCache() {
        return lruCache;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * The same object is kept as both Context and Activity. startActivityForResult and
     * ShareUtils.ShareDynamicDetail need the Activity, and the image-browser clicks cast context
     * back to Activity for overridePendingTransition.
     */
    public void setActivity(Activity context) {
        this.context = context;
        this.activity = context;
    }

    @Override
    public int getCount() {
        // Two fixed rows plus one per post. With an empty list the ListView still shows rows 0 and
        // 1.
        return lists.size()+2;
    }
    public void setZanPlListener(ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener) {
        this.zanAndPlListener = zanAndPlListener;
    }

    /**
     * Only the list is cleared. Cached comment blocks in lruCache stay until they are evicted, and
     * the caller must call notifyDataSetChanged.
     */
    public void clearList(){
        lists.clear();
    }
    /**
     * Returns the live backing list, not a copy. Edits made through it show on the next
     * notifyDataSetChanged.
     */
    public List<MyDynamicInfoListBean> getList(){
        return lists;
    }
    public void setImgList(List<NearByPlayerBean> imgList) {
        this.imgList = imgList;
        notifyDataSetChanged();
    }

    /**
     * Appends, so paging can call it once per page. For example, 10 existing posts plus a page of
     * 10 gives 12 rows… correction, 22 rows: 20 posts plus the 2 fixed rows.
     */
    public void setList(List<MyDynamicInfoListBean> list){
        this.lists.addAll(list);
    }
    /**
     * Replaces the reference. The random-city handler reads it at tap time, so a later call takes
     * effect without rebinding.
     */
    public void setCityList(List<CityBean> cityList){
        this.cityList = cityList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only positions 0 and 1 map to the fixed types. Every other position is a post row,
        // including position 2, which is lists.get(0).
        if(position == 0){
            return topEmptyType;
        }else if(position == 1){
            return topType;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Header rows have no bean. For example, position 5 returns lists.get(3), and position 1
        // returns null.
        return position < 2 ? null : lists.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Branches on the view type. Each branch inflates its own layout once and keeps a holder in
     * the view's tag, and ListView recycles views only within the same type, so the tag cast
     * always matches the branch. Post rows must reset every field they touch, because a recycled
     * view still shows the last post bound to it.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup listview) {
        final User user;
        final ViewHolder holder;
        ViewHolderTop viewHolderTop;
        NotReadDynViewHolder notReadDynViewHolder;
        int type = getItemViewType(position);
        if(type == topType){
            if(convertView == null){
                viewHolderTop = new ViewHolderTop();
                convertView = View.inflate(context, R.layout.new_near_by_player_item_head_view, null);
                viewHolderTop.near_by_grid = (MyGridView) convertView.findViewById(R.id.near_by_grid);
                viewHolderTop.nearby_city_dyn_tv = (TextView) convertView.findViewById(R.id.nearby_city_dyn_tv);
                viewHolderTop.tvCityRoaming = (TextView) convertView.findViewById(R.id.tv_city_roaming);
                convertView.setTag(viewHolderTop);
            }else{
                viewHolderTop = (ViewHolderTop) convertView.getTag();
            }
            // Picks the label in priority order: cityName set by the caller, then the logged-in
            // user's city, then a fixed fallback text.
            if (StringUtils.isNotEmty(cityName)){
                viewHolderTop.nearby_city_dyn_tv.setText(cityName);
            }else if (StringUtils.isNotEmty(HttpUser.city)) {
                viewHolderTop.nearby_city_dyn_tv.setText(HttpUser.city);
            }else {
                viewHolderTop.nearby_city_dyn_tv.setText("附近的动态");
            }
            // A fresh image adapter is built on every bind of row 1 and given the current imgList
            // reference, so setImgList followed by notifyDataSetChanged shows the new players.
            nearByAdapter = new NewNearByPlayerImageAdapter(context);
            nearByAdapter.setList(imgList);
            viewHolderTop.near_by_grid.setAdapter(nearByAdapter);
            viewHolderTop.near_by_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cell whose index equals the player count is treated as the trailing
                    // "more" cell. Tapping it logs an analytics event and opens
                    // NewNearByPlayer2Activity with the city code, flag and gender.
                    if (position == nearByAdapter.getList().size()) {
                        MobclickAgent.onEvent(context,"nearByMore");
                        Intent intent = new Intent(context,NewNearByPlayer2Activity.class);
                        intent.putExtra("cityCode",cityCode);
                        intent.putExtra("myNearByFlag",myNearByFlag);
                        intent.putExtra("gender",gender);
                        context.startActivity(intent);
                    } else {
                        // Any other cell opens the tapped player's profile through
                        // setUserInfoIntent. The tap is ignored when
                        // PublicMethod.isFastDoubleClick() returns true.
                        if (!PublicMethod.isFastDoubleClick()) {
                            MobclickAgent.onEvent(context,"nearByToUserDetail");
                            setUserInfoIntent(nearByAdapter.getList().get(position).getUserid(), position - 2);
                        }
                    }
                }
            });

            viewHolderTop.tvCityRoaming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,CityRoamingActivity.class);
                    intent.putExtra("updateTime",updateTime);
                    intent.putExtra("type","isTrue");
                    // Request code 100 is used, so the result comes back in the hosting activity's
                    // onActivityResult, not in this adapter.
                    activity.startActivityForResult(intent,100);
                }
            });

        }else if(type == lastMsgtype){
            if(convertView == null){
                notReadDynViewHolder = new NotReadDynViewHolder();
                convertView = View.inflate(context, R.layout.not_read_a_dyn_layout, null);
                notReadDynViewHolder.not_read_dyn_img = (ImageView) convertView.findViewById(R.id.not_read_dyn_img);
                notReadDynViewHolder.not_read_dyn_tv = (TextView) convertView.findViewById(R.id.not_read_dyn_tv);
                convertView.setTag(notReadDynViewHolder);
            }else{
                notReadDynViewHolder = (NotReadDynViewHolder) convertView.getTag();
            }
            notReadDynViewHolder.not_read_dyn_tv.setText("去往随机城市看看");
            BitmapXUtil.display(context, notReadDynViewHolder.not_read_dyn_img, R.drawable.my_dynamic_empty_icon);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (randomCityRoamingListener != null){
                        Random random = new Random();
                        // Random.nextInt throws IllegalArgumentException for a bound of 0, so
                        // cityList must be non-empty when this row is tapped. With 5 cities the
                        // index is between 0 and 4.
                        int randomInt = random.nextInt(cityList.size());
                        CityBean cityBean = cityList.get(randomInt);
                        randomCityRoamingListener.goToRandomCity(cityBean.getCityCode(),cityBean.getCityName());
                    }
                }
            });

        }else if(type == topEmptyType){
            // The fixed header has no data, so it is only inflated and never rebound.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.new_channel_home_head_view, null);
            }
        }else{
            // Post row: all child views are looked up once into a ViewHolder, so rebinding does no
            // view searches.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.friend_zoon_item, null);
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_title_mark = (TextView) convertView.findViewById(R.id.tv_title_mark);
                holder.tv_biaoti = (TextView) convertView.findViewById(R.id.tv_biaoti);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tvTopicTitle = (TextView) convertView.findViewById(R.id.friend_circle_topic_title_tv);
                holder.iv_title_image = (ImageView) convertView.findViewById(R.id.iv_title_image);
                holder.iv_little = (ImageView) convertView.findViewById(R.id.iv_little);
                holder.ivZanPerson = (ImageView) convertView.findViewById(R.id.iv_zan_person);
                holder.iv_add_v = (ImageView) convertView.findViewById(R.id.iv_add_v);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.zan_number_layout = (RelativeLayout) convertView.findViewById(R.id.zan_number_layout);
                holder.zan_pl_line = convertView.findViewById(R.id.zan_pl_line);
                holder.tv_info_msg = (TextView) convertView.findViewById(R.id.new_dyn_info_content_msg);
                holder.rl_title_content_zan = (RelativeLayout) convertView.findViewById(R.id.rl_title_content_zan);
                holder.tv_dyn_content = (TextView) convertView.findViewById(R.id.tv_dyn_content);
                holder.comment_number_tv = (TextView) convertView.findViewById(R.id.comment_number_tv);
                holder.zan_and_pl_layout = (RelativeLayout) convertView.findViewById(R.id.zan_and_pl_layout);
                holder.table_layout = (LinearLayout) convertView.findViewById(R.id.table_layout);
                holder.zan_nickname_tv = (TextView) convertView.findViewById(R.id.zan_nickname_tv);
                holder.tv_dyn_more = (TextView) convertView.findViewById(R.id.tv_dyn_more);
                holder.zan_pl_img = (ImageView) convertView.findViewById(R.id.zan_pl_img);
                holder.add_friend_img = (ImageView) convertView.findViewById(R.id.add_friend_img);
                holder.dynamic_detail_grid = (MyGridView) convertView.findViewById(R.id.dynamic_detail_grid);
                holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
                holder.dynamic_detail_one_img = (ImageView) convertView.findViewById(R.id.dynamic_detail_one_img);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Everything below runs only for a non-null bean. It re-reads lists.get(position − 2)
            // rather than caching it, and click handlers do the same at tap time.
            if( lists.get(position-2) != null ) {
                user = lists.get(position - 2).getUser();
                if (null != user) {
                    // The author id is compared after trimming. An id of exactly "10000" gets its
                    // own badge and name colour. Other authors get their badge and colour from
                    // superstar, where "0" hides the badge and "1" shows the level badge.
                    if (user.getUserid().trim().equals("10000")) {
                        holder.iv_add_v.setVisibility(View.VISIBLE);
                        holder.iv_add_v.setBackgroundResource(R.drawable.icon_yingxiong);
                        holder.tv_nickname.setTextColor(context.getResources().getColor(R.color.xiongmao_color));
                    } else {
                        if (user.getSuperstar().equals("0")) {
                            holder.iv_add_v.setVisibility(View.GONE);
                            holder.tv_nickname.setTextColor(Color.parseColor("#4169e1"));
                        } else if (user.getSuperstar().equals("1")) {
                            holder.iv_add_v.setVisibility(View.VISIBLE);
                            holder.iv_add_v.setBackgroundResource(R.drawable.dengji_1);
                            holder.tv_nickname.setTextColor(Color.parseColor("#0F8400"));
                        }
                    }
                    // The action text is made visible for every post with an author. It becomes
                    // delete for the current user's own posts and report for everyone else's.
                    holder.tv_delete.setVisibility(View.VISIBLE);
                    // For the user's own post, the name shows a fixed self label and the action
                    // deletes the post by id, passing the list index. Other authors are shown by
                    // alias, or by nickname when the alias is empty.
                    if (user.getUserid().trim().equals(HttpUser.userId)) {
                        holder.tv_nickname.setText("我");
                        holder.tv_delete.setText("删除");
                        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dynamicService.deleteDynamic(context,lists.get(position-2).getId(),position-2,null);
                            }
                        });
                    } else {
                        holder.tv_delete.setText("举报");
                        String name = user.getAlias();
                        if (TextUtils.isEmpty(name)) {
                            holder.tv_nickname.setText(user.getNickname());
                        } else {
                            holder.tv_nickname.setText(name);
                        }
                        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String detail = lists.get(position-2).getMsg();
                                if (lists.get(position-2).getUrlLink() != null && lists.get(position-2).getUrlLink().length() > 0) {
                                    detail = lists.get(position - 2).getTitle();
                                }
                                // The report sends only the type "dynamicMsg" and the post id.
                                dynamicService.reportDynamic(context,"dynamicMsg",lists.get(position - 2).getId());
                            }
                        });
                    }
                    // The relation string from the server decides the add button. "unkown" shows
                    // the add-friend icon and sends mode "1", "3" shows the follow icon and sends
                    // mode "2", and any other value hides the button.
                    String shipType = user.getShiptype();
                    holder.add_friend_img.setVisibility(View.VISIBLE);
                    if ("unkown".equals(shipType)) {
                        BitmapXUtil.display(context, holder.add_friend_img, R.drawable.add_friend_icon);
                        holder.add_friend_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // myExecute passes the target user id as params[0] and the mode as
                                // params[1], and the list index is kept for the follow-up refresh.
                                // The user id is re-read at tap time.
                                new AddFriend(position - 2).myExecute(lists.get(position - 2).getUser().getUserid(), "1");
                            }
                        });
                    } else if ("3".equals(shipType)) {
                        BitmapXUtil.display(context, holder.add_friend_img, R.drawable.follow_friend_icon);
                        holder.add_friend_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AddFriend(position - 2).myExecute(lists.get(position - 2).getUser().getUserid(), "2");
                            }
                        });
                    } else {
                        holder.add_friend_img.setVisibility(View.GONE);
                    }

                }

                // A topic with a non-empty title is shown wrapped in '#' and opens TopicActivity
                // with its title and id. Otherwise, a post of type "9" gets a fixed red label with
                // its click cleared, so a recycled topic handler cannot fire, and all other posts
                // hide the line.
                if (lists.get(position-2).getDynamicMsgTopic() != null && StringUtils.isNotEmty(lists.get(position-2).getDynamicMsgTopic().getTitle())){
                    holder.tvTopicTitle.setVisibility(View.VISIBLE);
                    holder.tvTopicTitle.setText("#"+lists.get(position-2).getDynamicMsgTopic().getTitle()+"#");
                    holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.nearby_grey_common));
                    holder.tvTopicTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent topicIntent = new Intent(context, TopicActivity.class);
                            topicIntent.putExtra("topice",lists.get(position-2).getDynamicMsgTopic().getTitle());
                            topicIntent.putExtra("topicId",lists.get(position-2).getDynamicMsgTopic().getId());
                            context.startActivity(topicIntent);
                        }
                    });


                }else {
                    if (StringUtils.isNotEmty(lists.get(position-2).getType()) && "9".equals(lists.get(position-2).getType())){
                        holder.tvTopicTitle.setVisibility(View.VISIBLE);
                        holder.tvTopicTitle.setText("来自于魔女榜");
                        holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.iStock_reds));
                        holder.tvTopicTitle.setOnClickListener(null);
                    }else{
                        holder.tvTopicTitle.setVisibility(View.GONE);
                    }

                }

                // A post with a non-empty urlLink is drawn as a link card and its plain-text view
                // is hidden. A link containing "infoId" or "#roleInfo" gets the shared-link label
                // and shows msg above the card when it is present. Any other link gets the article
                // label.
                if (lists.get(position - 2).getUrlLink() != null && lists.get(position - 2).getUrlLink().length() > 0) {
                    holder.rl_title_content_zan.setVisibility(View.VISIBLE);
                    holder.tv_dyn_content.setVisibility(View.GONE);
                    holder.tv_title_mark.setVisibility(View.VISIBLE);
                    int index = lists.get(position - 2).getUrlLink().indexOf("infoId");
                    int roleIndex = lists.get(position - 2).getUrlLink().indexOf("#roleInfo");
                    if (index == -1 && roleIndex == -1) {
                        holder.tv_info_msg.setVisibility(View.GONE);
                        holder.tv_title_mark.setText("发表了一篇文章");
                    } else if (index != -1 || roleIndex != -1) {
                        String msg = lists.get(position - 2).getMsg();
                        if (StringUtils.isNotEmty(msg)) {
                            holder.tv_info_msg.setVisibility(View.VISIBLE);
                            holder.tv_info_msg.setText(msg);
                        } else {
                            holder.tv_info_msg.setVisibility(View.GONE);
                        }
                        holder.tv_title_mark.setText("分享了一个链接");
                    }
                    // The card shows the title, or the message when the title is null. An empty
                    // title still wins over the message.
                    String title = lists.get(position - 2).getTitle();
                    if (title != null) {
                        holder.tv_biaoti.setText(title);
                    } else {
                        holder.tv_biaoti.setText(lists.get(position - 2).getMsg());
                    }
                    holder.rl_title_content_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyDynamicInfoListBean dynamic = lists.get(position - 2);
                            // Only "infoId" is checked here. A link without it opens
                            // DynamicDetailActivity with the post's fields and Constants.NEARBY as
                            // its origin, and a link with it opens the channel article.
                            int index = lists.get(position - 2).getUrlLink().indexOf("infoId");
                            if (index == -1){
                                Intent intent = new Intent(context, DynamicDetailActivity.class);
                                intent.putExtra("createDate", dynamic.getCreateDate());
                                intent.putExtra("msg", dynamic.getMsg());
                                intent.putExtra("nickname", dynamic.getNickname());
                                intent.putExtra("zannum", dynamic.getZanNum());
                                intent.putExtra("commentnum", dynamic.getCommentNum());
                                intent.putExtra("userimg", dynamic.getUserimg());
                                intent.putExtra("img", dynamic.getImg());
                                intent.putExtra("userid", dynamic.getUserid());
                                intent.putExtra("messageid", dynamic.getId());
                                intent.putExtra("iszan", dynamic.getIsZan());
                                intent.putExtra("fromFlag", "2");
                                intent.putExtra("urlLink", dynamic.getUrlLink());
                                intent.putExtra("position", position - 2);
                                intent.putExtra("isFrom",true);
                                intent.putExtra("fromType", Constants.NEARBY);     //表示从附近动态跳转来的
                                intent.putExtra("messageid",dynamic.getId());
                                context.startActivity(intent);
                            }else {
                                // The value starts 7 characters after the match: the 6 letters of
                                // "infoId" plus one separator. For example, "a?infoId=42&s=1"
                                // gives "42&s=1", and cutting at '&' leaves "42".
                                String infoId = lists.get(position - 2).getUrlLink().substring(index+7);
                                if(infoId.contains("&")){
                                    infoId = infoId.substring(0,infoId.indexOf("&"));
                                }
                                Intent intent = new Intent(context, ChannelInformationDetailActivity.class);
                                intent.putExtra("infoId", infoId);
                                context.startActivity(intent);
                            }
                        }

                    });

                    holder.rl_title_content_zan.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press on the card offers to copy the link or forward the
                            // post. true is returned so no click follows.
                            showCopyAndForwardDiaLog(lists.get(position - 2).getUrlLink(), position - 2 , true);
                            return true;
                        }
                    });

                } else {
                    holder.tv_title_mark.setVisibility(View.GONE);
                    holder.rl_title_content_zan.setVisibility(View.GONE);
                    holder.tv_info_msg.setVisibility(View.GONE);

                    holder.tv_dyn_content.setVisibility(View.VISIBLE);
                    holder.tv_dyn_content.setText(lists.get(position - 2).getMsg());

                    // A long press on plain text copies what the TextView currently shows, or
                    // forwards the post by its list index.
                    holder.tv_dyn_content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            String content = ((TextView) v).getText().toString();
                            showCopyAndForwardDiaLog(content, position - 2, false);
                            return true;
                        }
                    });
                }
                // The shared popup is set up on each tap. isZan "0" or "1" sets the liked state,
                // and any other value keeps whatever the popup held before. The message id and
                // list index are what zanAndPlListener later receives.
                holder.zan_pl_img.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        String isZan = lists.get(position-2).getIsZan();
                        if("0".equals(isZan)){
                            zanAndPLPopMenu.setIsZan(false);
                        }else if("1".equals(isZan)){
                            zanAndPLPopMenu.setIsZan(true);
                        }
                        zanAndPLPopMenu.showMsgPopMenu(context);
                        zanAndPLPopMenu.setOnClick();
                        zanAndPLPopMenu.setZanPlListener(zanAndPlListener);
                        zanAndPLPopMenu.setMsgId(lists.get(position - 2).getId());
                        zanAndPLPopMenu.setPosition(position-2);
                        zanAndPLPopMenu.showAsDropDown(v);

                    }
                });



                holder.tv_date.setText(lists.get(position - 2).getFormatCreateDate());
                String img = lists.get(position - 2).getImg();
                // This preference chooses image mode. "0", the default, loads real images and "1"
                // shows placeholders only. With any other stored value neither branch runs and the
                // image views keep their recycled state.
                String dynNoImg = MysharedPreferences.getInstance().getStringValue("dynamic_not_image_setting_flag" , "0");
                // A missing, empty or literal "null" img string means the post has no images, so
                // every image view is hidden.
                if (img != null && !"null".equals(img) && img.length() > 0) {
                    final List<String> imageList = lists.get(position - 2).getImgList();

                    // A link post with images shows only a thumbnail of its first image beside the
                    // card. The grid and the single-image view stay hidden.
                    if (lists.get(position - 2).getUrlLink() != null && lists.get(position - 2).getUrlLink().length() > 0 ) {
                        holder.dynamic_detail_grid.setVisibility(View.GONE);
                        holder.dynamic_detail_one_img.setVisibility(View.GONE);
                        // A non-null imageList is assumed to hold at least one entry. get(0) on an
                        // empty list would throw IndexOutOfBoundsException.
                        if(imageList != null && StringUtils.isNotEmty(imageList.get(0))){
                            holder.iv_little.setVisibility(View.VISIBLE);
                            if("0".equals(dynNoImg)){
                                BitmapXUtil.display(context, holder.iv_little, imageList.get(0), R.drawable.dynamic_item_pic);
                            }else if("1".equals(dynNoImg)){
                                holder.iv_little.setImageResource(R.drawable.dynamic_item_pic);
                            }
                        }else{
                            holder.iv_little.setVisibility(View.GONE);
                        }
                    } else {
                        // imageList decides how many images to lay out, while PicList supplies the
                        // raw picture paths that are turned into URLs. The cast requires
                        // getPicList to return an ArrayList.
                        final ArrayList<String> PicList = (ArrayList<String>) lists.get(position-2).getPicList();
                        if (imageList != null && imageList.size() > 0){
                            if (imageList.size() == 1){
                                holder.dynamic_detail_grid.setVisibility(View.GONE);
                                // A single image is drawn in a fixed 80×80 dp box, stretched with
                                // FIT_XY, 10 dp below the text.
                                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context,80),PublicMethod.dip2px(context,80));
                                layoutParams.setMargins(0,PublicMethod.dip2px(context,10),0,0);
                                holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
                                holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
                                holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
                                if ("0".equals(dynNoImg)){
                                    // The full-size URL opens in the browser, while the thumbnail
                                    // requested with size 100 is what the row displays.
                                    final String imgUrl = ImageService.getImageUriNoWH(PicList.get(0));
                                    String imageUrl = ImageService.getHeadImagesFromRuturnImg(PicList.get(0), 100);
                                    BitmapXUtil.displayFriendCircleAllImage(context, holder.dynamic_detail_one_img, imageUrl, R.drawable.dynamic_item_pic);
                                    holder.dynamic_detail_one_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, ImageBrowserActivity.class);
                                            intent.putExtra("image_type", "image_photo");
                                            intent.putExtra("path", imgUrl);
                                            context.startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.zoom_enter,0);
                                        }
                                    });
                                }else if("1".equals(dynNoImg)){
                                    BitmapXUtil.displayFriendCircleImage(context,holder.dynamic_detail_one_img,R.drawable.default_bg,R.drawable.dynamic_item_pic);
                                    // The listener is cleared so a recycled view cannot open an
                                    // image it no longer shows.
                                    holder.dynamic_detail_one_img.setOnClickListener(null);
                                }

                            }else{
                                holder.dynamic_detail_one_img.setVisibility(View.GONE);
                                if("0".equals(dynNoImg)){
                                    // Four images get 2 columns in a 160 dp wide grid, which makes
                                    // a 2×2 block. Any other count from 2 upward gets 3 columns in
                                    // 240 dp, so 5 images fill one full row and part of a second.
                                    if(imageList.size() == 4){
                                        holder.dynamic_detail_grid.setNumColumns(2);
                                        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 160), LinearLayout.LayoutParams.MATCH_PARENT);
                                        layoutParams.width = PublicMethod.dip2px(context, 160);
                                        layoutParams.setMargins(0,PublicMethod.dip2px(context,10),0,0);
                                        holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
                                        holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context,0.5f));
                                        holder.dynamic_detail_grid.setLayoutParams(layoutParams);
                                    }else{
                                        holder.dynamic_detail_grid.setNumColumns(3);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        layoutParams.width = PublicMethod.dip2px(context, 240);
                                        layoutParams.setMargins(0,PublicMethod.dip2px(context,10),0,0);
                                        holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
                                        holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context,0.5f));
                                        holder.dynamic_detail_grid.setLayoutParams(layoutParams);
                                    }

                                    holder.dynamic_detail_grid.setVisibility(View.VISIBLE);
                                    adapter = new FriendCirclePictureAdapter(context);
                                    adapter.setPictureList(PicList);
                                    adapter.setResId(R.drawable.dynamic_item_pic);
                                    holder.dynamic_detail_grid.setAdapter(adapter);
                                    holder.dynamic_detail_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The browser gets full-size URLs for all pictures
                                            // plus the tapped cell's index. With one picture
                                            // getImageBroIntent switches to single-photo mode.
                                            Intent intent = getImageBroIntent(getImages(PicList), position);
                                            // The tapped cell's current pixel size is passed as
                                            // "WIDTHxHEIGHT", for example "160x160".
                                            intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
                                            context.startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.zoom_enter,0);
                                        }
                                    });
                                    adapter.notifyDataSetChanged();
                                }else if("1".equals(dynNoImg)){
                                    // In placeholder mode a multi-image post collapses to the
                                    // single 80 dp placeholder, and its click is cleared.
                                    holder.dynamic_detail_grid.setVisibility(View.GONE);
                                    holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
                                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context,80),PublicMethod.dip2px(context,80));
                                    layoutParams.setMargins(0,PublicMethod.dip2px(context,10),0,0);
                                    holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
                                    holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
                                    holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
                                    BitmapXUtil.displayFriendCircleImage(context,holder.dynamic_detail_one_img,R.drawable.default_bg,R.drawable.dynamic_item_pic);
                                    holder.dynamic_detail_one_img.setOnClickListener(null);
                                }
                            }
                        }else{
                            // A non-link post whose imageList is null or empty hides both image
                            // views. iv_little is left as it is on this path.
                            holder.dynamic_detail_grid.setVisibility(View.GONE);
                            holder.dynamic_detail_one_img.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.dynamic_detail_grid.setVisibility(View.GONE);
                    holder.dynamic_detail_one_img.setVisibility(View.GONE);
                    holder.iv_little.setVisibility(View.GONE);
                }

                // The avatar URL is requested only when the author has a non-empty img. Otherwise
                // the default head photo is shown.
                final User dynUser = lists.get(position - 2).getUser();
                if (null != dynUser && (null != dynUser.getImg()) && (!"".equals(dynUser.getImg()))) {
                    String url = dynUser.getHeahImage();
                    if (null != url && url.length() > 0) {
                        BitmapXUtil.display(context, holder.iv_title_image, url, R.drawable.default_headphoto, 10);
                    }
                } else {
                    BitmapXUtil.display(context, holder.iv_title_image, R.drawable.default_headphoto, 10);
                }
                // A tap on the avatar opens the author's profile, or the user's own page when the
                // author is the current user.
                holder.iv_title_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PublicMethod.isFastDoubleClick()) {
                            MobclickAgent.onEvent(context,"nearByToUserDetail");
                            setUserInfoIntent(lists.get(position - 2).getUser().getUserid(), position -2);
                        }
                    }
                });
                // The like and comment area is hidden only when all three are true: commentNum is
                // "0", the comment list is non-null and empty, and zanNum is "0". A null count or
                // a null list keeps the area visible.
                if (lists.get(position-2).getCommentNum() != null && ("0").equals(lists.get(position- 2).getCommentNum()) && lists.get(position-2).getCommentList() != null && lists.get(position-2).getCommentList().size() == 0 && lists.get(position-2).getZanNum() != null
                        && ("0").equals(lists.get(position-2).getZanNum())) {
                    holder.zan_and_pl_layout.setVisibility(View.GONE);
                } else {
                    holder.zan_and_pl_layout.setVisibility(View.VISIBLE);
                    // The like bar is hidden when zanNum is null or "0" after trimming. The
                    // divider under it is shown only when there are both likes and comments.
                    if (lists.get(position-2).getZanNum() == null || ("0").equals(lists.get(position-2).getZanNum().trim())) {
                        holder.zan_number_layout.setVisibility(View.GONE);
                        holder.zan_pl_line.setVisibility(View.GONE);
                    } else {
                        if (lists.get(position - 2).getCommentList() != null && lists.get(position - 2).getCommentList().size() != 0) {
                            holder.zan_pl_line.setVisibility(View.VISIBLE);
                        } else {
                            holder.zan_pl_line.setVisibility(View.GONE);
                        }
                        holder.zan_number_layout.setVisibility(View.VISIBLE);
                        holder.zan_number_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, DynamicZanListActivity.class);
                                intent.putExtra("messageId", lists.get(position - 2).getId());
                                intent.putExtra("zanNum",lists.get(position-2).getZanNum());
                                context.startActivity(intent);
                            }
                        });
                        // The heart icon follows isZan, the first liker's alias or nickname is
                        // shown, and the bar text carries the total. For example, zanNum "5" gives
                        // "等5人觉得赞".
                        List<ZanBean> zanList = lists.get(position - 2).getZanList();
                        String isZan = lists.get(position - 2).getIsZan();
                        if("0".equals(isZan)){
                            BitmapXUtil.display(context, holder.ivZanPerson, R.drawable.icon_zan);
                        }else if("1".equals(isZan)){
                            BitmapXUtil.display(context,holder.ivZanPerson,R.drawable.icon_zan_pink);
                        }
                        if (zanList != null && zanList.size() != 0) {
                            ZanBean zanUser = zanList.get(0);
                            if (zanUser != null) {
                                String alias = zanUser.getAlias();
                                if (alias != null && !"".equals(alias)) {
                                    holder.zan_nickname_tv.setText(alias);
                                } else {
                                    holder.zan_nickname_tv.setText(zanUser.getNickname());
                                }
                                holder.zan_nickname_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if  (!PublicMethod.isFastDoubleClick())  {
                                            // The like list is read again at tap time. Its first
                                            // entry is the liker whose name was shown.
                                            List<ZanBean> clickZanList = lists.get(position - 2).getZanList();
                                            setUserInfoIntent(clickZanList.get(0).getUserid(), position - 2);
                                        }
                                    }
                                });
                            }
                        }
                        holder.tv_zan.setText("等" + lists.get(position - 2).getZanNum() + "人觉得赞");
                    }
                    if (lists.get(position - 2).getCommentList() != null && lists.get(position - 2).getCommentList().size() != 0) {
                        holder.table_layout.setVisibility(View.VISIBLE);
                        // Only child 0 is removed, because the comment block is always added at
                        // index 0. This drops the block left by the previous post bound to this
                        // view.
                        if (holder.table_layout.getChildCount() != 0) {
                            holder.table_layout.removeViewAt(0);
                        }
                        // On a cache hit the same block is reused. It is first detached from any
                        // other row's table_layout, since addView throws IllegalStateException for
                        // a view that already has a parent.
                        topLinear = (LinearLayout) lruCache.get(lists.get(position-2).getId());
                        if (null != topLinear) {
                            ViewGroup parent = (ViewGroup) topLinear.getParent();
                            if (null != parent) {
                                parent.removeView(topLinear);
                            }
                            holder.table_layout.addView(topLinear, 0);
                        } else {
                            // On a cache miss, one 13sp TextView is built per comment in order and
                            // stacked vertically.
                            topLinear = new LinearLayout(context);
                            LinearLayout.LayoutParams topLinearLp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            topLinear.setLayoutParams(topLinearLp);
                            topLinear.setOrientation(LinearLayout.VERTICAL);
                            for (int i = 0; i < lists.get(position - 2).getCommentList().size(); i++) {
                                final CommentListBean commentListBean = lists.get(position - 2).getCommentList().get(i);
                                LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                tvLp.setMargins(0, 0, PublicMethod.dip2px(context, 5), 0);
                                TextView textView1 = new TextView(context);
                                textView1.setLayoutParams(tvLp);
                                textView1.setTextSize(13);
                                // An empty commenter alias falls back to the nickname. A missing
                                // target name becomes "" so the offsets below stay valid.
                                String nickName = commentListBean.getCommentUser().getAlias();
                                if(!StringUtils.isNotEmty(nickName)){
                                    nickName = commentListBean.getCommentUser().getNickname();
                                }
                                int destStart = 0;
                                final CommentUserBean destUser = commentListBean.getDestUser();
                                int commentStart;
                                if (destUser != null) {
                                    String destNickname = destUser.getAlias();
                                    if (!StringUtils.isNotEmty(destNickname)) {
                                        destNickname = destUser.getNickname();
                                    }
                                    if (!StringUtils.isNotEmty(destNickname)) {
                                        destNickname = "";
                                    }
                                    // " 回复 " is 4 characters long. For commenter "Ann" and target
                                    // "Bo" the text is "Ann 回复 Bo: hi", destStart = 3 + 4 = 7 (the
                                    // 'B') and commentStart = 7 + 2 = 9 (the ':'). Without a
                                    // target, commentStart = 3.
                                    destStart = nickName.length() + 4;
                                    commentStart = nickName.length() + 4 + destNickname.length();
                                    textView1.setText(nickName + " 回复 " + destNickname + ": " + commentListBean.getComment());
                                } else {
                                    commentStart = nickName.length();
                                    textView1.setText(nickName + ": " + commentListBean.getComment());
                                }

                                // Three ranges are handed over, each with its own listener. Index
                                // 0 up to the name length opens the commenter's profile,
                                // commentStart to the end of the trimmed text runs
                                // PingLunOnClickListener, and destStart to commentStart opens the
                                // target's profile when there is a target.
                                faceUtil.analysisFaceBottom(context, textView1,
                                        textView1.getText().toString().trim(), 0,
                                        nickName.length(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if(!PublicMethod.isFastDoubleClick()){
                                                    setUserInfoIntent(commentListBean.getCommentUser().getUserid(), position -2);
                                                }
                                            }
                                        }, commentStart, textView1.getText().toString().trim().length(), new PingLunOnClickListener(i, position), destStart, commentStart, (destUser != null ? new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(!PublicMethod.isFastDoubleClick()){
                                            setUserInfoIntent(destUser.getUserid(), position -2);
                                        }
                                    }
                                } : null));

                                // The post author's id goes along so the long-press dialog can
                                // offer delete to the author of the post.
                                textView1.setOnLongClickListener(new PingLunOnLongClickListener(i, position, lists.get(position-2).getUser().getUserid()));
                                topLinear.addView(textView1);
                            }
                            // The block is cached under the post id. Later edits to the comment
                            // list appear only after that entry is removed, which is what
                            // removePingLun does.
                            lruCache.put(lists.get(position-2).getId(),topLinear);
                            holder.table_layout.addView(topLinear, 0);
                        }
                    } else {
                        holder.table_layout.setVisibility(View.GONE);
                    }
                }

                // The link to all comments appears only when the count is above 7, so "8" shows it
                // and "7" does not. commentNum must be numeric, because parseInt throws on any
                // other text.
                if (lists.get(position-2).getCommentNum() != null && !("0").equals(lists.get(position-2).getCommentNum())) {
                    String commentNum = lists.get(position-2).getCommentNum();
                    if(Integer.parseInt(commentNum) > 7){
                        holder.comment_number_tv.setVisibility(View.VISIBLE);
                        holder.comment_number_tv.setText("查看全部" + commentNum + "条评论...");
                        holder.comment_number_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PingLunListActivity.class);
                                intent.putExtra("messageId", lists.get(position-2).getId());
                                intent.putExtra("userId", lists.get(position-2).getUser().getUserid());
                                intent.putExtra("isFrom",true);
                                intent.putExtra("position", position -2);
                                intent.putExtra("fromType", Constants.NEARBY);
                                context.startActivity(intent);
                            }
                        });
                    }else {
                        holder.comment_number_tv.setVisibility(View.GONE);
                    }
                } else {
                    holder.comment_number_tv.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }
    /**
     * Scratch reference used by getView between the cache lookup and addView. It holds no state
     * between calls that anything else reads.
     */
    private LinearLayout topLinear;
    /**
     * Offers copy always, and delete only when the current user wrote the post. Delete asks for
     * confirmation before any request is sent.
     */
    private void showCopyAndDeleteDiaLog(final CommentListBean listBean,final int postion,final String dynUserId) {
        List<String> list = new ArrayList<String>();
        list.add(0,"复制");
        if(HttpUser.userId.equals(dynUserId)){
            list.add(1, "删除");
        }
        // The dialog is 250 dp wide, and items map to switch cases by their index.
        WXParentDialog dialog = new WXParentDialog(context, PublicMethod.dip2px(context, 250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(listBean.getComment());
                        PublicMethod.showMessage(context, "已复制");
                        break;

                    case 1:
                        // postion is the list-view position; the dynamic index is two lower
                        ShowPLAlertDialog(listBean, postion - 2);
                        break;
                }
            }
        });
    }

    /**
     * dynPosition is a list index, not a list-view position. The first item copies content and the
     * second forwards lists.get(dynPosition) through ShareUtils.
     */
    private void showCopyAndForwardDiaLog(final String  content, final int dynPosition, boolean isUrlLink) {
        List<String> list = new ArrayList<String>();
        if (isUrlLink){
            list.add(0, "复制链接");
        }else {
            list.add(0, "复制");
        }
        list.add(1, "转发");
        WXParentDialog dialog = new WXParentDialog(context, PublicMethod.dip2px(context, 250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(content);
                        PublicMethod.showMessage(context,"已复制");

                        break;

                    case 1:
                        ShareUtils.ShareDynamicDetail(activity,lists.get(dynPosition),dynPosition);
                        break;
                }
            }
        });
    }
    /**
     * Maps each raw picture path to its full-size URL, keeping the order. An empty input gives an
     * empty list.
     */
    private ArrayList<String> getImages(List<String> pictureList) {
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.clear();

        for (String src : pictureList) {
            pictures.add(ImageService.getImageUriNoWH(src));
        }
        return pictures;
    }

    /**
     * Opens the personal center for the current user's own id. Any other id opens the friend
     * detail page with the given position and a fixed origin tag.
     */
    private void setUserInfoIntent(String userId,int position){
        if (HttpUser.userId.equals(userId)){
            context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
        }else{
            Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("position",position);
            intent.putExtra("fromPage", "MoreNearbyUserController");
            context.startActivity(intent);
        }
    }

    /**
     * position is a list index. The post's cached comment block is dropped so the next bind
     * rebuilds it without the deleted comment. commentNum is decremented, so "3" becomes "2", and
     * an empty value becomes 0.
     */
    private void removePingLun(CommentListBean listBean,int position){
        MyDynamicInfoListBean myDynamicInfoListBean = lists.get(position);
        lruCache.remove(myDynamicInfoListBean.getId());
        String commentNum = myDynamicInfoListBean.getCommentNum();
        int tempNum = 0;
        if(StringUtils.isNotEmty(commentNum)){
            tempNum = Integer.parseInt(commentNum) - 1;
        }
        myDynamicInfoListBean.setCommentNum(String.valueOf(tempNum));
        List<CommentListBean> datas = myDynamicInfoListBean.getCommentList();
        if (null != datas && datas.size() != 0) {
            // Removes only the first comment whose non-empty id matches, then stops. No match
            // leaves the list unchanged.
            for(int i = 0; i < datas.size();i++){
                String id = datas.get(i).getId();
                if (StringUtils.isNotEmty(id) && id.equals(listBean.getId())){
                    datas.remove(i);
                    break;
                }
            }
        }
        // Only posts at index 0 to 19 are in the saved snapshot, so only changes there rewrite the
        // cache file.
        if(position <= 19){
            PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
        }
        notifyDataSetChanged();
    }

    /**
     * position must be a list index. Confirming starts DeletePingLun, and cancelling does nothing.
     */
    public void ShowPLAlertDialog(final CommentListBean listBean,final int position) {
        PublicMethod.showAlertDialog(context, "提示", "是否删除该条评论", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
            @Override
            public void onPositiveClickListener() {
                new DeletePingLun(listBean, position, Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE, context.getClass().getName()).myExecute();
            }
        }, "取消", null);
    }

    /**
     * One image opens in single-photo mode with its path. Several open in album mode at the tapped
     * index.
     */
    private Intent getImageBroIntent(ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);

        if (images.size() == 1) {
            intent.putExtra("image_type", "image_photo");
            intent.putExtra("image_width", 100);
            intent.putExtra("path", images.get(0));
        } else {
            intent.putExtra("image_type", "image_album");
            intent.putExtra("image_width", 100);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("bigImages", images);
        }
        return intent;
    }


    // 删除评论的异步任务
    class DeletePingLun extends BaseAsyncTask<String, Void, String> {
        /**
         * Holds the comment to delete and its post's list index, which the success path passes to
         * removePingLun.
         */
        private CommentListBean commentListBean;
        private int position;

        public DeletePingLun(CommentListBean commentListBean, int position, String requestCode, String className) {
            super(requestCode, className);
            this.commentListBean = commentListBean;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blocking progress dialog stays up until onPostExecute closes it.
            PublicMethod.showDialog(context, "正在操作，请稍等...", this.getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            // The comment id must parse as a long, or Long.parseLong throws NumberFormatException.
            // PingLunOnClickListener only starts a delete for ids that are non-empty and not
            // "null".
            String result = HttpService.deletePingLun(Long.parseLong(commentListBean.getId()));
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            PublicMethod.closeDialog();
            // An empty reply shows the network message. Code "100001" goes to
            // PublicMethod.getTokenMessage, any code other than "0" shows a failure message, and
            // "0" removes the comment locally.
            if (s != null && !"".equals(s)) {
                String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, s);
                if ("100001".equals(errorCode)) {
                    PublicMethod.getTokenMessage(context);
                } else if (!("0".equals(errorCode))) {
                    PublicMethod.showMessage(context, "删除失败,请稍后重试");
                } else {
                    removePingLun(commentListBean, position);
                    PublicMethod.showMessage(context, "删除成功");
                }
            } else {
                PublicMethod.showMessage(context, "网络异常，请检查网络");
            }

        }
    }

    public void setDestPinglunListener(FriendStatusListAdapter.DestPinglunListener destPinglunListener) {
        this.destPinglunListener = destPinglunListener;
    }

    /**
     * Lets the host apply a comment deletion that happened elsewhere. position must be a list
     * index.
     */
    public void onDeletePingLun(CommentListBean listBean,int position) {
        removePingLun(listBean,position);
    }

    public void onLoadMoveSuccess() {
    }

    /**
     * Holder for row 1: the player grid, the city label and the roaming link.
     */
    static class ViewHolderTop{
        MyGridView near_by_grid;
        TextView nearby_city_dyn_tv,tvCityRoaming;
    }

    /**
     * Holder for the random-city prompt row.
     */
    static class NotReadDynViewHolder{
        ImageView not_read_dyn_img;
        TextView not_read_dyn_tv;
    }

    /**
     * Holder for a post row. getView sets each field once when the view is inflated and reuses it
     * on every rebind.
     */
    static class ViewHolder {
        ImageView iv_title_image;
        ImageView iv_little;
        ImageView iv_add_v;
        TextView tv_nickname;
        TextView tv_date;
        TextView tv_title_mark;
        TextView tv_biaoti;
        TextView tvTopicTitle;
        TextView tv_zan;
        ImageView ivZanPerson;
        TextView tv_delete;
        View zan_pl_line;
        TextView tv_info_msg;
        RelativeLayout rl_title_content_zan, zan_number_layout, zan_and_pl_layout;
        LinearLayout bottomLayout;
        TextView tv_dyn_content, tv_dyn_more, comment_number_tv, zan_nickname_tv;
        LinearLayout table_layout;
        ImageView zan_pl_img, add_friend_img;
        MyGridView dynamic_detail_grid;
        ImageView dynamic_detail_one_img;
    }


    /**
     * Handles a tap on a comment's text. index is the comment's place in that post's comment list,
     * and position is the list-view position, which is 2 above the list index.
     */
    class PingLunOnClickListener implements View.OnClickListener {
        private int index;
        private int position;

        public PingLunOnClickListener(int index, int position) {
            this.index = index;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            CommentListBean commentListBean = lists.get(position - 2).getCommentList().get(index);
            // A tap on the user's own comment asks to delete it when the comment has a real id. A
            // tap on anyone else's comment hands it to destPinglunListener along with the post id
            // and list index.
            if (HttpUser.userId.equals(commentListBean.getCommentUser().getUserid()) ) {
                if (commentListBean.getId() != null && !"".equals(commentListBean.getId()) && !"null".equals(commentListBean.getId())) {
                    ShowPLAlertDialog(commentListBean, position - 2);
                }
            } else {
                destPinglunListener.destPinglun(lists.get(position - 2).getCommentList().get(index), lists.get(position - 2).getId(), position - 2);
            }
        }
    }

    /**
     * Handles a long press on a comment line. It checks and resets shared static flags on
     * com.torrenor.utils.common.TextUtils before deciding whether to act.
     */
    class PingLunOnLongClickListener implements View.OnLongClickListener {
        private int index;
        private int position;
        private String dynUserId;

        public PingLunOnLongClickListener(int index, int position,String dynUserId) {
            this.index = index;
            this.position = position;
            this.dynUserId = dynUserId;
        }

        @Override
        public boolean onLongClick(View v) {
            boolean flag = false;
            // When flag is set, it is cleared and false is returned, so this long press shows no
            // dialog. Otherwise longflag is raised, the line is tinted and the copy/delete dialog
            // opens.
            if (com.torrenor.utils.common.TextUtils.flag) {
                com.torrenor.utils.common.TextUtils.flag = false;
            } else {
                com.torrenor.utils.common.TextUtils.longflag = true;
                v.setBackgroundColor(Color.parseColor("#f0f1f3"));
                CommentListBean commentListBean = lists.get(position-2).getCommentList().get(index);
                // The list-view position is passed, and the dialog subtracts 2 before deleting.
                showCopyAndDeleteDiaLog(commentListBean, position, dynUserId);
                flag = true;
            }
            return flag;
        }
    }

    /**
     * 加好友
     *
     */
    class AddFriend extends BaseAsyncTask<String, Void, String> {

        /**
         * shipType and userId are set in doInBackground and read in onPostExecute for the list
         * update.
         */
        private int position;
        private String shipType;
        private String userId;

        public AddFriend( int position) {
            // Registers the task with BaseAsyncTask under the add-friend request code and the host
            // activity's class name.
            super(Constants.REQUEST_ADD_FRIEND_CODE, context.getClass().getName());
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            PublicMethod.showDialog(context, null);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String resultString = "";

            // Without a network the request is skipped, resultString stays empty, and the network
            // message is returned.
            if (PublicMethod.checkNetwork(context)) {
                resultString = HttpService.addFriend(params[0], params[1]);
            }

            // The reply is turned into a single string. "0" means success and "1" means
            // PublicMethod.getTokenMessage should be called. Any other text is shown to the user
            // as it is, including the entity body when the code is not recognised.
            if (resultString != null && !"".equals(resultString)) {
                try {
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, resultString);
                    resultString = JsonUtils.readjsonString(Constants.ENTITY, resultString);
                    result = resultString;
                    if ("100040".equals(errorcode)) {
                        result = "您的好友和关注数已达上限";
                    } else if ("100001".equals(errorcode)) {
                        result = "1";
                    } else if ("0".equals(errorcode)) {
                        // On success the new relation is read from the entity, and the greeting
                        // records and the local user and fan-count rows are updated while still on
                        // the background thread.
                        shipType = JsonUtils.readjsonString("shiptype", resultString);
                        userId = params[0];
                        firstSayHello(userId);
                        userService.updateUserPartnership(userId, shipType);
                        userService.updateFanCount(HttpUser.userId, shipType);
                        result = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "添加失败";
                }
            } else {
                result = "网络异常，请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            PublicMethod.closeDialog();
            if ("0".equals(s)) {
                PublicMethod.showMessage(context, "添加成功");
                // Every dynamic by the same user gets the new shiptype, and the cache file is
                // rewritten for the first 20 dynamics.
                onAddFriendUpdate(shipType, userId, position);
            } else if ("1".equals(s)) {
                PublicMethod.getTokenMessage(context);
            } else {
                PublicMethod.showMessage(context, s);
            }
        }
    }

    /**
     * Records the first greeting to a newly added user. It calls the greeting service first, then
     * saves the user and updates the message tags for that id in the local database.
     */
    private void firstSayHello(String userid) {
        sayHelloService.getSayHelloFirst(userid);
        sayHelloService.addUserId(userid);
        dbHelper.saveSayHelloUser(userid);
        dbHelper.changeMsgTagByUserId(userid, "1");
        dbHelper.updateMsgTagByUserId(userid);
    }

    /**
     * Walks every post, so all posts by the same author update together. Posts without a user are
     * skipped. The cast works only while lists stays an ArrayList, which it is when the field is
     * created.
     */
    public void onAddFriendUpdate(String shipType, String userId,int position) {
        for (MyDynamicInfoListBean info : lists){
            if (info.getUser() != null && info.getUser().getUserid().equals(userId)){
                info.getUser().setShiptype(shipType);
            }
        }
        notifyDataSetChanged();
        if(position <= 19){
            PublicMethod.saveDynamicToSD(context, (ArrayList<MyDynamicInfoListBean>)lists,HttpUser.userId+ Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
        }
    }

    /**
     * Stored and sent to CityRoamingActivity the next time the roaming link is tapped.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Read when the player grid's extra cell is tapped, so no rebind is needed.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setMyNearByFlag(boolean myNearByFlag) {
        this.myNearByFlag = myNearByFlag;
    }

    /**
     * Implemented by the host to switch the feed to the city picked by the random-city row. It
     * receives the city's code and name.
     */
    public interface RandomCityRoamingListener{
        void goToRandomCity(String cityCode , String cityName);
    }

    /**
     * Optional. When it is null, taps on the random-city row do nothing.
     */
    public void setRandomCityRoamingListener(RandomCityRoamingListener randomCityRoamingListener) {
        this.randomCityRoamingListener = randomCityRoamingListener;
    }
}
