/*
 * Feeds a ListView with a header row built from a PigDetailBean, then one row per post in lists,
 * or a single placeholder text when setNoData(true) is set. getView picks the row kind from
 * getItemViewType and binds the matching holder. Post rows wire taps to the detail, topic,
 * image-browser, like/comment pop-up, profile and add/remove-friend flows. Each post's comments
 * are built into a LinearLayout that is kept in an LruCache keyed by post id and tagged with the
 * adapter position, so it is reused until that position changes or removePingLun evicts it.
 * AddFriend, removeDynamic and removePingLun change lists or its beans and then call
 * notifyDataSetChanged. setActivity must run before the list renders, because inflation and
 * intents use the stored context.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.torrenor.activity.finder.PigHistoryRecordListActivity;
import com.torrenor.activity.finder.PublishEvaluationPigActivity;
import com.torrenor.activity.finder.SearchCurrentBattleActivity;
import com.torrenor.activity.finder.TopicActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PigCommentZanListActivity;
import com.torrenor.activity.personalCenter.PigPingLunListActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.ZanAndPLPopMenu.ZanAndPlListener;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.dialog.WXParentDialog.OnSimpleListItemClickListener;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PigDetailBean;
import com.torrenor.model.PigTagBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint hint about the Integer-keyed HashMap in cacheMap. Adapter positions are
 * shifted by one against lists because position 0 is the header.
 */
@SuppressLint("UseSparseArrays")
public class PigTeammateDetailAdapter extends BaseAdapter {
    /**
     * Set only by setActivity, to the same object as activity. getView inflates every row with it
     * and each click starts its screen from it, so it must be non-null before the first bind.
     */
    private Context context;

    /**
     * Header data. It stays null until setPigDetail, and while it is null the header keeps
     * whatever data its views already show.
     */
    private PigDetailBean pigDetail;

    private String picPath;
    
    /**
     * Post rows. Adapter position p reads lists.get(p - 1). setList copies the caller's elements
     * in, so later structural changes to the caller's list do not reach this one.
     */
    private List<MyDynamicInfoListBean> lists = new ArrayList<MyDynamicInfoListBean>();

    private HashMap<Integer, User> cacheMap = new HashMap<Integer, User>();

    /**
     * Shared singleton pop-up. Each like/comment button tap reconfigures it for the tapped row
     * before it is shown.
     */
    private ZanAndPLPopMenu zanAndPLPopMenu = ZanAndPLPopMenu.getInstance();

    /**
     * Returns the live map itself, so callers that change it change the adapter's map.
     */
    public HashMap<Integer, User> getCacheMap() {
        return cacheMap;
    }

    private Activity activity;

    /**
     * Passed to the pop-up on every like/comment tap. Set it with setZanPlListener before users
     * can tap rows.
     */
    private ZanAndPlListener zanAndPlListener;

    /**
     * Scratch reference to the comment block of the row being bound. It is only meaningful inside
     * a single getView call.
     */
    private LinearLayout topLinear;

    /**
     * Exposes the comment-block cache itself. A caller removing an entry triggers entryRemoved,
     * which also pulls that block out of the row showing it.
     */
    public LruCache<String, View> getLruCache() {
		return lruCache;
	}

	private FaceUtil faceUtil = FaceUtil.getInstance();

    private FriendDynamicService dynamicService = FriendDynamicService
            .getInstance();

    private SayHelloService sayHelloService = SayHelloService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();

    private UserService userService = UserService.getInstance();
    /**
     * Defaults to true and switches the header between the own-record controls and the other-user
     * controls. setIsMyPig does not refresh the list, so a change shows on the next getView.
     */
    private boolean isMyPig = true;
    /**
     * Replaced by a new FriendCirclePictureAdapter each time a multi-image row is bound with
     * pictures on, so it only ever holds the most recent one.
     */
    private FriendCirclePictureAdapter adapter;
    /**
     * Overwritten with the current row's user in each post-row bind and read only during that
     * bind.
     */
    private User user;

    /**
     * Holds up to 20 comment blocks. Each entry counts as 1 because sizeOf is not overridden. Keys
     * are post ids, and each value is a vertical LinearLayout of comment TextViews tagged with the
     * adapter position it was built for.
     */
    private LruCache<String, View> lruCache = new LruCache<String, View>(20) {

        @Override
        protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
            // Runs on eviction, on remove, and when put replaces a value. Detaching the block from
            // its parent row and dropping its children takes it off screen, so a block that left
            // the cache cannot stay attached to a recycled row.
            ViewGroup parent = (ViewGroup)oldValue.getParent();
            if(parent != null){
                parent.removeView(oldValue);
            }
            ((LinearLayout)oldValue).removeAllViews();
            // LruCache's own entryRemoved has an empty body. The assignment inside the argument
            // means super receives null as the old value.
            super.entryRemoved(evicted, key, oldValue = null, newValue);
        }
    };

   

    /**
     * View-type ids from getItemViewType. All three lie inside the 0 to 4 range that
     * getViewTypeCount allows.
     */
    private int topType = 1;
    private int itemType = 2;
    private int noDataType = 3;

    /**
     * Stores one Activity twice: as Context for inflation and intents, and as Activity for
     * finish() and startActivityForResult.
     */
    public void setActivity(Activity context) {
        this.context = context;
        this.activity = context;
    }
    
    /**
     * Replaces the header data and redraws at once.
     */
    public void setPigDetail(PigDetailBean pigDetail) {
		this.pigDetail = pigDetail;
		notifyDataSetChanged();
	}
    
    public PigDetailBean getPigDetail() {
		return pigDetail;
	}
    
    public String getPicPath() {
		return picPath;
	}

    public void setIsMyPig(boolean isMyPig){
        this.isMyPig = isMyPig;
    }
    @Override
    public int getCount() {
        // One header row plus one row per post. No-data mode fixes the count at 2, the header and
        // the placeholder, whatever lists holds. Example: 3 posts give 4 rows, and setNoData(true)
        // gives 2.
        return noDate ? 2 : lists.size() + 1;
    }



    public void setZanPlListener(ZanAndPlListener zanAndPlListener) {
        this.zanAndPlListener = zanAndPlListener;
    }


    /**
     * Empties the posts without notifying the list. Cached comment blocks stay in lruCache until
     * they are evicted or their position tag stops matching.
     */
    public void clearList() {
        lists.clear();
    }

    public List<MyDynamicInfoListBean> getList() {
        return lists;
    }

    /**
     * Appends rather than replaces, so loaded pages accumulate. Call clearList first to replace
     * the content. No notifyDataSetChanged is issued here.
     */
    public void setList(List<MyDynamicInfoListBean> lists) {
        this.lists.addAll(lists);
    }

    /**
     * Callback for tapping another user's comment. It receives that comment, the id of the post it
     * belongs to, and the post's index in lists with the header already subtracted.
     */
    public interface DestPinglunListener {
        void destPinglun(CommentListBean commentListBean,
                                String messageId, int position);
    };

    private DestPinglunListener destPinglunListener;

    /**
     * Position 0 is always the header. Every other position is a post row, or the placeholder
     * while noDate is set.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? topType : !noDate ? itemType : noDataType;
    }

    /**
     * ListView sizes its recycle bins from this count, and each type id must be below it. The
     * largest id used is 3.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * The header has no backing bean. Other positions shift down by one into lists.
     */
    @Override
    public Object getItem(int position) {
        return position == 0 ? null : lists.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Binds one of three row kinds. ListView only hands back a convertView created for the same
     * view type, so the getTag cast in each branch matches the holder made for that type. A
     * recycled view keeps any state a branch does not set again.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup listview) {
        ViewHolder holder = null;
        ViewHolderTop holderTop = null;

        int type = getItemViewType(position);
        if (type == topType) {
            // A new header view looks up its children once and stores them in the tag, so later
            // binds skip findViewById.
            if (convertView == null) {
                holderTop = new ViewHolderTop();
                convertView = View.inflate(context, R.layout.item_pig_teammate_detail_top,
                        null);
                holderTop.last_pig_comment_tv = (TextView) convertView.findViewById(R.id.last_pig_comment_tv);
                holderTop.tvCurrentOrJudge = (TextView)convertView.findViewById(R.id.tvCurrentOrJudge);
                holderTop.role_name_tv = (TextView) convertView.findViewById(R.id.role_name_tv);
                holderTop.pig_tag1_tv = (TextView) convertView.findViewById(R.id.pig_tag1_tv);
                holderTop.pig_tag2_tv = (TextView) convertView.findViewById(R.id.pig_tag2_tv);
                holderTop.pig_tag3_tv = (TextView) convertView.findViewById(R.id.pig_tag3_tv);
                holderTop.pig_tag4_tv = (TextView) convertView.findViewById(R.id.pig_tag4_tv);
                holderTop.pig_weight_tv = (TextView) convertView.findViewById(R.id.pig_weight_tv);
                holderTop.pig_main_icon = (ImageView) convertView.findViewById(R.id.pig_main_icon);
                holderTop.other_pig_img = (ImageView) convertView.findViewById(R.id.other_pig_img);
                holderTop.pig_weight_img = (ImageView) convertView.findViewById(R.id.pig_weight_img);
                holderTop.pig_main_ridicule_iv = (ImageView)convertView.findViewById(R.id.pig_main_ridicule_iv);
                convertView.setTag(holderTop);
            } else {
                holderTop = (ViewHolderTop) convertView.getTag();
            }
            //判断是否是自己
            if(isMyPig){
                holderTop.tvCurrentOrJudge.setText("查当局");
            }else{
                holderTop.tvCurrentOrJudge.setText("吐槽");
            }
            //判断是否是自己
            if(isMyPig){
                holderTop.other_pig_img.setVisibility(View.VISIBLE);
                holderTop.other_pig_img.setBackgroundResource(R.drawable.meatoplistit);
            }else{
                holderTop.other_pig_img.setVisibility(View.GONE);
            }
            //点击跳转历史评论界面
            holderTop.other_pig_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                         // Opens the history list and finishes the host Activity, so going back
                         // from that list does not return here. This needs activity from
                         // setActivity. While the image is GONE for another user's record, this
                         // listener cannot fire.
                         Intent it = new Intent(context, PigHistoryRecordListActivity.class);
                        context.startActivity(it);
                        activity.finish();
                }
            });
            if (isMyPig){
                holderTop.pig_main_ridicule_iv.setVisibility(View.GONE);
                holderTop.pig_main_ridicule_iv.setBackgroundResource(R.drawable.ridiculemy);
            }else {
                holderTop.pig_main_ridicule_iv.setVisibility(View.GONE);
                holderTop.pig_main_ridicule_iv.setBackgroundResource(R.drawable.ridicule);
            }
            // Tap on the header action image. Its intent depends on isMyPig, which is read at tap
            // time rather than at bind time.
            holderTop.pig_main_ridicule_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Own record: opens the current-match search with the record id, the game id,
                    // and the realm and name of the logged-in character from
                    // HttpUser.gameRoseInfo. Without pigDetail it starts with no extras. Other
                    // record: opens the evaluation screen for a result with request code 10, which
                    // comes back through the host Activity's onActivityResult.
                    if (isMyPig){          //查当局
                        Intent it = new Intent(context, SearchCurrentBattleActivity.class);
                        if (pigDetail != null) {
                            it.putExtra("ptmId", pigDetail.getId());
                            it.putExtra("gameid", HttpUser.gameid);
                            it.putExtra(Constants.GAMEREALM, HttpUser.gameRoseInfo.getRealm());
                            it.putExtra(Constants.CHARACTERNAME, HttpUser.gameRoseInfo.getName());
                        }
                        context.startActivity(it);
                    }else{  //吐槽
                        Intent it = new Intent(context, PublishEvaluationPigActivity.class);
                        if (pigDetail != null) {
                            it.putExtra("ptmId", pigDetail.getId());
                        }
                        activity.startActivityForResult(it, 10);
                    }
                }
            });
            // With pigDetail still null, the header keeps its recycled image, texts and weight
            // picture.
            if (pigDetail != null) {
                // An empty image value falls back to the launcher icon, set as the background
                // rather than the image source.
                if (StringUtils.isNotEmty(pigDetail.getImg())){
                	BitmapXUtil.display(context, holderTop.pig_main_icon, ImageService.getHeadImagesFromRuturnImg(pigDetail.getImg()));
                }else{
                    holderTop.pig_main_icon.setBackgroundResource(R.drawable.ic_launcher);
                }
                holderTop.last_pig_comment_tv.setText(pigDetail.getJudgeContent());
                holderTop.role_name_tv.setText(pigDetail.getCharactername());
                List<PigTagBean> tags = pigDetail.getTags();
                // The four fixed slots are filled only when exactly four tags arrive. Any other
                // count, including null, leaves the slots with their earlier text.
                if (tags != null && tags.size() == 4){
                    holderTop.pig_tag1_tv.setText(tags.get(0).getName());
                    holderTop.pig_tag2_tv.setText(tags.get(1).getName());
                    holderTop.pig_tag3_tv.setText(tags.get(2).getName());
                    holderTop.pig_tag4_tv.setText(tags.get(3).getName());
                }
                String weight = pigDetail.getWeight();
                String maxWeight = pigDetail.getMaxWeight();
                // A missing weight shows as 0 with the 斤 unit suffix.
                holderTop.pig_weight_tv.setText((StringUtils.isNotEmty(weight)?weight:"0")+"斤");
                // The picture comes from weight/maxWeight in sevenths. Below 1/7 gives pig1, each
                // further seventh steps up one drawable, and 1 or more gives pig8. Example: weight
                // "50" over maxWeight "100" is 0.5, at least 3/7 (about 0.4286) and below 4/7
                // (about 0.5714), so pig4. maxWeight "0" gives Infinity (pig8), or NaN with weight
                // "0", which fails every test and reaches the last else (pig1). Non-numeric text
                // makes parseDouble throw NumberFormatException.
                if(StringUtils.isNotEmty(weight) && StringUtils.isNotEmty(maxWeight)){
                    double weightInt = Double.parseDouble(weight)/Double.parseDouble(maxWeight);
                    if (weightInt < 1/7d){
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig1);
                    }else if (weightInt < 2/7d && weightInt >= 1/7d){
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig2);
                    }else if (weightInt < 3/7d && weightInt >= 2/7d){
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig3);
                    }else if (weightInt < 4/7d && weightInt >= 3/7d){
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig4);
                    }else if (weightInt < 5/7d && weightInt >= 4/7d){
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig5);
                    }else if (weightInt < 6/7d && weightInt >= 5/7d){
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig6);
                    }else if (weightInt < 7/7d && weightInt >= 6/7d){
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig7);
                    }else if (weightInt >= 7/7d){
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig8);
                    }else {
                        holderTop.pig_weight_img.setBackgroundResource(R.drawable.pig1);
                    }
                }
            }
        } else if (type == itemType) {
            // Post rows use item_dynamic. The holder caches every child lookup for the recycled
            // view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_dynamic, null);// 加载项;
                
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_title_mark = (TextView) convertView
                        .findViewById(R.id.tv_title_mark);
                holder.tv_biaoti = (TextView) convertView.findViewById(R.id.tv_biaoti);
                holder.tv_nickname = (TextView) convertView
                        .findViewById(R.id.tv_nickname);
                //话题
                holder.tvTopicTitle = (TextView)convertView.findViewById(R.id.tv_topic_title);
                holder.iv_title_image = (ImageView) convertView
                        .findViewById(R.id.iv_title_image);
                holder.iv_little = (ImageView) convertView.findViewById(R.id.iv_little);
                holder.ivZanPerson = (ImageView) convertView.findViewById(R.id.ivZanPerson);
                holder.iv_add_v = (ImageView) convertView.findViewById(R.id.iv_add_v);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.zan_number_layout = (RelativeLayout) convertView
                        .findViewById(R.id.zan_number_layout);
                holder.zan_pl_line = convertView.findViewById(R.id.zan_pl_line);

                holder.tv_info_msg = (TextView) convertView.findViewById(R.id.tv_info_msg);
                holder.rl_title_content_zan = (RelativeLayout) convertView
                        .findViewById(R.id.rl_title_content_zan);
                holder.tv_dyn_content = (TextView) convertView
                        .findViewById(R.id.tv_dyn_content);
                holder.comment_number_tv = (TextView) convertView
                        .findViewById(R.id.comment_number_tv);
                holder.zan_and_pl_layout = (RelativeLayout) convertView
                        .findViewById(R.id.zan_and_pl_layout);
                holder.table_layout = (LinearLayout) convertView
                        .findViewById(R.id.table_layout);
                holder.zan_nickname_tv = (TextView) convertView
                        .findViewById(R.id.zan_nickname_tv);

                holder.tv_dyn_more = (TextView) convertView.findViewById(R.id.tv_dyn_more);
                holder.zan_pl_img = (ImageView) convertView
                        .findViewById(R.id.zan_pl_img);
                holder.add_friend_img = (ImageView) convertView.findViewById(R.id.add_friend_img);
                holder.dynamic_detail_grid = (MyGridView) convertView.findViewById(R.id.dynamic_detail_grid);
                holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_linear_layout);
                holder.dynamic_detail_one_img = (ImageView) convertView.findViewById(R.id.dynamic_detail_one_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null bean leaves the recycled row exactly as it was last bound.
            if (lists.get(position - 1) != null) {
                user = lists.get(position - 1).getUser();
                if (user != null) {
                    // An empty userid picks the plain style: the character name in blue, no tap on
                    // the name, and neither the delete nor the add-friend button.
                    if (!StringUtils.isNotEmty(user.getUserid())) {
                        holder.iv_add_v.setVisibility(View.GONE);
                        holder.tv_nickname.setText(user.getCharactername());
                        holder.tv_nickname.setTextColor(Color
                                .parseColor("#4169e1"));
                        holder.tv_nickname.setOnClickListener(null);
                        holder.tv_delete.setVisibility(View.GONE);
                        holder.add_friend_img.setVisibility(View.GONE);
                    }else {
                        // The userid "10000" gets its own badge and an orange name. Otherwise
                        // superstar "0" hides the badge and colours the name blue, and "1" shows
                        // the other badge with a green name. getSuperstar() is dereferenced here,
                        // so it must be non-null for users with a userid.
                        if (user.getUserid().trim().equals("10000")) {
                            holder.iv_add_v.setVisibility(View.VISIBLE);
                            holder.iv_add_v
                                    .setBackgroundResource(R.drawable.my_fabulous_ok);
                            holder.tv_nickname.setTextColor(context
                                    .getResources().getColor(R.color.orange));
                        } else {
                            if (user.getSuperstar().equals("0")) {
                                holder.iv_add_v.setVisibility(View.GONE);
                                holder.tv_nickname.setTextColor(Color
                                        .parseColor("#4169e1"));
                            } else if (user.getSuperstar().equals("1")) {
                                holder.iv_add_v.setVisibility(View.VISIBLE);
                                holder.iv_add_v
                                        .setBackgroundResource(R.drawable.daily_bests_ithorn);
                                holder.tv_nickname.setTextColor(Color
                                        .parseColor("#0F8400"));
                            }
                        }

                        // The logged-in user's own posts show 我 instead of a name. Other users
                        // show their alias, or their nickname when the alias is empty.
                        if (user.getUserid().trim().equals(HttpUser.userId)) {
                            holder.tv_delete.setVisibility(View.GONE);
                            holder.tv_nickname.setText("我");
                        } else {
                            holder.tv_delete.setVisibility(View.GONE);
                            String name = user.getAlias();
                            if (TextUtils.isEmpty(name)) {
                                holder.tv_nickname.setText(user.getNickname());
                            }else {
                                holder.tv_nickname.setText(name);
                            }
                        }
                        // The shiptype string decides the friend button. "unkown" shows the add
                        // icon except on the user's own posts, "3" shows the remove icon, and any
                        // other value hides the button.
                        String shipType = user.getShiptype();
                        holder.add_friend_img.setVisibility(View.VISIBLE);
                        if ("unkown".equals(shipType)){
                            if (lists.get(position - 1).getUser().getUserid()
                                    .equals(HttpUser.userId)) {
                                holder.add_friend_img.setVisibility(View.GONE);
                            }else {
                                BitmapXUtil.display(context, holder.add_friend_img, R.drawable.add_friendcir_ic);
                                // The task gets the lists index, not the adapter position, and
                                // reads the target id from the bean at tap time. The second
                                // parameter "1" asks to add and "2" asks to remove.
                                holder.add_friend_img.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        //添加好友
                                        new AddFriend(position - 1)
                                                .myExecute(new String[]{lists.get(position - 1).getUser().getUserid(),"1"});
                                    }
                                });
                            }
                        }else if("3".equals(shipType)){
                            BitmapXUtil.display(context, holder.add_friend_img, R.drawable.del_friendcir_ic);
                            holder.add_friend_img.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //删除好友
                                    new AddFriend(position - 1)
                                            .myExecute(new String[]{lists.get(position - 1).getUser().getUserid(),"2"});
                                }
                            });
                        }else{
                            holder.add_friend_img.setVisibility(View.GONE);
                        }
                    }
                }
                //在此处判断动态里数据，显示话题还是来自于魔女
                if (lists.get(position - 1).getDynamicMsgTopic() != null && StringUtils.isNotEmty(lists.get(position - 1).getDynamicMsgTopic().getTitle())){
                    // A non-empty topic title wins and is shown as #title#, tappable to open that
                    // topic with its title and id. A post of type "9" shows a fixed label with no
                    // tap. Anything else hides the line.
                    holder.tvTopicTitle.setVisibility(View.VISIBLE);
                    holder.tvTopicTitle.setText("#" + lists.get(position -1).getDynamicMsgTopic().getTitle() + "#");
                    holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.tvTopicTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(context, TopicActivity.class);
                            it.putExtra("topice", lists.get(position - 1).getDynamicMsgTopic().getTitle());
                            it.putExtra("topicId", lists.get(position -1).getDynamicMsgTopic().getId());
                            context.startActivity(it);
                        }
                    });
                }else if(StringUtils.isNotEmty(lists.get(position - 1).getType()) && "9".equals(lists.get(position - 1).getType())){
                    holder.tvTopicTitle.setVisibility(View.VISIBLE);
                    holder.tvTopicTitle.setText("来自于魔女榜");
                    holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.current_role));
                    holder.tvTopicTitle.setOnClickListener(null);
                }else{
                    holder.tvTopicTitle.setVisibility(View.GONE);
                }

                // A non-empty urlLink turns the row into a link card: the title area is shown and
                // the plain text view is hidden.
                if (lists.get(position - 1).getUrlLink() != null
                        && lists.get(position - 1).getUrlLink().length() > 0) {
                    holder.rl_title_content_zan.setVisibility(View.VISIBLE);
                    holder.tv_dyn_content.setVisibility(View.GONE);
                    holder.tv_title_mark.setVisibility(View.VISIBLE);
                    int index = lists.get(position - 1).getUrlLink()
                            .indexOf("infoId");
                    int roleIndex = lists.get(position - 1).getUrlLink()
                            .indexOf("#roleInfo");
                    // The label depends on markers in the URL. With neither "infoId" nor
                    // "#roleInfo" present, the row reads as a published article. With either
                    // present, it reads as a shared link, with the post's msg shown above when it
                    // is non-empty.
                    if (index == -1 && roleIndex == -1) {
                        holder.tv_info_msg.setVisibility(View.GONE);
                        holder.tv_title_mark.setText("发表了一篇文章");
                    } else if (index != -1 || roleIndex != -1) {
                        String msg = lists.get(position - 1).getMsg();
                        if (StringUtils.isNotEmty(msg)) {
                            holder.tv_info_msg.setVisibility(View.VISIBLE);
                            holder.tv_info_msg.setText(msg);
                        } else {
                            holder.tv_info_msg.setVisibility(View.GONE);
                        }
                        holder.tv_title_mark.setText("分享了一个链接");
                    }
                    // The card heading uses the title, falling back to msg when the title is null.
                    // An empty but non-null title is shown as is.
                    String title = lists.get(position - 1).getTitle();
                    if (title != null) {
                        holder.tv_biaoti.setText(title);
                    } else {
                        holder.tv_biaoti.setText(lists.get(position - 1).getMsg());
                    }

                    holder.rl_title_content_zan
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    MyDynamicInfoListBean dynamic = lists.get(position - 1);
                                    Intent intent;

                                    // Only "infoId" is checked at tap time, so a link carrying
                                    // only "#roleInfo" opens the post detail screen like a plain
                                    // article.
                                    int index = lists.get(position - 1).getUrlLink()
                                            .indexOf("infoId");
                                    if (index == -1){
                                        // The detail screen gets the post's fields, its lists
                                        // index and the pigDetailCircle source tag. The messageid
                                        // extra is put twice with the same value.
                                        intent= new Intent(context,
                                                DynamicDetailActivity.class);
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
                                        intent.putExtra("position", position - 1);
                                        intent.putExtra("isFrom", true);
                                        intent.putExtra("fromType", "pigDetailCircle");
                                        intent.putExtra("messageid", dynamic.getId());
                                        context
                                                .startActivity(intent);
                                    }else {
                                        // index + 7 skips the six letters of infoId and the one
                                        // character after them, and the value ends at the first
                                        // '&'. Example: "...?infoId=123&x=1" yields "123".
                                        String infoId = lists.get(position - 1)
                                                .getUrlLink()
                                                .substring(index + 7);
                                        if (infoId.contains("&")) {
                                            infoId = infoId.substring(0, infoId
                                                    .indexOf("&"));
                                        }
                                        intent = new Intent(
                                                context,
                                                ChannelInformationDetailActivity.class);
                                        intent.putExtra("infoId", infoId);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                    holder.rl_title_content_zan
                            .setOnLongClickListener(new OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    // A long press offers to copy the link URL itself, not the
                                    // visible title, and to forward the post.
                                    showCopyAndForwardDiaLog(lists.get(position - 1).getUrlLink(),position - 1,true);
                                    return true;
                                }
                            });

                } else {
                    // Plain-text posts: the link-card views are hidden and the message goes to
                    // tv_dyn_content.
                    holder.tv_title_mark.setVisibility(View.GONE);
                    holder.rl_title_content_zan.setVisibility(View.GONE);
                    holder.tv_info_msg.setVisibility(View.GONE);
                    holder.tv_dyn_content.setVisibility(View.VISIBLE);
                    holder.tv_dyn_content.setText(lists.get(position - 1).getMsg());
                    holder.tv_dyn_content
                            .setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // Copies the text the view shows at the moment of the long
                                    // press.
                                    String content = ((TextView) v).getText().toString();
                                    showCopyAndForwardDiaLog(content,position - 1,false);
                                    return true;
                                }
                            });
                }

                holder.zan_pl_img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // isZan "0" and "1" set the pop-up's liked state. Other values keep the
                        // state left by an earlier row. The listener, message id and lists index
                        // are set before showAsDropDown, so whatever the pop-up reports refers to
                        // this post.
                        String isZan = lists.get(position - 1)
                                .getIsZan();
                        if ("0".equals(isZan)) {
                            zanAndPLPopMenu.setIsZan(false);
                        }else if ("1".equals(isZan)) {
                            zanAndPLPopMenu.setIsZan(true);
                        }
                        zanAndPLPopMenu.showMsgPopMenu(context);
                        zanAndPLPopMenu.setOnClick();
                        zanAndPLPopMenu
                                .setZanPlListener(zanAndPlListener);
                        zanAndPLPopMenu.setMsgId(
                                lists.get(position - 1).getId());
                        zanAndPLPopMenu.setPosition(position - 1);
                        zanAndPLPopMenu.showAsDropDown(v);
                    }
                });

                holder.tv_date.setText(lists.get(position - 1).getFormatCreateDate());
                String img = lists.get(position - 1).getImg();

                // Read on every bind, so a changed setting shows on the next scroll or refresh.
                // "0", also the default, loads real pictures, and "1" shows placeholder drawables.
                String dynNoImg = mysharedPreferences.getStringValue("dynamic_not_image_setting_flag", "0");

                // The literal string "null" counts as no image, just like null and an empty
                // string.
                if(img != null && !"null".equals(img) && img.length() > 0) {
                    List<String> imageList = lists.get(position - 1).getImgList();
                    // Link posts show only a small thumbnail of the first image and hide both the
                    // grid and the single-image view.
                    if (lists.get(position - 1).getUrlLink() != null && lists.get(position - 1).getUrlLink().length() > 0){
                        holder.dynamic_detail_grid.setVisibility(View.GONE);
                        holder.dynamic_detail_one_img.setVisibility(View.GONE);
                        if (imageList != null && StringUtils.isNotEmty(imageList.get(0))){
                            holder.iv_little.setVisibility(View.VISIBLE);
                            if ("0".equals(dynNoImg)) {
                                BitmapXUtil.display(context, holder.iv_little, imageList.get(0),R.drawable.fc_default_small);
                            }else if("1".equals(dynNoImg)){
                                holder.iv_little.setImageResource(R.drawable.fc_default_small);
                            }
                        }else {
                            holder.iv_little.setVisibility(View.GONE);
                        }
                    }else{
                        // PicList from getPicList supplies the URLs that are loaded and browsed.
                        // imageList from getImgList only decides the layout by its size.
                        final ArrayList<String> PicList = (ArrayList<String>)lists.get(position - 1).getPicList();
                        //多张图，九宫格格式
                        if (imageList != null && imageList.size() > 0){
                            if (imageList.size() == 1){
                                holder.dynamic_detail_grid.setVisibility(View.GONE);
                                // A single picture gets a fixed 80dp square with a 10dp top
                                // margin. Its params are set on every bind because the multi-image
                                // placeholder path reuses the same view.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 80.0F), PublicMethod.dip2px(context, 80.0F));
                                layoutParams.setMargins(0,PublicMethod.dip2px(context, 10.0F), 0, 0);
                                holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
                                holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
                                holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
                                if ("0".equals(dynNoImg)) {
                                    // imgUrl, built by getImageUriNoWH, is what the browser opens
                                    // on tap. imageUrl, the variant built with 100, is what the
                                    // small square loads.
                                    final String imgUrl = ImageService.getImageUriNoWH(PicList.get(0));
                                    String imageUrl = ImageService.getHeadImagesFromRuturnImg(PicList.get(0), 100);
                                    //若只有一张图的时候，默认为有图片，直接显示大图
                                    BitmapXUtil.displayFriendCircleAllImage(context, holder.dynamic_detail_one_img, imageUrl,R.drawable.fc_default_small);
                                    holder.dynamic_detail_one_img.setOnClickListener(new OnClickListener() {
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context,
                                                    ImageBrowserActivity.class);
                                            intent.putExtra("image_type", "image_photo");
                                            intent.putExtra("path", imgUrl);
                                            // The tapped view's pixel size goes along as "WxH".
                                            // For example, a 240 by 240 view sends "240x240".
                                            intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
                                            context.startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.scale_in, 0);
                                        }
                                    });
                                }else if("1".equals(dynNoImg)){
                                    BitmapXUtil.displayFriendCircleImage(context, holder.dynamic_detail_one_img, R.drawable.fc_default_no_large,R.drawable.fc_default_small);
                                    holder.dynamic_detail_one_img.setOnClickListener(null);
                                }
                            }else if(imageList.size()>1){
                                holder.dynamic_detail_one_img.setVisibility(View.GONE);

                                if("0".equals(dynNoImg)) {
                                    //根据图片的数量对九宫格进行排版设置
                                    if (imageList.size() == 4) {
                                        // Four pictures use 2 columns in a 160dp-wide grid, giving
                                        // a 2x2 block. Any other count above one uses 3 columns at
                                        // 240dp, so 5 pictures fill one row of 3 and one of 2.
                                        holder.dynamic_detail_grid.setNumColumns(2);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 160), LinearLayout.LayoutParams.FILL_PARENT);
                                        layoutParams.width = PublicMethod.dip2px(context, 160);
                                        layoutParams.setMargins(0, PublicMethod.dip2px(context, 10.0F), 0, 0);
                                        holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
                                        holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));
                                        holder.dynamic_detail_grid.setLayoutParams(layoutParams);
                                    } else {
                                        holder.dynamic_detail_grid.setNumColumns(3);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                                        layoutParams.width = PublicMethod.dip2px(context, 240);
                                        layoutParams.setMargins(0, PublicMethod.dip2px(context, 10.0F), 0, 0);
                                        holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
                                        holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));
                                        holder.dynamic_detail_grid.setLayoutParams(layoutParams);
                                    }
                                    holder.dynamic_detail_grid.setVisibility(View.VISIBLE);
                                    // A fresh picture adapter per bind means the grid never shows
                                    // pictures left over from the post this recycled row held
                                    // before.
                                    adapter = new FriendCirclePictureAdapter(context);
                                    adapter.setPictureList(PicList);
                                    adapter.setResId(R.drawable.fc_default_small);
                                    holder.dynamic_detail_grid.setAdapter(adapter);
                                    holder.dynamic_detail_grid.setOnItemClickListener(new OnItemClickListener() {
                                        // Here position is the tapped cell index, which shadows
                                        // the row position. It indexes the full-size URL list that
                                        // getImages builds from PicList.
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = getImageBroIntent(getImages(PicList), position);
                                            intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
                                            context.startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.scale_in, 0);
                                        }
                                    });
                                    adapter.notifyDataSetChanged();
                                }else if("1".equals(dynNoImg)){
                                    // With pictures turned off, a multi-image post collapses to
                                    // the same 80dp placeholder square used for a single image,
                                    // and its tap is removed.
                                    holder.dynamic_detail_grid.setVisibility(View.GONE);
                                    holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 80.0F), PublicMethod.dip2px(context, 80.0F));
                                    layoutParams.setMargins(0,PublicMethod.dip2px(context, 10.0F), 0, 0);
                                    holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
                                    holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
                                    holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
                                    BitmapXUtil.displayFriendCircleImage(context, holder.dynamic_detail_one_img, R.drawable.fc_default_no_large,R.drawable.fc_default_small);
                                    holder.dynamic_detail_one_img.setOnClickListener(null);
                                }
                            }
                        }else {
                            // An empty or null imageList hides both picture views even though img
                            // was non-empty.
                            holder.dynamic_detail_grid.setVisibility(View.GONE);
                            holder.dynamic_detail_one_img.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // No image value at all: all three picture views are hidden so a recycled row
                    // drops the previous post's pictures.
                    holder.dynamic_detail_grid.setVisibility(View.GONE);
                    holder.dynamic_detail_one_img.setVisibility(View.GONE);
                    holder.iv_little.setVisibility(View.GONE);
                }
                // The avatar loads from getHeahImage only when the user and its img are present.
                // Without them the default drawable is shown.
                final User dynUser = lists.get(position - 1).getUser();
                if (dynUser != null && dynUser.getImg() != null && !"".equals(dynUser.getImg())) {
                    String url = dynUser.getHeahImage();
                    if (url != null && url.length() > 0) {
                        BitmapXUtil.display(context, holder.iv_title_image,
                                url, R.drawable.tab_more_user, 10);
                    }
                } else {
                    BitmapXUtil.display(context, holder.iv_title_image,
                            R.drawable.tab_more_user, 10);
                }

                // Posts without a userid get neither the like/comment button nor a tappable
                // avatar.
                if (dynUser != null && StringUtils.isNotEmty(dynUser.getUserid())) {
                    holder.zan_pl_img.setVisibility(View.VISIBLE);
                    holder.iv_title_image.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            // Taps are ignored while PublicMethod.isFastDoubleClick() reports
                            // true.
                            if(!PublicMethod.isFastDoubleClick()){
                                String userId = lists.get(position - 1).getUser().getUserid();
                                setUserInfoIntent(userId);
                            }
                        }
                    });
                }else {
                    holder.zan_pl_img.setVisibility(View.GONE);
                    holder.iv_title_image.setOnClickListener(null);
                }

                // The whole like/comment area is hidden only when comment count is "0", the
                // comment list is present and empty, and like count is "0". If any of these is
                // null the area is shown.
                if ((lists.get(position - 1).getCommentNum() != null && "0".equals(lists.get(position - 1).getCommentNum()))
                        && (lists.get(position - 1).getCommentList() != null && lists.get(position - 1).getCommentList().size() == 0)
                        && (lists.get(position - 1).getZanNum() != null && "0".equals(lists.get(position -1).getZanNum()))
                        ) {
                    holder.zan_and_pl_layout.setVisibility(View.GONE);
                } else {
                    holder.zan_and_pl_layout.setVisibility(View.VISIBLE);
                    //处理点赞与评论部分的显示问题
                    if(lists.get(position - 1).getZanNum() == null || "0".equals(lists.get(position - 1).getZanNum().trim())){
                        // A null like count, or "0" after trimming, hides both the like row and
                        // the divider line.
                        holder.zan_number_layout.setVisibility(View.GONE);
                        holder.zan_pl_line.setVisibility(View.GONE);
                    }else{
                        // The divider between likes and comments appears only when both are
                        // present.
                        if (lists.get(position - 1).getCommentList() != null && lists.get(position - 1).getCommentList().size() != 0) {
                            holder.zan_pl_line.setVisibility(View.VISIBLE);
                        } else {
                            holder.zan_pl_line.setVisibility(View.GONE);
                        }
                        holder.zan_number_layout.setVisibility(View.VISIBLE);
                        // Opens the full liker list for this post, passing its id and the like
                        // count string.
                        holder.zan_number_layout.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        context,
                                        PigCommentZanListActivity.class);
                                intent.putExtra("messageId", lists
                                        .get(position - 1).getId());
                                intent.putExtra("zanNum", lists
                                        .get(position - 1).getZanNum());
                                context.startActivity(intent);
                            }
                        });
                        List<ZanBean> zanList = lists.get(position - 1).getZanList();
                        String isZan = lists.get(position - 1).getIsZan();

                        // The liker icon follows the current user's own like state, with "0" and
                        // "1" picking different drawables.
                        if("0".equals(isZan)){
                            BitmapXUtil.display(context, holder.ivZanPerson,R.drawable.bad);
                        }else if("1".equals(isZan)){
                            BitmapXUtil.display(context, holder.ivZanPerson,R.drawable.ok);
                        }

                        // Only the first liker is named, by alias and otherwise by nickname. The
                        // total count follows it. Example: first liker "Ann" with zanNum "5" shows
                        // Ann plus 等5人觉得赞.
                        if (zanList != null && zanList.size() != 0) {
                            ZanBean zanUser = zanList.get(0);
                            if(zanUser != null){
                                String alias = zanUser.getAlias();
                                if(alias != null && !"".equals(alias)){
                                    holder.zan_nickname_tv.setText(alias);
                                }else{
                                    holder.zan_nickname_tv.setText(zanUser.getNickname());
                                }
                                holder.zan_nickname_tv.setOnClickListener(new OnClickListener() {
                                    
                                    @Override
                                    public void onClick(View v) {
                                        if(!PublicMethod.isFastDoubleClick()){
                                            // The liker is looked up again at tap time, so the tap
                                            // follows the bean as it is then.
                                            List<ZanBean> clickZanList = lists.get(position - 1).getZanList();
                                            setUserInfoIntent(clickZanList.get(0).getUserid());
                                        }
                                    }
                                });
                            }
                        }
                        holder.tv_zan.setText("等" + lists.get(position - 1).getZanNum() + "人觉得赞");
                    }
                    // Comment blocks are cached because building one creates and styles a TextView
                    // for every comment.
                    if (lists.get(position - 1).getCommentList() != null && lists.get(position - 1).getCommentList().size() != 0) {
                        holder.table_layout.setVisibility(View.VISIBLE);

                        // A recycled row may still hold the block of the post it showed before.
                        // Removing it first keeps at most one block at index 0.
                        if (holder.table_layout.getChildCount() != 0){
                            holder.table_layout.removeViewAt(0);
                        }

                        // Cached blocks are looked up by post id.
                        topLinear = (LinearLayout) lruCache.get(lists.get(position -1).getId());
                        // A cached block is reused only if it was built for this same adapter
                        // position, because its listeners captured that position. Removing a
                        // mismatched block runs entryRemoved, which detaches and empties it, and
                        // it is rebuilt below. Example: post A cached at position 3 that now sits
                        // at 4 gives tag 3, not 4, so it is rebuilt and tagged 4.
                        if (topLinear != null && !Integer.valueOf(position).equals(topLinear.getTag())) {
                            lruCache.remove(lists.get(position -1).getId());
                            topLinear = null;
                        }

                        if(topLinear != null){

                            // A cached block can still be attached to another row. A View may have
                            // only one parent, so it is detached before being added here.
                            ViewGroup parent = (ViewGroup)topLinear.getParent();
                            if(parent != null){
                                parent.removeView(topLinear);
                            }

                                 holder.table_layout.addView(topLinear,0);

                        }else{
                            // A fresh block: one full-width, wrap-height vertical LinearLayout
                            // holding one TextView per comment.
                            topLinear = new LinearLayout(context);
                            LinearLayout.LayoutParams topLinearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            topLinear.setLayoutParams(topLinearLp);
                            topLinear.setOrientation(LinearLayout.VERTICAL);
                            //给文章的评论列表信息动态设置评论的字符串和标示语句
                            for (int i = 0; i < lists.get(position - 1).getCommentList().size(); i++) {
                                // Each comment is read by index from the post's comment list,
                                // which must be non-null and non-empty to reach this loop.
                                final CommentListBean commentListBean = lists
                                        .get(position - 1).getCommentList()
                                        .get(i);
                                LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                tvLp.setMargins(0, 0, PublicMethod.dip2px(context, 5), 0);
                                TextView textView = new TextView(context);
                                textView.setLayoutParams(tvLp);
                                textView.setTextSize(13);
                                // The commenter's name falls back from alias to nickname to an
                                // empty string, so the length arithmetic below never meets null.
                                String nickName = commentListBean
                                        .getCommentUser()
                                        .getAlias();
                                if (!StringUtils
                                        .isNotEmty(nickName)) {
                                    nickName = commentListBean
                                            .getCommentUser()
                                            .getNickname();
                                }
                                if (!StringUtils
                                        .isNotEmty(nickName)) {
                                    nickName = "";
                                }
                                // Character offsets into the finished text: destStart is where the
                                // reply target's name begins, and commentStart is where the ":
                                // comment" part begins.
                                int commentStart, destStart = 0;
                                // 评论列表返回commentuser和destuser两条数据时为回复评论
                                CommentUserBean destUser = commentListBean
                                        .getDestUser();
                                // A non-null destUser marks a reply, and the text becomes name + "
                                // 回复 " + target + ": " + comment.
                                if (null != destUser) {
                                    String destNickname = destUser
                                            .getAlias();
                                    if (!StringUtils
                                            .isNotEmty(destNickname)) {
                                        destNickname = destUser
                                                .getNickname();
                                    }
                                    if (!StringUtils
                                            .isNotEmty(destNickname)) {
                                        destNickname = "";
                                    }
                                    // " 回复 " is four characters: a space, two ideographs and a
                                    // space. Example: nickName "Ann" and destNickname "Bo" give
                                    // "Ann 回复 Bo: hi", with destStart 7 and commentStart 9, the
                                    // colon.
                                    destStart = nickName
                                            .length() + 4;
                                    commentStart = nickName
                                            .length()
                                            + 4
                                            + destNickname
                                            .length();
                                    textView.setText(nickName
                                            + " 回复 "
                                            + destNickname
                                            + ": "
                                            + commentListBean
                                            .getComment());
                                } else {
                                    // Without a reply target, commentStart is the name length. For
                                    // "Ann: hi" that is 3, the colon.
                                    commentStart = nickName
                                            .length();
                                    textView.setText(nickName
                                            + ": "
                                            + commentListBean
                                            .getComment());
                                }
                                // Three ranges are handed to faceUtil, each with a listener. From
                                // 0 to the name length goes with the commenter's profile. From
                                // commentStart to the end of the trimmed text goes with
                                // PingLunOnClickListener. From destStart to commentStart goes with
                                // the reply target's profile, or null when there is none. The end
                                // offset uses the trimmed text, so trailing spaces shorten it.
                                faceUtil
                                        .analysisFaceBottom(
                                                context,
                                                textView,
                                                textView.getText().toString().trim(),
                                                0,
                                                nickName
                                                        .length(),
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        if(!PublicMethod.isFastDoubleClick()){
                                                            String userId = commentListBean.getCommentUser().getUserid();
                                                            setUserInfoIntent(userId);
                                                        }
                                                    }
                                                },
                                                commentStart,
                                                textView
                                                        .getText()
                                                        .toString()
                                                        .trim()
                                                        .length(),
                                                new PingLunOnClickListener(
                                                        i,
                                                        position), destStart,
                                                commentStart, null != destUser ? new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        if(!PublicMethod.isFastDoubleClick()){
                                                            String userId = destUser.getUserid();
                                                            setUserInfoIntent(userId);
                                                        }
                                                    }
                                                } : null);

                                // A long press gets the comment index, the adapter position and
                                // the post author's id, or null when the post has no user.
                                textView
                                        .setOnLongClickListener(new PingLunOnLongClickListener(
                                                i, position, dynUser != null ? dynUser.getUserid() : null));
                                topLinear.addView(textView);
                            }
                            // Records the adapter position the captured listeners were built for.
                            // The cache check on later binds compares against it.
                            topLinear.setTag(position);
                            // put replaces any older block under the same id, which runs
                            // entryRemoved on that older block.
                            lruCache.put(lists.get(position - 1).getId(),topLinear);
                            holder.table_layout.addView(topLinear,0);
                        }

                    } else {
                        // No comments: the comment area is hidden, but the block from an earlier
                        // post still sits inside it.
                        holder.table_layout.setVisibility(View.GONE);
                    }
                }

                // commentNum must be numeric once it is not null or "0", because parseInt throws
                // NumberFormatException on other text.
                if (lists.get(position - 1).getCommentNum() != null) {
                    if ("0".equals(lists.get(position - 1).getCommentNum())) {
                        holder.comment_number_tv.setVisibility(View.GONE);
                    } else {
                        String commentNum = lists.get(position - 1).getCommentNum();
                        // The "view all" link appears only above seven comments. Example: "8"
                        // shows 查看全部8条评论..., and "7" hides it.
                        if (Integer.parseInt(commentNum) > 7) {
                            holder.comment_number_tv.setVisibility(View.VISIBLE);
                            holder.comment_number_tv.setText("查看全部"
                                    + commentNum + "条评论...");
                            holder.comment_number_tv
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                                Intent intent = new Intent(
                                                        context,
                                                        PigPingLunListActivity.class);
                                                // Opens the full comment list through activity with
                                                // the post id, the author id, the lists index and
                                                // the pigDetailCircle source tag.
                                                intent.putExtra("messageId", lists
                                                        .get(position - 1).getId());
                                                intent.putExtra("userId", lists
                                                        .get(position - 1).getUser().getUserid());
                                                intent.putExtra("isFrom", true);
                                                intent.putExtra("position", position - 1);
                                                intent.putExtra("fromType", "pigDetailCircle");
                                                activity.startActivity(intent);
                                        }
                                    });

                        } else {
                            holder.comment_number_tv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.comment_number_tv.setVisibility(View.GONE);
                }

                holder.tv_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is handed to FriendDynamicService with the post id and lists
                        // index. This adapter's list only changes when removeDynamic or
                        // deleteDynamic is called.
                        dynamicService.deleteDynamic(context, lists.get(position -1).getId(), position -1, null);
                    }
                });
            }
        } else if (type == noDataType){
            // The placeholder TextView is built once and then comes back as convertView, because
            // it has its own view type.
            if(convertView == null) {
                TextView tv = new TextView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(params);
                tv.setBackgroundColor(context.getResources().getColor(R.color.public_top_bg_color));
                tv.setText("评论空空如也,身轻如燕中,\n请继续多做善事少坑人哦~");
                tv.setTextSize(12);
                tv.setTextColor(context.getResources().getColor(R.color.current_role));
                tv.setPadding(0,PublicMethod.dip2px(context, 10),0,PublicMethod.dip2px(context, 10));
                tv.setGravity(Gravity.CENTER);

                convertView = tv;
            }
        }

        return convertView;
    }
    
    //显示复制转发弹出框dialog
    private void showCopyAndForwardDiaLog(String content, int dynPosition,boolean isUrlLink) {
        // Option 0 copies, labelled for a link or for plain text, and option 1 forwards. The
        // switch below relies on this order.
        final List<String> list = new ArrayList<String>();
        if(isUrlLink){
            list.add(0, "复制链接");
        }else{
            list.add(0, "复制");
        }
        
        list.add(1,"转发");
        
        // The dialog is created with a width of 250dp converted to pixels, and its rows come from
        // a WXSimpleListDialogAdapter over the two labels.
        WXParentDialog dialog = new WXParentDialog(context, PublicMethod.dip2px(context, 250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
        dialog.setOnSimpleListItemClickListener(new
        OnSimpleListItemClickListener() {

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Uses android.text.ClipboardManager, whose setText stores plain text
                        // only.
                        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(content);
                        PublicMethod.showMessage(context, "已复制");
                        break;
                    case 1:
                        // Forwarding passes the post bean and its lists index.
                        ShareUtils.ShareDynamicDetail(activity, lists.get(dynPosition), dynPosition);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //评论复制弹出框dialog
    private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean, final int postion, String dynUserId) {
        // The comment dialog offers a single copy option, so only position 0 does anything.
        final List<String> list = new ArrayList<String>();
        list.add(0, "复制");
        WXParentDialog dialog = new WXParentDialog(context, PublicMethod.dip2px(context, 250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
        dialog.setOnSimpleListItemClickListener(new
        OnSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies only the comment body, without the name prefix shown in the row.
                        cmb.setText(commentListBean.getComment());
                        PublicMethod.showMessage(context, "已复制");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * position is the adapter position with the header included, so lists is read at position - 1.
     * index is the comment's place within that post's comment list.
     */
    class PingLunOnClickListener implements OnClickListener {
        private int index;
        private int position;

        public PingLunOnClickListener(int index, int position) {
            this.index = index;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Uses a static flag on the project's own TextUtils, not android.text.TextUtils. When
            // the flag is set, this tap only resets it and does nothing else.
            if (com.torrenor.utils.common.TextUtils.flag) {
                com.torrenor.utils.common.TextUtils.flag = false;
            } else {
                CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
                // Tapping your own comment does nothing. HttpUser.userId must be non-null because
                // equals is called on it.
                if (HttpUser.userId.equals(commentListBean.getCommentUser()
                        .getUserid())) {
                    return;
                }
                // With no DestPinglunListener registered, taps on other users' comments are
                // ignored.
                if (destPinglunListener != null) {
                    destPinglunListener.destPinglun(lists.get(position - 1).getCommentList().get(index), lists.get(position - 1).getId(), position - 1);
                }
            }
        }
    }

    public void onLoadMoveSuccess() {
    }

    /**
     * Long-press counterpart of PingLunOnClickListener, with the same index and position meaning
     * plus the post author's id.
     */
    class PingLunOnLongClickListener implements OnLongClickListener {
        private int index;
        private int position;
        private String dynUserId;

        public PingLunOnLongClickListener(int index, int position, String dynUserId) {
            this.index = index;
            this.position = position;
            this.dynUserId = dynUserId;
        }

        @Override
        public boolean onLongClick(View v) {
            // When the shared flag is set, the long press only resets it and returns false, so the
            // press is not consumed.
            if (com.torrenor.utils.common.TextUtils.flag) {
                com.torrenor.utils.common.TextUtils.flag = false;
            } else {
                // Sets the shared longflag and tints the pressed comment. Nothing shown here
                // clears either one.
                com.torrenor.utils.common.TextUtils.longflag = true;
                v.setBackgroundColor(Color.parseColor("#f0f1f3"));
                final CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
                showCopyAndDeleteDiaLog(commentListBean, position, dynUserId);
                return true;
            }
            return false;
        }
    }

    /**
     * Public name for removeDynamic. position is a lists index, not an adapter position.
     */
    public void deleteDynamic(int position) {
        removeDynamic(position);
    }


    /**
     * Child views of item_dynamic, stored in the row's tag.
     */
    static class ViewHolder {
        TextView tv_zan, tv_delete, tv_nickname, tv_date, tv_dyn_more, tv_dyn_content, tv_biaoti,
                tvTopicTitle,tv_title_mark, tv_info_msg, zan_nickname_tv;
        ImageView iv_title_image, ivZanPerson,iv_add_v, zan_pl_img, iv_little, add_friend_img, dynamic_detail_one_img;
        RelativeLayout zan_number_layout, zan_and_pl_layout, rl_title_content_zan;
        LinearLayout table_layout;
        TextView comment_number_tv;
        View zan_pl_line;
        MyGridView dynamic_detail_grid;
        LinearLayout bottomLayout;
    }
    
    /**
     * Child views of the header layout, stored in the header view's tag.
     */
    static class ViewHolderTop {
        TextView tvCurrentOrJudge;
        TextView last_pig_comment_tv;
        TextView role_name_tv;
        TextView pig_tag1_tv;
        TextView pig_tag2_tv;
        TextView pig_tag3_tv;
        TextView pig_tag4_tv;
        TextView pig_weight_tv;
        ImageView pig_main_icon;
        ImageView other_pig_img;
        ImageView pig_weight_img;
        ImageView pig_main_ridicule_iv;
    }

    /**
     * Indexes at or past the end of lists are ignored. The element is removed by object lookup and
     * the list redraws. Its cached comment block stays until it is evicted or its tag no longer
     * matches.
     */
    public void removeDynamic(int position) {
        if (lists != null && lists.size() > position) {
            lists.remove(lists.get(position));
            notifyDataSetChanged();
        }
    }

    /**
     * One image opens in photo mode with its path. More images open album mode with the full list
     * and the starting index. Both modes pass image_width 100.
     */
    private Intent getImageBroIntent(ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        if (images.size() == 1) {
            intent.putExtra("image_type", "image_photo");
            intent.putExtra("image_width", 100);
            intent.putExtra("path", images.get(0));
        } else {
            intent.putExtra("image_type", "image_album");
            intent.putExtra("position", position);
            intent.putExtra("image_width", 100);
            intent.putStringArrayListExtra("bigImages", images);
        }
        return intent;
    }

    /**
     * Maps each stored picture value to its full URI with ImageService.getImageUriNoWH. Order is
     * kept so the tapped cell's index lines up with the list.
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
     * Without this listener, taps on other users' comments do nothing.
     */
    public void setDestPinglunListener(DestPinglunListener destPinglunListener) {
        this.destPinglunListener = destPinglunListener;
    }

    /**
     * Adds or removes a friend with HttpService.addFriend. The params are the target user id and
     * the mode from the row button. doInBackground reduces the response to one string: "0" for
     * success, "1" for status 100001, or a message to show, which onPostExecute acts on.
     */
    class AddFriend extends BaseAsyncTask<String, Void, String> {
        private int position;
        private User updateUser;
        private String shipType;
        public AddFriend(int position) {
            // context must be an Activity here. The superclass gets the add-friend request code
            // and that Activity's class name.
            super(Constants.REQUEST_ADD_FRIEND_CODE, ((Activity) context).getClass().getName());
            this.position = position;
            // The target user bean is captured at construction, so the later updates use it even
            // if lists changes while the request runs.
            this.updateUser = lists.get(position).getUser();
        }

        /**
         * A progress dialog is shown before the request, and onPostExecute closes it.
         */
        protected void onPreExecute() {
            PublicMethod.showDialog(context, null);
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            String result = "";
            // Without network the result stays empty and falls through to the network-error
            // message.
            if (PublicMethod.checkNetwork(context)) {
                result = HttpService.addFriend(params[0],params[1]);
            }
            String entity = "";
            if (null != result && !"".equals(result)) {
                try {
                    // 获取服务器返回的result数据
                    String errorcode = JsonUtils.readjsonString(
                            Constants.SUCCESS, result);
                    // Constants.SUCCESS names the status field and Constants.ENTITY the payload.
                    // Any status not handled below returns the raw entity string, which
                    // onPostExecute shows as a message.
                    entity = JsonUtils.readjsonString(Constants.ENTITY,
                            result);
                    // Status "100040" becomes a limit message, and "100001" is mapped to "1".
                    if ("100040".equals(errorcode)) {
                        entity = "您的好友和关注数已达上限";
                    }else if("100001".equals(errorcode)){
                        entity = "1";
                    }else if ("0".equals(errorcode)) {
                        // The new shiptype is read from the entity, and firstSayHello runs for the
                        // target user.
                        String newShipType = JsonUtils.readjsonString("shiptype",entity);
                        firstSayHello(updateUser.getUserid());
                        //把表中的数据进行更新，然后刷新列表
                        userService.updateUserPartnership(updateUser.getUserid(),newShipType);
                        // The local relation row and the logged-in user's fan count are both
                        // updated with the new shiptype, which is also kept for onPostExecute.
                        userService.updateFanCount(HttpUser.userId,newShipType);
                        shipType = newShipType;
                        entity = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or update failure is turned into the failure message instead of
                    // propagating.
                    entity = "添加失败";
                }
            } else {
                // An empty or null response, including the no-network case, gives the
                // network-error message.
                entity = "网络错误,请检查网络";
            }
            return entity;
        }

        protected void onPostExecute(String result) {
            PublicMethod.closeDialog();
            // Only "0" changes the list beans and redraws. "1" hands off to
            // PublicMethod.getTokenMessage, and any other text is shown as is.
            if ("0".equals(result)) {
                // Every post by the same user gets the new shiptype, so all of that user's
                // add/remove buttons change together after the refresh below.
                for (MyDynamicInfoListBean info:lists){
                    if (info.getUser() != null && updateUser.getUserid().equals(info.getUser().getUserid())){
                        info.getUser().setShiptype(shipType);
                    }
                }
                PublicMethod.showMessage(context, "添加成功");
                notifyDataSetChanged();
            } else if("1".equals(result)){
                PublicMethod.getTokenMessage(context);
            } else {
                PublicMethod.showMessage(context, result);
            }
        }
    }

    /**
     * Declared here but initialised with the other fields at construction, so getView can read
     * preferences from the first bind onward.
     */
    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

    /**
     * Switches between post rows and the single placeholder. setNoData does not notify the list,
     * so callers refresh afterwards.
     */
    private boolean noDate = false;

    public void setNoData(boolean noDate) {
        this.noDate = noDate;
    }

    /**
     * Opens the logged-in user's own page for their id and a friend detail page for any other id.
     * A null id is not equal to HttpUser.userId, so it opens the friend page with a null extra.
     */
    private void setUserInfoIntent(String userId) {
        if(HttpUser.userId.equals(userId)){
            context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
        }else {
            Intent intent = new Intent(
                    context,
                    NewFriendInfoDetailActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("fromPage", "MGagwallView");
            context.startActivity(intent);
        }
    }

    /**
     * position is a lists index. The post's cached block is dropped first, so the next bind
     * rebuilds it without the deleted comment.
     */
    private void removePingLun(CommentListBean commentListBean, int position) {
        //把缓存View也清除
        MyDynamicInfoListBean listBean = lists.get(position);
        lruCache.remove(listBean.getId());
        String commentNum = listBean.getCommentNum();
        int tempNum = 0;
        // An empty count becomes "0". Otherwise it drops by one. Example: "8" becomes "7", which
        // also hides the "view all" link because it needs more than seven.
        if (StringUtils.isNotEmty(commentNum)) {
            tempNum = Integer.parseInt(commentNum) - 1;
        }
        listBean.setCommentNum(String.valueOf(tempNum));

        List<CommentListBean> commentList = listBean.getCommentList();
        if (commentList != null && commentList.size() != 0) {
            for (int i = 0; i < commentList.size(); i++) {
                String id = commentList.get(i).getId();
                // Only the first comment whose non-empty id matches is removed. A comment without
                // an id is never matched.
                if (StringUtils.isNotEmty(id) && id.equals(commentListBean.getId())) {
                    commentList.remove(i);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Public entry for deleting a comment. position is the post's lists index, header excluded.
     */
    public void onDeletePingLun(CommentListBean commentListBean, int position) {
        removePingLun(commentListBean, position);
    }

    /**
     * Records a first greeting to the user: SayHelloService is asked for it and told the id, then
     * DbHelper stores the user and updates that user's message tags, in that order.
     */
    private void firstSayHello(String userid){
        sayHelloService.getSayHelloFirst(userid);
        sayHelloService.addUserId(userid);
        dbHelper.saveSayHelloUser(userid);
        dbHelper.changeMsgTagByUserId(userid, "1");
        dbHelper.updateMsgTagByUserId(userid);
    }

}
