/*
 * Drives a ListView for one topic page. Row 0 is the topic header and row 1 is the new/hot tab
 * bar. Rows from 2 on show one dynamic each from whichever of two lists is active, or a single
 * placeholder row when the active tab is flagged as having no data. The host must pass the topic
 * fields, both lists, the listeners and the Activity through setters, and setActivity must come
 * before any row is bound. isHot and lists together mark the active tab, and tab taps,
 * setOnTopicTabChange, setNewsList and setHotList change them as a pair and refresh. Comment
 * blocks are built as views and cached per tab by dynamic id, while comment deletion, friend
 * adding and dynamic removal run through BaseAsyncTask subclasses or service calls, edit the beans
 * in place and redraw with notifyDataSetChanged.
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
import com.torrenor.activity.finder.HagActivity;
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
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题内部adapter
 *
 */
@SuppressLint("UseSparseArrays")
public class TopicAdapter extends BaseAdapter{

	/**
	 * Backing list for the new tab. setNewsList appends to it instead of replacing it, so a reload
	 * that should not keep old rows must call clearNewsList first.
	 */
	private List<MyDynamicInfoListBean> newLists = new ArrayList<MyDynamicInfoListBean>();//最新动态列表
	/**
	 * Backing list for the hot tab. setHotList appends to it the same way, and clearHotList
	 * empties it.
	 */
	private List<MyDynamicInfoListBean> hotLists = new ArrayList<MyDynamicInfoListBean>();//热门分时列表
	/**
	 * The list every row method reads. It always points at newLists or hotLists itself, not a
	 * copy, so clearList, removeDynamic and removePingLun change the active tab's backing list
	 * directly. It starts on hotLists while isHot starts false, and setNewsList, setHotList and
	 * the tab switches always set the two together.
	 */
	private List<MyDynamicInfoListBean> lists = hotLists;
	/**
	 * Reassigned to the author of the row being bound on every item bind, so it only describes the
	 * current row. The comment long-click listener copies its user id when it is constructed and
	 * does not read the field later.
	 */
	private User user;//用户信息实体类
	private HashMap<Integer, User> cacheMap=new HashMap<Integer, User>(); //放缓存用户信息
	/**
	 * Replaced by a new picture adapter each time a multi-image grid is bound, so it only refers
	 * to the grid bound most recently.
	 */
	private FriendCirclePictureAdapter adapter;
	private Context context;
	private DbHelper dbHelper = DbHelper.getInstance();
	/*
	 * 2个lrucache，分别缓存热门和最新的动态评论布局
	 */
	private LruCache<String,View> hotLruCache = new LruCache<String,View>(15){
		// LruCache calls this when an entry is evicted, removed, or replaced by put. The cached
		// comment block is detached from whatever row holds it and emptied, so a removed key also
		// takes its block off the screen, and the next bind of that dynamic builds a new block.
		// super gets null as the old value because the view has already been taken apart. With a
		// max size of 15 and the default entry size of 1, each tab keeps at most 15 blocks.
		protected void entryRemoved(boolean evicted, String key,
				View oldValue, View newValue) {
			//获得装载这个对象的LinearLayout
			ViewGroup parent = (ViewGroup) oldValue.getParent();
			if(parent!=null){
				//移除自己
				parent.removeView(oldValue);
			}
			//移除所有子对象，加快内存回收
			((LinearLayout)oldValue).removeAllViews();
			super.entryRemoved(evicted, key, null, newValue);
		}
	};
	/**
	 * Same behaviour as hotLruCache, used for blocks built while the new tab is active. A dynamic
	 * present in both lists therefore keeps a separate block per tab.
	 */
	private LruCache<String,View> newLruCache = new LruCache<String,View>(15){
		protected void entryRemoved(boolean evicted, String key,
				View oldValue, View newValue) {
			//获得装载这个对象的LinearLayout
			ViewGroup parent = (ViewGroup) oldValue.getParent();
			if(parent!=null){
				//移除自己
				parent.removeView(oldValue);
			}
			//移除所有子对象，加快内存回收
			((LinearLayout)oldValue).removeAllViews();
			super.entryRemoved(evicted, key, null, newValue);
		}
	};
	
	/**
	 * Row view types. The values 1 to 4 stay below the 5 that getViewTypeCount reports, and
	 * ListView requires every returned type to be below that count.
	 */
	private int topType = 1;
	private int itemType = 2;
	private int tabType = 3;
	private int noDataType = 4;

	/**
	 * True while the hot tab is shown. It selects the comment cache, the no-data flag checked by
	 * getCount and getItemViewType, and the placeholder text, so it must change together with
	 * lists.
	 */
	private boolean isHot = false;
	//是否没有热门数据
	private boolean noHotData = false;
	//是否没有最新数据
	private boolean noNewData = false;
	/**
	 * Topic header data set by the host. topicMessageId, topicUrlLink and topicHref decide whether
	 * the header is clickable and where TopOnClickListener goes.
	 */
	private String topicId;
	private String topicTitle;
	private String topicMessageId;
	private String topicUrlLink;
	private String topicHref;
	private String topicImg;
	private String topicDesc;
	
	/**
	 * Holder of the tab row bound most recently. The tab click listeners and setOnTopicTabChange
	 * restyle through it, so it stays null until the tab row has been bound at least once.
	 */
	private TabViewHolder tabHolder;
	
	//点赞评论按钮的监听
	private ZanAndPlListener zanAndPlListener;
	//点赞评论按钮弹窗单例类
	private ZanAndPLPopMenu zanAndPLPopMenu = ZanAndPLPopMenu.getInstance();
	private UserService userService=UserService.getInstance(); //用户服务类单例
	private LinearLayout topLinear;//底部布局大LinearLayout，后面存放每一条回复评论
	private Activity activity;
	//对好友评论的监听
	private DestPinglunListener destPinglunListener;
	//表情解析工具类单例
	private FaceUtil faceUtil=FaceUtil.getInstance();
	//动态服务类单例
	private FriendDynamicService dynamicService=FriendDynamicService.getInstance();
	private SayHelloService sayHelloService=SayHelloService.getInstance();
	
	
	
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public void setNoHotData(boolean noHotData) {
		this.noHotData = noHotData;
	}
	public void setNoNewData(boolean noNewData) {
		this.noNewData = noNewData;
	}
	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
	public void setTopicMessageId(String topicMessageId) {
		this.topicMessageId = topicMessageId;
	}
	public void setTopicUrlLink(String topicUrlLink) {
		this.topicUrlLink = topicUrlLink;
	}
	public void setTopicHref(String topicHref) {
		this.topicHref = topicHref;
	}
	public void setTopicImg(String topicImg) {
		this.topicImg = topicImg;
	}
	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}
	public boolean isHot() {
		return isHot;
	}
	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}
	public LruCache<String, View> getHotLruCache() {
		return hotLruCache;
	}
	public LruCache<String, View> getNewLruCache() {
		return newLruCache;
	}
	
	/**
	 * The only place context and activity are set. Call it before the list is first laid out,
	 * because every inflate, resource lookup, started intent and AddFriend's constructor (which
	 * casts context to Activity) uses this instance.
	 */
	public void setActivity(Activity context){
		this.context=context;
		this.activity=context;
	}
	
	@Override
	public int getCount() {
		// When the active tab has no data, the count is fixed at 3: header, tab bar and one
		// placeholder. Otherwise each dynamic gets a row after the two fixed rows. For example, 10
		// dynamics give 12 rows, and an empty list with the flag unset gives 2.
		if((!isHot&&noNewData)||(isHot&&noHotData)){
			return 3;
		}
		return lists.size()+2;
	}
	
	public void setZanPlListener(ZanAndPlListener zanAndPlListener){
		this.zanAndPlListener=zanAndPlListener;
	}
	
	/**
	 * Clears whichever list lists points at, which is the active tab's backing list.
	 */
	public void clearList(){
		if(lists != null){
			lists.clear();
		}
	}
	public void clearNewsList(){
		if(newLists != null){
			newLists.clear();
		}
	}
	
	public void clearHotList(){
		if(hotLists != null){
			hotLists.clear();
		}
	}
	public List<MyDynamicInfoListBean> getList(){
		return lists;
	}
	/**
	 * Appends the items, makes the new tab active and refreshes. Two calls with 10 items each
	 * leave 20 items in newLists. The tab bar's colours follow on the next bind because getView
	 * restyles it from isHot.
	 */
	public void setNewsList(List<MyDynamicInfoListBean> newList){
		this.isHot = false;
		this.newLists.addAll(newList);
		this.lists = newLists;
		notifyDataSetChanged();
		return;
	}
	/**
	 * Mirror of setNewsList for the hot tab: it appends to hotLists, sets isHot and refreshes.
	 */
	public void setHotList(List<MyDynamicInfoListBean> hotList){
		this.isHot = true;
		this.hotLists.addAll(hotList);
		this.lists = hotLists;
		notifyDataSetChanged();
	}
	public List<MyDynamicInfoListBean> getHotList(){
		return hotLists;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 are always the header and the tab bar. From position 2 on, a row is a
		// dynamic unless the active tab's no-data flag is set, in which case it is the
		// placeholder. getCount then makes position 2 the only such row.
		if(position==0){
			return topType;
		}else if(position==1){
			return tabType;
		}else if((isHot&&!noHotData)||(!isHot&&!noNewData)){
			return itemType;
		}else{
			return noDataType;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	@Override
	public Object getItem(int position) {
		// The two fixed rows have no backing item, so the index shifts by 2. Position 5 reads
		// lists.get(3).
		return position < 2 ? null : lists.get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup listview) {
		TopViewHolder topHolder ;
		ViewHolder holder;
		NoDataHolder noHolder;
		// Each branch inflates its layout only when no recycled view is passed, and keeps its
		// holder in the view's tag. Because the type comes from getItemViewType, a recycled view
		// always reaches the branch that created it.
		int type = getItemViewType(position);
		if(type==topType){
			if(convertView==null){
				topHolder=new TopViewHolder();
				convertView=View.inflate(context, R.layout.topic_top_layout, null);
				topHolder.vTopicDivider = convertView.findViewById(R.id.v_topic_divider);
				topHolder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_items);
				topHolder.desc_tv=(TextView) convertView.findViewById(R.id.pt_desc_tv);
				topHolder.rlCheckDetail = (RelativeLayout) convertView.findViewById(R.id.rl_check_detail);
				
				topHolder.background_img=(ImageView) convertView.findViewById(R.id.topic_user_bg_img);
				convertView.setTag(topHolder);
			}else{
				topHolder=(TopViewHolder) convertView.getTag();
			}
			// A topic image is requested at screen width by 178dp. Without a topic image the
			// default group background is shown instead.
			if(StringUtils.isNotEmty(topicImg)){
				String backImg=ImageService.getImageUriHasW(topicImg, PublicMethod.getDisplayWidth(context),PublicMethod.dip2px(context, 178));
				BitmapXUtil.display(context, topHolder.background_img, backImg,R.drawable.group_bg_default);
			}else {
				BitmapXUtil.display(context, topHolder.background_img,R.drawable.group_bg_default);
			}
			
			if(StringUtils.isNotEmty(topicDesc)){
				topHolder.desc_tv.setText(topicDesc);
			}
			// Any one of message id, url link or href makes the header content and its image
			// clickable and shows the divider and the check-detail row. When all three are empty,
			// those two views hide and the content gets a plain white background.
			if(StringUtils.isNotEmty(topicMessageId) || StringUtils.isNotEmty(topicUrlLink)
					|| StringUtils.isNotEmty(topicHref)) {
				topHolder.vTopicDivider.setVisibility(View.VISIBLE);
				topHolder.rlCheckDetail.setVisibility(View.VISIBLE);
				topHolder.rlContent.setBackgroundResource(R.drawable.setting_list_item_bg);
				topHolder.rlContent.setOnClickListener(new TopOnClickListener());
				topHolder.background_img.setOnClickListener(new TopOnClickListener());
			}else {
				topHolder.vTopicDivider.setVisibility(View.GONE);
				topHolder.rlCheckDetail.setVisibility(View.GONE);
				topHolder.rlContent.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}else if(type==tabType){
			// Set to null and then reassigned, so tabHolder always refers to the tab row being
			// bound now.
			tabHolder = null;
			if(convertView==null){
				tabHolder = new TabViewHolder();
				convertView=View.inflate(context, R.layout.topic_tab_layout, null);
				tabHolder.new_topic_tv = (TextView) convertView.findViewById(R.id.topic_new_tv);
				tabHolder.hot_topic_tv = (TextView) convertView.findViewById(R.id.topic_hot_tv);
				tabHolder.new_topic_bottom = convertView.findViewById(R.id.topic_new_bottom_view);
				tabHolder.hot_topic_bottom = convertView.findViewById(R.id.topic_hot_bottom_view);
				convertView.setTag(tabHolder);
			}else{
				tabHolder = (TabViewHolder) convertView.getTag();
			}
			// Restyles from isHot on each bind, so a recycled tab row matches the active tab even
			// when the tab was changed by setNewsList or setHotList.
			if(isHot){
				tabHolder.hot_topic_tv.setTextColor(context.getResources().getColor(R.color.tabTextColor));
				tabHolder.hot_topic_bottom.setVisibility(View.VISIBLE);
				tabHolder.new_topic_tv.setTextColor(Color.BLACK);
				tabHolder.new_topic_bottom.setVisibility(View.GONE);
			}else{
				tabHolder.new_topic_tv.setTextColor(context.getResources().getColor(R.color.tabTextColor));
				tabHolder.new_topic_bottom.setVisibility(View.VISIBLE);
				tabHolder.hot_topic_tv.setTextColor(Color.BLACK);
				tabHolder.hot_topic_bottom.setVisibility(View.GONE);
			}
			// Tapping the new tab restyles the bar at once, points lists at newLists and
			// refreshes. onTopicTabClick fires before the switch and onTopicTabChange(0) fires
			// after it, so the host sees the old state first and the new state second.
			tabHolder.new_topic_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onTopicTabChangeListener != null){
						onTopicTabChangeListener.onTopicTabClick();
					}
					tabHolder.new_topic_tv.setTextColor(context.getResources().getColor(R.color.tabTextColor));
					tabHolder.new_topic_bottom.setVisibility(View.VISIBLE);
					tabHolder.hot_topic_tv.setTextColor(Color.BLACK);
					tabHolder.hot_topic_bottom.setVisibility(View.GONE);
					isHot = false;
					lists = newLists;
					notifyDataSetChanged();
					if(onTopicTabChangeListener != null){
						onTopicTabChangeListener.onTopicTabChange(0);
					}
				}
			});
			// Mirror of the new tab's listener for hotLists, reporting 1 to onTopicTabChange.
			tabHolder.hot_topic_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onTopicTabChangeListener != null){
						onTopicTabChangeListener.onTopicTabClick();
					}
					tabHolder.hot_topic_tv.setTextColor(context.getResources().getColor(R.color.tabTextColor));
					tabHolder.hot_topic_bottom.setVisibility(View.VISIBLE);
					tabHolder.new_topic_tv.setTextColor(Color.BLACK);
					tabHolder.new_topic_bottom.setVisibility(View.GONE);
					isHot = true;
					lists = hotLists;
					notifyDataSetChanged();
					if(onTopicTabChangeListener != null){
						onTopicTabChangeListener.onTopicTabChange(1);
					}
				}
			});
		}else if(type == noDataType){
			if(convertView==null){
				noHolder = new NoDataHolder();
				convertView = View.inflate(context, R.layout.topic_no_data_layout, null);
				noHolder.tvNoDataTips = (TextView) convertView.findViewById(R.id.tv_no_data_tips);
				convertView.setTag(noHolder);
			}else{
				noHolder = (NoDataHolder) convertView.getTag();
			}
			// The placeholder text depends only on which tab is active.
			if(isHot){
				noHolder.tvNoDataTips.setText("人气动态");
			}else{
				noHolder.tvNoDataTips.setText("抢占第一");
			}
		}else{
			// One inflated friend_status_list_item serves every dynamic row. All of its views are
			// looked up once here and cached in the ViewHolder.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.friend_status_list_item, null);
				holder.tv_zan = (TextView) convertView.findViewById(R.id.dyn_zan_number);//点赞个数
				holder.tv_date = (TextView) convertView.findViewById(R.id.dyn_time);//发表时间
				holder.tv_title_mark=(TextView) convertView.findViewById(R.id.tv_dyn_source);//表情
				holder.tv_biaoti  = (TextView) convertView.findViewById(R.id.title);//标题
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.name);//昵称
				holder.tvTopicTitle = (TextView) convertView.findViewById(R.id.dyn_topic_title);//话题
				holder.iv_title_image = (ImageView) convertView.findViewById(R.id.my_img);//头像
				holder.iv_little = (ImageView) convertView.findViewById(R.id.dyn_thumbnail);
				holder.ivZanPerson = (ImageView ) convertView.findViewById(R.id.dyn_zan_person_img);
				holder.iv_add_v = (ImageView) convertView.findViewById(R.id.txt_vip);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.dyn_delete);//删除
				holder.zan_number_layout = (RelativeLayout) convertView.findViewById(R.id.dy_zan_iv_layout);//点赞列表事件
				holder.zan_pl_line = convertView.findViewById(R.id.friend_zan_pl_line);
				holder.rl_title_content_zan = (RelativeLayout) convertView.findViewById(R.id.rl_title_content_zan);
				holder.tv_dyn_content = (TextView) convertView.findViewById(R.id.dyn_content);//内容
				holder.comment_number_tv = (TextView) convertView.findViewById(R.id.dyn_content_comment);//查看更多评论
				holder.zan_and_pl_layout = (RelativeLayout) convertView.findViewById(R.id.zan_and_pl_layout);//赞和评论布局
				holder.table_layout = (LinearLayout) convertView.findViewById(R.id.dyn_pinglun_list_layout);//评论列表
				holder.zan_nickname_tv = (TextView ) convertView.findViewById(R.id.dyn_zan_person);//第一个赞的用户昵称
				holder.tv_dyn_more = (TextView) convertView.findViewById(R.id.tv_dyn_more);
				holder.zan_pl_img = (ImageView) convertView.findViewById(R.id.dyn_image);
				holder.add_friend_img = (ImageView) convertView.findViewById(R.id.add_friend_img);
				holder.dynamic_detail_grid= (MyGridView) convertView.findViewById(R.id.dynamic_detail_grid); //图片组
				holder.bottomLayout= (LinearLayout) convertView.findViewById(R.id.bottomLayout);//底部控件
				holder.dynamic_detail_one_img = (ImageView) convertView.findViewById(R.id.dynamic_detail_one_img);//只有一张图片显示大图
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// lists.get(position-2) is this row's dynamic. When the entry is null, all binding
			// below is skipped.
			if(lists.get(position-2)!=null){
				user=lists.get(position-2).getUser();
				if (user!=null) {
					//判断是否是v用户
					if (user.getUserid().trim().equals("10000")) {
						holder.iv_add_v.setVisibility(View.VISIBLE);
						holder.iv_add_v.setBackgroundResource(R.drawable.vip_admin);
						holder.tv_nickname.setTextColor(context.getResources().getColor(R.color.title_normal));
					}
					else{
						if (user.getSuperstar().equals("0")) {
							holder.iv_add_v.setVisibility(View.GONE);
							holder.tv_nickname.setTextColor(Color.parseColor("#4169e1"));
						}else if (user.getSuperstar().equals("1")) {
							//替换成vip的图标
							holder.iv_add_v.setVisibility(View.VISIBLE);
							holder.iv_add_v.setBackgroundResource(R.drawable.vip_manager);
							holder.tv_nickname.setTextColor(Color.parseColor("#0F8400"));
						}
					}
					// A dynamic by the current user shows the delete action and the name "我". For
					// other users the alias is shown when it is non-empty, otherwise the nickname.
					if (user.getUserid().trim().equals(HttpUser.userId)) {
						holder.tv_delete.setVisibility(View.VISIBLE);
						holder.tv_nickname.setText("我");
					}else {
						holder.tv_delete.setVisibility(View.GONE);
						String name = user.getAlias();
						if(TextUtils.isEmpty(name)){
							holder.tv_nickname.setText(user.getNickname());
						}else{
							holder.tv_nickname.setText(name);
						}
					}
					// The add button appears for a stranger ("unkown") who is not the current
					// user, and its tap sends "1" to AddFriend. It also appears for shipType "3",
					// whose tap sends "2". Any other relationship hides it. Both taps read the
					// user id from lists when clicked, not from the user field.
					String shipType = user.getShiptype();
					
					holder.add_friend_img.setVisibility(View.VISIBLE);
					if("unkown".equals(shipType)&&!HttpUser.userId.equals(user.getUserid())){
						//陌生人
						BitmapXUtil.display(context, holder.add_friend_img, R.drawable.add_friend_img);
						holder.add_friend_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new AddFriend(position-2).myExecute(lists.get(position-2).getUser().getUserid(),"1");
							}
						});
					}else if("3".equals(shipType)){
						//等待回复
						BitmapXUtil.display(context, holder.add_friend_img, R.drawable.haoyouxinxi_yiaddbtn);
						holder.add_friend_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new AddFriend(position-2).myExecute(lists.get(position-2).getUser().getUserid(),"2");
							}
						});
					}else{
						holder.add_friend_img.setVisibility(View.GONE);
					}
				}
				
				//话题
				if(StringUtils.isNotEmty(topicTitle)) {
					// Every row shows the same page-level topic title wrapped in #, for example
					// "#Travel#".
					holder.tvTopicTitle.setVisibility(View.VISIBLE);
					holder.tvTopicTitle.setText("#"+topicTitle+"#");
				}else{
					holder.tvTopicTitle.setVisibility(View.GONE);
				}
				
				holder.tvTopicTitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				// A link that is null, empty or the literal "null" marks a plain text dynamic: the
				// message text shows, and a long press offers copy and forward. Any other value
				// makes the row an article, with the 发表了一篇文章 mark and its title, falling back to
				// the message when the title is null.
				if (lists.get(position-2).getUrlLink() == null||"".equals(lists.get(position-2).getUrlLink())||"null".equals(lists.get(position-2).getUrlLink())||lists.get(position-2).getUrlLink().length()<=0) {
					//设置文字的显示情况
					holder.tv_title_mark.setVisibility(View.GONE);
					holder.rl_title_content_zan.setVisibility(View.GONE);
					holder.tv_dyn_content.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setText(lists.get(position-2).getMsg());
					holder.tv_dyn_content.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							TextView dynView = (TextView) v;
							String msg = dynView.getText().toString();
							showCopyAndForwardDiaLog(msg,position-2,false);
							return true;
						}
					});
				}else{
					holder.rl_title_content_zan.setVisibility(View.VISIBLE);
					holder.tv_dyn_content.setVisibility(View.GONE);
					holder.tv_title_mark.setVisibility(View.VISIBLE);
					holder.tv_title_mark.setText("发表了一篇文章");
					String title = lists.get(position-2).getTitle();
					if(title!=null){
						holder.tv_biaoti.setText(title);
					}else{
						holder.tv_biaoti.setText(lists.get(position-2).getMsg());						
					}
					
					holder.rl_title_content_zan.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MyDynamicInfoListBean entity = lists.get(position-2);
							// A link containing "infoId" opens the channel information screen with
							// the value that follows it. strindex+7 skips the six letters of
							// "infoId" plus one separator. For "a.html?infoId=42&k=1" the
							// substring is "42&k=1", which is then cut at the & to "42". Links
							// without "infoId" open the dynamic detail screen with the row's
							// fields, marked as coming from a topic.
							int strindex=lists.get(position-2).getUrlLink().indexOf("infoId");
							if (strindex ==-1) {
								Intent intent = new Intent(context,DynamicDetailActivity.class);
								intent.putExtra("createDate",entity.getCreateDate());
								intent.putExtra("msg",entity.getMsg());
								intent.putExtra("nickname",entity.getNickname());
								intent.putExtra("zannum",entity.getZanNum());
								intent.putExtra("commentnum",entity.getCommentNum());
								intent.putExtra("userimg",entity.getUserimg());
								intent.putExtra("img", entity.getImg());
								intent.putExtra("userid", entity.getUserid());
								intent.putExtra("messageid",entity.getId());
								intent.putExtra("iszan", entity.getIsZan());
								intent.putExtra("fromFlag", "2");
								intent.putExtra("urlLink", entity.getUrlLink());
								intent.putExtra("position",position-2);
								intent.putExtra("isFrom",true);
								intent.putExtra("messageid", entity.getId());
								intent.putExtra("fromType", "topic");
								context.startActivity(intent);
							}else {
								String infoId=lists.get(position-2).getUrlLink().substring(strindex+7);
								if (infoId.contains("&")) {
									infoId=infoId.substring(0,infoId.indexOf("&"));
								}
								Intent intent=new Intent(context,ChannelInformationDetailActivity.class);
								intent.putExtra("infoId", infoId);
								context.startActivity(intent);
							}
						}
					});
					
					// A long press on an article copies or forwards its link, and isUrlLink=true
					// labels the first choice 复制链接.
					holder.rl_title_content_zan.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							showCopyAndForwardDiaLog(lists.get(position-2).getUrlLink(),position-2,true);
							return true;
						}
					});
				}
				
				//点赞
				holder.zan_pl_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//判断当前这条朋友圈是否是我点过赞，0：没有，1：点过了
						String isZan=lists.get(position-2).getIsZan();
						if("0".equals(isZan)){
							zanAndPLPopMenu.setIsZan(false);
						}else if("1".equals(isZan)){
							zanAndPLPopMenu.setIsZan(true);
						}
						zanAndPLPopMenu.showMsgPopMenu(context);
						zanAndPLPopMenu.setOnClick();
						zanAndPLPopMenu.setZanPlListener(zanAndPlListener);
						zanAndPLPopMenu.setMsgId(lists.get(position-2).getId());
						zanAndPLPopMenu.setPosition(position-2);
						zanAndPLPopMenu.showAsDropDown(v);
					}
				});
				//时间
				holder.tv_date.setText(lists.get(position-2).getFormatCreateDate());

				
				// dynNoImg comes from a stored setting that defaults to "0". "0" loads the real
				// pictures, and "1" shows placeholder images with no tap handling. A dynamic whose
				// img is null, empty or "null" hides the grid, the single image and the thumbnail.
				String img = lists.get(position-2).getImg();
				String dynNoImg = MysharedPreferences.getInstance().getStringValue("dynamic_not_image_setting_flag", "0");
				if(img != null && !"null".equals(img) && img.length() >0){
					List<String> imageList = lists.get(position-2).getImgList();
					// Text dynamics show their pictures. Article dynamics (with a non-empty link)
					// fall to the else branch and show only a thumbnail.
					if (lists.get(position-2).getUrlLink() == null || "null".equals(lists.get(position-2).getUrlLink()) || lists.get(position-2).getUrlLink().length() <= 0) {
						//设置图片显示
						final ArrayList<String> PicList = (ArrayList<String>) lists.get(position-2).getPicList();
						if(imageList!=null&&imageList.size()>0){	
							// Several images go into the grid, and exactly one goes into an 80dp
							// square view.
							if(imageList.size()!=1){
								holder.dynamic_detail_one_img.setVisibility(View.GONE);
								if("0".equals(dynNoImg)){//显示图片,显示数据
										// Four images are laid out as a 2x2 grid 160dp wide. Any
										// other count uses 3 columns in 240dp, so 9 images form 3
										// rows of 3.
										if (imageList.size() == 4) {
											holder.dynamic_detail_grid.setNumColumns(2);
											LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
													PublicMethod.dip2px(context, 160), LinearLayout.LayoutParams.MATCH_PARENT);
											layoutParams.width = PublicMethod.dip2px(context, 160);
											layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
											holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
											holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));
											holder.dynamic_detail_grid.setLayoutParams(layoutParams);
										} else {
											holder.dynamic_detail_grid.setNumColumns(3);
											LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
											layoutParams.width = PublicMethod.dip2px(context, 240);
											layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
											holder.dynamic_detail_grid.setGravity(Gravity.LEFT);
											holder.dynamic_detail_grid.setVerticalSpacing(PublicMethod.dip2px(context, 0.5f));
											holder.dynamic_detail_grid.setLayoutParams(layoutParams);
										}
										holder.dynamic_detail_grid.setVisibility(View.VISIBLE);
										// The grid gets a new picture adapter on every bind, so a
										// recycled grid always shows this row's PicList.
										adapter = new FriendCirclePictureAdapter(context);
										adapter.setPictureList(PicList);
										adapter.setResId(R.drawable.group_message_default);
										holder.dynamic_detail_grid.setAdapter(adapter);

										// Here position is the tapped cell, which shadows the row
										// position. The browser gets the full-size URLs from
										// getImages and the cell's size as "bitmap_size", for
										// example "120x120".
										holder.dynamic_detail_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {
												Intent intent = getImageBroIntent(getImages(PicList), position);
												intent.putExtra("bitmap_size", view.getWidth()+"x"+view.getHeight());
												context.startActivity(intent);
												((Activity) context).overridePendingTransition(R.anim.bitmap_big_in, 0);
											}
										});
										adapter.notifyDataSetChanged();
								}else if("1".equals(dynNoImg)){
									holder.dynamic_detail_grid.setVisibility(View.GONE);
									holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											PublicMethod.dip2px(context,80),
											PublicMethod.dip2px(context,80));
									layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
									holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
									holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
									holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
									BitmapXUtil.displayFriendCircleImage(context,holder.dynamic_detail_one_img,2130839337,R.drawable.group_message_default);
									holder.dynamic_detail_one_img.setOnClickListener(null);
								}
							}else{
								holder.dynamic_detail_grid.setVisibility(View.GONE);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										PublicMethod.dip2px(context,80),
										PublicMethod.dip2px(context,80));
								layoutParams.setMargins(0, PublicMethod.dip2px(context, 10), 0, 0);
								holder.dynamic_detail_one_img.setScaleType(ImageView.ScaleType.FIT_XY);
								holder.dynamic_detail_one_img.setLayoutParams(layoutParams);
								holder.dynamic_detail_one_img.setVisibility(View.VISIBLE);
								// The square view loads a sized URL built from the first picture
								// with 100, while a tap opens the unsized URL of the same picture
								// in the image browser.
								if("0".equals(dynNoImg)){
									final String imgUrl = ImageService.getImageUriNoWH(PicList.get(0));
									String imageUrl = ImageService.getHeadImagesFromRuturnImg(PicList.get(0), 100);
									BitmapXUtil.displayFriendCircleAllImage(context,holder.dynamic_detail_one_img,imageUrl,R.drawable.group_message_default);
									holder.dynamic_detail_one_img.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,ImageBrowserActivity.class);
                       						intent.putExtra("image_type", "image_photo");
                       						intent.putExtra("path", imgUrl);
                       						context.startActivity(intent);
                       						((Activity) context).overridePendingTransition(R.anim.bitmap_big_in, 0);
										}
									});
								}else if("1".equals(dynNoImg)){
									BitmapXUtil.displayFriendCircleImage(context,holder.dynamic_detail_one_img,2130839337,R.drawable.group_message_default);
									holder.dynamic_detail_one_img.setOnClickListener(null);
								}
							}
						}else{
							holder.dynamic_detail_grid.setVisibility(View.GONE);
							holder.dynamic_detail_one_img.setVisibility(View.GONE);
						}
					}else{
						//文章类动态只显示缩略图
						holder.dynamic_detail_grid.setVisibility(View.GONE);
						holder.dynamic_detail_one_img.setVisibility(View.GONE);
						// The article thumbnail uses the first imageList entry. With the image
						// setting at "1" it shows the default drawable instead.
						if(imageList!=null&&StringUtils.isNotEmty(imageList.get(0))){
							holder.iv_little.setVisibility(View.VISIBLE);
							if("0".equals(dynNoImg)){
								BitmapXUtil.display(context,holder.iv_little,imageList.get(0),R.drawable.group_message_default);
							}else if("1".equals(dynNoImg)){
								holder.iv_little.setImageResource(R.drawable.group_message_default);
							}
						}else{
							holder.iv_little.setVisibility(View.GONE);
						}
					}
				}else{
					holder.dynamic_detail_grid.setVisibility(View.GONE);
					holder.dynamic_detail_one_img.setVisibility(View.GONE);
					holder.iv_little.setVisibility(View.GONE);
				}

				// An author with a non-empty img loads the head image URL with corner value 10. A
				// missing author or image gets the default avatar.
				User dynUser = lists.get(position-2).getUser();
				//设置头像地址
				if(dynUser != null && dynUser.getImg() != null && !"".equals(dynUser.getImg())){
						String url=dynUser.getHeahImage();
					if(url != null && url.length()>0){
						BitmapXUtil.display(context,holder.iv_title_image, url,R.drawable.group_user_default,10);
					}
				}else{
					//user为空的情况下，获取不到,加个判断
					BitmapXUtil.display(context,holder.iv_title_image, R.drawable.group_user_default,10);
				}

				// isFastDoubleClick drops a second tap that comes soon after the first, so one tap
				// opens only one profile screen.
				holder.iv_title_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!PublicMethod.isFastDoubleClick()){
							setUserInfoIntent(lists.get(position-2).getUser().getUserid(),position-2);
						}
					}
				});

				//评论和点赞的布局显示控制
				if(lists.get(position-2).getCommentNum() != null && "0".equals(lists.get(position-2).getCommentNum())&&lists.get(position-2).getCommentList() != null && lists.get(position-2).getCommentList().size() == 0&&lists.get(position-2).getZanNum() != null && "0".equals(lists.get(position-2).getZanNum())){//没有评论和点赞时 整个评论和点赞布局都隐藏
					holder.zan_and_pl_layout.setVisibility(View.GONE);
				}else{//有评论或点赞时显示评论和点赞布局
					holder.zan_and_pl_layout.setVisibility(View.VISIBLE);
					// The like row hides when zanNum is null or "0" after trimming. The divider
					// under it shows only when there are both likes and comments.
					if(lists.get(position-2).getZanNum() == null || "0".equals(lists.get(position-2).getZanNum().trim())){
						holder.zan_number_layout.setVisibility(View.GONE);
						holder.zan_pl_line.setVisibility(View.GONE);
					}else{
						if(lists.get(position-2).getCommentList() != null&&lists.get(position-2).getCommentList().size() != 0) {
							holder.zan_pl_line.setVisibility(View.VISIBLE);
						} else {
							holder.zan_pl_line.setVisibility(View.GONE);
						}
						holder.zan_number_layout.setVisibility(View.VISIBLE);
						holder.zan_number_layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, DynamicZanListActivity.class);
								intent.putExtra("messageId",lists.get(position - 2).getId());
								intent.putExtra("zanNum",lists.get(position - 2).getZanNum());
								context.startActivity(intent);
							}
						});
						
						// The heart icon follows isZan. The first liker's alias, or nickname if
						// the alias is empty, is shown and opens that user's profile. The click
						// re-reads zanList at tap time.
						List<ZanBean> zanList = lists.get(position-2).getZanList();
						String isZan1 = lists.get(position-2).getIsZan();
						if("0".equals(isZan1)){
							BitmapXUtil.display(context,holder.ivZanPerson,R.drawable.friend_zan_icon_small);
						}else if("1".equals(isZan1)){
							BitmapXUtil.display(context,holder.ivZanPerson,R.drawable.friend_zan_icon_full_small);
						}
						if(zanList != null&&zanList.size() != 0) {
							ZanBean zanUser = zanList.get(0);
							if(zanUser != null) {
								String alias = zanUser.getAlias();
								if(alias != null && !"".equals(alias)) {
									holder.zan_nickname_tv.setText(alias);
								}else {
									holder.zan_nickname_tv.setText(zanUser.getNickname());
								}
								holder.zan_nickname_tv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(!PublicMethod.isFastDoubleClick()){
											List<ZanBean> clickZanList = lists.get(position-2).getZanList();
											setUserInfoIntent(clickZanList.get(0).getUserid(),position-2);
										}
									}
								});
							}
						}

						// For example, a zanNum of "3" reads 等3人觉得赞.
						holder.tv_zan.setText("等"+lists.get(position-2).getZanNum()+"人觉得赞");
					}
					
					// The comment block goes at index 0 of table_layout. It is reused from the
					// tab's cache when possible and built otherwise.
					if(lists.get(position-2).getCommentList() != null&&lists.get(position-2).getCommentList().size() != 0) {//评论列表不为空显示评论列表
						holder.table_layout.setVisibility(View.VISIBLE);
						// The block added on an earlier bind of this recycled row sits at index 0.
						// Removing it first keeps blocks from stacking when the row is rebound.
						if(holder.table_layout.getChildCount() != 0){
							holder.table_layout.removeViewAt(0);
						}
						// The cache key is the dynamic id, so a block follows its dynamic to
						// whichever recycled row shows it.
						if(isHot){
							topLinear = (LinearLayout) hotLruCache.get(lists.get(position-2).getId());
						}else{
							topLinear = (LinearLayout) newLruCache.get(lists.get(position-2).getId());
						}
						// Each block is tagged with the adapter position it was built at, and its
						// click listeners capture that position. If the same dynamic now sits
						// elsewhere, for example after a row above it was removed, the block is
						// dropped and rebuilt so the listeners point at the right entry.
						if (topLinear != null && !Integer.valueOf(position).equals(topLinear.getTag())) {
							(isHot ? hotLruCache : newLruCache).remove(lists.get(position-2).getId());
							topLinear = null;
						}
						if (topLinear != null) {
							// A cached block may still be attached to another recycled row. A View
							// can have only one parent, and adding it while it still has one
							// throws IllegalStateException.
							ViewGroup parent = (ViewGroup) topLinear.getParent();
							if (parent != null) {
								// 移除自己
								parent.removeView(topLinear);
							}
							holder.table_layout.addView(topLinear, 0);
						} else {
							// Builds a vertical block with one TextView per comment, in list
							// order.
							topLinear = new LinearLayout(context);
							LinearLayout.LayoutParams topLinearLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							topLinear.setLayoutParams(topLinearLp);
							topLinear.setOrientation(LinearLayout.VERTICAL);
							for(int i = 0; i < lists.get(position - 2).getCommentList().size();i++){//遍历评论列表，逐条添加评论
								final CommentListBean commentListBean=lists.get(position-2).getCommentList().get(i);
								LinearLayout.LayoutParams tvLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								tvLp.setMargins(0,0,PublicMethod.dip2px(context, 5),0);
								final TextView textView1=new TextView(context);
								textView1.setLayoutParams(tvLp);
								textView1.setTextSize(13);
								
								String nickName = commentListBean.getCommentUser().getAlias();
								if(!StringUtils.isNotEmty(nickName)) {
									nickName = commentListBean.getCommentUser().getNickname();
								}
								
								// The offsets split the text into clickable spans. For commenter
								// "Ann" replying to "Bo", the text is "Ann 回复 Bo: hi": " 回复 " is 4
								// characters, so destStart is 3+4=7 and commentStart is 7+2=9, the
								// colon. Without a reply target, commentStart is the name length,
								// which is again the colon.
								int destStart = 0;
								int commentStart;
								final CommentUserBean destUser = commentListBean.getDestUser();
								if(destUser != null) {
									String destNickname = destUser.getAlias();
									if(!StringUtils.isNotEmty(destNickname)) {
										destNickname = destUser.getNickname();
									}
									if(!StringUtils.isNotEmty(destNickname)) {
										destNickname = "";
									}
									
									destStart = nickName.length()+4;
									commentStart = nickName.length()+4+destNickname.length();
									textView1.setText(nickName+" 回复 "+destNickname+": "+commentListBean.getComment());
								}else {
									commentStart = nickName.length();
									textView1.setText(nickName +": "+commentListBean.getComment());
								}
								
								// FaceUtil receives three spans. The name (0 to name length) opens
								// the commenter's profile. The comment (commentStart to the
								// trimmed length) triggers PingLunOnClickListener. The reply
								// target (destStart to commentStart) opens that user's profile,
								// and is null when the comment has no target.
								faceUtil.analysisFaceBottom(context, textView1,textView1.getText().toString().trim(),
										0,nickName.length(),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												if(!PublicMethod.isFastDoubleClick()){
													setUserInfoIntent(commentListBean.getCommentUser().getUserid(),position-2);
												}
											}
										},
										commentStart,textView1.getText().toString().trim().length(), 
										new PingLunOnClickListener(i,position-1),
										destStart,commentStart, destUser != null ? new OnClickListener() {
											@Override
											public void onClick(View v) {
												if(!PublicMethod.isFastDoubleClick()){
													setUserInfoIntent(destUser.getUserid(),position-2);
												}
											}
										} : null);
								// The long-press listener gets the adapter position and the
								// dynamic author's id. The author's id decides whether the delete
								// choice appears.
								textView1.setOnLongClickListener(new PingLunOnLongClickListener(i,position,user!=null?user.getUserid():null));
								
								topLinear.addView(textView1);
							}
							// The tag records the position that the check above compares against
							// on later binds.
							topLinear.setTag(position);
							if(isHot){
								hotLruCache.put(lists.get(position-2).getId(), topLinear);											
							}else{
								newLruCache.put(lists.get(position-2).getId(), topLinear);											
							}
							holder.table_layout.addView(topLinear, 0);
						}
					}else{//评论为空不显示评论列表
						holder.table_layout.setVisibility(View.GONE);
					}
				}

				// The "view all" link needs a non-null commentNum other than "0".
				if(lists.get(position-2).getCommentNum() == null|| "0".equals(lists.get(position-2).getCommentNum())){
					//评论个数为0隐藏
					holder.comment_number_tv.setVisibility(View.GONE);
				}else{
					String commentNum = lists.get(position -2).getCommentNum();
					
					// Only more than 7 comments shows the "view all" link, for example
					// "查看全部12条评论...". commentNum must be a decimal integer string, or
					// Integer.parseInt throws NumberFormatException.
					if(Integer.parseInt(commentNum) > 7){//评论个数大于7条时显示“更多评论”提示
						holder.comment_number_tv.setVisibility(View.VISIBLE);
						holder.comment_number_tv.setText("查看全部"+commentNum+"条评论...");
						holder.comment_number_tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,PingLunListActivity.class);
								intent.putExtra("messageId", lists.get(position - 2).getId());
								intent.putExtra("userId", lists.get(position-2).getUser().getUserid());
								intent.putExtra("isFrom", true);
								intent.putExtra("position", position-2);
								intent.putExtra("fromType", "topic");
								activity.startActivity(intent);
							}
						});
					}else{
						holder.comment_number_tv.setVisibility(View.GONE);
					}
				}

				// Deletion goes through the shared dynamic service with the list index. Any later
				// removal from this adapter happens through deleteDynamic or removeDynamic.
				holder.tv_delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dynamicService.deleteDynamic(context,lists.get(position-2).getId(),position-2,null);
					}
				});


			}
		}

		return convertView;
	}
	
	/**
	 * 复制 is always at index 0. 删除 is added at index 1 only when the current user owns the dynamic,
	 * so case 1 can only be reached by the owner. postion is the adapter position, and 2 is
	 * subtracted to get the list index that ShowPLAlertDialog needs.
	 */
	private void showCopyAndDeleteDiaLog(CommentListBean commentListBean,int postion,String dynUserId){
		List<String> list = new ArrayList<>();
		list.add(0,"复制");
		if(HttpUser.userId.equals(dynUserId)){
			list.add(1,"删除");
		}
		
		WXParentDialog dialog = new  WXParentDialog(context, PublicMethod.dip2px(context, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			public void onItemClick(int p) {
				switch (p) {
					case 0:
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(commentListBean.getComment());
						PublicMethod.showMessage(context, "已复制");
						break;
					case 1:
						ShowPLAlertDialog(commentListBean, postion-2);
						break;
				}
			}
		});
	}
	
	/**
	 * The first choice copies content, which is the message text or the link. The second choice
	 * forwards the dynamic at dynPosition, which is a list index, through ShareUtils.
	 */
	private void showCopyAndForwardDiaLog(String content,int dynPosition,boolean isUrlLink){
		List<String> list = new ArrayList<>();
		if(isUrlLink){
			list.add(0,"复制链接");
		}else{
			list.add(0,"复制");
		}
		list.add(1,"转发");
		WXParentDialog dialog = new  WXParentDialog(context, PublicMethod.dip2px(context, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			public void onItemClick(int p) {
				switch (p) {
					case 0:
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(content);
						PublicMethod.showMessage(context, "已复制");
						break;
					case 1:
						ShareUtils.ShareDynamicDetail(activity,lists.get(dynPosition),dynPosition);
						break;
				}
			}
		});
	}

	/**
	 * 获得打开大图时，需要的大图的url列表
	 */
	private ArrayList<String> getImages(List<String> pictureList) {
		// Maps each picture entry to its unsized image URL for the full-screen browser, keeping
		// the original order.
		ArrayList<String> pictures = new ArrayList<String>();
		pictures.clear();
		for (String src : pictureList) {
			pictures.add(ImageService.getImageUriNoWH(src));
		}
		return pictures;
	}
	
	/**
	 * 跳转到各个用户信息界面
	 * @param userId 跳转到哪个用户
	 */
	private void setUserInfoIntent(String userId,int position){
		// The current user's own id opens the personal center. Any other id opens the friend
		// detail screen with that id, the list index and a fixed fromPage label.
		if(HttpUser.userId.equals(userId)){
			context.startActivity(new Intent(context,NewPersonalCenterActivity.class));
		}else{
			Intent intent = new Intent(context,NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("position",position);
			intent.putExtra("fromPage","TopicInfoListController");
			context.startActivity(intent);
		}
	}

	/**
	 * Built with the adapter position minus 1, so position-1 in onClick is the list index.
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
			// For a row at adapter position 5, the listener holds 4 and reads lists.get(3), the
			// same entry getView bound with position-2.
			CommentListBean commentListBean = lists.get(position-1).getCommentList().get(index);
			if (HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) {
				// The current user's own comment can be deleted only when its id is set and is not
				// "null". Otherwise the tap does nothing.
				if (commentListBean.getId() != null&& !"".equals(commentListBean.getId())
						&& !"null".equals(commentListBean.getId())) {
					ShowPLAlertDialog(commentListBean,position-1);
				}
			} else {
				// A tap on someone else's comment is handed to the host as a reply request, with
				// the comment, the dynamic id and the list index.
				if(destPinglunListener != null){
					destPinglunListener.destPinglun(lists.get(position-1).getCommentList().get(index), lists.get(position-1).getId(), position-1);
				}
			}
		}
	}

	class PingLunOnLongClickListener implements View.OnLongClickListener {
		private int index;
		private int position;
		private String dynUserId;
		public PingLunOnLongClickListener(int index, int position,String dynUserId) {
			this.index = index;
			this.position = position;
			this.dynUserId=dynUserId;
		}

		@Override
		public boolean onLongClick(View v) {
			// When the shared flag in com.torrenor.utils.common.TextUtils is set, this long press
			// only clears it and returns false, so the event is not consumed. Otherwise it sets
			// longflag, tints the comment and opens the copy or delete dialog.
			if (com.torrenor.utils.common.TextUtils.flag){
				com.torrenor.utils.common.TextUtils.flag = false;
				return false;
			}else{
				com.torrenor.utils.common.TextUtils.longflag = true;
				v.setBackgroundColor(Color.parseColor("#f0f1f3"));
				// position holds the adapter position here, so 2 is subtracted to reach the
				// dynamic, and the full position is passed on to the dialog.
				CommentListBean commentListBean = lists.get(position-2).getCommentList().get(index);
				showCopyAndDeleteDiaLog(commentListBean,position,dynUserId);
			}
			return true;
		}
	}

	class TopOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A topic message id takes priority and opens the dynamic detail screen as a link
			// intent. Otherwise a url link or href opens the web screen titled with the topic.
			if(StringUtils.isNotEmty(topicMessageId)) {
				Intent intent = new Intent(context,DynamicDetailActivity.class);
				intent.putExtra("messageid",topicMessageId);
				intent.putExtra("isLinkintent",true);
				context.startActivity(intent);
			}else if(StringUtils.isNotEmty(topicUrlLink) || StringUtils.isNotEmty(topicHref)) {
				Intent intent = new Intent(context,HagActivity.class);
				// topicUrlLink is preferred as the base URL. The token, user id and topic id query
				// is appended whenever topicHref is non-empty, even when the base came from
				// topicUrlLink. For href "h" alone, the URL becomes
				// "h?token=...&userid=...&topicId=...&from_client_android".
				String url = StringUtils.isNotEmty(topicUrlLink) ? topicUrlLink : topicHref;
				intent.putExtra("url", StringUtils.isNotEmty(topicHref)?url.concat("?token="+HttpUser.token+"&userid="+HttpUser.userId+"&topicId="+topicId+"&from_client_android"):url);
				intent.putExtra("isMonv",false);
				intent.putExtra("title",topicTitle);
				context.startActivity(intent);
			}
		}
	}

	static class TopViewHolder{
		View vTopicDivider;
		RelativeLayout rlContent;
		RelativeLayout rlCheckDetail;
		
		ImageView background_img;
		TextView desc_tv;
		
	}
	static class TabViewHolder{
		TextView new_topic_tv;
		TextView hot_topic_tv;
		View new_topic_bottom;
		View hot_topic_bottom;
	}
	static class NoDataHolder{
		TextView tvNoDataTips;
	}
	/**
	 * Views of one dynamic row, looked up once when the row is inflated and reused on every
	 * rebind.
	 */
	static class ViewHolder   {
		TextView tv_zan,tv_date,tv_biaoti,tv_nickname,tv_delete,tv_title_mark,tv_dyn_more,tvTopicTitle;
		TextView tv_dyn_content,comment_number_tv,zan_nickname_tv;
		ImageView iv_title_image,iv_add_v,iv_little,ivZanPerson,zan_pl_img,add_friend_img,dynamic_detail_one_img;
		MyGridView dynamic_detail_grid;
		RelativeLayout zan_number_layout,rl_title_content_zan,zan_and_pl_layout;
		LinearLayout table_layout,bottomLayout;
		View zan_pl_line;
	}

	/**
	 * 好友单独删除评论接口
	 *
	 */
	class DeletePingLun extends BaseAsyncTask<String, Void, String>{
		private CommentListBean commentListBean;
		/**
		 * Index into lists of the dynamic that owns the comment. It is passed unchanged to
		 * removePingLun.
		 */
		private int position;
		
		public DeletePingLun(CommentListBean commentListBean,int position,String requestCode,String className){
			super(requestCode, className);
			this.commentListBean=commentListBean;
			this.position=position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(context, "正在操作，请稍等...", DeletePingLun.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The comment id must parse as a long, or Long.parseLong throws on the background
			// thread.
			String result = HttpService.deletePingLun(Long.parseLong(commentListBean.getId()));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The response is read for its success code. "100001" triggers the token handling, "0"
			// removes the comment locally and reports success, any other code reports failure, and
			// an empty result reports a network error.
			if(result!=null&&!"".equals(result)){
				String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				
				if("100001".equals(errorCode)){  //需要重新登陆
					PublicMethod.getTokenMessage(context);
				}else if("0".equals(errorCode)){  //成功
					removePingLun(commentListBean,position);
					PublicMethod.showMessage(context, "删除成功");
				}else{
					PublicMethod.showMessage(context, "删除失败,请稍后重试");
				}
			}else{
				PublicMethod.showMessage(context, "网络异常，请检查网络");
			}
		}
	}
	 /**
     * 删除评论更新UI
     */
    private void removePingLun(CommentListBean commentListBean,int position){
    	// position is a list index into the active tab's list.
    	MyDynamicInfoListBean listBean=lists.get(position);
		// Removing the cache entry runs entryRemoved, which detaches and empties the stale comment
		// block, so the notifyDataSetChanged below rebuilds the block without the deleted comment.
		if(isHot){
			hotLruCache.remove(listBean.getId());											
		}else{
			newLruCache.remove(listBean.getId());											
		}
    	String commentNum =listBean.getCommentNum();
    	// The count drops by one, for example "5" becomes "4". An empty or null count is written
    	// as "0".
    	int tempNum=0;
    	if(StringUtils.isNotEmty(commentNum)){
    		tempNum=Integer.parseInt(commentNum)-1;
    	}
    	listBean.setCommentNum(String.valueOf(tempNum));
    	List<CommentListBean>  commentList=listBean.getCommentList();
    	if(commentList!=null&&commentList.size()!=0){
    		// Only the first comment whose non-empty id matches is removed. A comment with an
    		// empty id is never matched.
    		for(int i=0;i<commentList.size();i++){
    			String id =commentList.get(i).getId();
    			if(StringUtils.isNotEmty(id)&&id.equals(commentListBean.getId())){
    				commentList.remove(i);
    				break;
    			}
    		}
    	}
    	 //删除评论后，更新ui
		notifyDataSetChanged();

    }
	/**
	 * 显示删除评论对话框
	 */
	public void ShowPLAlertDialog(CommentListBean commentListBean,int position) {
		// position must be a list index. On confirm it is passed through DeletePingLun to
		// removePingLun.
		PublicMethod.showAlertDialog(context, "提示", "是否删除该条评论",
				"确认", new IosParentDialog.OnSimplePositiveClickListener() {

					@Override
					public void onPositiveClickListener() {  /* 监听确认事件 */
						// The request code and the context's class name go to BaseAsyncTask. The
						// task takes no parameters, so an empty array is passed.
						new DeletePingLun(commentListBean, position, Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE,
								context.getClass().getName()).myExecute(new String[0]) ;
					}

				},
				"取消",
				null);
	}
	
	/**
	 * 获得打开大图时的启动Intent
	 */
	private Intent getImageBroIntent(ArrayList<String> images, int position) {
		// A single image is sent as one photo path. Several images are sent as an album together
		// with the tapped index. Both cases request an image width of 100.
		Intent intent = new Intent(context, ImageBrowserActivity.class);
		if (images.size() == 1) {
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("image_width", 100);
			intent.putExtra("path", images.get(0));
		} else {

			intent.putExtra("image_type", "image_album");
			intent.putExtra("image_width", 100);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages",images);
		}
		return intent;
	}
	
	public void setDestPinglunListener(DestPinglunListener destPinglunListener){
		this.destPinglunListener = destPinglunListener;
	}

	/**
	 * 删除某个评论后刷新界面
     */
	public void onDeletePingLun(CommentListBean commentListBean,int position) {
		// Lets callers apply the same local removal and redraw that a successful DeletePingLun
		// performs.
		removePingLun(commentListBean,position);
	}
	
	/**
	 * 添加好友成功后向该用户发送首条打招呼消息
	 */
private void firstSayHello(String userid){
		//向后台推送首次打招呼
		sayHelloService.getSayHelloFirst(userid);
		//保存userId到打招呼服务
		sayHelloService.addUserId(userid);
		// 打招呼userId保存到数据库
		dbHelper.saveSayHelloUser(userid);
		// Called from AddFriend.doInBackground after a successful add, so these service and
		// database calls run off the main thread, in the order written.
		dbHelper.changeMsgTagByUserId(userid, "1");
		dbHelper.updateMsgTagByUserId(userid);
	}

	 class AddFriend extends BaseAsyncTask<String,Void,String>{

		/**
		 * newShipType and newShipUserId are written in doInBackground only on success, then read
		 * in onPostExecute.
		 */
		private int position;
		private String newShipType;
		private String newShipUserId;

		public AddFriend(int position){
			// The constructor casts context to Activity, so setActivity must have been called
			// before any add button is tapped.
			super(Constants.REQUEST_ADD_FRIEND_CODE,((Activity)context).getClass().getName());
			this.position=position;
		}

		@Override
		protected void onPreExecute() {
			 PublicMethod.showDialog(context, null);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String entity="";
			String result ="";
			// Without a network connection, result stays empty and the task returns the network
			// error text.
			if(PublicMethod.checkNetwork(context)){
				result =HttpService.addFriend(params[0],params[1]);
			}
			// "100040" returns a limit message, and "100001" returns "1" for token handling. "0"
			// reads the new shiptype, updates local user data and returns "0". Any other code
			// returns the raw entity text, and an exception while reading the response returns
			// 添加失败.
			if(result !=null&&!"".equals(result)){
				try {
					String errorcode =JsonUtils.readjsonString(Constants.SUCCESS, result);
					entity =JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100040".equals(errorcode)) {
						entity = "您的好友和关注数已达上限";
						return entity;
					}else if("100001".equals(errorcode)){
						entity="1";
						return entity;
					}else if("0".equals(errorcode)){
						String shipType = JsonUtils.readjsonString("shiptype", entity);
						String updateUserId = params[0];
						firstSayHello(updateUserId);
						userService.updateUserPartnership(updateUserId,shipType);
						//更新粉丝数
						userService.updateFanCount(HttpUser.userId,shipType);
						newShipType = shipType;
						newShipUserId = updateUserId;
						entity ="0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					entity ="添加失败";
				}
			}else{
				entity="网络异常，请检查网络";
			}
			return entity;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			// "0" updates every matching row's relationship, "1" starts the token handling, and
			// any other result is shown to the user as the message text.
			if("0".equals(result)){
				PublicMethod.showMessage(context, "添加成功");
				onAddFriendUpdate(newShipType, newShipUserId, position);
			}else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(context);
			} else{
				PublicMethod.showMessage(context, result);
			}
		}
	}

	/**
	 * 更新用户列表中的shiptype并刷新界面
	 */
	public void onAddFriendUpdate(String shipType,String userId,int position){
		// Every dynamic in the active list by that user gets the new shiptype, because one user
		// may have several rows and each add button must update.
		for(MyDynamicInfoListBean info:lists){
			if(info.getUser() != null && info.getUser().getUserid().equals(userId)){
				info.getUser().setShiptype(shipType);
			}
		}
		notifyDataSetChanged();
	}
	
	public void deleteDynamic(int position){
		removeDynamic(position);
	}
	
	/**
	 * Removes the entry at the given list index from the active tab's list. The comment blocks of
	 * later rows then have stale position tags, so getView rebuilds them on their next bind.
	 */
	public void removeDynamic(int position){
		lists.remove(lists.get(position));
		notifyDataSetChanged();
	}

	private OnTopicTabChangeListener onTopicTabChangeListener;

	public void setOnTopicTabChangeListener(OnTopicTabChangeListener onTopicTabChangeListener) {
		this.onTopicTabChangeListener = onTopicTabChangeListener;
	}

	/**
	 * Switches tabs from code the same way a tap does, except that onTopicTabClick is not called.
	 * 0 selects the new tab, 1 selects the hot tab, and any other value does nothing. It
	 * dereferences tabHolder, so the tab row must have been bound first.
	 */
	public void setOnTopicTabChange(int topicTabCurrentPosition) {
		switch (topicTabCurrentPosition){
			case 0:
				tabHolder.new_topic_tv.setTextColor(context.getResources().getColor(R.color.tabTextColor));
				tabHolder.new_topic_bottom.setVisibility(View.VISIBLE);
				tabHolder.hot_topic_tv.setTextColor(Color.BLACK);
				tabHolder.hot_topic_bottom.setVisibility(View.GONE);
				isHot = false;
				lists = newLists;
				notifyDataSetChanged();
				if(onTopicTabChangeListener != null){
					onTopicTabChangeListener.onTopicTabChange(0);
				}
				break;
			case 1:
				tabHolder.hot_topic_tv.setTextColor(context.getResources().getColor(R.color.tabTextColor));
				tabHolder.hot_topic_bottom.setVisibility(View.VISIBLE);
				tabHolder.new_topic_tv.setTextColor(Color.BLACK);
				tabHolder.new_topic_bottom.setVisibility(View.GONE);
				isHot = true;
				lists = hotLists;
				notifyDataSetChanged();
				if(onTopicTabChangeListener != null){
					onTopicTabChangeListener.onTopicTabChange(1);
				}
				break;
		}
	}

	/**
	 *点击切换tab后的监听接口
	 */
	public interface OnTopicTabChangeListener {
		/**
		 * onTopicTabClick fires on a tap before the lists swap. onTopicTabChange fires after the
		 * refresh with 0 for the new tab or 1 for the hot tab.
		 */
		void onTopicTabClick();
		void onTopicTabChange(int position);
	}
	
}
