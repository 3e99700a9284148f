/*
 * Feeds a list view with a fixed header row followed by one row per dynamic post held in `lists`,
 * binding each post's author, topic or link card, images, likes and comments into a recycled
 * `ViewHolder`. The comment block of each post is built once, keyed by post id in an `LruCache` of
 * at most 20 views, and reused while the post stays at the same adapter position. Taps on names,
 * avatars, images, topics and links start other activities, and the like/comment button hands off
 * to the shared `ZanAndPLPopMenu`. Follow and comment-delete requests run as async tasks whose
 * success paths edit `lists`, may rewrite the on-disk cache and call `notifyDataSetChanged`.
 * `setActivity` must be called before any row is drawn, because `context` and `activity` start out
 * null.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.util.LruCache;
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
import com.torrenor.activity.finder.TopicActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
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
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 发现页面动态 - 有意思的人 */
@SuppressLint("UseSparseArrays")
public class InterestingPersonAdapter extends BaseAdapter {
	/**
	 * Set only through setActivity; every inflate, intent, toast and dialog goes through it, and
	 * AddFriend casts it to Activity.
	 */
	private Context context;
	/**
	 * Reassigned in getView to the author of whichever row was bound last, so click handlers read
	 * the author from the list again rather than from this field.
	 */
	private User user;
	/**
	 * Backing data; adapter position p maps to lists.get(p - 1) because position 0 is the header.
	 * setList and clearList change its contents but never replace the ArrayList itself.
	 */
	private List<MyDynamicInfoListBean> lists = new ArrayList<MyDynamicInfoListBean>();
	private HashMap<Integer, User> cacheMap = new HashMap<Integer, User>();
	private ZanAndPLPopMenu.ZanAndPlListener zanAndPlListener;
	/**
	 * Called when a comment written by someone else is tapped, to start a reply; while null, such
	 * taps do nothing.
	 */
	private FriendStatusListAdapter.DestPinglunListener destPinglunListener;
	private Activity activity;
	/**
	 * Overwritten with a new picture adapter each time a multi-image row is bound; each grid keeps
	 * its own instance through setAdapter.
	 */
	private FriendCirclePictureAdapter adapter;
	/**
	 * Scratch reference to the comment block of the row currently being bound; it carries no
	 * meaning between getView calls.
	 */
	private LinearLayout topLinear;
	/**
	 * Maps a post id to a vertical LinearLayout of comment TextViews. Each entry counts as size 1,
	 * so at most 20 blocks are kept and the least recently used one is dropped when a 21st is put.
	 */
	private LruCache<String,View> lruCache=new LruCache<String, View>(20){
		@Override
		protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
			// Runs on eviction, on remove() and on replacement by put. The block is detached from
			// any row still showing it and emptied, so a recycled row cannot keep a stale comment
			// block.
			ViewGroup parent=(ViewGroup)oldValue.getParent();
			if(parent!=null){
				parent.removeView(oldValue);
			}
			((LinearLayout)oldValue).removeAllViews();
			// This clears only the local parameter, so super receives null as the old value.
			oldValue=null;
			super.entryRemoved(evicted, key, oldValue, newValue);
		}
	};
	/**
	 * Lets code outside the adapter read cached comment blocks or remove them.
	 */
	public LruCache<String, View> getLruCache() {
		return lruCache;
	}

	/* ViewType, 1 - top, 2 - item */
	private int topType = 1;
	/**
	 * Values returned by getItemViewType: 1 for the header at position 0 and 2 for every post row.
	 */
	private int itemType = 2;

	private UserService userService = UserService.getInstance();
	private ZanAndPLPopMenu zanAndPLPopMenu = ZanAndPLPopMenu.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private FriendDynamicService dynamicService = FriendDynamicService.getInstance();
	private SayHelloService sayHelloService = SayHelloService.getInstance();

	/**
	 * Stores the same activity in both fields. PingLunListActivity is started through activity,
	 * and everything else goes through context.
	 */
	public void setActivity(Activity context) {
		this.context = context;
		activity = context;
	}

	@Override
	public int getCount() {
		// Adds one row for the header, so an empty list still shows it; for example, 5 posts give
		// a count of 6.
		return lists.size() + 1;
	}

	public void setZanPlListener(ZanAndPLPopMenu.ZanAndPlListener listener) {
		this.zanAndPlListener = listener;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh or follow with setList.
	 */
	public void clearList() {
		lists.clear();
	}

	public List<MyDynamicInfoListBean> getList() {
		return lists;
	}

	/**
	 * Appends to the current contents rather than replacing them, then refreshes once.
	 */
	public void setList(List<MyDynamicInfoListBean> lists) {
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? topType : itemType;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every type returned by getItemViewType to be below this count. Since
		// type 2 is returned, the count must be at least 3.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// The header has no backing item, so it yields null; every other position is shifted down
		// by one.
		return position == 0 ? null : lists.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds the header or a post row. Every visibility is set again on each bind, because a
	 * recycled row still carries the state of the post it showed before.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup listview) {
		int type = getItemViewType(position);

		if (type == topType) {
			// The header is inflated once and reused as it is; nothing on it is bound here.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.name_know, null);
			}
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.friend_circle_item, null);

				holder.tv_zan=(TextView) convertView.findViewById(R.id.zan_number_tv);
				holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_title_mark=(TextView)convertView.findViewById(R.id.tv_title_mark);
				holder.tv_biaoti = (TextView) convertView.findViewById(R.id.tv_biaoti);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tvTopicTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
				holder.iv_title_image=(ImageView) convertView.findViewById(R.id.iv_title_image);
				holder.iv_little= (ImageView) convertView.findViewById(R.id.iv_little);
				holder.ivZanPerson = (ImageView) convertView.findViewById(R.id.zan_female_img);
				holder.iv_add_v=(ImageView) convertView.findViewById(R.id.iv_add_v);
				holder.tv_delete=(TextView) convertView.findViewById(R.id.tv_delete);
				holder.zan_number_layout=(LinearLayout) convertView.findViewById(R.id.zan_number_layout);
				holder.zan_pl_line=convertView.findViewById(R.id.zan_pl_line);
				holder.tv_info_msg=(TextView) convertView.findViewById(R.id.tv_info_msg);
				holder.rl_title_content_zan=(RelativeLayout) convertView.findViewById(R.id.rl_title_content_zan);
				holder.tv_dyn_content=(TextView) convertView.findViewById(R.id.tv_dyn_content);
				holder.comment_number_tv=(TextView) convertView.findViewById(R.id.comment_number_tv);
				holder.zan_and_pl_layout=(RelativeLayout) convertView.findViewById(R.id.zan_and_pl_layout);
				holder.table_layout=(LinearLayout) convertView.findViewById(R.id.table_layout);
				holder.zan_nickname_tv = (TextView) convertView.findViewById(R.id.zan_nickname_tv);
				holder.tv_dyn_more=(TextView) convertView.findViewById(R.id.tv_dyn_more);
				holder.zan_pl_img=(ImageView) convertView.findViewById(R.id.zan_pl_img);
				holder.add_friend_img=(ImageView) convertView.findViewById(R.id.add_friend_img);
				holder.dynamic_detail_grid=(MyGridView) convertView.findViewById(R.id.dynamic_detail_grid);
				holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
				holder.dynamic_detail_one_img=(ImageView) convertView.findViewById(R.id.dynamic_detail_one_img);

				// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null entry leaves the recycled row showing the content it had before.
			if (lists.get(position - 1) != null) {
				user = lists.get(position - 1).getUser();
				if (user != null) {
					// The official-account check takes priority over the superstar flag. A
					// superstar value other than "0" or "1" leaves the badge and colour from the
					// recycled row.
					if (user.getUserid().trim().equals("10000")) {// 10000为官方账号
						holder.iv_add_v.setVisibility(View.VISIBLE);
						holder.iv_add_v.setBackgroundResource(R.drawable.v_authentication);
						holder.tv_nickname.setTextColor(context.getResources().getColor(R.color.app_login_green_color));
					} else if (user.getSuperstar().equals("0")) {// 非明星
						holder.iv_add_v.setVisibility(View.GONE);
						holder.tv_nickname.setTextColor(Color.parseColor("#4169e1"));
					} else if (user.getSuperstar().equals("1")) {// 明星
						holder.iv_add_v.setVisibility(View.VISIBLE);
						holder.iv_add_v.setBackgroundResource(R.drawable.friend_information_v);
						holder.tv_nickname.setTextColor(Color.parseColor("#0F8400"));
					}

					// The signed-in user's own post gets the delete button and the fixed label "我"
					// in place of a name.
					if (user.getUserid().trim().equals(HttpUser.userId)) {
						holder.tv_delete.setVisibility(View.VISIBLE);
						holder.tv_nickname.setText("我");
					} else {
						holder.tv_delete.setVisibility(View.GONE);
						// An alias the viewer has set takes priority; the nickname is used when
						// the alias is null or empty.
						String name = user.getAlias();
						if (TextUtils.isEmpty(name)) {
							holder.tv_nickname.setText(user.getNickname());
						} else {
							holder.tv_nickname.setText(name);
						}
					}
					String shipType=user.getShiptype();
					// Follow button: ship type "unkown" (compared exactly as spelled) for another
					// user shows one icon and sends "1", ship type "3" shows another and sends
					// "2", and any other case hides the button.
					holder.add_friend_img.setVisibility(View.VISIBLE);
					if("unkown".equals(shipType)&&!(HttpUser.userId).equals(user.getUserid())){
						BitmapXUtil.display(context,holder.add_friend_img, R.drawable.just_attend);
						holder.add_friend_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Passes the list index so that onAddFriendUpdate and the cache
								// write receive it. The user id is read from the list at click
								// time.
								new AddFriend(position-1).myExecute(lists.get(position-1).getUser().getUserid(),"1");
							}
						});

					}else if("3".equals(shipType)){
						BitmapXUtil.display(context,holder.add_friend_img, R.drawable.attend_M_me);
						holder.add_friend_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AddFriend(position-1).myExecute(lists.get(position-1).getUser().getUserid(),"2");
							}
						});
					}else{
						holder.add_friend_img.setVisibility(View.GONE);
					}
				}
				//显示来源话题
				if (lists.get(position - 1).getDynamicMsgTopic() != null
						&& StringUtils.isNotEmty(lists.get(position - 1).getDynamicMsgTopic().getTitle())) {
					// The topic title is shown wrapped in '#'. Tapping it opens TopicActivity with
					// the title and id read from the list at click time.
					holder.tvTopicTitle.setVisibility(View.VISIBLE);
					holder.tvTopicTitle.setText("#" + lists.get(position - 1).getDynamicMsgTopic().getTitle() + "#");
					holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.register_text_gray));
					holder.tvTopicTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent topicIntent = new Intent(context, TopicActivity.class);
							topicIntent.putExtra("topice", lists.get(position - 1).getDynamicMsgTopic().getTitle());
							topicIntent.putExtra("topicId", lists.get(position - 1).getDynamicMsgTopic().getId());
							context.startActivity(topicIntent);
						} 
					});
				} else if (StringUtils.isNotEmty(lists.get(position-1).getType()) && "9".equals(lists.get(position-1).getType())) {
					holder.tvTopicTitle.setVisibility(View.VISIBLE);
					holder.tvTopicTitle.setText("来自于魔女榜");
					holder.tvTopicTitle.setTextColor(context.getResources().getColor(R.color.dark_pink));
					// Clearing the listener keeps a recycled row from still opening the topic of
					// the post it showed before.
					holder.tvTopicTitle.setOnClickListener(null);
				} else {
					holder.tvTopicTitle.setVisibility(View.GONE);
				}

				// A post with a non-empty link shows the title card in place of plain text.
				if(lists.get(position-1).getUrlLink()!=null&&lists.get(position-1).getUrlLink().length()>0){
					holder.rl_title_content_zan.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setVisibility(View.GONE);
					holder.tv_title_mark.setVisibility(View.VISIBLE);
					// If the link contains neither marker, the card reads "发表了一篇文章" and hides the
					// message. If it contains either marker, the message appears as a caption when
					// non-empty and the card reads "分享了一个链接".
					int index=lists.get(position-1).getUrlLink().indexOf("infoId");
					int roleIndex=lists.get(position-1).getUrlLink().indexOf("#roleInfo");
					if(index==-1&&roleIndex==-1){
						holder.tv_info_msg.setVisibility(View.GONE);
						holder.tv_title_mark.setText("发表了一篇文章");
					}else{
						if(index!=-1||roleIndex!=-1){
							String msg=lists.get(position-1).getMsg();
							if(StringUtils.isNotEmty(msg)){
								holder.tv_info_msg.setVisibility(View.VISIBLE);
								holder.tv_info_msg.setText(msg);
							}else{
								holder.tv_info_msg.setVisibility(View.GONE);
							}
						}
						holder.tv_title_mark.setText("分享了一个链接");
					}
					// The card title falls back to the message when the post has no title.
					String title= lists.get(position-1).getTitle();
					if(title!=null){
						holder.tv_biaoti.setText(title);
					}else{
						holder.tv_biaoti.setText(lists.get(position-1).getMsg());
					}
					//解析链接跳转到详情
					holder.rl_title_content_zan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyDynamicInfoListBean dynamic = lists.get(position - 1);
							// Only the "infoId" marker decides the target here. A link with only
							// "#roleInfo" therefore opens DynamicDetailActivity with the post's
							// fields.
							int index = lists.get(position-1).getUrlLink().indexOf("infoId");
							if(index==-1){
								Intent intent=new Intent(context,DynamicDetailActivity.class);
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
								intent.putExtra("position", position-1);
								intent.putExtra("isFrom", true);
								intent.putExtra("messageid", dynamic.getId());
								intent.putExtra("fromType", "interestingPerson");
								context.startActivity(intent);
							}else{
								// index + 7 skips the six letters of "infoId" and the character
								// after them. For "a?infoId=42&x=1", index is 2, substring(9)
								// gives "42&x=1", and the cut at '&' leaves "42".
								String infoId=lists.get(position-1).getUrlLink().substring(index+7);
								if(infoId.contains("&")){
									infoId=infoId.substring(0,infoId.indexOf("&"));
								}
								Intent intent=new Intent(context,ChannelInformationDetailActivity.class);
								intent.putExtra("infoId", infoId);
								context.startActivity(intent);
							}
						}
					});
				}else{
					// A post without a link shows its message as plain text and hides all
					// link-card parts.
					holder.tv_title_mark.setVisibility(View.GONE);
					holder.rl_title_content_zan.setVisibility(View.GONE);
					holder.tv_info_msg.setVisibility(View.GONE);
					holder.tv_dyn_content.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setText(lists.get(position-1).getMsg());
				}


				//点赞
				holder.zan_pl_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The pop menu is a shared singleton, so its like state, listener, post id
						// and list index are set again on every open. An isZan value other than
						// "0" or "1" keeps whatever like state the menu last had.
						MyDynamicInfoListBean dyn = lists.get(position - 1);
						String isZan = dyn.getIsZan();
						if ("0".equals(isZan)) {//没点赞
							zanAndPLPopMenu.setIsZan(false);
						} else if ("1".equals(isZan)) {
							zanAndPLPopMenu.setIsZan(true);
						}
						zanAndPLPopMenu.showMsgPopMenu(context);
						zanAndPLPopMenu.setOnClick();
						zanAndPLPopMenu.setZanPlListener(zanAndPlListener);
						zanAndPLPopMenu.setMsgId(lists.get(position-1).getId());
						zanAndPLPopMenu.setPosition(position-1);
						zanAndPLPopMenu.showAsDropDown(v);
					}
				});

				// 显示时间
				holder.tv_date.setText(lists.get(position-1).getFormatCreateDate());
				// 动态图片gridview
				String img = lists.get(position - 1).getImg();
				// An image field counts as absent when it is null, empty or the literal text
				// "null".
				if (img != null && !"null".equals(img) && img.length() > 0) {
					List<String> imageList = lists.get(position - 1).getImgList();
					// A link post shows only a thumbnail of its first image in the small image
					// view; the grid and the large single image stay hidden.
					if (lists.get(position - 1).getUrlLink() != null
                            && lists.get(position - 1).getUrlLink().length() > 0) {
						holder.dynamic_detail_grid.setVisibility(View.GONE);
						holder.dynamic_detail_one_img.setVisibility(View.GONE);
						if (imageList != null && StringUtils.isNotEmty(imageList.get(0))) {
							holder.iv_little.setVisibility(View.VISIBLE);
							BitmapXUtil.display(context, holder.iv_little, imageList.get(0), R.drawable.bg_channel_list);
						} else {
							holder.iv_little.setVisibility(View.GONE);
						}
					} else {
						// Declared final so the click listeners below can capture the picture list
						// of this post.
						final ArrayList<String> PicList= (ArrayList<String>) (lists.get(position-1).getPicList());
						if(imageList!=null&&imageList.size()>0){
							if(imageList.size()==1){
								holder.dynamic_detail_grid.setVisibility(View.GONE);
								//一张图片
								android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(PublicMethod.dip2px(context,80), PublicMethod.dip2px(context, 80));
								layoutParams.setMargins(0, PublicMethod.dip2px(context, 10),0,0);
								holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
								holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
								holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
								// The URI without width and height goes to the image browser on
								// tap, while the size-100 URL is the one displayed in the row.
								final String imgUrl = ImageService.getImageUriNoWH(PicList.get(0));
								String imageUrl=ImageService.getHeadImagesFromRuturnImg(PicList.get(0), 100);
								BitmapXUtil.displayFriendCircleAllImage(context, holder.dynamic_detail_one_img, imageUrl, R.drawable.bg_channel_list);
								holder.dynamic_detail_one_img.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context, ImageBrowserActivity.class);
										intent.putExtra("image_type", "image_photo");
										intent.putExtra("path", imgUrl);
										context.startActivity(intent);
										((Activity) context).overridePendingTransition(R.anim.activity_fade_enter, 0);
									}
								});
							}else{
								holder.dynamic_detail_one_img.setVisibility(View.GONE);
								// Four images are laid out as a 2×2 grid 160dp wide. Any other
								// count of two or more uses 3 columns in a 240dp width.
								if(imageList.size()==4){
									holder.dynamic_detail_grid.setNumColumns(2);
									android.widget.LinearLayout.LayoutParams layoutParams =
											new android.widget.LinearLayout.LayoutParams(PublicMethod.dip2px(context, 160), LinearLayout.LayoutParams.MATCH_PARENT);
									layoutParams.width=PublicMethod.dip2px( context , 160 );
									layoutParams.setMargins(0, PublicMethod.dip2px(context, 10),0,0);
									holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
									holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));
									holder.dynamic_detail_grid.setLayoutParams(layoutParams);
								}else{
									holder.dynamic_detail_grid.setNumColumns(3);
									android.widget.LinearLayout.LayoutParams layoutParams =
											new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
									layoutParams.width=PublicMethod.dip2px( context , 240);
									layoutParams.setMargins(0, PublicMethod.dip2px(context, 10),0,0);
									holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
									holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));
									holder.dynamic_detail_grid.setLayoutParams(layoutParams);
								}
								holder.dynamic_detail_grid.setVisibility(View.VISIBLE);
								// Each bind gives the grid a new picture adapter that holds this
								// post's pictures.
								adapter=new FriendCirclePictureAdapter(context);
								adapter.setPictureList(PicList);
								adapter.setResId(R.drawable.bg_channel_list);
								holder.dynamic_detail_grid.setAdapter(adapter);
								holder.dynamic_detail_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// This position parameter shadows the row position: it is
										// the tapped grid cell, used as the starting image in the
										// browser.
										Intent intent=getImageBroIntent(getImages(PicList),position);
										// The tapped cell's size is passed in the form
										// "widthxheight", for example "160x160".
										intent.putExtra("bitmap_size", view.getWidth()+"x"+view.getHeight());
										context.startActivity(intent);
										((Activity)context).overridePendingTransition(R.anim.activity_fade_enter, 0);
									}
								});
								adapter.notifyDataSetChanged();
							}
						}else{
							// The image field is non-empty here but the parsed list is null or
							// empty, so both image views are hidden.
							holder.dynamic_detail_grid.setVisibility(View.GONE);
							holder.dynamic_detail_one_img.setVisibility(View.GONE);
						}
					}
				} else {
					// With no images at all, the grid, the single image and the link thumbnail are
					// all hidden.
					holder.dynamic_detail_grid.setVisibility(View.GONE);
					holder.dynamic_detail_one_img.setVisibility(View.GONE);
					holder.iv_little.setVisibility(View.GONE);
				}

				// 头像
				User dynUser = lists.get(position - 1).getUser();
				// The avatar URL comes from getHeahImage only when getImg is non-empty; otherwise
				// the default head image is shown.
				if (dynUser != null && dynUser.getImg() != null && !"".equals(dynUser.getImg())) {
					String url = dynUser.getHeahImage();
					if (url != null && url.length() > 0) {
						BitmapXUtil.display(context, holder.iv_title_image, url, R.drawable.friend_default_head_image,10);
					}
				} else {
					BitmapXUtil.display(context, holder.iv_title_image, R.drawable.friend_default_head_image,10);
				}

				// The name and the avatar both open the author's profile, and isFastDoubleClick
				// drops repeated taps in quick succession.
				holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!PublicMethod.isFastDoubleClick()) {//防止频繁点击
							setUserInfoIntent(lists.get(position - 1).getUser().getUserid(), position-1);
						}
					}
				});
				holder.iv_title_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!PublicMethod.isFastDoubleClick()) {
							setUserInfoIntent(lists.get(position - 1).getUser().getUserid(), position-1);
						}
					}
				});

				//设置赞和评论，布局显示隐藏
				if(lists.get(position-1).getCommentNum()!=null&&"0".equals(lists.get(position-1).getCommentNum())&&lists.get(position-1).getCommentList()!=null&&lists.get(position-1).getCommentList().size()==0&&lists.get(position-1).getZanNum()!=null&&"0".equals(lists.get(position-1).getZanNum())){
					holder.zan_and_pl_layout.setVisibility(View.GONE);
				}else{
					holder.zan_and_pl_layout.setVisibility(View.VISIBLE);
					//显示赞
					if(lists.get(position-1).getZanNum() == null || "0".equals(lists.get(position-1).getZanNum().trim())){
						holder.zan_number_layout.setVisibility(View.GONE);
						holder.zan_pl_line.setVisibility(View.GONE);
					}else{
						MyDynamicInfoListBean dynInfo = lists.get(position-1);
						// The divider between likes and comments appears only when both are
						// present.
						if(dynInfo.getCommentList()!=null&&dynInfo.getCommentList().size()!=0){
							holder.zan_pl_line.setVisibility(View.VISIBLE);
						}else{
							holder.zan_pl_line.setVisibility(View.GONE);
						}
						holder.zan_number_layout.setVisibility(View.VISIBLE);
						List<ZanBean> zanList = lists.get(position-1).getZanList();
						String isZan = dynInfo.getIsZan();
						// The like icon follows isZan: "0" shows the unliked icon and "1" the
						// liked one. Any other value keeps the icon from the recycled row.
						if ("0".equals(isZan)) {//没点赞
							BitmapXUtil.display(context, holder.ivZanPerson, R.drawable.msg_zan_like);
						} else if ("1".equals(isZan)) {//点了赞
							BitmapXUtil.display(context, holder.ivZanPerson, R.drawable.msg_zan_liked);
						}
						// Only the first liker is named, alias first. Tapping the name reads that
						// liker from the list again at click time.
						if (zanList != null && zanList.size() != 0) {//赞列表显示一个，点赞用户昵称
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
										if (!PublicMethod.isFastDoubleClick()) {
											List<ZanBean> zanList = lists.get(position - 1).getZanList();
											setUserInfoIntent(zanList.get(0).getUserid(), position-1);
										}
									}
								});
							}
						}
						// Uses the total like count, so it reads "等5人觉得赞" for a count of "5" even
						// though one name is shown.
						holder.tv_zan.setText("等" + lists.get(position-1).getZanNum() + "人觉得赞");
					}

					//每一条评论一个TextView
					if(lists.get(position-1).getCommentList()!=null&& lists.get(position-1).getCommentList().size()!=0){
						holder.table_layout.setVisibility(View.VISIBLE);
						// A comment block is always inserted at index 0 below, so removing child 0
						// takes out the block from the previous bind before a new one goes in.
						if(holder.table_layout.getChildCount()!=0){
							holder.table_layout.removeViewAt(0);
						}
						topLinear=(LinearLayout) lruCache.get(lists.get(position-1).getId());
						// A cached block is reused only when its tag equals this adapter position,
						// because its click listeners captured that position. Otherwise remove()
						// triggers entryRemoved, which empties the block, and a new one is built.
						if (topLinear != null && !Integer.valueOf(position).equals(topLinear.getTag())) {
							lruCache.remove(lists.get(position-1).getId());
							topLinear = null;
						}
						if(topLinear!=null){
							// A view can have only one parent, so the block is detached from any
							// row that still holds it; addView would throw IllegalStateException
							// otherwise.
							ViewGroup parent=(ViewGroup)topLinear.getParent();
							if(parent!=null){
								parent.removeView(topLinear);
							}
							holder.table_layout.addView(topLinear, 0);
						}else{
							// Builds a new block with one 13sp TextView per comment, each with a
							// 5dp right margin.
							topLinear=new LinearLayout(context);
							android.widget.LinearLayout.LayoutParams topLinearLp=new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							topLinear.setLayoutParams(topLinearLp);
							topLinear.setOrientation(LinearLayout.VERTICAL);
							for(int i=0;i<lists.get(position-1).getCommentList().size();i++){
								final CommentListBean commentListBean=lists.get(position-1).getCommentList().get(i);
								android.widget.LinearLayout.LayoutParams tvLp=new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								tvLp.setMargins(0, 0, PublicMethod.dip2px(context, 5), 0);
								TextView textView = new TextView(context);
								textView.setLayoutParams(tvLp);
								textView.setTextSize(13);
								// The commenter is shown by alias, or by nickname when the alias
								// is empty.
								String nickName=commentListBean.getCommentUser().getAlias();
								if(!StringUtils.isNotEmty(nickName)){
									nickName=commentListBean.getCommentUser().getNickname();
								}
								// These offsets mark the clickable spans. For commenter "Ann"
								// replying to "Bo", the text is "Ann 回复 Bo: hi", destStart is 3 +
								// 4 = 7 and commentStart is 7 + 2 = 9, the index of ':'. Without a
								// reply target, commentStart is the commenter length, the start of
								// ": ".
								int destStart=0;
								int commentStart=0;
								final CommentUserBean destUser=commentListBean.getDestUser();
								if(destUser!=null){
									String destNickname=destUser.getAlias();
									if(!StringUtils.isNotEmty(destNickname)){
										destNickname=destUser.getNickname();
									}
									if(!StringUtils.isNotEmty(destNickname)){
										destNickname="";
									}
									// The 4 is the length of " 回复 ": a space, two characters and
									// another space.
									destStart=nickName.length()+4;
									commentStart=nickName.length()+4+destNickname.length();
									textView.setText(nickName+" 回复 "+destNickname+": "+commentListBean.getComment());
								}else{
									commentStart=nickName.length();
									textView.setText(nickName+": "+commentListBean.getComment());
								}
								// Passes the trimmed text with three ranges and their handlers. 0
								// up to the commenter length opens that user's profile,
								// commentStart to the end runs the comment listener, and destStart
								// to commentStart opens the reply target's profile, with a handler
								// only when a reply target exists.
								faceUtil.analysisFaceBottom(context, textView, textView.getText().toString().trim(), 0, nickName.length(), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!PublicMethod.isFastDoubleClick()) {
											setUserInfoIntent(commentListBean.getCommentUser().getUserid(), position-1);
										}
									}
								}, commentStart, textView.getText().toString().trim().length(), new PingLunOnClickListener(i,position), destStart, commentStart, destUser!=null?new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!PublicMethod.isFastDoubleClick()) {
											setUserInfoIntent(destUser.getUserid(), position-1);
										}
									}
								}:null);
								// Comments are added in list order, so the block shows them in the
								// order the server returned them.
								topLinear.addView(textView);
							}
							// Records the adapter position the listeners were built for; the
							// lookup above compares against this tag.
							topLinear.setTag(position);
							// Putting may evict the least recently used block, whose entryRemoved
							// detaches it from any row still showing it.
							lruCache.put(lists.get(position-1).getId(), topLinear);
							holder.table_layout.addView(topLinear, 0);
						}
					}else{
						holder.table_layout.setVisibility(View.GONE);
					}
				}

				//评论数超过7，显示一个查看全部的TextView
				if(lists.get(position-1).getCommentNum()!=null&&!"0".equals(lists.get(position-1).getCommentNum())){
					String commentNum=lists.get(position-1).getCommentNum();
					if(Integer.parseInt(commentNum)>7){
						holder.comment_number_tv.setVisibility(View.VISIBLE);
						holder.comment_number_tv.setText("查看全部"+commentNum+"条评论...");
						holder.comment_number_tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,PingLunListActivity.class);
								intent.putExtra("messageId", lists.get(position-1).getId());
								intent.putExtra("userId", lists.get(position-1).getUser().getUserid());
								intent.putExtra("isFrom", true);
								intent.putExtra("position", position-1);
								intent.putExtra("fromType", "interestingPerson");
								// The post id, author id and list index let PingLunListActivity
								// identify the post and row it came from.
								activity.startActivity(intent);
							}
						});
					}else{
						holder.comment_number_tv.setVisibility(View.GONE);
					}
				}else{
					holder.comment_number_tv.setVisibility(View.GONE);
				}
				
				// The listener is set on every row, but the button is visible only on the
				// signed-in user's own posts. The delete service receives the list index.
				holder.tv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dynamicService.deleteDynamic(context, lists.get(position - 1).getId(), position - 1, null);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Converts each stored picture reference to its URI without width and height for the browser,
	 * keeping the order.
	 */
	private ArrayList<String> getImages(List<String> pictureList) {
		ArrayList<String> images=new ArrayList<String>();
		images.clear();
		for(String str:pictureList){
			images.add(ImageService.getImageUriNoWH(str));
		}
		return images;
	}

	/**
	 * 直接跳转到用户信息详情页
	 * @param userId
	 */
	private void setUserInfoIntent(String userId, int position) {
		// Taps on the signed-in user open the personal center. Taps on anyone else open the friend
		// detail page with that user id and the list index.
		if (HttpUser.userId.equals(userId)) {
			context.startActivity(new Intent(context,NewPersonalCenterActivity.class));
		} else {
			Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("position", position);
			context.startActivity(intent);
		}
	}

	/**
	 * Holds the views of a post row looked up once in getView, so rebinding a recycled row needs
	 * no further lookups.
	 */
	static class ViewHolder {
		ImageView iv_title_image,iv_little,ivZanPerson,iv_add_v,dynamic_detail_one_img,zan_pl_img,add_friend_img;
		TextView tv_zan,tv_date,tv_title_mark,tv_biaoti,tv_nickname,
				zan_nickname_tv,tv_delete,tv_info_msg;
		TextView tvTopicTitle, tv_dyn_content, comment_number_tv, tv_dyn_more;
		View zan_pl_line;
		LinearLayout zan_number_layout,table_layout,bottomLayout;
		RelativeLayout zan_and_pl_layout,rl_title_content_zan;
		MyGridView dynamic_detail_grid;
	}

	public void onLoadMoveSuccess() {
	}

	/**
	 * Takes a list index, not an adapter position. The cached comment block is dropped first, so
	 * the next bind rebuilds it from the edited list.
	 */
	private void removePingLun(CommentListBean commentListBean, int position) {
		MyDynamicInfoListBean destDyn = this.lists.get(position);
		lruCache.remove(destDyn.getId());

		String commentNum = destDyn.getCommentNum();
		int tempNum = 0;
		// A count of "3" becomes "2", and an empty or null count becomes "0".
		if (StringUtils.isNotEmty(commentNum)) {
			tempNum = Integer.parseInt(commentNum) - 1;
		}
		destDyn.setCommentNum(String.valueOf(tempNum));
		List<CommentListBean> commentList = destDyn.getCommentList();
		// Only the first comment with a matching, non-empty id is removed; comments without an id
		// are skipped.
		if (commentList != null && commentList.size() != 0) {
			for (int i = 0; i < commentList.size(); i++) {
				String id = commentList.get(i).getId();
				if (StringUtils.isNotEmty(id)) {
					if (id.equals(commentListBean.getId())) {
						commentList.remove(i);
						break;
					}
				}
			}
		}
		// A change to any of the first 20 list entries (index 0 to 19) writes the whole list to
		// the cache file named after the signed-in user id.
		if(position<=19){
			PublicMethod.saveDynamicToSD(context, this.lists, HttpUser.userId+Constants.INTERESTING_PERSON_DATA_CACHE);
		}
		this.notifyDataSetChanged();
	}

	/** 删除评论提示框 */
	public void ShowPLAlertDialog(final CommentListBean commentListBean, final int position) {
		// On confirmation, DeletePingLun runs with the class name of the current context;
		// cancelling does nothing.
		PublicMethod.showAlertDialog(context, "提示", "是否删除该条评论", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
			@Override
			public void onPositiveClickListener() {
				new DeletePingLun(commentListBean, position,
						Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE, context.getClass().getName()).myExecute();
			}
		}, "取消", null);
	}

	/**
	 * One image opens the browser in photo mode on that path. Several open album mode at the
	 * tapped index with the full list; both use an image width of 100.
	 */
	private Intent getImageBroIntent(ArrayList<String> images, int position) {
		Intent intent = new Intent(context, ImageBrowserActivity.class);
		if(images.size()==1){
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("image_width", 100);
			intent.putExtra("path", images.get(0));
		}else{
			intent.putExtra("image_type", "image_album");
			intent.putExtra("image_width", 100);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages", images);
		}
		return intent;
	}

	public void setDestPinglunListener(FriendStatusListAdapter.DestPinglunListener listener) {
		this.destPinglunListener = listener;
	}

	/** 删除评论的异步请求 */
	class DeletePingLun extends BaseAsyncTask<String, Void, String> {
		/**
		 * The comment to delete and its list index, which removePingLun needs once the server
		 * confirms.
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
			// The progress dialog stays up until onPostExecute closes it.
			PublicMethod.showDialog(context, "正在操作，请稍等...", DeletePingLun.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The comment id must parse as a long; PingLunOnClickListener filters out null, empty
			// and "null" ids before the dialog can start this task.
			return HttpService.deletePingLun(Long.parseLong(commentListBean.getId()));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// An error code of "100001" goes to token handling, any other non-"0" code shows a
			// failure toast, and "0" removes the comment locally before the success toast. An
			// empty or null result shows the network message.
			if (result != null && !"".equals(result)) {
				String errorCode = com.torrenor.utils.json.JsonUtils.readjsonString(
						com.torrenor.application.Constants.SUCCESS, result);
				if ("100001".equals(errorCode)) {
					PublicMethod.getTokenMessage(context);
				} else if (!"0".equals(errorCode)) {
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

	/**
	 * Changes only the adapter's state and the cache file; no request is sent.
	 */
	public void onDeletePingLun(CommentListBean commentListBean, int position) {
		// remove current PingLun
		removePingLun(commentListBean, position);
	}

	/**
	 * 更新关注状态
	 * 
	 * @param shipType
	 * @param userId
	 * @param position
	 */
	public void onAddFriendUpdate(String shipType, String userId, int position) {
		// Updates every dynamic by this user, not only the one at position. A dynamic without a
		// user is skipped.
		for (MyDynamicInfoListBean info : lists) {
			if (info.getUser() != null && info.getUser().getUserid().equals(userId)) {
				info.getUser().setShiptype(shipType);
			}
		}
		this.notifyDataSetChanged();
		// The cast holds because lists is always the ArrayList created with the adapter; only its
		// contents ever change.
		if(position<=19){
			PublicMethod.saveDynamicToSD(context, (ArrayList<MyDynamicInfoListBean>) lists, HttpUser.userId+Constants.INTERESTING_PERSON_DATA_CACHE);
		}
	}

	/**
	 * 删除动态
	 * @param position
	 */
	public void deleteDynamic(int position) {
		// Same as removeDynamic; it takes a list index, not an adapter position.
		removeDynamic(position);
	}
	/**
	 * An index outside the list throws IndexOutOfBoundsException from lists.get. The cache file is
	 * written before the view refresh.
	 */
	public void removeDynamic(int position) {
		lists.remove(lists.get(position));
		if(position<=19){
			PublicMethod.saveDynamicToSD(context, (ArrayList<MyDynamicInfoListBean>) lists, HttpUser.userId+Constants.INTERESTING_PERSON_DATA_CACHE);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 首次给陌生人发消息
	 * @param userid
	 */
	private void firstSayHello(String userid) {
		// Called from AddFriend.doInBackground, so it runs off the main thread. It registers the
		// user with the say-hello service and records them and their message tag in the database.
		sayHelloService.getSayHelloFirst(userid);
		sayHelloService.addUserId(userid);
		dbHelper.saveSayHelloUser(userid);
		dbHelper.changeMsgTagByUserId(userid, "1");
		dbHelper.updateMsgTagByUserId(userid);
	}

	/**
	 * Sends a follow request. param[0] is the target user id and param[1] is "1" or "2", as chosen
	 * by the ship type in getView.
	 */
	class AddFriend extends BaseAsyncTask<String,Void,String>{
		private int position;
		private String shipType;
		private String userId;

		public AddFriend(int position) {
			// Casts context to Activity to get its class name, so setActivity must already have
			// been called with an Activity.
			super(Constants.REQUEST_ADD_FRIEND_CODE,((Activity) context).getClass().getName());
			this.position=position;
		}

		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(context,null);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... param) {
			// The result follows a small protocol: "0" means success, "1" means token handling,
			// and any other string is shown to the user as it is. Offline, the result stays empty
			// and becomes the network message.
			String result="";
			if(PublicMethod.checkNetwork(context)){
				result=HttpService.addFriend(param[0],param[1]);
			}
			if(result!=null&&!"".equals(result)){
				try {
					String errorcode=JsonUtils.readjsonString(Constants.SUCCESS, result);
					// The entity replaces the raw response before the branches. An unrecognised
					// error code therefore leaves the entity text as the message shown.
					result=JsonUtils.readjsonString(Constants.ENTITY, result);
					if("100040".equals(errorcode)){
						result = "您的好友和关注数已达上限";
					}else if("100001".equals(errorcode)){
						result="1";
					}else if("0".equals(errorcode)){
						// shipType and userId are set only on success, and onPostExecute reads
						// them to update every row by this user.
						shipType=JsonUtils.readjsonString("shiptype", result);
						userId=param[0];
						firstSayHello(userId);
						userService.updateUserPartnership(userId, shipType);
						userService.updateFanCount(HttpUser.userId, shipType);
						result="0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					result="添加失败";
				}

			}else{
				result="网络异常，请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			// On success, every post by the followed user gets the new ship type. The list index
			// is used only to decide whether the cache file is rewritten.
			if("0".equals(result)){
				PublicMethod.showMessage(context, "添加成功");
				onAddFriendUpdate(shipType, userId, position);
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(context);
			}else{
				PublicMethod.showMessage(context, result);
			}
		}
	}

	/**
	 * Handles a tap on the text of one comment. position is an adapter position and index the
	 * comment's place in that post's list; both are read again at click time.
	 */
	class PingLunOnClickListener implements View.OnClickListener{
		private int index;
		private int position;
		public PingLunOnClickListener(int index, int position) {
			this.index=index;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			final CommentListBean commentListBean = lists.get(position - 1).getCommentList().get(index);
			if (HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) {
				// Only the signed-in user's own comments with a real id, not null, empty or
				// "null", open the delete dialog. Other users' comments go to the reply listener.
				if (!(commentListBean.getId() == null || "".equals(commentListBean.getId()) || "null".equals(commentListBean.getId())))
					ShowPLAlertDialog(commentListBean, position-1);
			} else {
				// 回复评论
				if (destPinglunListener != null) {
					// Passes the comment, the post id and the list index, so the reply can be
					// attached to the right row.
					destPinglunListener.destPinglun(lists.get(position - 1).getCommentList().get(index), lists.get(position - 1).getId(),
							position - 1);
				}
			}
		}
	}
}
