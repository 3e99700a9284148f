/*
 * Shows a pull-to-refresh feed of nearby posts, topped by nearby players' images, and lets the
 * user like and comment on posts (with an emoji panel) and switch between the current location and
 * a chosen city. Background tasks call HttpService and post their outcome to `handler` as message
 * codes: 2 carries posts, 10 carries players, and 3, 4, 11 and 12 carry errors. The handler feeds
 * the adapter and writes the first page to an SD-card cache keyed by the user id. Static fields
 * hold the state shared across instances: city, nearby flag, gender filter, selected position,
 * draft key and reply target. onCreate shows cached data before it asks for a location and for
 * posts, and a location result then triggers the player request.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.FiltrateMenu;
import com.torrenor.activity.face.FaceView;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.NewNearByPlayerAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.listview.RefreshListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MainTabMoreService;
import com.torrenor.data.service.NearByAddFriendService;
import com.torrenor.data.service.NearByGenderService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.MainTabMoreClickListener;
import com.torrenor.listener.NearByAddFriendListener;
import com.torrenor.listener.NearByGenderListener;
import com.torrenor.listener.OffLinePinglunListener;
import com.torrenor.model.CityBean;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.NearByPlayerBean;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.CityUtil;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a callback target for the adapter, the face panel, the pull-to-refresh list and several
 * getInstance services. Each listener registered in onCreate or onResume is removed again in
 * onPause or onDestroy.
 */
public class NewNearByPlayerActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, BDLocationListener,
		FaceView.OnClickCallback, FriendStatusListAdapter.DestPinglunListener,NewNearByPlayerAdapter.RandomCityRoamingListener,
		ZanAndPLPopMenu.ZanAndPlListener, RefreshListView.OnRefreshListener, PullToRefreshBase.OnRefreshListener2<ListView>,MainTabMoreClickListener,NearByAddFriendListener,NearByGenderListener,OffLinePinglunListener{
    private final String TAG=NewNearByPlayerActivity.class.getSimpleName();
	private Context mContext;
	private PullToRefreshListView nearby_listview;
	private ImageView backBtn;
	private Button moreBtn;
	/**
	 * Adapter index of the post currently being liked or commented on. It is static, so every
	 * instance shares it, and later handlers index mAdapter.getList() with it.
	 */
	private static int position;
	/**
	 * Numeric id of the post being commented on, used as the draft key in PublicMethod.plCache;
	 * when the post id is empty it keeps its previous value.
	 */
	private static int dynId;
	private NewNearByPlayerAdapter mAdapter = new NewNearByPlayerAdapter();
	// 用户回复某人的id
	private static String commentUserid = null;
	/**
	 * With commentUserid and commentId this forms the reply target; when all three are empty a
	 * sent comment gets no dest user.
	 */
	private static String commentUserName = null;
	private static String commentId = null;
	/**
	 * Post id that goes to the network calls and to the offline records saved through dbHelper.
	 */
	private String msgId;
	private String cacheZannum;
	/**
	 * Like state of the post before the tap: true means the tap cancels the like.
	 */
	private boolean iszan;
	private User myUser;
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	private NearByAddFriendService addFriendService=NearByAddFriendService.getInstance();
	// 加载动态数据 时的开始条
	private boolean isLoadMoreFinish = false;
	/**
	 * Empty means the first page is being loaded; otherwise it holds the startId of the last
	 * loaded post and pages from there. Many branches below test it this way.
	 */
	private String startId="";
	/**
	 * Page size sent to the server; also the bound for cache writes, since only positions 0 to 19
	 * trigger saving the list again.
	 */
	private final int MAXSIZE=20;
	/**
	 * Scroll offset used while the emoji panel is open; zero means it has not been measured yet.
	 */
	private int faceOffSet;
	/**
	 * Taken from HttpUser when the class loads; replaced by a location fix or a city choice.
	 */
	private static String cityCode = HttpUser.cityCode;
	private static String cityName = HttpUser.city;
	// 是否为当前定位的附近数据（切换城市后为false）
	private static boolean myNearByFlag = true;
	private RelativeLayout rlTips;
	private Button btnTips;
	private RelativeLayout inputLayout;
	private EditText editInput;
	private ImageButton addFaceImgBtn;
	/**
	 * Gender filter; the value 2, which the all option in Filtrate passes, is sent to the server
	 * as an empty string.
	 */
	private static int gender = 1;
	private Button btnSendMsg;
	private FaceView fView;
	private LinearLayout bottomLayout;
	private String gameid;
	private int offset;//点击评论和点赞定位到该条数据对应的位置
	private FaceUtil faceUtil=FaceUtil.getInstance();
	private DbHelper dbHelper=DbHelper.getInstance();
	private UserService userService=UserService.getInstance();
	private LocationService locationService=LocationService.getInstance();
	private MysharedPreferences mysharedPreferences=MysharedPreferences.getInstance();
	private ListViewScrollService listViewScrollService=ListViewScrollService.getInstance();
	private MainTabMoreService mainTabMoreService=MainTabMoreService.getInstance();
	private NearByGenderService nearByGenderService=NearByGenderService.getInstance();
	/**
	 * Time of the last successful location fix; stays 0 until one arrives.
	 */
	private long updateTime = 0;
	/**
	 * Posts read from the SD cache at startup; onReceiveLocation checks it for null to decide
	 * between the tips banner and a toast.
	 */
	ArrayList<MyDynamicInfoListBean> cacheData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newnear_by_player);
		mContext = this;
		// Listeners are registered before any request starts, so results and updates from these
		// services reach this activity.
		offLinePinglunService.addUserInfoUpdateListeners(this);
		addFriendService.addNearByAddFriendListeners(this);
		mainTabMoreService.addMainTabMoreClickListeners(this);
		locationService.addLocationListener(this);
		nearByGenderService.addNearByGenderListener(this);
		gameid = HttpUser.gameid;
		List<CityBean> cityList = CityUtil.getCityList(mContext);
		mAdapter.setRandomCityRoamingListener(this);
		mAdapter.setCityList(cityList);
		mAdapter.setGameid(gameid);
		initView();
		// The saved filter must be read before the adapter gets its gender and before the first
		// request uses it.
		gender = mysharedPreferences.getNearPeopleScreen();
		initUserData();
//		初始化缓存的数据
		cacheData = PublicMethod.getDynamicBySD(mContext, HttpUser.userId
				+ Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
		ArrayList<NearByPlayerBean> nearBylists = CityUtil.nearBylists;
		// Cached posts are shown at once and replaced when the first network page arrives in
		// setDataToAdapter.
		if(cacheData != null && cacheData.size() > 0){
			mAdapter.setList(cacheData);
			mAdapter.notifyDataSetChanged();
		}
		mAdapter.setCityName(cityName);
		// The shared CityUtil.nearBylists is preferred; when it is empty the image list falls back
		// to the SD cache, and it stays unset if that is null too.
		if(nearBylists==null||nearBylists.size()==0){
			nearBylists = PublicMethod.getDynamicBySD(mContext, HttpUser.userId
					+ Constants.NEW_NEAR_PLAYER_IMG_CACHE);
			if(nearBylists!=null){
				mAdapter.setImgList(nearBylists);
			}
		}else{
			mAdapter.setImgList(nearBylists);
		}
		// A new screen always starts in local mode, even if an earlier instance left the static
		// flag false after a city change.
		myNearByFlag = true;
		mAdapter.setCityCode(cityCode);
		mAdapter.setMyNearByFlag(myNearByFlag);
		mAdapter.setGender(gender);
//		初始化定位信息
		locationService.refreshLocation();
		getDynamicListFromNet();
	}

	private void initUserData() {
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId, false);
	}


	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		TextView textView = (TextView) findViewById(R.id.tv_title_name);
		textView.setText("附近");
		moreBtn = (Button) findViewById(R.id.more_btn);
		moreBtn.setBackgroundResource(R.drawable.more_player_btn_selector);
		nearby_listview = (PullToRefreshListView) findViewById(R.id.nearby_listview);
		fView = (FaceView) findViewById(R.id.faceView);
		bottomLayout=(LinearLayout) findViewById(R.id.rl_bottom);
		inputLayout=(RelativeLayout) findViewById(R.id.rl_edit);
		editInput=(EditText) findViewById(R.id.et_notice);
		addFaceImgBtn=(ImageButton) findViewById(R.id.addFaceImgBtn);
		btnSendMsg=(Button) findViewById(R.id.btn_sendmsg);
		rlTips = (RelativeLayout)findViewById(R.id.rl_inform);
		btnTips = (Button)findViewById(R.id.btn_way);
		fView.setOnClickCallback(this);
		// The face panel gets the face map's keys and values as two separate lists.
		fView.setKeys(new ArrayList<>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		editInput.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		btnTips.setOnClickListener(this);
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		nearby_listview.setMode(PullToRefreshBase.Mode.BOTH);
		nearby_listview.setPullToRefreshOverScrollEnabled(false);
		nearby_listview.setOnRefreshListener(this);
		nearby_listview.setOnTouchListener(this);
		bottomLayout.setOnTouchListener(this);
		mAdapter.setActivity(this);
		mAdapter.setZanPlListener(this);
		mAdapter.setDestPinglunListener(this);
		// A zero-height header is added before setAdapter, the order older Android versions
		// require for header views.
		View header = View.inflate(mContext,R.layout.list_head, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(mContext, 0));
		header.setLayoutParams(params);
		nearby_listview.getRefreshableView().addHeaderView(header);
		nearby_listview.setAdapter(mAdapter);
		// Any touch on the list hides the keyboard; an open input bar is closed, its text saved as
		// the draft of dynId and the reply target cleared. Returning false lets the list still
		// scroll, and the event also goes to listViewScrollService.
		nearby_listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SoftKeyboardUtil.hide(NewNearByPlayerActivity.this, getCurrentFocus());
				if(bottomLayout.getVisibility()==View.VISIBLE){
					String editContent = editInput.getText().toString().trim();
					bottomLayout.setVisibility(View.GONE);
					nearby_listview.getRefreshableView().setSelection(position + 3);
					saveEditContent(dynId, editContent);
					initDestData();
				}
				listViewScrollService.onMyTouch(v, event, 3);
				return false;
			}
		});
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		// Removes the listeners added in onCreate; the main-tab and location listeners are also
		// removed in onPause.
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		addFriendService.removeNearByAddFriendListeners(this);
		locationService.removeLocationListener(this);
		nearByGenderService.removeNearByGenderListener(this);
		super.onDestroy();
	}
    @Override
    public void onResume() {
    	super.onResume();
		// Re-added on every resume to pair with their removal in onPause, so location results are
		// not handled while the screen is paused.
		locationService.addLocationListener(this);
		mainTabMoreService.addMainTabMoreClickListeners(this);
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		// If the game id changed while the screen was away, both lists reload through the
		// pull-down path behind a dialog.
		if (StringUtils.isNotEmty(gameid)&&!gameid.equals(HttpUser.gameid)) {
			gameid = HttpUser.gameid;
			PublicMethod.showDialog(mContext,"数据加载中，请稍候...",GetNearByPlayerAsyncTask.class.getName(),GetNearByStatusAsyncTask.class.getName());
			onPullDownToRefresh(null);
		}
    }
    @Override
    public void onPause() {
    	super.onPause();
		locationService.removeLocationListener(this);
		mainTabMoreService.removeMainTabMoreClickListeners(this);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addFaceImgBtn:
			showOrHideIMM();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.more_btn:
			Filtrate filtrate=new Filtrate(this, findViewById(R.id.llRoot));
			filtrate.createView();
			break;
		case R.id.et_notice:
			if (addFaceImgBtn.getTag() != null) {
				hideFace();
			}
			break;
		case R.id.btn_sendmsg:
			// An empty comment is rejected before any state changes.
			String contentStr = editInput.getText().toString().trim();
			if (TextUtils.isEmpty(contentStr)) {
				PublicMethod.showMessage(mContext, "评论内容不能为空");
				return;
			}
			bottomLayout.setVisibility(View.GONE);
			SoftKeyboardUtil.hide(this, editInput);
			// The comment is added to the list before the request is sent, so it shows at once
			// whether or not the network is up.
			CommentListBean addBeanToList = addBeanToList(contentStr);
			editInput.setText("");
			editInput.setHint("");
			// 评论成功之后移除草稿缓存
			PublicMethod.plCache.remove(dynId);
			PublicMethod.showMessage(mContext, "评论成功");
			nearby_listview.getRefreshableView().setSelection(position + 3);
			if (PublicMethod.checkNetwork(mContext)) {
				// The reply target goes in as task parameters (commentUserid, commentId, content,
				// msgId = params[0..3]), so clearing it just after does not affect the request.
				new getMyDynamicDetailTask(contentStr,addBeanToList).myExecute(commentUserid,commentId,contentStr,msgId);
				initDest();
			} else {
				// Without a network the comment is written to the offline table with type "5", the
				// same type the task uses when a send fails.
				dbHelper.SaveOffLinePingLunMsg(msgId, contentStr,commentUserid, commentId, HttpUser.userId,"5","0");
				initDest();
			}
			break;
		/**
		 * 没有定位数据时的提示按钮，进入城市漫游
		 */
		case R.id.btn_way:
			rlTips.setVisibility(View.GONE);
			// Request code 100 is matched in onActivityResult, which reads the chosen city only
			// when the result code is 200.
			Intent intent = new Intent(mContext,CityRoamingActivity.class);
			intent.putExtra("updateTime", updateTime);
			intent.putExtra("type", "isTrue");
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	private void setChanggender(int gender) {
		mysharedPreferences.saveNearPeopleScreen(gender);
	}

	/**
	 * Resets paging, sets the new filter and reloads both players and posts behind a dialog tied
	 * to both task classes. The filter is stored in preferences only when the player list arrives
	 * (message 10).
	 */
	private void startToScreen(int g) {
		startId="";
		gender = g;
		mAdapter.setGender(g);
		PublicMethod.showDialog(mContext, "正在加载，请稍候...",
				GetNearByPlayerAsyncTask.class.getName(),
				GetNearByStatusAsyncTask.class.getName());
		getNearByPlayerListFromNet();
		getDynamicListFromNet();
	}


	
	/**
	 * Updates the post at `position` in place: its LruCache entry is evicted, so the adapter
	 * rebuilds it, and the comment count rises ("4" becomes "5"; empty becomes "1"). The new
	 * comment is put first in the list, and a dest user is attached if any reply field is set. The
	 * list is cached again when position is below 20. The bean is returned so the network task can
	 * set the server id on it later.
	 */
	private CommentListBean addBeanToList(String contentStr) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if (StringUtils.isNotEmty(commentNum)) {
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf(num+1));
		}else {
			myDynamicInfoListBean.setCommentNum("1");
		}
		List<CommentListBean> list = myDynamicInfoListBean.getCommentList();
		CommentListBean listBean = new CommentListBean();
		listBean.setComment(contentStr);
		CommentUserBean userBean = new CommentUserBean();
		userBean.setNickname(myUser.getNickname());
		userBean.setUserid(HttpUser.userId);
		listBean.setCommentUser(userBean);
		if (StringUtils.isNotEmty(commentUserid)||StringUtils.isNotEmty(commentId)||StringUtils.isNotEmty(commentUserName)) {
			CommentUserBean commentUserBean = new CommentUserBean();
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		list.add(0, listBean);
		if (position<=MAXSIZE-1) {
			PublicMethod.saveDynamicToSD(mContext, mAdapter.getList(), HttpUser.userId
					+ Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
		}
		mAdapter.notifyDataSetChanged();
		return listBean;
	}



	/**
	 * Clears only the reply target; used right after a comment is sent.
	 */
	private void initDest(){
		commentUserid = null;
		commentUserName = null;
		commentId = null;
	}
	/**
	 * Also clears the hint; used when the input bar is dismissed without sending.
	 */
	public void initDestData() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
		editInput.setHint("");
	}
	/**
	 * 保存草稿数据
	 * @param key 动态id
	 * @param content
	 */
	private void saveEditContent(Integer key,String content){
		PublicMethod.plCache.put(key, content);
	}
	/**
	 * Saves the players to the SD cache, replaces the contents of the shared CityUtil.nearBylists
	 * (read by onCreate of later instances) and gives the list to the adapter.
	 */
	public void setImgDataToAdapter(List<NearByPlayerBean> nearBylists) {
		PublicMethod.saveDynamicToSD(mContext, (ArrayList<NearByPlayerBean>)nearBylists, HttpUser.userId
				+ Constants.NEW_NEAR_PLAYER_IMG_CACHE);
		CityUtil.nearBylists.clear();
		CityUtil.nearBylists.addAll(nearBylists);
		mAdapter.setImgList(nearBylists);
	}

	/**
	 * An empty page stops further paging. On the first page it also clears the cache and the list
	 * and shows the no-posts message; on a later page it only shows the no-more message. A
	 * non-empty first page stores the newest post id in preferences, caches a copy and clears the
	 * old list; later pages go to setList without clearing first.
	 */
	private void setDataToAdapter(List<MyDynamicInfoListBean> listsBean) {
		if (listsBean == null || listsBean.size() == 0) {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(startId)) {
				PublicMethod.saveDynamicToSD(mContext, null, HttpUser.userId
						+ Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(mContext, "暂无附近动态！");
			}else{
				PublicMethod.showMessage(mContext, "没有更多附近动态！");
			}
		}else {

			if (!StringUtils.isNotEmty(startId)) {
				mysharedPreferences.putStringValue("near_last_dyn_msg_id",
						listsBean.get(0).getId());
				ArrayList<MyDynamicInfoListBean> cacheData=(ArrayList<MyDynamicInfoListBean>) listsBean;
				@SuppressWarnings("unchecked")
				ArrayList<MyDynamicInfoListBean> cloneData=(ArrayList<MyDynamicInfoListBean>) cacheData.clone();
				PublicMethod.saveDynamicToSD(mContext, cloneData, HttpUser.userId
						+ Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
				mAdapter.clearList();
			}
			mAdapter.setList(listsBean);
			mAdapter.notifyDataSetChanged();
			mAdapter.onLoadMoveSuccess();
		}
	}

	
	/**
	 *  获取网络数据  附近动态
	 */

	public void getDynamicListFromNet() {
		// Sends game id, city code, gender (2 becomes ""), startId, page size "20" and the NEARBY
		// type; for example gender 1 with an empty startId asks for the first 20 posts with filter
		// "1".
		new GetNearByStatusAsyncTask().myExecute(
				gameid,
				cityCode,
				gender==2?"":String.valueOf(gender),
				startId,
				String.valueOf(MAXSIZE),
				Constants.NEARBY
				);
	}

	  public void  getNearByPlayerListFromNet() {
		  // In local mode the city code is sent empty; in roaming mode the chosen city's code is
		  // sent. HttpUser's coordinates are sent in both cases.
		  if(myNearByFlag){
			  new GetNearByPlayerAsyncTask().myExecute(
				        gameid,
						"",
						gender==2?"":String.valueOf(gender),
						HttpUser.longitude,
						HttpUser.latitude);
		  }else{
			  new GetNearByPlayerAsyncTask().myExecute(
				        gameid,
						cityCode,
						gender==2?"":String.valueOf(gender),
						HttpUser.longitude,
						HttpUser.latitude);
		  }
	} 
	/**
	 * 切换表情面板和软键盘
	 */
	private void showOrHideIMM() {
		// A null tag means the emoji panel is hidden. The keyboard is hidden first and the panel
		// shown 200 ms later, after the keyboard has gone.
		if (addFaceImgBtn.getTag() == null) {
			// hide soft input first
			SoftKeyboardUtil.hide(this, editInput);
			editInput.requestFocus();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showFace();
					// The offset is measured once, 500 ms after the panel opens, as bottomLayout's
					// top minus the input row height plus 1dp, and is reused on later opens.
					if(faceOffSet!=0){
						nearby_listview.getRefreshableView().setSelectionFromTop(position+5, faceOffSet);
					}else{
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								faceOffSet=bottomLayout.getTop()-inputLayout.getHeight()+PublicMethod.dip2px(mContext, 1);
								nearby_listview.getRefreshableView().setSelectionFromTop(position+5, faceOffSet);
							}
						}, 500);
					}
				}
			}, 200);
		} else {
			// Switches back: shows the keyboard, hides the panel and scrolls the post to the
			// keyboard offset measured in destPinglun or onPingLunCilck.
			SoftKeyboardUtil.show(this, editInput);
			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
			hideFace();
			nearby_listview.getRefreshableView().setSelectionFromTop(position+5, offset);
		}
	}

	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.card_message_btn_keyboard);
		// The tag marks the panel as open; showOrHideIMM and the et_notice click read it.
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.card_message_btn_face);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	
	
	@Override
	public void destPinglun(CommentListBean commentListBean,String msgId,int position) {
		commentUserid = commentListBean.getCommentUser().getUserid();

		commentUserName = commentListBean.getCommentUser().getAlias();

		if (!StringUtils.isNotEmty(commentUserName)){
			commentUserName = commentListBean.getCommentUser().getNickname();
		}

		commentId = commentListBean.getId()	;
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		bottomLayout.setVisibility(View.VISIBLE);
		this.msgId = msgId;
		this.position = position;
		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
		editInput.setHint("回复  " + commentUserName + ":");
		SoftKeyboardUtil.show(this, editInput);
		if (offset!=0) {// 首次获取软键盘弹起后的高度
			nearby_listview.getRefreshableView().setSelectionFromTop(position+5, offset);
		}else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					offset=bottomLayout.getTop()+PublicMethod.dip2px(mContext, 1);
					nearby_listview.getRefreshableView().setSelectionFromTop(position+5, offset);
				}
			}, 500);
		}
	}

	@Override
	public void onZanCilck(String msgId,int position,boolean iszan) {
		this.msgId = msgId;
		this.position=position;
		this.iszan=iszan;
		if (HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())) {
			PublicMethod.showMessage(mContext, "不能赞自己哦");
		}else {
			/**
			 * 点赞逻辑
			 */
			cacheZannum = mAdapter.getList().get(position).getZanNum();
			int tempNum=Integer.parseInt(cacheZannum);
			if(iszan){
				tempNum = tempNum- 1;// 取消赞
			}else{
				tempNum = tempNum + 1;
			}
			setZanCountAndListData(String.valueOf(tempNum));
			if (PublicMethod.checkNetwork(mContext)) {
				new PublishZanDynamicTask().myExecute(msgId);
			}else {
				dbHelper.SaveOffLinePingLunMsg(msgId,"", "", "", HttpUser.userId, "4","0");
			}
		}
	}

	/**
	 * Applies the new count and like state to the post at `position`, shows a toast and caches the
	 * list again when position is below 20.
	 */
	private void setZanCountAndListData(String zanNum) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if(iszan){// 取消赞
			myDynamicInfoListBean.setIsZan("0");
			PublicMethod.showMessage(mContext, "赞已取消");
			if (zanList!=null&&zanList.size()!=0) {
				// The loop stops right after remove, because going on with a for-each after
				// removing from the list would throw ConcurrentModificationException.
				for(ZanBean zb : zanList){
					if(HttpUser.userId.equals(zb.getUserid())){
						zanList.remove(zb);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}else{
			myDynamicInfoListBean.setIsZan("1");
			PublicMethod.showMessage(mContext, "赞已成功");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0, zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}
		/**
		 * 当赞或者评论的数据在20条数据范围内才做保存
		 * */
		if (position<=MAXSIZE-1) {
			PublicMethod.saveDynamicToSD(mContext, mAdapter.getList(), HttpUser.userId
					+ Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends the like in the background; an empty response or any error code other than "0" stores
	 * it in the offline table with type "4".
	 */
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String> {
		public PublishZanDynamicTask(){
			super(Constants.FRIEND_CIRCLE_ZAN_DYN_KEY_CODE,NewNearByPlayerActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.zanDynamic(Long.parseLong(params[0]));
			if (result==null||"".equals(result)) {
				dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "",HttpUser.userId, "4","0");
				return null;
			}
			String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
			if(!"0".equals(errorcode)){
			   dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4","0");
			}
			return result;
		}
	}
	
	@Override
	public void onPingLunCilck(String msgId,int position) {
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		String id = mAdapter.getList().get(position).getId();
		if (StringUtils.isNotEmty(id)) {
			dynId = Integer.parseInt(id);
		}
		bottomLayout.setVisibility(View.VISIBLE);
		String content = PublicMethod.plCache.get(dynId);
		this.msgId = msgId;
		this.position = position;
		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
		editInput.setText(faceUtil.analysisFaceBottom(mContext, content),
				TextView.BufferType.SPANNABLE);

		CharSequence text = editInput.getText();
		// Moves the cursor to the end of the restored draft so typing continues after it.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		
		if (offset!=0) {// 首次获取软键盘弹起后的高度
			nearby_listview.getRefreshableView().setSelectionFromTop(position+5, offset);
		}else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					offset=bottomLayout.getTop()+PublicMethod.dip2px(mContext, 1);
					nearby_listview.getRefreshableView().setSelectionFromTop(position+5, offset);
				}
			}, 500);
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == 200) {
				if(PublicMethod.checkNetwork(mContext)){
	            	if (data!=null) {
	            		String tempCityCode=data.getStringExtra("cityCode");
	            		String cityName=data.getStringExtra("cityName");
	            		getDataOnActivityResult(tempCityCode,cityName);
					}
	            	
	            }else{
	            	PublicMethod.showMessage(mContext, "网络异常,请检查网络");
	            }
			}
		}
		if (requestCode==0&&resultCode==300) {
			User user = userService.getConstactUser(HttpUser.userId);
			if (data!=null) {
				int dynPosition = data.getIntExtra("dynPosition", 0);
				ShareUtils.shareDynToMoYou(this, user, mAdapter.getList().get(dynPosition), findViewById(2131362045));
			}
		}
	}

	/**
	 * Switches to roaming mode for the given city. Paging resets and both lists reload only when
	 * the code differs from the current one; the same code only redraws the list, and an empty
	 * code changes the name and flag without reloading. For example, switching from city A to city
	 * B clears startId and reloads, while choosing A again does not.
	 */
	public void getDataOnActivityResult(String tempCityCode,String cityName) {
		NewNearByPlayerActivity.cityName=cityName;
		myNearByFlag = false;
		mAdapter.setCityName(cityName);
		mAdapter.setCityCode(tempCityCode);
		mAdapter.setMyNearByFlag(myNearByFlag);
		if (StringUtils.isNotEmty(tempCityCode)){
			if(!tempCityCode.equals(cityCode)){
				cityCode = tempCityCode;
				startId="";
				isLoadMoreFinish=false;
				PublicMethod.showDialog(mContext, "加载中...",GetNearByPlayerAsyncTask.class.getName(),GetNearByStatusAsyncTask.class.getName());
				getNearByPlayerListFromNet();
				getDynamicListFromNet();
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId()!=R.id.rl_bottom) {
			SoftKeyboardUtil.hide(this, getCurrentFocus());
			if (bottomLayout.getVisibility()==View.VISIBLE) {
				String editContent = editInput.getText().toString().trim();
				bottomLayout.setVisibility(View.GONE);
				nearby_listview.getRefreshableView().setSelection(position + 3);
				saveEditContent(dynId, editContent);
				initDestData();
			}
		}
		return true;
	}
	
	/**
	 * Same update as addBeanToList, but the comment bean arrives from another screen through
	 * onUpdateFriendCriclePingLun, and nothing happens when the list is empty.
	 */
	private void addToPingLunList(CommentListBean addBeanToList){
		List<MyDynamicInfoListBean> listData=mAdapter.getList();
		if (listData==null||listData.size()==0) {
			return;
		}
		MyDynamicInfoListBean myDynamicInfoListBean=listData.get(position);
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		String commentNum = myDynamicInfoListBean.getCommentNum();
	if (StringUtils.isNotEmty(commentNum)) {
		int num = Integer.parseInt(commentNum);
		myDynamicInfoListBean.setCommentNum(String.valueOf(num+1));
	}else {
		myDynamicInfoListBean.setCommentNum("1");
	}
	myDynamicInfoListBean.getCommentList().add(0, addBeanToList);
	if (position<=MAXSIZE-1) {
		PublicMethod.saveDynamicToSD(mContext, mAdapter.getList(), HttpUser.userId
				+ Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
	}
	mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs the comment request in the background with its own copy of the reply target, which the
	 * caller clears as soon as the task starts. On success the server id is set on the bean
	 * already shown, and the first page is saved again.
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
		private String contentStr;
		private  CommentListBean addBeanToList;
		
		public getMyDynamicDetailTask(String contentStr,CommentListBean addBeanToList){
			super(Constants.FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE,NewNearByPlayerActivity.this.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
		}
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				// params are commentUserid, commentId, content and post id, the order onClick
				// passes them in.
				result = HttpService.friendCirclePLDynamicMessage(params[0], params[1], params[2],params[3]);
				if (result==null||"".equals(result)) {
					dbHelper.SaveOffLinePingLunMsg(params[3],contentStr, params[0], params[1],HttpUser.userId, "5","0");
					return null;
				}
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				// Any failure code stores the comment offline with type "5"; code 100001 also asks
				// the handler for message 4.
				if(!"0".equals(errorcode)){//回复失败
					dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1],HttpUser.userId,"5","0");
					if("100001".equals(errorcode)){
						handler.sendEmptyMessage(4);
					}
				}else{
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					String id = JsonUtils.readjsonString("id", entity);
					if (addBeanToList!=null) {
						addBeanToList.setId(id);
						if (position<=MAXSIZE-1) {
							// The save runs on the handler's thread and copies the adapter's list
							// at that moment, so the server id now set on the bean is cached too.
							handler.post(new Runnable() {
								@Override
								public void run() {
									PublicMethod.saveDynamicToSD(mContext, new ArrayList<MyDynamicInfoListBean>(mAdapter.getList()),
											HttpUser.userId + Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
								}
							});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1],HttpUser.userId,"5","0");
				return null;
			}
			return result;
		}
	}
	
    /**
     * Created on the main thread, so all handling runs there. Codes: 0 applies a gender filter, 2
     * shows posts, 3 is a network error, 4 calls getTokenMessage, 10 shows players, 11 shows
     * server text, and 12 shows a location-failure message and asks again.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int gender=msg.arg1;
				startToScreen(gender);
				break;
			case 2:
				// On the first page every cached item view is evicted before the list is replaced.
				if (!StringUtils.isNotEmty(startId)) {
					mAdapter.getLruCache().evictAll();
				}
				List<MyDynamicInfoListBean> listsBean = (List<MyDynamicInfoListBean>) msg.obj;
				setDataToAdapter(listsBean);
				break;
			case 3:
				PublicMethod.showMessage(mContext,"网络异常,请检查网络");
				break;
			case 4:
				PublicMethod.getTokenMessage(mContext);
				break;
			case 10:
				// The filter is stored only once a player list for it has arrived.
				setChanggender(NewNearByPlayerActivity.gender);
				List<NearByPlayerBean> nearBylists = (List<NearByPlayerBean>) msg.obj;
				setImgDataToAdapter(nearBylists);
				break;
			case 11:
				String	result = (String) msg.obj;
				PublicMethod.showMessage(mContext, result);
				break;
			// 定位失败，重新定位
			case 12:
				PublicMethod.showMessage(mContext,"定位失败,请稍候");
				locationService.refreshLocation();
				break;
			default:
				break;
			}
		}
    	
    };
	/**
	 * Loads a page of posts in the background and reports through `handler`. Empty responses give
	 * code 3, 100001 gives 4, 9006 gives 12, other non-"0" codes send the entity text as 11, and a
	 * null parsed list sends a no-more-data text. Exceptions are only printed, and onPostExecute
	 * closes the dialog and ends the refresh animation.
	 */
	class GetNearByStatusAsyncTask extends BaseAsyncTask<String, String, String> {
		public GetNearByStatusAsyncTask(){
			super(Constants.NEAR_BY_GET_FRIEND_DYN_KEY_CODE,mContext.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getFriendDynamicList(params[0], params[1],params[2],
					params[3], params[4],params[5]);
		    if (result==null||"".equals(result)) {
		    	if(!isCancelled()){
		    		handler.sendEmptyMessage(3);
		    	}
				return null;
			}
		    try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				if("100001".equals(errorcode)){
					handler.sendEmptyMessage(4);
					return null;
				}
				if ("9006".equals(errorcode)) {
					if(!isCancelled()){
						handler.sendEmptyMessage(12);
					}
					return null;
				}
				if (!"0".equals(errorcode)) {
					if (!isCancelled()) {
						Message msg = handler.obtainMessage(11);
						msg.obj = entity;
						handler.sendMessage(msg);
					}
					return null;
				}
				List<MyDynamicInfoListBean> listsBean = JsonUtils.getList(entity, MyDynamicInfoListBean.class);
		         if (listsBean!=null) {
					   Message msg = handler.obtainMessage();
					   msg.what = 2;
					   msg.obj = listsBean;
					   msg.sendToTarget();
				 } else {
					   if (!isCancelled()) {
						   Message msg = handler.obtainMessage(11);
						   msg.obj = "没有更多数据";
					 	   handler.sendMessage(msg);
					   }
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			nearby_listview.onRefreshComplete();
		}

	}
	
	/**
	 * Same flow as GetNearByStatusAsyncTask, but it parses NearByPlayerBean items and posts them
	 * as message 10.
	 */
	class GetNearByPlayerAsyncTask extends BaseAsyncTask<String, String, String> {
		public GetNearByPlayerAsyncTask(){
			super(Constants.NEAR_BY_GET_PLAYER_KEY_CODE,mContext.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getDateFromNetByNearByPlayerList(params[0], params[1],params[2], params[3],params[4]);

			if (result==null||"".equals(result)) {
				if(!isCancelled()){
					handler.sendEmptyMessage(3);
				}
				return null;
			}
			try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				if("100001".equals(errorcode)){
					handler.sendEmptyMessage(4);
					return null;
				}
				if ("9006".equals(errorcode)) {
					if(!isCancelled()){
						handler.sendEmptyMessage(12);
					}
					return null;
				}
				if (!"0".equals(errorcode)) {
					if (!isCancelled()) {
						Message msg = handler.obtainMessage(11);
						msg.obj = entity;
						handler.sendMessage(msg);
					}
					return null;
				}
				List<NearByPlayerBean> listsBean = JsonUtils.getList(entity, NearByPlayerBean.class);
				if (listsBean!=null) {
					Message msg = handler.obtainMessage();
					msg.what = 10;
					msg.obj = listsBean;
					msg.sendToTarget();
				} else {
					if (!isCancelled()) {
						Message msg = handler.obtainMessage(11);
						msg.obj = "没有更多数据";
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			nearby_listview.onRefreshComplete();
		}
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		try{
		double lat = location.getLatitude();
		double lon = location.getLongitude();
			if ( lat == 0|| lon==0 || (63 == location.getLocType())||location.getLocType()>=162&&location.getLocType()<=167){
				if(StringUtils.isNotEmty(HttpUser.latitude) &&StringUtils.isNotEmty(HttpUser.userId)
						&&StringUtils.isNotEmty(HttpUser.cityCode)){
					getNearByPlayerListFromNet();
				}
				PublicMethod.closeDialog();
				// With no paging and no cached posts, the tips banner offers city roaming;
				// otherwise a toast says the same.
				if(!StringUtils.isNotEmty(startId)&&cacheData == null){
					rlTips.setVisibility(View.VISIBLE);
				}else{
					PublicMethod.showMessage(mContext, "没有您的定位消息，请打开手机定位或者使用城市漫游吧");

				}
				if(167 != location.getLocType()){
					PublicMethod.outLog("GEOTAG", "geo failed ,error_type=0,location.getLocType:"+location.getLocType());
				}
				PublicMethod.outLog(TAG, "定位失败！！");
				if (63 == location.getLocType()) {
					PublicMethod.outLog("GEOTAG", "error_type=4 ,63==location.getLocType() ");
				}
			 }else{
				PublicMethod.outLog(TAG, "定位成功！！");
				PublicMethod.outLog(TAG, "Addr:"+location.getAddrStr());
				updateTime = System.currentTimeMillis();
				// 回传当前位置更新时间
				mAdapter.setUpdateTime(updateTime);
				cityCode = location.getCityCode();
				getNearByPlayerListFromNet();
			}
		}catch(Exception e){
			// Any exception while handling the fix is treated as a failed location.
			PublicMethod.closeDialog();
			Log.i(TAG, "定位失败"+e.toString());
			if(!StringUtils.isNotEmty(startId)){
				rlTips.setVisibility(View.VISIBLE);
			}else{
				PublicMethod.showMessage(mContext, "没有您的定位消息，请打开手机定位或者使用城市漫游吧");
			}
			PublicMethod.outLog(TAG, "geo failed ,error_type=0,Exception:"+e.getMessage(), e);
		}
	}


	@Override
	public void onReceivePoi(BDLocation location) {
		
	}

	@Override
	public void onUpdateNearByPlayer(final String shipType,final String userId,final int position) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				mAdapter.onAddFriendUpdate(shipType, userId, position);
				
			}
		});
	}

	@Override
	public void goToRandomCity(String cityCode,String cityName) {
		if (StringUtils.isNotEmty(cityCode) || StringUtils.isNotEmty(cityName)) {
			getDataOnActivityResult(cityCode,cityName);
		}else{
			PublicMethod.showMessage(mContext, "请稍后重试");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		startId="";
		isLoadMoreFinish=false;
		if(myNearByFlag){
			locationService.refreshLocation();
		}else{
			getNearByPlayerListFromNet();
		}
		getDynamicListFromNet();
		MobclickAgent.onEvent(mContext, "nearByPullDown");
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadMoreFinish) {
			nearby_listview.onRefreshComplete();
			PublicMethod.showMessage(mContext, "没有更多附近动态!");
		} else {
			if (mAdapter.getList()!=null&&mAdapter.getList().size()>0) {
				startId = mAdapter.getList().get(mAdapter.getList().size()-1).getStartId();
			}
			getDynamicListFromNet();
			MobclickAgent.onEvent(mContext, "nearByPullUp");
		}
	}

	@Override
	public void onSelectRoleClick(int tabIndex) {
		if (tabIndex==2&&StringUtils.isNotEmty(gameid)&&!gameid.equals(HttpUser.gameid)) {
			gameid = HttpUser.gameid;
			PublicMethod.showDialog(mContext,"数据加载中，请稍候...",GetNearByPlayerAsyncTask.class.getName(),GetNearByStatusAsyncTask.class.getName());
			onPullDownToRefresh(null);
		}
	}

	@Override
	public void onSelectGender(int gender) {
		Message msg=handler.obtainMessage(0);
		msg.arg1 = gender;
		handler.sendMessage(msg);
	}




	/**
	 * Each option closes the menu and applies its filter: 0, 1 or 2 for all.
	 */
	class Filtrate extends FiltrateMenu{
		public Filtrate(Activity activity, View parent) {
			super(activity, parent);
		}
		@Override
		public void onManClick(View v) {
			canceView();
			startToScreen(0);
		}

		@Override
		public void onWoMenClick(View v) {
			canceView();
			startToScreen(1);
		}

		@Override
		public void onAllClick(View v) {
			canceView();
			startToScreen(2);
		}
	}


	@Override
	public void onRefresh() {
		startId="";
		isLoadMoreFinish=false;
		if(myNearByFlag){
			locationService.refreshLocation();
		}else{
			getNearByPlayerListFromNet();
		}
		getDynamicListFromNet();
	}

	@Override
	public void onLoadMore() {
		if (isLoadMoreFinish) {
			nearby_listview.onRefreshComplete();
			PublicMethod.showMessage(mContext, "没有更多附近动态!");
		} else {
			if (mAdapter.getList()!=null&&mAdapter.getList().size()>0) {
				startId = mAdapter.getList().get(mAdapter.getList().size()-1).getStartId();
			}
			getDynamicListFromNet();
		}
	}

	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean addBeanToList, int position, String fromType) {
		if("nearBy".equals(fromType)){
			this.position = position;
			addToPingLunList(addBeanToList);
		}
	}
	@Override
	public void onUpdateFriendCricleZan(boolean isZan, String zanNum, int position, String fromType) {
		if("nearBy".equals(fromType)){
			this.position = position;
			setZanCountAndListDataByOtherPage(zanNum,isZan) ;
		}
	}
	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentListBean,
			int position,String fromType) {
		if("nearBy".equals(fromType)){
			mAdapter.onDeletePingLun(commentListBean,position);
		}
	}
	
	/**
	 * Unlike setZanCountAndListData, isZan here is the new state (true adds the user's like) and
	 * no toast is shown.
	 */
	private void setZanCountAndListDataByOtherPage(String zanNum,boolean isZan) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if(isZan){
			myDynamicInfoListBean.setIsZan("1");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0, zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}else{// 取消赞
			myDynamicInfoListBean.setIsZan("0");
			if (zanList!=null&&zanList.size()!=0) {
				for(ZanBean zb : zanList){
					if(HttpUser.userId.equals(zb.getUserid())){
						zanList.remove(zb);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}
		/**
		 * 当赞或者评论的数据在20条数据范围内才做保存
		 * */
		if (position<=MAXSIZE-1) {
			PublicMethod.saveDynamicToSD(mContext, mAdapter.getList(), HttpUser.userId
					+ Constants.NEW_NEAR_PLAYER_AND_DYN_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onChick(int index, int resId, String content) {
		SpannableString ss = new SpannableString(content);
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(mContext),
				PublicMethod.getFaceSizeByPhoneType(mContext));
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editInput.getText().insert(editInput.getSelectionStart(), ss);
	}
}
