/*
 * Feeds a ListView of wall posts: row 0 is a 10dp spacer, and each later row shows the post at
 * index position-1 of the backing list, or one empty-state message when the no-data flag is set.
 * getView binds the sender, target user, text, images, like state and a block of comment lines for
 * each post. Built comment blocks are kept in a size-20 LruCache keyed by post id, so reused rows
 * skip rebuilding them. Clicks are handed to the like/comment and reply listeners the host sets,
 * or they start profile, image, game-record or comment-list activities. Deletions edit the list in
 * place, save it under a per-user cache key and call notifyDataSetChanged.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.adapter.FriendCirclePictureAdapter;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.RecordStatisticsActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.activity.personalCenter.PigPingLunListActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PigCommentWallBean;
import com.torrenor.model.PigWallUser;
import com.torrenor.model.User;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.common.TextUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class PigTeammateWallAdapter extends BaseAdapter {
	/**
	 * Both context fields are assigned the same object by setActivity, which must run before any
	 * getView call, because every view built here is created from it.
	 */
	private Context activity;
	private Context context;
	private ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener;
	private FriendCirclePictureAdapter adapter;
	/**
	 * Live backing list: adapter position p maps to index p-1, so row 0 never has a post.
	 */
	private List<PigCommentWallBean> lists = new ArrayList<PigCommentWallBean>();
	private HashMap<Integer, User> cacheMap = new HashMap<Integer, User>();
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private DestPinglunListener destPinglunListener;
	private FriendDynamicService dynamicService = FriendDynamicService
			.getInstance();
	private String picPath;
	private boolean isMyPig = true;

	public HashMap<Integer, User> getCacheMap() {
		return cacheMap;
	}

	/**
	 * Holds at most 20 comment-block layouts keyed by post id. Each block is tagged with the
	 * adapter position it was built for. getView drops an entry whose tag no longer matches, and
	 * removePingLun drops the entry of the post it edits.
	 */
	private LruCache<String, View> lruCache = new LruCache<String, View>(20) {

		@Override
		protected void entryRemoved(boolean evicted, String key,
				View oldValue, View newValue) {

			// A view leaving the cache is first detached from whatever row holds it and then
			// emptied of its comment TextViews, so the evicted block keeps no row attached.
			ViewGroup parent = (ViewGroup) oldValue.getParent();
			if (parent != null) {
				parent.removeView(oldValue);
			}
			((LinearLayout) oldValue).removeAllViews();
			oldValue = null;

			super.entryRemoved(evicted, key, oldValue, newValue);
		}
	};

	public LruCache<String, View> getLruCache() {
		return lruCache;
	}
	/**
	 * Sets both context fields; the value also has to be an Activity, because image clicks cast it
	 * to start the zoom transition.
	 */
	public void setActivity(Context context) {
		this.context = context;
		activity = context;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setIsMyPig(boolean isMyPig) {
		this.isMyPig = isMyPig;
	}

	/**
	 * Scratch slot for the comment block being bound in the current getView call; it is not tied
	 * to any one row.
	 */
	private LinearLayout topLinear;
	/**
	 * View type ids returned by getItemViewType: 1 for the spacer row, 2 for a post row, 3 for the
	 * empty-state row.
	 */
	private int topType = 1;
	private int itemType = 2;
	private int noDataType = 3;

	/**
	 * One extra row for the spacer: with 3 posts the count is 4. In no-data mode the count is
	 * fixed at 2, the spacer plus the empty message, whatever the list holds.
	 */
	@Override
	public int getCount() {
		return noDate?2:lists.size() + 1;
	}

	public void setZanPlListener(ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener) {
		this.zanAndPlListener = zanAndPlListener;
	}

	public void clearList() {
		lists.clear();
	}

	/**
	 * Returns the live list itself, so edits made by callers show up after the next
	 * notifyDataSetChanged.
	 */
	public List<PigCommentWallBean> getList() {
		return lists;
	}

	/**
	 * Appends rather than replaces; clearList has to be called first to reload from scratch.
	 */
	public void setList(List<PigCommentWallBean> lists) {
		this.lists.addAll(lists);
	}

	/**
	 * Position 0 is always the spacer. Every other position is a post row, or the empty-state row
	 * while the no-data flag is set.
	 */
	@Override
	public int getItemViewType(int position) {
		return (position == 0)?topType:((!noDate)?itemType:noDataType);
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	/**
	 * Position 0 returns null; any other position returns the post at index position-1.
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
	 * Builds or reuses one of three row kinds. A post row fills its ViewHolder from
	 * lists.get(position-1). Click listeners capture the adapter position, so they read the list
	 * again when clicked instead of keeping the post object.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup listview) {
		int type = getItemViewType(position);
		// The spacer is a plain 10dp-high View; a recycled one needs no rebinding.
		if (type == topType) {
			if (convertView == null) {
				convertView = new View(context);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						PublicMethod.dip2px(context, 10));
				convertView.setLayoutParams(lp);
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.retreat_color));
			}
		} else if (type == itemType) {
			// A post row inflates its layout once and caches all its child views in a ViewHolder
			// stored as the view tag. Later binds only fetch the tag.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.new_pig_wall_item, null);
				holder.tv_zan = (TextView) convertView
						.findViewById(R.id.tv_zan);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_biaoti = (TextView) convertView
						.findViewById(R.id.tv_biaoti);
				holder.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				holder.iv_title_image = (ImageView) convertView
						.findViewById(R.id.iv_title_image);
				holder.tv_nickname_to = (TextView) convertView
						.findViewById(R.id.tv_nickname_to);
				holder.iv_title_image_to = (ImageView) convertView
						.findViewById(R.id.iv_title_image_to);
				holder.ivZanPerson = (ImageView) convertView
						.findViewById(R.id.small_zan_image);
				holder.iv_add_v = (ImageView) convertView
						.findViewById(R.id.iv_add_v);
				holder.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_delete);
				holder.zan_number_layout = (RelativeLayout) convertView
						.findViewById(R.id.zan_number_layout);
				holder.zan_pl_line = convertView.findViewById(R.id.zan_pl_line);
				holder.tv_dyn_content = (TextView) convertView.findViewById(R.id.tv_dyn_content);
				holder.comment_number_tv = (TextView) convertView
						.findViewById(R.id.comment_number_tv);
				holder.zan_and_pl_layout = (RelativeLayout) convertView
						.findViewById(R.id.zan_and_pl_layout);
				holder.table_layout = (LinearLayout) convertView
						.findViewById(R.id.table_layout);
				holder.zan_nickname_tv = (TextView) convertView
						.findViewById(R.id.zan_nickname_tv);
				holder.dynamic_detail_grid = (MyGridView) convertView
						.findViewById(R.id.dynamic_detail_grid);
				holder.dynamic_detail_one_img = (ImageView) convertView
						.findViewById(R.id.dynamic_detail_one_img);
				holder.comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);
				holder.zan_ll = (LinearLayout) convertView.findViewById(R.id.zan_ll);
				holder.zan_img = (ImageView) convertView.findViewById(R.id.zan_img);
				holder.zan_count_tv = (TextView) convertView.findViewById(R.id.zan_count_tv);
				holder.comment_count_tv = (TextView) convertView.findViewById(R.id.comment_count_tv);
				holder.from_user_rl = (RelativeLayout) convertView.findViewById(R.id.from_user_rl);
				holder.to_user_rl = (RelativeLayout) convertView.findViewById(R.id.to_user_rl);
				holder.talent_img = (ImageView) convertView.findViewById(R.id.talent_img);
				holder.pig_wall_game_rl = (RelativeLayout) convertView.findViewById(R.id.pig_wall_game_rl);
				holder.pig_wall_time = (TextView) convertView
						.findViewById(R.id.pig_wall_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A null entry leaves the recycled row showing whatever it held before, because the
			// whole bind is skipped.
			if (lists.get(position-1) != null) {
				
				String talent =  lists.get(position - 1).getTalent();
				// The talent marker shows only for the exact string "1"; null or any other value
				// hides it.
				if ("1".equals(talent)) {
					holder.talent_img.setVisibility(View.VISIBLE);
				} else {
					holder.talent_img.setVisibility(View.GONE);
				}
			// A non-empty gid turns on the game-record entry. Clicking it builds a role-detail URL
			// from the game id, gid and the UTF-8-encoded realm and character name of the target
			// user, and opens RecordStatisticsActivity with those values.
			if (StringUtils.isNotEmty(lists.get(position - 1).getGid())) {
				holder.pig_wall_game_rl.setVisibility(View.VISIBLE);
				holder.pig_wall_game_rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PigCommentWallBean wallBean = lists.get(position - 1);
						MobclickAgent.onEvent(context, "intoPigEvidence");
						String url = HttpUser.URl_ALl+"/rolesdetailx/xdefault_"+wallBean.getGameid()+"in.html"+"?gid="+wallBean.getGid()+"&realm="+StringUtils.urlEncode(wallBean.getToUser().getRealm(), "UTF-8")
						+"&characterName="+StringUtils.urlEncode(wallBean.getToUser().getCharactername(), "UTF-8");
						Intent intent = new Intent(context,
								RecordStatisticsActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("gameid", wallBean.getGameid());
						intent.putExtra(Constants.CHARACTERID, wallBean.getToUser().getCharacterId());
						intent.putExtra(Constants.CHARACTERNAME, wallBean.getToUser().getCharactername());
						intent.putExtra(Constants.GAMEREALM, wallBean.getToUser().getRealm());
						context.startActivity(intent);
					}
				});
			} else {
				holder.pig_wall_game_rl.setVisibility(View.GONE);
			}
			
			// Sender styling: user id "10000" (after trimming) gets the certification badge and
			// its own name color. An anonymous post ("1") grays the name. Any other sender gets
			// the fixed blue. Each branch sets the color again because the row may be recycled.
			PigWallUser user = lists.get(position - 1).getFromUser();
			if (user != null) {
				if (user.getUserid().trim().equals("10000")) {
					holder.iv_add_v.setVisibility(View.VISIBLE);
					holder.iv_add_v
							.setBackgroundResource(R.drawable.certification);
					holder.tv_nickname.setTextColor(context.getResources()
							.getColor(R.color.V_card_name));
				} else {
					holder.iv_add_v.setVisibility(View.GONE);
				}
				holder.tv_delete.setVisibility(View.GONE);
				String anonymous = lists.get(position-1).getAnonymous();
				holder.tv_nickname.setText(user.getNickname());
				if ("1".equals(anonymous)) {
					holder.tv_nickname.setTextColor(context.getResources()
							.getColor(R.color.gray29));
				} else if (!user.getUserid().trim().equals("10000")) {
					holder.tv_nickname.setTextColor(Color
							.parseColor("#455ca8"));
				}
			}
			PigWallUser toUser = lists.get(position - 1).getToUser();
			if (toUser != null) {
				holder.tv_nickname_to.setText(toUser.getNickname());
			}
			// A missing create date is read as "0", so Long.valueOf never sees null. The relative
			// time is worked out against the current clock.
			String createTime = "";
			createTime = MyDate.getDynamicTime(
					Long.valueOf((lists.get(position - 1).getCreateDate()==null?"0":lists.get(position - 1).getCreateDate())),
					new Date().getTime());
			if (createTime != null && createTime.length() > 0) {
				holder.pig_wall_time.setText(createTime);
			} else {
				holder.pig_wall_time.setText("");
			}
			
				holder.tv_dyn_content.setVisibility(View.VISIBLE);
			holder.tv_dyn_content.setText(lists.get(position-1).getMsg());
			// A long press copies the text now on screen, not the stored message, and passes the
			// post index position-1 so the delete choice knows which post to remove.
			holder.tv_dyn_content.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {

							String content = ((TextView)v).getText().toString();
					
								showCopyAndForwardDiaLog(content, position - 1, false);
					
						return true;
					
				}
			});
			
			// The comment button only reports the post id and its list index; the host listener
			// decides what to do with them.
			holder.comment_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (zanAndPlListener != null) {
						zanAndPlListener.onPingLunCilck(lists.get(position-1).getId(), position-1);
					}
				}
			});
			
			// The like icon reflects the stored flag: "1" shows the liked drawable, anything else
			// the unliked one.
			String isZan = lists.get(position-1).getIsZan();
			
			if ("1".equals(isZan)) {
				holder.zan_img.setBackgroundResource(R.drawable.dy_overflow);
			} else {
				holder.zan_img.setBackgroundResource(R.drawable.dy_new_like0);
			}
			
			// Liking your own post only shows a toast. A post with no sender, or from another
			// user, gets the real like handler.
			if (user == null || !user.getUserid().equals(HttpUser.userId)) {
				holder.zan_ll.setOnClickListener(new OnZanClickListener(position, holder.zan_img));
			} else {
				holder.zan_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PublicMethod.showMessage(context, "不能赞自己哦!");
					}
				});
			}
			
			// Image display setting from preferences, default "0": "0" loads real images, "1"
			// shows only placeholders with clicks disabled.
			final String dynNoImg = MysharedPreferences.getInstance()
					.getStringValue(
							"dynamic_not_image_setting_flag",
							"0");
			String img = lists.get(position-1).getImg();
			// An image string that is null, empty or the literal text "null" hides both image
			// views. The count comes from getImgList, while the URLs come from getPicList.
			if (img != null && !"null".equals(img) && img.length() > 0) {
				List<String> imageList = lists.get(position-1).getImgList();
				final ArrayList<String> PicList = lists.get(position-1).getPicList();
				if (imageList != null && imageList.size() > 0) {
					// Several images go into the grid. Four images use 2 columns in a 160dp-wide
					// grid, so they form a 2x2 square. Any other count of two or more uses 3
					// columns in 240dp.
					if (imageList.size() != 1) {
						holder.dynamic_detail_one_img.setVisibility(View.GONE);
						if ("0".equals(dynNoImg)) {
							//设置grid的宽度
							
							if (imageList.size()==4) {
								holder.dynamic_detail_grid.setNumColumns(2);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										PublicMethod.dip2px(context, 160), LinearLayout.LayoutParams.MATCH_PARENT);
								layoutParams.width = PublicMethod.dip2px(
										context, 160);
								layoutParams.setMargins(
										PublicMethod.dip2px(context, 6),
										PublicMethod.dip2px(context, 10), 0,
										0);
								holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
								holder.dynamic_detail_grid
										.setVerticalSpacing(PublicMethod.dip2px(context,
												0.5f));
								holder.dynamic_detail_grid
										.setLayoutParams(layoutParams);
							} else {
								holder.dynamic_detail_grid.setNumColumns(3);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								layoutParams.width = PublicMethod.dip2px(
										context, 240);
								layoutParams.setMargins(
										PublicMethod.dip2px(context, 6),
										PublicMethod.dip2px(context, 10), 0,
										0);
								holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
								holder.dynamic_detail_grid
										.setVerticalSpacing(PublicMethod.dip2px(context,
												0.5f));
								holder.dynamic_detail_grid
										.setLayoutParams(layoutParams);
							}
							
							holder.dynamic_detail_grid
									.setVisibility(View.VISIBLE);
							// A new picture adapter is made on each bind and kept in the shared
							// field; it feeds the grid from the post's URL list.
							adapter = new FriendCirclePictureAdapter(context);
							adapter.setPictureList(PicList);
							adapter.setResId(R.drawable.dyna_nopic);
							holder.dynamic_detail_grid.setAdapter(adapter);
							holder.dynamic_detail_grid
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											// Each grid URL is changed to its no-size form before
											// the browser opens. The tapped index picks the
											// starting picture, and the tapped cell's size is sent
											// as "WxH".
											Intent intent = getImageBroIntent(
													getImages(PicList),
													position);
											intent.putExtra("bitmap_size", view
													.getWidth()
													+ "x"
													+ view.getHeight());
											context.startActivity(intent);
											((Activity) context)
													.overridePendingTransition(
															R.anim.zoom_enter, 0);
										}
									});
							adapter.notifyDataSetChanged();
						} else if ("1".equals(dynNoImg)) {
							// In placeholder mode a multi-image post shows one 80dp placeholder in
							// place of the grid, and taps on it are cleared.
							holder.dynamic_detail_grid.setVisibility(View.GONE);
							holder.dynamic_detail_one_img
									.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									PublicMethod.dip2px(context, 80),
									PublicMethod.dip2px(context, 80));
							layoutParams.setMargins(0, PublicMethod.dip2px(
									context, 10), 0, 0);
							holder.dynamic_detail_one_img
									.setScaleType(ImageView.ScaleType.FIT_XY);
							holder.dynamic_detail_one_img
									.setLayoutParams(layoutParams);
							holder.dynamic_detail_one_img
									.setVisibility(View.VISIBLE);
							
							BitmapXUtil.displayFriendCircleImage(
									context,
									holder.dynamic_detail_one_img,
									R.drawable.icon_default,
									R.drawable.dyna_nopic);
							holder.dynamic_detail_one_img.setOnClickListener(null);
						}
					} else {
						// A single image shows as one 80x80dp view. With real images on, it loads
						// a 100-size thumbnail, while a tap opens the full no-size URL in the
						// browser.
						holder.dynamic_detail_grid.setVisibility(View.GONE);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									PublicMethod.dip2px(context, 80),
									PublicMethod.dip2px(context, 80));
							layoutParams.setMargins(PublicMethod.dip2px(
									context, 6), PublicMethod.dip2px(context,
									10), 0, 0);
							holder.dynamic_detail_one_img
									.setScaleType(ImageView.ScaleType.FIT_XY);
							holder.dynamic_detail_one_img
									.setLayoutParams(layoutParams);
							holder.dynamic_detail_one_img
									.setVisibility(View.VISIBLE);
							if ("0".equals(dynNoImg)) {
								final String imgUrl = ImageService
										.getImageUriNoWH(PicList.get(0));
								String imageUrl = ImageService
										.getHeadImagesFromRuturnImg(
												PicList.get(0), 100);
								BitmapXUtil.displayFriendCircleAllImage(
										context,
										holder.dynamic_detail_one_img,
										imageUrl, R.drawable.dyna_nopic);
								
								holder.dynamic_detail_one_img.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										Intent intent = new Intent(context,
												ImageBrowserActivity.class);
										intent.putExtra("image_type",
												"image_photo");
										intent.putExtra("path", imgUrl);
										intent.putExtra("bitmap_size", view
												.getWidth()
												+ "x"
												+ view.getHeight());
										context.startActivity(intent);
										((Activity) context)
												.overridePendingTransition(
														R.anim.zoom_enter, 0);
									}
								});
							} else if ("1".equals(dynNoImg)) {
								// In placeholder mode the single view shows only the default
								// drawables and its click is cleared, so a recycled row does not
								// keep an old browser link.
								BitmapXUtil.displayFriendCircleImage(
										context,
										holder.dynamic_detail_one_img,
										R.drawable.icon_default,
										R.drawable.dyna_nopic);
								
								holder.dynamic_detail_one_img.setOnClickListener(null);
							}
						
					}
				} else {
					holder.dynamic_detail_grid.setVisibility(View.GONE);
					holder.dynamic_detail_one_img.setVisibility(View.GONE);
				}
			} else {
				holder.dynamic_detail_grid.setVisibility(View.GONE);
				holder.dynamic_detail_one_img.setVisibility(View.GONE);
			}
			
			//设置头像
			
			PigWallUser dynUser = lists.get(position-1).getFromUser();
			// The avatar loads a 200-size head image when the sender has a non-empty image. If the
			// helper returns no URL, the view keeps whatever it last showed.
			if (dynUser != null&&dynUser.getUserImg()!=null&&!"".equals(dynUser.getUserImg())) {
				String url = ImageService.getHeadImagesFromRuturnImg(
						dynUser.getUserImg(), 200);
				if(url!=null&&url.length()>0){
					BitmapXUtil.display(context, holder.iv_title_image,
							url, R.drawable.default_img, 10);
				}
			}else{
				BitmapXUtil.display(context,
						holder.iv_title_image, R.drawable.default_img,
						10);
			}
			
			// The sender area opens a profile only for a non-anonymous post ("0") with a user id.
			// Otherwise the listener is cleared, so a recycled row cannot open an old profile.
			if (dynUser!=null && StringUtils.isNotEmty(dynUser.getUserid()) && "0".equals(lists.get(position-1).getAnonymous())) {
				holder.from_user_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!PublicMethod.isFastDoubleClick()) {
							setUserInfoIntent(lists.get(position-1).getFromUser()
									.getUserid());
						}
					}
				});
			} else {
				holder.from_user_rl.setOnClickListener(null);
			}
			
			PigWallUser toDynUser = lists.get(position-1).getToUser();
			if (toDynUser != null&&toDynUser.getUserImg()!=null&&!"".equals(toDynUser.getUserImg())) {
				String url = ImageService.getHeadImagesFromRuturnImg(
						toDynUser.getUserImg(), 200);
				if(url!=null&&url.length()>0){
					BitmapXUtil.display(context, holder.iv_title_image_to,
							url, R.drawable.default_img, 10);
				}
			}else{
				BitmapXUtil.display(context,
						holder.iv_title_image_to, R.drawable.default_img,
						10);
			}
				// A tap on the target user is guarded against fast double clicks and tried in
				// order. A user id opens a profile. Game id "2" opens PersonalDetails on page 2
				// with name and realm. Any other game opens the HTML5 role page.
				holder.to_user_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!PublicMethod.isFastDoubleClick()) {
							PigWallUser toUser = lists.get(position-1).getToUser();
							if (toUser != null) {
								if (StringUtils.isNotEmty(toUser.getUserid())) {
									setUserInfoIntent(lists.get(position-1).getToUser()
											.getUserid());
								}else if("2".equals(lists.get(position-1).getGameid())){
									Intent intent = new Intent(context,
											PersonalDetails.class);
									intent.putExtra(Constants.CHARACTERNAME, toUser.getCharactername());
									intent.putExtra(Constants.GAMEREALM, toUser.getRealm());
									intent.putExtra("isMain", false);
									intent.putExtra("page", 2);
									context.startActivity(intent);
								}else {
									// The character name and realm are URL-encoded in UTF-8;
									// character id is appended as it is.
									String htm = HttpUser.URL_HTML5_START_ROLE + lists.get(position-1).getGameid()
											+ HttpUser.URL_HTML5_END_ROLE
											+ "characterid="
											+ toUser.getCharacterId() + "&characterName="
											+ StringUtils.urlEncode(toUser.getCharactername(), "UTF-8")
											+ "&realm=" + StringUtils.urlEncode(toUser.getRealm(), "UTF-8")
											+ "&gameid=" + lists.get(position-1).getGameid();
									Intent intent = new Intent(context,
											RoleDetailWebViewActivity.class);
									intent.putExtra(Constants.CHARACTERNAME, toUser.getCharactername());
									intent.putExtra("gameid", lists.get(position-1).getGameid());
									intent.putExtra(Constants.CHARACTERID, toUser.getCharacterId());
									intent.putExtra(Constants.GAMEREALM, toUser.getRealm());
									intent.putExtra("url", htm);
									context.startActivity(intent);
								}
							}
						}
					}
				});
			
					// The like and comment counts are shown exactly as the server strings hold
					// them.
					holder.zan_count_tv.setText(lists.get(position-1).getZanNum());
					holder.comment_count_tv.setText(lists.get(position-1).getCommentNum());
					
					// The like/comment area is hidden only when the count is exactly "0" and a
					// comment list exists but is empty. A null list keeps it visible.
					if(lists.get(position-1).getCommentNum() != null
							&& "0".equals(lists.get(position-1).getCommentNum())
							&& lists.get(position-1).getCommentList() != null
							&& lists.get(position-1).getCommentList().size() == 0){
						holder.zan_and_pl_layout.setVisibility(View.GONE);
					}else{
						holder.zan_and_pl_layout.setVisibility(View.VISIBLE);
						
					}
					// Each post row holds at most one comment block, as child 0 of table_layout.
					// The old one is removed before another is inserted.
					if(lists.get(position-1).getCommentList() != null
							&& lists.get(position-1).getCommentList().size() != 0){
						holder.table_layout.setVisibility(View.VISIBLE);
						if(holder.table_layout.getChildCount() != 0){
							holder.table_layout.removeViewAt(0);
						}
						// A cached block is reused only when its tag equals this adapter position.
						// A block cached for another position is dropped and rebuilt, so the same
						// post at a new position never shows a block built for its old position.
						topLinear = (LinearLayout)lruCache.get(lists.get(position-1).getId());
						if (topLinear != null && !Integer.valueOf(position).equals(topLinear.getTag())) {
							lruCache.remove(lists.get(position-1).getId());
							topLinear = null;
						}
						// The cached block may still be attached to another recycled row, so it is
						// detached first; a view can have only one parent.
						if(topLinear != null){
							ViewGroup group = (ViewGroup) topLinear.getParent();
							if (group != null) {
								group.removeView(topLinear);
							}
							holder.table_layout.addView(topLinear, 0);
						}else{
							// Building a new block adds one TextView per comment, in list order.
							// The result is tagged with the position and cached under the post id.
							topLinear = new LinearLayout(context);
							LinearLayout.LayoutParams topLinearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							topLinear.setLayoutParams(topLinearLp);
							topLinear.setOrientation(LinearLayout.VERTICAL);
							for (int i = 0; i < lists.get(position-1).getCommentList().size(); i++) {
								final CommentListBean commentListBean = lists.get(position-1).getCommentList().get(i);
								LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								tvLp.setMargins(0, 0, PublicMethod.dip2px(context, 5), 0);
								TextView textView1 = new TextView(context);
								textView1.setLayoutParams(tvLp);
								textView1.setTextSize(13);
								// The display name falls back from alias to nickname to an empty
								// string, so the length used for the span offsets is never taken
								// from null.
								String nickName = ((commentListBean.getCommentUser().getAlias()));
								if(!StringUtils.isNotEmty(nickName)){
									nickName = commentListBean.getCommentUser().getNickname();
								}
								
								if(!StringUtils.isNotEmty(nickName)){
									nickName = "";
								}
								int destStart = 0;
								final CommentUserBean destUser = commentListBean.getDestUser();
								int commentStart;
								if(destUser != null){
									
									String destNickname = (destUser.getAlias());
									if(!StringUtils.isNotEmty(destNickname)){
										destNickname = destUser.getNickname();
									}
									if(!StringUtils.isNotEmty(destNickname)){
										destNickname = "";
									}
									
									// Offsets come from the joined text. With nickname "Tom" and
									// reply target "Ann", the text is "Tom 回复 Ann: hi". The
									// separator " 回复 " has 4 characters, so destStart = 3+4 = 7
									// and commentStart = 7+3 = 10.
									destStart = nickName.length() + 4;
									commentStart = nickName.length() + 4 + destNickname.length();
									textView1.setText(nickName + " 回复 " + destNickname + ": " + commentListBean.getComment());
								} else {
									// Without a reply target the text is "Tom: hi", so
									// commentStart = 3 and the reply span stays 0..3 with no
									// listener.
									commentStart = nickName.length();
									textView1.setText(nickName + ": " + commentListBean.getComment());
								}
								
								// Hands FaceUtil three click ranges: 0..nickname length opens the
								// commenter's profile, commentStart..trimmed length starts a
								// reply, and destStart..commentStart opens the reply target's
								// profile when there is one.
								faceUtil.analysisFaceBottom(context, textView1, textView1.getText()
										.toString().trim(), 0, nickName.length(),
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (!PublicMethod.isFastDoubleClick()) {
													setUserInfoIntent(commentListBean.getCommentUser()
															.getUserid());
												}
											}
										}, commentStart, textView1.getText().toString().trim()
												.length(), new PingLunOnClickListener(i, position), 
												destStart, commentStart, destUser != null?new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														if (!PublicMethod.isFastDoubleClick()) {
															setUserInfoIntent(destUser
																	.getUserid());
														}
													}
												}:null);
								// The long-press handler gets the sender's user id when there is a
								// sender, and null otherwise.
								textView1.setOnLongClickListener(new PingLunOnLongClickListener(i, position, user != null ? user
										.getUserid() : null));
								topLinear.addView(textView1);
								
							}
							topLinear.setTag(position);
							lruCache.put(lists.get(position-1).getId(), topLinear);
							holder.table_layout.addView(topLinear, 0);
						}
						
					}else{
						holder.table_layout.setVisibility(View.GONE);
					}
					// The "view all N comments" link appears only when the comment count is above
					// 7. A null or "0" count hides it, and a count from 1 to 7 hides it too.
					if (lists.get(position-1).getCommentNum() == null
							|| "0".equals(lists.get(position-1).getCommentNum())) {
						holder.comment_number_tv.setVisibility(View.GONE);
					} else {
						String commentNum = lists.get(position-1).getCommentNum();
						// Integer.parseInt throws on a count string that is not numeric. The
						// earlier checks only rule out null and "0".
						if (Integer.parseInt(commentNum) > 7) {
							holder.comment_number_tv.setVisibility(View.VISIBLE);
							holder.comment_number_tv.setText("查看全部" + commentNum + "条评论...");
							holder.comment_number_tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											PigPingLunListActivity.class);
									intent.putExtra("messageId", lists.get(position-1).getId());
									intent.putExtra("userId", lists.get(position-1).getFromUser()
											.getUserid());
									intent.putExtra("isFrom", true);
									intent.putExtra("position", position-1);
									intent.putExtra("fromType", "pigCircle");
									activity.startActivity(intent);
								}
							});
						} else {
							holder.comment_number_tv.setVisibility(View.GONE);
						}
					}
				
					// The delete action goes to the dynamic service with the post id and list
					// index and no callback.
					holder.tv_delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dynamicService.deleteDynamic(
									context, 
									lists.get(position - 1).getId(), 
									position - 1,
									null);
						}
					});
			
			}
			
		} else if(type == noDataType) {
			// The empty-state row is one centered TextView built on first use; a recycled one is
			// returned unchanged.
			if (convertView == null) {
				TextView tv = new TextView(context);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
				tv.setBackgroundColor(context.getResources().getColor(
						R.color.retreat_color));
				tv.setText("评论空空如也,身轻如燕中,\n请继续多做善事少坑人哦~");
				tv.setTextSize(12);
				tv.setTextColor(context.getResources()
						.getColor(
								R.color.gray29));
				tv.setPadding(0, PublicMethod.dip2px(context, 10), 0,
						PublicMethod.dip2px(context, 10));
				tv.setGravity(Gravity.CENTER);
				convertView = tv;
			}
		}
			
		return convertView;
	}
	
	/**
	 * Builds the long-press menu for a post's text. Option 0 copies; option 1, delete, is added
	 * only when the admin flag stored for the current user is "1". The delete runs
	 * DeletePigWallContentTask against dynPosition.
	 */
	private void showCopyAndForwardDiaLog(final String content, final int dynPosition, boolean isUrlLink) {
		// The admin flag is read from a preference key made of a fixed prefix joined to the
		// current user id.
		String isAdmin = MysharedPreferences.getInstance().getStringValue("moyo_manage_isadmin_data_key".concat(HttpUser.userId));
		List<String> list = new ArrayList<String>();
		if (isUrlLink) {
			list.add(0, "复制链接");
		} else {
			list.add(0, "复制");
		}
		if ("1".equals(isAdmin)) {
			list.add(1, "删除");
		}
		WXParentDialog dialog = new WXParentDialog(activity, PublicMethod.dip2px(context, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// Menu indexes match the order of list entries, so case 1 can only be picked when
				// the delete entry was added.
				switch (position) {
				case 0:
					// Uses the old android.text ClipboardManager, whose setText stores plain text.
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
			        cmb.setText(content);
			        PublicMethod.showMessage(context, "已复制");
					break;
					
				case 1:
					new DeletePigWallContentTask(
							Constants.DELETE_PIG_WALL_CONTENT_KEY_CODE,
							context.getClass().getName(),
							lists.get(dynPosition).getId(), 
							dynPosition).myExecute();
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * The comment long-press menu has one entry, copy, which puts the comment's stored text on the
	 * clipboard.
	 */
	private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean, final int postion, final String dynUserId) {
		List<String> list = new ArrayList<String>();
		list.add(0, "复制");
		WXParentDialog dialog = new WXParentDialog(activity, PublicMethod.dip2px(context, 250));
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

				default:
					break;
				}
			}
		});
	}

	/**
	 * Maps every stored picture path to its no-size URL for the image browser, keeping the order.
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
	 * The current user's id opens the personal center with no extras. Any other id opens the
	 * friend detail page with that id and a fixed source tag.
	 */
	private void setUserInfoIntent(String userId) {
			if (HttpUser.userId.equals(userId)) {
				Intent intent = new Intent(context,
						NewPersonalCenterActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						NewFriendInfoDetailActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("fromPage", "MGagwallView");
				context.startActivity(intent);
			}

	}

	/**
	 * Like handler for one row. It keeps the adapter position and that row's icon view.
	 */
	class OnZanClickListener implements View.OnClickListener {

		private int position;
		private ImageView zan_img;

		public OnZanClickListener(int position, ImageView zan_img) {
			this.position = position;
			this.zan_img = zan_img;
		}

		/**
		 * The icon flips at once based on the stored flag, and the listener gets the old liked
		 * state. The stored isZan is not changed here, so the next bind shows the old icon until
		 * the host updates the post.
		 */
		@Override
		public void onClick(View v) {
			// With no like listener set, the click does nothing: no icon change and no analytics
			// event.
			if (zanAndPlListener != null) {
				String isZan = lists.get(position-1).getIsZan();
				if ("1".equals(isZan)) {
					zan_img.setBackgroundResource(R.drawable.dy_new_like0);
				} else {
					zan_img.setBackgroundResource(R.drawable.dy_overflow);
				}
				zanAndPlListener.onZanCilck(lists.get(position-1).getId(), position-1, "1".equals(isZan));
				MobclickAgent.onEvent(context, "pigWallZan");
			}
		}
	}

		/**
		 * 删除评论
		 */
		private void removePingLun(CommentListBean commentListBean, int position) {
			// This position is a list index, not an adapter position. The post's cached comment
			// block is dropped so the next bind rebuilds it without the deleted comment.
			PigCommentWallBean listBean = lists.get(position);
			lruCache.remove(listBean.getId());
			String commentNum = listBean.getCommentNum();
			int tempNum = 0;
			// An empty count string becomes 0; otherwise the count drops by one, so "1" turns into
			// "0".
			if (StringUtils.isNotEmty(commentNum)) {
				tempNum = Integer.parseInt(commentNum) -1 ;
			}
			listBean.setCommentNum(String.valueOf(tempNum));
			List<CommentListBean> commentList =  listBean.getCommentList();
			if (commentList != null && commentList.size() != 0) {
				// Only the first comment with a non-empty id equal to the target's id is removed;
				// the loop stops there.
				for (int i = 0; i < commentList.size(); i++) {
					String id = commentList.get(i).getId();
					if (StringUtils.isNotEmty(id) && id.equals(commentListBean.getId())) {
						commentList.remove(i);
						break;
					}
				}
			}
			// Saves the edited list under the per-user cache key before refreshing, so the cache
			// and the screen change together.
			PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + "pigwallcommentcachedata");
			notifyDataSetChanged();
		}
		
		/**
		 * 删除动态
		 */
		public void removeDynamic(int position) {
			// Out-of-range positions are ignored. Removal goes by object, so the first element
			// equal to the one at that index is removed.
			if (lists != null && lists.size() > position) {
				lists.remove(lists.get(position));
				PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + "pigwallcommentcachedata");
				notifyDataSetChanged();
			}
		}

	/**
	 * Child views of one post row, looked up once at inflation and reused while the row is
	 * recycled.
	 */
	static class ViewHolder {
		private TextView pig_wall_time;
		TextView tv_zan;
		TextView tv_date;
		TextView tv_biaoti;
		TextView tv_nickname;
		ImageView iv_title_image;
		TextView tv_nickname_to;
		ImageView iv_title_image_to;
		ImageView ivZanPerson;
		ImageView iv_add_v;
		TextView tv_delete;
		RelativeLayout zan_number_layout;
		View zan_pl_line;
		TextView tv_dyn_content;
		TextView comment_number_tv;
		RelativeLayout zan_and_pl_layout;
		LinearLayout table_layout;
		TextView zan_nickname_tv;
		MyGridView dynamic_detail_grid;
		ImageView dynamic_detail_one_img;
		LinearLayout comment_ll;
		LinearLayout zan_ll;
		ImageView zan_img;
		TextView zan_count_tv;
		TextView comment_count_tv;
		RelativeLayout from_user_rl;
		RelativeLayout to_user_rl;
		ImageView talent_img;
		RelativeLayout pig_wall_game_rl;
	}

	/**
	 * Builds the browser intent. One image uses photo mode with its path. Several images use album
	 * mode with the full list and the starting index.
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
	 * No-data mode: while set, getCount returns 2 and every row after 0 is the empty-state row.
	 */
	private boolean noDate = false;

	public void setNoData(boolean noDate) {
		this.noDate = noDate;
	}
	
	/**
	 * Reply handler for one comment line. It keeps the comment index and the adapter position so
	 * it can read the comment when clicked.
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

			// When the shared TextUtils.flag is set, this click only clears it. Otherwise a
			// comment written by another user is sent to the reply listener with the post id and
			// list index. Tapping your own comment does nothing.
			if (TextUtils.flag) {
				TextUtils.flag = false;
			} else {
				CommentListBean commentListBean = lists.get(position-1)
						.getCommentList().get(index);
				if (!(HttpUser.userId.equals(commentListBean.getCommentUser()
						.getUserid()))
						&& destPinglunListener != null) {
					destPinglunListener
							.destPinglun(lists.get(position-1)
									.getCommentList().get(index), lists.get(position-1)
									.getId(), position-1);
				}
			}
		}
	}
	
	/**
	 * Long-press handler for one comment line. It keeps the comment index, the adapter position
	 * and the sender's user id.
	 */
	class PingLunOnLongClickListener implements View.OnLongClickListener {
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
			// If the shared flag is set, it is cleared and the press is not consumed. Otherwise it
			// sets longflag, tints the line gray, opens the copy menu and consumes the press.
			if (TextUtils.flag) {
				TextUtils.flag = false;
			} else {
				TextUtils.longflag = true;
				v.setBackgroundColor(Color.parseColor("#f0f1f3"));
				CommentListBean commentListBean = lists.get(position-1)
						.getCommentList().get(index);
				showCopyAndDeleteDiaLog(commentListBean, position,
						dynUserId);
				return true;
			}
			return false;
		}
	}

	/**
	 * Deletes one post on the server. It keeps the post id and the list index to remove after the
	 * server reports success.
	 */
	class DeletePigWallContentTask extends BaseAsyncTask<String, Void, String> {
		private String judgeId;
		private int position;
		
		public DeletePigWallContentTask(String requestCode,String className, String judgeId,int position) {
			super(requestCode,className);
			this.judgeId = judgeId;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(context, "请稍候...");
		}

		/**
		 * Network and empty-response failures return a message to show. Error code "0" maps to "0"
		 * and "100001" maps to "1". Any other code returns the entity text, and a parse failure
		 * returns its own message.
		 */
		@Override
		protected String doInBackground(String... params) {
			String s;
			if (PublicMethod.checkNetwork(context)) {
				String result = HttpService.deletePigWallContent(judgeId);
				if (!StringUtils.isNotEmty(result)) {
					s = "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						s = JsonUtils.readjsonString(Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {
								s = "1";
						} else if ("0".equals(errorcode)) {
							s = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						s = "数据解析出错";
					}
				}
			} else {
				s = "网络异常,请检查网络";
			}
			return s;
		}

		/**
		 * Result "0" removes the post at the saved index, saves the cache and refreshes. Result
		 * "1" calls the token handler. Any other result is shown as a toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The index was saved when the task started, so it points at the right post only if
			// the list has not changed since.
			if ("0".equals(result)) {
				lists.remove(position);
				PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + "pigwallcommentcachedata");
				notifyDataSetChanged();
				PublicMethod.showMessage(context, "删除成功");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(context);
			} else {
				PublicMethod.showMessage(context, result);
			}
		}
	}
	
	/** 设置评论的回调接口 */
	public void setDestPinglunListener(
			DestPinglunListener destPinglunListener) {
		this.destPinglunListener = destPinglunListener;
	}

	/**
	 * Callback for replying to a comment. It gets the comment, the post id and the post's list
	 * index.
	 */
	public interface DestPinglunListener {
		public void destPinglun(CommentListBean commentListBean, String messageId,
				int position);
	}
	
	/**
	 * Public entry for comment deletion. The position is a list index.
	 */
	public void onDeletePingLun(CommentListBean commentListBean, int position) {
		removePingLun(commentListBean, position);
	}


	public void onLoadMoveSuccess() {

	}
	
	/**
	 * Public entry for post deletion by list index; out-of-range indexes are ignored.
	 */
	public void deleteDynamic(int position) {
		removeDynamic(position);
	}
	}
