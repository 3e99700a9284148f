/*
 * Shows one user's list of posts ("dynamics") with pull-down refresh, pull-up paging and an
 * SD-card cache, and lets the viewer like posts, comment or reply with an emoji panel, and follow
 * or add that user. The views are wired in onCreate, which first shows any cached list and then
 * starts a network load. Background tasks report to MyHandler by message code, and the handler
 * updates the adapter on the main thread. Click callbacks set the shared fields position, msgId,
 * dynId and the reply target, and the send button later reads them, so one of those callbacks must
 * run before a send. The activity registers itself with three singleton services in onCreate and
 * unregisters in onDestroy.
 */
package com.torrenor.activity.personalCenter;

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

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.finder.FriendDynamicListListenner;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.NewPersonFriendCircleListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.NearByAddFriendService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.SayHelloService;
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
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives callbacks from the adapter (like, comment, reply to a comment), the emoji panel, the
 * pull-to-refresh list, and the offline-comment, add-friend and friend-dynamic services.
 */
public class NewPersonalDynamicActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener,FaceView.OnClickCallback,FriendDynamicListListenner,FriendStatusListAdapter.DestPinglunListener,
		ZanAndPLPopMenu.ZanAndPlListener,PullToRefreshBase.OnRefreshListener2<ListView>,NearByAddFriendListener,OffLinePinglunListener{
	private ImageView backBtn;
	private TextView titleTxt;
	private LinearLayout bottomLayout;// 底层回复布局
	private EditText editInput;// 编辑框
	private Button btnSendMsg;// 发送按钮
	private ImageButton addFaceImgBtn;// 表情按钮
	private FaceView fView;// 表情图片View
	private PullToRefreshListView nearby_listview;
	/**
	 * Index into mAdapter's list of the post being liked or commented on. Callbacks set it; send,
	 * addBeanToList, setZanCountAndListData and the list scrolling read it.
	 */
	private int position;
	private NewPersonFriendCircleListAdapter mAdapter = new NewPersonFriendCircleListAdapter();
	private FriendDynamicService friendDynamicService = FriendDynamicService.getInstance();
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	private NearByAddFriendService addFriendService = NearByAddFriendService.getInstance();
	private String userShipType;// 用户关系
	private String userimg;
	private boolean iszan;
	private String msgId;//动态id
	/**
	 * Set true when a response gives no posts, checked by pull-up to stop paging, and reset by
	 * pull-down.
	 */
	private boolean isLoadMoreFinish = false;
	/**
	 * Vertical offset used to scroll the current post above the open comment bar. It is measured
	 * once, 500 ms after the bar first appears, and 0 means it has not been measured yet.
	 */
	private int offset;//软键盘;
	private MyHandler handler;
	// 显示代表用户身份的图标
	private LinearLayout friend_relation_text;
	private TextView txtfriend_chat_text;
	private String userId;// 用户ID
	private String nickname;
	/**
	 * Same as offset, but measured against the emoji panel instead of the keyboard.
	 */
	private int faceOffSet;
	private RelativeLayout inputLayout;
	/**
	 * Paging cursor sent with each list request. Empty means reload from the top; otherwise it
	 * holds the aboutOthersId of the last loaded post.
	 */
	private String aboutOthersId = "";
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private String cacheZannum;//保存本地点赞数
	private DbHelper dbHelper = DbHelper.getInstance();
	private User myUser;
	private UserService userService = UserService.getInstance();
	private SayHelloService sayHelloService = SayHelloService.getInstance();
	private ProgressBar pbLoading;

	/**
	 * The three reply-target fields are filled together by destPinglun and cleared together by
	 * initDest or initDestData.
	 */
	private String commentUserid = null;// 为空表示评论，否则为回复某人
	private String commentUserName = null;
	private String commentId = null;
	/**
	 * Numeric id of the current post, used as the key for unsent drafts in PublicMethod.plCache.
	 * If a post's id is empty, it keeps its previous value.
	 */
	private int dynId;
	/**
	 * Compared with userShipType to pick the follow label and decide whether the relation button
	 * is visible.
	 */
	private final String UNKOWN = "unkown";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_new_personal_dynamic);
		offLinePinglunService.addUserInfoUpdateListeners(this);
		addFriendService.addNearByAddFriendListeners(this);
		friendDynamicService.addFriendDynamicListListenner(this);
		getIntentData();
		initView();
		initUserData();
		// The cache key is userId plus a constant, so each viewed user has a separate cache. The
		// cached list is shown at once and replaced when the network response arrives.
		ArrayList<MyDynamicInfoListBean> cacheData = PublicMethod.getDynamicBySD(this,userId+Constants.NEW_PERSON_DYNAMINC_CACHE);
		if(cacheData!=null&&cacheData.size()>0){
			mAdapter.setList(cacheData);
			// Only the first item carries the cover image, because the list task stores the raw
			// cover path there before the list is cached.
			String cacheCoverImg = cacheData.get(0).getCoverImg();
			mAdapter.setCoverImg(StringUtils.isNotEmty(cacheCoverImg) ? ImageService.getImageUriNoWH(cacheCoverImg) : "");
		}
		pbLoading.setVisibility(View.VISIBLE);
		// aboutOthersId is still empty here, so the first request loads from the top.
		getDynamicListFromNet();
	}
	private void getIntentData() {
		userId = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		userimg = getIntent().getStringExtra("userimg");
		userShipType = getIntent().getStringExtra("userShipType");
		User user = new User();
		user.setNickname(nickname);
		user.setId(userId);
		user.setImg(userimg);
		// The adapter gets the viewed user built from intent extras; a missing extra leaves that
		// field null.
		mAdapter.setActivity(this);
		mAdapter.setUser(user);
	}
	private void initUserData() {
		// The logged-in user; its nickname is copied into the comment and like entries added
		// locally.
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId,false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 300 shares the post at the returned dynPosition, which defaults to 0 if the
		// extra is missing.
		if(resultCode == 300){
			User user = userService.getConstactUser(HttpUser.userId);
			if(data!=null){
				int dynPosition = data.getIntExtra("dynPosition", 0);
				ShareUtils.shareDynToMoYou(NewPersonalDynamicActivity.this, user, mAdapter.getList().get(dynPosition),findViewById(R.id.scrollview));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initView() {
		handler = new MyHandler(this);
		nearby_listview = (PullToRefreshListView)findViewById(R.id.nearby_listview);
		fView = (FaceView) findViewById(R.id.faceView);

		titleTxt = (TextView) findViewById(R.id.moyou_title_txt);
		titleTxt.setText("个人动态");
		backBtn = (ImageView) findViewById(R.id.back_btn);

		friend_relation_text = (LinearLayout)findViewById(R.id.friend_relation_text);
		txtfriend_chat_text = (TextView)findViewById(R.id.txtfriend_chat_text);
		setTextShowState();
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		inputLayout = (RelativeLayout) findViewById(R.id.input_relative);
		editInput = (EditText) findViewById(R.id.msg_editTxt);
		addFaceImgBtn = (ImageButton) findViewById(R.id.add_face);
		btnSendMsg = (Button) findViewById(R.id.chat_send_btn);
		pbLoading = (ProgressBar) findViewById(R.id.builder_loading);

		fView.setOnClickCallback(this);
		// Keys and values are copied from the same unchanged map, so index i in one list matches
		// index i in the other.
		fView.setKeys(new ArrayList<>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		
		backBtn.setOnClickListener(this);
		editInput.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		friend_relation_text.setOnClickListener(this);
		
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		nearby_listview.setMode(PullToRefreshBase.Mode.BOTH);
		nearby_listview.setPullToRefreshOverScrollEnabled(false);
		nearby_listview.setOnRefreshListener(this);
		// Touching the list closes the keyboard and the comment bar. The bar's own touch listener
		// consumes its touches so it stays open.
		nearby_listview.setOnTouchListener(this);
		bottomLayout.setOnTouchListener(this);
		mAdapter.setZanPlListener(this);
		mAdapter.setDestPinglunListener(this);
		nearby_listview.setAdapter(mAdapter);
		// Image loading keeps running while the user scrolls but pauses during a fling.
		nearby_listview.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));

	}
	
	/**
	 * 设置显示关系的图标
	 */
	private void setTextShowState() {
		// After these checks the button is visible only when the type is "3", or when it is UNKOWN
		// and the viewed user is not the logged-in user. Null, empty and all other values hide it.
		txtfriend_chat_text.setText(getImgType(userShipType));
		if(userShipType==null||"".equals(userShipType)){
			friend_relation_text.setVisibility(View.GONE);
		}
		if (UNKOWN.equals(userShipType)) {
			if(HttpUser.userId.equals(userId)){
				friend_relation_text.setVisibility(View.GONE);
			}else{
				friend_relation_text.setVisibility(View.VISIBLE);
			}
		} else if("3".equals(userShipType)){
			friend_relation_text.setVisibility(View.VISIBLE);
		}else{
			friend_relation_text.setVisibility(View.GONE);
		}
	}
	/**
	 * 根据标志获取状态图标
	 * */
	private String getImgType(String shipType) {
		// Returns "关注" only for UNKOWN. Every other value, null included, gives "加好友".
		String str = "加好友";
		if (UNKOWN.equals(shipType)) {
			str = "关注";
		} else if("3".equals(shipType)){
			str = "加好友";
		}else{
			str = "加好友";
		}
		return str;
	}
	
	
	@Override
	protected void onDestroy() {
		// Mirrors the registrations in onCreate so the singleton services stop calling back into
		// this activity.
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		addFriendService.removeNearByAddFriendListeners(this);
		friendDynamicService.removeFriendDynamicListListenner(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The emoji panel is closed whenever the activity comes back to the foreground.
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
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.add_face:
			showOrHideIMM();
			break;
		case R.id.msg_editTxt:
			// A non-null tag on the face button means the emoji panel is open; showFace sets it to
			// 1 and hideFace sets it to null.
			if (addFaceImgBtn.getTag() != null) {
				hideFace();
			}
			break;
		case R.id.chat_send_btn:
			String contentStr = editInput.getText().toString().trim();
			if (TextUtils.isEmpty(contentStr)) {
				PublicMethod.showMessage(this, "评论内容不能为空");
			} else {
				// The comment is added to the list at once, before the server answers, and the bar
				// and keyboard are closed.
				bottomLayout.setVisibility(View.GONE);
				SoftKeyboardUtil.hide(this, editInput);
				CommentListBean addBeanToList = addBeanToList(contentStr);// 将评论加到列表上
				editInput.setText("");
				editInput.setHint("");
				// The saved draft for this post is discarded because its text has now been sent.
				PublicMethod.plCache.remove(dynId);
				PublicMethod.showMessage(this, "评论成功");
				nearby_listview.getRefreshableView().setSelection(position+2);
				
				// getMyDynamicDetailTask gets the reply target as arguments, so the target is
				// cleared here on both paths.
				if(PublicMethod.checkNetwork(this)){
					// The argument order (reply user id, reply comment id, text, post id) matches
					// params[0] to params[3] in the task.
					new getMyDynamicDetailTask(contentStr,addBeanToList).myExecute(commentUserid,commentId,contentStr,msgId);
				}else{
					// With no network the comment is queued with type "5", the same record the
					// task writes when the upload fails.
					dbHelper.SaveOffLinePingLunMsg(msgId,contentStr,commentUserid,commentId,HttpUser.userId,"5","0");
				}
				initDest();
			}
			break;
		case R.id.friend_relation_text:
			// Type "3" sends "2" to the server; every other type sends "1".
			if("3".equals(userShipType)){
				AddFriend myref = new AddFriend();
				myref.myExecute(userId,"2");
			}else{
				AddFriend myref = new AddFriend();
				myref.myExecute(userId,"1");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * AddFriend calls this from its background thread, so the new relation type is posted as
	 * message 0 and applied on the handler's thread.
	 */
	private void refreUIafterEdit(String shipType) {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = shipType;
		handler.sendMessage(msg);
	}

	/**
	 * Runs only after a successful add. It records the user in the greeting service and updates
	 * that user's message tags in the database.
	 */
	private void firstSayHello(String userid) {
		sayHelloService.getSayHelloFirst(userid);
		sayHelloService.addUserId(userid);
		dbHelper.saveSayHelloUser(userid);
		dbHelper.changeMsgTagByUserId(userid,"1");
		dbHelper.updateMsgTagByUserId(userid);
	}


	/**
	 * Updates the list before the upload finishes: it raises the comment count, puts a new comment
	 * at the top of the post's comment list and redraws. For example, a count of "5" becomes "6",
	 * and an empty count becomes "1"; a count that is not a number throws. The bean is returned so
	 * the upload task can set its server id later.
	 */
	private CommentListBean addBeanToList(String contentStr) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		// The adapter's LruCache entry for this post id is removed so the row is rebuilt with the
		// new comment.
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());//移除个人页面的缓存图片
		
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if(StringUtils.isNotEmty(commentNum)){
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf(num+1));
		}else{
			myDynamicInfoListBean.setCommentNum("1");
		}
		
		List<CommentListBean> list = myDynamicInfoListBean.getCommentList();

		CommentListBean listBean = new CommentListBean();
		listBean.setComment(contentStr);
		CommentUserBean userBean = new CommentUserBean();
		userBean.setNickname(myUser.getNickname());
		userBean.setUserid(HttpUser.userId);
		listBean.setCommentUser(userBean);
		// The reply target is attached if any one of the three fields is set. A plain comment has
		// all three null.
		if (StringUtils.isNotEmty(commentUserid)
				|| StringUtils.isNotEmty(commentId)
				|| StringUtils.isNotEmty(commentUserName)) {
			CommentUserBean commentUserBean = new CommentUserBean();
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		list.add(0, listBean);
		
		// The whole list is re-cached only when the edited post is among the first 20 rows, the
		// page size requested by getDynamicListFromNet.
		if(position<=19){
			PublicMethod.saveDynamicToSD(this,mAdapter.getList(),userId+Constants.NEW_PERSON_DYNAMINC_CACHE);
		}
		
		mAdapter.notifyDataSetChanged();
		return listBean;
	}

	/**
	 * Clears only the reply target. initDestData below also clears the hint.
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
		editInput.setHint("");
	}

	/**
	 * @Description: 缓存已输入的评论内容
	 * */
	private void saveEditContent(Integer key,String content) {
		// Stores the unsent text under the post id; an empty string is stored as well.
		PublicMethod.plCache.put(key, content);
	}


	/**
	 * Runs after handler message 0 has set userShipType to the type the server returned, so the
	 * toast matches the new relation.
	 */
	private void showToast() {
		if ("2".equals(userShipType)) {
			PublicMethod.showMessage(this, "您已成功关注");
		} else if (UNKOWN.equals(userShipType)) {
			PublicMethod.showMessage(this, "您已成功取消关注");
		} else if ("1".equals(userShipType)) {
			PublicMethod.showMessage(this, "您已成功添加了该好友");
		} else if ("3".equals(userShipType)) {
			PublicMethod.showMessage(this, "您已成功删除了该好友");
		}else {
			PublicMethod.showMessage(this, "您已成功取消关注");
		}
	}

	/**
	 * @param listsBean 设置数据
	 */
	private void setDataToAdapter(List<MyDynamicInfoListBean> listsBean) {
		// With an empty cursor (a refresh), an empty result clears both the cache and the list,
		// and a non-empty result overwrites the cache and clears the list before the new rows are
		// set. With a cursor (load more), an empty result shows a message, and new rows go to
		// setList without the list being cleared.
		if (listsBean == null || listsBean.size() == 0) {
			isLoadMoreFinish = true;
			if(!StringUtils.isNotEmty(aboutOthersId)){
				PublicMethod.saveDynamicToSD(this,null,userId+Constants.NEW_PERSON_DYNAMINC_CACHE);
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
			}else {
				PublicMethod.showMessage(this,"没有更多数据！");
			}
		} else {
			if(!StringUtils.isNotEmty(aboutOthersId)){//刷新
				/**清空缓存，保存到本地*/
				ArrayList<MyDynamicInfoListBean> cacheData = (ArrayList<MyDynamicInfoListBean>) listsBean;
				PublicMethod.saveDynamicToSD(this,cacheData,userId+Constants.NEW_PERSON_DYNAMINC_CACHE);
				mAdapter.clearList();
			}
			mAdapter.setList(listsBean);
			mAdapter.onLoadMoveSuccess();
		}
	}
	private void getDynamicListFromNet() {
		// Requests 20 posts after the current cursor.
		new GetDynamicListAsyncTask().myExecute(aboutOthersId,String.valueOf(20));
	}
	/**
	 * Message codes: 0 applies a new relation type, 1 shows no more data, 2 delivers a list, 3
	 * shows a network error, 4 calls PublicMethod.getTokenMessage, 11 shows a parse error, and 12
	 * shows the server's entity text.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg, Activity mActivity) {
			NewPersonalDynamicActivity activity = (NewPersonalDynamicActivity) mActivity;
			switch (msg.what) {
				case 0:
					String shipType = (String) msg.obj;
					activity.userShipType = shipType;
					activity.setTextShowState();
					activity.showToast();
					break;
				case 1:
					PublicMethod.showMessage(activity, "没有更多数据");
					break;
				case 2:
					if(!StringUtils.isNotEmty(activity.aboutOthersId)){//刷新
						// On a refresh the whole image cache is evicted, because every row will be
						// rebuilt.
						activity.mAdapter.getLruCache().evictAll();
					}
					List<MyDynamicInfoListBean> listsBean = (List<MyDynamicInfoListBean>) msg.obj;
					activity.setDataToAdapter(listsBean);
					break;
				case 3:
					PublicMethod.showMessage(activity, "网络异常,请检查网络");
					break;
				case 11:
					PublicMethod.showMessage(activity, "加载数据错误");
					break;
				case 12:
					String result = (String) msg.obj;
					PublicMethod.showMessage(activity, result);
					break;
				case 4:
					PublicMethod.getTokenMessage(activity);
					break;
			}

		}
	}
	/**
	 * params[0] is the paging cursor and params[1] is the page size. Results, errors and empty
	 * lists reach the activity through handler messages; onPostExecute always hides the loading
	 * bar and ends the pull gesture.
	 */
	class GetDynamicListAsyncTask extends BaseAsyncTask<String, String, String>{
		public GetDynamicListAsyncTask(){
			super(Constants.FRIEND_DYNAMIC_LIST_KEY_CODE,NewPersonalDynamicActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getFriendDynamicList(userId,params[0],params[1]);
			String errorcode,entity;
			if (result != null && !"".equals(result)) {
				try {
					errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					// "100001" is checked before the general non-zero case, so it goes to message
					// 4 and not to message 12.
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						return null;
					}
					if (!"0".equals(errorcode)) {
						if(!isCancelled()){
							Message msg = handler.obtainMessage();
							msg.what = 12;
							msg.obj = entity;
							msg.sendToTarget();
						}
						return null;
					} else {
						String coverImg = JsonUtils.readjsonString("coverImg", entity);
						String headCoverImg = "";
						if(StringUtils.isNotEmty(coverImg)){
							headCoverImg = ImageService.getImageUriNoWH(coverImg);
						}
						// The cover is set even when the list comes back empty.
						mAdapter.setCoverImg(headCoverImg);
						String dynamicMsgList = JsonUtils.readjsonString("dynamicMsgList",entity);
						if(StringUtils.isNotEmty(dynamicMsgList)){
							List<MyDynamicInfoListBean> listsBean = JsonUtils.getList(dynamicMsgList, MyDynamicInfoListBean.class);
							if (listsBean == null||listsBean.size() == 0) {
								if(!isCancelled()){
									handler.sendEmptyMessage(1);
								}
							} else{
								// The raw cover path is stored on the first post so the cache read
								// in onCreate can restore the header.
								listsBean.get(0).setCoverImg(coverImg);
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = listsBean;
								msg.sendToTarget();
							}
						}else {
							if(!isCancelled()){
								handler.sendEmptyMessage(1);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(!isCancelled()){
						handler.sendEmptyMessage(11);
					}
				}
				
			} else {
				if(!isCancelled()){
					handler.sendEmptyMessage(3);
				}
				result = null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			nearby_listview.onRefreshComplete();
		}
		
	}

	/**
	 * params[0] is the post id, parsed as a long. An empty reply or a non-zero code queues the
	 * like offline with type "4". The list was already updated in onZanCilck and is not rolled
	 * back.
	 */
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String> {
		public PublishZanDynamicTask() {
			super(Constants.FRIEND_CIRCLE_ZAN_DYN_KEY_CODE,NewPersonalDynamicActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.zanDynamic(Long.parseLong(params[0]));
			String errorcode;
			if (result == null || "".equals(result)) {
				dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4","0");
				result = null;
			}else{
				errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				if (!"0".equals(errorcode)) {
					dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4","0");
					if("100001".equals(errorcode)){
						handler.sendEmptyMessage(4);
					}
				}
			}				
			return result;
		}
	}
	/**
	 * Uploads a comment or reply; params are the reply user id, reply comment id, text and post
	 * id. On success the server's id is stored on the locally added bean and the cache is
	 * rewritten. An empty reply, an error code or an exception queues the comment offline with
	 * type "5".
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
		private String contentStr;
		private CommentListBean addBeanToList;

		public getMyDynamicDetailTask(String contentStr,CommentListBean addBeanToList) {
			super(Constants.FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE,NewPersonalDynamicActivity.this.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				result= HttpService.friendCirclePLDynamicMessage(params[0],params[1],params[2],params[3]);
				if (result == null || "".equals(result)) {
					dbHelper.SaveOffLinePingLunMsg(params[3],
							contentStr, params[0], params[1],
							HttpUser.userId,
							"5","0");
					result = null;
				} else {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if ("0".equals(errorcode)) {
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						String id = JsonUtils.readjsonString("id", entity);
						if(addBeanToList!=null){
							addBeanToList.setId(id);
							if(position<=19){
								PublicMethod.saveDynamicToSD(NewPersonalDynamicActivity.this, mAdapter.getList(), userId+Constants.NEW_PERSON_DYNAMINC_CACHE);
							}
						}
						
					} else {
						dbHelper.SaveOffLinePingLunMsg(params[3],
								contentStr, params[0],
								params[1], HttpUser.userId,
								"5","0");
						if("100001".equals(errorcode)){
							handler.sendEmptyMessage(4);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[3],
						contentStr, params[0], params[1],
						HttpUser.userId,
						"5","0");
				result = null;
			}
			return result;
		}
	}
	/**
	 * The result string tells onPostExecute what to do: "0" means success (the UI was already
	 * updated through the handler), "1" calls getTokenMessage, and any other text is shown as a
	 * message.
	 */
	public class AddFriend extends BaseAsyncTask<String, Void, String> {
		public AddFriend() {
			super(Constants.REQUEST_ADD_FRIEND_CODE,NewPersonalDynamicActivity.this.getClass().getName());
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewPersonalDynamicActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// With no network result stays "", so the network-error text is returned.
			if (PublicMethod.checkNetwork(NewPersonalDynamicActivity.this)) {
				result = HttpService.addFriend(params[0],params[1]);
			}
			if (result == null||"".equals(result)) {
				return "网络异常，请检查网络";
			} else {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					if("100040".equals(errorcode)){
						return "您的好友和关注数已达上限";
					}else if("100001".equals(errorcode)){
						return "1";
					}else if("0".equals(errorcode)){ //如果请求成功
						// The cached fans and nearby-friend lists are deleted so they are reloaded
						// with the new relation.
						PublicMethod.deleteDynamicBySD(NewPersonalDynamicActivity.this,HttpUser.userId + Constants.FANS_DATA_CACHE);
						PublicMethod.deleteDynamicBySD(NewPersonalDynamicActivity.this,HttpUser.userId+Constants.NEAR_BY_FRIEND_DATA_CACHE);
						String shipType = JsonUtils.readjsonString("shiptype", entity);
						
						firstSayHello(userId);
						userService.updateUserPartnership(userId,shipType);//修改他人主页关系
						userService.updateFanCount(userId,shipType);
						addFriendService.updateNearByPlayerListener(shipType, userId,position);
						dbHelper.deleteBlackByUserid(userId);
						dbHelper.changeFriendIsRecommend(userId);//更新推荐列表添加好友或关注标识

						refreUIafterEdit(shipType);
						return "0";
					}
					return entity;
				} catch (Exception e) {
					e.printStackTrace();
					// An exception while parsing falls through to the return below with this
					// failure text.
					result = "添加失败";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if (!"0".equals(result)) {
				if("1".equals(result)){
					PublicMethod.getTokenMessage(NewPersonalDynamicActivity.this);
				}else{
					PublicMethod.showMessage(NewPersonalDynamicActivity.this, result);
				}
			}
		}
	}
	/**
	 * @Description: 显示或隐藏输入法
	 * */
	private void showOrHideIMM() {
		// A null tag means the panel is closed. The keyboard is hidden, and 200 ms later the panel
		// opens and the post is scrolled into place. The first time, the offset is measured after
		// a further 500 ms. Otherwise the keyboard comes back and the panel closes.
		if (addFaceImgBtn.getTag() == null) {
			SoftKeyboardUtil.hide(this, editInput);
			editInput.requestFocus();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showFace();
					if (faceOffSet != 0) {
						nearby_listview.getRefreshableView().setSelectionFromTop(position+3,faceOffSet);
					} else {
						handler.postDelayed(new Runnable() {// 隔500毫秒
									@Override
									public void run() {
										// Example: bottomLayout top 1200 px, input height 100 px
										// and 1 dp = 3 px give an offset of 1103.
										faceOffSet = bottomLayout.getTop()
												- inputLayout.getHeight()+ PublicMethod.dip2px(NewPersonalDynamicActivity.this, 1);
										nearby_listview.getRefreshableView().setSelectionFromTop(position+3,faceOffSet);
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
			nearby_listview.getRefreshableView().setSelectionFromTop(position+3, offset);
		}
	}
	/**
	 * 显示表情视图
	 */
	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.btn_keyboard);
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
		
	}

	/**
	 * 隐藏表情视图
	 */
	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.btn_face);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}
	/**
	 * 给某人点评论
	 * commentListBean 返回评论Bean
	 * position
	 * */
	@Override
	public void destPinglun(CommentListBean commentListBean,String msgId,int position) {
		// The reply target's alias is used for display, falling back to the nickname when the
		// alias is empty.
		commentUserid = commentListBean.getCommentUser().getUserid();
		commentUserName = commentListBean.getCommentUser().getAlias();
		if(!StringUtils.isNotEmty(commentUserName)){
			commentUserName = commentListBean.getCommentUser().getNickname();
		}
		commentId = commentListBean.getId();
		// The adapter's id for this row replaces dynId only when it is non-empty; a non-numeric id
		// throws.
		String id = mAdapter.getList().get(position).getId();
		if(StringUtils.isNotEmty(id)){
			dynId = Integer.parseInt(id);
		}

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
		if(offset != 0){
			nearby_listview.getRefreshableView().setSelectionFromTop(position+3,offset);
		}else{
			handler.postDelayed(new Runnable() {// 隔500毫秒
						@Override
						public void run() {
							// Example: bar top 1200 px, bar height 150 px and 1 dp = 3 px give
							// 1053. The value is kept for all later scrolls.
							offset = bottomLayout.getTop()- bottomLayout.getHeight()+ PublicMethod.dip2px(NewPersonalDynamicActivity.this, 1);
							nearby_listview.getRefreshableView().setSelectionFromTop(position+3,offset);
						}
					}, 500);
		}
	}
	/**
	 * 点赞列表
	 * 点赞按钮
	 * isZan是否已点赞
	 * msgId 消息id
	 * position
	 **/
	@Override
	public void onZanCilck(String msgId, int position, boolean iszan) {// 点赞
		this.msgId = msgId;
		this.position = position;
		this.iszan = iszan;
		
		// Liking your own post stops here, before any count or request changes.
		if(HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())){
			PublicMethod.showMessage(this, "不能赞自己哦");
			return;
		}
		cacheZannum = mAdapter.getList().get(position).getZanNum();
		// zanNum must be numeric. iszan is the state before the click, so "3" with iszan true
		// becomes "2", and with iszan false becomes "4".
		int tempNum = Integer.parseInt(cacheZannum);
		if (iszan) {
			tempNum--;
		} else {
			tempNum++;
		}
		setZanCountAndListData(String.valueOf(tempNum));// 设置点赞列表
		if(PublicMethod.checkNetwork(this)){
			new PublishZanDynamicTask().myExecute(msgId);
		}else{
			dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId,"4","0");
		}
	}




	private void setZanCountAndListData(String zanNum){
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		// Uses the field iszan, the state before the click, so true means the like is being
		// removed.
		if (iszan) {
			myDynamicInfoListBean.setIsZan("0");
			PublicMethod.showMessage(this, "赞已取消");
			if (zanList != null && zanList.size() != 0) {
				// Only the first entry for the current user is removed, and the loop breaks right
				// after the removal so the iterator is not used on a changed list.
				for (ZanBean zan : zanList) {
					if (HttpUser.userId.equals(zan.getUserid())) {
						zanList.remove(zan);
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
			// This branch assumes the post's like list is not null.
			zanList.add(0, zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}
		
		if(position<=19){
			PublicMethod.saveDynamicToSD(NewPersonalDynamicActivity.this, mAdapter.getList(), userId+Constants.NEW_PERSON_DYNAMINC_CACHE);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onPingLunCilck(String msgId, int position) {// 评论
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		String id = mAdapter.getList().get(position).getId();
		if(StringUtils.isNotEmty(id)){
			dynId = Integer.parseInt(id);
		}
		bottomLayout.setVisibility(View.VISIBLE);
		// Restores any draft saved for this post and converts its emoji codes to images;
		// setSelection then puts the cursor at the end.
		String content = PublicMethod.plCache.get(dynId);
		this.msgId = msgId;
		this.position = position;
		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
		editInput.setText(faceUtil.analysisFaceBottom(NewPersonalDynamicActivity.this, content),TextView.BufferType.SPANNABLE);
		SoftKeyboardUtil.show(this, editInput);
		CharSequence text = editInput.getText();
		if (text instanceof Spannable) {
		    Spannable spanText = (Spannable)text;
		    Selection.setSelection(spanText, text.length());
		}
		
		if(offset != 0){
			nearby_listview.getRefreshableView().setSelectionFromTop(position+3,offset);
		}else{
			handler.postDelayed(new Runnable() {// 隔500毫秒
						@Override
						public void run() {
							offset = bottomLayout.getTop()- bottomLayout.getHeight()+ PublicMethod.dip2px(NewPersonalDynamicActivity.this, 1);
							nearby_listview.getRefreshableView().setSelectionFromTop(position+3,offset);
						}
					}, 500);
		}

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the bar are consumed so they don't close it. Any other touch hides the
		// keyboard, closes an open bar, saves its text as a draft and clears the reply target.
		if (v.getId() == R.id.bottomLayout) {
			return true;
		} else {
			SoftKeyboardUtil.hide(this,getCurrentFocus());
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				String editContent = editInput.getText().toString().trim();
				bottomLayout.setVisibility(View.GONE);
				
				nearby_listview.getRefreshableView().setSelection(position+2);
				
				saveEditContent(dynId,editContent);
				initDestData();
			}
			return super.onTouchEvent(event);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled in order: close the emoji panel; else, with empty input and a
		// reply hint, drop only the reply target; else close an open bar and save its draft; else
		// do the normal back action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
			} else {
				String content = editInput.getText().toString().trim();
				if ("".equals(content)&& editInput != null&& editInput.getHint() != null
						&& editInput.getHint().toString().trim().length() != 0) {
						editInput.setHint("");
						initDestData();
				} else {
					if (bottomLayout.getVisibility() == View.VISIBLE) {
						String editContent = editInput.getText().toString().trim();
						bottomLayout.setVisibility(View.GONE);
						
						nearby_listview.getRefreshableView().setSelection(position+2);
						
						saveEditContent(dynId,editContent);
						initDestData();
					}else{
						return super.onKeyDown(keyCode, event);
					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Same update as addBeanToList, but for a comment bean created on another page.
	 */
	private void addToPingLunList(CommentListBean addBeanToList){
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());//移除个人页面的缓存图片
		
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if(StringUtils.isNotEmty(commentNum)){
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf(num+1));
		}else{
			myDynamicInfoListBean.setCommentNum("1");
		}
		myDynamicInfoListBean.getCommentList().add(0,addBeanToList);
		if(position<=19){
			PublicMethod.saveDynamicToSD(this,mAdapter.getList(),userId+Constants.NEW_PERSON_DYNAMINC_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean addBeanToList, int position,String fromType) {
		// Only events tagged "personalFriendList" apply to this list; position comes from the
		// event.
		if("personalFriendList".equals(fromType)){
			this.position = position;
			addToPingLunList(addBeanToList);
		}
	}
	
	@Override
	public void onUpdateFriendCricleZan(boolean isZan,String zanNum, int position,String fromType) {
		if("personalFriendList".equals(fromType)){
			this.position = position;
			setZanCountAndListDataByOtherPage(zanNum,isZan);
		}
	}
	/**
	 * Here isZan is the new state, so true adds the current user's like. This is the opposite of
	 * the flag in setZanCountAndListData.
	 */
	private void setZanCountAndListDataByOtherPage(String zanNum,boolean isZan) {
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
				for (ZanBean zan : zanList) {
					if (HttpUser.userId.equals(zan.getUserid())) {
						zanList.remove(zan);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}
		if(position<=19){
			PublicMethod.saveDynamicToSD(this, mAdapter.getList(), userId+Constants.NEW_PERSON_DYNAMINC_CACHE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDeleteUpdateFriendCricleZan(
			CommentListBean commentListBean, int position, String fromType) {
		if("personalFriendList".equals(fromType)){
			// Removing the comment is left to the adapter, for the row at the given position.
			mAdapter.onDeletePingLun(commentListBean, position);
		}
	}
	/**
	 * 表情Adapter中回调方法
	 */
	@Override
	public void onChick(int index, int resId, String faceText) {// 表情更新UI
		// The emoji's code text is wrapped in an ImageSpan of a size chosen by
		// PublicMethod.getFaceSizeByPhoneType and inserted at the cursor, so the text sent is
		// still the code.
		SpannableString ss = new SpannableString(faceText);
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0,PublicMethod.getFaceSizeByPhoneType(this),PublicMethod.getFaceSizeByPhoneType(this));// 设置表情图片的显示大小
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editInput.getText().insert(editInput.getSelectionStart(), ss);
	}

	@Override
	public void onUpdateNearByPlayer(final String shipType,final String userId,final int position) {
		// The adapter update is posted to the handler so it runs on its thread. AddFriend triggers
		// updateNearByPlayerListener from its background thread.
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets the cursor and the end flag, so the next response is handled as a
		// refresh in setDataToAdapter.
		aboutOthersId = "";
		isLoadMoreFinish = false;
		getDynamicListFromNet();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isLoadMoreFinish){
			nearby_listview.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多附近动态!");
		}else{
			if(mAdapter.getList()!=null&&mAdapter.getList().size()>0){
				// The cursor becomes the last loaded post's aboutOthersId. With an empty list it
				// keeps its previous value.
				aboutOthersId = mAdapter.getList().get(mAdapter.getList().size()-1).getAboutOthersId();
			}
			getDynamicListFromNet();
		}
	}
}
