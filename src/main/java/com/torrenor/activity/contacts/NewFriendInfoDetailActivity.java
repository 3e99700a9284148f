/*
 * Shows another user's profile page and lets the viewer change their relationship with that user.
 * onCreate reads the user id, list position and source page from the intent, then starts two
 * requests. SearchFriendsAsyncTask first posts any cached profile from the local database and then
 * fetches the profile from the server, while GetChannelAsyncTask fills the channel section.
 * Profile data reaches the views through PersonalViewHander: message 6 carries a whole profile
 * bundle and message 0 a new relation code. The relation code in shipType decides the bottom
 * buttons and the more-menu entries, and the follow, friend and blacklist tasks update the local
 * database, the user service and the nearby list before the page is redrawn.
 */
package com.torrenor.activity.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.adapter.FriendPictureAdapter;
import com.torrenor.activity.finder.HagActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.activity.personalCenter.NewPersonalDynamicActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.activity.personalCenter.ReportActivity;
import com.torrenor.activity.personalCenter.TitleInfoActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.common.CommonUtil;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.Mode;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.NearByAddFriendService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog.OnSimplePositiveClickListener;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.dialog.WXParentDialog.OnSimpleListItemClickListener;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.RemarkListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.NewFriendInfoDetailActivityBean;
import com.torrenor.model.Title;
import com.torrenor.model.User;
import com.torrenor.model.ZanAndFansBean;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens for its own clicks, picture taps, pull-to-refresh, remark changes and user info updates.
 * The remark and user-info registrations are made in onCreate and undone in onDestroy, so those
 * callbacks stop once the page is gone.
 */
public class NewFriendInfoDetailActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnRefreshListener2<ScrollView>,RemarkListener,UserInfoUpdateListener{

	/**
	 * Relation code for a user the viewer has no tie with. getImgType, setTextShowState and
	 * showToast compare against it, and BlackTask writes it to the database and the nearby list
	 * after a block.
	 */
	private final String UNKOWN = "unkown";// 未关注
	private PullToRefreshScrollView friend_info_scrollview;
	
	/**
	 * Built anew on every setFriendRelation call. Handler message 0 pushes the latest relation
	 * code into it, so the bottom buttons act on the current relation without being rebound.
	 */
	private ViewClickListener viewListener;// 底部点击监听

	// 编辑
	private Button moreBtn;
	private ImageView backBtn;
	private TextView add_or_attention_text;// 加好友/关注按钮文字

	private RelativeLayout friend_chat_text;// 私聊
	private RelativeLayout friend_relation_text;// 好友关系
	private LinearLayout bottom_but_layout;// 底部按钮布局

	/**
	 * Null until the first profile bundle passes through initUserDate. The dynamic, block and
	 * remark actions check it before use.
	 */
	private User user = null;
	private UserService userService = UserService.getInstance();
	private FriendListService friendListService = FriendListService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private TextView titleTxt;
	private PublicMethod publicMethod = PublicMethod.getInstance();

	/**
	 * Taken from the "userId" intent extra. Every request task, the remark callback and the greet
	 * callback work against this id.
	 */
	private String userId;// 缓存用户id
	/**
	 * Passed unchanged to the profile request together with the user id.
	 */
	private String fromPage;
	/**
	 * Relation code. "1" shows the delete-friend label, "2" the unfollow label, "3" the add-friend
	 * label and UNKOWN the follow label, while any other value, null included, falls back to add
	 * friend. It is set by setFriendRelation and handler message 0, and read again when the menu
	 * is built and when an entry is clicked.
	 */
	private String shipType;// 缓存用户关注状态，用于更新ui状态值
	/**
	 * The "position" intent extra, 0 when absent. Each relation task passes it to
	 * nearByAddFriendService with the user id and new code, so the nearby list can update that
	 * row.
	 */
	private int position;
	private SayHelloService sayHelloService = SayHelloService.getInstance();
	private HonorManagerService honorManagerService = HonorManagerService.getInstance();
	private RemarkService remarkService = RemarkService.getInstance();
	private NearByAddFriendService nearByAddFriendService = NearByAddFriendService.getInstance();
	/**
	 * A PersonalViewHander created in onCreate. The tasks' worker threads post to it rather than
	 * touching views themselves.
	 */
	private Handler handler;

	// 添加布局
	private View vDynamicDivider;
	private RelativeLayout rlUserDynamic;// 个人动态
	private ImageView ivPersonDyn;
	private TextView tvDynamicTitle;
	private TextView tvDynamicTime;

	private RelativeLayout rlGenderAndAge;// 性别年龄布局
	private ImageView personGenderImg;
	private TextView personAge;
	private TextView tvConstellation;// 星座
	private MyGridView gvHeadImage;// 头像相册
	private FriendPictureAdapter adapter;
	
	private RelativeLayout rlSuspend;// 停止访问
	private ImageView ivSuspendRule;

	private ImageView game_icon1;// 游戏图标一
	private ImageView game_icon2;// 游戏图标二
	private ImageView game_icon3;// 游戏图标三
	private TextView tvFriendDistance;// 距离
	private View vLine;//线
	private TextView tvFriendLoginTime;// 在线时间

	private TextView tvZan;//获赞数
	private TextView tvFans;//粉丝数
	private TextView tvUserId;//陌游号
	private RelativeLayout rlSuperStar;//超级达人
	private TextView tvSuperStar;
	
	private RelativeLayout rlSignature;//用户签名
	private TextView tvSign;

	private RelativeLayout rlOtherGroup;//他人群组
	private LinearLayout llOtherGroup;//他人群组容器
	private TextView tvGroupNum;//群总数
	
	private RelativeLayout rlOtherRole;//他人角色
	private LinearLayout llOtherRole;//他人角色容器
	
	private RelativeLayout rlOtherTitle;//他人称号
	private ImageView ivTitleLevel;//称号等级
	private TextView tvTitleName;//所佩戴的称号
	
	private RelativeLayout rlOtherChannel;//一道频道
	private LinearLayout llOtherChannel;//一道频道列表容器
	private TextView tvChannelNum;//频道总数
	
	private TextView tvRegistTime;//注册时间
	
	private Button btnBack;
	private TextView level_tv;
	private ProgressBar user_level_pro;
	private TextView user_level_pro_tv;

	/**
	 * The text BlackTask ends with: the server's entity message, a fixed success text or an error
	 * text. onPostExecute shows it as the toast.
	 */
	private String entity_bla = "";//返回实体
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend_infodetail);
		// Set before refreData because the profile task's background work posts to this handler
		// straight away.
		handler = new PersonalViewHander(this);
		remarkService.addRemarkListener(this);
		userService.addUserInfoUpdateListeners(this);
		// Views must be looked up before the tasks start, since their results are drawn into these
		// fields.
		initView();
		userId = getIntent().getStringExtra("userId");
		position = getIntent().getIntExtra("position", 0);
		fromPage = getIntent().getStringExtra("fromPage");
		// The profile and channel requests run side by side. Neither waits for the other, and each
		// fills its own sections.
		refreData(userId);
		getChanelData();
	}

	/**
	 * 获取一道频道的数据
	 */
	private void getChanelData() {
		// The task takes no parameters, and doInBackground reads the userId field, so this must
		// run after the intent extras have been read.
		new GetChannelAsyncTask(Constants.GET_CHANNEL_CHANNEL_LIST_KEY_CODE,getClass().getName()).myExecute();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.newfriend_infodetail_title_back);
		titleTxt = (TextView) findViewById(R.id.newfriend_infodetail_title_name);
		moreBtn = (Button) findViewById(R.id.newfriend_infodetail_title_more);

		friend_info_scrollview = (PullToRefreshScrollView) findViewById(R.id.friend_info_scrollview);
		// Both pull directions are enabled, but the footer is hidden and onPullUpToRefresh does
		// nothing, so only pulling down reloads.
		friend_info_scrollview.setMode(Mode.BOTH);
		friend_info_scrollview.setOnRefreshListener(this);
		friend_info_scrollview.setFooterLayoutVisibility(false);
		friend_info_scrollview.setHeaderLayoutVisibility(true);
		friend_chat_text = (RelativeLayout) findViewById(R.id.friend_chat_text);
		friend_relation_text = (RelativeLayout) findViewById(R.id.friend_relation_text);
		bottom_but_layout = (LinearLayout) findViewById(R.id.bottom_but_layout);
		
		gvHeadImage=(MyGridView) findViewById(R.id.friend_head_views);
		
		rlGenderAndAge=(RelativeLayout) findViewById(R.id.rl_gender_age);
		personGenderImg = (ImageView) findViewById(R.id.person_gender_img);
		personAge = (TextView) findViewById(R.id.person_age);
		tvConstellation = (TextView) findViewById(R.id.tv_constellation);
		game_icon1 = (ImageView) findViewById(R.id.game_icon1);
		game_icon2 = (ImageView) findViewById(R.id.game_icon2);
		game_icon3 = (ImageView) findViewById(R.id.game_icon3);
		tvFriendDistance = (TextView) findViewById(R.id.tv_friend_distance);
		vLine=findViewById(R.id.v_line);
		tvFriendLoginTime = (TextView) findViewById(R.id.tv_friend_logtime);
		
		tvZan=(TextView) findViewById(R.id.userinfo_person_fabulousnum);
		tvFans=(TextView) findViewById(R.id.tv_person_fans);
		tvUserId=(TextView) findViewById(R.id.personinfo_textView_id);
		rlSuperStar=(RelativeLayout) findViewById(R.id.rl_super_star_details);
		tvSuperStar=(TextView) findViewById(R.id.tv_super_star_details);
		
		rlSignature=(RelativeLayout) findViewById(R.id.rl_signature);
		tvSign=(TextView) findViewById(R.id.tv_user_signature);

		rlUserDynamic=(RelativeLayout) findViewById(R.id.personinfo_rl_dynamic);
		vDynamicDivider=findViewById(R.id.v_dynamic_divider);
		ivPersonDyn=(ImageView) findViewById(R.id.iv_person_dyna);
		tvDynamicTitle=(TextView) findViewById(R.id.tv_dynamic_title);
		tvDynamicTime=(TextView) findViewById(R.id.tv_dynamic_time);
		
		rlOtherGroup=(RelativeLayout) findViewById(R.id.rl_other_group);
		llOtherGroup=(LinearLayout) findViewById(R.id.other_person_group_container);
		
		rlOtherRole=(RelativeLayout) findViewById(R.id.rl_other_role);
		llOtherRole=(LinearLayout) findViewById(R.id.rl_other_role_container);
		
		rlOtherTitle=(RelativeLayout) findViewById(R.id.rl_other_title);
		ivTitleLevel=(ImageView) findViewById(R.id.iv_other_title_level);
		tvTitleName=(TextView) findViewById(R.id.tv_other_title_name);
		
		tvRegistTime=(TextView) findViewById(R.id.tv_user_resigted_time);
		
		rlSuspend=(RelativeLayout) findViewById(R.id.rl_suspend);
		ivSuspendRule=(ImageView) findViewById(R.id.iv_suspend);
		
		rlOtherChannel=(RelativeLayout) findViewById(R.id.rl_other_channel);
		llOtherChannel=(LinearLayout) findViewById(R.id.other_person_channel_container);
		
		tvGroupNum=(TextView) findViewById(R.id.tv_other_group_num);
		
		tvChannelNum=(TextView) findViewById(R.id.tv_other_channel_num);
		
		btnBack=(Button) findViewById(R.id.btn_back);
		level_tv = (TextView) findViewById(R.id.level_tv);
		user_level_pro_tv=(TextView) findViewById(R.id.user_level_pro_tv);
		user_level_pro=(ProgressBar) findViewById(R.id.user_level_pro);
		add_or_attention_text=(TextView) findViewById(R.id.add_or_attention_text);

		moreBtn.setBackgroundResource(R.drawable.newfriend_more_icon);
		// Stays hidden until setFriendRelation, so the menu cannot open before the relation code
		// is known.
		moreBtn.setVisibility(View.GONE);// 进入详情页默认加载时不显示更多按钮

		adapter=new FriendPictureAdapter(this);
		// Four cells fill a row: each is a quarter of the screen width less 5dp in pixels, so a
		// 1080px screen gives 270 minus the 5dp value. getImageBroIntent passes the same width to
		// the image browser.
		adapter.setItemWidth(mScreenWidth / 4 - PublicMethod.dip2px(this, 5));// 画廊控件每个条目的宽度
		gvHeadImage.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		// These two first get this activity as listener, but onClick has no case for their ids.
		// Taps do nothing until setFriendRelation replaces the listener with viewListener.
		friend_chat_text.setOnClickListener(this);
		friend_relation_text.setOnClickListener(this);
		rlUserDynamic.setOnClickListener(this);
		rlOtherTitle.setOnClickListener(this);
		rlSuspend.setOnClickListener(this);
		ivSuspendRule.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		rlOtherGroup.setOnClickListener(this);
		rlOtherChannel.setOnClickListener(this);
		
		gvHeadImage.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the two services so they no longer call back into a finished page.
		remarkService.removeRemarkListener(this);
		userService.removeUserInfoUpdateListeners(this);
		PublicMethod.closeDialog();
		// Drops any pending message 6 so a cached or fresh profile is not drawn into a destroyed
		// page.
		handler.removeMessages(6);
		super.onDestroy();
	}

	/**
	 * 初始化群组信息
	 * @param groups 返回的群组信息
	 */
	private void initUserGroup(List<GroupBean> groups) {
		
		// At most three group rows are drawn, and the total appears in tvGroupNum only above
		// three. With five groups, rows 0 to 2 are drawn and "5" is shown; with two, both rows are
		// drawn and the count is hidden. An empty or null list hides the whole section.
		if(groups!=null&&groups.size()>0)
		{
			// Clears rows from an earlier load so a pull-down refresh does not stack duplicate
			// rows.
			llOtherGroup.removeAllViews();
			rlOtherGroup.setVisibility(View.VISIBLE);
			int count;
			if(groups.size()>3)
			{
				count=3;
				tvGroupNum.setVisibility(View.VISIBLE);
				tvGroupNum.setText(groups.size()+"");
			}else
			{
				count=groups.size();
				tvGroupNum.setVisibility(View.GONE);
			}
			for(int i=0;i<count;i++)
			{
				GroupBean bean=groups.get(i);
				RelativeLayout rlItemGroup=new RelativeLayout(this);
				LinearLayout.LayoutParams llParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rlItemGroup.setPadding(PublicMethod.dip2px(this, 8), 0, 0, 0);
				rlItemGroup.setLayoutParams(llParam);
				rlItemGroup.setBackgroundColor(getResources().getColor(R.color.color_wjfsniper));
				CircleImageView ivGroupIcon=new CircleImageView(this);
				RelativeLayout.LayoutParams groupIconParam=new RelativeLayout.LayoutParams(PublicMethod.dip2px(this,24), PublicMethod.dip2px(this,24));
				groupIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				groupIconParam.setMargins(0, PublicMethod.dip2px(this, 10), 0, PublicMethod.dip2px(this, 10));
				ivGroupIcon.setLayoutParams(groupIconParam);
				// Every row's views get the same ids. RelativeLayout rules resolve them inside
				// each row's own layout, so the name and divider attach to the icon of their own
				// row.
				ivGroupIcon.setId(R.id.communitygroup_list_item_icon_ivIcon);
				if(StringUtils.isNotEmty(bean.getBackgroundImg()))
				{
					BitmapXUtil.display(this,ivGroupIcon, ImageService.getHeadImagesFromRuturnImg(bean.getBackgroundImg()),R.drawable.users_defult);
				}else
				{
					BitmapXUtil.display(this,ivGroupIcon,R.drawable.users_defult);
				}
				rlItemGroup.addView(ivGroupIcon);
				TextView tvGroupName=new TextView(this);
				RelativeLayout.LayoutParams groupNameParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				groupNameParam.addRule(RelativeLayout.RIGHT_OF, R.id.communitygroup_list_item_icon_ivIcon);
				groupNameParam.addRule(RelativeLayout.CENTER_VERTICAL);
				groupNameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
				tvGroupName.setLayoutParams(groupNameParam);
				tvGroupName.setTextSize(15);
				tvGroupName.setTextColor(getResources().getColor(android.R.color.black));
				tvGroupName.setId(R.id.communitygroup_list_item_tvName);
				tvGroupName.setSingleLine();
				tvGroupName.setMaxEms(9);
				tvGroupName.setEllipsize(TextUtils.TruncateAt.END);
				tvGroupName.setText(bean.getGroupName());
				rlItemGroup.addView(tvGroupName);
				TextView tvShipType=new TextView(this);
				RelativeLayout.LayoutParams shipTypeParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				shipTypeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shipTypeParam.addRule(RelativeLayout.CENTER_VERTICAL);
				shipTypeParam.setMargins(0, 0, PublicMethod.dip2px(this, 10), 0);
				tvShipType.setLayoutParams(shipTypeParam);
				tvShipType.setTextSize(13);
				tvShipType.setTextColor(Color.parseColor("#b7b7b6"));
				tvShipType.setId(R.id.communitygroup_list_item_tvShiptype);
				// Role within the group: "0" gets the owner label and "1" the admin label. Any
				// other value leaves the label empty.
				if ("0".equals(bean.getGroupUsershipType())) {
					tvShipType.setText("群主");
				} else if ("1".equals(bean.getGroupUsershipType())) {
					tvShipType.setText("管理员");
				}
				rlItemGroup.addView(tvShipType);
				
				View divider=new View(this);
				RelativeLayout.LayoutParams dividerParam =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 0.5f));
				dividerParam.addRule(RelativeLayout.BELOW, R.id.communitygroup_list_item_icon_ivIcon);
				divider.setLayoutParams(dividerParam);
				// The divider is clear only for the last item of the whole list. With five groups
				// the third drawn row is not the last item, so it keeps a visible line.
				if(i!=groups.size()-1)
				{
					divider.setBackgroundColor(getResources().getColor(R.color.line_color));
				}else
				{
					divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
				rlItemGroup.addView(divider);
				llOtherGroup.addView(rlItemGroup);
			}
		}else
		{
			rlOtherGroup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化用户动态信息
	 * @param dynamicBean
	 */
	private void initUserDynamic(MyDynamicInfoListBean dynamicBean) {
		
		// A null bean leaves the section as it was. Otherwise the title falls back to the message
		// text, and the row is shown only when one of the two is non-empty.
		if(dynamicBean!=null)
		{
			setDynamicImage(dynamicBean);
			tvDynamicTitle.setText(StringUtils.isNotEmty(dynamicBean.getTitle())?dynamicBean.getTitle():dynamicBean.getMsg());
			String createTime=dynamicBean.getCreateDate();
			// An empty create date leaves the previous time text. Otherwise the trimmed value is
			// formatted by MyDate for dynamic lists.
			if (StringUtils.isNotEmty(createTime)) {
				String time = MyDate.DynamicListShowDate(createTime.trim());
				tvDynamicTime.setText(time);
			}
			String message=dynamicBean.getMsg();
			String title=dynamicBean.getTitle();
			if(StringUtils.isNotEmty(message)||StringUtils.isNotEmty(title))
			{
				rlUserDynamic.setVisibility(View.VISIBLE);
				vDynamicDivider.setVisibility(View.VISIBLE);
			}else
			{
				rlUserDynamic.setVisibility(View.GONE);
				vDynamicDivider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置动态图片
	 * 
	 * @param dynamicBean
	 */
	private void setDynamicImage(MyDynamicInfoListBean dynamicBean) {
		// Turns the dynamic's image value into a URL through ImageService, with a size argument of
		// 100, before handing it on.
		setDynamicImage(ImageService.getHeadImagesFromRuturnImg(dynamicBean.getImg(),100));
	}
	
	private void setDynamicImage(String imgUrl) {
		// A null or empty URL hides the thumbnail instead of showing the placeholder.
		// newfriend_nodt_bg only stands in while a real URL loads.
		if (imgUrl == null || "".equals(imgUrl)){
			ivPersonDyn.setVisibility(View.GONE);
		}
		else{
			ivPersonDyn.setVisibility(View.VISIBLE);
			BitmapXUtil.display(this,ivPersonDyn, imgUrl,R.drawable.newfriend_nodt_bg);
		}
	}
	
	/**
	 * 初始化当前绑定人的获赞数和粉丝数及好友数
	 * @param zanAndFansBean
	 */
	private void initFansAndZan(ZanAndFansBean zanAndFansBean) {
		
		// A null bean or an empty count keeps the text already on screen rather than clearing it.
		// The fans text comes from the combined fans-and-friends figure.
		if(zanAndFansBean!=null)
		{
			String zan=zanAndFansBean.getZannum();
			String fans=zanAndFansBean.getFansAndFriendnum();
			if (zan != null && !"".equals(zan)) {
				tvZan.setText(zan);
			}
			if (fans != null && !"".equals(fans)) {
				tvFans.setText(fans);
			}
		}
	}

	/**
	 * 初始化称号信息
	 * @param titleList
	 */
	private void initTitleInfo(List<Title> titleList) {
		// Only the first title is shown. The whole list goes to honorManagerService first, and the
		// first title's trimmed rarenum picks both the level image and the name colour.
		if(titleList!=null&&titleList.size()>0)
		{
			
			rlOtherTitle.setVisibility(View.VISIBLE);
			honorManagerService.setTempTitles(titleList);
			Title info = titleList.get(0);
			String title = info.getTitleObj().getTitle();
			tvTitleName.setText(title);

			// 称号背景图显示
			String rarenum = info.getTitleObj().getRarenum().trim();
			BitmapXUtil.display(this,ivTitleLevel, PublicMethod.getTitleDrawableResourceByRarenum(rarenum));

			String color = PublicMethod.getColorByRarenum(rarenum);
			// Color.parseColor accepts only forms such as "#RRGGBB", so the string from
			// getColorByRarenum must be in that shape.
			tvTitleName.setTextColor(Color.parseColor(color));
		}else
		{
			rlOtherTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化角色数据
	 * @param gameRoseInfos 游戏角色信息
	 */
	private void initCharactersInfo(List<GameRoseInfo> gameRoseInfos) {
		// Unlike groups and channels, every role is drawn, with no cap and no total. An empty or
		// null list hides the section.
		if(gameRoseInfos!=null&&gameRoseInfos.size()>0)
		{
			llOtherRole.removeAllViews();
			rlOtherRole.setVisibility(View.VISIBLE);
			for(int i=0;i<gameRoseInfos.size();i++)
			{
				final GameRoseInfo roleInfo=gameRoseInfos.get(i);
				RelativeLayout rlItemRole=new RelativeLayout(this);
				LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rlItemRole.setPadding(PublicMethod.dip2px(this, 8), 0, 0, 0);
				rlItemRole.setLayoutParams(param);
				rlItemRole.setBackgroundResource(R.drawable.sniper_item_bg_normal);
				// Each row's listener captures its own roleInfo through the final local, so a tap
				// opens the role of that row.
				rlItemRole.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (PublicMethod.isFastDoubleClick()) {
							return;
						}
						// A failedmsg of "404" shows a dialog and "notSupport" shows a toast. Both
						// stop before any page opens.
						if ("404".equals(roleInfo.getFailedmsg())) {
							showAlertDialog("", "请登录游戏激活角色或该角色不存在", "确定", null);
							return;
						}

						if ("notSupport".equals(roleInfo.getFailedmsg())) {
							PublicMethod.showMessage(NewFriendInfoDetailActivity.this, "该游戏暂不支持角色详情展示");
							return;
						}
						
						Intent intent ;
						// Game id "2" opens the native PersonalDetails page. Every other game
						// opens a web view whose URL is built from the HttpUser prefix and suffix.
						// The character name and the realm are URL-encoded as UTF-8.
						if(!"2".equals(roleInfo.getGameid())){
							// With gameid "5" and id "77", the URL is the start part, "5", the end
							// part, then "characterid=77&characterName=" with the encoded name,
							// "&realm=" with the encoded realm, and "&gameid=5".
							String detail = HttpUser.URL_HTML5_START_ROLE + roleInfo.getGameid() + HttpUser.URL_HTML5_END_ROLE+"characterid="+roleInfo.getId()
								+"&characterName="+StringUtils.urlEncode(roleInfo.getName(),"UTF-8")+"&realm="+StringUtils.urlEncode(roleInfo.getRealm(),"UTF-8")+"&gameid="+roleInfo.getGameid();
							
							intent = new Intent(NewFriendInfoDetailActivity.this,RoleDetailWebViewActivity.class);
							intent.putExtra(Constants.CHARACTERNAME, roleInfo.getName());
							intent.putExtra("gameid", roleInfo.getGameid());
							intent.putExtra(Constants.CHARACTERID, roleInfo.getId());
							intent.putExtra(Constants.GAMEREALM, roleInfo.getRealm());
							intent.putExtra("url", detail);
						}else{
							intent = new Intent(NewFriendInfoDetailActivity.this,PersonalDetails.class);
							intent.putExtra(Constants.CHARACTERNAME, roleInfo.getName());
							intent.putExtra(Constants.GAMEREALM, roleInfo.getRealm());
							intent.putExtra("isMain", false);
							intent.putExtra("page", 2);
						}
						startActivity(intent);
					}
				});
				CircleImageView ivRoleImg=new CircleImageView(this);
				RelativeLayout.LayoutParams roleImgParam=new RelativeLayout.LayoutParams(PublicMethod.dip2px(this, 40), PublicMethod.dip2px(this, 40));
				roleImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				roleImgParam.setMargins(0, PublicMethod.dip2px(this, 6), 0,PublicMethod.dip2px(this, 9));
				ivRoleImg.setLayoutParams(roleImgParam);
				ivRoleImg.setId(R.id.charactermanagement_list_item_userIcon);
				// The role picture falls back to default_icon when failedmsg is "404" or the head
				// image is empty.
				if("404".equals(roleInfo.getFailedmsg()))
				{
					BitmapXUtil.display(this,ivRoleImg,R.drawable.default_icon);
				}else if(StringUtils.isNotEmty(roleInfo.getHeadImage()))
				{
					BitmapXUtil.display(this,ivRoleImg,roleInfo.getHeadImage(),R.drawable.default_icon);
				}else
				{
					BitmapXUtil.display(this,ivRoleImg,R.drawable.default_icon);
				}
				rlItemRole.addView(ivRoleImg);
				TextView tvRoleName=new TextView(this);
				RelativeLayout.LayoutParams roleNameParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				roleNameParam.addRule(RelativeLayout.ALIGN_TOP, R.id.charactermanagement_list_item_userIcon);
				roleNameParam.addRule(RelativeLayout.RIGHT_OF, R.id.charactermanagement_list_item_userIcon);
				roleNameParam.setMargins(PublicMethod.dip2px(this, 10), PublicMethod.dip2px(this, 2), 0, 0);
				tvRoleName.setLayoutParams(roleNameParam);
				tvRoleName.setId(R.id.charactermanagement_list_item_userName);
				tvRoleName.setSingleLine();
				tvRoleName.setMaxEms(6);
				tvRoleName.setEllipsize(TextUtils.TruncateAt.END);
				tvRoleName.setText(roleInfo.getName());
				tvRoleName.setTextSize(15);
				tvRoleName.setTextColor(Color.parseColor("#4f4e4e"));
				rlItemRole.addView(tvRoleName);
				ImageView ivAuthentication=new ImageView(this);
				RelativeLayout.LayoutParams authenticationParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PublicMethod.dip2px(this,10));
				authenticationParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.charactermanagement_list_item_userIcon);
				authenticationParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.charactermanagement_list_item_userIcon);
				authenticationParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.charactermanagement_list_item_userIcon);
				authenticationParam.setMargins(0, 0, 0, PublicMethod.dip2px(this, -3));
				ivAuthentication.setLayoutParams(authenticationParam);
				ivAuthentication.setId(R.id.charactermanagement_list_item_authentication);
				// Auth "2" hides the badge before failedmsg is looked at. Otherwise "404" shows
				// the disabled badge, auth "1" the active badge and anything else the inactive
				// badge.
				if("2".equals(roleInfo.getAuth()))
				{
					ivAuthentication.setVisibility(View.GONE);
				}else if ("404".equals(roleInfo.getFailedmsg())) 
				{
					ivAuthentication.setBackgroundResource(R.drawable.newfriend_disable_icon);
				} else if("1".equals(roleInfo.getAuth()))
				{
					ivAuthentication.setBackgroundResource(R.drawable.active);
				}else
				{
					ivAuthentication.setBackgroundResource(R.drawable.unactive);
				}
				rlItemRole.addView(ivAuthentication);
				ImageView ivGameIcon=new ImageView(this);
				RelativeLayout.LayoutParams gameIconParam=new RelativeLayout.LayoutParams(PublicMethod.dip2px(this, 15), PublicMethod.dip2px(this, 15));
				gameIconParam.addRule(RelativeLayout.BELOW, R.id.charactermanagement_list_item_userName);
				gameIconParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.charactermanagement_list_item_userName);
				gameIconParam.addRule(RelativeLayout.RIGHT_OF, R.id.charactermanagement_list_item_userIcon);
				gameIconParam.setMargins(0, PublicMethod.dip2px(this, 3),0, 0 );
				ivGameIcon.setLayoutParams(gameIconParam);
				ivGameIcon.setId(R.id.charactermanagement_list_item_gameIcon);
				if(StringUtils.isNotEmty(roleInfo.getGameid()))
				{
					PublicMethod.setGameIconByGameId(this, ivGameIcon, roleInfo.getGameid());
				}else
				{
					BitmapXUtil.display(this,ivGameIcon,R.drawable.default_icon);
				}
				rlItemRole.addView(ivGameIcon);
				TextView tvRealm=new TextView(this);
				RelativeLayout.LayoutParams realmParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				realmParam.addRule(RelativeLayout.ALIGN_TOP, R.id.charactermanagement_list_item_gameIcon);
				realmParam.addRule(RelativeLayout.RIGHT_OF, R.id.charactermanagement_list_item_gameIcon);
				realmParam.setMargins(PublicMethod.dip2px(this, 3), 0, 0, 0);
				tvRealm.setLayoutParams(realmParam);
				tvRealm.setId(R.id.charactermanagement_list_item_realmText);
				tvRealm.setTextSize(13);
				tvRealm.setSingleLine();
				tvRealm.setMaxEms(10);
				tvRealm.setEllipsize(TextUtils.TruncateAt.END);
				tvRealm.setTextColor(Color.parseColor("#a5a5a4"));
				// The realm text is the short realm, then a space and value1 when value1 is
				// non-empty, so realm "R" with value1 "S" gives "R S".
				String realmName=roleInfo.getSimpleRealm();
				String sideName=roleInfo.getValue1();
				if(StringUtils.isNotEmty(sideName))
				{
					realmName=realmName+" "+sideName;
				}
				tvRealm.setText(realmName);
				rlItemRole.addView(tvRealm);
				LinearLayout llPower=new LinearLayout(this);
				RelativeLayout.LayoutParams llPowerParam=new RelativeLayout.LayoutParams(PublicMethod.dip2px(this,70), LayoutParams.WRAP_CONTENT);
				llPowerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				llPowerParam.addRule(RelativeLayout.CENTER_VERTICAL);
				llPowerParam.setMargins(0, 0, PublicMethod.dip2px(this, 10), 0);
				llPower.setLayoutParams(llPowerParam);
				llPower.setOrientation(LinearLayout.VERTICAL);
				rlItemRole.addView(llPower);
				// value3 is drawn large in a 70dp right-hand column, with value2 in smaller grey
				// text under it, both centred.
				TextView tvPower=new TextView(this);
				LinearLayout.LayoutParams powerParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tvPower.setLayoutParams(powerParam);
				tvPower.setId(R.id.charactermanagement_list_item_pomer);
				tvPower.setGravity(Gravity.CENTER);
				tvPower.setTextSize(15);
				tvPower.setTextColor(Color.parseColor("#1fa6f4"));
				tvPower.setText(roleInfo.getValue3());
				llPower.addView(tvPower);
				TextView tvFightingRefresh=new TextView(this);
				LinearLayout.LayoutParams fightingRefreshParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				fightingRefreshParam.setMargins(0, PublicMethod.dip2px(this, 3), 0, 0);
				tvFightingRefresh.setLayoutParams(fightingRefreshParam);
				tvFightingRefresh.setId(R.id.charactermanagement_list_item_fightingRefresh);
				tvFightingRefresh.setGravity(Gravity.CENTER);
				tvFightingRefresh.setTextSize(11);
				tvFightingRefresh.setTextColor(Color.parseColor("#b7b7b6"));
				tvFightingRefresh.setText(roleInfo.getValue2());
				llPower.addView(tvFightingRefresh);
				
				View divider=new View(this);
				RelativeLayout.LayoutParams dividerParam =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 0.5f));
				dividerParam.addRule(RelativeLayout.BELOW, R.id.charactermanagement_list_item_userIcon);
				divider.setLayoutParams(dividerParam);
				// Same divider rule as the groups. Here every role is drawn, so only the very last
				// row has a clear divider.
				if(i!=gameRoseInfos.size()-1)
				{
					divider.setBackgroundColor(getResources().getColor(R.color.line_color));
				}else
				{
					divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
				rlItemRole.addView(divider);
				llOtherRole.addView(rlItemRole);
			}
		}else
		{
			rlOtherRole.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared by onCreate and pull-down refresh.
	 */
	private void refreData(String userId) {
		// An empty userId shows a toast and ends any pull-down refresh. Nothing is loaded and the
		// page stays open.
		if (!StringUtils.isNotEmty(userId)) {
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, "用户不存在");
			friend_info_scrollview.onRefreshComplete();
		} else {
			searchFriendByUserId(userId);
		}
	}

	/**
	 * 获取详情数据
	 * 
	 * @param userId
	 */
	private void searchFriendByUserId(String userId) {
		// The user id travels as the task parameter, and the task also reads fromPage from the
		// field.
		new SearchFriendsAsyncTask().myExecute(userId);
	}

	/**
	 * 初始化页面数据
	 * @param rsUser 陌游新版bo类
	 */
	private void initUserDate(User rsUser) {
		// A null user is ignored, so the profile already shown stays. Otherwise the field is set
		// first, then the views are filled, then the relation controls are set from the user's
		// ship type.
		if (rsUser != null) {
			user=rsUser;
			initUserInfo(rsUser);
			setFriendRelation(rsUser.getShipType());
		} 
	}

	/**
	 * 根据关系状态显示按钮
	 */
	private void setFriendRelation(String shipType) {
		// Called only with a loaded profile or after a block, so the more menu first appears here.
		// The new code goes into both the field and a fresh listener, and the two bottom buttons
		// are rebound to that listener.
		moreBtn.setVisibility(View.VISIBLE);
		this.shipType = shipType;
		setTextShowState(shipType);
		viewListener = new ViewClickListener();
		viewListener.setShiptype(shipType);
		friend_relation_text.setOnClickListener(viewListener);
		friend_chat_text.setOnClickListener(viewListener);
	}

	/**
	 * 请求成功后根据状态改变ui
	 * 
	 * @param shipT
	 */
	private void setTextShowState(String shipT) {
		// "1" and "2" show the bottom bar but hide the relation button, while the menu still
		// offers delete friend or unfollow for them. "3" shows both. UNKOWN shows both unless the
		// viewed id equals the logged-in id in HttpUser, where the bar is hidden. Any other value,
		// null or empty included, hides the bar.
		add_or_attention_text.setText(getImgType(shipT));

		if (shipT == null || "".equals(shipT)) {
			bottom_but_layout.setVisibility(View.GONE);
		}

		if ("2".equals(shipT) || "1".equals(shipT) || "3".equals(shipT)) {
			bottom_but_layout.setVisibility(View.VISIBLE);
		} else if (UNKOWN.equals(shipT)) { // 未关注状态，查看自己时不显示底部按钮
			if (HttpUser.userId.equals(userId)) {
				bottom_but_layout.setVisibility(View.GONE);
			} else {
				bottom_but_layout.setVisibility(View.VISIBLE);
			}
		} else {
			bottom_but_layout.setVisibility(View.GONE);
		}

		if ("1".equals(shipT) || "2".equals(shipT)) {
			friend_relation_text.setVisibility(View.GONE);
		} else {
			friend_relation_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Label for the relation button: "2" gives unfollow, UNKOWN gives follow, "1" gives delete
	 * friend, and "3" or anything else gives add friend.
	 */
	private String getImgType(String shipType) {
		return "2".equals(shipType) ? "取消关注" : UNKOWN.equals(shipType) ? "关注" : "1"
				.equals(shipType) ? "删除好友" : "3".equals(shipType) ? "加好友" : "加好友";
	}

	private void initUserInfo(User user) {
		if (user != null) {
			// 根据状态显示状态
			if (StringUtils.isNotEmty(user.getState())&&!"0".equals(user.getState())) {
				if ("1".equals(user.getState())) {
					rlSuspend.setVisibility(View.VISIBLE);
				} 
			} else {
				rlSuspend.setVisibility(View.GONE);
			}

			// The image ids are parsed once, kept on the user, and also passed to the picture
			// grid.
			ArrayList<String> list=ImageService.getImagesId(user.getImg());
			user.setImgList(list);
			
			// 用户年龄
		    personAge.setText(user.getAge());

			final String gameidsStr=user.getGameids();
			// setGameIcon runs right away with the ids as given, and runs again when PublicMethod
			// calls the listener's setGameIcon. The other two callbacks are left empty here.
			PublicMethod.checkGameIconExist(this, gameidsStr,new GetGameListListener() {
				
				@Override
				public void setTitleColorByGame() {
					
				}
				
				@Override
				public void setGameList(String gameList) {
					
				}
				
				@Override
				public void setGameIcon() {
					NewFriendInfoDetailActivity.this.setGameIcon(gameidsStr);
				}
			});
			setGameIcon(gameidsStr);
			tvConstellation.setText(user.getConstellation());// 星座
			tvUserId.setText(user.getId());//用户陌游号
			setSuperstar(user);
			// setDistance and setModTime both read the distance, and the last-online time is shown
			// only when a distance exists.
			setDistance(tvFriendDistance, user); // 距离
			setModTime(tvFriendLoginTime, user); // 在线时间
			setSignature(user); //用户签名
			setAlias(user); //别名
			setFriendPicture(list,user);//头像相册
			PublicMethod.setSexState(user.getGender(), personGenderImg,rlGenderAndAge);
			setRegisteredTime(user.getCreateTime(),tvRegistTime);
			setUserLevel(user);
		}
	}

	/**
	 * 设置用户等级
	 * @param user
	 */
	private void setUserLevel(User user) {
		// Empty values fall back to level "1", experience "0", base "0" and need "50". The bar's
		// maximum is base plus need: experience 120, base 100 and need 50 give maximum 150,
		// progress 120 and the text "120/150". With all defaults the text is "0/50".
		String level=user.getLevel();
		String experience=user.getExperience();
		String baseExperience=user.getBaseExperience();
		String needExperience=user.getNeedExperience();
		if(!StringUtils.isNotEmty(level))
			level="1";
		if(!StringUtils.isNotEmty(experience))
			experience="0";
		if(!StringUtils.isNotEmty(baseExperience))
			baseExperience="0";
		if(!StringUtils.isNotEmty(needExperience))
			needExperience = "50";
		
		int expInt = Integer.parseInt(experience);
		int baseInt = Integer.parseInt(baseExperience);
		int needInt = Integer.parseInt(needExperience);
		
		level_tv.setText("Lv."+level);
		user_level_pro.setMax(baseInt + needInt);
		user_level_pro.setProgress(expInt);
		user_level_pro_tv.setText(experience + "/" + (baseInt + needInt));
	}

	/**
	 * 设置注册时间
	 * @param registTime 注册时间戳
	 * @param tvRegistTime 页面注册时间text显示
	 */
	private void setRegisteredTime(String registTime,TextView tvRegistTime) {
		tvRegistTime.setText(getRegistTime(registTime));
	}
	
	/**
	 * 获取注册时间
	 * @param registTime
	 * @return
	 */
	private String getRegistTime(String registTime)
	{
		// "未知" stays the result when the timestamp is empty or not a number. Otherwise the trimmed
		// text is read as a long and formatted by MyDate.longToDate.
		String time="未知";
		try {
			if(StringUtils.isNotEmty(registTime))
				time=MyDate.longToDate(Long.parseLong(registTime.trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * 初始化Gallery中的数据
	 */
	private void setFriendPicture(ArrayList<String> list,User user) {
		// At most eight pictures are shown, so a list of ten keeps its first eight. The trimmed
		// list is a new list, so the user's imgList still holds every id. The gender picks the
		// adapter's default picture, and an empty or null list hides the grid.
		if (list != null && list.size() > 0) {
			if(list.size()>8)
			{
				ArrayList<String>tmpList=new ArrayList<>();
				for(int i=0;i<8;i++)
				{
					tmpList.add(list.get(i));
				}
				list=tmpList;
			}
			int resId=PublicMethod.getDefaultPictureResId(user.getGender());
			adapter.setPictureList(list);
			adapter.setResId(resId);
			adapter.notifyDataSetChanged();
			gvHeadImage.setVisibility(View.VISIBLE);
		}else
		{
			gvHeadImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置别名
	 * @param user bo对象
	 */
	private void setAlias(User user) {
		// A non-empty remark alias wins over the nickname for the page title. onRemark applies the
		// same rule when the alias changes.
		if (user.getAlias() != null && user.getAlias().length() > 0) {
			titleTxt.setText(user.getAlias());
		} else {
			titleTxt.setText(user.getNickname());
		}
	}

	/**
	 * 设置签名
	 * @param user 用户bo类
	 */
	private void setSignature(User user) {
		String signature=user.getSignature();
		// The literal text "null" counts as no signature, like null and empty.
		if(signature==null||"".equals(signature)||"null".equals(signature))
		{
			rlSignature.setVisibility(View.GONE);
		}else
		{
			rlSignature.setVisibility(View.VISIBLE);
			tvSign.setText(signature);
		}
	}

	/**
	 * 用户最后在线时间
	 * 
	 * @param modifyTimeTv
	 *            在线时间控件
	 * @param user
	 *            用户
	 */
	private void setModTime(TextView modifyTimeTv, User user) {
		// The online-time text and its separator line depend on the distance, not on the time:
		// with no distance both are hidden. With a distance but no update time, the fixed "30天前"
		// text is shown.
		if(StringUtils.isNotEmty(user.getDistance()))
		{
			modifyTimeTv.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
			String modTime=user.getUpdateTime();
			if(StringUtils.isNotEmty(modTime))
				modifyTimeTv.setText(modTime);
			else
				modifyTimeTv.setText("30天前");
		}else
		{
			modifyTimeTv.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the AddFriend worker thread after a successful add. The greeting goes through
	 * SayHelloService, the id is recorded there and in the database, then that user's message tag
	 * is set to "1" and updated.
	 */
	private void firstSayHello(String userid) {
		sayHelloService.getSayHelloFirst(userid);
		sayHelloService.addUserId(userid);
		dbHelper.saveSayHelloUser(userid);
		dbHelper.changeMsgTagByUserId(userid, "1");
		dbHelper.updateMsgTagByUserId(userid);
	}

	/**
	 * 显示删除对话框
	 */
	public void ShowAlertDialog() {
		// Confirming starts DeleteFriend with mode "2", while unfollowing elsewhere uses mode "1".
		// Cancel passes a null listener and does nothing.
		showAlertDialog("提示", "是否删除该好友", "确认", new OnSimplePositiveClickListener() {

			@Override
			public void onPositiveClickListener() {
				new DeleteFriend().myExecute(userId, "2");
			}
		}, "取消", null);

	}

	/**
	 * 加好友，取消关注，加入黑名单后刷新ui
	 * 
	 * @param shipType
	 *            修改后关系状态值
	 */
	private void refreUIafterEdit(String shipType) {
		// Called from the tasks' background threads, so the new code goes to the handler as
		// message 0 instead of being applied to the views here.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = shipType;
		handler.sendMessage(msg);
	}

	/**
	 * desc:加好友，取消关注，加入黑名单后吐司提示
	 * 
	 * @param shipT
	 *            请求后的返回状态码
	 */
	private void showToast(String shipT) {
		// Matches the relation code after an edit, or the fixed block texts. Any unmatched value,
		// null included, gets the unfollow text.
		if ("2".equals(shipT)) {
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, "您已成功关注");
		} else if (UNKOWN.equals(shipT)) {
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, "您已成功取消关注");
		} else if ("1".equals(shipT)) {
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, "您已成功添加了该好友");
		} else if ("3".equals(shipT)) {
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, "您已成功删除了该好友");
		} else if("该用户已加入黑名单".equals(shipT)){
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, "该用户已加入黑名单");
		} else if("保存黑名单失败".equals(shipT)){
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, shipT);
		} else if("请求失败".equals(shipT)){
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, shipT);
		}else{
			PublicMethod.showMessage(NewFriendInfoDetailActivity.this, "您已成功取消关注");
		}
	}

	private void setDistance(TextView distanceTv, User user) {
		distanceTv.setText(getDistances(user));
	}
	
	/**
	 * 处理距离问题
	 * @param user
	 * @return
	 */
	private String getDistances(User user)
	{
		// No distance gives the "隐身" text. Otherwise the text is read as a double and cut to a
		// whole number before formatting, so "1234.7" is passed on as 1234.
		String distance=user.getDistance();
		String s;
		if (!StringUtils.isNotEmty(distance)) {
			s="隐身";
		} else {
			double distances = Double.valueOf(distance);
			s=CommonUtil.getDistanceShow((int)distances);
		}
		return s;
	}

	/**
	 * 判断是否是超级达人
	 * @param user
	 */
	private void setSuperstar(User user) {
		// The click listener is attached only when the flag is "1". The row then shows superremark
		// and opens QuestionAnswerActivity on the HttpUser auth page.
		if (user.getSuperstar() != null && "1".equals(user.getSuperstar())) {//superstar  0不是，1是
			rlSuperStar.setVisibility(View.VISIBLE);
			rlSuperStar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewFriendInfoDetailActivity.this, QuestionAnswerActivity.class);
					intent.putExtra("url", HttpUser.URL_HTML5_V_AUTH);
					startActivity(intent);
				}
			});
			tvSuperStar.setText(user.getSuperremark());
		} else {
			rlSuperStar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据gameids设置用户正在玩的游戏
	 * @param gameidsStr
	 */
	private void setGameIcon(String gameidsStr) {
		// All three icons are hidden first, so a shorter list after a refresh leaves no stale
		// icon. Only the first three comma-separated ids count, and an empty entry keeps its slot
		// hidden: "5,,7" shows the first and third icons.
		game_icon1.setVisibility(View.GONE);
		game_icon2.setVisibility(View.GONE);
		game_icon3.setVisibility(View.GONE);
		if (StringUtils.isNotEmty(gameidsStr)) {
			String[] gameids = gameidsStr.split(",");
			for (int i = 0; i < gameids.length && i < 3; i++) {
				if (StringUtils.isNotEmty(gameids[i])) {
					if (i == 0) {
						game_icon1.setVisibility(View.VISIBLE);
						PublicMethod.setGameIconByGameId(this,game_icon1, gameids[i]);
					} else if (i == 1) {
						game_icon2.setVisibility(View.VISIBLE);
						PublicMethod.setGameIconByGameId(this,game_icon2, gameids[i]);
					} else if (i == 2) {
						game_icon3.setVisibility(View.VISIBLE);
						PublicMethod.setGameIconByGameId(this,game_icon3, gameids[i]);
					}
				}
			}
		}
	}

	/**
	 * Runs on the profile task's worker thread. A cached bundle, if there is one, is posted as
	 * message 6 so the page fills before the server replies.
	 */
	private void initFriendDataByDb(String userId) {
		if (StringUtils.isNotEmty(userId)) {
			NewFriendInfoDetailActivityBean friendInfoDetailActivityBean = dbHelper.getNewFriendInfoDetail(userId);
			if (friendInfoDetailActivityBean != null) {
				sendHandler(6, friendInfoDetailActivityBean);
			}
		}
	}
	
	/**
	 * The message is obtained from handler, so sendToTarget delivers it to that same handler.
	 */
	private void sendHandler(int what, Object obj){
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
	
	@Override
	public void onClick(View v) {
		// Guards every click routed here. Once setFriendRelation has run, the bottom buttons use
		// viewListener and skip this check.
		if (PublicMethod.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.newfriend_infodetail_title_back:
			finish();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.newfriend_infodetail_title_more:
			showReportDialog();
			break;
		case R.id.personinfo_rl_dynamic:
			// Needs both a loaded user and an id. The alias, when set, is passed as the nickname,
			// and the current relation code goes along as userShipType.
			if (null != user && StringUtils.isNotEmty(userId)) {
				Intent dynamicIntent = new Intent(this, NewPersonalDynamicActivity.class);
				dynamicIntent.putExtra("userId", user.getId());
				if (StringUtils.isNotEmty(user.getAlias())) {
					dynamicIntent.putExtra("nickname", user.getAlias());
				} else {
					dynamicIntent.putExtra("nickname", user.getNickname());
				}
				dynamicIntent.putExtra("userShipType", shipType);
				dynamicIntent.putExtra("userimg", user.getHeahImage());
				startActivity(dynamicIntent);
			}
			break;
		case R.id.rl_other_group:
			// Groups and channels open full lists for the same id. The channel list receives
			// isMine false, marking it as not the viewer's own.
			Intent groupIntent=new Intent(this, FriendGroupsListActivity.class);
			groupIntent.putExtra("userid", userId);
			startActivity(groupIntent);
			break;
		case R.id.rl_other_channel:
			Intent channelIntent=new Intent(this,FriendAttentionChannelListActivity.class);
			channelIntent.putExtra("userid", userId);
			channelIntent.putExtra("isMine", false);
			startActivity(channelIntent);
			break;
		case R.id.iv_suspend:
			// Opens the rules page for suspended users with request code 13.
			Intent intent = new Intent(this, HagActivity.class);
			intent.putExtra("url", HttpUser.URL_SUSPEND_USER_DES);
			intent.putExtra("isMonv", false);
			intent.putExtra("title", "陌游管理规定");
			startActivityForResult(intent, 13);
			break;

		case R.id.rl_other_title:// 称号
			if (!PublicMethod.isFastDoubleClick()) {
				Intent titleIntent = new Intent(this, TitleInfoActivity.class);
				titleIntent.putExtra("position", 0);
				startActivity(titleIntent);
			}
			break;
		}
	}

	/**
	 * 举报及其他操作的选择dialog
	 */
	private void showReportDialog() {
		// Admin status comes from shared preferences, under a key ending in the logged-in id, and
		// "1" means admin.
		final String isAdmin=MysharedPreferences.getInstance().getStringValue("moyo_manage_isadmin_data_key".concat(HttpUser.userId));
		// Positions 0 (report) and 1 (block) are always present. Without relation "1" or "2",
		// position 2 is ban, for admins only. With "1" or "2", position 2 is remark, 3 is delete
		// friend or unfollow, and 4 is ban for admins. onItemClick relies on these positions.
		List<String> list = new ArrayList<>(3);
		list.add(0, "举报");
		list.add(1, "拉黑");
		if (!"1".equals(shipType)&&!"2".equals(shipType)) {
			if("1".equals(isAdmin))
			{
				list.add(2, "封号");
			}
		} else {
			list.add(2, "备注");
			if ("1".equals(shipType)) {
				list.add(3, "删除好友");
			} else if ("2".equals(shipType)) {
				list.add(3, "取消关注");
			}
			if("1".equals(isAdmin))
			{
				list.add(4, "封号");
			}
		}
		WXParentDialog dialog = new WXParentDialog(this,PublicMethod.dip2px(this, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Same positions as the list. Each case reads shipType or isAdmin again to tell
				// which entry sits there.
				switch (position) {
				case 0:
					Intent reportIntent = new Intent(NewFriendInfoDetailActivity.this, ReportActivity.class);
					reportIntent.putExtra("type", "user");
					reportIntent.putExtra("typeInfo", userId);
					startActivity(reportIntent);
					break;
				case 1:
					showAlertDialog("是否拉黑", "将该用户加入黑名单，他将无法再与您对话并评论您的动态。", "确认", new OnSimplePositiveClickListener() {
						
						@Override
						public void onPositiveClickListener() {
							// The block task reads user.getId(), so it starts only once a profile
							// has loaded.
							if (null != user) {
								new BlackTask().myExecute();
							}
						}
					}, "取消", null);
					break;
				case 2:
					// shipType is read again at click time rather than at dialog build time. It
					// decides whether position 2 opens remark or the ban page.
					if ("1".equals(shipType)||"2".equals(shipType)) {
						if (null != user&&user.getId()!=null&&!"".equals(user.getId())) {
							Intent intent = new Intent(NewFriendInfoDetailActivity.this,RemarkFriendActivity.class);
							intent.putExtra("user", user);
							intent.putExtra("titleshow", titleTxt.getText().toString());
							startActivity(intent);
						}
						break;
					}else if("1".equals(isAdmin))
					{
						Intent intent = new Intent(NewFriendInfoDetailActivity.this,ForbidPeriodActivity.class);
						intent.putExtra("userid", userId);
						startActivity(intent);
					}
					break;
				case 3:
					// Position 3 exists only with relation "1" or "2". A friend gets a
					// confirmation first, and a followed user is unfollowed at once with mode "1".
					if ("1".equals(shipType)) {
						ShowAlertDialog();
					} else if ("2".equals(shipType)) {
						new DeleteFriend().myExecute(userId, "1");
					}
					break;
				case 4:
					// Position 4 exists only for admins with relation "1" or "2".
					Intent intent = new Intent(NewFriendInfoDetailActivity.this,ForbidPeriodActivity.class);
					intent.putExtra("userid", userId);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void onRemark(String userId, String newAlias, String nameSort) {
		// only the page of the user given the remark takes it
		if(!userId.equals(this.userId))
		{
			return;
		}
		// An empty alias restores the nickname as title. The alias is stored on user so later menu
		// and dynamic actions use it.
		if(StringUtils.isNotEmty(newAlias))
		{
			titleTxt.setText(newAlias);
		}else
		{
			titleTxt.setText(user.getNickname());
		}
		user.setAlias(newAlias);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (PublicMethod.isFastDoubleClick()) {
			return;
		}
		// The position is checked against the adapter's list before the browser opens. The tapped
		// cell's size goes along as "WxH", for example "255x255".
		if (null != adapter.getPictureList() && adapter.getPictureList().size() > position) {
			Intent intent = getImageBroIntent(adapter.getPictureList(), position);
			intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
			startActivity(intent);
			overridePendingTransition(R.anim.conversationinfo_activity_alpha_in, 0);
		}
	}

	/**
	 * A single picture opens in photo mode with just its path. Several open as an album at the
	 * tapped index, with the whole list.
	 */
	private Intent getImageBroIntent(ArrayList<String> images,int position) {
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		if (images.size() == 1) { // 只有一张图片
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("image_width", mScreenWidth / 4 - PublicMethod.dip2px(this, 5));
			intent.putExtra("path", images.get(0));
		} else {
			intent.putExtra("image_type", "image_album");
			intent.putExtra("image_width", mScreenWidth / 4 - PublicMethod.dip2px(this, 5));
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages", images);
		}
		return intent;
	}
	
	@Override
	public void onUpdateGreet(String userId, String stipType) {
		// The matching-id branch is empty, so greet updates have no effect on this page.
		if(this.userId.equals(userId))
		{
		}
	}

	/**
	 * Parameters are the target user id and a mode. This page passes "2" after the delete-friend
	 * confirmation and "1" to unfollow.
	 */
	public class DeleteFriend extends BaseAsyncTask<String, Void, String> {

		public DeleteFriend() {
			super(Constants.REQUEST_DELETE_FRIEND_CODE, NewFriendInfoDetailActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewFriendInfoDetailActivity.this, "操作中...", DeleteFriend.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Without network the result stays empty, and the task reports the network error text.
			String result = "";
			if (PublicMethod.checkNetwork(NewFriendInfoDetailActivity.this)) {
				result = HttpService.deleteFriend(params[0], params[1]);
			}
			String s;
			// s starts as the server's entity text. Code "100001" turns it into "1", which leads
			// to the token message, and "0" turns it into "0". Any other code keeps the entity
			// text, which onPostExecute shows as a toast.
			if (result != null && !"".equals(result)) {
				try {
					// 请求返回数据处理
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					s = JsonUtils.readjsonString(Constants.ENTITY, result);

					if ("100001".equals(JsonUtils
							.readjsonString(Constants.SUCCESS, result))) {
						s = "1";
					} else if ("0".equals(errorcode)) { // 返回成功
						// On success the nearby cache for the logged-in user is deleted and the
						// new code is read from the nested shiptype in entity. It is stored in the
						// database, the fan count and the nearby list are told, and only then is
						// message 0 posted.
						PublicMethod.deleteDynamicBySD(
								NewFriendInfoDetailActivity.this,
								HttpUser.userId+Constants.NEAR_BY_FRIEND_DATA_CACHE);
						String shipType = JsonUtils.readjsonString("shiptype",
								JsonUtils.readjsonString("entity", result));

						// 请求成功，修改本地关系和通知UI
						dbHelper.changeShipType(userId, shipType);
						userService.updateFanCount(userId, shipType);
						nearByAddFriendService.updateNearByPlayerListener(shipType,userId, position);// 刷新附近列表状态

						refreUIafterEdit(shipType);
						s = "0";
					}
				} catch (Exception e) {
					// Any exception while parsing or updating gives the data-error text.
					e.printStackTrace();
					s = "数据出错";
				}
			} else {
				s = "网络异常，请检查网络";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			PublicMethod.closeDialog();

			if ("0".equals(result)) {
				// 成功时界面由handler刷新
			} else if ("1".equals(result)) {
				PublicMethod
						.getTokenMessage(NewFriendInfoDetailActivity.this);
			} else {
				PublicMethod.showMessage(NewFriendInfoDetailActivity.this,
						result);
			}
		}

	}

	/**
	 * Same flow as DeleteFriend. viewListener sends mode "2" when the relation is "3" and mode "1"
	 * otherwise.
	 */
	public class AddFriend extends BaseAsyncTask<String, Void, String> {

		public AddFriend() {
			super(Constants.REQUEST_ADD_FRIEND_CODE, NewFriendInfoDetailActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewFriendInfoDetailActivity.this, null);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(NewFriendInfoDetailActivity.this)) {
				result = HttpService.addFriend(params[0], params[1]);
			}
			String s;
			if (result != null && !"".equals(result)) {
				try {
					// 请求返回数据处理
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					s = JsonUtils.readjsonString(Constants.ENTITY, result);
					// "100040" means the friend and follow limit is reached, and it gets its own
					// text.
					if ("100040".equals(errorcode)) {
						s = "您的好友和关注数已达上限";
					} else if ("100001".equals(errorcode)) {
						s = "1";
					} else if ("0".equals(errorcode)) { // 返回成功
						// Success clears both the fans and the nearby caches and sends the first
						// greeting. It then updates relation and fan count in the user service and
						// the nearby list, removes the user from the local blacklist and clears
						// the recommend flag, before posting message 0.
						PublicMethod.deleteDynamicBySD(
								NewFriendInfoDetailActivity.this,
								HttpUser.userId+Constants.FANS_DATA_CACHE);
						PublicMethod.deleteDynamicBySD(
								NewFriendInfoDetailActivity.this,
								HttpUser.userId+Constants.NEAR_BY_FRIEND_DATA_CACHE);
						String shipType = JsonUtils.readjsonString(
								"shiptype", s);

						firstSayHello(userId);

						userService.updateUserPartnership(userId, shipType);
						userService.updateFanCount(userId, shipType);
						nearByAddFriendService.updateNearByPlayerListener(shipType,userId, position);// 刷新附近列表状态
						dbHelper.deleteBlackByUserid(userId); // 添加好友后删除本地黑名单
						dbHelper.changeFriendIsRecommend(userId);

						refreUIafterEdit(shipType);
						s = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in these steps gives the add-failed text.
					s = "添加失败";
				}
			} else {
				s = "网络异常，请检查网络";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			PublicMethod.closeDialog();

			if ("0".equals(result)) {
				// 成功时界面由handler刷新
			} else if ("1".equals(result)) {
				PublicMethod
						.getTokenMessage(NewFriendInfoDetailActivity.this);
			} else {
				PublicMethod.showMessage(NewFriendInfoDetailActivity.this,
						result);
			}
		}

	}

	/**
	 * Blocks the loaded user by its id, so user must be non-null. The result is "1" for the token
	 * message, the fixed success text, or an error text to show.
	 */
	class BlackTask extends BaseAsyncTask<String, Void, String> {

		public BlackTask() {
			super(Constants.REQUEST_SET_BLACK_LIST_KEY_CODE, NewFriendInfoDetailActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewFriendInfoDetailActivity.this,"操作中，请稍候...", BlackTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String status = "";
			String errorcode = "";
			try {
				// Network is checked through HttpService.CheckNet. With no network, the network
				// error text is returned at once.
				if (HttpService.CheckNet(NewFriendInfoDetailActivity.this)) {
					String result = HttpService.setBlackList(user.getId());

					// entity_bla is an activity field written on the worker thread. Only this task
					// reads it afterwards.
					entity_bla = JsonUtils.readjsonString(Constants.ENTITY,result);
					errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					// An empty response returns "请求失败", which onPostExecute shows unchanged.
					if (StringUtils.isNotEmty(result)) {
						// A non-zero code returns "1" for "100001", so onPostExecute shows the
						// token message. Any other non-zero code returns the server's entity text.
						if (!"0".equals(errorcode)) { // 返回失败
							status = "0";
							return "100001".equals(errorcode) ? "1" : entity_bla;
						} else {
							status = "1";
							entity_bla = "该用户已加入黑名单";
						}
					} else {
						return "请求失败";
					}
				} else {
					status = "0";
					entity_bla = "网络异常，请检查网络";
					return entity_bla;
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity_bla = "数据解析出错";
				return entity_bla;
			}

			try {
				// 加黑名单则保存到本地黑名单表 并且修改关系为未关注状态
				dbHelper.SaveBlackListMsg(user.getId(),
						user.getImg(), user.getNickname(), String
								.valueOf(new Date().getTime()), status);

				// The blacklist row and the UNKOWN ship type are written locally only after the
				// server accepted the block, so status is "1" here. Every failure above returns
				// before this block.
				dbHelper.changeShipType(userId, UNKOWN);
				userService.updateFanCount(userId, UNKOWN);
				nearByAddFriendService.updateNearByPlayerListener(UNKOWN,userId, position);// 刷新附近列表状态
				if ("100001".equals(errorcode)) {
					return "1";
				}
			} catch (Exception e) {
				// A failure while saving locally replaces the success text. onPostExecute then
				// shows the save-failed text and does not change the relation on screen.
				entity_bla = "保存黑名单失败";
			}
			// entity_bla is a toast text, not a ship type. onPostExecute shows it and sets the
			// relation to UNKOWN only after a successful block.
			return entity_bla;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			PublicMethod.closeDialog();
			
			if ("1".equals(result)) {
				PublicMethod
						.getTokenMessage(NewFriendInfoDetailActivity.this);
			} else {
				if ("该用户已加入黑名单".equals(result)) {
					// setFriendRelation also rebuilds viewListener with UNKOWN, so the relation
					// button next starts AddFriend with mode "1".
					setFriendRelation(UNKOWN);
				}
				PublicMethod.showMessage(NewFriendInfoDetailActivity.this, result);
			}
		}
	}

	/**
	 * 请求数据Task
	 */
	class SearchFriendsAsyncTask extends BaseAsyncTask<String, String, String> {

		public SearchFriendsAsyncTask() {
			super(Constants.NEW_REQUEST_GET_USER_CODE, NewFriendInfoDetailActivity.this.getClass().getName());
		}

		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewFriendInfoDetailActivity.this, "请稍候...", GetChannelAsyncTask.class.getName());
		}

		protected String doInBackground(String... params) {
			// The cached bundle is read and posted before the network call, both on the worker
			// thread.
			initFriendDataByDb(params[0]);// 获取本地库数据进行显示
			String result = HttpService.searchFriendByUserId(params[0],fromPage);
			String s;
			if (result != null && !"".equals(result)) {
				try {
					// 请求返回数据处理
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					s = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						s = "1";
					} else if ("0".equals(errorcode)) {
						// A cancelled task skips storing the response. publicMethod receives the
						// raw response, the handler and userService, so the fresh profile reaches
						// the views through the handler rather than through onPostExecute.
						if (!isCancelled()) {
							publicMethod.newSaveMyInfoToDB2(result,
									handler,
									userService);
						}
						s = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					s = "数据出错";
				}
			} else {
				s = "网络异常，请检查网络";
			}
			return s;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The refresh spinner ends whatever the result, so a failed pull-down does not keep
			// spinning.
			friend_info_scrollview.onRefreshComplete();
			if ("0".equals(result)) {
				// 成功时界面由handler刷新
			} else if ("1".equals(result)) {
				PublicMethod
						.getTokenMessage(NewFriendInfoDetailActivity.this);
			} else {
				PublicMethod.showMessage(
						NewFriendInfoDetailActivity.this,
						result);
			}
		}
	}
	
	/**
	 * 获取频道的异步任务
	 *
	 */
	class GetChannelAsyncTask extends BaseAsyncTask<String, String, String> {
		
		/**
		 * channelCount and the list are written in doInBackground and read in onPostExecute, which
		 * runs after doInBackground returns.
		 */
		private String channelCount;//频道总数
		private List<ConfuciusChannelBean> confuciusChannelBeans=new ArrayList<>();//频道集合

		public GetChannelAsyncTask(String requestCode , String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String s;
			try {
				// userId is read from the activity field when the task runs.
				String result=HttpService.getFriendChannel(userId);
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					s = JsonUtils.readjsonString(Constants.ENTITY, result);
					// "100001" leads to the token message and a hidden section. Any other non-zero
					// code keeps the entity text, which is shown as a toast and also hides the
					// section.
					if ("100001".equals(errorcode)) {
						s = "1";
					} else if ("0".equals(errorcode)) {
						// The list comes from "channelList" and the total from "channelCount",
						// both inside entity.
						confuciusChannelBeans=JsonUtils.getList(s,ConfuciusChannelBean.class,"channelList");
						channelCount=JsonUtils.readjsonString("channelCount", s);
						s = "0";
					}
				}else
				{
					s = "网络错误,请稍候重试";
				}
			} catch (Exception e) {
				e.printStackTrace();
				s = "数据解析错误";
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
					setChannelList(confuciusChannelBeans,channelCount);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(NewFriendInfoDetailActivity.this);
				rlOtherChannel.setVisibility(View.GONE);
			} else {
				PublicMethod.showMessage(NewFriendInfoDetailActivity.this,result);
				rlOtherChannel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置频道集合
	 * @param confuciusChannelBeans
	 * @param channelCount
	 */
	private void setChannelList(List<ConfuciusChannelBean> confuciusChannelBeans, String channelCount) {
		// A null or empty list hides the section. channelCount "5" with five entries draws three
		// rows and shows "5". channelCount "2" with four entries draws all four and hides the
		// total.
		if(confuciusChannelBeans!=null&&confuciusChannelBeans.size()!=0)
		{
			rlOtherChannel.setVisibility(View.VISIBLE);
			llOtherChannel.removeAllViews();
			int count=0;
			if(StringUtils.isNotEmty(channelCount))
			{
				// The server's channelCount decides how many rows are drawn, never more than the
				// list size. Above 3, up to three rows are drawn and the total is shown. When
				// channelCount is empty, count stays 0 and the section shows with no rows.
				int channelCountNum=Integer.valueOf(channelCount);
				if(channelCountNum>3)
				{
					count=Math.min(3, confuciusChannelBeans.size());
					tvChannelNum.setVisibility(View.VISIBLE);
					tvChannelNum.setText(channelCountNum+"");
				}else
				{
					count=confuciusChannelBeans.size();
					tvChannelNum.setVisibility(View.GONE);
				}
			}else
			{
				tvChannelNum.setVisibility(View.GONE);
			}
			for(int i=0;i<count;i++)
			{
				ConfuciusChannelBean confuciusChannelBean=confuciusChannelBeans.get(i);
				RelativeLayout rlItemChannel=new RelativeLayout(this);
				LinearLayout.LayoutParams llParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rlItemChannel.setPadding(PublicMethod.dip2px(this, 8), 0, 0, 0);
				rlItemChannel.setLayoutParams(llParam);
				rlItemChannel.setBackgroundColor(getResources().getColor(R.color.color_wjfsniper));
				ImageView ivGroupIcon=new ImageView(this);
				RelativeLayout.LayoutParams groupIconParam=new RelativeLayout.LayoutParams(PublicMethod.dip2px(this,24), PublicMethod.dip2px(this,24));
				groupIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				groupIconParam.setMargins(0, PublicMethod.dip2px(this, 10), 0, PublicMethod.dip2px(this, 10));
				ivGroupIcon.setLayoutParams(groupIconParam);
				// Reuses the group row ids, which need to be unique only within one row.
				ivGroupIcon.setId(R.id.communitygroup_list_item_icon_ivIcon);
				// The icon resource comes from the channel type through PublicMethod.
				ivGroupIcon.setImageResource(PublicMethod.getChannelTypeIcon(confuciusChannelBean.getType()));
				rlItemChannel.addView(ivGroupIcon);
				TextView tvChannelName=new TextView(this);
				RelativeLayout.LayoutParams groupNameParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				groupNameParam.addRule(RelativeLayout.RIGHT_OF, R.id.communitygroup_list_item_icon_ivIcon);
				groupNameParam.addRule(RelativeLayout.CENTER_VERTICAL);
				groupNameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, PublicMethod.dip2px(this, 0));
				tvChannelName.setLayoutParams(groupNameParam);
				tvChannelName.setTextSize(15);
				tvChannelName.setTextColor(getResources().getColor(android.R.color.black));
				tvChannelName.setId(R.id.communitygroup_list_item_tvName);
				tvChannelName.setSingleLine();
				tvChannelName.setMaxEms(9);
				tvChannelName.setEllipsize(TextUtils.TruncateAt.END);
				tvChannelName.setText(confuciusChannelBean.getName());
				rlItemChannel.addView(tvChannelName);
				TextView tvShipType=new TextView(this);
				RelativeLayout.LayoutParams shipTypeParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				shipTypeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shipTypeParam.addRule(RelativeLayout.CENTER_VERTICAL);
				shipTypeParam.setMargins(0, 0, PublicMethod.dip2px(this, 10), 0);
				tvShipType.setLayoutParams(shipTypeParam);
				tvShipType.setTextSize(13);
				tvShipType.setTextColor(Color.parseColor("#b7b7b6"));
				tvShipType.setId(R.id.communitygroup_list_item_tvShiptype);
				tvShipType.setMaxEms(8);
				tvShipType.setSingleLine(true);
				// The right-hand label is daShen followed by state, unless state is "-1", in which
				// case daShen stands alone, so daShen "A" with state "2" gives "A2". With no
				// daShen the label is hidden whatever the state.
				String daShen="";
                if(StringUtils.isNotEmty(confuciusChannelBean.getDaShen()))
                {
                	daShen=confuciusChannelBean.getDaShen();
                }
                if(StringUtils.isNotEmty(daShen)&&(!"-1".equals(confuciusChannelBean.getState())))
                {
                	daShen=daShen+confuciusChannelBean.getState();
                }
                if(StringUtils.isNotEmty(daShen))
                {
                	tvShipType.setVisibility(View.VISIBLE);
                	tvShipType.setText(daShen);
                }else
                {
                	tvShipType.setVisibility(View.GONE);
                }
				rlItemChannel.addView(tvShipType);
				View divider=new View(this);
				RelativeLayout.LayoutParams dividerParam =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 0.5f));
				dividerParam.addRule(RelativeLayout.BELOW, R.id.communitygroup_list_item_icon_ivIcon);
				divider.setLayoutParams(dividerParam);
				// The divider is clear only for the list's last entry, as in the group section.
				if(i!=confuciusChannelBeans.size()-1)
				{
					divider.setBackgroundColor(getResources().getColor(R.color.line_color));
				}else
				{
					divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
				rlItemChannel.addView(divider);
				llOtherChannel.addView(rlItemChannel);
			}
		}else
		{
			rlOtherChannel.setVisibility(View.GONE);
		}
	}

	/**
	 * Static so it holds no implicit reference to the outer activity. BaseHandler passes the
	 * activity into handleMessage instead. Every UI update from the worker threads goes through
	 * this handler: 0 for a new ship type, 6 for a full profile bundle.
	 */
	private static class PersonalViewHander extends BaseHandler {

		/**
		 * BaseHandler receives the activity at construction.
		 */
		public PersonalViewHander(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity activity) {
			// The cast holds because the only handler of this type is created in this activity's
			// onCreate.
			NewFriendInfoDetailActivity detailActivity = (NewFriendInfoDetailActivity) activity;
			try {
				switch (msg.what) {
				// Steps run in this order: field, bottom bar, toast, then the listener's copy.
				// viewListener must already exist, which setFriendRelation ensures once a profile
				// has loaded.
				case 0:
					detailActivity.shipType = (String) msg.obj;
					detailActivity.setTextShowState(detailActivity.shipType);
					detailActivity.showToast(detailActivity.shipType);
					detailActivity.viewListener.setShiptype(detailActivity.shipType);
					break;
				case 6:
					// The user goes first, so the header, relation and menu are set before the
					// other sections. The whole switch sits in one try, so an exception stops the
					// rest of this bundle: its stack trace is printed and the remaining sections
					// stay as they were.
					NewFriendInfoDetailActivityBean friendInfoDetailActivityBean = (NewFriendInfoDetailActivityBean) msg.obj;
					detailActivity.initUserDate(friendInfoDetailActivityBean.getUser());
					detailActivity.initTitleInfo(friendInfoDetailActivityBean.getTitleList());//初始化称号
					detailActivity.initCharactersInfo(friendInfoDetailActivityBean.getRoseList());//初始化角色信息
					detailActivity.initFansAndZan(friendInfoDetailActivityBean.getZanAndFansBean());//初始化获赞数和获粉丝数
					detailActivity.initUserDynamic(friendInfoDetailActivityBean.getDynamicBean());//初始化个人最新动态信息
					detailActivity.initUserGroup(friendInfoDetailActivityBean.getGroups());//初始化群组信息
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Holds its own copy of the ship type, separate from shipType, and serves both bottom buttons.
	 */
	class ViewClickListener implements OnClickListener {
		/**
		 * Starts empty, which the relation button treats like UNKOWN by starting AddFriend with
		 * mode "1".
		 */
		String shiptype = "";

		public void setShiptype(String shiptype) {
			this.shiptype = shiptype;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.friend_relation_text:// 好友关系
				// "1" asks to confirm deleting the friend, "2" unfollows with mode "1", "3" adds
				// with mode "2", and anything else adds with mode "1".
				if ("1".equals(shiptype)) { // 好友
					ShowAlertDialog();
				} else if ("2".equals(shiptype)) {// 关注列表
					new DeleteFriend().myExecute(userId, "1");
				} else if ("3".equals(shiptype)) {// 粉丝列表
					new AddFriend().myExecute(userId, "2");
				} else {
					new AddFriend().myExecute(userId, "1");
				}
				break;
			case R.id.friend_chat_text:// 启动会话
				// Opens the chat with the user id under "User", clearing activities above an
				// existing chat. This page then finishes, so back does not return here.
				Intent intent = new Intent(NewFriendInfoDetailActivity.this,ChatActivity.class);
				intent.putExtra("User", userId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}

	}


	@Override
	public void onUpdate(User user) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reloads both profile and channels. Only the profile task calls onRefreshComplete, so it
		// alone ends the spinner.
		refreData(userId);
		getChanelData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {
		
	}

}
