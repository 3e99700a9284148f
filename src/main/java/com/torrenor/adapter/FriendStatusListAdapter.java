/*
 * Binds a social feed to a list view. Row 0 is always a header with the cover image and the
 * current user's name and avatar; in friend-circle mode it also shows a likes toggle and an
 * unread-mention banner. Each later row shows one dynamic from the backing list at index position
 * - 1, or, when the no-data flag is set, one placeholder row. A dynamic row shows the author,
 * topic, text or shared link, pictures, likes and a comment block that is built once and kept in
 * an LRU cache keyed by dynamic id. Comment clicks lead to reply, copy or delete; a confirmed
 * delete runs an async request whose success path edits the bean, drops its cached block and
 * refreshes the list.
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
import com.torrenor.activity.finder.TopicActivity;
import com.torrenor.activity.finder.WithMeMsgActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.activity.personalCenter.DynamicZanListActivity;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.MyDynamicActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PingLunListActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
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
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/***
 * 好友动态里的状态列表
 */
@SuppressLint("UseSparseArrays")
public class FriendStatusListAdapter extends BaseAdapter {

	/**
	 * Backing data; row n shows element n - 1 because row 0 is always the header. setList appends
	 * to this same instance and getList returns it, so callers that change it must call
	 * notifyDataSetChanged themselves.
	 */
	private List<MyDynamicInfoListBean> lists = new ArrayList<MyDynamicInfoListBean>();
	private Context context;
	private ReplaceImgListener replaceImgListener;
	/**
	 * Author of the dynamic bound most recently. Each item bind overwrites it, and the comment
	 * long-click setup later in the same bind reads it to learn who owns the dynamic.
	 */
	private User user;
	/**
	 * Current user for the header, taken from cacheMap or loaded through UserService on each
	 * header bind.
	 */
	private User myUser;
	private ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener;
	/**
	 * Working reference to the comment block being attached in the current bind; its value means
	 * nothing between binds.
	 */
	private LinearLayout topLinear;
	/**
	 * Memo of the current user for the header, stored under the key topType (1). getCacheMap
	 * exposes it, so clearing it makes the next header bind load the user again from UserService.
	 */
	private HashMap<Integer, User> cacheMap = new HashMap<Integer, User>();
	/**
	 * Caches each dynamic's built comment block, keyed by dynamic id, for at most 20 dynamics. A
	 * block is reused while its dynamic keeps the same row position, so any change to a dynamic's comments must
	 * remove its key here, or the old block keeps showing.
	 */
	private LruCache<String, View> lruCache = new LruCache<String, View>(20) {
		// Runs whenever an entry leaves the cache, whether it is evicted for size, removed by key
		// or replaced by put. The block is detached from whatever comment container still holds it
		// and its comment views are dropped, so a discarded block can't stay on screen.
		@Override
		protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
			ViewGroup group = (ViewGroup) oldValue.getParent();
			if (group != null) {
				group.removeView(oldValue);
			}
			((LinearLayout) oldValue).removeAllViews();
			// The super call gets null in place of the detached block; the base LruCache version
			// of this method does nothing with its arguments.
			super.entryRemoved(evicted, key, null, newValue);
		}
	};
	/**
	 * View type ids returned by getItemViewType. All three are below the 5 reported by
	 * getViewTypeCount, as ListView requires of type ids.
	 */
	private int topType = 1;
	private int itemType = 2;
	private int noDataType = 3;
	/**
	 * When true, getCount reports exactly two rows, the header and one placeholder, whatever lists
	 * holds.
	 */
	private boolean noDate = false;// 默认是有记录的
	private UserService userService = UserService.getInstance();
	/**
	 * Picture adapter from the most recent multi-picture bind; each such bind creates a new one
	 * for its own grid.
	 */
	private FriendCirclePictureAdapter adapter;
	private Activity activity;
	private ZanAndPLPopMenu zanAndPLPopMenu = ZanAndPLPopMenu.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	/**
	 * Remote cover URL, used by the header only when preferences hold no existing local copy of
	 * the background.
	 */
	private String coverImg;
	/**
	 * Source name checked through PublicMethod.isFriendCircle and isFriendIsZan. It decides
	 * whether the header shows the toggle and banner, and which disk cache removeDynamic and
	 * removePingLun rewrite.
	 */
	private String isFromName;
	/**
	 * Unread mention count, read again from DbHelper on every friend-circle header bind.
	 */
	private int notReadCount;
	/**
	 * Image of the latest mention message; it is refreshed only when the unread count is non-zero,
	 * and otherwise keeps its last value.
	 */
	private String withMeImg;
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private DestPinglunListener destPinglunListener;
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private FriendDynamicService dynamicService = FriendDynamicService.getInstance();

	private FriendIsZanListener friendIsZanListener;
	/**
	 * State of the header's likes toggle. Each header bind reloads it from the "friendIsZanFlag"
	 * preference, and WithMyOnClickListener flips it and reports it to friendIsZanListener.
	 */
	private boolean friendIsZanFlag = false;

	/**
	 * Returns the live memo map, not a copy.
	 */
	public HashMap<Integer, User> getCacheMap() {
		return cacheMap;
	}

	/**
	 * Returns the live cache; removing a dynamic's id from it makes the next bind of that dynamic
	 * rebuild its comment block.
	 */
	public LruCache<String, View> getLruCache() {
		return lruCache;
	}

	/**
	 * Sets both the inflation/intent context and the activity used to start the full comment list;
	 * it must be called before the list first binds.
	 */
	public void setActivity(Activity activity) {
		context = activity;
		this.activity = activity;
	}

	/***
	 * 
	 * @param noDate
	 *            true:没有数据 false:有数据
	 */
	public void setNoData(boolean noDate) {
		this.noDate = noDate;
	}

	@Override
	public int getCount() {
		// With three dynamics this returns 4, the header plus three rows; with noDate set it
		// returns 2 even if lists holds items.
		return noDate ? 2 : lists.size() + 1;
	}

	public void setReplaceImgListener(ReplaceImgListener replaceImgListener) {
		this.replaceImgListener = replaceImgListener;
	}

	public void setZanPlListener(ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener) {
		this.zanAndPlListener = zanAndPlListener;
	}

	public void setFriendIsZanListener(FriendIsZanListener friendIsZanListener) {
		this.friendIsZanListener = friendIsZanListener;
	}

	public void clearList() {
		lists.clear();
	}

	public List<MyDynamicInfoListBean> getList() {
		return lists;
	}

	/**
	 * Appends rather than replaces; call clearList first to load a fresh page set.
	 */
	public void setList(List<MyDynamicInfoListBean> list) {
		lists.addAll(list);
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the header; any other position is a dynamic row, or the placeholder
		// when noDate is set.
		return position == 0 ? topType : !noDate ? itemType : noDataType;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by one for the header: row 3 returns lists.get(2), and row 0 returns null.
		return position == 0 ? null : lists.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup listview) {
		// Each of the three branches inflates its own layout on first use and keeps a holder in
		// the view's tag; a recycled convertView is always of the same type, because the type
		// count lets ListView keep the types apart.
		int type = getItemViewType(position);
		if (type == topType) {
			ViewHolderTop holderTop;
			if (convertView == null) {
				holderTop = new ViewHolderTop();
				convertView = View.inflate(context, R.layout.friend_dynamice_list_head, null);
				holderTop.friend_dyn_name_tv = (TextView) convertView.findViewById(R.id.friend_dyn_name_tv);
				holderTop.friend_dyn_ic_img = (ImageView) convertView.findViewById(R.id.friend_dyn_ic_img);
				holderTop.friend_is_zan_img = (ImageView) convertView.findViewById(R.id.friend_is_zan_img);
				holderTop.friend_is_zan_on_tv = (TextView) convertView.findViewById(R.id.friend_is_zan_on_tv);
				holderTop.background_img = (ImageView) convertView.findViewById(R.id.background_img);
				holderTop.with_my_dyn_img_layout = (RelativeLayout) convertView.findViewById(R.id.with_my_dyn_img_layout);
				holderTop.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
				holderTop.wiwh_my_dyn_layout = (RelativeLayout) convertView.findViewById(R.id.wiwh_my_dyn_layout);
				holderTop.with_me_msg_conut_tv = (TextView) convertView.findViewById(R.id.with_me_msg_conut_tv);
				convertView.setTag(holderTop);
			} else {
				holderTop = (ViewHolderTop) convertView.getTag();
			}
			// Background source is chosen in order: a local file path already saved in
			// preferences, then the remote coverImg, then the default drawable.
			String bjImg = mysharedPreferences.getStringValue("friendCricleCacheBjPath");
			if (FileUtils.exists(bjImg)) {
				BitmapXUtil.display(context, holderTop.background_img, bjImg, R.drawable.background_default_img);
			} else if (StringUtils.isNotEmty(coverImg)) {
				BitmapXUtil.display(context, holderTop.background_img, coverImg, R.drawable.background_default_img);
				// After the remote cover is requested, its bitmap disk-cache file is looked up. If
				// it is already there, its path is saved, so later binds take the first branch and
				// load the local file.
				File cache = BitmapXUtil.getBitmapUtil().getDiskCache().get(coverImg);
				if (cache != null && FileUtils.exists(cache.getAbsolutePath())) {
					mysharedPreferences.putStringValue("friendCricleCacheBjPath", cache.getAbsolutePath());
				}
			} else {
				BitmapXUtil.display(context, holderTop.background_img, R.drawable.background_default_img);
			}
			holderTop.background_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// PublicMethod.isFastDoubleClick drops a tap that comes too soon after the
					// previous one, so the replace callback fires once per deliberate tap.
					if (PublicMethod.isFastDoubleClick()) {
						return;
					}
					if (replaceImgListener != null) {
						replaceImgListener.replaceImg();
					}
				}
			});
			// The toggle and the unread banner exist only in friend-circle mode; otherwise the
			// whole toggle area is hidden.
			if (PublicMethod.isFriendCircle(isFromName)) {
				holderTop.with_my_dyn_img_layout.setVisibility(View.VISIBLE);
				// Preference value 1 means the toggle is off ("only friends' posts"); 2 and any
				// other value, including unset, mean on ("show friends' likes").
				int flag = mysharedPreferences.getIntValue("friendIsZanFlag");
				if (flag == 1) {
					friendIsZanFlag = false;
					holderTop.friend_is_zan_img.setBackgroundResource(R.drawable.friend_is_zan_off);
					holderTop.friend_is_zan_on_tv.setText("只看朋友发表");
				} else if (flag == 2) {
					friendIsZanFlag = true;
					holderTop.friend_is_zan_img.setBackgroundResource(R.drawable.friend_is_zan_on);
					holderTop.friend_is_zan_on_tv.setText("显示朋友赞过");
				} else {
					/** 默认显示好友赞过 */
					friendIsZanFlag = true;
					holderTop.friend_is_zan_img.setBackgroundResource(R.drawable.friend_is_zan_on);
					holderTop.friend_is_zan_on_tv.setText("显示朋友赞过");
				}
				// A new listener is attached on each bind and captures this holder's icon and
				// label, so a tap updates the views now on screen.
				holderTop.with_my_dyn_img_layout.setOnClickListener(new WithMyOnClickListener(holderTop.friend_is_zan_img, holderTop.friend_is_zan_on_tv));
				notReadCount = dbHelper.getWithMeDynCount();
				// The banner shows only when there are unread mentions; for 3 it reads "3条新消息",
				// and a tap opens WithMeMsgActivity.
				if (notReadCount != 0) {
					withMeImg = dbHelper.getLastWithMeMsgImg();
					holderTop.wiwh_my_dyn_layout.setVisibility(View.VISIBLE);
					holderTop.with_me_msg_conut_tv.setText(notReadCount + "条新消息");
					holderTop.wiwh_my_dyn_layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, WithMeMsgActivity.class);
							context.startActivity(intent);
						}
					});
				} else {
					holderTop.wiwh_my_dyn_layout.setVisibility(View.GONE);
				}
			} else {
				holderTop.with_my_dyn_img_layout.setVisibility(View.GONE);
			}
			myUser = null;
			// The current user is loaded once and then served from cacheMap on every later header
			// bind.
			if (cacheMap.containsKey(topType)) {
				myUser = cacheMap.get(topType);
			} else {
				myUser = userService.getConstactUser(HttpUser.userId);
				cacheMap.put(topType, myUser);
			}
			if (myUser != null) {
				holderTop.friend_dyn_name_tv.setText(myUser.getNickname());
				// The small banner icon uses the latest mention image at size 100; when that URL
				// is empty the default head icon is shown.
				String withImg = ImageService.getHeadImagesFromRuturnImg(withMeImg, 100);
				if (StringUtils.isNotEmty(withImg)) {
					BitmapXUtil.display(context, holderTop.icon_img, withImg, R.drawable.default_headicon, PublicMethod.dip2px(context, 2f));
				} else {
					BitmapXUtil.display(context, holderTop.icon_img, R.drawable.default_headicon, PublicMethod.dip2px(context, 2f));
				}
				// The user's own avatar opens MyDynamicActivity when tapped, but only when an
				// avatar URL exists; otherwise the default icon is shown.
				String img = myUser.getHeahImage();
				if (StringUtils.isNotEmty(img)) {
					BitmapXUtil.display(context, holderTop.friend_dyn_ic_img, img, R.drawable.default_headicon);
					holderTop.friend_dyn_ic_img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (PublicMethod.isFastDoubleClick())
								return;
							Intent intent = new Intent(context, MyDynamicActivity.class);
							context.startActivity(intent);
						}
					});
				} else {
					BitmapXUtil.display(context, holderTop.friend_dyn_ic_img, R.drawable.default_headicon);
				}
			}
		} else if (type == itemType) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.dynamic_list_item_2015, null);
				holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_title_mark = (TextView) convertView.findViewById(R.id.tv_title_mark);
				holder.tv_biaoti = (TextView) convertView.findViewById(R.id.tv_biaoti);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tvTopicTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
				holder.iv_title_image = (ImageView) convertView.findViewById(R.id.iv_photo);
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
				holder.dynamic_detail_grid = (MyGridView) convertView.findViewById(R.id.dynamic_detail_grid);
				holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
				holder.dynamic_detail_one_img = (ImageView) convertView.findViewById(R.id.dynamic_detail_one_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding happens only for a non-null bean. All click handlers below look the bean up
			// again with lists.get(position - 1) when clicked, so they act on whatever sits at
			// that index at click time.
			if (lists.get(position - 1) != null) {
				user = lists.get(position - 1).getUser();
				if (user != null) {
					// The "10000" check comes first, so that user gets the blue badge and blue
					// name whatever its superstar value. Otherwise superstar "0" hides the badge
					// and "1" shows the add_v badge with a green name.
					if (user.getUserid().trim().equals("10000")) {
						holder.iv_add_v.setVisibility(View.VISIBLE);
						holder.iv_add_v.setBackgroundResource(R.drawable.blue_v_10000);
						holder.tv_nickname.setTextColor(context.getResources().getColor(R.color.blue));
					} else if (user.getSuperstar().equals("0")) {
						holder.iv_add_v.setVisibility(View.GONE);
						holder.tv_nickname.setTextColor(Color.parseColor("#4169e1"));
					} else if (user.getSuperstar().equals("1")) {
						holder.iv_add_v.setVisibility(View.VISIBLE);
						holder.iv_add_v.setBackgroundResource(R.drawable.add_v);
						holder.tv_nickname.setTextColor(Color.parseColor("#0F8400"));
					}
					// The user's own dynamics show the delete button and the label "我"; for others
					// the alias is shown, or the nickname when the alias is empty.
					if (user.getUserid().trim().equals(HttpUser.userId)) {
						holder.tv_delete.setVisibility(View.VISIBLE);
						holder.tv_nickname.setText("我");
					} else {
						holder.tv_delete.setVisibility(View.GONE);
						String name = user.getAlias();
						if (TextUtils.isEmpty(name)) {
							holder.tv_nickname.setText(user.getNickname());
						} else {
							holder.tv_nickname.setText(name);
						}
					}
				}
				// 昵称下面若有话题，点击跳转话题相关信息界面
				if (lists.get(position - 1).getDynamicMsgTopic() != null && StringUtils.isNotEmty(lists.get(position - 1).getDynamicMsgTopic().getTitle())) {
					holder.tvTopicTitle.setVisibility(View.VISIBLE);
					holder.tvTopicTitle.setText("#" + lists.get(position - 1).getDynamicMsgTopic().getTitle() + "#");
					if ("0".equals(lists.get(position - 1).getDynamicMsgTopic().getIsBlue())) {
						holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.noload_content));
					} else if ("1".equals(lists.get(position - 1).getDynamicMsgTopic().getIsBlue())) {
						holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.friend_tuisong_title_color));
					}
					holder.tvTopicTitle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, TopicActivity.class);
							intent.putExtra("topice", lists.get(position - 1).getDynamicMsgTopic().getTitle());
							intent.putExtra("topicId", lists.get(position - 1).getDynamicMsgTopic().getId());
							context.startActivity(intent);
						}
					});
				} else if (StringUtils.isNotEmty(lists.get(position - 1).getType()) && "9".equals(lists.get(position - 1).getType())) {
					holder.tvTopicTitle.setVisibility(View.VISIBLE);
					holder.tvTopicTitle.setText("来自于魔女榜");
					holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.top_red_bg_color));
					holder.tvTopicTitle.setOnClickListener(null);
				} else {
					holder.tvTopicTitle.setVisibility(View.GONE);
				}
				// 动态内容，若为分享则显示标题信息，点击跳转文章／分享页等
				if (lists.get(position - 1).getUrlLink() != null && lists.get(position - 1).getUrlLink().length() > 0) {
					holder.rl_title_content_zan.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setVisibility(View.GONE);
					holder.tv_title_mark.setVisibility(View.VISIBLE);
					// The link sets the label. With neither "infoId" nor "#roleInfo" it is
					// labelled as an article and the extra message is hidden. With either marker,
					// the message, when there is one, is shown and the label reads as a shared
					// link.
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
					// A null title falls back to the dynamic's message text.
					String title = lists.get(position - 1).getTitle();
					if (title != null) {
						holder.tv_biaoti.setText(title);
					} else {
						holder.tv_biaoti.setText(lists.get(position - 1).getMsg());
					}
					// At click time only "infoId" is checked. A link without it, including one
					// with only "#roleInfo", opens DynamicDetailActivity with the bean's fields
					// and list index. Otherwise the id is cut out and
					// ChannelInformationDetailActivity opens.
					holder.rl_title_content_zan.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MyDynamicInfoListBean dynamic = lists.get(position - 1);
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
								intent.putExtra("fromType", "friendCircle");
								intent.putExtra("messageid", dynamic.getId());
								context.startActivity(intent);
							} else {
								// 取出 "infoId=" 之后到下一个 & 之前的值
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
					// A long press on a link card offers to copy the URL itself rather than the
					// shown title.
					holder.rl_title_content_zan.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							String url_link = lists.get(position - 1).getUrlLink();
							showCopyAndForwardDiaLog(url_link, position - 1, true);
							return true;
						}
					});
				} else {
					holder.tv_title_mark.setVisibility(View.GONE);
					holder.rl_title_content_zan.setVisibility(View.GONE);
					holder.tv_info_msg.setVisibility(View.GONE);
					holder.tv_dyn_content.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setText(lists.get(position - 1).getMsg());
					// A long press on plain text copies the text as currently displayed, read from
					// the TextView.
					holder.tv_dyn_content.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							String content = ((TextView) v).getText().toString();
							showCopyAndForwardDiaLog(content, position - 1, false);
							return true;
						}
					});
				}

				// The pop menu is a shared singleton, so every tap sets it up again for this
				// dynamic: like state, listener, message id and list index, before it is anchored
				// under the tapped icon.
				holder.zan_pl_img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String isZan = lists.get(position - 1).getIsZan();
						if ("0".equals(isZan)) {
							zanAndPLPopMenu.setIsZan(false);
						} else if ("1".equals(isZan)) {
							zanAndPLPopMenu.setIsZan(true);
						}
						zanAndPLPopMenu.showMsgPopMenu(context);
						zanAndPLPopMenu.setOnClick();
						zanAndPLPopMenu.setZanPlListener(zanAndPlListener);
						zanAndPLPopMenu.setMsgId(lists.get(position - 1).getId());
						zanAndPLPopMenu.setPosition(position - 1);
						zanAndPLPopMenu.showAsDropDown(v);
					}
				});
				holder.tv_date.setText(lists.get(position - 1).getFormatCreateDate());
				String img = lists.get(position - 1).getImg();
				// The no-image preference defaults to "0", meaning pictures load; "1" shows
				// placeholders instead of network images.
				String dynNoImg = mysharedPreferences.getStringValue("dynamic_not_image_setting_flag", "0");
				// img only tells whether pictures exist, and a literal "null" string counts as
				// none; the pictures drawn come from getImgList and getPicList.
				if (img != null && !"null".equals(img) && img.length() > 0) {
					List<String> imageList = lists.get(position - 1).getImgList();
					// A dynamic with a link never shows a grid; it shows at most a small thumbnail
					// of its first picture inside the link card.
					if (lists.get(position - 1).getUrlLink() != null && lists.get(position - 1).getUrlLink().length() > 0) {
						// 有链接
						holder.dynamic_detail_grid.setVisibility(View.GONE);
						holder.dynamic_detail_one_img.setVisibility(View.GONE);
						if (imageList != null && StringUtils.isNotEmty(imageList.get(0))) {
							holder.iv_little.setVisibility(View.VISIBLE);
							if ("0".equals(dynNoImg)) {
								BitmapXUtil.display(context, holder.iv_little, imageList.get(0), R.drawable.ic_empty);
							} else if ("1".equals(dynNoImg)) {
								// 无图模式-开
								holder.iv_little.setImageResource(R.drawable.ic_empty);
							}
						} else {
							holder.iv_little.setVisibility(View.GONE);
						}
					} else {
						// 无链接
						final ArrayList<String> PicList = (ArrayList<String>) lists.get(position - 1).getPicList();
						if (imageList != null && imageList.size() > 0) {
							// More than one picture uses the grid; exactly one uses the single
							// image view.
							if (imageList.size() != 1) {
								holder.dynamic_detail_one_img.setVisibility(View.GONE);
								if ("0".equals(dynNoImg)) {
									// Four pictures get a 2-column grid 160dp wide, which makes a
									// 2x2 block. Any other count above one gets 3 columns 240dp
									// wide, that is 80dp per column.
									if (imageList.size() == 4) {
										holder.dynamic_detail_grid.setNumColumns(2);// 设置每行列数
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 160), LinearLayout.LayoutParams.MATCH_PARENT);
										layoutParams.width = PublicMethod.dip2px(context, 160);
										layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
										holder.dynamic_detail_grid.setGravity(Gravity.LEFT);// 靠左
										holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));// 垂直间隔
										holder.dynamic_detail_grid.setLayoutParams(layoutParams);
									} else {
										holder.dynamic_detail_grid.setNumColumns(3);
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
										layoutParams.width = PublicMethod.dip2px(context, 80 * 3);
										layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
										holder.dynamic_detail_grid.setGravity(Gravity.LEFT);// 靠左
										holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));// 垂直间隔
										holder.dynamic_detail_grid.setLayoutParams(layoutParams);
									}

									holder.dynamic_detail_grid.setVisibility(View.VISIBLE);
									// A new picture adapter is built on each bind from PicList,
									// while the layout above was sized from imageList.
									adapter = new FriendCirclePictureAdapter(context);
									adapter.setPictureList(PicList);
									adapter.setResId(R.drawable.ic_empty);
									holder.dynamic_detail_grid.setAdapter(adapter);
									holder.dynamic_detail_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											Intent intent = getImageBroIntent(getImages(PicList), position);
											intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
											context.startActivity(intent);
											((Activity) context).overridePendingTransition(R.anim.fade, 0);
										};
									});
									adapter.notifyDataSetChanged();
								} else if ("1".equals(dynNoImg)) {
									// 无图模式-开
									holder.dynamic_detail_grid.setVisibility(View.GONE);
									holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 80), PublicMethod.dip2px(context, 80));
									layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
									holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
									holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
									holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
									BitmapXUtil.displayFriendCircleImage(context, holder.dynamic_detail_one_img, R.drawable.no_image_model, R.drawable.ic_empty);
									holder.dynamic_detail_one_img.setOnClickListener(null);
								}

							} else {
								// A single picture is shown as an 80x80dp thumbnail loaded from a
								// size-100 URL, while a tap opens the browser with the full URI
								// from getImageUriNoWH.
								holder.dynamic_detail_grid.setVisibility(View.GONE);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PublicMethod.dip2px(context, 80), PublicMethod.dip2px(context, 80));
								layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
								holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
								holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
								holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
								if ("0".equals(dynNoImg)) {
									final String imgUrl = ImageService.getImageUriNoWH(PicList.get(0));
									final String imageUrl = ImageService.getHeadImagesFromRuturnImg(PicList.get(0), 100);
									BitmapXUtil.displayFriendCircleAllImage(context, holder.dynamic_detail_one_img, imageUrl, R.drawable.ic_empty);
									holder.dynamic_detail_one_img.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View view) {
											Intent intent = new Intent(context, ImageBrowserActivity.class);
											intent.putExtra("image_type", "image_photo");
											intent.putExtra("path", imgUrl);
											intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
											context.startActivity(intent);
											((Activity) context).overridePendingTransition(R.anim.fade, 0);
										}
									});
								} else if ("1".equals(dynNoImg)) {
									// 无图模式-开
									BitmapXUtil.displayFriendCircleImage(context, holder.dynamic_detail_one_img, R.drawable.no_image_model, R.drawable.ic_empty);
									holder.dynamic_detail_one_img.setOnClickListener(null);
								}
							}
						} else {
							// An empty picture list hides both picture views even though img was
							// non-empty.
							holder.dynamic_detail_grid.setVisibility(View.GONE);
							holder.dynamic_detail_one_img.setVisibility(View.GONE);
						}
					}
				} else {
					holder.dynamic_detail_grid.setVisibility(View.GONE);
					holder.dynamic_detail_one_img.setVisibility(View.GONE);
					holder.iv_little.setVisibility(View.GONE);
				}
				final User dynUser = lists.get(position - 1).getUser();
				// A missing author or an empty img field shows the default head icon; otherwise
				// the author's head image URL is loaded when it is non-empty.
				if (dynUser == null || dynUser.getImg() == null || "".equals(dynUser.getImg())) {
					BitmapXUtil.display(context, holder.iv_title_image, R.drawable.default_headicon, 10);
				} else {
					String url = dynUser.getHeahImage();
					if (url != null && url.length() > 0) {
						BitmapXUtil.display(context, holder.iv_title_image, url, R.drawable.default_headicon, 10);
					}
				}
				holder.iv_title_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (PublicMethod.isFastDoubleClick())
							return;
						// A tap on the avatar opens the right profile screen through
						// setUserInfoIntent, using the author of the bean found at click time.
						setUserInfoIntent(lists.get(position - 1).getUser().getUserid());
					}
				});
				// The whole likes-and-comments area is hidden only when the comment count is "0",
				// the comment list is present and empty, and the like count is "0". A null in any
				// of them keeps it visible, and the sub-sections below then hide themselves.
				if ((lists.get(position - 1).getCommentNum() != null && "0".equals(lists.get(position - 1).getCommentNum()) && lists.get(position - 1).getCommentList() != null
						&& lists.get(position - 1).getCommentList().size() == 0 && lists.get(position - 1).getZanNum() != null && "0".equals(lists.get(position - 1).getZanNum()))) {
					holder.zan_and_pl_layout.setVisibility(View.GONE);
				} else {
					holder.zan_and_pl_layout.setVisibility(View.VISIBLE);
					// A null or "0" like count hides both the likes row and the divider under it.
					if (lists.get(position - 1).getZanNum() == null || "0".equals((lists.get(position - 1).getZanNum()).trim())) {
						holder.zan_number_layout.setVisibility(View.GONE);
						holder.zan_pl_line.setVisibility(View.GONE);
					} else {
						// The divider shows only when there are both likes and comments to
						// separate.
						if (lists.get(position - 1).getCommentList() == null || lists.get(position - 1).getCommentList().size() == 0) {
							holder.zan_pl_line.setVisibility(View.GONE);
						} else {
							holder.zan_pl_line.setVisibility(View.VISIBLE);
						}
						holder.zan_number_layout.setVisibility(View.VISIBLE);
						holder.zan_number_layout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, DynamicZanListActivity.class);
								intent.putExtra("messageId", lists.get(position - 1).getId());
								intent.putExtra("zanNum", lists.get(position - 1).getZanNum());
								context.startActivity(intent);
							}
						});
						List<ZanBean> zanList = lists.get(position - 1).getZanList();
						String isZan = lists.get(position - 1).getIsZan();
						// The like icon reflects whether the current user has liked this dynamic:
						// "0" gives the normal icon and "1" the highlighted one.
						if ("0".equals(isZan)) {
							BitmapXUtil.display(context, holder.ivZanPerson, R.drawable.zan_normal_on_middle);
						} else if ("1".equals(isZan)) {
							BitmapXUtil.display(context, holder.ivZanPerson, R.drawable.zan_highlight_on_middle);
						}
						if (zanList == null || zanList.size() == 0) {
						} else {
							// Only the first liker is named, by alias or else nickname. A tap on
							// the name reads the like list again at click time and opens that
							// user's profile.
							ZanBean zanUser = zanList.get(0);
							if (zanUser != null) {
								String alias = zanUser.getAlias();
								if (alias == null || "".equals(alias)) {
									holder.zan_nickname_tv.setText(zanUser.getNickname());
								} else {
									holder.zan_nickname_tv.setText(alias);
								}
								holder.zan_nickname_tv.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (PublicMethod.isFastDoubleClick()) {
											return;
										}
										List<ZanBean> clickZanList = lists.get(position - 1).getZanList();
										setUserInfoIntent(clickZanList.get(0).getUserid());
									}
								});
							}
						}
						// For a like count of "5" the text reads "等5人觉得赞" after the first liker's
						// name.
						holder.tv_zan.setText("等" + lists.get(position - 1).getZanNum() + "人觉得赞");
					}
					if (lists.get(position - 1).getCommentList() == null || lists.get(position - 1).getCommentList().size() == 0) {
						holder.table_layout.setVisibility(View.GONE);
					} else {
						holder.table_layout.setVisibility(View.VISIBLE);
						// Each bind inserts one block at index 0 of table_layout, so removing the
						// child at 0 drops the block of whichever dynamic this recycled row showed
						// before.
						if (holder.table_layout.getChildCount() != 0) {
							holder.table_layout.removeViewAt(0);
						}
						topLinear = (LinearLayout) lruCache.get(lists.get(position - 1).getId());
						// A cached block whose tag isn't this row position is dropped through
						// remove, which fires entryRemoved to detach and empty it, and the block
						// is rebuilt below.
						if (topLinear != null && !Integer.valueOf(position).equals(topLinear.getTag())) {
							lruCache.remove(lists.get(position - 1).getId());
							topLinear = null;
						}
						if (topLinear != null) {
							// A view can have only one parent, and adding a view that still has
							// one throws, so the cached block is first detached from the row that
							// held it.
							ViewGroup group = (ViewGroup) topLinear.getParent();
							if (group != null) {
								group.removeView(topLinear);
							}
							holder.table_layout.addView(topLinear, 0);
						} else {
							topLinear = new LinearLayout(context);
							LinearLayout.LayoutParams topLinearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							topLinear.setLayoutParams(topLinearLp);
							topLinear.setOrientation(LinearLayout.VERTICAL);
							// One TextView per comment, in list order; the server's total is shown
							// separately by comment_number_tv.
							for (int i = 0; i < lists.get(position - 1).getCommentList().size(); i++) {
								final CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(i);
								LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								tvLp.setMargins(0, 0, PublicMethod.dip2px(context, 5), 0);
								TextView textView1 = new TextView(context);
								textView1.setLayoutParams(tvLp);
								textView1.setTextSize(13);
								// The commenter's name falls back from alias to nickname to an
								// empty string, so the offset arithmetic below never sees null.
								String nickName = commentListBean.getCommentUser().getAlias();
								if (!StringUtils.isNotEmty(nickName)) {
									nickName = commentListBean.getCommentUser().getNickname();
								}
								if (!StringUtils.isNotEmty(nickName)) {
									nickName = "";
								}
								int destStart = 0;
								int commentStart = 0;
								final CommentUserBean destUser = commentListBean.getDestUser();
								if (destUser != null) {
									String destNickname = destUser.getAlias();
									if (!StringUtils.isNotEmty(destNickname)) {
										destNickname = destUser.getNickname();
									}
									if (!StringUtils.isNotEmty(destNickname)) {
										destNickname = "";
									}
									// " 回复 " is four characters. For commenter "Ann" and target
									// "Bo", the text "Ann 回复 Bo: hi" gives destStart 7, where "Bo"
									// begins, and commentStart 9, where ": hi" begins.
									destStart = nickName.length() + 4;
									commentStart = nickName.length() + 4 + destNickname.length();
									textView1.setText(nickName + " 回复 " + destNickname + ": " + commentListBean.getComment());
								} else {
									// With no reply target, "Ann: hi" gives commentStart 3, so the
									// comment range starts at the colon.
									commentStart = nickName.length();
									textView1.setText(nickName + ": " + commentListBean.getComment());
								}
								// 评论人昵称、评论内容、被回复人昵称分别设置点击区间
								faceUtil.analysisFaceBottom(context, textView1, textView1.getText().toString().trim(), 0, nickName.length(), new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (PublicMethod.isFastDoubleClick())
											return;
										setUserInfoIntent(commentListBean.getCommentUser().getUserid());
									}
								}, commentStart, textView1.getText().toString().trim().length(), new PingLunOnClickListener(i, position), destStart, commentStart, (destUser != null) ? new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (PublicMethod.isFastDoubleClick())
											return;
										setUserInfoIntent(destUser.getUserid());
									}
								} : null);
								// The long-click listener gets the row position and the dynamic
								// owner's id; the owner id decides whether the menu offers delete.
								textView1.setOnLongClickListener(new PingLunOnLongClickListener(i, position, user != null ? user.getUserid() : null));
								topLinear.addView(textView1);
							}
							// Stored under the dynamic id, so later binds of this dynamic at the
							// same row position reuse the block instead of rebuilding it.
							topLinear.setTag(position);
							lruCache.put(lists.get(position - 1).getId(), topLinear);
							holder.table_layout.addView(topLinear, 0);
						}
					}
				}
				if (lists.get(position - 1).getCommentNum() == null || "0".equals(lists.get(position - 1).getCommentNum())) {
					holder.comment_number_tv.setVisibility(View.GONE);
				} else {
					String commentNum = lists.get(position - 1).getCommentNum();
					// Only counts above 7 show the "view all" link; for "12" it reads
					// "查看全部12条评论...". The count must be numeric, because Integer.parseInt throws
					// on anything else.
					if (Integer.parseInt(commentNum) > 7) {
						holder.comment_number_tv.setVisibility(View.VISIBLE);
						holder.comment_number_tv.setText("查看全部" + commentNum + "条评论...");
						holder.comment_number_tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, PingLunListActivity.class);
								intent.putExtra("messageId", lists.get(position - 1).getId());
								intent.putExtra("userId", lists.get(position - 1).getUser().getUserid());
								intent.putExtra("isFrom", true);
								intent.putExtra("position", position - 1);
								intent.putExtra("fromType", "friendCircle");
								// Started through activity rather than context; setActivity sets
								// both to the same object.
								activity.startActivity(intent);
							}
						});
					} else {
						holder.comment_number_tv.setVisibility(View.GONE);
					}
				}
				holder.tv_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the list index, not the row position, to the delete service.
						dynamicService.deleteDynamic(context, lists.get(position - 1).getId(), position - 1, null);
					}
				});
			}
		} else if (type == noDataType) {
			NoDataViewHolder noDataholder;
			if (convertView == null) {
				noDataholder = new NoDataViewHolder();
				convertView = View.inflate(context, R.layout.no_friend_dyn, null);
				noDataholder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
				convertView.setTag(noDataholder);
			} else {
				noDataholder = (NoDataViewHolder) convertView.getTag();
			}
		}
		return convertView;
	}

	/***
	 * 复制／转发对话框
	 * 
	 * @param content
	 *            要复制的内容
	 * @param dynPosition
	 *            动态在列表中的位置
	 * @param isUrlLink
	 *            是否为链接
	 */
	private void showCopyAndForwardDiaLog(final String content, final int dynPosition, boolean isUrlLink) {
		// The menu always has two entries: copy at index 0 (worded for links when isUrlLink is
		// set) and forward at index 1. The clicked index picks the action.
		List<String> list = new ArrayList<String>();
		if (isUrlLink) {
			list.add(0, "复制链接");
		} else {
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
					PublicMethod.showMessage(context, "已复制");
					break;
				case 1:
					// Forward reads the bean at dynPosition when clicked and hands it with its
					// index to ShareUtils.
					ShareUtils.ShareDynamicDetail(activity, lists.get(dynPosition), dynPosition);
				default:
					break;
				}
			}
		});
	}

	/***
	 * 
	 * @Title: showCopyAndDeleteDiaLog
	 * @param commentListBean
	 * @param dynUserId
	 *            描述个人状态的用户ID
	 */
	private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean, final int postion, final String dynUserId) {
		// postion is a row position here, so the delete branch subtracts one before calling
		// ShowPLAlertDialog. The delete entry exists only when the current user posted the
		// dynamic; a null dynUserId therefore offers copy only.
		List<String> list = new ArrayList<String>();
		list.add(0, "复制");
		if (HttpUser.userId.equals(dynUserId)) {
			list.add(1, "删除");
		}
		WXParentDialog dialog = new WXParentDialog(context, PublicMethod.dip2px(context, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(commentListBean.getComment());
					PublicMethod.showMessage(context, "已复制");
					break;
				case 1:
					ShowPLAlertDialog(commentListBean, postion - 1);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 描述动态的listView
	 */
	static class ViewHolder {
		ImageView iv_title_image;// 图像
		TextView tv_nickname;// 昵称
		TextView tv_date;// 时间
		TextView tvTopicTitle;// 话题
		TextView tv_biaoti;// 标题
		ImageView iv_little;// 小图
		ImageView iv_add_v;// v
		TextView tv_zan;// 赞
		TextView tv_delete;// 删除
		RelativeLayout zan_number_layout;// 赞布局
		View zan_pl_line;// 赞和评论中间的线
		ImageView zan_pl_img;// 赞和评论布局
		LinearLayout table_layout;// 评论详细布局
		ImageView ivZanPerson;// 赞图片
		TextView zan_nickname_tv;// 赞的人昵称
		TextView tv_title_mark;// 文章分享 标记
		TextView tv_info_msg;// 动态内容
		RelativeLayout rl_title_content_zan;// 放标题和图片和赞的总布局
		TextView tv_dyn_content;// 动态内容
		TextView tv_dyn_more;// 动态更多
		MyGridView dynamic_detail_grid;// 多个图片
		ImageView dynamic_detail_one_img;// 单个图片
		LinearLayout bottomLayout;// 评论布局
		RelativeLayout zan_and_pl_layout;// 赞和评论布局
		TextView comment_number_tv;// 多条评论布局
	}

	/** 头部类 */
	static class ViewHolderTop {
		TextView friend_dyn_name_tv;
		ImageView background_img;
		ImageView friend_dyn_ic_img;
		ImageView icon_img;
		RelativeLayout with_my_dyn_img_layout;
		RelativeLayout wiwh_my_dyn_layout;
		TextView with_me_msg_conut_tv;
		ImageView friend_is_zan_img;
		TextView friend_is_zan_on_tv;
	}

	static class NoDataViewHolder {
		TextView content_tv;
	}

	/**
	 * 评论点击事件
	 */
	class PingLunOnClickListener implements OnClickListener {
		private int index;
		/**
		 * Row position, not list index; onClick subtracts one to reach the bean.
		 */
		private int position;// 当前评论所属的动态的位置

		public PingLunOnClickListener(int index, int position) {
			this.index = index;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// When the shared TextUtils.flag is set, this click is swallowed and the flag is
			// cleared, so one set flag suppresses exactly one comment click.
			if (com.torrenor.utils.common.TextUtils.flag) {
				com.torrenor.utils.common.TextUtils.flag = false;
			} else {
				CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
				if (HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) {
					// 自己的评论，点击时弹出删除提示框
					if (commentListBean.getId() != null && !"".equals(commentListBean.getId()) && !"null".equals(commentListBean.getId())) {
						ShowPLAlertDialog(commentListBean, position - 1);
					}
				} else {
					// Another user's comment starts a reply through the callback, with that
					// comment, the dynamic id and the list index.
					if (destPinglunListener != null) {
						destPinglunListener.destPinglun(lists.get(position - 1).getCommentList().get(index), lists.get(position - 1).getId(), position - 1);
					}
				}
			}
		}
	}

	/**
	 * 评论长按点击事件
	 */
	class PingLunOnLongClickListener implements OnLongClickListener {
		private int index;
		/**
		 * Row position, passed on unchanged to showCopyAndDeleteDiaLog, which subtracts one
		 * itself.
		 */
		private int position;// 当前评论所属的动态的位置
		private String dynUserId;// 发表状态的用户ID

		public PingLunOnLongClickListener(int index, int position, String dynUserId) {
			this.index = index;
			this.position = position;
			this.dynUserId = dynUserId;
		}

		@Override
		public boolean onLongClick(View v) {
			// Same one-shot TextUtils.flag check as the click listener; when it swallows the press
			// this returns false, so the long click is not consumed.
			if (com.torrenor.utils.common.TextUtils.flag) {
				com.torrenor.utils.common.TextUtils.flag = false;
			} else {
				// Sets the shared longflag and darkens the pressed comment before the copy/delete
				// menu opens.
				com.torrenor.utils.common.TextUtils.longflag = true;
				v.setBackgroundColor(Color.parseColor("#f0f1f3"));// 设置背景深颜色
				CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
				showCopyAndDeleteDiaLog(commentListBean, position, dynUserId);
				return true;
			}
			return false;
		}
	}

	/**
	 * 删除评论后更新列表
	 * 
	 * @Title: removePingLun
	 * @param commentListBean
	 * @param position
	 */
	private void removePingLun(CommentListBean commentListBean, int position) {
		// position is a list index. The cached comment block is removed first, so the next bind
		// rebuilds it from the edited comment list.
		MyDynamicInfoListBean listBean = lists.get(position);
		lruCache.remove(listBean.getId());
		String commentNum = listBean.getCommentNum();
		int tempNum = 0;
		// The count is decremented as text: "3" becomes "2", and an empty count is stored as "0".
		if (StringUtils.isNotEmty(commentNum)) {
			tempNum = Integer.parseInt(commentNum) - 1;

		}
		listBean.setCommentNum(String.valueOf(tempNum));
		List<CommentListBean> commentList = listBean.getCommentList();
		if (commentList == null || commentList.size() == 0) {
		} else {
			// Removes only the first comment whose id matches; comments without an id are skipped.
			for (int i = 0; i < commentList.size(); i++) {
				CommentListBean commentBean = commentList.get(i);
				String id = commentBean.getId();
				if (StringUtils.isNotEmty(id)) {
					if (id.equals(commentListBean.getId())) {
						commentList.remove(i);
						break;
					}
				}

			}
		}
		if (PublicMethod.isFriendCircle(isFromName)) {
			// Only deletions within the first 20 dynamics (indices 0 to 19) rewrite the per-user
			// disk cache for the current mode, and the whole list is saved.
			if (position <= 19) {
				PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
			}
		} else if (PublicMethod.isFriendIsZan(isFromName)) {
			if (position <= 19) {
				PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
			}
		}
		notifyDataSetChanged();
	}

	/***
	 * 删除评论提示框
	 * 
	 * @Title: ShowPLAlertDialog
	 * @param commentListBean
	 * @param position
	 */
	public void ShowPLAlertDialog(final CommentListBean commentListBean, final int position) {
		// Confirming starts DeletePingLun with the given list index; cancel has no listener, so it
		// only closes the dialog.
		PublicMethod.showAlertDialog(context, "提示", "是否删除该条评论", "确认", new IosParentDialog.OnSimplePositiveClickListener() {

			@Override
			public void onPositiveClickListener() {
				// The request code and the calling context's class name go to BaseAsyncTask with
				// the task.
				new DeletePingLun(commentListBean, position, Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE, context.getClass().getName()).myExecute();
			}
		}, "取消", null);
	}

	/**
	 * 删除评论
	 */
	class DeletePingLun extends BaseAsyncTask<String, Void, String> {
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
			// A progress dialog named after this task stays up until onPostExecute closes it.
			PublicMethod.showDialog(context, "正在操作，请稍等...", DeletePingLun.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Long.parseLong throws on a non-numeric id; the click path checks only for empty and
			// "null" ids before this runs.
			long commentId = Long.parseLong(commentListBean.getId());
			return HttpService.deletePingLun(commentId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty response is treated as a network failure and changes nothing.
			if (result == null || "".equals(result)) {
				PublicMethod.showMessage(context, "网络异常，请检查网络");
			} else {
				// The code read under Constants.SUCCESS decides the outcome: "100001" goes to
				// PublicMethod.getTokenMessage, "0" removes the comment locally, and any other
				// value reports failure.
				String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				if ("100001".equals(errorCode)) {
					PublicMethod.getTokenMessage(context);
				} else {
					if ("0".equals(errorCode)) {
						removePingLun(commentListBean, position);
						PublicMethod.showMessage(context, "删除成功");
					} else {
						PublicMethod.showMessage(context, "删除失败,请稍后重试");
					}
				}
			}
		}
	}

	/** 删除动态 */
	public void removeDynamic(int position) {
		// Acts only for an index below the list size; the list is changed locally and nothing is
		// sent to the server.
		if (lists != null && lists.size() > position) {
			// Removes the first element equal to the one at position, not the element at that
			// index as such.
			lists.remove(lists.get(position));
			if (PublicMethod.isFriendCircle(isFromName)) {
				// Same rule as removePingLun: only indices 0 to 19 rewrite the disk cache for the
				// current mode.
				if (position <= 19) {
					PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
				}
			} else if (PublicMethod.isFriendIsZan(isFromName)) {
				if (position <= 19) {
					PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
				}
			}
			notifyDataSetChanged();
		}
	}

	/** 更多图片的进入放大显示 */
	private Intent getImageBroIntent(ArrayList<String> images, int position) {
		// position is the picture's index. One picture opens as a single photo; more open as an
		// album starting at that index.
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

	/** 更新提示信息 */
	public void onMessage() {
		// Refreshes only in friend-circle mode, which rebinds the header and reads the unread
		// count again.
		if (PublicMethod.isFriendCircle(isFromName)) {
			this.notifyDataSetChanged();
		}
	}

	public void onMessageRead(List<Message> message) {
		if (PublicMethod.isFriendCircle(isFromName)) {
			// Clears the unread count and refreshes, but only in friend-circle mode; the message
			// list isn't read.
			notReadCount = 0;
			this.notifyDataSetChanged();
		}
	}

	public void setDestPinglunListener(DestPinglunListener destPinglunListener) {
		this.destPinglunListener = destPinglunListener;
	}

	public interface DestPinglunListener {
		/**
		 * Gets the tapped comment, the dynamic id and the dynamic's list index.
		 */
		void destPinglun(CommentListBean commentListBean, String msgId, int position);
	}

	public void setFromName(String isFromName) {
		this.isFromName = isFromName;
	}

	public void setCoverImg(String img) {
		this.coverImg = img;
	}

	private ArrayList<String> getImages(List<String> pictureList) {
		// Maps each stored picture path to its full-size URI in order, for the image browser.
		ArrayList<String> pictures = new ArrayList<String>();
		pictures.clear();
		for (String src : pictureList) {
			pictures.add(ImageService.getImageUriNoWH(src));
		}
		return pictures;
	}

	/** 替换背景的回调 */
	public static interface ReplaceImgListener {
		/**
		 * Called when the header background is tapped, after the double-tap guard.
		 */
		void replaceImg();
	}

	/**
	 * 好友是否赞过
	 */
	public interface FriendIsZanListener {
		/**
		 * @param isZan
		 *            true ---> 切换显示的结果为 好友赞过 false ---> 切换显示的结果为 只看朋友
		 */
		void friendIsZanClick(boolean isZan);
	}

	/**
	 * 切换“显示朋友赞过”与“只看朋友发表”的点击事件
	 */
	class WithMyOnClickListener implements OnClickListener {
		ImageView imageView;
		TextView textView;

		public WithMyOnClickListener(ImageView imageView, TextView textView) {
			this.imageView = imageView;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {
			// Flips the shared flag, updates the captured icon and label, then reports the new
			// state; it doesn't write the preference that header binds read.
			friendIsZanFlag = !friendIsZanFlag;
			if (friendIsZanFlag) {
				imageView.setBackgroundResource(R.drawable.friend_is_zan_on);
				textView.setText("显示朋友赞过");
			} else {
				imageView.setBackgroundResource(R.drawable.friend_is_zan_off);
				textView.setText("只看朋友发表");
			}
			if (friendIsZanListener != null) {
				friendIsZanListener.friendIsZanClick(friendIsZanFlag);
			}
		}
	}

	private void setUserInfoIntent(String userId) {
		// The user's own id opens the personal center; any other id opens the friend detail screen
		// with that id.
		if (HttpUser.userId.equals(userId)) {
			Intent intent = new Intent(context, NewPersonalCenterActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("fromPage", "CircleHeadViewController");
			context.startActivity(intent);
		}
	}

	public void onDeletePingLun(CommentListBean commentListBean, int position) {
		// Takes a list index and updates only local state; no server request is made.
		removePingLun(commentListBean, position);
	}

	public void onLoadMoveSuccess() {
	}

	/** 删除动态 */
	public void deleteDynamic(int position) {
		// Same as removeDynamic: it takes a list index and changes only local state.
		removeDynamic(position);
	}
}
