/*
 * Shows a pull-to-refresh feed of friends' posts in one of two modes chosen by the isFromName
 * extra, and lets the user like posts, write comments or replies with inline emoji, and replace
 * the feed's cover image. On create it shows the feed cached on storage for the current user, then
 * fetches the first page on a background task whose results reach the UI through MyHandler as
 * numbered messages. Likes and comments change the adapter's list at once, are saved to the
 * storage cache when the post is among the first 20 rows, and are sent to the server or stored in
 * the database for later sending. The fields msgId, position, dynId and the reply target fields
 * hold the post and comment the input bar is acting on, so each click handler sets them before the
 * send, back-key and touch paths read them.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.listener.MessageReadListener;
import com.torrenor.listener.OffLinePinglunListener;
import com.torrenor.listener.SimpleUpLoadListener;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CoverImgUtils;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;

/**
 * Registers itself with four singleton services in onCreate and removes itself in onDestroy;
 * onMessageRead and onMessagePull pass their data through handler so the adapter is changed inside
 * MyHandler.handleMessage.
 */
@SuppressWarnings("deprecation")
public class FriendCircleActivity extends BaseParentActivity implements View.OnClickListener, View.OnTouchListener, FaceView.OnClickCallback,
		FriendDynamicListListenner, FriendStatusListAdapter.DestPinglunListener, FriendStatusListAdapter.FriendIsZanListener,
		FriendStatusListAdapter.ReplaceImgListener, ZanAndPLPopMenu.ZanAndPlListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		MessagePullListener, MessageReadListener, OffLinePinglunListener {

    /**
     * Mode key from the launching intent; PublicMethod.isFriendCircle and isFriendIsZan use it to
     * pick the title, the storage cache file and the request code, and it is also sent as the last
     * request argument.
     */
    private String isFromName;
	private ImageView backBtn;
	private TextView titleText;
	private String gameid;
	private PullToRefreshListView xlv;
	private LinearLayout bottomLayout;
	private EditText editInput;
	private Button btnSendMsg;
	/**
	 * Paging cursor: empty means load the first page and replace the list and cache; otherwise it
	 * holds the aboutFriendId of the last loaded post, set in onPullUpToRefresh, and clearList is
	 * skipped.
	 */
	private String aboutFriendId = "";
	/**
	 * Set when a fetch returns no posts; pull-up then stops requesting until onPullDownToRefresh
	 * resets it.
	 */
	private boolean isLoadMoreFinish = false;
	private FriendDynamicService friendDynamicService = FriendDynamicService.getInstance();
	private ImageButton addFaceImgBtn;
	private FaceView fView;
	private FriendStatusListAdapter mAdapter = new FriendStatusListAdapter();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	private MyHandler handler;
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

	private UserService userService = UserService.getInstance();
	private User myUser;
	/**
	 * List offset that places the commented row just above the input bar while the keyboard is
	 * open; measured once, 500 ms after the bar first opens, then reused while it stays non-zero.
	 */
	private int offset;
	/**
	 * Same as offset but for the emoji panel, measured from inputLayout's height instead of
	 * bottomLayout's.
	 */
	private int faceOffSet;
	private MessagePullService messagePullService = MessagePullService.getInstance();
	private Button moreBtn;
	private RelativeLayout inputLayout;
	// 点赞前的赞数
	private String cacheZannum;
	private FaceUtil faceUtil = FaceUtil.getInstance();
	// 评论人ID
	private String commentUserid = null;
	// 评论人昵称
	private String commentUserName = null;
	// 评论ID
	private String commentId = null;

	/**
	 * When true, a new intent puts the list into its refreshing state and jumps to the first row.
	 */
	private boolean isDynNumber = false;

	// 服务器动态消息ID
	private String msgId;
	// 缓存动态列表评论的的动态ID
	private int dynId;
	// 缓存动态列表评论的的动态position
	private int position;

	/**
	 * Whether the post was already liked when clicked; true means this click removes the like.
	 */
	private boolean iszan;

	// 拍照的原始图片路径
	private String mCameraImagePath;

	private static String TAG = "FriendCircleActivity";

	/**
	 * Passed to CoverImgUtils.setFriendIsZanFlag; its success reloads the feed as if pulled down.
	 */
	public interface FriendIsZanSuccessListener {
		public void onSuccess();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_circle);
		isFromName = getIntent().getStringExtra("isFromName");
		gameid = getIntent().getStringExtra("gameid");
		isDynNumber = getIntent().getBooleanExtra("dynNumber", false);
		initView();
		initUserData();
		// The handler is created after initView, which does not post to it.
		handler = new MyHandler(this);
		// Each listener added here has a matching remove in onDestroy, so changing one list means
		// changing the other.
		friendDynamicService.addFriendDynamicListListenner(this);
		messageReadService.addMessageReadListener(this);
		offLinePinglunService.addUserInfoUpdateListeners(this);
		messagePullService.addMessagePullListener(this);
		// Sets the per-user flag keyed by get_with_me_data plus the user id before asking
		// MessagePullService for its data; onPullDownToRefresh repeats the same pair.
		mysharedPreferences.putBooleanValue("get_with_me_data".concat(HttpUser.userId), true);
		messagePullService.getWithMeData();
		List<MyDynamicInfoListBean> cacheData = null;
		if (PublicMethod.isFriendCircle(isFromName)) {
			cacheData = PublicMethod.getDynamicBySD(FriendCircleActivity.this, HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
		} else if (PublicMethod.isFriendIsZan(isFromName)) {
			cacheData = PublicMethod.getDynamicBySD(FriendCircleActivity.this, HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
		}
		// Cached posts are shown at once, so the loading dialog appears only when there is no
		// cache; the network fetch below runs in both cases.
		if (cacheData != null && cacheData.size() > 0) {
			mAdapter.setList(cacheData);
			mAdapter.notifyDataSetChanged();
		} else {
			// 加载对话框
			PublicMethod.showDialog(FriendCircleActivity.this, "数据加载中，请稍候...", getFriendStatusAsyncTask.class.getName());
		}

		// Fetches the first page, since aboutFriendId is still empty here.
		getDynamicListFromNet();

	}

	private void initUserData() {
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId, false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A null intent keeps the previous extras, including isDynNumber.
		if (intent != null) {
		    isFromName = intent.getStringExtra("isFromName");
            gameid = intent.getStringExtra("gameid");
			isDynNumber = intent.getBooleanExtra("dynNumber", false);
		}
		if (isDynNumber) {
			// Puts the list into its refreshing state and jumps to the first row.
			xlv.setRefreshing();
			xlv.getRefreshableView().setSelection(0);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen closes the emoji panel and resets the toggle button.
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog and empties the adapter's image caches before unregistering
		// the listeners.
		PublicMethod.closeDialog();
		mAdapter.getLruCache().evictAll();
		mAdapter.getCacheMap().clear();
		friendDynamicService.removeFriendDynamicListListenner(this);
		messageReadService.removeMessageReadListener(this);
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		messagePullService.removeMessagePullListener(this);
		super.onDestroy();
	}

	private void initView() {
		xlv = (PullToRefreshListView) findViewById(R.id.listView);
		fView = (FaceView) findViewById(R.id.fView);
		backBtn = (ImageView) findViewById(R.id.leftButton);
		moreBtn = (Button) findViewById(R.id.right_btn);
		titleText = (TextView) findViewById(R.id.content_tv);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
		editInput = (EditText) findViewById(R.id.editInput);
		addFaceImgBtn = (ImageButton) findViewById(R.id.addFaceImgBtn);
		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
		moreBtn.setBackgroundResource(R.drawable.friendscircle_new_icon_btn);

		// Only friend-circle mode shows the publish button; any other mode value leaves the title
		// and button visibility as the layout sets them, apart from the background set above.
		if (PublicMethod.isFriendCircle(isFromName)) {
			titleText.setText("朋友圈");
			moreBtn.setVisibility(View.VISIBLE);
		} else if (PublicMethod.isFriendIsZan(isFromName)) {
			titleText.setText("朋友在赞");
			moreBtn.setVisibility(View.GONE);
		}
		fView.setOnClickCallback(this);
		// Keys and values come from the same map, so the emoji text at index i matches drawable i,
		// since keySet and values of one unchanged map iterate in the same order.
		fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<Integer>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		// BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page.
		xlv.setMode(PullToRefreshBase.Mode.BOTH);
		xlv.setPullToRefreshOverScrollEnabled(false);
		xlv.setOnRefreshListener(this);
		// Touching the list hides the keyboard and closes the input bar through onTouch;
		// bottomLayout shares the listener but consumes its own touches.
		xlv.setOnTouchListener(this);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		editInput.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		mAdapter.setActivity(this);
		mAdapter.setZanPlListener(this);
		mAdapter.setDestPinglunListener(this);
		mAdapter.setReplaceImgListener(this);
		mAdapter.setFriendIsZanListener(this);
		bottomLayout.setOnTouchListener(this);
		mAdapter.setFromName(isFromName);

		xlv.setAdapter(mAdapter);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings,
		// not while the list is dragged.
		xlv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.right_btn:
			// Request code 100 makes onActivityResult reload page one when the publish screen
			// returns, whatever its result.
			Intent intent = new Intent(this, PublishDynamicActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.addFaceImgBtn:
			showOrHideIMM();
			break;
		case R.id.editInput:
			// Tapping the text field while the emoji panel is open (tag set) switches back to
			// keyboard mode.
			if (addFaceImgBtn.getTag() != null) {
				hideFace();
			}
			break;
		case R.id.btnSendMsg:
			// Trimmed text decides emptiness, so a comment of only spaces is refused.
			String contentStr = editInput.getText().toString().trim();
			if (TextUtils.isEmpty(contentStr)) {
				PublicMethod.showMessage(this, "评论内容不能为空");
			} else {
				bottomLayout.setVisibility(View.GONE);
				SoftKeyboardUtil.hide(FriendCircleActivity.this, editInput);
				// The comment is added to the list before any network call, so it shows at once; a
				// failed send is stored for later instead of being removed.
				CommentListBean addBeanToList = addBeanToList(contentStr);
				editInput.setText("");
				editInput.setHint("");
				// Drops the saved draft for this post, since it has now been sent.
				PublicMethod.plCache.remove(dynId);
				PublicMethod.showMessage(FriendCircleActivity.this, "评论成功");

				// Closing the bar selects adapter position + 2, the same shift used in onKeyDown
				// and onTouch; opening it uses position + 3 with an offset.
				xlv.getRefreshableView().setSelection(position + 2);

				if (PublicMethod.checkNetwork(this)) {
					// Arguments are reply user id, reply comment id, text and post msgId; the
					// reply fields are read here, before initDest clears them.
					new getMyDynamicDetailTask(contentStr, addBeanToList).myExecute(commentUserid, commentId, contentStr, msgId);
					initDest();
				} else {
					// Offline comments are stored with type "5", the same value
					// getMyDynamicDetailTask uses when a send fails.
					dbHelper.SaveOffLinePingLunMsg(msgId, contentStr, commentUserid, commentId, HttpUser.userId, "5", "0");
					initDest();
				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Works on the post at the shared position field, so onPingLunCilck or destPinglun must have
	 * set it. Example: commentNum "3" becomes "4"; an empty count becomes "1". The adapter's LRU
	 * entry for this post id is removed first.
	 */
	private CommentListBean addBeanToList(String contentStr) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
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
		// A reply target is attached when any of the three reply fields is set; destPinglun sets
		// them and initDest or initDestData clear them.
		if (StringUtils.isNotEmty(commentUserid) || StringUtils.isNotEmty(commentId) || StringUtils.isNotEmty(commentUserName)) {
			CommentUserBean commentUserBean = new CommentUserBean();
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		// The newest comment goes first in the post's comment list.
		list.add(0, listBean);
		// Only posts at positions 0 to 19 trigger a rewrite of the storage cache; a change further
		// down stays in memory.
		if (position <= 19) {
			if (PublicMethod.isFriendCircle(isFromName)) {
				PublicMethod.saveDynamicToSD(FriendCircleActivity.this, mAdapter.getList(), HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
			} else if (PublicMethod.isFriendIsZan(isFromName)) {
				PublicMethod.saveDynamicToSD(FriendCircleActivity.this, mAdapter.getList(), HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
			}
		}
		mAdapter.notifyDataSetChanged();
		return listBean;
	}

	/**
	 * Toggles between keyboard and emoji panel, using the tag on addFaceImgBtn as the state: null
	 * means keyboard mode.
	 */
	private void showOrHideIMM() {
		if (addFaceImgBtn.getTag() == null) {
			SoftKeyboardUtil.hide(this, editInput);

			editInput.requestFocus();
			// The panel is shown and the list scrolled 200 ms after the keyboard hide request.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showFace();
					if (faceOffSet != 0) {
						xlv.getRefreshableView().setSelectionFromTop(position + 3, faceOffSet);
					} else {
						// On first use the offset is measured 500 ms later, once layout has placed
						// bottomLayout with the panel open, and kept in faceOffSet for later
						// toggles.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Example: bottomLayout top 900 px, inputLayout height 120 px and
								// 1 dp = 3 px give 900 - 120 + 3 = 783, so row position + 3 is
								// drawn 783 px below the list top.
								faceOffSet = (bottomLayout.getTop() - inputLayout.getHeight()) + PublicMethod.dip2px(FriendCircleActivity.this, 1);
								xlv.getRefreshableView().setSelectionFromTop(position + 3, faceOffSet);
							}
						}, 500);
					}
				}
			}, 200);

		} else {
			SoftKeyboardUtil.show(this, editInput);
			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
			hideFace();
			// Goes back to the keyboard offset measured in onPingLunCilck or destPinglun; while
			// that is still 0 the row is placed at the top.
			xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
		}
	}

	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.btn_chat_more_keyboard);
		// Tag 1 marks emoji mode; the checks elsewhere treat any non-null tag as emoji mode.
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.emoji_icon);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	/**
	 * Defaults to the friend-circle request code when no mode matches. Arguments are gameid, two
	 * empty strings, the aboutFriendId cursor, 20 and the mode.
	 */
	private void getDynamicListFromNet() {
		String requestCode = Constants.NEW_FRIEND_CIRCLE_GET_FRIEND_DYN_KEY_CODE;
		if (PublicMethod.isFriendCircle(isFromName)) {
			requestCode = Constants.NEW_FRIEND_CIRCLE_GET_FRIEND_DYN_KEY_CODE;
		} else if (PublicMethod.isFriendIsZan(isFromName)) {
			requestCode = Constants.FRIEND_CIRCLE_FRIEND_IS_ZAN_KEY_CODE;
		} else if (PublicMethod.isNearBy(isFromName)) {
			requestCode = Constants.NEAR_BY_GET_FRIEND_DYN_KEY_CODE;
		}
		new getFriendStatusAsyncTask(requestCode, this.getClass().getName()).myExecute(gameid, "", "", aboutFriendId, String.valueOf(20),
				isFromName);
	}

	/**
	 * Reports to the UI thread only through handler: message 2 with the parsed list, 3 on an empty
	 * response, null list or exception, 4 for code 100001, and 12 with the entity text for any
	 * other non-zero code.
	 */
	class getFriendStatusAsyncTask extends BaseAsyncTask<String, String, String> {

		public getFriendStatusAsyncTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getFriendDynamicList(params[0], params[1], params[2], params[3], params[4], params[5]);
			if (result != null && !"".equals(result)) {
				try {
					// 服务端返回码
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						return null;
					} else if (!"0".equals(errorcode)) {
						if (!isCancelled()) {
							android.os.Message msg = handler.obtainMessage();
							msg.what = 12;
							msg.obj = entity;
							msg.sendToTarget();
						}
						return null;
					}

					String coverImg = JsonUtils.readjsonString("coverImg", entity);
					String aboutFriendSwitch = JsonUtils.readjsonString("aboutFriendSwitch", entity);
					// parseInt throws on a non-numeric switch value; the catch below turns that
					// into message 3.
					if (StringUtils.isNotEmty(aboutFriendSwitch)) {
						mysharedPreferences.putIntValue("friendIsZanFlag", Integer.parseInt(aboutFriendSwitch));
					}
					String dynamicMsgList = JsonUtils.readjsonString("dynamicMsgList", entity);

					String headCoverImg = "";
					if (StringUtils.isNotEmty(coverImg)) {
						headCoverImg = ImageService.getImageUriNoWH(coverImg);
					}
					// The cover image is set on the adapter from the background thread, before the
					// list message is sent.
					mAdapter.setCoverImg(headCoverImg);
					List<MyDynamicInfoListBean> listsBean = JsonUtils.getList(dynamicMsgList, MyDynamicInfoListBean.class);
					// Any non-null list, empty included, goes to message 2 so setDataToAdapter can
					// handle the no-data case.
					if (listsBean != null) {
						android.os.Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = listsBean;
						msg.sendToTarget();
					} else {
						// Error messages are skipped once the task is cancelled; message 2 above
						// is sent regardless.
						if (!isCancelled()) {
							handler.sendEmptyMessage(3);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!isCancelled()) {
						handler.sendEmptyMessage(3);
					}
				}
			} else {
				if (!isCancelled()) {
					handler.sendEmptyMessage(3);
				}
				return null;
			}
			// Unless the task is cancelled, onPostExecute runs whatever is returned, closing the
			// dialog and ending the refresh state.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 关闭对话框
			PublicMethod.closeDialog();
			xlv.onRefreshComplete();
		}

	}

	/**
	 * Empty aboutFriendId means a first page: the storage cache is rewritten and the list cleared
	 * before setList. Example: a pull-up returning 0 posts only sets isLoadMoreFinish and shows
	 * the no-more message; an empty first page also clears the list and cache and sets the no-data
	 * state.
	 */
	private void setDataToAdapter(List<MyDynamicInfoListBean> listsBean) {
		if (listsBean == null || listsBean.size() == 0) {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(aboutFriendId)) {
				mAdapter.setNoData(true);
				if (PublicMethod.isFriendCircle(isFromName)) {
					PublicMethod.saveDynamicToSD(FriendCircleActivity.this, null, HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
				} else if (PublicMethod.isFriendIsZan(isFromName)) {
					PublicMethod.saveDynamicToSD(FriendCircleActivity.this, null, HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
				}
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(FriendCircleActivity.this, "暂无数据！");
			} else {
				PublicMethod.showMessage(FriendCircleActivity.this, "没有更多数据！");
			}
		} else {
			mAdapter.setNoData(false);
			if (!StringUtils.isNotEmty(aboutFriendId)) {
				@SuppressWarnings("unchecked")
				ArrayList<MyDynamicInfoListBean> cacheData = (ArrayList<MyDynamicInfoListBean>) ((ArrayList<MyDynamicInfoListBean>) listsBean).clone();

				if (PublicMethod.isFriendCircle(isFromName)) {
					PublicMethod.saveDynamicToSD(FriendCircleActivity.this, cacheData, HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
				} else if (PublicMethod.isFriendIsZan(isFromName)) {
					PublicMethod.saveDynamicToSD(FriendCircleActivity.this, cacheData, HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
				}
				mAdapter.clearList();
			}
			mAdapter.setList(listsBean);
			mAdapter.notifyDataSetChanged();
			mAdapter.onLoadMoveSuccess();
		}

	}

	@Override
	public void onMessageRead(List<Message> message) {
		// Message 0 carries the messages to the adapter's onMessageRead inside handleMessage.
		android.os.Message msg = handler.obtainMessage();
		msg.obj = message;
		msg.what = 0;
		msg.sendToTarget();
	}

	/**
	 * Static, so it holds no implicit reference to the activity; BaseHandler passes the activity
	 * into handleMessage.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg, Activity mActivity) {
			final FriendCircleActivity activity = (FriendCircleActivity) mActivity;
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<org.jivesoftware.smack.packet.Message> message = (List<org.jivesoftware.smack.packet.Message>) msg.obj;
				activity.mAdapter.onMessageRead(message);
				break;
			case 1:
				activity.mAdapter.onMessage();
				break;
			case 2:
				// Only a first-page load marks the matching messages as read, calls readMessage
				// with null and clears the adapter's LRU cache before the list is applied.
				if (!StringUtils.isNotEmty(activity.aboutFriendId)) {
					activity.dbHelper.changeAllMsgToisReadByMsgType("sys00000008", "8");
					activity.messageReadService.readMessage(null);
					activity.mAdapter.getLruCache().evictAll();
				}

				@SuppressWarnings("unchecked")
				List<MyDynamicInfoListBean> listsBean = (List<MyDynamicInfoListBean>) msg.obj;
				activity.setDataToAdapter(listsBean);
				break;
			case 3:
				PublicMethod.showMessage(activity, "网络异常，请检查网络");
				break;
			case 4:
				PublicMethod.getTokenMessage(activity);
				break;
			// Uploads the cropped cover image at the path from onActivityResult, then registers
			// the returned id through UpLoadCoverImgAsyncTask; an empty id is treated as a
			// failure.
			case 5:
				String upPath = (String) msg.obj;
				if (PublicMethod.checkNetwork(activity)) {
					CoverImgUtils.upLoadCoverImg(activity, upPath, 100, new SimpleUpLoadListener() {

						@Override
						public void onSuccess(String responseInfo, String imgPath) {
							PublicMethod.closeDialog();
							if (StringUtils.isNotEmty(responseInfo)) {
								PublicMethod.outLog(TAG, "朋友圈背景图上传成功 id-->" + responseInfo);
								// activity.new is needed because the task is an inner class of the
								// activity while this handler is static.
								activity.new UpLoadCoverImgAsyncTask(activity, imgPath).myExecute(responseInfo);

							} else {
								PublicMethod.showMessage(activity, "上传失败,请稍后重试");
							}
						}

						@Override
						public void onFailure(String msg) {
							PublicMethod.closeDialog();
							PublicMethod.showMessage(activity, "上传失败,请稍后重试");
						}
					});
				} else {
					PublicMethod.showMessage(activity, "网络错误");
				}
				break;
			case 12:
				String result = (String) msg.obj;
				PublicMethod.showMessage(activity, result);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends a like toggle for post id params[0]. The list was already changed locally, so any
	 * failure, including a non-numeric id, stores the action in the database with type "4".
	 */
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String> {

		public PublishZanDynamicTask() {
			super(Constants.FRIEND_CIRCLE_ZAN_DYN_KEY_CODE, FriendCircleActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				result = HttpService.zanDynamic(Long.parseLong(params[0]));
				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if (!"0".equals(errorcode)) {
						dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(4);
						}
					}
				} else {
					dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
					return null;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
				return null;
			}
			return result;
		}

	}

	@Override
	public void onZanCilck(String msgId, int position, boolean iszan) {
		// These fields are stored because setZanCountAndListData reads them instead of taking
		// arguments.
		this.msgId = msgId;
		this.position = position;
		this.iszan = iszan;
		// Own posts are refused before the count or list is touched.
		if (HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())) {
			PublicMethod.showMessage(this, "不能赞自己哦");
		} else {
			cacheZannum = mAdapter.getList().get(position).getZanNum();
			// Example: zanNum "5" with iszan true gives "4"; with false it gives "6".
			int tempNum = Integer.parseInt(cacheZannum);
			if (iszan) {
				tempNum--;
			} else {
				tempNum++;
			}
			setZanCountAndListData(String.valueOf(tempNum));
			if (PublicMethod.checkNetwork(this)) {
				// 向服务器发送赞动态请求
				new PublishZanDynamicTask().myExecute(msgId);
			} else {
				// Offline likes are stored with type "4", the same as PublishZanDynamicTask uses
				// on failure.
				dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "4", "0");
			}

		}
	}

	/**
	 * Opens the input bar for a plain comment and restores any draft kept in PublicMethod.plCache
	 * under this post's id.
	 */
	@Override
	public void onPingLunCilck(String msgId, int position) {
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		String id = mAdapter.getList().get(position).getId();
		// If the id is empty, dynId keeps its previous value and the draft lookup and later saves
		// use it.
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
		// Emoji text in the draft is turned back into image spans.
		editInput.setText(faceUtil.analysisFaceBottom(this, content), TextView.BufferType.SPANNABLE);
		SoftKeyboardUtil.show(this, this.editInput);
		CharSequence text = editInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			// Moves the cursor to the end of the restored draft.
			Selection.setSelection(spanText, text.length());
		}
		if (offset != 0) {
			xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Example: bottomLayout top 1000 px, height 150 px and 1 dp = 2 px give offset
					// 852.
					offset = (bottomLayout.getTop() - bottomLayout.getHeight()) + PublicMethod.dip2px(FriendCircleActivity.this, 1);
					xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
				}
			}, 500);
		}

	}

	/**
	 * 返回键先关闭表情面板或评论输入框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes, in order, the emoji panel, a reply hint on empty text, then the open input
		// bar; when none of these applies, the activity handles back normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
				return true;
			}
			String content = editInput.getText().toString().trim();
			if ("".equals(content) && editInput != null) {
				// With empty text and a reply hint set, only the reply target is cleared; the bar
				// stays open.
				if (editInput.getHint() != null && editInput.getHint().toString().trim().length() != 0) {
					editInput.setHint("");
					initDestData();
				} else {
					if (bottomLayout.getVisibility() == View.VISIBLE) {
						String editContent = editInput.getText().toString().trim();
						bottomLayout.setVisibility(View.GONE);

						xlv.getRefreshableView().setSelection(position + 2);
						// Empty text is saved too, replacing an older draft for dynId.
						saveEditContent(dynId, editContent);
						initDestData();
					} else {
						return super.onKeyDown(keyCode, event);
					}
				}
			} else {
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					String editContent = editInput.getText().toString().trim();
					bottomLayout.setVisibility(View.GONE);

					xlv.getRefreshableView().setSelection(position + 2);
					saveEditContent(dynId, editContent);
					initDestData();
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drafts live in the static PublicMethod.plCache keyed by post id, so they outlive this
	 * activity.
	 */
	private void saveEditContent(Integer key, String content) {
		PublicMethod.plCache.put(key, content);
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on bottomLayout are consumed so they do not close the bar; for the list, the
		// keyboard is hidden, the bar closed and the draft saved, then the activity's onTouchEvent
		// result is returned.
		switch (v.getId()) {
		case R.id.bottomLayout:
			return true;
		default:
			SoftKeyboardUtil.hide(this, getCurrentFocus());
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				String editContent = editInput.getText().toString().trim();
				bottomLayout.setVisibility(View.GONE);

				xlv.getRefreshableView().setSelection(position + 2);
				saveEditContent(dynId, editContent);
				initDestData();
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Sends a comment with arguments reply user id, reply comment id, text and post msgId. On
	 * success it copies the server id into the local bean and rewrites the storage cache on the
	 * handler's thread; otherwise it stores the comment with type "5".
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
		private CommentListBean addBeanToList;
		private String contentStr;

		public getMyDynamicDetailTask(String contentStr, CommentListBean addBeanToList) {
			super(Constants.FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE, FriendCircleActivity.this.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				String result = HttpService.friendCirclePLDynamicMessage(params[0], params[1], params[2], params[3]);
				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if ("0".equals(errorcode)) {
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						String id = JsonUtils.readjsonString("id", entity);
						if (addBeanToList != null) {
							addBeanToList.setId(id);
							if (position <= 19) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// A copy of the adapter's list is taken on the handler's
										// thread and then written to the cache file for the mode.
										List<MyDynamicInfoListBean> list = new ArrayList<MyDynamicInfoListBean>(mAdapter.getList());
										if (PublicMethod.isFriendCircle(isFromName)) {
											PublicMethod.saveDynamicToSD(FriendCircleActivity.this, list, HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
										} else if (PublicMethod.isFriendIsZan(isFromName)) {
											PublicMethod.saveDynamicToSD(FriendCircleActivity.this, list, HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
										}
									}
								});
							}
						}
					} else {
						dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "5", "0");
						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(4);
						}
					}
				} else {
					dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "5", "0");
					return null;
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "5", "0");
				return null;
			}
		}
	}

	/**
	 * Inserts the emoji text wrapped in a square ImageSpan at the cursor, so the field shows the
	 * picture while getText still holds the text that is sent.
	 */
	@Override
	public void onChick(int index, int resId, String faceText) {

		SpannableString ss = new SpannableString(faceText);
		Drawable d = this.getResources().getDrawable(resId);
		d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(FriendCircleActivity.this), PublicMethod.getFaceSizeByPhoneType(FriendCircleActivity.this));
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editInput.getText().insert(editInput.getSelectionStart(), ss);

	}

	/**
	 * Sets up a reply: the target comes from the comment's author, with the alias used for the
	 * hint and the nickname as fallback. It opens the bar and scrolls like onPingLunCilck but
	 * restores no draft.
	 */
	@Override
	public void destPinglun(CommentListBean commentListBean, String msgId, int position) {
		commentUserid = commentListBean.getCommentUser().getUserid();
		commentUserName = commentListBean.getCommentUser().getAlias();
		if (!StringUtils.isNotEmty(commentUserName)) {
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
		SoftKeyboardUtil.show(this, editInput);
		if (offset != 0) {
			xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					offset = (bottomLayout.getTop() - bottomLayout.getHeight()) + PublicMethod.dip2px(FriendCircleActivity.this, 1);
					xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
				}
			}, 500);
		}

	}

	/**
	 * This leaves the hint alone. Use initDestData() when the view must change too.
	 */
	private void initDest() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
	}

	/**
	 * Clears the reply target and the hint; used on the back and touch paths that close the bar.
	 */
	private void initDestData() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
		editInput.setHint("");
	}

	/**
	 * Applies a like change from this screen using the fields set in onZanCilck: iszan true
	 * removes the user's first entry from the zan list, false adds the user at the front.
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
						// Breaking right after the remove stops the for-each loop before its
						// iterator sees the changed list.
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
			// Adding requires getZanList to be non-null, while the removal branch checks for null.
			zanList.add(0, zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}
		if (position <= 19) {
			if (PublicMethod.isFriendCircle(isFromName)) {
				PublicMethod.saveDynamicToSD(FriendCircleActivity.this, mAdapter.getList(), HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
			} else if (PublicMethod.isFriendIsZan(isFromName)) {
				PublicMethod.saveDynamicToSD(FriendCircleActivity.this, mAdapter.getList(), HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Same update driven by another screen, where isZan is the new state, the reverse of iszan's
	 * meaning, and no toast is shown.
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
			if (PublicMethod.isFriendCircle(isFromName)) {
				PublicMethod.saveDynamicToSD(FriendCircleActivity.this, mAdapter.getList(), HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
			} else if (PublicMethod.isFriendIsZan(isFromName)) {
				PublicMethod.saveDynamicToSD(FriendCircleActivity.this, mAdapter.getList(), HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds a comment made on another screen; returns at once on an empty list, otherwise follows
	 * the count and cache steps of addBeanToList.
	 */
	private void addToPingLunList(CommentListBean addBeanToList) {
		List<MyDynamicInfoListBean> listData = mAdapter.getList();
		if (listData == null || listData.size() == 0) {
			return;
		}
		MyDynamicInfoListBean myDynamicInfoListBean = listData.get(position);
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if (StringUtils.isNotEmty(commentNum)) {
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf(num + 1));
		} else {
			myDynamicInfoListBean.setCommentNum("1");
		}
		List<CommentListBean> list = myDynamicInfoListBean.getCommentList();
		list.add(0, addBeanToList);
		if (position <= 19) {
			if (PublicMethod.isFriendCircle(isFromName)) {
				PublicMethod.saveDynamicToSD(FriendCircleActivity.this, mAdapter.getList(), HttpUser.userId + Constants.FRIEN_DYNAMINC_CACHE);
			} else if (PublicMethod.isFriendIsZan(isFromName)) {
				PublicMethod.saveDynamicToSD(FriendCircleActivity.this, mAdapter.getList(), HttpUser.userId + Constants.FRIEN_IS_ZAN_CACHE);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdateFriendCricleZan(boolean isZan, String zanNum, int position, String fromType) {
		// Only updates with fromType friendCircle are applied, and position is taken from the
		// caller.
		if ("friendCircle".equals(fromType)) {
			this.position = position;
			setZanCountAndListDataByOtherPage(zanNum, isZan);
		}
	}

	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean addBeanToList, int position, String fromType) {
		if ("friendCircle".equals(fromType)) {
			this.position = position;
			addToPingLunList(addBeanToList);
		}
	}

	@Override
	public void replaceImg() {
		showReplaceDiaLog();

	}

	private void showReplaceDiaLog() {
		List<String> list = new ArrayList<String>();
		list.add(0, "相册");
		list.add(1, "拍照");
		WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250));
		dialog.setTitle("替换背景");
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Item 0 opens the gallery and item 1 the camera.
				switch (position) {
				case 0:
					callGrallery();
					break;
				case 1:
					callCamera();
					break;
				default:
					break;
				}

			}
		});
	}

	/*
	 * 跳转相册浏览
	 */
	private void callGrallery() {
		if (PublicMethod.isAvailableSpace(this)) {
			// Request code 0; onActivityResult uses only the first path from the comma-separated
			// filePaths result.
			Intent intent = new Intent(this, ImageSelectActivity.class);
			intent.putExtra("maxNum", 8);
			intent.putExtra("isChat", "1");
			startActivityForResult(intent, 0);
		}
	}

	private void callCamera() {
		if (PublicMethod.isAvailableSpace(this)) {
			// onActivityResult case 1 reads this path; it is cleared after any camera result.
			mCameraImagePath = PhotoUtils.takePicture(this);
		}
	}

	// 如果进程被销毁，暂存图片的uri
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The crop output uri and the camera path are saved so a recreated activity can finish the
		// crop or camera step.
		outState.putParcelable("uri", imgUri);
		outState.putString("path", mCameraImagePath);
		super.onSaveInstanceState(outState);
	}

	// 恢复进程销毁前的现场
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Uri sUri = savedInstanceState.getParcelable("uri");
		if (sUri != null) {
			imgUri = sUri;
		}
		String sPath = savedInstanceState.getString("path");
		if (StringUtils.isNotEmty(sPath)) {
			mCameraImagePath = sPath;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	private Uri uri;
	/**
	 * Crop output file, set in startPhotoZoom and read when request 3 returns.
	 */
	private Uri imgUri = null;
	/**
	 * Resolved path of the cropped image, passed to handler message 5.
	 */
	private String path = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the publish screen, request code 100, reloads page one.
		if (requestCode == 100) {
			aboutFriendId = "";
			getDynamicListFromNet();
		}
		// Result code 300 from any request shares the post at dynPosition; a missing extra shares
		// post 0.
		if (resultCode == 300) {
			User user = userService.getConstactUser(HttpUser.userId);
			if (data != null) {
				int dynPosition = data.getIntExtra("dynPosition", 0);
				ShareUtils.shareDynToMoYou(FriendCircleActivity.this, user, mAdapter.getList().get(dynPosition), findViewById(R.id.mainLayout));
			}
		}
		switch (requestCode) {
		case 0:
			if (data != null) {
				if (resultCode == RESULT_OK) {
					try {
						String path = data.getStringExtra("filePaths");
						if (StringUtils.isNotEmty(path)) {
							// Example: "a/1.jpg,a/2.jpg" becomes "a/1.jpg".
							path = path.split(",")[0];
							uri = Uri.fromFile(new File(path));
							startPhotoZoom(uri);
						} else {
							PublicMethod.showMessage(this, "加载错误");
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						PublicMethod.showMessage(this, "加载错误");
					}
				}
			} else {
				return;
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				if (mCameraImagePath != null) {
					uri = Uri.fromFile(new File(mCameraImagePath));
					if (uri != null) {
						startPhotoZoom(uri);
					} else {
						PublicMethod.showMessage(this, "加载错误");
					}
				}
			}
			mCameraImagePath = null;
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				try {

					String[] proj = { MediaStore.Images.Media.DATA };
					if (imgUri != null) {
						// Asks the content provider for the file path; when no cursor is returned,
						// the uri's own path is used.
						Cursor cursor = managedQuery(imgUri, proj, null, null, null);
						if (cursor != null) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								path = cursor.getString(column_index);
							}
						} else {
							path = imgUri.getPath();
						}
						// Only a non-empty path starts the upload through message 5.
						if (StringUtils.isNotEmty(path)) {
							android.os.Message msg = handler.obtainMessage();
							msg.what = 5;
							msg.obj = path;
							msg.sendToTarget();
						}
					} else {
						PublicMethod.showMessage(this, "加载错误");
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					PublicMethod.showMessage(this, "加载错误");
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the system crop with an 8:7 aspect, writing a JPEG to a new random file under
	 * Constants.SD instead of returning bitmap data; the result returns as request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		String fileName = UUID.randomUUID().toString() + ".jpg";
		File dir = new File(Constants.SD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		imgUri = Uri.parse("file:///" + Constants.SD + "/" + fileName);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(PhotoUtils.providerUri(this, new File(uri.getPath())), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 8);
		intent.putExtra("aspectY", 7);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		PhotoUtils.putCropOutput(this, intent, imgUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, 3);
	}

	@Override
	public void friendIsZanClick(boolean isClick) {
		// When the flag change succeeds, the feed is reloaded through the pull-down path.
		CoverImgUtils.setFriendIsZanFlag(FriendCircleActivity.this, isClick, new FriendIsZanSuccessListener() {

			@Override
			public void onSuccess() {
				onPullDownToRefresh(xlv);
			}
		});

	}

	/**
	 * Second step of replacing the cover: sends the uploaded id; on code 0 stores the local image
	 * path under friendCricleCacheBjPath and refreshes the list, and code 100001 calls
	 * getTokenMessage.
	 */
	class UpLoadCoverImgAsyncTask extends BaseAsyncTask<String, String, String> {
		private String imgPath;
		private Context context;

		public UpLoadCoverImgAsyncTask(Context context, String imgPath) {
			super(Constants.FRIEND_CIRCLE_UPLOAD_COVER_IMG_KEY_CODE, FriendCircleActivity.this.getClass().getName());
			this.imgPath = imgPath;
			this.context = context;

		}

		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.upLoadCoverImg(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				PublicMethod.closeDialog();
				if (StringUtils.isNotEmty(result)) {
					String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if ("100001".equals(errorCode)) {
						PublicMethod.getTokenMessage(context);
					} else if ("0".equals(errorCode)) {
						PublicMethod.outLog(TAG, "朋友圈背景图198接口上传成功");
						mysharedPreferences.putStringValue("friendCricleCacheBjPath", imgPath);
						mAdapter.notifyDataSetChanged();
					} else {
						PublicMethod.showMessage(context, "网络异常,请稍后重试");
						PublicMethod.outLog(TAG, "朋友圈背景图198接口上传失败");
					}
				} else {
					PublicMethod.showMessage(context, "网络异常,请稍后重试");
					PublicMethod.outLog(TAG, "朋友圈背景图198接口上传失败");
				}

			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showMessage(context, "网络异常,请稍后重试");
				PublicMethod.outLog(TAG, "朋友圈背景图198接口上传失败");
			}

		}
	}

	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentListBean, int position, String fromType) {
		if ("friendCircle".equals(fromType)) {
			// Only deletions with fromType friendCircle are passed to the adapter.
			mAdapter.onDeletePingLun(commentListBean, position);
		}

	}

	@Override
	public void deleteDynamic(int position) {
		mAdapter.deleteDynamic(position);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging and the end flag, reloads page one and repeats the data pull done in
		// onCreate.
		MobclickAgent.onEvent(this, "RefFDyn");
		aboutFriendId = "";
		isLoadMoreFinish = false;
		getDynamicListFromNet();
		mysharedPreferences.putBooleanValue("get_with_me_data".concat(HttpUser.userId), true);
		messagePullService.getWithMeData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadMoreFinish) {
			xlv.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据!");
		} else {
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
				// The next page cursor is the aboutFriendId of the last post in the list; with an
				// empty list it stays as it is.
				aboutFriendId = mAdapter.getList().get(mAdapter.getList().size() - 1).getAboutFriendId();
			}
			getDynamicListFromNet();
		}

	}

	@Override
	public void onMessagePull(String msgType, Object data) {
		// Only post-related message types send message 1, which calls the adapter's onMessage
		// inside handleMessage.
		if (PublicMethod.isMyDynamicMsg(msgType)) {
			android.os.Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}

	}
}
