/*
 * Shows, for one group, the games its members are playing as a list, topped by a header of up to
 * five users and the game each one is in. onCreate reads the group id, wires the views and starts
 * SearchGroupTask, which fetches and parses the server reply off the main thread into listGamePlay
 * and listGamePlayTop. It then posts to handler2, which builds the header, attaches the adapter
 * and hands it the games. Taps on a header slot or a list row lead to NewGameIntroductionActivity
 * for a result, to HagActivity with the game's link, or to GameCenterGameDetailActivity. A
 * returned game id from the introduction screen then opens RegistetRoseActivity.
 */
package com.torrenor.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.HagActivity;
import com.torrenor.activity.login.NewGameIntroductionActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.adapter.EveryOnePlayListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.UserService;
import com.torrenor.gameCenter.GameCenterGameDetailActivity;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupGamesPlay;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.GroupPlayingUserTopModel;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with UserService as a UserInfoUpdateListener for the life of the screen, but
 * all three listener callbacks below have empty bodies, so updates arrive and are ignored.
 */
public class EveryOnePlayIngActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		UserInfoUpdateListener {

	private TextView titleTxt;
	private ImageView backBtn;
	/**
	 * Its adapter is set only after data arrives in handler2, not in initViews, so the header of
	 * playing users can be added before the adapter is attached.
	 */
	private PullToRefreshListView lvMemberList;
	/**
	 * Created in initViews but holds no games until handler2 calls setList with the parsed list.
	 */
	private EveryOnePlayListAdapter mAdapter;
	/**
	 * Taken from the launching Intent's "groupId" extra; it is the only input to the server
	 * request, read by SearchGroupTask on the background thread.
	 */
	private String groupId = "";
	
	//初始数据
	private List<GroupGamesPlay> listGamePlay;
	/**
	 * Users shown in the header; slot N of the header reads index N-1 of this list, so onClick
	 * relies on it still being the list that initGroupInfo drew.
	 */
	private List<GroupPlayingUserTopModel> listGamePlayTop;
	private Context context;
	private Handler handler = new Handler();

	/**
	 * Shared singleton; this screen adds itself as a listener in onCreate and removes itself in
	 * onDestroy, and those two calls must stay paired.
	 */
	private UserService userService = UserService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both lists start empty here, so if the server reports success with an empty entity,
		// handler2 still gets non-null lists and initGroupInfo draws no header.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyone_play);
		context = EveryOnePlayIngActivity.this;
		// If the extra is absent this becomes null and is still passed on to the request.
		groupId = this.getIntent().getStringExtra("groupId");
		userService.addUserInfoUpdateListeners(this);
		listGamePlay= new ArrayList<GroupGamesPlay>();//正在玩的游戏列表
		listGamePlayTop= new ArrayList<GroupPlayingUserTopModel>();//正在玩的用户列表
		// Views must exist before the task is started, because handler2 later touches lvMemberList
		// and mAdapter on completion.
		initViews();
		
		// Fires a single background load; nothing else in this class triggers a reload.
		searchGroupByGroupId();// 得到大家正在玩界面的数据

	}
	/**
	 * 获取大家正在玩的数据
	 */
	private void searchGroupByGroupId() {
		// The group id is passed as the task parameter, but doInBackground reads the groupId field
		// rather than params.
		new SearchGroupTask().myExecute(groupId);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown so UserService stops holding a reference to
		// this finished activity.
		userService.removeUserInfoUpdateListeners(this);
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		lvMemberList = (PullToRefreshListView) findViewById(R.id.lv_member_list);
		// Both pull directions are enabled while the header and footer layouts are hidden, and no
		// refresh listener is registered in this class.
		lvMemberList.setMode(PullToRefreshBase.Mode.BOTH);
		lvMemberList.setHeaderLayoutVisibility(false);
		lvMemberList.setFooterLayoutVisibility(false);
		titleTxt.setText("大家正在玩");
		mAdapter = new EveryOnePlayListAdapter(this);
		// Going by Universal Image Loader's constructor order, the two flags mean image loads are
		// not paused during slow scrolls but are paused while flinging.
		lvMemberList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));//listview滑动监听 图片延迟加载

		backBtn.setOnClickListener(this);
		// Row positions passed to onItemClick include header rows, which is why that method
		// subtracts an offset before indexing the adapter's list.
		lvMemberList.setOnItemClickListener(this);//热门的列表ITEM 点事监听

	}

	@Override
	public void onClick(View v) {
		// Handles the back button and the five header slots; slot clicks are only possible once
		// initGroupInfo has inflated the header and made the slot visible.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Slot 1 maps to index 0 of listGamePlayTop; here cooperation is an int compared to 0,
		// unlike the string "0"/"1" check on list rows in onItemClick.
		case R.id.play_linear1:
			// Cooperation 0 sends the user to the game introduction screen for a result; any other
			// value opens HagActivity with the game's link.
			if(listGamePlayTop.get(0).getCooperation() == 0){
				Intent intent = new Intent(this, NewGameIntroductionActivity.class);
				intent.putExtra("gameid",listGamePlayTop.get(0).getGameid());
				intent.putExtra("from","bind");
				intent.putExtra("isBinded",false);
				// Request code 10 is the one onActivityResult checks for, so changing it here
				// requires changing it there too.
				startActivityForResult(intent,10);
			}else{
				String url = listGamePlayTop.get(0).getUrlLink();//游戏链接地址
				String gameName = listGamePlayTop.get(0).getGameName();// 游戏名字
				// HagActivity is opened only when both link and game name are non-empty; otherwise
				// the click does nothing.
				if (StringUtils.isNotEmty(url) && StringUtils.isNotEmty(gameName)) {
					Intent intent = new Intent(this, HagActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", gameName);
					intent.putExtra("isMonv",false);
					startActivity(intent);
				}
			}
			
			break;
		// Same routing as slot 1 for index 1; this slot is visible only when at least two users
		// were returned.
		case R.id.play_linear2:
			if(listGamePlayTop.get(1).getCooperation() == 0){
				Intent intent = new Intent(this, NewGameIntroductionActivity.class);
				intent.putExtra("gameid",listGamePlayTop.get(1).getGameid());
				intent.putExtra("from","bind");
				intent.putExtra("isBinded",false);
				startActivityForResult(intent,10);
			}else{
				String url = listGamePlayTop.get(1).getUrlLink();//游戏链接地址
				String gameName = listGamePlayTop.get(1).getGameName();// 游戏名字
				if (StringUtils.isNotEmty(url) && StringUtils.isNotEmty(gameName)) {
					Intent intent = new Intent(this, HagActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", gameName);
					intent.putExtra("isMonv",false);
					startActivity(intent);
				}
			}
			
			break;
		// Same routing for index 2; visible only with three or more users.
		case R.id.play_linear3:
			if(listGamePlayTop.get(2).getCooperation() == 0){
				Intent intent = new Intent(this, NewGameIntroductionActivity.class);
				intent.putExtra("gameid",listGamePlayTop.get(2).getGameid());
				intent.putExtra("from","bind");
				intent.putExtra("isBinded",false);
				startActivityForResult(intent,10);
			}else{
				String url = listGamePlayTop.get(2).getUrlLink();//游戏链接地址
				String gameName = listGamePlayTop.get(2).getGameName();// 游戏名字
				if (StringUtils.isNotEmty(url) && StringUtils.isNotEmty(gameName)) {
					Intent intent = new Intent(this, HagActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", gameName);
					intent.putExtra("isMonv",false);
					startActivity(intent);
				}
			}
			
			break;
		// Same routing for index 3; visible only with four or more users.
		case R.id.play_linear4:
			if(listGamePlayTop.get(3).getCooperation() == 0){
				Intent intent = new Intent(this, NewGameIntroductionActivity.class);
				intent.putExtra("gameid",listGamePlayTop.get(3).getGameid());
				intent.putExtra("from","bind");
				intent.putExtra("isBinded",false);
				startActivityForResult(intent,10);
			}else{
				String url = listGamePlayTop.get(3).getUrlLink();//游戏链接地址
				String gameName = listGamePlayTop.get(3).getGameName();// 游戏名字
				if (StringUtils.isNotEmty(url) && StringUtils.isNotEmty(gameName)) {
					Intent intent = new Intent(this, HagActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", gameName);
					intent.putExtra("isMonv",false);
					startActivity(intent);
				}
			}
			
			break;
		// Same routing for index 4; visible only with five or more users, and any users past the
		// fifth are never drawn or clickable.
		case R.id.play_linear5:
			if(listGamePlayTop.get(4).getCooperation() == 0){
				Intent intent = new Intent(this, NewGameIntroductionActivity.class);
				intent.putExtra("gameid",listGamePlayTop.get(4).getGameid());
				intent.putExtra("from","bind");
				intent.putExtra("isBinded",false);
				startActivityForResult(intent,10);
			}else{
				String url = listGamePlayTop.get(4).getUrlLink();//游戏链接地址
				String gameName = listGamePlayTop.get(4).getGameName();// 游戏名字
				if (StringUtils.isNotEmty(url) && StringUtils.isNotEmty(gameName)) {
					Intent intent = new Intent(this, HagActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", gameName);
					intent.putExtra("isMonv",false);
					startActivity(intent);
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Setting RESULT_OK before the superclass finishes lets the caller see an OK result on
		// back navigation; the back button in the title bar calls finish() directly and sets no
		// result.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	
	/**
	 * 点击游戏列表中的某一项
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Reads the adapter's current list, which handler2 set from listGamePlay, so indices here
		// match what the user sees.
		List<GroupGamesPlay> listDate= mAdapter.getList();
		String gameid="";
		String cooperation="";
		String url = "";
		String gameName="";
		
		
		// When no users were returned, initGroupInfo adds no header, so only one header row
		// precedes the data and the offset is 1; for example a tap at position 1 reads
		// listDate[0].
		if(listGamePlayTop==null || listGamePlayTop.size()==0){
			 gameid=listDate.get(position -1).getGameid();
			 cooperation=listDate.get(position-1).getCooperation();
			 url = listDate.get(position-1).getUrlLink();//游戏链接地址
			 gameName = listDate.get(position-1).getName();// 游戏名字
		}else{
			 // With the users header added there are two header rows, so position 2 reads
			 // listDate[0], position 3 reads listDate[1], and so on; initGroupInfo must add
			 // exactly one header for this offset to hold.
			 gameid=listDate.get(position -2).getGameid();
			 cooperation=listDate.get(position-2).getCooperation();
			 url = listDate.get(position-2).getUrlLink();//游戏链接地址
			 gameName = listDate.get(position-2).getName();// 游戏名字
		}
		// The game id must be a decimal integer string; it doubles as the banner type passed to
		// the game center page.
		int bannerType = Integer.parseInt(gameid);
		// Ids above 200 go straight to GameCenterGameDetailActivity and skip the cooperation
		// check; for example id 201 opens the detail page, id 200 falls through.
		if(bannerType>200){
			Intent intent = new Intent(this,GameCenterGameDetailActivity.class);
			intent.putExtra("bannerType", bannerType);
			startActivity(intent);
			return;
		}
		// Here cooperation is a string; "0" opens the introduction screen with request code 10,
		// matching onActivityResult.
		if("0".equals(cooperation)){
			Intent intent = new Intent(this, NewGameIntroductionActivity.class);
			intent.putExtra("gameid",gameid);
			intent.putExtra("from","bind");
			intent.putExtra("isBinded",false);
			startActivityForResult(intent,10);
		}else if("1".equals(cooperation)){
			if (StringUtils.isNotEmty(url) && StringUtils.isNotEmty(gameName)) {
				Intent intent = new Intent(this, HagActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", gameName);
				intent.putExtra("isMonv",false);
				startActivity(intent);
			}
		}
		
	}

	@Override
	public void onUpdateGreet(String userId, String stipType) {
		
	}

	@Override
	public void onUpdate(User user) {
		
	}
	

	
	
	/**
	 * 顶部信息
	 */
	
	private LinearLayout play_linear1;
	/**
	 * Five fixed header slots, each with a user avatar, a user name line, a game name and a game
	 * image; they stay null until initGroupInfo inflates the header.
	 */
	private ImageView play_linear1_image;
	private TextView play_linear1_name;
	private TextView play_linear1_gamename;
	private ImageView play_linear1_gameimage;
	
	private LinearLayout play_linear2;
	private ImageView play_linear2_image;
	private TextView play_linear2_name;
	private TextView play_linear2_gamename;
	private ImageView play_linear2_gameimage;
	
	private LinearLayout play_linear3;
	private ImageView play_linear3_image;
	private TextView play_linear3_name;
	private TextView play_linear3_gamename;
	private ImageView play_linear3_gameimage;

	private LinearLayout play_linear4;
	private ImageView play_linear4_image;
	private TextView play_linear4_name;
	private TextView play_linear4_gamename;
	private ImageView play_linear4_gameimage;

	private LinearLayout play_linear5;
	private ImageView play_linear5_image;
	private TextView play_linear5_name;
	private TextView play_linear5_gamename;
	private ImageView play_linear5_gameimage;
	/**
	 * 添加列表头部的正在玩用户
	 * @param list
	 */
	public void initGroupInfo(List<GroupPlayingUserTopModel> list) {
		// A null or empty list adds no header at all, which is the case onItemClick detects by
		// checking listGamePlayTop's size.
		if(list==null || list.size()==0){
			
		}else{
			// Each call inflates and adds a fresh header; handler2 calls this once per completed
			// load, and the row offset in onItemClick assumes a single header.
			View view_top = View.inflate(context,R.layout.every_one_play_top,null);
			// The header is added before handler2 sets the adapter; on older Android versions a
			// ListView rejects addHeaderView after setAdapter.
			lvMemberList.getRefreshableView().addHeaderView(view_top);

			play_linear1 = (LinearLayout) view_top.findViewById(R.id.play_linear1);
			play_linear2 = (LinearLayout) view_top.findViewById(R.id.play_linear2);
			play_linear3 = (LinearLayout) view_top.findViewById(R.id.play_linear3);
			play_linear4 = (LinearLayout) view_top.findViewById(R.id.play_linear4);
			play_linear5 = (LinearLayout) view_top.findViewById(R.id.play_linear5);
			
			play_linear1_image = (ImageView) view_top.findViewById(R.id.play_linear1_image);
			play_linear2_image = (ImageView) view_top.findViewById(R.id.play_linear2_image);
			play_linear3_image = (ImageView) view_top.findViewById(R.id.play_linear3_image);
			play_linear4_image = (ImageView) view_top.findViewById(R.id.play_linear4_image);
			play_linear5_image = (ImageView) view_top.findViewById(R.id.play_linear5_image);
			
			play_linear1_name = (TextView) view_top.findViewById(R.id.play_linear1_name);
			play_linear2_name = (TextView) view_top.findViewById(R.id.play_linear2_name);
			play_linear3_name = (TextView) view_top.findViewById(R.id.play_linear3_name);
			play_linear4_name = (TextView) view_top.findViewById(R.id.play_linear4_name);
			play_linear5_name = (TextView) view_top.findViewById(R.id.play_linear5_name);
			
			play_linear1_gamename = (TextView) view_top.findViewById(R.id.play_linear1_gamename);
			play_linear2_gamename = (TextView) view_top.findViewById(R.id.play_linear2_gamename);
			play_linear3_gamename = (TextView) view_top.findViewById(R.id.play_linear3_gamename);
			play_linear4_gamename = (TextView) view_top.findViewById(R.id.play_linear4_gamename);
			play_linear5_gamename = (TextView) view_top.findViewById(R.id.play_linear5_gamename);
			
			
			play_linear1_gameimage = (ImageView) view_top.findViewById(R.id.play_linear1_gameimage);
			play_linear2_gameimage = (ImageView) view_top.findViewById(R.id.play_linear2_gameimage);
			play_linear3_gameimage = (ImageView) view_top.findViewById(R.id.play_linear3_gameimage);
			play_linear4_gameimage = (ImageView) view_top.findViewById(R.id.play_linear4_gameimage);
			play_linear5_gameimage = (ImageView) view_top.findViewById(R.id.play_linear5_gameimage);
			
			// Clicks from all five slots go to onClick, which tells them apart by view id.
			play_linear1.setOnClickListener(this);
			play_linear2.setOnClickListener(this);
			play_linear3.setOnClickListener(this);
			play_linear4.setOnClickListener(this);
			play_linear5.setOnClickListener(this);
			
			// All slots are first made visible, and each size branch below hides the ones past the
			// list's length, so the visible slots always match the number of users, capped at
			// five.
			play_linear1.setVisibility(View.VISIBLE);
			play_linear2.setVisibility(View.VISIBLE);
			play_linear3.setVisibility(View.VISIBLE);
			play_linear4.setVisibility(View.VISIBLE);
			play_linear5.setVisibility(View.VISIBLE);
			
			// With exactly one user only slot 1 is filled; slots 2 to 5 are hidden and keep
			// whatever the layout set.
			if(list.size()==1){
				
				play_linear2.setVisibility(View.GONE);
				play_linear3.setVisibility(View.GONE);
				play_linear4.setVisibility(View.GONE);
				play_linear5.setVisibility(View.GONE);
				
				String  nickname1 = list.get(0).getNickname();
				String  gameName1 = list.get(0).getGameName();
				String  gameImg1 = list.get(0).getGameImg();
				String  userImg1 = list.get(0).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					// The raw avatar path is turned into a display URL with size 200; an empty
					// path shows the everyone_play placeholder instead.
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear1_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear1_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					// The user name line is the nickname followed by " 在玩"; an empty nickname
					// leaves the line blank rather than showing the suffix alone.
					play_linear1_name.setText(nickname1+" 在玩");
				}else{
					play_linear1_name.setText("");
				}
				
				
				if(StringUtils.isNotEmty(gameName1)){
					play_linear1_gamename.setText(gameName1);
				}else{
					play_linear1_gamename.setText("");
				}
				
			}else if(list.size()==2){
				// With two users, slots 1 and 2 are filled and slots 3 to 5 hidden.
				play_linear3.setVisibility(View.GONE);
				play_linear4.setVisibility(View.GONE);
				play_linear5.setVisibility(View.GONE);
				
				String  nickname1 = list.get(0).getNickname();
				String  gameName1 = list.get(0).getGameName();
				String  gameImg1 = list.get(0).getGameImg();
				String  userImg1 = list.get(0).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear1_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear1_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear1_name.setText(nickname1+" 在玩");
				}else{
					play_linear1_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear1_gamename.setText(gameName1);
				}else{
					play_linear1_gamename.setText("");
				}
				
				 // The same local variables are reused for each following user, so each block must
				 // read all four fields before drawing its slot.
				 nickname1 = list.get(1).getNickname();
				 gameName1 = list.get(1).getGameName();
				 gameImg1 = list.get(1).getGameImg();
				 userImg1 = list.get(1).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear2_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear2_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear2_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear2_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear2_name.setText(nickname1+" 在玩");
				}else{
					play_linear2_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear2_gamename.setText(gameName1);
				}else{
					play_linear2_gamename.setText("");
				}
				
				
			}else if(list.size()==3){
				// With three users, slots 1 to 3 are filled and slots 4 and 5 hidden.
				play_linear4.setVisibility(View.GONE);
				play_linear5.setVisibility(View.GONE);
				
				String  nickname1 = list.get(0).getNickname();
				String  gameName1 = list.get(0).getGameName();
				String  gameImg1 = list.get(0).getGameImg();
				String  userImg1 = list.get(0).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear1_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear1_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear1_name.setText(nickname1+" 在玩");
				}else{
					play_linear1_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear1_gamename.setText(gameName1);
				}else{
					play_linear1_gamename.setText("");
				}
				
				 nickname1 = list.get(1).getNickname();
				 gameName1 = list.get(1).getGameName();
				 gameImg1 = list.get(1).getGameImg();
				 userImg1 = list.get(1).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear2_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear2_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear2_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear2_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear2_name.setText(nickname1+" 在玩");
				}else{
					play_linear2_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear2_gamename.setText(gameName1);
				}else{
					play_linear2_gamename.setText("");
				}
				
				
				nickname1 = list.get(2).getNickname();
				gameName1 = list.get(2).getGameName();
				gameImg1 = list.get(2).getGameImg();
				userImg1 = list.get(2).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear3_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear3_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear3_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear3_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear3_name.setText(nickname1+" 在玩");
				}else{
					play_linear3_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear3_gamename.setText(gameName1);
				}else{
					play_linear3_gamename.setText("");
				}
				
			}else if(list.size()==4){
				// With four users, slots 1 to 4 are filled and only slot 5 hidden.
				play_linear5.setVisibility(View.GONE);
				
				String  nickname1 = list.get(0).getNickname();
				String  gameName1 = list.get(0).getGameName();
				String  gameImg1 = list.get(0).getGameImg();
				String  userImg1 = list.get(0).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear1_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear1_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear1_name.setText(nickname1+" 在玩");
				}else{
					play_linear1_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear1_gamename.setText(gameName1);
				}else{
					play_linear1_gamename.setText("");
				}
				
				 nickname1 = list.get(1).getNickname();
				 gameName1 = list.get(1).getGameName();
				 gameImg1 = list.get(1).getGameImg();
				 userImg1 = list.get(1).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear2_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear2_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear2_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear2_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear2_name.setText(nickname1+" 在玩");
				}else{
					play_linear2_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear2_gamename.setText(gameName1);
				}else{
					play_linear2_gamename.setText("");
				}
				
				
				nickname1 = list.get(2).getNickname();
				gameName1 = list.get(2).getGameName();
				gameImg1 = list.get(2).getGameImg();
				userImg1 = list.get(2).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear3_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear3_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear3_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear3_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear3_name.setText(nickname1+" 在玩");
				}else{
					play_linear3_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear3_gamename.setText(gameName1);
				}else{
					play_linear3_gamename.setText("");
				}
				
				nickname1 = list.get(3).getNickname();
				gameName1 = list.get(3).getGameName();
				gameImg1 = list.get(3).getGameImg();
				userImg1 = list.get(3).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear4_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear4_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear4_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear4_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear4_name.setText(nickname1+" 在玩");
				}else{
					play_linear4_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear4_gamename.setText(gameName1);
				}else{
					play_linear4_gamename.setText("");
				}
			}else if(list.size()>4){
				// Five or more users fill all five slots from indices 0 to 4; entries past index 4
				// are ignored.
				String  nickname1 = list.get(0).getNickname();
				String  gameName1 = list.get(0).getGameName();
				String  gameImg1 = list.get(0).getGameImg();
				String  userImg1 = list.get(0).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear1_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear1_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear1_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear1_name.setText(nickname1+" 在玩");
				}else{
					play_linear1_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear1_gamename.setText(gameName1);
				}else{
					play_linear1_gamename.setText("");
				}
				
				 nickname1 = list.get(1).getNickname();
				 gameName1 = list.get(1).getGameName();
				 gameImg1 = list.get(1).getGameImg();
				 userImg1 = list.get(1).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear2_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear2_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear2_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear2_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear2_name.setText(nickname1+" 在玩");
				}else{
					play_linear2_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear2_gamename.setText(gameName1);
				}else{
					play_linear2_gamename.setText("");
				}
				
				
				nickname1 = list.get(2).getNickname();
				gameName1 = list.get(2).getGameName();
				gameImg1 = list.get(2).getGameImg();
				userImg1 = list.get(2).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear3_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear3_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear3_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear3_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear3_name.setText(nickname1+" 在玩");
				}else{
					play_linear3_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear3_gamename.setText(gameName1);
				}else{
					play_linear3_gamename.setText("");
				}
				
				nickname1 = list.get(3).getNickname();
				gameName1 = list.get(3).getGameName();
				gameImg1 = list.get(3).getGameImg();
				userImg1 = list.get(3).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear4_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear4_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear4_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear4_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear4_name.setText(nickname1+" 在玩");
				}else{
					play_linear4_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear4_gamename.setText(gameName1);
				}else{
					play_linear4_gamename.setText("");
				}
				
				
				// The fifth user goes into slot 5, the only branch that draws it.
				nickname1 = list.get(4).getNickname();
				gameName1 = list.get(4).getGameName();
				gameImg1 = list.get(4).getGameImg();
				userImg1 = list.get(4).getUserImg();
				if(StringUtils.isNotEmty(userImg1)){
					String linear1_image = ImageService.getHeadImagesFromRuturnImg(userImg1,200);
					BitmapXUtil.display(this, play_linear5_image, linear1_image,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear5_image,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(gameImg1)){
					String linear1_gameimage = ImageService.getHeadImagesFromRuturnImg(gameImg1,200);
					BitmapXUtil.display(this, play_linear5_gameimage, linear1_gameimage,R.drawable.everyone_play);
				}else{
					BitmapXUtil.display(this, play_linear5_gameimage,R.drawable.everyone_play);
				}
				if(StringUtils.isNotEmty(nickname1)){
					play_linear5_name.setText(nickname1+" 在玩");
				}else{
					play_linear5_name.setText("");
				}
				if(StringUtils.isNotEmty(gameName1)){
					play_linear5_gamename.setText(gameName1);
				}else{
					play_linear5_gamename.setText("");
				}
			}
		}
		
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {
		
	}
	

	/**
	 * 异步加载正在玩的游戏数据和用户数据
	 */
	class SearchGroupTask extends BaseAsyncTask<String, Void, String> {

		public SearchGroupTask() {
			// Passes a request key code and this activity's class name to BaseAsyncTask; what the
			// base class does with them is outside this file.
			super(Constants.NEW_GET_GROUP_INFO_KEY_CODE, EveryOnePlayIngActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The returned string doubles as a status code: "1" for an invalid token, "0" for
			// success, anything else is shown to the user as a message.
			String resultMessage = "";
			// Without a network the server is not called and the user sees the network error text.
			if (PublicMethod.checkNetwork(EveryOnePlayIngActivity.this)) {
				String result = HttpService.getPlayingGroup(groupId);//正在玩的游戏数据+用户数据
			    PublicMethod.outLog("EveryOnePlayIngActivity",result);
				try {
					// A null or empty reply is treated the same as no network.
					if (result == null || "".equals(result)) {
						resultMessage = "网络异常,请检查网络";
					} else {
						// The "entity" text is stored first so that, if the success code is
						// neither "100001" nor "0", that text itself becomes the message shown in
						// onPostExecute.
						String jsonObject = JsonUtils.readjsonString("entity",result);
						resultMessage = jsonObject;
						String success = JsonUtils.readjsonString(Constants.SUCCESS,result);
						// Code "100001" marks an invalid token and maps to "1", which
						// onPostExecute hands to the token handler.
						if ("100001".equals(success)) {//token 无效
							resultMessage = "1";
						}else if ("0".equals(success)){
							// Both lists are replaced only when the entity is present; on an empty
							// entity they keep their previous values, initially the empty lists
							// from onCreate.
							if (jsonObject != null && !"".equals(jsonObject)) {
								// These fields are assigned on the background thread and read on
								// the main thread only after handler2 receives its message.
								listGamePlay=JsonUtils.getList(jsonObject, GroupGamesPlay.class,"games");
								listGamePlayTop=JsonUtils.getList(jsonObject, GroupPlayingUserTopModel.class,"users");
							}
							// Success is reported even when the entity was empty, so handler2
							// still runs and attaches the adapter.
							resultMessage ="0";
						}
					}
				} catch (Exception e1) {
					// Any parse failure, including from the two getList calls, is reduced to the
					// parse error text.
					e1.printStackTrace();
					resultMessage = "解析数据出错";
				}
			} else {
				resultMessage = "网络异常,请检查网络";
			}
			return resultMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread; an invalid token defers entirely to the shared token
			// handling and shows no other message.
			if ("1".equals(result)){
				PublicMethod.getTokenMessage(EveryOnePlayIngActivity.this);
			}else{
				// Success is handed to handler2 rather than updating views here, so the header and
				// list are built from the message queue.
				if("0".equals(result)){
					handler2.sendEmptyMessage(0);
				}
				// Every non-success, non-token result is a human-readable message, either a fixed
				// error text or the server's entity.
				if (!"0".equals(result)) {//0成功,其余情况提示信息
					PublicMethod.showMessage(EveryOnePlayIngActivity.this, result);
				}
			}
		}

	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 刷新
					// Order matters: the header is added before setAdapter, and the games list is
					// handed over last.
					initGroupInfo(listGamePlayTop);
					// The adapter is attached here, so before the first successful load the list
					// view has no adapter.
					lvMemberList.setAdapter(mAdapter);
					mAdapter.setList(listGamePlay);
				break;

			default:

				break;
			}

		};
	};
	
	/*
	 * 接收NewGameIntroductionActivity返回的数据，带有gameid时进入RegistetRoseActivity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the introduction screen started with request code 10 and finishing with result code
		// 256 leads on; other results are ignored.
		if(requestCode==10 && resultCode==256){
			if(data!=null && data.getExtras()!=null){
				String  gameid=data.getExtras().getString("gameid");
				if(StringUtils.isNotEmty(gameid)){
					// A non-empty returned game id opens RegistetRoseActivity with both flags set
					// to true and that id; a null or empty id does nothing.
					Intent intent = new Intent(this, RegistetRoseActivity.class);
					intent.putExtra(Constants.INTENT_IS_NEW_FINDER_TOPIC, true);
					intent.putExtra(Constants.INTENT_IS_PERSON_CENTER, true);// 个人中心
					intent.putExtra("gameid", gameid);
					startActivity(intent);
				}
			}
		}
	};
}
