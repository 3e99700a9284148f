/*
 * Shows a pull-to-refresh list of "interesting person" posts, loaded 20 per page from the server
 * and first filled from a cached copy saved under the user id plus a constant key. Likes, unlikes,
 * comments and replies change the adapter's list at once, save it to the cache when the post's
 * index is 19 or less, and then send the change through async tasks. If there is no network, or
 * the request fails, the change is queued in DbHelper with type "4" for a like or "5" for a
 * comment. The shared fields position, msgId and dynId, and the three reply-target fields, carry
 * the chosen post and reply from the click callbacks through the input bar to the send handler.
 * Background tasks report to the UI through MyHandler with the codes 2, 3, 4 and 11.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.InterestingPersonAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.ZanAndPLPopMenu;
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
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 有趣的人
 */
public class InterestingPersonActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		FaceView.OnClickCallback, FriendDynamicListListenner, FriendStatusListAdapter.DestPinglunListener,
		ZanAndPLPopMenu.ZanAndPlListener, PullToRefreshBase.OnRefreshListener2<ListView>, NearByAddFriendListener,
		OffLinePinglunListener {
	/**
	 * Holds the post list; every position field and callback index below is an index into
	 * mAdapter.getList().
	 */
	private InterestingPersonAdapter mAdapter = new InterestingPersonAdapter();
	private PullToRefreshListView nearby_listview;
	private LinearLayout bottomLayout;
	private FriendDynamicService friendDynamicService = FriendDynamicService.getInstance();
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	private NearByAddFriendService addFriendService = NearByAddFriendService.getInstance();
	private RelativeLayout inputLayout;
	private FaceView fView;// 表情控件
	private EditText editInput;
	private ImageButton addFaceImgBtn;// 表情按钮
	private ImageView backBtn;// 返回按钮
	private Button btnSendMsg;
	private TextView titleTxt;
	/**
	 * Set when a page comes back empty, so pull-up stops sending requests; only pull-down clears
	 * it.
	 */
	private boolean isLoadMoreFinish = false;
	/**
	 * On failure MyHandler takes this back by one, so the same page is asked for again: page 2
	 * fails, it drops to 1, and the next pull-up asks for 2 again.
	 */
	private int pageIndex = 0;// 如果为0，则是刚进入或者是下拉刷新

	// 表情
	private FaceUtil faceUtil = FaceUtil.getInstance();

	/**
	 * Post id parsed in onPingLunCilck and used as the key for drafts in PublicMethod.plCache; if
	 * the post id is empty it keeps the previous value.
	 */
	private int dynId;
	/**
	 * Index of the post last clicked, liked or commented on; the update methods read it, and
	 * scrolling uses it with +2 or +3.
	 */
	private int position;
	/**
	 * Like state before the tap: true means the tap removes the user's like.
	 */
	private boolean iszan;
	private String msgId;
	// 本地缓存
	private String cacheZannum;

	private DbHelper dbHelper = DbHelper.getInstance();
	private User myUser;
	private UserService userService = UserService.getInstance();
	/**
	 * Created in initView, before any task runs; tasks post their results through it.
	 */
	private MyHandler handler;

	// 评论 数据
	private String commentUserid = null;
	/**
	 * Shown in the "回复" hint; together with commentUserid and commentId it names the comment being
	 * replied to. When all three are null, the message is a plain comment on the post.
	 */
	private String commentUserName = null;
	private String commentId = null;
	/**
	 * Top offset for scrolling the post above the face panel. 0 means not yet measured; it is
	 * measured once, 500 ms after the panel first opens.
	 */
	private int faceOffSet;
	/**
	 * The same kind of offset for the keyboard input bar, measured once by destPinglun or
	 * onPingLunCilck.
	 */
	private int offset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interesting_person_activity);
		// Registers with three singleton services; onDestroy removes the same three.
		offLinePinglunService.addUserInfoUpdateListeners(this);
		addFriendService.addNearByAddFriendListeners(this);
		friendDynamicService.addFriendDynamicListListenner(this);
		initView();
		initUserData();
		// Cached posts appear at once, and the network fetch below still runs; the loading dialog
		// shows only when there is no cache.
		ArrayList<MyDynamicInfoListBean> cacheData = PublicMethod.getDynamicBySD(this, HttpUser.userId
				+ Constants.INTERESTING_PERSON_DATA_CACHE);
		if (cacheData != null && cacheData.size() > 0) {
			mAdapter.setList(cacheData);
		} else {
			PublicMethod.showDialog(this, "数据加载中，请稍候...", GetInterestingListAsyncTask.class.getName());
		}
		getInterestingListFromNet();
	}

	private void initUserData() {
		// Gives the nickname used in comment and like entries added before the server answers.
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId, false);
	}

	private void initView() {
		handler = new MyHandler(this);
		nearby_listview = (PullToRefreshListView) findViewById(R.id.nearby_listview);
		fView = (FaceView) findViewById(R.id.fView);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		titleTxt.setText("有趣的人");
		backBtn = (ImageView) findViewById(R.id.backbtn);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
		editInput = (EditText) findViewById(R.id.editInput);
		addFaceImgBtn = (ImageButton) findViewById(R.id.addFaceImgBtn);
		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
		fView.setOnClickCallback(this);
		// Keys and values come from the same map, so index i of one list matches index i of the
		// other.
		fView.setKeys(new ArrayList<>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		backBtn.setOnClickListener(this);
		editInput.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		// BOTH turns on pull-down for refresh and pull-up for the next page, handled by the two
		// refresh callbacks.
		nearby_listview.setMode(PullToRefreshBase.Mode.BOTH);
		nearby_listview.setPullToRefreshOverScrollEnabled(false);
		nearby_listview.setOnRefreshListener(this);
		// 解决手指滑屏的时候，键盘不收回
		nearby_listview.setOnTouchListener(this);

		mAdapter.setActivity(this);
		mAdapter.setZanPlListener(this);
		mAdapter.setDestPinglunListener(this);
		nearby_listview.setAdapter(mAdapter);
		// Universal Image Loader listener set to keep loading images while the finger scrolls and
		// to pause during a fling.
		nearby_listview.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}

	@Override
	protected void onDestroy() {
		// Without removing the listeners, the singleton services would keep this destroyed
		// activity and keep calling it.
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		addFriendService.removeNearByAddFriendListeners(this);
		friendDynamicService.removeFriendDynamicListListenner(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The face panel is always closed when returning to the screen.
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			break;
		case R.id.addFaceImgBtn:
			showOrHideIMM();
			break;
		case R.id.btnSendMsg:
			String contentStr = editInput.getText().toString().trim();
			if (TextUtils.isEmpty(contentStr)) {
				PublicMethod.showMessage(InterestingPersonActivity.this, "评论内容不能为空");
			} else {
				// The bar is hidden and the keyboard closed before the list changes. The comment
				// goes into the list before the request, so the user sees it at once.
				bottomLayout.setVisibility(View.GONE);
				SoftKeyboardUtil.hide(InterestingPersonActivity.this, editInput);
				// The returned bean is handed to the task, which later sets the server id on it.
				CommentListBean addBeanToList = addBeanToList(contentStr);
				editInput.setText("");
				editInput.setHint("");
				// Once the comment is sent, the saved draft for this post is dropped.
				PublicMethod.plCache.remove(dynId);
				PublicMethod.showMessage(InterestingPersonActivity.this, "评论成功");
				nearby_listview.getRefreshableView().setSelection(position + 2);
				// Online, the task gets its own copy of the reply target, which is cleared as soon
				// as it starts. Offline, the comment is queued with type "5" and cleared right
				// away.
				if (PublicMethod.checkNetwork(InterestingPersonActivity.this)) {
					new getMyDynamicDetailTask(contentStr, addBeanToList).myExecute(commentUserid, commentId,
							contentStr, msgId);
					initDest();
				} else {
					dbHelper.SaveOffLinePingLunMsg(msgId, contentStr, commentUserid, commentId, HttpUser.userId, "5",
							"0");
					initDest();
				}
			}
			break;
		case R.id.editInput:
			// A non-null tag means the face panel is open (see showFace); tapping the text field
			// switches back to the keyboard.
			if (addFaceImgBtn.getTag() != null) {
				hideFace();
			}
			break;
		default:
			break;
		}

	}

	// 添加评论数据到list
	private CommentListBean addBeanToList(String contentStr) {
		// Uses position as set by the last onPingLunCilck or destPinglun.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		// Removes this post's entry from the adapter's LRU cache before the post changes.
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		// 评论数加1
		String commentNum = myDynamicInfoListBean.getCommentNum();
		// For example "3" becomes "4"; null or empty becomes "1"; text that is not a number makes
		// parseInt throw.
		if (StringUtils.isNotEmty(commentNum)) {
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf((num + 1)));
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
		// A reply target is added only if at least one reply field is set.
		if (StringUtils.isNotEmty(commentUserid) || StringUtils.isNotEmty(commentId)
				|| StringUtils.isNotEmty(commentUserName)) {
			CommentUserBean commentUserBean = new CommentUserBean();
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		// The newest comment goes first in the list.
		list.add(0, listBean);
		// 如果item的位置已经被刷掉就不做缓存
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(this, mAdapter.getList(), HttpUser.userId
					+ Constants.INTERESTING_PERSON_DATA_CACHE);
		}
		mAdapter.notifyDataSetChanged();
		return listBean;
	}

	/**
	 * Touches no views. initDestData also clears the hint.
	 */
	private void initDest() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
	}

	private void initDestData() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
		// Clearing the hint matters for onKeyDown, which treats an empty hint as "no reply
		// pending".
		editInput.setHint("");
	}

	// 保存草稿数据
	private void saveEditContent(Integer key, String content) {
		// Drafts go into a map shared on PublicMethod, keyed by post id, and onPingLunCilck loads
		// them back.
		PublicMethod.plCache.put(key, content);
	}

	/**
	 * 设置数据给adapter
	 * 
	 * @param listsBean
	 */
	private void setDataToAdapter(List<MyDynamicInfoListBean> listsBean) {
		// A null or empty page means there is nothing more to load.
		if (listsBean == null || listsBean.size() == 0) {
			isLoadMoreFinish = true;
			// An empty first page also clears the saved cache and the adapter, so old posts do not
			// come back on the next launch.
			if (pageIndex == 0) {
				PublicMethod.saveDynamicToSD(this, null, HttpUser.userId
						+ Constants.INTERESTING_PERSON_DATA_CACHE);
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(this, "暂无附近动态！");
			} else {
				PublicMethod.showMessage(this, "没有更多附近动态！");
			}
		} else {
			if (pageIndex == 0) {
				// The cast needs the parsed list to be an ArrayList; the same list object is saved
				// and given to the adapter.
				ArrayList<MyDynamicInfoListBean> cacheData = (ArrayList<MyDynamicInfoListBean>) listsBean;
				PublicMethod.saveDynamicToSD(this, cacheData, HttpUser.userId
						+ Constants.INTERESTING_PERSON_DATA_CACHE);
				// clearList runs only for page 0; for later pages the existing adapter items stay
				// as they are.
				mAdapter.clearList();
			}
			mAdapter.setList(listsBean);
			mAdapter.onLoadMoveSuccess();
		}

	}

	// 获取有趣的人的列表
	private void getInterestingListFromNet() {
		// The page size of 20 is why the cache saves use the position <= 19 check.
		new GetInterestingListAsyncTask().myExecute(String.valueOf(pageIndex), String.valueOf(20));
	}

	// 切换表情图片和弹出软件盘，显示或隐藏表情图标
	private void showOrHideIMM() {
		// A null tag means keyboard mode; the tag is set to 1 while the face panel is shown.
		if (addFaceImgBtn.getTag() == null) {
			// 关闭软键盘，显示表情
			SoftKeyboardUtil.hide(this, editInput);
			editInput.requestFocus();
			// 延迟执行
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showFace();
					if (faceOffSet != 0) {
						nearby_listview.getRefreshableView().setSelectionFromTop(position + 3,
								faceOffSet);
					} else {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// For example, with the bar top at 1200 px, an input height of 100
								// px and 1 dp equal to 3 px, the offset is 1103.
								faceOffSet = bottomLayout.getTop() - inputLayout.getHeight()
										+ PublicMethod.dip2px(InterestingPersonActivity.this, 1);
								nearby_listview.getRefreshableView().setSelectionFromTop(position + 3,
										faceOffSet);
							}
						}, 500);
					}
				}
			}, 200L);
		} else {
			// 开启软键盘，隐藏表情
			SoftKeyboardUtil.show(this, editInput);
			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
			hideFace();
			nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
		}
	}

	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.torrenor_mes_keyboard_btn);
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.torrenor_bottom_facebtn);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	@Override
	public void destPinglun(CommentListBean commentListBean, String msgId, int position) {
		// Sets the reply target from the tapped comment; the alias is used, and the nickname if
		// the alias is empty.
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
		// Uses the stored offset; on the first call the offset is measured 500 ms later, once the
		// bar has been laid out.
		if (offset != 0) {
			nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Bar top minus bar height plus 1 dp; for example 1200 - 150 + 3 = 1053 px.
					offset = bottomLayout.getTop() - bottomLayout.getHeight()
							+ PublicMethod.dip2px(InterestingPersonActivity.this, 1);
					nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
				}
			}, 500);
		}
	}

	// 点赞
	@Override
	public void onZanCilck(String msgId, int position, boolean iszan) {
		this.msgId = msgId;
		this.position = position;
		this.iszan = iszan;
		// A user can't like their own post; this check runs before any count changes.
		if (HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())) {
			PublicMethod.showMessage(InterestingPersonActivity.this, "不能赞自己哦");
		} else {
			cacheZannum = mAdapter.getList().get(position).getZanNum();
			// With iszan true the count goes down and otherwise up: "5" becomes "4" on unlike. An
			// empty count makes parseInt throw.
			int tempNum = Integer.parseInt(cacheZannum);
			if (iszan) {
				tempNum--;
			} else {
				tempNum++;
			}
			setZanCountAndListData(String.valueOf(tempNum));
			// The change shows at once; without a network it is queued as type "4" for later
			// sending.
			if (PublicMethod.checkNetwork(InterestingPersonActivity.this)) {
				new PublishZanDynamicTask().myExecute(msgId);
			} else {
				dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "4", "0");
			}
		}

	}

	// 更新赞数和赞列表，并缓存到本地
	private void setZanCountAndListData(String zanNum) {
		// Reads the position and iszan fields set by onZanCilck.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if (iszan) {
			myDynamicInfoListBean.setIsZan("0");
			PublicMethod.showMessage(InterestingPersonActivity.this, "赞已取消");
			if (zanList != null && zanList.size() != 0) {
				// Removes only the first entry for this user; the break stops the for-each right
				// after the removal, before its iterator would throw.
				for (ZanBean zanBean : zanList) {
					String userid = zanBean.getUserid();
					if (HttpUser.userId.equals(userid)) {
						zanList.remove(zanBean);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		} else {
			myDynamicInfoListBean.setIsZan("1");
			PublicMethod.showMessage(InterestingPersonActivity.this, "赞已成功");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			// The new like is added at the front of the list.
			zanList.add(0, zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}

		// 如果item的位置已经被刷掉就不做缓存
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(this, mAdapter.getList(), HttpUser.userId
					+ Constants.INTERESTING_PERSON_DATA_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPingLunCilck(String msgId, int position) {
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		String id = mAdapter.getList().get(position).getId();
		// If the id is empty, dynId keeps the previous post's key, and that draft is loaded.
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
		// The saved draft is parsed back into face image spans.
		editInput.setText(faceUtil.analysisFaceBottom(this, content), TextView.BufferType.SPANNABLE);
		SoftKeyboardUtil.show(this, editInput);
		CharSequence text = editInput.getText();
		// Puts the cursor at the end of the restored draft.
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
							+ PublicMethod.dip2px(InterestingPersonActivity.this, 1);
					nearby_listview.getRefreshableView().setSelectionFromTop(position + 3, offset);
				}
			}, 500);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the list hides the keyboard, whatever has focus.
		SoftKeyboardUtil.hide(InterestingPersonActivity.this, getCurrentFocus());
		// An open bar closes, its text is saved as the draft for dynId, and the reply target and
		// hint are cleared.
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			String editContent = editInput.getText().toString().trim();
			bottomLayout.setVisibility(View.GONE);
			nearby_listview.getRefreshableView().setSelection(position + 2);
			saveEditContent(dynId, editContent);
			initDestData();
		}
		// The activity's own touch result decides whether the list still handles the touch.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the face panel and uses up the key press.
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
				return true;
			} else {
				String content = editInput.getText().toString().trim();
				// With text typed or no reply hint, the bar closes and the draft is saved. With
				// empty text under a "回复" hint, only the reply target is dropped. Only back with
				// nothing open reaches the default key handling.
				if ((!"".equals(content)) || (editInput == null) || (editInput.getHint() == null)
						|| (editInput.getHint().toString().trim().length() == 0)) {
					// When nothing is open, back falls through to the normal key handling.
					if (bottomLayout.getVisibility() == View.VISIBLE) {
						String editContent = editInput.getText().toString().trim();
						bottomLayout.setVisibility(View.GONE);
						nearby_listview.getRefreshableView().setSelection(position + 2);
						saveEditContent(dynId, editContent);
						initDestData();
						return true;
					}
					return super.onKeyDown(keyCode, event);
				} else {
					// Cancels a pending reply but leaves the bar open.
					editInput.setHint("");
					initDestData();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 评论成功后，添加评论到Adapter的数据源list
	private void addToPingLunList(CommentListBean addBeanToList) {
		// Same steps as addBeanToList, but with a bean built on another screen.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		// 评论数加1
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if (StringUtils.isNotEmty(commentNum)) {
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf((num + 1)));
		} else {
			myDynamicInfoListBean.setCommentNum("1");
		}
		myDynamicInfoListBean.getCommentList().add(0, addBeanToList);
		// 如果item的位置已经被刷掉就不做缓存
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(this, mAdapter.getList(), HttpUser.userId
					+ Constants.INTERESTING_PERSON_DATA_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}

	// 接收别的地方评论成功的回调
	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean addBeanToList, int position, String fromType) {
		// Only events tagged "interestingPerson" apply; position comes from the sender.
		if ("interestingPerson".equals(fromType)) {
			this.position = position;
			addToPingLunList(addBeanToList);
		}

	}

	// 接收别的地方赞的回调
	@Override
	public void onUpdateFriendCricleZan(boolean isZan, String zanNum, int position, String fromType) {
		if ("interestingPerson".equals(fromType)) {
			this.position = position;
			setZanCountAndListDataByOtherPage(zanNum, isZan);
		}
	}

	// 按别的页面的赞状态更新赞数和赞列表，并缓存到本地
	private void setZanCountAndListDataByOtherPage(String zanNum, boolean isZan) {
		// Here isZan is the new state (true means liked), unlike the iszan field, which holds the
		// state before a tap.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		// The count is taken as given by the other screen, not counted again here.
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
					String userid = zanBean.getUserid();
					if (HttpUser.userId.equals(userid)) {
						zanList.remove(zanBean);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}
		// 如果item的位置已经被刷掉就不做缓存
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(this, mAdapter.getList(), HttpUser.userId
					+ Constants.INTERESTING_PERSON_DATA_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}

	// 接收别的地方删除评论的回调
	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentListBean, int position, String fromType) {
		if ("interestingPerson".equals(fromType)) {
			// The adapter removes the deleted comment at the index the sender gave.
			mAdapter.onDeletePingLun(commentListBean, position);
		}
	}

	@Override
	public void onChick(int index, int resId, String text) {
		// Puts the face's text key at the cursor, covered by an ImageSpan sized for the phone
		// type; the text stays the key and the span draws the image.
		SpannableString ss = new SpannableString(text);
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this), PublicMethod.getFaceSizeByPhoneType(this));
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editInput.getText().insert(editInput.getSelectionStart(), ss);
	}

	@Override
	public void onUpdateNearByPlayer(final String shipType, final String userId, final int position) {
		// The adapter update runs later through handler, not inside the service callback.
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

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Goes back to the first page and allows load-more again; the response then replaces the
		// list and cache.
		pageIndex = 0;
		isLoadMoreFinish = false;
		getInterestingListFromNet();
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no more pages, only the refresh spinner stops.
		if (isLoadMoreFinish) {
			nearby_listview.onRefreshComplete();
			PublicMethod.showMessage(InterestingPersonActivity.this, "没有更多附近动态!");
		} else {
			pageIndex += 1;
			getInterestingListFromNet();
		}
	}

	// 点赞异步类
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String> {
		public PublishZanDynamicTask() {
			// Gives BaseAsyncTask a request key code and the activity's class name.
			super(Constants.FRIEND_CIRCLE_ZAN_DYN_KEY_CODE, InterestingPersonActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// msgId must be a number, or parseLong throws before any request.
			result = HttpService.zanDynamic(Long.parseLong(params[0]));
			// An empty reply or a non-"0" code queues the like offline as type "4"; "100001" also
			// sends message 4, which triggers the token handling in MyHandler.
			if (result == null || "".equals(result)) {
				result = null;
				dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
			} else {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				if (!"0".equals(errorcode)) {
					dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
					}
				}
			}
			return result;
		}
	}

	// 发表评论异步类
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
		private CommentListBean addBeanToList;
		private String contentStr;

		public getMyDynamicDetailTask(String contentStr, CommentListBean addBeanToList) {
			super(Constants.FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE, InterestingPersonActivity.this.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// The order matches myExecute: reply user id, comment id, text, post id.
				result = HttpService.friendCirclePLDynamicMessage(params[0], params[1], params[2], params[3]);

				if (result == null || "".equals(result)) {
					result = null;
					dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "5",
							"0");
				} else {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					// On success, the server id is set on the bean that was inserted
					// optimistically, and the cache is saved again so it keeps the id.
					if ("0".equals(errorcode)) {
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						String id = JsonUtils.readjsonString("id", entity);
						if (addBeanToList != null) {
							addBeanToList.setId(id);
							// 如果item的位置已经被刷掉就不做缓存
							if (position <= 19) {
								// The save runs on the handler, with a copy of the list taken at
								// that moment.
								handler.post(new Runnable() {
									@Override
									public void run() {
										PublicMethod.saveDynamicToSD(InterestingPersonActivity.this,
												new ArrayList<MyDynamicInfoListBean>(mAdapter.getList()),
												HttpUser.userId + Constants.INTERESTING_PERSON_DATA_CACHE);
									}
								});
							}
						}
					} else {
						// A server error queues the comment as type "5", just as a failed request
						// does.
						dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId,
								"5", "0");
						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(4);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "5", "0");
				result = null;
			}
			return result;

		}
	}

	// 获取有趣的人的列表异步类
	class GetInterestingListAsyncTask extends BaseAsyncTask<String, String, String> {
		public GetInterestingListAsyncTask() {
			super(Constants.GET_INTERESTING_PERSON_CODE, InterestingPersonActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Parameters are the page index and the page size.
			result = HttpService.getInterestingPersonList(params[0], params[1]);
			if (result == null || "".equals(result)) {
				result = null;
				// Error messages are sent only if the task has not been cancelled.
				if (!isCancelled()) {
					handler.sendEmptyMessage(3);
				}
			} else {
				try {
					String entity = "";
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					// "100001" sends message 4 even if the task has been cancelled.
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						result = null;
					} else if (!"0".equals(errorcode)) {
						if (!isCancelled()) {
							handler.sendEmptyMessage(11);
						}
						result = null;
					} else {
						String dynamicMsgList = JsonUtils.readjsonString("dynamicMsgList", entity);
						List<MyDynamicInfoListBean> listsBean = JsonUtils.getList(dynamicMsgList,
								MyDynamicInfoListBean.class);
						if (listsBean != null) {
							// The parsed list goes to the UI thread as message 2; setDataToAdapter
							// handles a null or empty list.
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = listsBean;
							msg.sendToTarget();
						} else {
							if (!isCancelled()) {
								handler.sendEmptyMessage(11);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!isCancelled()) {
						handler.sendEmptyMessage(11);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs whatever the result, so the dialog and the refresh spinner always close.
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			nearby_listview.onRefreshComplete();
		}
	}

	/**
	 * Static, so it holds no outer reference; BaseHandler passes the activity into handleMessage.
	 */
	static class MyHandler extends BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			InterestingPersonActivity activity = (InterestingPersonActivity) mActivity;
			switch (msg.what) {
			case 2:// 添加从服务器获取的动态列表信息
				// A fresh first page clears the whole adapter LRU cache before the new list is
				// set.
				if (activity.pageIndex == 0) {
					activity.mAdapter.getLruCache().evictAll();
				}
				@SuppressWarnings("unchecked")
				List<MyDynamicInfoListBean> listsBean = (List<MyDynamicInfoListBean>) msg.obj;
				activity.setDataToAdapter(listsBean);
				break;
			case 3:// 网络异常
				// Taking back pageIndex lets the next pull-up ask for the failed page again; it
				// never goes below 0.
				if (activity.pageIndex > 0) {
					activity.pageIndex -= 1;
				}
				PublicMethod.showMessage(activity, "网络异常,请检查网络");
				break;
			case 4:// 帐号错误
				// Code "100001" from any task comes here.
				PublicMethod.getTokenMessage(activity);
				break;
			case 11:// 加载数据错误
				if (activity.pageIndex > 0) {
					activity.pageIndex -= 1;
				}
				PublicMethod.showMessage(activity, "加载数据错误");
				break;
			default:
				break;
			}
		}
	}

}
