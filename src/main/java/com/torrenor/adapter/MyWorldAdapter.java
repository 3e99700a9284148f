/*
 * Binds a feed of posts ("dynamics") to a list widget. Row 0 is a header that shows the chosen
 * city or a roaming label and opens a city-roaming screen. Each later row p shows lists.get(p -
 * 1): author, topic tag, link card or text, images, likes and a comment block. Comment blocks are
 * built as TextViews with clickable ranges and kept in lruCache, keyed by dynamic id and tagged
 * with their row position. Comment deletion and friend adds run as background tasks. On success
 * these call removePingLun or onAddFriendUpdate, which change the shared list, may save it to
 * storage and call notifyDataSetChanged. setActivity must run before any row is bound.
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
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的世界动态列表adapter
 */
@SuppressLint("UseSparseArrays") public class MyWorldAdapter extends BaseAdapter {

  /**
   * Used for inflating, resources and starting screens. It is set only by setActivity, so it is
   * null until that call.
   */
  private Context context;

  /**
   * Author of the item row bound most recently. It is overwritten on every item bind and read
   * later in the same bind, when the comment long-press listeners are built.
   */
  private User user;

  //存放动态信息的集合
  private List<MyDynamicInfoListBean> lists = new ArrayList<MyDynamicInfoListBean>();

  private HashMap<Integer, User> cacheMap = new HashMap<Integer, User>();

  //点赞和评论弹出框
  private ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener;

  /**
   * Gets taps on other users' comments so the host can start a reply. When it is null, such taps
   * do nothing.
   */
  private FriendStatusListAdapter.DestPinglunListener destPinglunListener;

  /**
   * Scratch reference to the comment block placed in the current row. It is reassigned on each
   * bind that shows comments and carries nothing between calls.
   */
  private LinearLayout topLinear;

  /**
   * Caches one built comment block per dynamic, keyed by the dynamic id, holding at most 20
   * blocks. Rebuilding the spans for every bind would be slow, so a cached block is reused
   * whenever its dynamic is shown again at the same row position.
   */
  private LruCache<String, View> lruCache = new LruCache<String, View>(20) {
    // Runs on eviction, on remove() and when put() replaces a key. It detaches the old block from
    // any row still showing it and empties its children, so a later get for that id returns
    // nothing and a fresh block is built.
    @Override protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
      // 把该移除的对象从父类中移除
      ViewGroup p = (ViewGroup) oldValue.getParent();
      // A block that sits only in the cache and is not attached to a row has no parent.
      if (p != null) {
        p.removeView(oldValue);
      }
      ((LinearLayout) oldValue).removeAllViews();
      oldValue = null;
      super.entryRemoved(evicted, key, oldValue, newValue);
    }
  };

  /**
   * Returned by getItemViewType for position 0 only, so the list recycles header views only into
   * the header slot.
   */
  private int topType = 0;

  /**
   * View type for every post row, positions 1 and up.
   */
  private int itemType = 1;

  private Activity activity;

  private FriendCirclePictureAdapter adapter;

  private UserService userService = UserService.getInstance();

  private ZanAndPLPopMenu zanAndPLPopMenu = ZanAndPLPopMenu.getInstance();

  private DbHelper dbHelper = DbHelper.getInstance();

  private FaceUtil faceUtil = FaceUtil.getInstance();

  /**
   * Handles the delete and report actions offered on item rows.
   */
  private FriendDynamicService dynamicService = FriendDynamicService.getInstance();

  /**
   * Used only by firstSayHello, after a friend add succeeds.
   */
  private SayHelloService sayHelloService = SayHelloService.getInstance();

  /**
   * Header text. When it is null or empty, the header shows the roaming label instead.
   */
  private String cityName;

  /**
   * Passed to the city-roaming screen. The header's click handler reads the field at tap time, so
   * a new value applies to the next tap without a redraw.
   */
  private long updateTime;





  /**
   * notifyDataSetChanged is needed so the header row is re-bound with the new name.
   */
  public void setCityName(String cityName) {
    this.cityName = cityName;
    notifyDataSetChanged();
  }

  /**
   * Exposes the comment-block cache. A caller that changes a dynamic's comment list outside this
   * adapter must remove that dynamic id here, or the cached block with the old comments can be
   * reused.
   */
  public LruCache<String, View> getLruCache() {
    return lruCache;
  }

  /**
   * context and activity become the same object. The ((Activity) context) casts in image clicks
   * and in AddFriend depend on this.
   */
  public void setActivity(Activity context) {
    this.context = context;
    this.activity = context;
  }

  /**
   * 设置更新时间
   *
   * @param updateTime 最新更新时间
   */
  public void setUpdateTime(long updateTime) {
    // Only stores the value. Nothing is redrawn, because the header reads it when tapped.
    this.updateTime = updateTime;
  }

  @Override public int getCount() {
    // The extra 1 is the header row. An empty list still yields one row, and item row p maps to
    // list index p - 1; for example, 3 posts give 4 rows.
    return lists.size() + 1;
  }

  /**
   * The listener is handed to the shared pop menu on each like/comment tap, so setting it later
   * affects the following taps.
   */
  public void setZanPlListener(ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener) {
    this.zanAndPlListener = zanAndPlListener;
  }

  public void clearList() {
    // No notifyDataSetChanged and no cache eviction happen here. The list view keeps its old row
    // count until the caller notifies or setList runs.
    lists.clear();
  }

  public List<MyDynamicInfoListBean> getList() {
    // Returns the live backing list. Changes made through it are seen by the next getView.
    return lists;
  }

  public void setList(List<MyDynamicInfoListBean> lists) {
    // Appends rather than replaces: 10 existing items plus 5 new ones give 15 items and 16 rows.
    // Call clearList first to replace the contents.
    this.lists.addAll(lists);
    notifyDataSetChanged();
  }

  @Override public int getItemViewType(int position) {
    return position == 0 ? topType : itemType;
  }

  @Override public int getViewTypeCount() {
    return 3;
  }

  @Override public Object getItem(int position) {
    // The header row has no bean, so it returns null; other rows return the bean at position - 1.
    return position == 0 ? null : lists.get(position - 1);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * The header branch sets only the location text and its click. The item branch fills every
   * holder view from lists.get(position - 1). Click handlers read the list again when clicked, so
   * they see the list's state at tap time, not at bind time.
   */
  @Override public View getView(final int position, View convertView, ViewGroup listview) {
    int type = getItemViewType(position);
    if (type == topType) {
      TopViewHolder topViewHolder;
      if (convertView == null) {
        topViewHolder = new TopViewHolder();
        // Inflated without a parent. The holder in the tag keeps later binds from looking the view
        // up again.
        convertView = View.inflate(context, R.layout.layout_pop_roam_line_menu, null);
        topViewHolder.tvLocation = (TextView) convertView.findViewById(R.id.menu_txt_roam);
        convertView.setTag(topViewHolder);
      }else {
        topViewHolder = (TopViewHolder) convertView.getTag();
      }

      if(StringUtils.isNotEmty(cityName)){
        topViewHolder.tvLocation.setText(cityName);
      }else{
        topViewHolder.tvLocation.setText("漫游");
      }
      // Set again on every bind. It reads updateTime when clicked, not when bound.
      topViewHolder.tvLocation.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(context, CityRoamingActivity.class);
          intent.putExtra("updateTime",updateTime);
          // Request code 100. The result is delivered to the hosting activity's onActivityResult.
          activity.startActivityForResult(intent,100);
        }
      });
    } else {
      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        // Every child view is looked up once here and stored in the holder. Recycled rows take
        // them from the tag instead.
        convertView = View.inflate(context, R.layout.my_world_dyn, null);
        holder.push_area_tv = (TextView) convertView.findViewById(R.id.push_area_tv);
        holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_title_mark = (TextView) convertView.findViewById(R.id.tv_title_mark);
        holder.tv_biaoti = (TextView) convertView.findViewById(R.id.tv_biaoti);
        holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
        holder.tvTopicTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
        holder.iv_title_image = (ImageView) convertView.findViewById(R.id.iv_title_image);
        holder.iv_little = (ImageView) convertView.findViewById(R.id.iv_little);
        holder.ivZanPerson = (ImageView) convertView.findViewById(R.id.iv_zan_person);
        holder.iv_add_v = (ImageView) convertView.findViewById(R.id.iv_add_v);
        holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        holder.zan_number_layout = (RelativeLayout) convertView.findViewById(R.id.zan_number_layout);
        holder.zan_pl_line = convertView.findViewById(R.id.zan_pl_line);
        holder.tv_info_msg = (TextView) convertView.findViewById(R.id.tv_info_msg);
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
        holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
        holder.dynamic_detail_one_img = (ImageView) convertView.findViewById(R.id.dynamic_detail_one_img);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // For a null bean, no child is touched, so the recycled view keeps what its previous item
      // showed.
      if (lists.get(position - 1) != null) {

        String pushArea = lists.get(position - 1).getPushArea();
        // The push-area label shows only for non-empty text. It is hidden otherwise so a recycled
        // row does not show another post's area.
        if (StringUtils.isNotEmty(pushArea)) {
          holder.push_area_tv.setVisibility(View.VISIBLE);
          holder.push_area_tv.setText(pushArea);
        } else {
          holder.push_area_tv.setVisibility(View.GONE);
        }

        // Stored in the field, not a local, and read again when the comment long-press listeners
        // are built further down.
        user = lists.get(position - 1).getUser();
        if (user != null) {

          // Author id "10000" gets the official badge and a black name. This is checked before the
          // superstar flag, which is then ignored.
          if (user.getUserid().trim().equals("10000")) {
            holder.iv_add_v.setVisibility(View.VISIBLE);
            holder.iv_add_v.setBackgroundResource(R.drawable.officia);
            holder.tv_nickname.setTextColor(context.getResources().getColor(R.color.black));
          } else {
            // Superstar "0" gives a blue name with no badge, and "1" gives a green name with the
            // star badge. Any other value leaves the badge and colour from the recycled row.
            if (user.getSuperstar().equals("0")) {
              holder.iv_add_v.setVisibility(View.GONE);
              holder.tv_nickname.setTextColor(Color.parseColor("#4169e1"));
            } else if (user.getSuperstar().equals("1")) {
              holder.iv_add_v.setVisibility(View.VISIBLE);
              holder.iv_add_v.setBackgroundResource(R.drawable.add_s);
              holder.tv_nickname.setTextColor(Color.parseColor("#0F8400"));
            }
          }

          holder.tv_delete.setVisibility(View.VISIBLE);
          // On the user's own post the name reads "我" and the button deletes. On other posts the
          // button reports, and the name is the alias or else the nickname.
          if (user.getUserid().trim().equals(HttpUser.userId)) {
            holder.tv_nickname.setText("我");
            holder.tv_delete.setText("删除");
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                // Passes the list index. This call does not remove the bean from lists itself;
                // deleteDynamic or removeDynamic does that.
                dynamicService.deleteDynamic(context, lists.get(position - 1).getId(), position - 1, null);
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
              @Override public void onClick(View v) {

                String msg = lists.get(position - 1).getMsg();
                if (lists.get(position - 1).getUrlLink() != null && lists.get(position - 1).getUrlLink().length() > 0) {
                  String title = lists.get(position - 1).getTitle();
                }

                // Reports with the type key "dynamicMsg" and the dynamic's id.
                dynamicService.reportDynamic(context, "dynamicMsg", lists.get(position - 1).getId());
              }
            });
          }

          String shipType = user.getShiptype();
          holder.add_friend_img.setVisibility(View.VISIBLE);
          // shiptype "unkown" on someone else's post shows the add icon and sends mode "1".
          // shiptype "3" shows the follow icon and sends mode "2". Anything else hides the icon.
          if ("unkown".equals(shipType) && !HttpUser.userId.equals(user.getUserid())) {
            BitmapXUtil.display(context, holder.add_friend_img, R.drawable.paopao_add);
            holder.add_friend_img.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                // myExecute's arguments become params[0] (target user id) and params[1] (mode) in
                // AddFriend.doInBackground. The list index is kept only to decide whether to save.
                new AddFriend(position - 1).myExecute(lists.get(position - 1).getUser().getUserid(), "1");
              }
            });

          } else if ("3".equals(shipType)) {
            BitmapXUtil.display(context, holder.add_friend_img, R.drawable.paopao_guanzhu);
            holder.add_friend_img.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                new AddFriend(position - 1).myExecute(lists.get(position - 1).getUser().getUserid(), "2");
              }
            });
          } else {
            holder.add_friend_img.setVisibility(View.GONE);
          }
        }

        // A topic title shows as "#title#" and opens TopicActivity. Failing that, type "9" shows a
        // fixed red label with no click. Otherwise the view is hidden.
        if (lists.get(position - 1).getDynamicMsgTopic() != null && StringUtils.isNotEmty(lists.get(position - 1).getDynamicMsgTopic().getTitle())) {
          holder.tvTopicTitle.setVisibility(View.VISIBLE);
          holder.tvTopicTitle.setText("#" + lists.get(position - 1).getDynamicMsgTopic().getTitle() + "#");
          holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.color_212121));
          holder.tvTopicTitle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              Intent topicIntent = new Intent(context, TopicActivity.class);
              topicIntent.putExtra("topice", lists.get(position - 1).getDynamicMsgTopic().getTitle());
              topicIntent.putExtra("topicId", lists.get(position - 1).getDynamicMsgTopic().getId());
              context.startActivity(topicIntent);

            }
          });
        } else if (StringUtils.isNotEmty(lists.get(position - 1).getType()) && "9".equals(lists.get(position - 1).getType())) {
          holder.tvTopicTitle.setVisibility(View.VISIBLE);
          holder.tvTopicTitle.setText("来自于魔女榜");
          holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.color_d11444));
          // Clearing the listener stops a recycled row from keeping a previous topic's click.
          holder.tvTopicTitle.setOnClickListener(null);
        } else {
          holder.tvTopicTitle.setVisibility(View.GONE);
        }

        // A non-empty urlLink makes the row a link card with title, thumbnail and label. Otherwise
        // the message is shown as plain text.
        if (lists.get(position - 1).getUrlLink() != null && lists.get(position - 1).getUrlLink().length() > 0) {
          holder.rl_title_content_zan.setVisibility(View.VISIBLE);
          holder.tv_dyn_content.setVisibility(View.GONE);
          holder.tv_title_mark.setVisibility(View.VISIBLE);

          // A link that has neither "infoId" nor "#roleInfo" gets the article label with no
          // message. A link with either marker gets the share label and shows msg when it is
          // non-empty.
          int index = lists.get(position - 1).getUrlLink().indexOf("infoId");
          int roleIndex = lists.get(position - 1).getUrlLink().indexOf("#roleInfo");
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

          String title = lists.get(position - 1).getTitle();
          // If the title is null the card shows msg instead. An empty title is still used as is.
          if (title != null) {
            holder.tv_biaoti.setText(title);
          } else {
            holder.tv_biaoti.setText(lists.get(position - 1).getMsg());
          }

          holder.rl_title_content_zan.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

              MyDynamicInfoListBean dynamic = lists.get(position - 1);

              // Looked up again at click time. Only "infoId" chooses the channel screen, so a
              // "#roleInfo" link without it opens DynamicDetailActivity.
              int index = lists.get(position - 1).getUrlLink().indexOf("infoId");
              if (index == -1) {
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
                intent.putExtra("position", position - 1);
                intent.putExtra("isFrom", true);
                intent.putExtra("messageid", dynamic.getId());
                intent.putExtra("fromType", "myWorld");
                context.startActivity(intent);
              } else {
                // index + 7 skips the six letters of "infoId" plus one separator. For
                // "a?infoId=123&b=1", substring gives "123&b=1", and the cut at '&' below leaves
                // "123".
                String infoId = lists.get(position - 1).getUrlLink().substring(index + 7);
                if (infoId.contains("&")) {
                  infoId = infoId.substring(0, infoId.indexOf("&"));
                }
                Intent intent = new Intent(context, ChannelInformationDetailActivity.class);
                intent.putExtra("infoId", infoId);
                context.startActivity(intent);
              }

            }
          });

          holder.rl_title_content_zan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
              // The link card copies urlLink and forwards the post; both use the list index.
              showCopyAndForwardDiaLog(lists.get(position - 1).getUrlLink(), position - 1, true);
              return true;
            }
          });
        } else {
          holder.tv_title_mark.setVisibility(View.GONE);
          holder.rl_title_content_zan.setVisibility(View.GONE);
          holder.tv_info_msg.setVisibility(View.GONE);
          holder.tv_dyn_content.setVisibility(View.VISIBLE);
          holder.tv_dyn_content.setText(lists.get(position - 1).getMsg());
          holder.tv_dyn_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
              // Copies the text the view shows, which was set from getMsg at bind time.
              String content = ((TextView) v).getText().toString();
              showCopyAndForwardDiaLog(content, position - 1, false);
              return true;
            }
          });
        }

        //点点赞或者评论按钮弹出PopMenu
        holder.zan_pl_img.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            String isZan = lists.get(position - 1).getIsZan();
            // isZan "0" or "1" sets the menu's liked state. Any other value leaves the state from
            // the last post that used this shared singleton menu.
            if ("0".equals(isZan)) { //未赞
              zanAndPLPopMenu.setIsZan(false);
            } else if ("1".equals(isZan)) { //已赞
              zanAndPLPopMenu.setIsZan(true);
            }
            zanAndPLPopMenu.showMsgPopMenu(context);
            zanAndPLPopMenu.setOnClick();
            zanAndPLPopMenu.setZanPlListener(zanAndPlListener);
            // The message id and list index are stored on the shared menu before it is anchored to
            // the tapped button.
            zanAndPLPopMenu.setMsgId(lists.get(position - 1).getId());
            zanAndPLPopMenu.setPosition(position - 1);
            zanAndPLPopMenu.showAsDropDown(v);
          }
        });

        holder.tv_date.setText(lists.get(position - 1).getFormatCreateDate());

        String img = lists.get(position - 1).getImg();
        // img null, the literal text "null" or empty hides all three image views, whatever
        // getImgList holds.
        if (img == null || "null".equals(img) || img.length() <= 0) {
          holder.dynamic_detail_grid.setVisibility(View.GONE);
          holder.dynamic_detail_one_img.setVisibility(View.GONE);
          holder.iv_little.setVisibility(View.GONE);
        } else {
          final List<String> imageList = lists.get(position - 1).getImgList();
          // Link posts show only the first image as a small thumbnail beside the card. The grid
          // and single-image views stay hidden.
          if (lists.get(position - 1).getUrlLink() != null && lists.get(position - 1).getUrlLink().length() > 0) {
            holder.dynamic_detail_grid.setVisibility(View.GONE);
            holder.dynamic_detail_one_img.setVisibility(View.GONE);
            if (imageList == null || !StringUtils.isNotEmty(imageList.get(0))) {
              holder.iv_little.setVisibility(View.GONE);
            } else {
              holder.iv_little.setVisibility(View.VISIBLE);
              BitmapXUtil.display(context, holder.iv_little, imageList.get(0), R.drawable.paopaologo);
            }
          } else {
            // PicList supplies the URLs shown and browsed, while imageList's size chooses the
            // layout.
            final ArrayList<String> PicList = (ArrayList<String>) lists.get(position - 1).getPicList();//图片集合
            if (imageList != null && imageList.size() > 0) {
              // Four images use a 2-column grid 160dp wide (2 by 2). Any other count above one
              // uses 3 columns 240dp wide. Exactly one image uses the single 80dp square view.
              if (imageList.size() != 1) {
                holder.dynamic_detail_one_img.setVisibility(View.GONE);
                if (imageList.size() == 4) {
                  holder.dynamic_detail_grid.setNumColumns(2);
                  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 160), ViewGroup.LayoutParams.MATCH_PARENT);
                  layoutParams.width = PublicMethod.dip2px(context, 160);
                  layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
                  holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
                  holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));
                  holder.dynamic_detail_grid.setLayoutParams(layoutParams);
                } else {
                  holder.dynamic_detail_grid.setNumColumns(3);
                  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                  layoutParams.width = PublicMethod.dip2px(context, 240);
                  layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
                  holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
                  holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));
                  holder.dynamic_detail_grid.setLayoutParams(layoutParams);

                }

                holder.dynamic_detail_grid.setVisibility(View.VISIBLE);
                // A new picture adapter is made on every bind. The field only keeps the latest
                // one.
                adapter = new FriendCirclePictureAdapter(context);
                adapter.setPictureList(PicList);
                adapter.setResId(R.drawable.paopaologo);
                holder.dynamic_detail_grid.setAdapter(adapter);
                holder.dynamic_detail_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // Converts every picture to its full URL. getImageBroIntent then chooses
                    // single-photo mode or album mode starting at the tapped index i.
                    Intent intent = getImageBroIntent(getImages(PicList), i);
                    // The tapped cell's pixel size as "WIDTHxHEIGHT", for example "120x120".
                    intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.zoom_enter, 0);
                  }
                });

                adapter.notifyDataSetChanged();
              } else {
                holder.dynamic_detail_grid.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 80), PublicMethod.dip2px(context, 80));
                layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
                holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
                holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);

                // imgUrl is the full image opened by the browser. imageUrl, derived with argument
                // 100, is what the 80dp view displays.
                final String imgUrl = ImageService.getImageUriNoWH(PicList.get(0));
                String imageUrl = ImageService.getHeadImagesFromRuturnImg(PicList.get(0), 100);
                BitmapXUtil.displayFriendCircleAllImage(context, holder.dynamic_detail_one_img, imageUrl, R.drawable.paopaologo);

                holder.dynamic_detail_one_img.setOnClickListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    Intent intent = new Intent(context, ImageBrowserActivity.class);
                    intent.putExtra("image_type", "image_photo");
                    intent.putExtra("path", imgUrl);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.zoom_enter, 0);
                  }
                });

              }
            } else {
              // Reached when img is set but the parsed list is null or empty; nothing is shown.
              holder.dynamic_detail_grid.setVisibility(View.GONE);
              holder.dynamic_detail_one_img.setVisibility(View.GONE);
            }
          }
        }

        User dynUser = lists.get(position - 1).getUser();
        // With no avatar the default head is shown. If getHeahImage returns empty, the view keeps
        // its recycled image.
        if (dynUser == null || dynUser.getImg() == null || "".equals(dynUser.getImg())) {
          BitmapXUtil.display(context, holder.iv_title_image, R.drawable.list_head, 10);
        } else {
          String url;
          url = dynUser.getHeahImage();

          if (url != null && url.length() > 0) {
            BitmapXUtil.display(context, holder.iv_title_image, url, R.drawable.list_head, 10);
          }
        }

        holder.iv_title_image.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {

            // isFastDoubleClick drops rapid repeat taps so one tap does not open the profile
            // twice.
            if (!PublicMethod.isFastDoubleClick()) {
              setUserInfoIntent(lists.get(position - 1).getUser().getUserid(), position - 1);
            }

          }
        });

        // The whole like and comment area is hidden only when the comment count is "0", the
        // comment list is non-null and empty, and the like count is "0".
        if (lists.get(position - 1).getCommentNum() != null && "0".equals(lists.get(position - 1).getCommentNum()) && lists.get(position - 1).getCommentList() != null
            && lists.get(position - 1).getCommentList().size() == 0 && lists.get(position - 1).getZanNum() != null && "0".equals(lists.get(position - 1).getZanNum())) {
          holder.zan_and_pl_layout.setVisibility(View.GONE);
        } else {
          holder.zan_and_pl_layout.setVisibility(View.VISIBLE);
          // A null or "0" like count (spaces trimmed) hides the like row and the divider below it.
          if (lists.get(position - 1).getZanNum() == null || "0".equals(lists.get(position - 1).getZanNum().trim())) {
            holder.zan_number_layout.setVisibility(View.GONE);
            holder.zan_pl_line.setVisibility(View.GONE);
          } else { //点赞人
            // The divider between likes and comments appears only when there are comments below
            // it.
            if (lists.get(position - 1).getCommentList() == null || lists.get(position - 1).getCommentList().size() == 0) {
              holder.zan_pl_line.setVisibility(View.GONE);
            } else {
              holder.zan_pl_line.setVisibility(View.VISIBLE);
            }

            holder.zan_number_layout.setVisibility(View.VISIBLE);
            holder.zan_number_layout.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                Intent intent = new Intent(context, DynamicZanListActivity.class);
                intent.putExtra("messageId", lists.get(position - 1).getId());
                intent.putExtra("zanNum", lists.get(position - 1).getZanNum());
                context.startActivity(intent);
              }
            });

            List<ZanBean> zanList = lists.get(position - 1).getZanList();
            String isZan = lists.get(position - 1).getIsZan();
            if ("0".equals(isZan)) { //未赞
              BitmapXUtil.display(context, holder.ivZanPerson, R.drawable.zan_img);
            } else if ("1".equals(isZan)) { //已赞
              BitmapXUtil.display(context, holder.ivZanPerson, R.drawable.zan_img_pressed);
            }

            // Only the first liker's alias, or else nickname, is shown. tv_zan then reads "等N人觉得赞"
            // with the total count N.
            if (zanList != null && zanList.size() != 0) {
              final ZanBean zanUser = zanList.get(0);
              if (zanUser != null) {
                String alias = zanUser.getAlias();
                if (alias == null || "".equals(alias)) {
                  holder.zan_nickname_tv.setText(zanUser.getNickname());
                } else {
                  holder.zan_nickname_tv.setText(alias);
                }

                holder.zan_nickname_tv.setOnClickListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {

                    if (!PublicMethod.isFastDoubleClick()) {
                      List<ZanBean> clickZanList = lists.get(position - 1).getZanList();
                      // Reads the like list again at click time and opens the profile of its first
                      // entry.
                      setUserInfoIntent(clickZanList.get(0).getUserid(), position - 1);
                    }

                  }
                });
              }
            }
            holder.tv_zan.setText("等" + lists.get(position - 1).getZanNum() + "人觉得赞");
          }

          if (lists.get(position - 1).getCommentList() == null || lists.get(position - 1).getCommentList().size() == 0) {
            holder.table_layout.setVisibility(View.GONE);
          } else { //评论
            holder.table_layout.setVisibility(View.VISIBLE);

            // Index 0 holds the block placed by this view's previous binding. It must be removed
            // before a block is added at index 0.
            if(holder.table_layout.getChildCount() != 0){
              holder.table_layout.removeViewAt(0);
            }
            topLinear = (LinearLayout) lruCache.get(lists.get(position - 1).getId());
            // A cached block is reused only if its tag equals this row position. If the tag
            // differs, remove() runs entryRemoved, which detaches and empties that block.
            if (topLinear != null && !Integer.valueOf(position).equals(topLinear.getTag())) {
              lruCache.remove(lists.get(position - 1).getId());
              topLinear = null;
            }
            if (topLinear != null) {
              // A view can have only one parent, so addView would throw if the block were still
              // attached to another row.
              ViewGroup p = (ViewGroup) topLinear.getParent();
              if (p != null) {
                p.removeView(topLinear);
              }

              holder.table_layout.addView(topLinear,0);
            } else {
              topLinear = new LinearLayout(context);
              LinearLayout.LayoutParams topLinearLp = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              topLinear.setLayoutParams(topLinearLp);
              topLinear.setOrientation(LinearLayout.VERTICAL);
              // One TextView per comment, built in list order. The loop index i is kept so the
              // click listeners can find the same comment later.
              for (int i = 0; i < lists.get(position - 1).getCommentList().size(); i++) {
                final CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(i);
                LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvLp.setMargins(0, 0, PublicMethod.dip2px(context, 5), 0);
                TextView textView = new TextView(context);
                textView.setLayoutParams(tvLp);
                textView.setTextSize(13);

                // Uses the commenter's alias, falling back to the nickname.
                String nickName = commentListBean.getCommentUser().getAlias();
                if (!StringUtils.isNotEmty(nickName)) {
                  nickName = commentListBean.getCommentUser().getNickname();
                }

                // Without a reply target the text is "name: comment", so the comment range starts
                // at nickName.length(). For "Ann: hi" that is 3, and destStart stays 0.
                int destStart = 0;
                int commentStart = nickName.length();

                final CommentUserBean destUser = commentListBean.getDestUser();
                if (destUser != null) {
                  String destNickname = destUser.getAlias();
                  if (!StringUtils.isNotEmty(destNickname)) {
                    destNickname = destUser.getNickname();
                  }
                  if (!StringUtils.isNotEmty(destNickname)) {
                    destNickname = "";
                  }

                  // The 4 is the length of " 回复 ". For commenter "Ann" and target "Bob", the text
                  // is "Ann 回复 Bob: hi", destStart is 7 and commentStart is 10, where ": hi"
                  // begins.
                  destStart = nickName.length() + 4;
                  commentStart = nickName.length() + 4 + destNickname.length();
                  textView.setText(nickName + " 回复 " + destNickname + ": " + commentListBean.getComment());
                } else {
                  textView.setText(nickName + ": " + commentListBean.getComment());
                }

                // Given the trimmed text and three ranges with their handlers: 0 to nickName
                // length opens the commenter, commentStart to the end runs PingLunOnClickListener,
                // and destStart to commentStart opens the target. The target handler is null when
                // there is no target.
                faceUtil.analysisFaceBottom(context, textView, textView.getText().toString().trim(), 0, nickName.length(), new View.OnClickListener() {
                  @Override public void onClick(View v) {

                    if (!PublicMethod.isFastDoubleClick()) {
                      setUserInfoIntent(commentListBean.getCommentUser().getUserid(), position - 1);
                    }

                  }
                }, commentStart, textView.getText().toString().trim().length(), new PingLunOnClickListener(i, position), destStart, commentStart,
                    destUser != null ? new View.OnClickListener() {
                      @Override public void onClick(View v) {
                        if (!PublicMethod.isFastDoubleClick()) {
                          setUserInfoIntent(destUser.getUserid(), position - 1);
                        }
                      }
                    } : null);

                // Captures the post author's id as it is at this moment, or null if the bean had
                // no user. Delete is offered on long press only when that id is the current user.
                textView.setOnLongClickListener(new PingLunOnLongClickListener(i, position, user != null ? user.getUserid() : null));
                topLinear.addView(textView);
              }
              // The tag is the full row position, not the list index. The reuse check above
              // compares against it.
              topLinear.setTag(position);
              lruCache.put(lists.get(position - 1).getId(), topLinear);
              holder.table_layout.addView(topLinear,0);
            }
          }
        }

        // The "view all" link appears only when the numeric count is above 7. Otherwise, including
        // null or "0", it is hidden.
        if (lists.get(position - 1).getCommentNum() != null && !"0".equals(lists.get(position - 1).getCommentNum())) {

          String commentNum = lists.get(position - 1).getCommentNum();
          if (Integer.parseInt(commentNum) > 7) {
            holder.comment_number_tv.setVisibility(View.VISIBLE);
            holder.comment_number_tv.setText("查看全部" + commentNum + "条评论...");

            holder.comment_number_tv.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                Intent intent = new Intent(context, PingLunListActivity.class);
                intent.putExtra("messageId", lists.get(position - 1).getId());
                intent.putExtra("userId", lists.get(position - 1).getUser().getUserid());
                intent.putExtra("isFrom", true);
                intent.putExtra("position", position - 1);
                intent.putExtra("fromType", "myWorld");
                activity.startActivity(intent);
              }
            });
          } else {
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
   * Holds the comment's index within its dynamic and the row position. The row position is why
   * position - 1 is used for list access.
   */
  class PingLunOnClickListener implements View.OnClickListener {

    private int index;

    private int position;

    public PingLunOnClickListener(int index, int position) {
      this.index = index;
      this.position = position;
    }

    @Override public void onClick(View v) {
      // The comment is read again at click time, so index points into the comment list as it is
      // now, not as it was when the block was built.
      final CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
      // A tap on the user's own comment asks to delete it, but only when the comment has an id
      // that is neither empty nor "null". A tap on anyone else's comment goes to the reply
      // listener.
      if (HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) { //评论的删除
        if (commentListBean.getId() != null && !"".equals(commentListBean.getId()) && !"null".equals(commentListBean.getId())) {
          ShowPLAlertDialog(commentListBean, position - 1);
        }
      } else { //回复别人的评论
        if (destPinglunListener != null) {
          destPinglunListener.destPinglun(lists.get(position - 1).getCommentList().get(index), lists.get(position - 1).getId(), position - 1);
        }
      }
    }
  }

  class PingLunOnLongClickListener implements View.OnLongClickListener {

    private int index;

    private int position;

    private String dynUserId;

    public PingLunOnLongClickListener(int index, int position, String dynUserId) {
      this.index = index;
      this.position = position;
      this.dynUserId = dynUserId;
    }

    @Override public boolean onLongClick(View v) {
      // flag and longflag are static fields shared through com.torrenor.utils.common.TextUtils. If
      // flag is set, it is cleared and the press is not consumed. Otherwise the row is shaded and
      // the copy/delete menu opens.
      if (com.torrenor.utils.common.TextUtils.flag) {
        com.torrenor.utils.common.TextUtils.flag = false;
      } else {
        com.torrenor.utils.common.TextUtils.longflag = true;
        v.setBackgroundColor(Color.parseColor("#f0f1f3"));

        CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
        // Passes the row position; showCopyAndDeleteDiaLog subtracts 1 itself.
        showCopyAndDeleteDiaLog(commentListBean, position, dynUserId);
        return true;
      }
      return false;
    }
  }

  /**
   * Copy is always item 0. Delete is item 1 and is added only when the current user wrote the
   * post, whoever wrote the comment. postion is a row position, so 1 is subtracted before
   * deleting.
   */
  private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean,final int postion,String dynUserId) {

    List<String> list = new ArrayList<>();
    list.add(0, "复制");
    if(HttpUser.userId.equals(dynUserId)){
      list.add(1, "删除");
    }

    final WXParentDialog dialog = new WXParentDialog(context, PublicMethod.dip2px(context, 250));
    dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
    dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
      @Override public void onItemClick(int position) {
        switch (position) {
          case 0:
            // Uses the older android.text.ClipboardManager, which copies the comment as plain
            // text.
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(commentListBean.getComment());
            PublicMethod.showMessage(context, "已复制");
            break;
          case 1:
            ShowPLAlertDialog(commentListBean, postion-1);
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * dynPosition is a list index. Item 0 copies content (a link or the post text). Item 1 shares
   * the bean at dynPosition.
   */
  private void showCopyAndForwardDiaLog(final String content, final int dynPosition, boolean isUrlLink) {

    List<String> list = new ArrayList<>();
    if (isUrlLink) {
      list.add(0, "复制链接");
    } else {
      list.add(0, "复制");
    }
    list.add(1, "转发");

    final WXParentDialog dialog = new WXParentDialog(context, PublicMethod.dip2px(context, 250));
    dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
    dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
      @Override public void onItemClick(int position) {
        switch (position) {
          case 0:
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
            PublicMethod.showMessage(context, "已复制");
            break;
          case 1:
            ShareUtils.ShareDynamicDetail(activity, lists.get(dynPosition), dynPosition);
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Builds a new list of full URLs in the same order as pictureList. An empty input gives an empty
   * list.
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
   * The user's own id opens the personal center. Any other id opens the friend detail screen with
   * that id and the list index.
   */
  private void setUserInfoIntent(String userId, int position) {
    if (HttpUser.userId.equals(userId)) { //点击用户是自己的时候跳转到我的详情页面
      context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
    } else {
      Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
      intent.putExtra("userId", userId);
      intent.putExtra("position", position);
      context.startActivity(intent);
    }
  }

  /**
   * 删除评论后，更新列表
   *
   * @param commentListBean 删除的评论
   * @param position 动态所在的位置
   */
  private void removePingLun(CommentListBean commentListBean, int position) {
    // position is a list index. The cache entry is removed first so the next bind rebuilds the
    // block without the deleted comment.
    MyDynamicInfoListBean listBean = lists.get(position);
    lruCache.remove(listBean.getId());

    String commentNum = listBean.getCommentNum();
    int tempNum = 0;
    // A null or empty count becomes "0" rather than -1. Otherwise "5" becomes "4".
    if (StringUtils.isNotEmty(commentNum)) {
      tempNum = Integer.parseInt(commentNum) - 1;
    }
    listBean.setCommentNum(String.valueOf(tempNum));

    List<CommentListBean> commentList = listBean.getCommentList();

    if (commentList != null && commentList.size() != 0) {
      // Removes only the first comment whose id matches, then stops.
      for (int i = 0; i < commentList.size(); i++) {
        String id = commentList.get(i).getId();
        if (StringUtils.isNotEmty(id) && id.equals(commentListBean.getId())) {
          commentList.remove(i);
          break;
        }
      }
    }

    // Only a change at list index 0 to 19 triggers a save, but the whole list is written under the
    // current user's cache key.
    if (position <= 19) {
      PublicMethod.saveDynamicToSD(context, (ArrayList<MyDynamicInfoListBean>) lists, HttpUser.userId + Constants.MY_WORLD_DATA_CACHE);
    }

    notifyDataSetChanged();
  }

  //删除提醒
  public void ShowPLAlertDialog(final CommentListBean commentListBean, final int position) {
    PublicMethod.showAlertDialog(context, "提示", "是否删除该条评论", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
      @Override public void onPositiveClickListener() {
        new DeletePingLun(commentListBean, position, Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE, context.getClass().getName()).myExecute();
      }
    }, "取消", null);
  }

  /**
   * 定义异步任务，删除评论
   */
  class DeletePingLun extends BaseAsyncTask<String, Void, String> {
    /**
     * The comment to delete and its dynamic's list index, used by removePingLun after success.
     */
    private CommentListBean commentListBean;
    private int position;

    public DeletePingLun(CommentListBean commentListBean, int position, String requestCode, String className) {
      super(requestCode, className);
      this.commentListBean = commentListBean;
      this.position = position;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      PublicMethod.showDialog(context, "正在操作，请稍等...", DeletePingLun.class.getName());
    }

    @Override protected String doInBackground(String... params) {
      // Runs off the UI thread. The comment id is parsed as a long for the request.
      return HttpService.deletePingLun(Long.parseLong(commentListBean.getId()));
    }

    @Override protected void onPostExecute(String result) {
      super.onPostExecute(result);
      PublicMethod.closeDialog();
      if (result != null && !"".equals(result)) {
        // Error code "100001" goes to the token handler. "0" removes the comment locally, then
        // shows a toast. Other codes show a failure message. A null or empty reply shows the
        // network message.
        String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
        if ("100001".equals(errorCode)) {
          PublicMethod.getTokenMessage(context);
        } else if ("0".equals(errorCode)) {
          removePingLun(commentListBean, position);
          PublicMethod.showMessage(context, "删除成功");
        } else {
          PublicMethod.showMessage(context, "删除失败,请稍后重试");
        }
      } else {
        PublicMethod.showMessage(context, "网络异常，请检查网络");
      }
    }
  }

  //添加好友 抽出异步请求数据部分的代码
  class AddFriend extends BaseAsyncTask<String, Void, String> {

    /**
     * List index passed to onAddFriendUpdate. It only decides whether the list is saved.
     */
    private int position;

    /**
     * newShipType and friendUserId are filled in doInBackground only on success and then read by
     * onPostExecute.
     */
    private String newShipType;

    private String friendUserId;

    public AddFriend(int position) {
      // Casts context to Activity, so setActivity must have been called before a friend add.
      super(Constants.REQUEST_ADD_FRIEND_CODE, ((Activity) context).getClass().getName());
      this.position = position;
    }

    @Override protected void onPreExecute() {
      PublicMethod.showDialog(context, null);
      super.onPreExecute();
    }

    @Override protected String doInBackground(String... params) {
      String result = "";
      // With no network, result stays "" and becomes the network error message below.
      if (PublicMethod.checkNetwork(context)) {
        result = HttpService.addFriend(params[0], params[1]);
      }
      if (result != null && !"".equals(result)) {
        try {
          String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
          // result is replaced by the entity part before the code is checked. For an unlisted
          // error code, the entity text itself is what onPostExecute shows as a toast.
          result = JsonUtils.readjsonString(Constants.ENTITY, result);

          if ("100040".equals(errorcode)) {
            result = "您的好友和关注数已达上限";
          } else if ("100001".equals(errorcode)) { //token无效
            result = "1";
          } else if ("0".equals(errorcode)) {
            // On success the new relationship type comes from the entity. The greeting is sent and
            // local user data is updated before the task returns "0".
            String shipType = JsonUtils.readjsonString("shiptype", result);
            String updateUserId = params[0];
            firstSayHello(updateUserId);

            userService.updateUserPartnership(updateUserId, shipType);
            userService.updateFanCount(HttpUser.userId, shipType);

            newShipType = shipType;
            friendUserId = updateUserId;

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

    @Override protected void onPostExecute(String result) {
      PublicMethod.closeDialog();
      // "0" means success and "1" means an invalid token. Any other value is a message string from
      // doInBackground, shown as is.
      if ("0".equals(result)) {
        PublicMethod.showMessage(context, "添加成功");
        onAddFriendUpdate(newShipType, friendUserId, position);
      } else if ("1".equals(result)) {
        PublicMethod.getTokenMessage(context);
      } else {
        PublicMethod.showMessage(context, result);
      }
    }
  }

  /**
   * One image opens in single-photo mode with its path. More than one opens album mode with the
   * full list and the start index.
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

  public void setDestPinglunListener(FriendStatusListAdapter.DestPinglunListener listener) {
    destPinglunListener = listener;
  }

  /**
   * Public entry for a comment deletion done elsewhere. position is a list index, not a row
   * position.
   */
  public void onDeletePingLun(CommentListBean commentListBean, int position) {
    removePingLun(commentListBean, position);
  }

  public void onLoadMoveSuccess() {
  }

  /**
   * 在首次加好时会首次发送一句话
   */
  private void firstSayHello(String userid) {
    // Sends the first greeting, remembers the user in the service and the database, then updates
    // that user's message tags in two steps.
    sayHelloService.getSayHelloFirst(userid);
    sayHelloService.addUserId(userid);
    dbHelper.saveSayHelloUser(userid);
    dbHelper.changeMsgTagByUserId(userid, "1");
    dbHelper.updateMsgTagByUserId(userid);
  }

  public void onAddFriendUpdate(String shipType, String userId, int position) {
    // Every post by the same author gets the new shiptype, so all their rows change icon. A bean
    // with no user is skipped.
    for (MyDynamicInfoListBean info : lists) {
      if (info.getUser() != null && info.getUser().getUserid().equals(userId)) {
        info.getUser().setShiptype(shipType);
      }
    }

    notifyDataSetChanged();

    // position affects only whether the list is saved, using the same 0 to 19 rule as
    // removePingLun.
    if (position <= 19) {
      PublicMethod.saveDynamicToSD(context, (ArrayList<MyDynamicInfoListBean>) lists, HttpUser.userId + Constants.MY_WORLD_DATA_CACHE);
    }
  }

  /**
   * Delegates to removeDynamic; position is a list index.
   */
  public void deleteDynamic(int position) {
    removeDynamic(position);
  }

  public void removeDynamic(int position) {
    // Removes by looking the bean up at position. An index outside the list throws before anything
    // changes.
    lists.remove(lists.get(position));
    if (position <= 19) {
      PublicMethod.saveDynamicToSD(context, (ArrayList<MyDynamicInfoListBean>) lists, HttpUser.userId + Constants.MY_WORLD_DATA_CACHE);
    }
    notifyDataSetChanged();
  }

  /**
   * Caches the looked-up child views of an item row in its tag, so recycled rows skip
   * findViewById.
   */
  static class ViewHolder {
    TextView tvTopicTitle;
    TextView tv_date, tv_biaoti, tv_nickname, tv_zan, tv_delete, tv_dyn_content, zan_nickname_tv;
    ImageView iv_title_image, iv_little, ivZanPerson, iv_add_v, zan_pl_img, add_friend_img;
    TextView tv_title_mark, comment_number_tv;
    TextView push_area_tv;
    TextView tv_dyn_more;
    TextView tv_info_msg;
    View zan_pl_line;
    LinearLayout table_layout, bottomLayout;
    MyGridView dynamic_detail_grid;
    ImageView dynamic_detail_one_img;
    RelativeLayout zan_number_layout, rl_title_content_zan, zan_and_pl_layout;
  }

  /**
   * Holds the header's single location label.
   */
  static class TopViewHolder {
    TextView tvLocation;
  }
}
