/*
 * Shows a pull-to-refresh list of dynamics for the user's current location or for a picked city,
 * and lets the user like them and write comments or replies in a bottom input bar with a face
 * panel. onCreate shows the cached first page from storage, then asks LocationService for a fix.
 * onReceiveLocation, or a pull, starts GetMyWorldListAsyncTask, which hands the parsed list to
 * MyHandler as message 2, and setDataToAdapter then replaces or extends the adapter's list. Click
 * callbacks record the target item in shared fields (position, msgId, dynId and the reply target),
 * and the send, like and dismiss paths read them later. Likes and comments change the adapter's
 * beans at once, then go to the server through a task or are queued offline in DbHelper as types
 * "4" and "5".
 */
package com.torrenor.activity.finder;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.MyWorldAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.ResizeRelativeLayout;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.NearByAddFriendService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.NearByAddFriendListener;
import com.torrenor.listener.OffLinePinglunListener;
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
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with four singleton services in onCreate (location, offline comment, add
 * friend, friend dynamic) and removes itself from each in onDestroy; the like, comment and
 * reply-to-comment callbacks come through the adapter instead, wired in initView.
 */
public class MyWorldActivity extends BaseParentActivity implements View.OnClickListener,
		View.OnTouchListener, BDLocationListener, FaceView.OnClickCallback, FriendDynamicListListenner,
		FriendStatusListAdapter.DestPinglunListener, ZanAndPLPopMenu.ZanAndPlListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, NearByAddFriendListener,
		OffLinePinglunListener {
	private ImageButton addFaceImgBtn;// 添加表情图标
	private LinearLayout bottomLayout;// 底部对话框布局
	private RelativeLayout inputLayout;//已经开始添加的布局
	private Button btnSendMsg;// 发送消息按钮
	private EditText editInput;// 输入文字编辑框
	/**
	 * Index in the adapter's list of the item last acted on. destPinglun, onZanCilck,
	 * onPingLunCilck and the cross-page update callbacks overwrite it, and the comment, like and
	 * scroll code reads it afterwards, so it refers to the most recent of those calls.
	 */
	private int position;
	private PullToRefreshListView nearby_listview;
	private FaceView fView;// 表情

	private TextView titleTxt;
	private Button moreBtn;

	/**
	 * Like state of the item before the click: true means this click removes the user's like, and
	 * setZanCountAndListData branches on it.
	 */
	private boolean iszan;
	private String gameId;
	private MyWorldAdapter mAdapter = new MyWorldAdapter();
	private MyHandler handler;
	private ImageView backBtn;
	private User myUser;
	private RelativeLayout rlTips;
	private ImageView ivNoContent;
	private ImageView ivNoLocation;
	private ProgressBar pbLoading;
	private RelativeLayout rlFirstTips;
	private ImageView ivIntoWorld;

	/** 缓存点赞数量 */
	private String cacheZannum;

	/** 缓存dynId */
	private int dynId;

	/** 好友动态service */
	private FriendDynamicService friendDynamicService = FriendDynamicService.getInstance();

	/** 离线评论信息service */
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();

	private NearByAddFriendService addFriendService = NearByAddFriendService.getInstance();

	/** 是否加载全部完毕标识 */
	private boolean isLoadMoreFinish = false;

	/**
	 * Pixel top passed to setSelectionFromTop while the soft keyboard is up. 0 means not yet
	 * measured, so the first comment or reply measures it 500 ms after showing the keyboard, and
	 * later calls reuse the value.
	 */
	private int offset;

	/**
	 * Paging cursor sent as the first request parameter. An empty value asks for the first page,
	 * which replaces the list, rewrites the storage cache and evicts the adapter's LRU cache.
	 * Otherwise it holds the pushId of the last loaded item, and the response is a further page.
	 */
	private String pushId = "";

	/** 评论表情编辑 */
	private RelativeLayout edit_rl;

	private FaceUtil faceUtil = FaceUtil.getInstance();

	private DbHelper dbHelper = DbHelper.getInstance();

	private UserService userService = UserService.getInstance();

	private LocationService locationService = LocationService.getInstance();

	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

	/** 是否是定位过来的 */
	private boolean myNearByFlag = true;

	/**
	 * Set only from a request-code-100 result; while it is non-empty, list requests include it and
	 * the title shows cityName.
	 */
	private String cityCode;

	private String cityName;

	/**
	 * Order matters here. initView must create the views before the first-run tip, title and cache
	 * code touch them, and the cached list is shown before refreshLocation so the screen is not
	 * empty while the fix and the request run.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myworld_main);
		locationService.addLocationListener(this);
		offLinePinglunService.addUserInfoUpdateListeners(this);
		addFriendService.addNearByAddFriendListeners(this);
		friendDynamicService.addFriendDynamicListListenner(this);
		// True makes a pull-down re-locate instead of fetching directly; it turns false once a
		// city is picked in onActivityResult.
		myNearByFlag = true;
		initView();
		// The first-run tip shows once: the flag is set to "1" as soon as the tip is made visible.
		String isFirst = mysharedPreferences.getStringValue("first_my_world");

		if (!"1".equals(isFirst)) {
			rlFirstTips.setVisibility(View.VISIBLE);
			mysharedPreferences.putStringValue("first_my_world", "1");
		}
		// Name saved by the last city pick; a successful fix stores an empty value, and then the
		// title keeps what initView set.
		cityName = mysharedPreferences.getStringValue("world_city_name");
		if (StringUtils.isNotEmty(cityName)) {
			titleTxt.setText(cityName);
		}

		initUserData();
		// The cache name is the user id plus a constant, so each account has its own cached first
		// page.
		ArrayList<MyDynamicInfoListBean> cacheData = PublicMethod.getDynamicBySD(MyWorldActivity.this,
				HttpUser.userId + Constants.MY_WORLD_DATA_CACHE);
		if (null != cacheData && cacheData.size() > 0) {
			mAdapter.setList(cacheData);
		}
		pbLoading.setVisibility(View.VISIBLE);
		// The first network load starts from onReceiveLocation, not from here.
		locationService.refreshLocation();
	}

	private void initUserData() {
		// myUser supplies the nickname put into optimistic likes and comments; gameId from the
		// "gameid" extra goes with every list request.
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId, false);
		gameId = getIntent().getStringExtra("gameid");
	}


	private void initView() {
		// Created first, since the resize listener, the delayed scroll steps and the tasks all
		// post through it.
		handler = new MyHandler(this);
		nearby_listview = (com.torrenor.component.view.listview.pulltoref.PullToRefreshListView) findViewById(R.id.nearby_listview);
		fView = (FaceView) findViewById(R.id.fView);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		moreBtn = (Button) findViewById(R.id.btn_degist_add);
		titleTxt.setText("我的世界");
		moreBtn.setBackgroundResource(R.drawable.isearch_add_selector);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
		editInput = (EditText) findViewById(R.id.edt_input_msg);
		addFaceImgBtn = (ImageButton) findViewById(R.id.ibtn_add_face);
		btnSendMsg = (Button) findViewById(R.id.btn_send_msg);
		ivNoContent = (ImageView) findViewById(R.id.iv_no_content);
		ivNoLocation = (ImageView) findViewById(R.id.iv_no_location);
		rlTips = (RelativeLayout) findViewById(R.id.rl_tips);
		rlFirstTips = (RelativeLayout) findViewById(R.id.rl_first_tips);
		ivIntoWorld = (ImageView) findViewById(R.id.iv_into_world);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		fView.setOnClickCallback(this);
		// Keys and values come from two views of the same map, which iterate in the same order, so
		// index i of each list describes the same face.
		fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<Integer>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		edit_rl = (RelativeLayout) findViewById(R.id.edit_rl);

		ResizeRelativeLayout face = (ResizeRelativeLayout) findViewById(R.id.face_rl);
		face.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// oldw == 0 is the first layout pass, with no earlier size to compare, so nothing
				// changes.
				if (oldw == 0 || null == edit_rl) {
					return;
				}
				// A shrinking height, as when the keyboard takes space, switches the input
				// background one way and a growing height switches it back, both 200 ms later
				// through handler.
				if (h < oldh) {
					handler.postDelayed(new Runnable() {
						public void run() {
							edit_rl.setBackgroundResource(R.drawable.pinglunbiaoqing);
						}
					}, 200);
				} else if (h > oldh) {
					handler.postDelayed(new Runnable() {
						public void run() {
							edit_rl.setBackgroundResource(R.drawable.myfriendphoto);
						}
					}, 200);
				}
			}
		});

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		editInput.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		ivNoContent.setOnClickListener(this);
		ivNoLocation.setOnClickListener(this);
		rlTips.setOnClickListener(this);
		rlFirstTips.setOnClickListener(this);
		ivIntoWorld.setOnClickListener(this);
		// BOTH enables pull-down (reload from the first page) and pull-up (next page), handled by
		// onPullDownToRefresh and onPullUpToRefresh.
		nearby_listview.setMode(PullToRefreshBase.Mode.BOTH);
		nearby_listview.setPullToRefreshOverScrollEnabled(false);
		nearby_listview.setOnRefreshListener(this);
		nearby_listview.setOnTouchListener(this);
		bottomLayout.setOnTouchListener(this);
		mAdapter.setActivity(this);
		mAdapter.setZanPlListener(this);
		mAdapter.setDestPinglunListener(this);
		nearby_listview.setAdapter(mAdapter);
		// With the flags false, true, image loading pauses during a fling but not during a normal
		// scroll.
		nearby_listview.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}


	/**
	 * Each listener added in onCreate is removed here; the services are singletons that outlive
	 * this activity, and their callbacks touch its views.
	 */
	@Override
	protected void onDestroy() {
		locationService.removeLocationListener(this);
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		addFriendService.removeNearByAddFriendListeners(this);
		friendDynamicService.removeFriendDynamicListListenner(this);
		super.onDestroy();
	}


	/**
	 * The face panel is closed whenever the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_degist_add:
			// 发布动态
			 intent = new Intent(MyWorldActivity.this,
			 PublishDynamicActivity.class);
			// Request code 101: onActivityResult reloads the first page whatever the result code
			// is.
			startActivityForResult(intent, 101);
			break;
		case R.id.edt_input_msg:
			// A non-null tag means the face panel is open (showFace sets it to 1), so tapping the
			// input switches back to the keyboard layout.
			if (addFaceImgBtn.getTag() != null) {
				hideFace();
			}
			break;
		case R.id.ibtn_add_face:
			showOrHideIMM();
			break;
		case R.id.btn_send_msg:
			String contentStr = editInput.getText().toString().trim();
			// Only trimmed text is checked and sent; whitespace alone counts as empty.
			if (TextUtils.isEmpty(contentStr)) {
				PublicMethod.showMessage(this, "评论内容不能为空");
				return;
			}
			// The comment is added to the list before any network call, so it appears at once; the
			// returned bean goes to the task, which fills in the server id on success.
			bottomLayout.setVisibility(View.GONE);
			SoftKeyboardUtil.hide(this, editInput);
			// 添加到listview中 数据
			CommentListBean addBeanToList = addBeanToList(contentStr);
			editInput.setText("");
			editInput.setHint("");
			// The draft stored for this item is dropped once it is sent.
			PublicMethod.plCache.remove(dynId);
			PublicMethod.showMessage(this, "评论成功");
			nearby_listview.getRefreshableView().setSelection(position + 2);
			if (PublicMethod.checkNetwork(this)) {
				// Argument order (target user, target comment, text, dynamic) must match
				// params[0..3] in getMyDynamicDetailTask. The task keeps its own copy, so the reply
				// target is cleared here as soon as it starts.
				new getMyDynamicDetailTask(contentStr, addBeanToList).myExecute(commentUserid, commentId, contentStr,
						msgId);
				initDest();
			} else { // 离线评论
				// Without a network, the same four values are stored with type "5", the same
				// record the task writes when sending fails.
				dbHelper.SaveOffLinePingLunMsg(msgId, contentStr, commentUserid, commentId, HttpUser.userId, "5", "0");
				initDest();
			}
			break;
		case R.id.iv_no_location:
			rlTips.setVisibility(View.GONE);
			ivNoLocation.setVisibility(View.GONE);
			break;
		case R.id.iv_no_content:
			rlTips.setVisibility(View.GONE);
			ivNoContent.setVisibility(View.GONE);
			break;
		case R.id.iv_into_world:
			rlFirstTips.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 carries the picked city. Without a network nothing changes, so the
		// previous city or location mode stays in force.
		if (requestCode == 100) {
			if(PublicMethod.checkNetwork(this)){
				if(null != data){
					cityCode = data.getStringExtra("cityCode");
					cityName = data.getStringExtra("cityName");
					mysharedPreferences.putStringValue("world_city_name", cityName);
					myNearByFlag = false;
					mAdapter.setCityName(cityName);
					pushId = "";
					pbLoading.setVisibility(View.VISIBLE);
					getMyWorldListFromNet();
				}
			} else {
				PublicMethod.showMessage(MyWorldActivity.this, "网络异常,请检查网络");
			}
		}
		// 101 comes back from PublishDynamicActivity; the first page is reloaded so the new
		// dynamic can appear.
		if (requestCode == 101) {
			pushId = "";
			pbLoading.setVisibility(View.VISIBLE);
			getMyWorldListFromNet();
		}

		// Result code 300 is checked apart from the request code; the item at dynPosition (default
		// 0) is shared using the current user's contact record.
		if(resultCode == 300){
			User user = userService.getConstactUser(HttpUser.userId);
			if (data != null) {
				int dynPosition = data.getIntExtra("dynPosition", 0);
				ShareUtils.shareDynToMoYou(this, user, mAdapter.getList().get(dynPosition), findViewById(R.id.face_rl));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adds the user's own comment to the item at position and returns it. The comment count is
	 * kept as a string: "3" becomes "4", and an empty or null count becomes "1".
	 */
	private CommentListBean addBeanToList(String contentStr) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		// The adapter's LRU entry for this item id is removed before the item changes.
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if (StringUtils.isNotEmty(commentNum)) {
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf(num + 1));
		} else {
			myDynamicInfoListBean.setCommentNum("1");
		}
		List<CommentListBean> list = myDynamicInfoListBean.getCommentList();
		CommentListBean listBean = new CommentListBean();
		listBean.setComment(contentStr);
		CommentUserBean userBean = new CommentUserBean();
		userBean.setNickname(myUser.getNickname());
		userBean.setUserid(HttpUser.userId);
		listBean.setCommentUser(userBean);
		// A reply target exists when any of the three reply fields is set; it becomes the
		// comment's destination user.
		if (StringUtils.isNotEmty(commentUserid) || StringUtils.isNotEmty(commentId)
				|| StringUtils.isNotEmty(commentUserName)) {
			CommentUserBean commentUserBean = new CommentUserBean();
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		// Index 0 puts the newest comment first.
		list.add(0, listBean);
		// The storage cache holds the first page of 20 (indices 0 to 19), so only a change there
		// is saved: position 19 saves, position 20 does not.
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(MyWorldActivity.this, mAdapter.getList(),
					HttpUser.userId + Constants.MY_WORLD_DATA_CACHE);
		}
		mAdapter.notifyDataSetChanged();
		return listBean;
	}



	/**
	 * Clears only the reply-target fields and touches no view; initDestData below also clears the
	 * input hint.
	 */
	private void initDest() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
	}

	/**
	 * Used when the input bar closes without sending, so the next comment does not still reply to
	 * the old target.
	 */
	private void initDestData() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
		editInput.setHint("");
	}

	/**
	 * Drafts are kept per dynId in PublicMethod.plCache, and onPingLunCilck restores them.
	 */
	private void saveEditContent(Integer key, String content) {
		PublicMethod.plCache.put(key, content);
	}

	/**
	 * Applies a list from MyHandler message 2. An empty or null list marks loading as finished. On
	 * the first page it also wipes the cache and the list and shows the no-content tip; on a later
	 * page it only shows a message.
	 */
	private void setDataToAdapter(List<MyDynamicInfoListBean> listsBean) {
		if (listsBean == null || listsBean.size() == 0) {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(pushId)) {
				PublicMethod.saveDynamicToSD(MyWorldActivity.this, null, HttpUser.userId
						+ Constants.MY_WORLD_DATA_CACHE);
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				rlTips.setVisibility(View.VISIBLE);
				ivNoContent.setVisibility(View.VISIBLE);
			} else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}
		} else {
			// A non-empty first page is saved as the new cache and replaces the list; on later
			// pages the current list is kept and the page is passed to setList.
			if (!StringUtils.isNotEmty(pushId)) {
				PublicMethod.saveDynamicToSD(MyWorldActivity.this, (ArrayList<MyDynamicInfoListBean>) listsBean,
						HttpUser.userId + Constants.MY_WORLD_DATA_CACHE);
				mAdapter.clearList();
			}
			mAdapter.setList(listsBean);
			mAdapter.onLoadMoveSuccess();
		}
	}

	private void getMyWorldListFromNet() {
		// Page size 20 matches the position <= 19 checks that decide when the first-page cache is
		// rewritten.
		new GetMyWorldListAsyncTask().myExecute(pushId, String.valueOf(20));
	}

	// 表情和键盘的切换
	private void showOrHideIMM() {
		// A null tag means the keyboard layout is active: hide the keyboard, then after 200 ms
		// open the face panel and scroll the item into view. A non-null tag does the reverse,
		// using the keyboard offset.
		if (addFaceImgBtn.getTag() == null) {
			// 隐藏软键盘
			SoftKeyboardUtil.hide(MyWorldActivity.this, editInput);
			editInput.requestFocus();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showFace();
					// faceOffSet is measured once, 500 ms after the panel first opens, as
					// bottomLayout's top minus inputLayout's height plus 1 dp: with a top of 900
					// px, a height of 120 px and 1 dp = 3 px it is 783.
					if (faceOffSet != 0) {
						nearby_listview.getRefreshableView().setSelectionFromTop(position + 3,
								faceOffSet);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								faceOffSet = bottomLayout.getTop() - inputLayout.getHeight()
										+ PublicMethod.dip2px(MyWorldActivity.this, 1);
								nearby_listview.getRefreshableView().setSelectionFromTop(position + 3,
										faceOffSet);
							}
						}, 500);
					}
				}
			}, 200);
		} else {
			// 显示软键盘
			SoftKeyboardUtil.show(MyWorldActivity.this, editInput);

			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
			hideFace();
			nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
		}
	}

	private void showFace() {
		// 显示表情布局
		addFaceImgBtn.setBackgroundResource(R.drawable.aio_keyboard);
		// The tag is the marker other code reads to tell whether the face panel is open.
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		// 显示软件盘布局
		addFaceImgBtn.setBackgroundResource(R.drawable.aio_keyboard_face);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	/**
	 * Reply target: the user name shown in the hint, the comment id and the user id. All null
	 * means a plain comment on the dynamic.
	 */
	private String commentUserName;
	private String commentId;
	private String commentUserid;
	/**
	 * Id of the dynamic being liked or commented on; the like task parses it as a long.
	 */
	private String msgId;
	/**
	 * Face-panel counterpart of offset; 0 means not yet measured.
	 */
	private int faceOffSet;

	/**
	 * Starts a reply to an existing comment. It records the target, preferring the alias and
	 * falling back to the nickname, opens the input with a reply hint, and shows the keyboard.
	 */
	@Override
	public void destPinglun(CommentListBean commentListBean, String msgId, final int position) {
		commentUserid = commentListBean.getCommentUser().getUserid();
		commentUserName = commentListBean.getCommentUser().getAlias();
		if(!StringUtils.isNotEmty(commentUserName)){
			commentUserName = commentListBean.getCommentUser().getNickname();
		}
		commentId = commentListBean.getId();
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
		SoftKeyboardUtil.show(MyWorldActivity.this, editInput);
		// offset is measured once, 500 ms after the keyboard is asked to show, as bottomLayout's
		// top minus its own height plus 1 dp; later replies and comments reuse the value.
		if (offset != 0) {
			nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					offset = bottomLayout.getTop() - bottomLayout.getHeight()
							+ PublicMethod.dip2px(MyWorldActivity.this, 1);
					nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
				}
			}, 500);
		}
	}

	/**
	 * Likes or unlikes the item; the user's own items are refused with a message.
	 */
	@Override
	public void onZanCilck(String msgId, int position, boolean iszan) {
		this.msgId = msgId;
		this.position = position;
		this.iszan = iszan;
		if (HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())) {
			PublicMethod.showMessage(this, "不能赞自己哦");
		} else {
			// The count changes before the request: with iszan true "5" becomes "4", otherwise
			// "6".
			cacheZannum = mAdapter.getList().get(position).getZanNum();
			int tempNum = Integer.parseInt(cacheZannum);
			if (iszan) {// 取消赞
				tempNum -= 1;
			} else {
				tempNum += 1;
			}
			setZanCountAndListData(String.valueOf(tempNum));
			// With a network the server call is made; without one the click is queued offline as
			// type "4", used for both like and unlike.
			if (PublicMethod.checkNetwork(this)) {
				new PublishZanDynamicTask().myExecute(msgId);
			} else {
				dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "4", "0");
			}
		}
	}

	/**
	 * Applies a like change to the item at position and its zan list, using the iszan field: true
	 * removes the user's entry and sets isZan to "0", false adds the user's entry at the front and
	 * sets "1".
	 */
	private void setZanCountAndListData(String zanNum) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if (iszan) {
			myDynamicInfoListBean.setIsZan("0");
			PublicMethod.showMessage(this, "赞已取消");
			if (zanList != null && zanList.size() != 0) {
				for (ZanBean zanBean : zanList) {
					if (HttpUser.userId.equals(zanBean.getUserid())) {
						// Leaving the for-each loop right after remove avoids the
						// ConcurrentModificationException the next iteration would raise; only the
						// first matching entry is removed.
						zanList.remove(zanBean);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		} else {
			myDynamicInfoListBean.setIsZan("1");
			PublicMethod.showMessage(this, "赞已成功");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0, zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(MyWorldActivity.this, mAdapter.getList(), HttpUser.userId
					+ Constants.MY_WORLD_DATA_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the input for a plain comment on the item. It restores any draft saved for its dynId,
	 * with face codes turned into images and the cursor at the end.
	 */
	@Override
	public void onPingLunCilck(String msgId, int position) {
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		String id = mAdapter.getList().get(position).getId();
		// dynId is parsed from the item id and keys the draft cache; when the id is empty it keeps
		// its previous value.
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
		editInput.setText(faceUtil.analysisFaceBottom(this, content), TextView.BufferType.SPANNABLE);
		SoftKeyboardUtil.show(this, editInput);
		CharSequence text = editInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		if (offset != 0) {
			nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					offset = bottomLayout.getTop() - bottomLayout.getHeight()
							+ PublicMethod.dip2px(MyWorldActivity.this, 1);
					nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
				}
			}, 500);
		}
	}

	/**
	 * Touches on the input bar are consumed here. Any other touch hides the keyboard and, if the
	 * bar is open, closes it, keeps the typed text as a draft and clears the reply target.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.layout_bottom) {
			return true;
		} else {
			SoftKeyboardUtil.hide(this, this.getCurrentFocus());
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				String editContent = editInput.getText().toString().trim();
				bottomLayout.setVisibility(View.GONE);
				nearby_listview.getRefreshableView().setSelection(position + 2);
				saveEditContent(dynId, editContent);
				initDestData();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Back is handled in stages, each consuming the key. First the face panel closes. Otherwise,
	 * with empty text and a reply hint, the reply target is dropped. Otherwise an open input bar
	 * closes and its draft is saved. Only after all three does back reach the default behavior.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
				return true;
			} else {
				String content = editInput.getText().toString().trim();
				if ("".equals(content) && editInput != null && editInput.getHint() != null
						&& editInput.getHint().toString().trim().length() != 0) {
					editInput.setHint("");
					initDestData();
					return true;
				}
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					String editContent = editInput.getText().toString().trim();
					bottomLayout.setVisibility(View.GONE);
					nearby_listview.getRefreshableView().setSelection(position + 2);
					saveEditContent(dynId, editContent);
					initDestData();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * On a non-"0" error code or an empty response, the like is queued offline as type "4";
	 * "100001" also shows the token message. The dynamic id comes from params[0].
	 */
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String> {
		public PublishZanDynamicTask() {
			super(Constants.FRIEND_CIRCLE_ZAN_DYN_KEY_CODE, MyWorldActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the dynamic id, parsed as a long.
			String result = HttpService.zanDynamic(Long.parseLong(params[0]));
			if (result != null && !"".equals(result)) {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				if (!"0".equals(errorcode)) {
					dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
					if ("100001".equals(errorcode)) {
						PublicMethod.getTokenMessage(MyWorldActivity.this);
					}
				}
			} else {
				dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
				result = null;
			}
			return result;
		}
	}

	/**
	 * Adds a comment built elsewhere to the item at position, with the same count, cache and LRU
	 * steps as addBeanToList.
	 */
	private void addToPingLunList(CommentListBean addBeanToList) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if (StringUtils.isNotEmty(commentNum)) {
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf(num + 1));
		} else {
			myDynamicInfoListBean.setCommentNum("1");
		}

		myDynamicInfoListBean.getCommentList().add(0, addBeanToList);
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(MyWorldActivity.this, mAdapter.getList(), HttpUser.userId
					+ Constants.MY_WORLD_DATA_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Updates from other pages apply only when tagged "myWorld"; the event's position replaces the
	 * shared field before the list changes.
	 */
	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean addBeanToList, int position, String fromType) {
		if ("myWorld".equals(fromType)) {
			this.position = position;
			addToPingLunList(addBeanToList);
		}
	}

	@Override
	public void onUpdateFriendCricleZan(boolean isZan, String zanNum, int position, String fromType) {
		if ("myWorld".equals(fromType)) {
			this.position = position;
			setZanCountAndListDataByOtherPage(zanNum, isZan);
		}
	}

	/**
	 * Unlike setZanCountAndListData, isZan here is the new state: true adds the user's entry and
	 * sets "1", false removes it. zanNum is taken as given, and no message is shown.
	 */
	private void setZanCountAndListDataByOtherPage(String zanNum, boolean isZan) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if (isZan) {
			myDynamicInfoListBean.setIsZan("1");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0, zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		} else {
			myDynamicInfoListBean.setIsZan("0");
			if (zanList != null && zanList.size() != 0) {
				for (ZanBean zanBean : zanList) {
					if (HttpUser.userId.equals(zanBean.getUserid())) {
						zanList.remove(zanBean);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(MyWorldActivity.this, mAdapter.getList(), HttpUser.userId
					+ Constants.MY_WORLD_DATA_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Comment deletions tagged "myWorld" are passed to the adapter.
	 */
	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean addBeanToList, int position, String fromType) {
		if ("myWorld".equals(fromType)) {
			mAdapter.onDeletePingLun(addBeanToList, position);
		}
	}

	/**
	 * Inserts the chosen face at the cursor as its text covered by an ImageSpan, so the input
	 * shows the image while the Editable still holds the face text that gets sent.
	 */
	@Override
	public void onChick(int index, int resId, String faceText) {
		SpannableString ss = new SpannableString(faceText);
		Drawable d = getResources().getDrawable(resId);
		// Square bounds, sized by PublicMethod.getFaceSizeByPhoneType.
		d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this), PublicMethod.getFaceSizeByPhoneType(this));
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editInput.getText().insert(editInput.getSelectionStart(), ss);
	}

	@Override
	public void onUpdateNearByPlayer(final String shipType, final String userId, final int position) {
		// Posted through handler so the adapter change runs on the main thread, where initView
		// created handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.onAddFriendUpdate(shipType, userId, position);
			}
		});
	}

	@Override
	public void deleteDynamic(int position) {
		mAdapter.deleteDynamic(position);
	}

	/**
	 * Message codes: 2 delivers a parsed list, 3 follows an empty network response, 4 follows
	 * error code 100001, and 11 follows any other load or parse error.
	 */
	static class MyHandler extends BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			MyWorldActivity activity = (MyWorldActivity) mActivity;
			switch (msg.what) {
			case 3:
				PublicMethod.showMessage(activity, "网络异常,请检查网络");
				break;
			case 4:
				PublicMethod.getTokenMessage(activity);
				break;
			case 2:
				// An empty pushId marks a first-page response, so the adapter's LRU cache is
				// cleared before the new list is applied.
				if (!StringUtils.isNotEmty(activity.pushId)) {
					activity.mAdapter.getLruCache().evictAll();
				}
				@SuppressWarnings("unchecked")
				List<MyDynamicInfoListBean> listsBean = (List<MyDynamicInfoListBean>) msg.obj;
				activity.setDataToAdapter(listsBean);
				break;
			case 11:
				PublicMethod.showMessage(activity, "加载数据错误");
				break;
			}
		}
	}

	/**
	 * A fix counts as failed when latitude or longitude is 0, or the location type is 63 or from
	 * 162 to 167. On failure the list still loads if HttpUser already holds a latitude, user id
	 * and city code, and the no-location tip is shown.
	 */
	@Override
	public void onReceiveLocation(final BDLocation location) {
		try {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			if (lat == 0 || lon == 0 || 63 == location.getLocType()
					|| (location.getLocType() >= 162 && location.getLocType() <= 167)) {
				if(StringUtils.isNotEmty(HttpUser.latitude) && StringUtils.isNotEmty(HttpUser.userId)
						&& StringUtils.isNotEmty(HttpUser.cityCode)){
					getMyWorldListFromNet();
				}
				PublicMethod.closeDialog();
				PublicMethod.showMessage(MyWorldActivity.this, "获取位置失败");
				// Type 167 is left out of the geo-failure log, and 63 gets an extra log line.
				if (167 != location.getLocType()) {
					PublicMethod.outLog("GEOTAG", "geo failed ,error_type=0,location.getLocType:"
							+ location.getLocType());
				}
				PublicMethod.outLog("InterestingPersonActivity", "定位失败！！");
				if (63 == location.getLocType()) {
					PublicMethod.outLog("GEOTAG", "error_type=4 ,63==location.getLocType() ");
				}
				// The list is scrolled to the top before the tip is shown.
				nearby_listview.getRefreshableView().setSelection(0);
				rlTips.setVisibility(View.VISIBLE);
				ivNoLocation.setVisibility(View.VISIBLE);
				return;
			}
			// On success the fixed city and the time go to the adapter, the list loads, and the
			// saved picked-city name is cleared.
			PublicMethod.outLog("InterestingPersonActivity", "定位成功！！");
			PublicMethod.outLog("InterestingPersonActivity", "Addr:" + location.getAddrStr());
			long updateTime = System.currentTimeMillis();
			cityName = location.getCity();
			mAdapter.setCityName(cityName);
			mAdapter.setUpdateTime(updateTime);
			getMyWorldListFromNet();
			mysharedPreferences.putStringValue("world_city_name", "");
		} catch (Exception e) {
			// Any exception, a null location included, ends in the same no-location state as a
			// failed fix.
			PublicMethod.closeDialog();
			Log.i("InterestingPersonActivity", "定位失败" + e.toString());
			PublicMethod.showMessage(MyWorldActivity.this, "获取位置失败");
			PublicMethod.outLog("InterestingPersonActivity", "geo failed ,error_type=0,Exception:" + e.getMessage(), e);
			nearby_listview.getRefreshableView().setSelection(0);
			rlTips.setVisibility(View.VISIBLE);
			ivNoLocation.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}

	/**
	 * Sends a comment. On error code "0" the server id is written into the optimistic bean and the
	 * first-page cache is saved again. On another code or an empty response the comment is queued
	 * offline as type "5", and so is the comment on an exception.
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
		/**
		 * Kept in the task so the comment text and the optimistic bean are still at hand for the
		 * offline record and the id update when the request ends.
		 */
		private CommentListBean addBeanToList;
		private String contentStr;

		public getMyDynamicDetailTask(String contentStr, CommentListBean addBeanToList) {
			super(Constants.FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE, MyWorldActivity.this.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpService.friendCirclePLDynamicMessage(params[0], params[1], params[2], params[3]);
				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if ("0".equals(errorcode)) {
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						String id = JsonUtils.readjsonString("id", entity);
						if (addBeanToList != null) {
							addBeanToList.setId(id);
							// The save runs through handler on the main thread and gets a copy of
							// the list.
							if (position <= 19) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										PublicMethod.saveDynamicToSD(MyWorldActivity.this,
												new ArrayList<MyDynamicInfoListBean>(mAdapter.getList()),
												HttpUser.userId + Constants.MY_WORLD_DATA_CACHE);
									}
								});
							}
						}
					} else {
						dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId,
								"5", "0");
						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(4);
						}
					}
				} else {
					dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "5",
							"0");
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "5", "0");
				result = null;
			}
			return result;
		}
	}

	/**
	 * Resets paging. In location mode the reload goes through a new fix, and onReceiveLocation
	 * loads the list; after a city pick the list loads directly.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pushId = "";
		isLoadMoreFinish = false;
		if (myNearByFlag) {
			locationService.refreshLocation();
		} else {
			getMyWorldListFromNet();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isLoadMoreFinish is set by an empty response and cleared by pull-down. While it is set
		// no request runs, so onRefreshComplete must be called here to end the pull.
		if (isLoadMoreFinish) {
			nearby_listview.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多附近动态!");
		} else {
			// With an empty list pushId keeps its current value.
			if (null != mAdapter.getList() && mAdapter.getList().size() > 0) {
				pushId = mAdapter.getList().get(mAdapter.getList().size() - 1).getPushId();
			}
			getMyWorldListFromNet();
		}

	}

	/**
	 * Loads one page: params[0] is pushId and params[1] the page size. Results reach the activity
	 * only as MyHandler messages. Error messages are skipped for a cancelled task, while messages
	 * 2 and 4 are sent regardless.
	 */
	class GetMyWorldListAsyncTask extends BaseAsyncTask<String, String, String> {
		public GetMyWorldListAsyncTask() {
			super(Constants.NEW_GET_MY_WORLD_LIST_KEY_CODE, MyWorldActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// A picked city adds cityCode to the request; otherwise the request carries no city
			// code.
			if (StringUtils.isNotEmty(cityCode)) {
				result = HttpService.getMyWorldList(gameId, cityCode, params[0], params[1]);
			} else {
				result = HttpService.getMyWorldList(gameId, params[0], params[1]);
			}

			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						result = null;
					} else if ("0".equals(errorcode)) {
						// A null parse result sends message 11, while any list, even an empty one,
						// goes to setDataToAdapter as message 2.
						List<MyDynamicInfoListBean> listsBean = JsonUtils.getList(entity, MyDynamicInfoListBean.class);
						if (listsBean != null) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = listsBean;
							msg.sendToTarget();
						} else {
							if (!isCancelled()) {
								handler.sendEmptyMessage(11);
							}
						}
					} else {
						if (!isCancelled()) {
							handler.sendEmptyMessage(11);
						}
						result = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!isCancelled()) {
						handler.sendEmptyMessage(11);
					}
				}
			} else {
				// An empty or null response is treated as a network problem and sends message 3.
				if (!isCancelled()) {
					handler.sendEmptyMessage(3);
				}
				result = null;
			}
			return result;
		}

		/**
		 * Runs for every outcome: hides the spinner, ends the pull, and sets the title to the
		 * picked city or back to the default title.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			nearby_listview.onRefreshComplete();
			if (StringUtils.isNotEmty(cityCode)) {
				if (StringUtils.isNotEmty(cityName)) {
					titleTxt.setText(cityName);
				}
			} else {
				titleTxt.setText("我的世界");
			}

		}
	}
}
