/*
 * Binds a list whose row 0 is a header showing one character's detail (image, last judgement, four
 * tags, weight bar) and whose later rows each show one dynamic, so row p shows lists element p -
 * 1. getView picks one of three row types: the header, a dynamic row bound through a recycled
 * ViewHolder, or, after setNoData(true), a single placeholder row after the header. A dynamic row
 * sets the author's badge and name, an add-friend button, a topic or link card, images, likes and
 * an inline comment block. Comment blocks are kept in an LRU cache keyed by dynamic id and tagged
 * with their row position, so their listeners stay matched to the row. Removing a comment or
 * dynamic, or adding a friend, updates the in-memory list, rewrites a cache file named after the
 * current user and refreshes the list.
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
 * The lint warning is silenced because cacheMap is a HashMap with Integer keys.
 */
@SuppressLint("UseSparseArrays")
public class PigTeammateMainAdapter extends BaseAdapter {
	/**
	 * setActivity stores the same Activity in both fields. It must run before the first getView,
	 * which inflates views and starts screens through them.
	 */
	private Context context;
	private Activity activity;
	/**
	 * Backing data in display order; row 0 is the header, so row p reads element p - 1. setList
	 * appends to it and clearList empties it, and neither one refreshes the view.
	 */
	private List<MyDynamicInfoListBean> lists = new ArrayList<MyDynamicInfoListBean>();
	/**
	 * Scratch reference, overwritten with the author of whichever row getView is binding; it
	 * carries nothing between calls.
	 */
	private User user;
	private FriendCirclePictureAdapter adapter;
	private HashMap<Integer, User> cacheMap = new HashMap<Integer, User>();

	/**
	 * Shared singleton helpers. The popup menu is a single instance that is set up again on every
	 * tap of a row's like/comment button.
	 */
	private ZanAndPLPopMenu zanAndPLPopMenu = ZanAndPLPopMenu.getInstance();
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private FriendDynamicService dynamicService = FriendDynamicService
			.getInstance();
	private SayHelloService sayHelloService = SayHelloService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private UserService userService = UserService.getInstance();

	/**
	 * Decides what the header button pig_main_ridicule_iv opens: true opens a battle search for
	 * the player's own character, false opens an evaluation screen.
	 */
	private boolean isMyPig = true;

	/**
	 * Holds the comment block for the row being bound; reassigned on each bind.
	 */
	private LinearLayout topLinear;
	/********************** 缓存评论布局 **********************/
	private LruCache<String, View> lruCache = new LruCache<String, View>(20) {
		// Runs whenever the cache drops a block: eviction past 20 entries, remove(), or a put that
		// replaces a key. The block is detached from any row holding it and emptied of its comment
		// lines, so once a block leaves the cache it is never shown again; getView builds a new
		// one.
		protected void entryRemoved(boolean evicted, String key,
				View oldValue, View newValue) {
			ViewGroup parent = (ViewGroup) oldValue.getParent();
			if (null != parent) {
				parent.removeView(oldValue);
			}
			((LinearLayout) oldValue).removeAllViews();
			oldValue = null;
			super.entryRemoved(evicted, key, oldValue, newValue);
		}
	};

	public HashMap<Integer, User> getCacheMap() {
		return cacheMap;
	}

	/**
	 * Exposed so callers can inspect or clear cached comment blocks; removing a key makes the next
	 * bind of that dynamic rebuild its block from the list.
	 */
	public LruCache<String, View> getLruCache() {
		return lruCache;
	}

	/**
	 * Both fields receive the same Activity, so starting screens through either one behaves the
	 * same.
	 */
	public void setActivity(Activity context) {
		this.context = context;
		this.activity = context;
	}

	private PigDetailBean pigDetail;

	/**
	 * Refreshes the list so row 0 rebinds. A null detail makes both header buttons show a prompt
	 * instead of navigating.
	 */
	public void setPigDetail(PigDetailBean pigDetail) {
		this.pigDetail = pigDetail;
		notifyDataSetChanged();
	}

	public PigDetailBean getPigDetail() {
		return pigDetail;
	}

	/**
	 * Only stored, with no refresh; the header reads it when the button is tapped.
	 */
	public void setIsMyPig(boolean isMyPig) {
		this.isMyPig = isMyPig;
	}

	@Override
	public int getCount() {
		// With no data there are exactly two rows, header and placeholder, whatever lists holds;
		// otherwise one header plus one row per dynamic, e.g. 5 dynamics give 6 rows.
		return noDate ? 2 : lists.size() + 1;
	}

	private ZanAndPlListener zanAndPlListener;

	/**
	 * Passed to the shared popup menu each time a row's like/comment button is tapped, so a later
	 * change affects only later taps.
	 */
	public void setZanPlListener(ZanAndPlListener listener) {
		this.zanAndPlListener = listener;
	}

	public void clearList() {
		lists.clear();
	}

	public List<MyDynamicInfoListBean> getList() {
		return lists;
	}

	/**
	 * Appends rather than replaces, so paging adds rows. Call clearList first to replace the data,
	 * and notifyDataSetChanged afterwards, since neither method does that.
	 */
	public void setList(List<MyDynamicInfoListBean> lists) {
		this.lists.addAll(lists);
	}

	/**
	 * Row type codes. The list recycles a convertView only into a row with the same code, which
	 * guarantees the tag holds the expected holder class.
	 */
	private int topType = 1;
	private int itemType = 2;
	private int noDataType = 3;
	/**
	 * When true, everything after the header becomes one placeholder row. Set through setNoData.
	 */
	private boolean noDate = false;

	@Override
	public int getItemViewType(int position) {
		// Row 0 is always the header. Every other row is a dynamic, or the placeholder when noDate
		// is set.
		return position == 0 ? topType : !noDate ? itemType : noDataType;
	}

	@Override
	public int getViewTypeCount() {
		// Must be larger than every code getItemViewType returns; the codes run from 1 to 3, all
		// below 5.
		return 5;
	}

	@Override
	public Object getItem(int position) {

		// Row 0 maps to no dynamic; row p maps to lists element p - 1.
		return position == 0 ? null : lists.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the views of one dynamic row so a recycled row skips findViewById. Every bind must
	 * overwrite or hide whatever the previous dynamic left in these views.
	 */
	class ViewHolder {
		public LinearLayout bottomLayout;
		TextView tv_zan, zan_nickname_tv, tv_date, tv_title_mark,
				tv_biaoti, tv_nickname, comment_number_tv, tv_delete,
				tv_info_msg, tvTopicTitle, tv_dyn_more;
		public TextView tv_dyn_content;
		public ImageView iv_title_image, iv_little, add_friend_img;
		public MyGridView dynamic_detail_grid;
		public ImageView zan_pl_img, ivZanPerson, iv_add_v;
		public ImageView dynamic_detail_one_img;
		public RelativeLayout rl_title_content_zan, zan_and_pl_layout,
				zan_number_layout;
		public View zan_pl_line;
		public LinearLayout table_layout;
	}
	/**
	 * Header views, looked up once when the header layout is inflated.
	 */
	static class ViewHolderTop{
		TextView last_pig_comment_tv ;
		TextView role_name_tv ;
		TextView pig_tag1_tv ;
		TextView pig_tag2_tv ;
		TextView pig_tag3_tv ;
		TextView pig_tag4_tv ;
		TextView pig_weight_tv ;
		ImageView pig_main_icon ;
		ImageView other_pig_img ;
		ImageView pig_weight_img ;
		ImageView pig_main_ridicule_iv;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup listview) {

		// The type also tells which holder class the recycled convertView carries in its tag.
		int type = getItemViewType(position);
		if (type == topType) {
			ViewHolderTop holderTop = null;
			if (convertView == null) {
				holderTop = new ViewHolderTop();
				convertView = View.inflate(context,
						R.layout.lay_pig_teammate_top, null);
				holderTop.last_pig_comment_tv = (TextView) convertView
						.findViewById(R.id.last_pig_comment_tv);
				holderTop.role_name_tv = (TextView) convertView
						.findViewById(R.id.role_name_tv);
				holderTop.pig_tag1_tv = (TextView) convertView
						.findViewById(R.id.pig_tag1_tv);
				holderTop.pig_tag2_tv = (TextView) convertView
						.findViewById(R.id.pig_tag2_tv);
				holderTop.pig_tag3_tv = (TextView) convertView
						.findViewById(R.id.pig_tag3_tv);
				holderTop.pig_tag4_tv = (TextView) convertView
						.findViewById(R.id.pig_tag4_tv);
				holderTop.pig_weight_tv = (TextView) convertView
						.findViewById(R.id.pig_weight_tv);
				holderTop.pig_main_icon = (ImageView) convertView
						.findViewById(R.id.pig_main_icon);

				holderTop.other_pig_img = (ImageView) convertView
						.findViewById(R.id.other_pig_img);
				holderTop.pig_weight_img = (ImageView) convertView
						.findViewById(R.id.pig_weight_img);
				holderTop.pig_main_ridicule_iv = (ImageView) convertView
						.findViewById(R.id.pig_main_ridicule_iv);
				convertView.setTag(holderTop);
			} else {
				holderTop = (ViewHolderTop) convertView.getTag();
			}
		
			  // Listeners are replaced on every bind and read pigDetail and isMyPig when tapped,
			  // not when bound. With no detail a prompt appears. The player's own character opens
			  // a battle search with the detail id, game id and the realm and name from
			  // HttpUser.gameRoseInfo, which must be set at that point. Anyone else's character
			  // opens the evaluation screen with the detail id.
			  holderTop.pig_main_ridicule_iv
              .setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (pigDetail == null) {
                          PublicMethod.showMessage(context, "请登录游戏激活角色或该角色不存在");
                      } else {
                          if (isMyPig) {
                              Intent intent = new Intent(context,
                                      SearchCurrentBattleActivity.class);
                              intent.putExtra("ptmId", pigDetail.getId());
                              intent.putExtra("gameid", HttpUser.gameid);
                              intent.putExtra(Constants.GAMEREALM,
                                      HttpUser.gameRoseInfo.getRealm());
                              intent.putExtra(Constants.CHARACTERNAME,
                                      HttpUser.gameRoseInfo.getName());
                              context.startActivity(intent);
                          } else {
                              Intent intent = new Intent(context,
                                      PublishEvaluationPigActivity.class);
                              intent.putExtra("ptmId", pigDetail.getId());
                              context.startActivity(intent);
                          }
                      }
                  }
              });
		
			// Opens the history record list with its top section shown; it passes no id and only
			// requires that a detail is loaded.
			holderTop.other_pig_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pigDetail == null) {
					    PublicMethod.showMessage(context, "请登录游戏激活角色或该角色不存在");
					} else {
					    Intent intent = new Intent(context, PigHistoryRecordListActivity.class);
					    intent.putExtra("isHideTop", false);
					    context.startActivity(intent);
					}
				}
			});
			// Without a detail, the header keeps whatever the layout or an earlier bind left in
			// it.
			if (pigDetail != null) {
				// A missing image leaves a loading drawable as the background. Otherwise the
				// returned image name is turned into a head-image URL and loaded.
				if (StringUtils.isNotEmty(pigDetail.getImg())) {
				    BitmapXUtil.display(context, holderTop.pig_main_icon,
					        ImageService.getHeadImagesFromRuturnImg(pigDetail
								.getImg()));
				} else {
				    holderTop.pig_main_icon.setBackgroundResource(R.drawable.loading);
				}
				holderTop.last_pig_comment_tv.setText(pigDetail
						.getJudgeContent());
				holderTop.role_name_tv.setText(pigDetail.getCharactername());
				List<PigTagBean> tags = pigDetail.getTags();
				// The tag views are filled only when exactly four tags arrive; any other count
				// leaves them unchanged.
				if (tags != null && tags.size()==4) {
					holderTop.pig_tag1_tv.setText(tags.get(0).getName());
					holderTop.pig_tag2_tv.setText(tags.get(1).getName());
					holderTop.pig_tag3_tv.setText(tags.get(2).getName());
					holderTop.pig_tag4_tv.setText(tags.get(3).getName());
				}
				String weight = pigDetail.getWeight();
				String maxWeight = pigDetail.getMaxWeight();
				// The weight text falls back to "0" when empty and is followed by the unit
				// character.
				holderTop.pig_weight_tv.setText(
						(StringUtils.isNotEmty(weight) ? weight : "0") + "斤");
				// The bar needs both strings, and both must parse as numbers; Double.parseDouble
				// throws NumberFormatException on other text.
				if (StringUtils.isNotEmty(weight)
						&& StringUtils.isNotEmty(maxWeight)) {
					double weightInt = Double.parseDouble(weight);
					double maxWeightInt = Double.parseDouble(maxWeight);
					// The ratio picks one of eight drawables in sevenths: bar_k for k/7 <= x <
					// (k+1)/7, and bar_7 from 1 up. Weight 50 of max 100 gives x = 0.5, which lies
					// between 3/7 (about 0.4286) and 4/7 (about 0.5714), so bar_3. A zero max with
					// a positive weight gives infinity and bar_7. 0/0 gives NaN, which fails every
					// comparison and falls to the final else as bar_0.
					double x = weightInt / maxWeightInt;
					if (x < (double) 1 / 7) {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_0);
					} else if (x < (double) 2 / 7 && x >= (double) 1 / 7) {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_1);

					} else if (x < (double) 3 / 7 && x >= (double) 2 / 7) {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_2);

					} else if (x < (double) 4 / 7 && x >= (double) 3 / 7) {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_3);

					} else if (x < (double) 5 / 7 && x >= (double) 4 / 7) {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_4);

					} else if (x < (double) 6 / 7 && x >= (double) 5 / 7) {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_5);

					} else if (x < (double) 7 / 7 && x >= (double) 6 / 7) {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_6);

					} else if (x >= (double) 7 / 7) {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_7);
					} else {
						holderTop.pig_weight_img
								.setBackgroundResource(R.drawable.bar_0);
					}
				}
			}
			return convertView;
		} else if (type == itemType) {
			ViewHolder holder = null;
			// new一个ViewHolder对象
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.friend_dynamic_info_listview_item_new, null);
				holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_dyn_time);
				holder.tv_title_mark = (TextView) convertView
						.findViewById(R.id.tv_title_mark);
				holder.tv_biaoti = (TextView) convertView.findViewById(R.id.tv_biaoti);
				holder.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				holder.tvTopicTitle = (TextView) convertView
						.findViewById(R.id.tv_topic);
				holder.iv_title_image = (ImageView) convertView
						.findViewById(R.id.iv_title_image);
				holder.iv_little = (ImageView) convertView
						.findViewById(R.id.iv_little);
				holder.ivZanPerson = (ImageView) convertView
						.findViewById(R.id.iv_zan_person);
				holder.iv_add_v = (ImageView) convertView.findViewById(R.id.iv_add_v);
				holder.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_dyn_delete);
				holder.zan_number_layout = (RelativeLayout) convertView
						.findViewById(R.id.zan_number_rl);
				holder.zan_pl_line = convertView
						.findViewById(R.id.zan_pl_line);
				holder.tv_info_msg = (TextView) convertView
						.findViewById(R.id.tv_info_msg);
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
				holder.tv_dyn_more = (TextView) convertView
						.findViewById(R.id.tv_dyn_more);
				holder.zan_pl_img = (ImageView) convertView
						.findViewById(R.id.zan_pl_img);
				holder.add_friend_img = (ImageView) convertView
						.findViewById(R.id.add_friend_img);
				holder.dynamic_detail_grid = (MyGridView) convertView
						.findViewById(R.id.dynamic_detail_grid);
				holder.bottomLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_bottom_despcom);
				holder.dynamic_detail_one_img = (ImageView) convertView
						.findViewById(R.id.dynamic_detail_one_img);
				// 把生成的ViewHolder对象保存在Item对象内
				convertView.setTag(holder);
			} else {
				// 将需要显示的Item对象取出，类型必须要与保存的类型一致
				holder = (ViewHolder) convertView.getTag();
			}
			// Every listener below recomputes the list index from the captured row position when
			// it fires, so it reads the list as it stands at tap time.
			if (lists.get(position - 1) != null) {
				user = lists.get(position - 1).getUser();
				if (user != null) {
					// An author with no user id shows the character name in blue, with no click
					// handling and with the delete and add-friend controls hidden.
					if (!StringUtils.isNotEmty(user.getUserid())) {
						holder.iv_add_v.setVisibility(View.GONE);
						holder.tv_nickname.setText(user.getCharactername());
						holder.tv_nickname.setTextColor(Color
								.parseColor("#4169e1"));
						holder.tv_nickname.setOnClickListener(null);
						holder.tv_delete.setVisibility(View.GONE);
						holder.add_friend_img.setVisibility(View.GONE);
					} else {
						// A trimmed user id of exactly "10000" gets the assistant badge and the
						// base text color. All other ids get their badge from the superstar flag.
						if (user.getUserid().trim()
								.equals("10000")) {
							holder.iv_add_v.setVisibility(View.VISIBLE);
							holder.iv_add_v
									.setBackgroundResource(R.drawable.assistant);
							holder.tv_nickname
									.setTextColor(context
											.getResources()
											.getColor(
													R.color.public_base_color_text1));
						} else {
							// Only the flag values "0" (no badge, blue name) and "1" (green badge,
							// green name) change anything. getSuperstar() must not be null here,
							// or equals throws.
							if (user.getSuperstar().equals("0")) {
								holder.iv_add_v.setVisibility(View.GONE);
								holder.tv_nickname.setTextColor(Color
										.parseColor("#4169e1"));
							} else if (user.getSuperstar().equals("1")) {
								holder.iv_add_v
										.setVisibility(View.VISIBLE);
								holder.iv_add_v
										.setBackgroundResource(R.drawable.green_v);
								holder.tv_nickname.setTextColor(Color
										.parseColor("#0F8400"));
							}
						}
						// Both branches hide the delete view. The logged-in user's own dynamic
						// shows a fixed first-person label; others show the alias, or the nickname
						// when the alias is empty.
						if (user.getUserid().trim().equals(HttpUser.userId)) {
							holder.tv_delete.setVisibility(View.GONE);
							holder.tv_nickname.setText("我");
						} else {
							holder.tv_delete.setVisibility(View.GONE);
							String name = user.getAlias();
							if (TextUtils.isEmpty(name)) {
								holder.tv_nickname.setText(user.getNickname()); // 昵称
							} else {
								holder.tv_nickname.setText(name);
							}

						}

						// The button is made visible first, then hidden or given an image and
						// action by ship type. "unkown" offers an add request with mode "1" unless
						// the author is the current user. "3" shows the bound image and sends mode
						// "2". Any other value hides the button.
						String shipType = user.getShiptype(); // 好友关系类型
						holder.add_friend_img.setVisibility(View.VISIBLE);
						if ("unkown".equals(shipType)) {
							if (lists.get(position - 1).getUser().getUserid()
									.equals(HttpUser.userId)) {
								holder.add_friend_img.setVisibility(View.GONE);// 自己的动态不显示加好友
							} else {
								BitmapXUtil.display(context,
										holder.add_friend_img, R.drawable.add_friend_img);
								holder.add_friend_img
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// AddFriend receives the list index, not the row,
												// and gets the author's id and the mode string as
												// its two params.
												new AddFriend(position - 1)
														.myExecute(
																lists.get(
																		position - 1)
																		.getUser()
																		.getUserid(),
																"1");
											}
										});
							}
						} else if ("3".equals(shipType)) {
							BitmapXUtil.display(context,
									holder.add_friend_img, R.drawable.binded_friends_img);
							holder.add_friend_img
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											new AddFriend(position - 1)
													.myExecute(
															lists.get(position - 1)
																	.getUser()
																	.getUserid(),
															"2");
										}
									});
						} else {
							holder.add_friend_img.setVisibility(View.GONE);
						}
					}
				}
				// Topic label precedence: a titled topic shows as #title# and opens the topic
				// screen with its title and id. Failing that, type "9" shows a fixed source label
				// with no click. Otherwise the label is hidden.
				if (lists.get(position - 1).getDynamicMsgTopic() != null
						&& StringUtils.isNotEmty(lists.get(position - 1)
								.getDynamicMsgTopic().getTitle())) {
					holder.tvTopicTitle.setVisibility(View.VISIBLE);
					holder.tvTopicTitle.setText("#"
							+ lists.get(position - 1).getDynamicMsgTopic()
									.getTitle() + "#");
					holder.tvTopicTitle.setTextColor(context.getResources()
							.getColor(R.color.public_base_color_text31));
					holder.tvTopicTitle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									TopicActivity.class);
							intent.putExtra("topice", lists.get(position - 1)
									.getDynamicMsgTopic().getTitle());
							intent.putExtra("topicId", lists.get(position - 1)
									.getDynamicMsgTopic().getId());
							context.startActivity(intent);
						}
					});

				} else if (StringUtils.isNotEmty(lists.get(position - 1)
						.getType())) {
					if ("9".equals(lists.get(position - 1).getType())) {
						holder.tvTopicTitle.setVisibility(View.VISIBLE);
						holder.tvTopicTitle.setText("来自于魔女榜");
						holder.tvTopicTitle.setTextColor(context
								.getResources()
								.getColor(
										R.color.public_base_color_text_gamename));
						// Cleared because a recycled row may still carry a topic listener.
						holder.tvTopicTitle.setOnClickListener(null);
					} else {
						holder.tvTopicTitle.setVisibility(View.GONE);
					}
				} else {
					holder.tvTopicTitle.setVisibility(View.GONE);
				}
				// A non-empty url link turns the row into a link card: the plain text view is
				// hidden, and the card shows a mark, an optional message and a title.
				if (lists.get(position - 1).getUrlLink() != null
						&& lists.get(position - 1).getUrlLink().length() > 0) {
					holder.rl_title_content_zan.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setVisibility(View.GONE);
					holder.tv_title_mark.setVisibility(View.VISIBLE);
					int index = lists.get(position - 1).getUrlLink()
							.indexOf("infoId");
					int roleIndex = lists.get(position - 1).getUrlLink()
							.indexOf("#roleInfo");
					// A link with neither "infoId" nor "#roleInfo" counts as an article and hides
					// the message. A link with either one shows the dynamic's message when it is
					// not empty. The second test is the complement of the first, so exactly one
					// branch runs.
					if (index == -1 && roleIndex == -1) {
						holder.tv_info_msg.setVisibility(View.GONE);
						holder.tv_title_mark.setText("发表了一篇文章");
					} else if (index != -1 || roleIndex != -1) {
						String msg = lists.get(position - 1).getMsg(); // 动态的内容
						if (StringUtils.isNotEmty(msg)) {
							holder.tv_info_msg.setVisibility(View.VISIBLE);
							holder.tv_info_msg.setText(msg);
						} else {
							holder.tv_info_msg.setVisibility(View.GONE);
						}
						holder.tv_title_mark.setText("分享了一个链接");
					}
					// A null title falls back to the message; an empty title is shown as empty.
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
									// Each tap re-reads the link. Without "infoId" it opens the
									// dynamic's detail screen with the bean's fields, marked as
									// coming from this feed with list index position - 1.
									MyDynamicInfoListBean dynamic = lists
											.get(position - 1);
									int index = lists.get(position - 1)
											.getUrlLink().indexOf("infoId");
									if (index == -1) {
										Intent intent = new Intent(context,
												DynamicDetailActivity.class);
										intent.putExtra(
												"createDate",
												dynamic.getCreateDate()); // 发送时间
										intent.putExtra("msg",
												dynamic.getMsg()); // 动态内容
										intent.putExtra("nickname",
												dynamic.getNickname()); // 用户昵称
										intent.putExtra("zannum",
												dynamic.getZanNum()); // 赞的个数
										intent.putExtra("commentnum",
												dynamic.getCommentNum()); // 评论个数
										intent.putExtra("userimg",
												dynamic.getUserimg()); // 用户头像
										intent.putExtra("img", dynamic.getImg()); // 动态图片集合
										intent.putExtra("userid",
												dynamic.getUserid()); // 用户id
										intent.putExtra("messageid",
												dynamic.getId()); // 动态消息id
										intent.putExtra("iszan",
												dynamic.getIsZan());
										intent.putExtra("fromFlag", "2");
										intent.putExtra("urlLink",
												dynamic.getUrlLink());
										intent.putExtra("position",
												position - 1);
										intent.putExtra("isFrom", true);
										intent.putExtra("fromType",
												"pigCircle");
										intent.putExtra("messageid",
												dynamic.getId());
										context.startActivity(intent);
									} else {
										// index + 7 skips the six letters of "infoId" plus the
										// character after them. For "a?infoId=42&x=1" the
										// substring is "42&x=1", and cutting at the first & leaves
										// "42".
										String infoId = lists.get(position - 1)
												.getUrlLink()
												.substring(index + 7);
										// 如果包含&在掐头去尾
										if (infoId.contains("&")) {
											infoId = infoId.substring(0, infoId.indexOf("&"));
										}
										Intent intent = new Intent(
												context,
												ChannelInformationDetailActivity.class);
										intent.putExtra("infoId", infoId);
										context.startActivity(intent);
									}

								}
							});

					// Long-pressing the card offers to copy the link itself or forward the
					// dynamic. Returning true consumes the press, so no click follows it.
					holder.rl_title_content_zan
							.setOnLongClickListener(new OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									showCopyAndForwardDiaLog(
											lists.get(position - 1).getUrlLink(),
											position - 1, true);
									// 拦截事件回调
									return true;
								}
							});

				} else {
					// Plain-text dynamic: the link card parts are hidden. A long press offers to
					// copy the visible text or forward the dynamic.
					holder.tv_title_mark.setVisibility(View.GONE);
					holder.rl_title_content_zan.setVisibility(View.GONE);
					holder.tv_info_msg.setVisibility(View.GONE);
					holder.tv_dyn_content.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setText(lists.get(position - 1)
							.getMsg());
					holder.tv_dyn_content
							.setOnLongClickListener(new OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									String content = ((TextView) v).getText()
											.toString();
									showCopyAndForwardDiaLog(content, position - 1,
											false);
									// 拦截事件回调
									return true;
								}
							});
				}
				// The popup is one shared instance, so each tap rewrites its like state, listener,
				// message id and list index before anchoring it under the tapped view. An isZan
				// other than "0" or "1" keeps the like state from the previous tap.
				holder.zan_pl_img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String isZan = lists.get(position - 1).getIsZan();
						if ("0".equals(isZan)) {
							zanAndPLPopMenu.setIsZan(false);
						} else if ("1".equals(isZan)) {
							zanAndPLPopMenu.setIsZan(true);
						}
						zanAndPLPopMenu
								.showMsgPopMenu(context);
						zanAndPLPopMenu.setOnClick();
						zanAndPLPopMenu.setZanPlListener(zanAndPlListener);
						zanAndPLPopMenu.setMsgId(lists.get(position - 1)
								.getId());
						zanAndPLPopMenu.setPosition(position - 1);

						zanAndPLPopMenu.showAsDropDown(v);
					}
				});
				holder.tv_date.setText(lists.get(position - 1)
						.getFormatCreateDate());
				String img = lists.get(position - 1).getImg();
				// The value "0", which is also the default, loads real images. "1" shows
				// placeholders. Any other value leaves the image views without new content.
				String dynNoImg = MysharedPreferences
						.getInstance()
						.getStringValue(
								"dynamic_not_image_setting_flag", "0");
				// 动态没有图片时隐藏图片控件
				if (img == null || "null".equals(img) || img.length() <= 0) {
					holder.dynamic_detail_grid.setVisibility(View.GONE);
					holder.dynamic_detail_one_img.setVisibility(View.GONE);
					holder.iv_little.setVisibility(View.GONE);
				} else {
					List<String> imageList = lists.get(position - 1)
							.getImgList();
					// 链接类动态（url不为空）
					if (lists.get(position - 1).getUrlLink() != null
							&& lists.get(position - 1).getUrlLink().length() > 0) {
						// Link cards never use the grid or the large single image. Only the first
						// image, when present, appears as a small thumbnail.
						holder.dynamic_detail_grid.setVisibility(View.GONE);
						holder.dynamic_detail_one_img.setVisibility(View.GONE);
						if (imageList != null
								&& StringUtils.isNotEmty(imageList.get(0))) {
							holder.iv_little.setVisibility(View.VISIBLE);
							if ("0".equals(dynNoImg)) {
								BitmapXUtil.display(context,
										holder.iv_little, imageList.get(0), R.drawable.bg_slide_none);
							} else if ("1".equals(dynNoImg)) {
								// 无图模式显示默认图
								holder.iv_little
										.setImageResource(R.drawable.bg_slide_none);
							}
						} else {
							holder.iv_little.setVisibility(View.GONE);
						}
					} else {
						// PicList feeds the grid adapter and the image browser, while imageList
						// only sets the layout through its size. getPicList must return an
						// ArrayList, or the cast throws ClassCastException.
						final ArrayList<String> PicList = (ArrayList<String>) lists
								.get(position - 1).getPicList();
						// 如果照片不为空
						if (imageList != null && imageList.size() > 0) {
							// Several images go to the grid; exactly one goes to the 80dp
							// single-image view.
							if (imageList.size() != 1) {
								holder.dynamic_detail_one_img
										.setVisibility(View.GONE);
								if ("0".equals(dynNoImg)) {
									// Four images use a 2-column grid 160dp wide, which gives a
									// 2x2 block. Any other number above one uses 3 columns 240dp
									// wide. Both have a 10dp top margin and 0.5dp row spacing.
									if (imageList.size() == 4) {// 布局
										holder.dynamic_detail_grid
												.setNumColumns(2);
										LayoutParams layoutParams = new LayoutParams(
												PublicMethod.dip2px(context,
														160), LayoutParams.MATCH_PARENT);
										layoutParams.width = PublicMethod
												.dip2px(context, 160);
										layoutParams.setMargins(0,
												PublicMethod.dip2px(context,
														10), 0, 0);
										holder.dynamic_detail_grid
												.setGravity(Gravity.LEFT);
										holder.dynamic_detail_grid
												.setVerticalSpacing(PublicMethod
														.dip2px(context, 0.5f));
										holder.dynamic_detail_grid
												.setLayoutParams(layoutParams);
									} else {// 布局
										holder.dynamic_detail_grid
												.setNumColumns(3);
										LayoutParams layoutParams = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.MATCH_PARENT);
										layoutParams.width = PublicMethod
												.dip2px(context, 240);
										layoutParams.setMargins(0,
												PublicMethod.dip2px(context,
														10), 0, 0);
										holder.dynamic_detail_grid
												.setGravity(Gravity.LEFT);
										holder.dynamic_detail_grid
												.setVerticalSpacing(PublicMethod
														.dip2px(context, 0.5f));
										holder.dynamic_detail_grid
												.setLayoutParams(layoutParams);
									}
									holder.dynamic_detail_grid
											.setVisibility(View.VISIBLE);
									// A new adapter is created on every bind and stored in the
									// shared field, so the field always refers to the adapter of
									// the row bound last.
									adapter = new FriendCirclePictureAdapter(
											context);
									adapter.setPictureList(PicList);
									adapter.setResId(R.drawable.bg_slide_none);
									holder.dynamic_detail_grid.setAdapter(adapter);
									// Here position is the tapped cell inside the grid, hiding the
									// row position. It selects the starting image in the browser,
									// and the cell's size is passed as WIDTHxHEIGHT.
									holder.dynamic_detail_grid.setOnItemClickListener(new OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position, long id) {
													Intent intent = getImageBroIntent(
															getImages(PicList),
															position);
													intent.putExtra(
															"bitmap_size",
															view.getWidth()
																	+ "x"
																	+ view.getHeight());
													context.startActivity(intent);
													((Activity) context)
															.overridePendingTransition(
																	R.anim.ablum_in,
																	0);
												}
											});

									adapter.notifyDataSetChanged();
								} else if ("1".equals(dynNoImg)) {
									holder.dynamic_detail_grid
											.setVisibility(View.GONE);
									holder.dynamic_detail_one_img
											.setVisibility(View.VISIBLE);
									LayoutParams layoutParams = new LayoutParams(
											PublicMethod.dip2px(context, 80),
											PublicMethod.dip2px(context, 80));
									layoutParams.setMargins(0,
											PublicMethod.dip2px(context, 10), 0,
											0);
									holder.dynamic_detail_one_img
											.setScaleType(ScaleType.FIT_XY);
									holder.dynamic_detail_one_img
											.setLayoutParams(layoutParams);
									holder.dynamic_detail_one_img
											.setVisibility(View.VISIBLE);
									BitmapXUtil.displayFriendCircleImage(context,
											holder.dynamic_detail_one_img,
											R.drawable.camera_tu, R.drawable.bg_slide_none);
									holder.dynamic_detail_one_img
											.setOnClickListener(null);

								}
							} else {
								// Single image: shown at 80dp with FIT_XY from a thumbnail URL
								// built by getHeadImagesFromRuturnImg, while a tap opens the
								// browser with the full URI from getImageUriNoWH.
								holder.dynamic_detail_grid
										.setVisibility(View.GONE);
								LayoutParams layoutParams = new LayoutParams(
										PublicMethod.dip2px(context, 80),
										PublicMethod.dip2px(context, 80));
								layoutParams.setMargins(0,
										PublicMethod.dip2px(context, 10), 0, 0);
								holder.dynamic_detail_one_img
										.setScaleType(ScaleType.FIT_XY);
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
									BitmapXUtil.displayFriendCircleAllImage(context,
											holder.dynamic_detail_one_img,
											imageUrl, R.drawable.bg_slide_none);
									holder.dynamic_detail_one_img.setOnClickListener(
											new OnClickListener() {
												@Override
												public void onClick(
														View view) {
													Intent intent = new Intent(
															context,	ImageBrowserActivity.class);
													intent.putExtra(
															"image_type",
															"image_photo");
													intent.putExtra(
															"path",
															imgUrl);
													intent.putExtra(
															"bitmap_size",
															view.getWidth()
																	+ "x"
																	+ view.getHeight());
													context.startActivity(intent);
													((Activity) context).overridePendingTransition(R.anim.ablum_in,0);
												}
											});
								} else if ("1".equals(dynNoImg)) {
									BitmapXUtil.displayFriendCircleImage(context,
											holder.dynamic_detail_one_img,
											R.drawable.camera_tu, R.drawable.bg_slide_none);
									holder.dynamic_detail_one_img
											.setOnClickListener(null);
								}
							}
						} else {
							// img is set but the image list is null or empty, so both large image
							// views are hidden.
							holder.dynamic_detail_grid.setVisibility(View.GONE);
							holder.dynamic_detail_one_img
									.setVisibility(View.GONE);
						}
					}
				}
				// The avatar loads the author's head image when the author has an img value. With
				// no author or an empty img, the default head drawable is shown.
				User dynUser = lists.get(position - 1).getUser();
				if (dynUser != null && dynUser.getImg() != null
						&& !"".equals(dynUser.getImg())) {
					String url = dynUser.getHeahImage();
					if (url != null && url.length() > 0) {
						BitmapXUtil.display(context, holder.iv_title_image, url,
								R.drawable.friend_dynamic_img_head, 10);
					}
				} else {
					BitmapXUtil.display(context, holder.iv_title_image,
							R.drawable.friend_dynamic_img_head, 10);
				}

				// Only authors with a user id get the like/comment button and a clickable avatar.
				// isFastDoubleClick filters out repeated taps before the profile opens.
				if (dynUser != null && StringUtils.isNotEmty(dynUser.getUserid())) {
					holder.zan_pl_img.setVisibility(View.VISIBLE);
					holder.iv_title_image
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!PublicMethod.isFastDoubleClick()) {
										setUserInfoIntent(lists.get(position-1).getUser().getUserid());
									}
								}
							});
				} else {
					holder.zan_pl_img.setVisibility(View.GONE);
					holder.iv_title_image.setOnClickListener(null);
				}

				// The whole like-and-comment panel is hidden only when the comment count is "0",
				// the comment list exists and is empty, and the like count is "0". A null count or
				// a null list keeps the panel visible.
				if ((lists.get(position - 1).getCommentNum() != null && "0"
						.equals(lists.get(position - 1).getCommentNum())
						&& lists.get(position - 1).getCommentList() != null
						&& lists.get(position - 1).getCommentList().size() == 0
						&& lists.get(position - 1).getZanNum() != null
						&& "0".equals(lists.get(position - 1).getZanNum()))) {
					holder.zan_and_pl_layout.setVisibility(View.GONE);
				} else {
					holder.zan_and_pl_layout.setVisibility(View.VISIBLE);
					// 赞的数量
					if (lists.get(position - 1).getZanNum() == null || "0".equals(lists.get(position - 1).getZanNum().trim())) {
						// With no likes, both the like row and the divider under it are hidden.
						holder.zan_number_layout.setVisibility(View.GONE);
						holder.zan_pl_line.setVisibility(View.GONE);
					} else {
						// The divider separates the like row from the comments, so it appears only
						// when at least one comment follows.
						if (lists.get(position - 1).getCommentList() != null
								&& lists.get(position - 1).getCommentList()
										.size() != 0) { // 有评论
							holder.zan_pl_line.setVisibility(View.VISIBLE);
						} else {
							holder.zan_pl_line.setVisibility(View.GONE);
						}
						holder.zan_number_layout.setVisibility(View.VISIBLE);
						holder.zan_number_layout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context,
												PigCommentZanListActivity.class);
										intent.putExtra(
												"messageId",
												lists.get(position - 1)
														.getId());
										intent.putExtra("zanNum", lists
												.get(position - 1).getZanNum());
										context.startActivity(intent);
									}
								});
						// The heart reflects whether the current user liked the dynamic. Only the
						// first liker is named, followed by the total; for first liker Al and
						// zanNum "3", the row shows Al and then "等3人觉得赞".
						List<ZanBean> zanList = lists.get(position - 1)
								.getZanList();
						String isZan = lists.get(position - 1).getIsZan();
						if ("0".equals(isZan)) {
							BitmapXUtil.display(context, holder.ivZanPerson,
									R.drawable.bg_zan_grey);
						} else if ("1".equals(isZan)) {
							BitmapXUtil.display(context, holder.ivZanPerson,
									R.drawable.bg_zan_red);
						}
						if (zanList != null && zanList.size() != 0) {
							ZanBean zanUser = zanList.get(0);
							if (zanUser != null) {
								String alias = zanUser.getAlias();
								// 设置昵称
								if (alias != null && !"".equals(alias)) {
									holder.zan_nickname_tv.setText(alias);
								} else {
									holder.zan_nickname_tv.setText(zanUser
											.getNickname());
								}
								holder.zan_nickname_tv
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (!PublicMethod.isFastDoubleClick()) {
													List<ZanBean> clickZanList = lists
															.get(position - 1)
															.getZanList();
													// Re-reads the like list at tap time and opens the
													// profile of the first liker.
													setUserInfoIntent(clickZanList.get(0).getUserid());
												}
											}
										});
							}
						}
						holder.tv_zan.setText("等"
								+ lists.get(position - 1).getZanNum()
								+ "人觉得赞");
					}

					// 评论
					if (lists.get(position - 1).getCommentList() != null
							&& lists.get(position - 1).getCommentList().size() != 0) {
						holder.table_layout.setVisibility(View.VISIBLE);
						// A recycled row may still hold the previous dynamic's block at index 0.
						// It is taken out so only one block shows; the block itself stays in the
						// cache.
						if (holder.table_layout.getChildCount() != 0) {
							// 移除上次添加的评论布局
							holder.table_layout.removeViewAt(0);
						}
						// Blocks are looked up by dynamic id. A block cached for a different row
						// position is discarded, which detaches and empties it through
						// entryRemoved, because its listeners carry the old position.
						topLinear = (LinearLayout) lruCache
								.get(lists.get(position - 1).getId());
						if (topLinear != null && !Integer.valueOf(position).equals(topLinear.getTag())) {
							lruCache.remove(lists.get(position - 1).getId());
							topLinear = null;
						}
						// A cached block may still be attached to another recycled row, so it is
						// detached first. A view can have only one parent, and addView throws
						// IllegalStateException otherwise.
						if (topLinear != null) {// 缓存里有
							// 1、拿到原来的parent;
							ViewGroup parent = (ViewGroup) topLinear
									.getParent();
							// 2、如果存在，从父布局中删除
							if (null != parent) {
								parent.removeView(topLinear);
							}
							holder.table_layout.addView(topLinear, 0);
						} else {
							// 缓存中没有，重新构建评论布局
							topLinear = new LinearLayout(context);
							LinearLayout.LayoutParams topLinearLp = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							topLinear.setLayoutParams(topLinearLp);
							topLinear.setOrientation(LinearLayout.VERTICAL);

							for (int i = 0; i < lists.get(position - 1)
									.getCommentList().size(); i++) {
								final CommentListBean commentListBean = lists
										.get(position - 1).getCommentList()
										.get(i);
								LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								tvLp.setMargins(0, 0,
										PublicMethod.dip2px(context, 5),
										0);
								TextView textView1 = new TextView(context);
								textView1.setLayoutParams(tvLp);
								textView1.setTextSize(13);
								// Names fall back from alias to nickname to the empty string, so
								// the offsets computed below never meet null.
								String nickName = commentListBean
										.getCommentUser().getAlias();
								// 评论人
								if (!StringUtils.isNotEmty(nickName)) {
									nickName = commentListBean.getCommentUser()
											.getNickname();// 昵称
								}
								if (!StringUtils.isNotEmty(nickName)) {
									nickName = "";
								}

								int destStart = 0;
								// 回复人
								final CommentUserBean destUser = commentListBean
										.getDestUser();
								int commentStart;
								if (destUser != null) {
									String destNickname = destUser.getAlias();
									if (!StringUtils.isNotEmty(destNickname)) {
										destNickname = destUser.getNickname();// 昵称
									}
									if (!StringUtils.isNotEmty(destNickname)) {
										destNickname = "";
									}
									// 4 is the length of " 回复 ". The ranges are commenter
									// 0..nickName.length, target destStart..commentStart, and
									// comment commentStart..end of the trimmed text. For commenter
									// "Al" and target "Bo" the text is "Al 回复 Bo: hi", so
									// destStart = 2 + 4 = 6 and commentStart = 6 + 2 = 8, which
									// spans "Bo".
									destStart = nickName.length() + 4;// " 回复 "

									commentStart = nickName.length() + 4
											+ destNickname.length();
									textView1.setText(nickName + " 回复 "
											+ destNickname + ": "
											+ commentListBean.getComment());
								} else {
									// Without a target, the comment range starts right after the
									// commenter's name, e.g. "Al: hi" gives commentStart 2.
									// destStart stays 0 and the target listener is null.
									commentStart = nickName.length();
									textView1.setText(nickName + ": "
											+ commentListBean.getComment());
								}
								// Receives the trimmed text, the ranges and three listeners: the
								// commenter's profile, a reply through PingLunOnClickListener with
								// comment index and row position, and the target's profile.
								faceUtil.analysisFaceBottom(context, textView1,
										textView1.getText().toString().trim(),
										0, nickName.length(),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (!PublicMethod.isFastDoubleClick()) {
													// 评论人点击事件
													setUserInfoIntent(commentListBean.getCommentUser().getUserid());
												}
											}
										}, commentStart,
										textView1.getText().toString().trim()
												.length(),
										new PingLunOnClickListener(i, position),
										destStart, commentStart,
										destUser != null ? new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (!PublicMethod.isFastDoubleClick()) {
													// 回复人点击事件
													setUserInfoIntent(destUser.getUserid());
												}
											}
										} : null);
								// The long press gets the comment index, the row position and the
								// author's id, or null when the row has no author.
								textView1
										.setOnLongClickListener(new PingLunOnLongClickListener(
												i, position, dynUser != null ? dynUser.getUserid() : null));
								topLinear.addView(textView1);
							}
							// The block is cached only after every comment line has been added.
							// Rows showing the same dynamic later at the same position reuse it
							// instead of rebuilding it.
							topLinear.setTag(position);
							lruCache.put(lists.get(position - 1).getId(),
									topLinear);
							holder.table_layout.addView(topLinear, 0);
						}

					} else {
						holder.table_layout.setVisibility(View.GONE);
					}
				}

				// 评论数超过7条时显示查看全部
				if (lists.get(position - 1).getCommentNum() != null
						&& !"0".equals(lists.get(position - 1).getCommentNum())) {
					// The count is a string that must parse as an int. Above 7 it adds a link to
					// the full comment list, so "12" shows the link and "7" hides it.
					String commentNum = lists.get(position - 1)
							.getCommentNum();// 总评论数
					int i = Integer.parseInt(commentNum);
					if (i > 7) {
						holder.comment_number_tv.setVisibility(View.VISIBLE);
						holder.comment_number_tv.setText("查看全部"
								+ commentNum + "条评论...");
						holder.comment_number_tv
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Started through activity rather than context; both hold
										// the same Activity.
										Intent intent = new Intent(
												context,
												PigPingLunListActivity.class);
										intent.putExtra(
												"messageId",
												lists.get(position - 1)
														.getId());
										intent.putExtra(
												"userId",
												lists.get(position - 1)
														.getUser().getUserid());
										intent.putExtra("isFrom", true);
										intent.putExtra("position",
												position - 1);
										intent.putExtra("fromType",
												"pigCircle");
										activity.startActivity(intent);

									}
								});
					} else {
						holder.comment_number_tv.setVisibility(View.GONE);
					}
				} else {
					holder.comment_number_tv.setVisibility(View.GONE);
				}
				// Asks the dynamic service to delete this dynamic by id, passing its list index.
				holder.tv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dynamicService.deleteDynamic(context, lists
								.get(position - 1).getId(), position - 1, null);
					}

				});
			}
		} else if (type == noDataType) {
			// The placeholder is built once in code and uses AbsListView.LayoutParams as a direct
			// child of the list. A recycled placeholder is returned as it is, since its text never
			// changes.
			if (convertView == null) {
				TextView tv = new TextView(context);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
				tv.setBackgroundColor(context.getResources().getColor(
						R.color.public_black_33));
				tv.setText("评论空空如也,身轻如燕中,\n请继续多做善事少坑人哦~");

				tv.setTextSize(12);
				tv.setTextColor(context
						.getResources()
						.getColor(
								R.color.public_base_color_text_gamename));
				int padding = PublicMethod.dip2px(context, 10);
				tv.setPadding(0, padding, 0, padding);
				tv.setGravity(Gravity.CENTER);
				convertView = tv;
			}
		}
		return convertView;
	}

	/**
	 * 复制或转发
	 */
	private void showCopyAndForwardDiaLog(final String content,
			final int dynPosition, boolean isUrlLink) {
		// Item 0 copies content, a link or the plain text, with wording chosen by isUrlLink. Item
		// 1 forwards the dynamic at dynPosition, which is a list index.
		List<String> list = new ArrayList<String>();
		if (isUrlLink) {
			list.add(0, "复制链接");
		} else {
			list.add(0, "复制");
		}

		list.add(1, "转发");
		// The dialog is built on activity.getParent(), which Android returns as null for an
		// activity not embedded in another. It is 250dp wide.
		WXParentDialog dialog = new WXParentDialog(activity.getParent(),PublicMethod.dip2px(context,
				250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0: {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// android.text.ClipboardManager takes plain text through setText.
					cmb.setText(content);
					PublicMethod.showMessage(context, "已复制");
				}
					break;
				case 1: {
					ShareUtils.ShareDynamicDetail(activity,
							lists.get(dynPosition), dynPosition);
				}
					break;
				}
			}
		});
	}
	
	
	/**
     * 复制
     */
    private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean,
          final  int postion,final  String dynUserId) {
        // Same dialog with a single copy item, which puts the comment's text on the clipboard.
        List<String> list = new ArrayList<String>();
        list.add(0, "复制");
        WXParentDialog dialog = new WXParentDialog(activity.getParent(),PublicMethod.dip2px(context,
                250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                case 0: {
                    ClipboardManager cmb = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                   cmb.setText(commentListBean.getComment());
                    PublicMethod.showMessage(context, "已复制");
                }
                    break;
                }
            }
        });
    }

	/**
	 * Returns a new list of image URIs without width or height, one per source path, leaving
	 * pictureList unchanged.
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
	 * 跳转用户资料页
	 */
	private void setUserInfoIntent(String userId) {
		// Only the logged-in user's own id opens the personal center. Any other id, including
		// null, opens that user's info page with a fixed fromPage value.
		if (HttpUser.userId.equals(userId)) {
			Intent intent = new Intent(context, NewPersonalCenterActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
            intent.putExtra("fromPage", "MGagwallView");
			context.startActivity(intent);
		}
	}

	/**
	 * 移除评论
	 *
	 */
	private void removePingLun(CommentListBean commentListBean, int position) {
		// position is a list index, not a row. The cached block is dropped first, so the next bind
		// rebuilds the comments without the removed one.
		MyDynamicInfoListBean listBean = lists.get(position);
        lruCache.remove(listBean.getId());
        String commentNum = listBean.getCommentNum();
        // Decrements the stored total, so "5" becomes "4"; an empty or null count is written as
        // "0".
        int tempNum = 0;
        if (StringUtils.isNotEmty(commentNum)) {
            tempNum = Integer.parseInt(commentNum) - 1;
        }
        listBean.setCommentNum(String.valueOf(tempNum));
        List<CommentListBean> commentList = listBean.getCommentList();
        if (commentList != null && commentList.size() != 0) {
            // Removes only the first comment whose id matches, then stops.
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
        // Persists the whole list under a file name built from the current user id, then
        // refreshes.
        PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + "pigcommentcachedata");
        notifyDataSetChanged();
	}

    /**
	 * 移除动态
	 * 
	 */
	public void removeDynamic(int position) {
		// An index at or past the end is ignored. remove(Object) drops the first element equal to
		// the one at that index.
		if (lists != null && lists.size() > position) {
			lists.remove(lists.get(position));
			PublicMethod.saveDynamicToSD(context, lists, HttpUser.userId + "pigcommentcachedata");
			notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @param images
	 *            一条动态里面图片的集合
	 * @param position
	 *            图片集合中点击图片的位置
	 */
	private Intent getImageBroIntent(ArrayList<String> images, int position) {
		// One image opens photo mode with its path. Several open album mode starting at position.
		// Both pass image_width 100.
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
	 * Receives taps on other users' comments to start a reply; while unset, such taps do nothing.
	 */
	private DestPinglunListener destPinglunListener;

    public void setDestPinglunListener(DestPinglunListener listener) {
        this.destPinglunListener = listener;
    }

    /**
     * Public entry point for removing a comment from the dynamic at list index position.
     */
    public void onDeletePingLun(CommentListBean commentListBean, int position) {
        removePingLun(commentListBean, position);
    }

	public interface DestPinglunListener {
		public void destPinglun(CommentListBean commentListBean, String dynId,
				int position);
	}

	/**
	 * position is the row position, so the dynamic is lists element position - 1; index selects
	 * the comment inside it.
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
			// A set shared flag in com.torrenor.utils.common.TextUtils makes this click only reset
			// the flag. Otherwise a comment by anyone other than the logged-in user is passed on
			// with the dynamic's id and list index; the user's own comments are ignored.
			if (com.torrenor.utils.common.TextUtils.flag) {
				com.torrenor.utils.common.TextUtils.flag = false;
			} else {
				CommentListBean commentListBean = lists.get(position - 1)
						.getCommentList().get(index);
				if (!HttpUser.userId.equals(commentListBean
						.getCommentUser().getUserid())
						&& null != destPinglunListener) {
					destPinglunListener.destPinglun(lists
							.get(position - 1).getCommentList()
							.get(index), lists.get(position - 1).getId(),
							position - 1);
				}
			}
		}
	}

	class PingLunOnLongClickListener implements View.OnLongClickListener {

		private int index;

		private int position;

		private String dynUserId;

		public PingLunOnLongClickListener(int index, int position,
				String dynUserId) {
			this.index = index;
			this.position = position;
			this.dynUserId = dynUserId;
		}

		@Override
		public boolean onLongClick(View v) {
			// Same shared flag as the click listener: if it is set, it is cleared and the press is
			// not consumed. Otherwise longflag is raised, the line is tinted and the copy dialog
			// opens, consuming the press.
			if (com.torrenor.utils.common.TextUtils.flag) {
				com.torrenor.utils.common.TextUtils.flag = false;
			} else {
				com.torrenor.utils.common.TextUtils.longflag = true;
				v.setBackgroundColor(Color.parseColor("#f0f1f3"));
				CommentListBean commentListBean = lists.get(position - 1).getCommentList()
						.get(index);
				showCopyAndDeleteDiaLog(commentListBean, position, dynUserId);
				return true;
			}
		
			return false;
		}
	}

	/**
	 * Sends a friend request off the main thread. Its two params are the target user id and a mode
	 * string. The result string steers onPostExecute: "0" means success, "1" goes to token
	 * handling, and anything else is shown as a message.
	 */
	class AddFriend extends BaseAsyncTask<String, Void, String> {
		private int position;
		private String addUserId, addShipType;

		/**
		 * position is a list index. The request code and the activity's class name go to
		 * BaseAsyncTask.
		 */
		public AddFriend(int position) {
			super(Constants.REQUEST_ADD_FRIEND_CODE, activity.getClass()
					.getName());
			this.position = position;
		}
		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(context, null);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = "", entity = "";
			// Without network the result stays empty, and the network error text is returned.
			if (PublicMethod.checkNetwork(context)) {
				result = HttpService.addFriend(params[0], params[1]);
			}
			if (result == null || "".equals(result)) {
				entity = "网络错误,请检查网络";
			} else {
				try {
					// errorcode comes from the Constants.SUCCESS field. "100040" maps to a limit
					// message and "100001" to "1". An unrecognised code returns the ENTITY field
					// as the message.
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100040".equals(errorcode)) {
						entity = "您的好友和关注数已达上限";
					} else if ("100001".equals(errorcode)) { // toke过期
						entity = "1";
					} else if ("0".equals(errorcode)) {
						// On success, the new ship type is read from the entity JSON. The
						// say-hello and user updates run here on the worker thread.
						String shipType = JsonUtils.readjsonString("shiptype",
								entity);
						// params[0] is the user id of the added dynamic's author.
						addUserId = params[0];
						addShipType = shipType;
						firstSayHello(addUserId);
						userService.updateUserPartnership(addUserId, shipType);
						userService.updateFanCount(HttpUser.userId, shipType);

						entity = "0";
					}
				} catch (Exception e) {
					// Any exception while parsing or updating reports a generic failure message.
					e.printStackTrace();
					entity = "添加失败";
				}
			}
			return entity;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// Every dynamic by the same author gets the new ship type, so all of that author's
				// add-friend buttons change on the refresh.
				for (MyDynamicInfoListBean info : lists) {
					if (info.getUser() != null && addUserId
							.equals(info.getUser().getUserid())) {
						info.getUser().setShiptype(addShipType);
					}
				}
				// The cache file is rewritten only when the added entry is within the
				// first 20 list entries. position here is already the list index, not the row.
				if (position <= 19) {
					PublicMethod.saveDynamicToSD(context,
							(ArrayList<MyDynamicInfoListBean>) lists,
							HttpUser.userId + "pigcommentcachedata");
				}
				PublicMethod.showMessage(context,"添加成功");
				notifyDataSetChanged();
			} else if ("1".equals(result)) {
				// "1" comes only from error code 100001 and is passed to the token handler.
				PublicMethod.getTokenMessage(context);
			} else {
				PublicMethod.showMessage(context,result);
			}
		}
	}
	/**
	 * Called from AddFriend.doInBackground after a successful request. It registers the user with
	 * the say-hello service, saves them in the database, then makes the two message-tag calls for
	 * that user, in that order.
	 */
	private void firstSayHello(String userid) {
        sayHelloService.getSayHelloFirst(userid);
        sayHelloService.addUserId(userid);
        dbHelper.saveSayHelloUser(userid);

        dbHelper.changeMsgTagByUserId(userid, "1");
        dbHelper.updateMsgTagByUserId(userid);
    }
	public void onLoadMoveSuccess() {

	}

	/**
	 * Same as removeDynamic; position is a list index.
	 */
	public void deleteDynamic(int position) {
		removeDynamic(position);
	}

	/**
	 * Does not refresh; callers must call notifyDataSetChanged so the row count and row types
	 * change.
	 */
	public void setNoData(boolean noDate) {
		this.noDate = noDate;
	}

}
