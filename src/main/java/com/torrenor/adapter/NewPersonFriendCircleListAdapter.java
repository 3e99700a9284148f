/*
 * Renders a feed with one header row (cover image, nickname and avatar) followed by one row per
 * dynamic post held in lists, showing text or link cards, images, likes and an inline comment
 * block. Rows read lists at position - 1 because adapter position 0 is the header. setActivity
 * must run before any row is drawn, since every inflate, intent and dialog uses the stored
 * context. Deleting a comment goes from a tap or long press through a confirm dialog into the
 * DeletePingLun task, whose success calls removePingLun to update the count, the list, the cached
 * comment view and the disk copy.
 */
package com.torrenor.adapter;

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
import com.torrenor.activity.finder.TopicActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.activity.personalCenter.DynamicZanListActivity;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PingLunListActivity;
import com.torrenor.adapter.FriendStatusListAdapter.DestPinglunListener;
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
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewPersonFriendCircleListAdapter extends BaseAdapter {

	/**
	 * Backing data; item views index it with position - 1. setList appends to it, and clearList
	 * empties it without redrawing.
	 */
	private List<MyDynamicInfoListBean> lists = new ArrayList<>();

	/**
	 * Both hold the same object set by setActivity; context is used for inflation, intents and
	 * dialogs, activity for sharing and for the full-comment list launch.
	 */
	private Activity activity;
	private Context context;

	/**
	 * Overwritten with the author of each row as that row is bound, so it only reflects the last
	 * row drawn.
	 */
	private User user;

	private HashMap<Integer, User> cacheMap = new HashMap<>();

	private LinearLayout topLinear;

	/**
	 * Holds up to 20 prebuilt comment blocks keyed by dynamic id, each tagged with the adapter
	 * position it was built for. Evicting or removing an entry detaches the block from whatever
	 * row holds it and drops its child TextViews, so a discarded block does not stay visible in a
	 * recycled row.
	 */
	private LruCache<String, View> lruCache = new LruCache<String, View>(20) {
		@Override
		protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
			ViewGroup parent2 = (ViewGroup) (oldValue).getParent();
			if (parent2 != null) {
				parent2.removeView(oldValue);
			}
			((LinearLayout) oldValue).removeAllViews();
			oldValue = null;
			super.entryRemoved(evicted, key, oldValue, newValue);
		}
	};

	/**
	 * View type ids returned by getItemViewType: 1 for the header at position 0, 2 for every
	 * dynamic row.
	 */
	private int topType = 1;
	private int itemType = 2;
	/**
	 * Header user; while null, the header's name and avatar are not bound.
	 */
	private User top_User;
	private UserService userService = UserService.getInstance();
	/**
	 * zanAndPLPopMenu is one shared menu reused by every row, so each tap rewrites its state
	 * before showing it.
	 */
	private ZanAndPLPopMenu zanAndPLPopMenu = ZanAndPLPopMenu.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private FriendDynamicService dynamicService = FriendDynamicService.getInstance();
	private SayHelloService sayHelloService = SayHelloService.getInstance();
	private ZanAndPlListener zanAndPlListener;
	/**
	 * Replaced by a new picture adapter each time a multi-image row is bound with image loading
	 * on.
	 */
	private FriendCirclePictureAdapter adapter;
	/**
	 * Cover image URL for the header; an empty or null value falls back to the built-in background
	 * drawable.
	 */
	private String coverImg;

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public LruCache<String, View> getLruCache() {
		return lruCache;
	}

	/**
	 * Must be called before the list draws any row, because getView inflates with this context.
	 */
	public void setActivity(Activity context) {
		this.context = context;
		this.activity = context;
	}

	/**
	 * Redraws so the header picks up the new nickname and avatar.
	 */
	public void setUser(User user) {
		this.top_User = user;
		notifyDataSetChanged();
	}

	/**
	 * One extra slot for the header: three dynamics give a count of 4, and position 2 maps to
	 * lists.get(1).
	 */
	@Override
	public int getCount() {
		return lists.size() + 1;
	}

	public void setZanPlListener(ZanAndPlListener zanPlListener) {
		this.zanAndPlListener = zanPlListener;
	}

	public void clearList() {
		lists.clear();
	}

	public List<MyDynamicInfoListBean> getList() {

		return lists;
	}

	/**
	 * Appends to the current entries rather than replacing them; a fresh load needs clearList
	 * first.
	 */
	public void setList(List<MyDynamicInfoListBean> list) {
		this.lists.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {

		return position == 0 ? topType : itemType;
	}

	@Override
	public int getViewTypeCount() {

		return 3;
	}

	@Override
	public Object getItem(int position) {

		// The header has no data item, so position 0 returns null.
		return position == 0 ? null : lists.get(position - 1);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup listview) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		TopViewHolder topViewHolder;
		if (type == topType) {
			// Header views are inflated once and later reused through the TopViewHolder stored as
			// the tag.
			if (convertView == null) {
				topViewHolder = new TopViewHolder();
				convertView = View.inflate(context, R.layout.new_person_friend_dyn_top, null);
				topViewHolder.friend_dyn_name_tv = (TextView) convertView.findViewById(R.id.friend_dyn_name_tv);
				topViewHolder.friend_dyn_ic_img = (ImageView) convertView.findViewById(R.id.friend_dyn_ic_img);
				topViewHolder.background_img = (ImageView) convertView.findViewById(R.id.background_img);

				convertView.setTag(topViewHolder);
			} else {
				topViewHolder = (TopViewHolder) convertView.getTag();
			}
			// A non-empty coverImg is loaded with the background drawable as placeholder;
			// otherwise the drawable itself is shown.
			if (StringUtils.isNotEmty(coverImg)) {
				BitmapXUtil.display(context,topViewHolder.background_img, coverImg,
                        R.drawable.test_background_img);
			} else {
				BitmapXUtil.display(context,topViewHolder.background_img,
                        R.drawable.test_background_img);
			}

			if (top_User != null) {
				if (top_User.getNickname() != null) {
					topViewHolder.friend_dyn_name_tv.setText(top_User.getNickname());
				} else {
					// With no nickname the header name is left empty.
					topViewHolder.friend_dyn_name_tv.setText("");
				}

				final String img = top_User.getImg();
			  BitmapXUtil.display(context,topViewHolder.friend_dyn_ic_img, img, R.drawable.default_user_headpic);
				// Tapping the avatar opens the image browser on the same URL and passes the view's
				// size as "WxH", e.g. "120x120"; isFastDoubleClick suppresses repeated taps.
				topViewHolder.friend_dyn_ic_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!PublicMethod.isFastDoubleClick()) {
							Intent intent = new Intent(context, ImageBrowserActivity.class);
							intent.putExtra("image_type", "image_photo");
							intent.putExtra("path", img);
							String bitmap_size = v.getWidth() + "x" + v.getHeight();
							intent.putExtra("bitmap_size", bitmap_size);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.expand_category_roll_entry, 0);
						}
					}
				});
			}

		} else {
			// Row views are inflated once, and their children are looked up into a ViewHolder kept
			// as the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.list_item_msg_layout_new, null);
				holder.tv_zan = (TextView) convertView.findViewById(R.id.old_bbb_num_tv);
				holder.tv_date = (TextView) convertView.findViewById(R.id.publishTimeTv);
				holder.tv_title_mark = (TextView) convertView.findViewById(R.id.title_mark_tv);
				holder.tv_biaoti = (TextView) convertView.findViewById(R.id.article_title_tv);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.giftPlacardNickName);
				holder.tvTopicTitle = (TextView) convertView.findViewById(R.id.tvTopicTitle);
				holder.iv_title_image = (ImageView) convertView.findViewById(R.id.HeaderImageName);
				holder.iv_little = (ImageView) convertView.findViewById(R.id.title_content_img);
				holder.ivZanPerson = (ImageView) convertView.findViewById(R.id.zan_user_image);
				holder.iv_add_v = (ImageView) convertView.findViewById(R.id.giftPlacardSuperVImageName);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.deleteTv);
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
				holder.zan_pl_img = (ImageView) convertView.findViewById(R.id.zan_and_pl_bg_img);
				holder.dynamic_detail_grid = (MyGridView) convertView.findViewById(R.id.dynamic_detail_grid);
				holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
				holder.dynamic_detail_one_img = (ImageView) convertView.findViewById(R.id.dynamic_detail_one_img);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// For a null entry all row binding is skipped, so the recycled view keeps its old
			// content.
			if (lists.get(position - 1) != null) {
				user = lists.get(position - 1).getUser();

				if (user != null) {

					// This userid gets its own badge and name color, checked before the superstar
					// flag.
					if(user.getUserid().trim().equals("10000")){
						holder.iv_add_v.setVisibility(View.VISIBLE);
						holder.iv_add_v.setBackgroundResource(R.drawable.new_super_title_l);
						holder.tv_nickname.setTextColor(context.getResources().getColor(R.color.man_manager_text));

					}else{
						// Superstar "0" hides the badge and "1" shows the star badge; any other
						// value leaves the badge and color from the row this view showed before.
						if (user.getSuperstar().equals("0")) {
							holder.iv_add_v.setVisibility(View.GONE);
							holder.tv_nickname.setTextColor(Color.parseColor("#4169e1"));
						} else if (user.getSuperstar().equals("1")) {
							holder.iv_add_v.setVisibility(View.VISIBLE);
							holder.iv_add_v.setBackgroundResource(R.drawable.new_super_title_star_l);
							holder.tv_nickname.setTextColor(Color.parseColor("#0F8400"));
						}
					}

					holder.tv_delete.setVisibility(View.VISIBLE);

					// On the viewer's own post the name shows the fixed self label, and the action
					// button deletes the post through dynamicService using the list index; other
					// users' posts get a report action instead.
					if (user.getUserid().trim().equals(HttpUser.userId)) {
						holder.tv_nickname.setText("我");
						holder.tv_delete.setText("删除");
						holder.tv_delete.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dynamicService
										.deleteDynamic(context, lists.get(position - 1).getId(), position - 1, null);
							}
						});
					} else {
						holder.tv_delete.setText("举报");

						// The alias is shown when set; otherwise the nickname.
						String name = user.getAlias();
						if (TextUtils.isEmpty(name))
							holder.tv_nickname.setText(user.getNickname());
						else
							holder.tv_nickname.setText(name);

						holder.tv_delete.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String msg = lists.get(position - 1).getMsg();
								String title = null;
								if (lists.get(position - 1).getUrlLink() != null
										&& lists.get(position - 1).getUrlLink().length() > 0) {
									title = lists.get(position - 1).getTitle();
								}

								// Reports this dynamic by id under the "dynamicMsg" category.
								dynamicService
										.reportDynamic(context, "dynamicMsg", lists.get(position - 1).getId());

							}
						});
					}
				}

				// A topic with a non-empty title is shown wrapped in hashes, e.g. "Travel" becomes
				// "#Travel#", colored by isBlue and opening TopicActivity; type "9" posts show a
				// fixed label with no click; otherwise the line is hidden.
				if (lists.get(position - 1).getDynamicMsgTopic() != null && StringUtils.isNotEmty(lists.get(position
						- 1).getDynamicMsgTopic().getTitle())) {
					holder.tvTopicTitle.setVisibility(View.VISIBLE);
					holder.tvTopicTitle.setText("#" + lists.get(position - 1).getDynamicMsgTopic().getTitle() + "#");
					if ("0".equals(lists.get(position - 1).getDynamicMsgTopic().getIsBlue())) {
						holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.topic_preside));
					} else if ("1".equals(lists.get(position - 1).getDynamicMsgTopic().getIsBlue())) {
						holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.topic_recommended));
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
				} else if (StringUtils.isNotEmty(lists.get(position - 1).getType()) && "9".equals(lists.get(position
						- 1).getType())) {
					holder.tvTopicTitle.setVisibility(View.VISIBLE);
					holder.tvTopicTitle.setText("来自于魔女榜");
					holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.magic_list_collection));
					holder.tvTopicTitle.setOnClickListener(null);
				} else {
					holder.tvTopicTitle.setVisibility(View.GONE);
				}

				// A non-empty urlLink turns the row into a link card instead of plain text.
				if (lists.get(position - 1).getUrlLink() != null && lists.get(position - 1).getUrlLink().length() > 0) {
					holder.rl_title_content_zan.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setVisibility(View.GONE);
					holder.tv_title_mark.setVisibility(View.VISIBLE);
					// A link containing neither "infoId" nor "#roleInfo" is labelled as an article
					// with the message hidden; a link containing either shows the message, if any,
					// under the shared-link label.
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
					// The card title falls back to the message when the post has no title.
					String title = lists.get(position - 1).getTitle();
					if (title != null) {
						holder.tv_biaoti.setText(title);
					} else {
						holder.tv_biaoti.setText(lists.get(position - 1).getMsg());
					}

					holder.rl_title_content_zan.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							MyDynamicInfoListBean dynamicInfoListBean = lists.get(position - 1);
							// Only "infoId" decides the target here, so a "#roleInfo" link without
							// it opens DynamicDetailActivity.
							int index1 = lists.get(position - 1).getUrlLink().indexOf("infoId");

							if (index1 == -1) {
								Intent intent = new Intent(context, DynamicDetailActivity.class);
								intent.putExtra("createDate", dynamicInfoListBean.getCreateDate());
								intent.putExtra("msg", dynamicInfoListBean.getMsg());
								intent.putExtra("nickname", dynamicInfoListBean.getNickname());
								intent.putExtra("zannum", dynamicInfoListBean.getZanNum());
								intent.putExtra("commentnum", dynamicInfoListBean.getCommentNum());
								intent.putExtra("userimg", dynamicInfoListBean.getUserimg());
								intent.putExtra("img", dynamicInfoListBean.getImg());
								intent.putExtra("userid", dynamicInfoListBean.getUserid());
								intent.putExtra("messageid", dynamicInfoListBean.getId());
								intent.putExtra("iszan", dynamicInfoListBean.getIsZan());
								intent.putExtra("fromFlag", "2");
								intent.putExtra("urlLink", dynamicInfoListBean.getUrlLink());
								intent.putExtra("position", position - 1);
								intent.putExtra("isFrom", true);
								intent.putExtra("messageid", dynamicInfoListBean.getId());
								intent.putExtra("fromType", "personalFriendList");
								context.startActivity(intent);
							} else {
								// Skips the six characters of "infoId" plus one separator, then
								// cuts at the next '&'; e.g. "a?infoId=42&b=1" yields "42".
								String infoId = lists.get(position - 1).getUrlLink().substring(index1 + 7);

								if (infoId.contains("&")) {
									infoId = infoId.substring(0, infoId.indexOf("&"));
								}
								Intent intent = new Intent(context, ChannelInformationDetailActivity.class);
								intent.putExtra("infoId", infoId);
								context.startActivity(intent);
							}
						}
					});
					// Long press offers copying the link or forwarding the post.
					holder.rl_title_content_zan.setOnLongClickListener(new OnLongClickListener() {
						public boolean onLongClick(View v) {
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
					// Long press offers copying the text the view currently shows, or forwarding
					// the post.
					holder.tv_dyn_content.setOnLongClickListener(new OnLongClickListener() {
						public boolean onLongClick(View v) {
							String content = ((TextView) v).getText().toString();
							showCopyAndForwardDiaLog(content, position - 1, false);
							return true;
						}
					});
				}

				// Sets the shared popup's like state, listener, message id and list index before
				// showing it under the tapped view, because one menu instance serves every row. An
				// isZan other than "0" or "1" keeps whatever like state the previous row set.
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

				// createDate must be a numeric string; Long.valueOf throws a NumberFormatException
				// on anything else.
				String pubTime = MyDate.formatTimeByPublishTime(Long.valueOf(lists.get(position - 1).getCreateDate()));
				holder.tv_date.setText(pubTime);

				String img = lists.get(position - 1).getImg();

				// Image display preference, "0" by default: "0" loads real images and "1" shows
				// placeholders only.
				String noImgSetting = MysharedPreferences.getInstance().getStringValue("dynamic_not_image_setting_flag", "0");

				// Images are considered only when img is non-null, non-empty and not the literal
				// text "null".
				if (null != img && !"null".equals(img) && img.length() > 0) {// 图片链接存在

					List<String> imgList = lists.get(position - 1).getImgList();

					// Link cards show only the first image, as a small thumbnail, and hide the
					// grid and the single-image view.
					if (lists.get(position - 1).getUrlLink() != null
							&& lists.get(position - 1).getUrlLink().length() > 0) {

						holder.dynamic_detail_grid.setVisibility(View.GONE);
						holder.dynamic_detail_one_img.setVisibility(View.GONE);

						if (imgList != null && StringUtils.isNotEmty(imgList.get(0))) {
							holder.iv_little.setVisibility(View.VISIBLE);
							if ("0".equals(noImgSetting)) {
								BitmapXUtil.display(context,holder.iv_little, imgList.get(0), R.drawable.bg_default_square);
							} else if ("1".equals(noImgSetting)) {
								holder.iv_little.setImageResource(R.drawable.bg_default_square);
							}
						} else {
							holder.iv_little.setVisibility(View.GONE);
						}
					} else {

						// imgList decides the layout, while PicList supplies the URLs that are
						// actually loaded.
						final ArrayList<String> PicList = (ArrayList<String>) lists.get(position - 1).getPicList();

						if (imgList != null && imgList.size() > 0) {
							// A single image is shown as an 80dp square with a 10dp top margin; it
							// loads a 100-sized thumbnail URL but opens the full-size URL from
							// getImageUriNoWH.
							if (imgList.size() == 1) {

								holder.dynamic_detail_grid.setVisibility(View.GONE);

								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PublicMethod
										.dip2px(context, 80), PublicMethod.dip2px(context, 80));
								params.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
								holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
								holder.dynamic_detail_one_img.setLayoutParams(params);
								holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
								if ("0".equals(noImgSetting)) {
									final String imgUrl = ImageService.getImageUriNoWH(PicList.get(0));
									String imageUrl = ImageService.getHeadImagesFromRuturnImg(PicList.get(0), 100);
                                    BitmapXUtil.displayFriendCircleAllImage(context, holder.dynamic_detail_one_img,
                                            imageUrl, R.drawable.bg_default_square);
									holder.dynamic_detail_one_img.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context, ImageBrowserActivity.class);
											intent.putExtra("image_type", "image_photo");
											intent.putExtra("path", imgUrl);
											context.startActivity(intent);
											((Activity) context).overridePendingTransition(R.anim
													.expand_category_roll_entry, 0);
										}
									});
								} else if ("1".equals(noImgSetting)) {
                                    BitmapXUtil.displayFriendCircleImage(context, holder.dynamic_detail_one_img,
                                            R.drawable.default_no_image, R.drawable.bg_default_square);
                                    holder.dynamic_detail_one_img.setOnClickListener(null);

								}

							} else {// size > 1
								holder.dynamic_detail_one_img.setVisibility(View.GONE);
								if ("0".equals(noImgSetting)) {

									// Exactly four images use a 2-column grid 160dp wide, and any
									// other count above one uses a 3-column grid 240dp wide; e.g.
									// 2 or 5 images both get three columns.
									if (imgList.size() == 4) {
										// 两列展示
										holder.dynamic_detail_grid.setNumColumns(2);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PublicMethod
												.dip2px(context, 160), ViewGroup.LayoutParams.MATCH_PARENT);
										params.width = PublicMethod.dip2px(context, 160);
										params.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
										holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
										holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context,
												0.5f));
										holder.dynamic_detail_grid.setLayoutParams(params);
									} else {
										holder.dynamic_detail_grid.setNumColumns(3);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
												.LayoutParams.MATCH_PARENT,
												(ViewGroup.LayoutParams.MATCH_PARENT));
										params.width = PublicMethod.dip2px(context, 240);
										params.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
										holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
										holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context,
												0.5f));
										holder.dynamic_detail_grid.setLayoutParams(params);
									}

									holder.dynamic_detail_grid.setVisibility(View.VISIBLE);

									// A new picture adapter is set on every bind, so the grid
									// always shows this row's PicList.
									adapter = new FriendCirclePictureAdapter(context);
									adapter.setPictureList(PicList);
									adapter.setResId(R.drawable.bg_default_square);
									holder.dynamic_detail_grid.setAdapter(adapter);
									holder.dynamic_detail_grid.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											// Grid taps open the browser on the full-size URLs at
											// the tapped index; this listener's position parameter
											// shadows the row position.
											Intent intent = getImageBroIntent(getImages(PicList), position);
											String bitmap_size = view.getWidth() + "x" + view.getHeight();
											intent.putExtra("bitmap_size", bitmap_size);
											context.startActivity(intent);
											((Activity) context).overridePendingTransition(R.anim
													.expand_category_roll_entry, 0);
										}
									});
									adapter.notifyDataSetChanged();
								} else if ("1".equals(noImgSetting)) {
									holder.dynamic_detail_grid.setVisibility(View.GONE);
									holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PublicMethod
											.dip2px(context, 80), PublicMethod.dip2px(context, 80));
									params.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
									holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
									holder.dynamic_detail_one_img.setLayoutParams(params);
									holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
                                    BitmapXUtil.displayFriendCircleImage(context, holder.dynamic_detail_one_img,
                                            R.drawable.default_no_image, R.drawable.bg_default_square);
									holder.dynamic_detail_one_img.setOnClickListener(null);
								}
							}

						} else {
							holder.dynamic_detail_grid.setVisibility(View.GONE);
							holder.dynamic_detail_one_img.setVisibility(View.GONE);
						}
					}
				} else {// 不存在
					holder.dynamic_detail_grid.setVisibility(View.GONE);
					holder.dynamic_detail_one_img.setVisibility(View.GONE);
					holder.iv_little.setVisibility(View.GONE);
				}
				// This local shadows the user field; the comment long-press listeners below
				// capture it as the post author.
				User user = lists.get(position - 1).getUser();
				// A null user or an empty img shows the default avatar; otherwise the URL from
				// getHeahImage is loaded when it is non-empty.
				if (user == null
						|| (user != null && (user.getImg() == null || "".equals(user.getImg())))) {

					BitmapXUtil.display(context,holder.iv_title_image, R.drawable.default_user_headpic, 10);
				} else if (user != null && user.getImg() != null && !"".equals(user.getImg())) {
					String url = user.getHeahImage();
					if (url != null && url.length() > 0) {
						BitmapXUtil.display(context,holder.iv_title_image, url, R.drawable.default_user_headpic, 10);
					}

				}
				// Avatar taps go through setUserInfoIntent, which opens the viewer's own center or
				// the author's profile.
				holder.iv_title_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!PublicMethod.isFastDoubleClick()) {
							setUserInfoIntent(lists.get(position - 1).getUser().getUserid(), position - 1);
						}
					}
				});

				// The whole like and comment area is hidden only when the comment count is "0",
				// the comment list is non-null and empty, and the like count is "0"; a null in any
				// of these keeps it visible.
				if (lists.get(position - 1).getCommentNum() != null
						&& "0".equals(lists.get(position - 1).getCommentNum())
						&& lists.get(position - 1).getCommentList() != null
						&& lists.get(position - 1).getCommentList().size() == 0
						&& lists.get(position - 1).getZanNum() != null
						&& "0".equals(lists.get(position - 1).getZanNum())) {

					holder.zan_and_pl_layout.setVisibility(View.GONE);

				} else {

					holder.zan_and_pl_layout.setVisibility(View.VISIBLE);

					// The like row is hidden for a null or "0" like count; otherwise the divider
					// shows only when comments also exist.
					if (lists.get(position - 1).getZanNum() == null || "0".equals(lists.get(position - 1).getZanNum().trim())) {
						holder.zan_number_layout.setVisibility(View.GONE);
						holder.zan_pl_line.setVisibility(View.GONE);
					} else {

						if (lists.get(position - 1).getCommentList() != null
								&& lists.get(position - 1).getCommentList().size() != 0) {
							holder.zan_pl_line.setVisibility(View.VISIBLE);
						} else {
							holder.zan_pl_line.setVisibility(View.GONE);
						}
						holder.zan_number_layout.setVisibility(View.VISIBLE);
						// Opens the full list of likers for this message.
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
						// The icon reflects whether the viewer has liked the post.
						if ("0".equals(isZan)) {
							BitmapXUtil.display(context,holder.ivZanPerson, R.drawable.feed_dus);
						} else if ("1".equals(isZan)) {
							BitmapXUtil.display(context,holder.ivZanPerson, R.drawable.feed_bbb);
						}

						// Only the first liker is named, with the alias preferred, and tapping the
						// name opens that user's profile; the count text follows, e.g. zanNum "5"
						// names one liker and reports 5.
						if (zanList != null && zanList.size() != 0) {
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
										if (!PublicMethod.isFastDoubleClick()) {
											List<ZanBean> clickZanList = lists.get(position - 1).getZanList();
											setUserInfoIntent(clickZanList.get(0).getUserid(), position - 1);
										}
									}
								});
							}
						}
						holder.tv_zan.setText("等" + lists.get(position - 1).getZanNum() + "人觉得赞");
					}
					if (lists.get(position - 1).getCommentList() != null
							&& lists.get(position - 1).getCommentList().size() != 0) {
						holder.table_layout.setVisibility(View.VISIBLE);

						// The comment block always sits at index 0 of table_layout, so the old
						// block is dropped before a new or cached one is inserted.
						if (holder.table_layout.getChildCount() != 0) {
							holder.table_layout.removeViewAt(0);
						}

						// A cached block is reused only if its tag equals this position. A block
						// built while the post sat at another position is evicted and rebuilt,
						// because its listeners captured the old position.
						topLinear = (LinearLayout) lruCache.get(lists.get(position - 1).getId());
						if (topLinear != null && !Integer.valueOf(position).equals(topLinear.getTag())) {
							lruCache.remove(lists.get(position - 1).getId());
							topLinear = null;
						}
						if (topLinear != null) {
							// A cached block may still be attached to another row, and a View can
							// have only one parent, so it is detached first.
							ViewGroup parent2 = (ViewGroup) (topLinear).getParent();
							if (parent2 != null) {
								parent2.removeView(topLinear);
							}
							holder.table_layout.addView(topLinear, 0);
						} else {

							// Builds one vertical block with a 13sp TextView for each comment.
							topLinear = new LinearLayout(context);
							LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
									.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							topLinear.setLayoutParams(topLp);
							topLinear.setOrientation(LinearLayout.VERTICAL);
							for (int i = 0; i < lists.get(position - 1).getCommentList().size(); i++) {
								final CommentListBean commentListBean = lists.get(position - 1).getCommentList().get
										(i);
								LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
										.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								tvLp.setMargins(0, 0, PublicMethod.dip2px(context, 5), 0);

								TextView textView1 = new TextView(context);
								textView1.setLayoutParams(tvLp);
								textView1.setTextSize(13.0f);

								// The commenter's alias wins over the nickname; the reply target
								// uses the same rule and falls back to "".
								String nickName = commentListBean.getCommentUser().getAlias();
								if (!StringUtils.isNotEmty(nickName)) {
									nickName = commentListBean.getCommentUser().getNickname();
								}
								int destStart = 0; // 目标昵称起始
								int commentStart = 0; // 评论内容起始
								final CommentUserBean destUser = commentListBean.getDestUser();
								if (destUser != null) {
									String destNickname = destUser.getAlias();
									if (!StringUtils.isNotEmty(destNickname)) {
										destNickname = destUser.getNickname();
									}
									if (!StringUtils.isNotEmty(destNickname)) {
										destNickname = "";
									}
									// Offsets for the clickable ranges: with commenter "Ann" and
									// target "Bob", destStart is 3 plus the four-character reply
									// separator, 7, and commentStart is 7 plus 3, 10. Without a
									// target, "Ann: hi" gives commentStart 3.
									destStart = nickName.length() + 4;
									commentStart = nickName.length() + 4 + destNickname.length();
									textView1.setText(nickName + " 回复 " + destNickname + ": " + commentListBean.getComment());
								} else {
									commentStart = nickName.length();
									textView1.setText(nickName + ": " + commentListBean.getComment());
								}

								// Passes three ranges to faceUtil with their listeners: [0, name
								// length) opens the commenter, [commentStart, end) runs
								// PingLunOnClickListener, and [destStart, commentStart) opens the
								// reply target when one exists.
								faceUtil.analysisFaceBottom(context, textView1, textView1.getText().toString().trim(),
										0, nickName.length(), new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (!PublicMethod.isFastDoubleClick()) {
													setUserInfoIntent(commentListBean.getCommentUser().getUserid(), position - 1);
												}
											}
										}, commentStart, textView1.getText().toString().trim().length(), new
										PingLunOnClickListener(i, position), destStart, commentStart, destUser != null ? new
										OnClickListener() {

									@Override
									public void onClick(View v) {
										if (!PublicMethod.isFastDoubleClick()) {
											setUserInfoIntent(destUser.getUserid(), position - 1);
										}
									}
								} : null);

								// Long press gets the post author's id so the menu can offer
								// deletion to the post owner.
								textView1.setOnLongClickListener(new PingLunOnLongClickListener(i, position,
										user != null ? user.getUserid() : null));
								topLinear.addView(textView1);
							}

							// Tagging the block with the position lets later binds detect a stale
							// block; the block is cached under the dynamic id.
							topLinear.setTag(position);
							lruCache.put(lists.get(position - 1).getId(), topLinear);

							holder.table_layout.addView(topLinear, 0);
						}

					} else {
						holder.table_layout.setVisibility(View.GONE);
					}
				}

				// The full-comment link appears only when the count exceeds 7, e.g. "12" shows it
				// and "7" hides it; a non-numeric count makes Integer.parseInt throw.
				if (lists.get(position - 1).getCommentNum() != null && !"0".equals(lists.get(position - 1)
						.getCommentNum())) {
					String commentNum = lists.get(position - 1).getCommentNum();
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
								intent.putExtra("fromType", "personalFriendList");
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
	 * Tap handler for one comment line, holding the comment's index and the adapter position,
	 * which is the list index plus one.
	 */
	class PingLunOnClickListener implements OnClickListener {
		private int index;
		private int position;

		public PingLunOnClickListener(int index, int position) {
			super();
			this.index = index;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			final CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
			// On the viewer's own comment it asks to delete, unless the comment has no server id
			// (null, empty or "null"). On anyone else's comment it hands the comment, dynamic id
			// and list index to destPinglunListener for a reply.
			if (HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) {

				if (commentListBean.getId() == null || "".equals(commentListBean.getId()) || "null".equals
						(commentListBean.getId())) {
					return;
				}
				ShowPLAlertDialog(commentListBean, position - 1);

			} else {
				if (destPinglunListener != null) {
					destPinglunListener.destPinglun(lists.get(position - 1).getCommentList().get(index), lists.get
							(position - 1).getId(), position - 1);
				}
			}
		}
	}

	/**
	 * Long-press handler for one comment line; dynUserId is the post author's id, which decides
	 * whether delete is offered.
	 */
	class PingLunOnLongClickListener implements OnLongClickListener {
		private int index;
		private int position;
		private String dynUserId;

		public PingLunOnLongClickListener(int index, int position, String dynUserId) {
			super();
			this.index = index;
			this.position = position;
			this.dynUserId = dynUserId;

		}

		@Override
		public boolean onLongClick(View v) {
			// While the shared TextUtils.flag is set, this long press only clears it and returns
			// false, so no menu opens.
			if (com.torrenor.utils.common.TextUtils.flag) {
				com.torrenor.utils.common.TextUtils.flag = false;
				return false;
			}
			com.torrenor.utils.common.TextUtils.longflag = true;

			//给用户一个直观反映
			v.setBackgroundColor(Color.parseColor("#f0f1f3"));

			//弹出菜单
			CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
			showCopyAndDeleteDiaLog(commentListBean, position, dynUserId);
			return true;
		}
	}

	/**
	 * 复制/删除对话框
	 */
	private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean, final int postion, String dynUserId) {
		// Copy is always item 0; delete is added as item 1 only when the viewer owns the post, so
		// case 1 is reachable only then.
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
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
								.CLIPBOARD_SERVICE);
						cmb.setText(commentListBean.getComment());
						PublicMethod.showMessage(context, "已复制");
						break;
					case 1:
						if (commentListBean.getId() == null || "".equals(commentListBean.getId()) || "null".equals
								(commentListBean.getId())) {
							break;
						}
						// postion is the adapter position, so one is subtracted to get the list
						// index that ShowPLAlertDialog expects.
						ShowPLAlertDialog(commentListBean, postion - 1);
						break;
				}

			}
		});

	}

	/**
	 * 复制/转发对话框
	 */
	private void showCopyAndForwardDiaLog(final String content, final int dynPosition, final boolean isUrlLink) {
		// Item 0 copies content and is labelled for a link when isUrlLink is true; item 1 forwards
		// the post at dynPosition through ShareUtils.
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
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
								.CLIPBOARD_SERVICE);
						cmb.setText(content);
						PublicMethod.showMessage(context, "已复制");
						break;
					case 1:
						ShareUtils.ShareDynamicDetail(activity, lists.get(dynPosition), dynPosition);
						break;
				}

			}
		});

	}

	/**
	 * Maps every stored picture path to its full-size URL through getImageUriNoWH and keeps the
	 * order, so grid indexes match.
	 */
	private ArrayList<String> getImages(List<String> PicList) {
		ArrayList<String> dst = new ArrayList<String>();
		dst.clear();
		for (String string : PicList) {
			dst.add(ImageService.getImageUriNoWH(string));
		}

		return dst;
	}

	/**
	 * The viewer's own id opens the personal center with no extras; any other id opens the friend
	 * page with the id, the list index and a fixed source tag.
	 */
	private void setUserInfoIntent(String id, int position) {
		if (HttpUser.userId.equals(id)) {
			Intent intent = new Intent(context, NewPersonalCenterActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", id);
			intent.putExtra("position", position);
			intent.putExtra("fromPage", "OnePersonDynamicController");
			context.startActivity(intent);
		}
	}

	/**
	 * position is a list index. Evicts the cached comment block so the next bind rebuilds it,
	 * lowers the count by one (e.g. "3" becomes "2"; an empty count becomes "0"), and removes the
	 * first comment whose id matches.
	 */
	private void removePingLun(final CommentListBean commentListBean, int position) {
		MyDynamicInfoListBean listBean = lists.get(position);

		//移除缓存
		lruCache.remove(listBean.getId());

		//更新评论数量和评论列表
		String commentNum = listBean.getCommentNum();
		int tempNum = 0;
		if (StringUtils.isNotEmty(commentNum))
			tempNum = Integer.parseInt(commentNum) - 1;
		listBean.setCommentNum(String.valueOf(tempNum));

		List<CommentListBean> commentList = listBean.getCommentList();
		if (commentList != null && commentList.size() != 0) {
			for (int i = 0; i < commentList.size(); i++) {
				String id = commentList.get(i).getId();
				if (StringUtils.isNotEmty(id) && id.equals(commentListBean.getId())) {
					commentList.remove(i);
					break;
				}
			}
		}

		// Only changes within the first 20 entries rewrite the per-user disk copy, which saves the
		// whole list.
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + Constants.NEW_PERSON_DYNAMINC_CACHE);
		}
		notifyDataSetChanged();
	}

	/**
	 * View lookups for a dynamic row, stored as the row's tag.
	 */
	static class ViewHolder {
		public ImageView iv_add_v, ivZanPerson;
		public TextView tv_nickname;
		public TextView tv_title_mark;
		public ImageView iv_title_image;
		public TextView tv_zan;
		public TextView tv_date;
		public TextView tv_biaoti;
		public ImageView iv_little;
		public TextView tv_delete;
		public TextView tv_info_msg;
		public TextView comment_number_tv;
		public TextView zan_nickname_tv;
		public RelativeLayout rl_title_content_zan;
		public LinearLayout table_layout;
		public MyGridView dynamic_detail_grid;
		public LinearLayout bottomLayout;
		public RelativeLayout zan_number_layout;
		public TextView tvTopicTitle;
		public ImageView zan_pl_img;
		public TextView tv_dyn_more, tv_dyn_content;
		public View zan_pl_line;
		public RelativeLayout zan_and_pl_layout;
		public ImageView dynamic_detail_one_img;

	}

	static class TopViewHolder {
		private TextView friend_dyn_name_tv;
		private ImageView friend_dyn_ic_img;
		private ImageView background_img;

	}

	/**
	 * Confirm dialog; the positive button starts DeletePingLun with the list index, a fixed
	 * request code and the context's class name.
	 */
	public void ShowPLAlertDialog(final CommentListBean commentListBean, final int position) {
		PublicMethod.showAlertDialog(context, "提示", "是否删除该条评论", "确认", new IosParentDialog
				.OnSimplePositiveClickListener() {
			@Override
			public void onPositiveClickListener() {
				new DeletePingLun(commentListBean, position, Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE, context
						.getClass().getName()).myExecute();
			}
		}, "取消", null);
	}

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
			// Shows a progress dialog that onPostExecute closes.
			PublicMethod.showDialog(context, "正在操作，请稍等...", DeletePingLun.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The comment id must parse as a long; both dialog paths in this adapter skip null,
			// empty and "null" ids before reaching here.
			String deletePingLun = HttpService.deletePingLun(Long.parseLong(commentListBean.getId()));
			return deletePingLun;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty response is reported as a network problem. Otherwise the
			// Constants.SUCCESS field decides: "100001" goes to PublicMethod.getTokenMessage, "0"
			// removes the comment locally, and anything else reports failure.
			if (null != result && !"".equals(result)) {
				String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				if ("100001".equals(errorCode)) {
					PublicMethod.getTokenMessage(context);
				} else {
					if (!"0".equals(errorCode)) {
						PublicMethod.showMessage(context, "删除失败,请稍后重试");
					} else {
						removePingLun(commentListBean, position);
						PublicMethod.showMessage(context, "删除成功");
					}
				}
			} else {
				PublicMethod.showMessage(context, "网络异常，请检查网络");
			}
		}
	}


	/**
	 * One image opens in photo mode with its path; several open in album mode at the tapped index
	 * with the whole list.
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

	/**
	 * 评论接口
	 */
	private DestPinglunListener destPinglunListener;

	/**
	 * Receives reply requests when a user taps someone else's comment.
	 */
	public void setDestPinglunListener(DestPinglunListener destPinglunListener) {
		this.destPinglunListener = destPinglunListener;
	}

	/**
	 * Entry point for a comment deletion done elsewhere; position is a list index.
	 */
	public void onDeletePingLun(CommentListBean commentListBean, int position) {
		removePingLun(commentListBean, position);
	}

	public void onLoadMoveSuccess() {

	}

	/**
	 * Updates shiptype on every post by userId, since one user can author several rows, then
	 * redraws; the disk copy is rewritten only when position is 19 or below.
	 */
	public void onAddFriendUpdate(String shipType, String userId, int position) {
		for (MyDynamicInfoListBean info : lists) {
			if (info.getUser().getUserid().equals(userId)) {
				info.getUser().setShiptype(shipType);
			}
		}
		notifyDataSetChanged();
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + Constants.NEW_PERSON_DYNAMINC_CACHE);
		}
	}

	public void deleteDynamic(int position) {
		removeDynamic(position);
	}

	/**
	 * Removes the entry at this list index, rewrites the disk copy when the index is 19 or below,
	 * and redraws.
	 */
	public void removeDynamic(int position) {
		lists.remove(lists.get(position));
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + Constants.NEW_PERSON_DYNAMINC_CACHE);
		}
		notifyDataSetChanged();
	}
}
