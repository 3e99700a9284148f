/*
 * Shows one topic's posts in a pull-to-refresh list with two tabs, hot and newest, each loaded
 * twenty at a time by background tasks that send their results to MyHandler, which hands each page
 * to TopicAdapter through setDataToAdapter. A bottom input bar with an emoji panel (FaceView) lets
 * the user comment on a post or reply to a comment, and each post's unsent text is kept in
 * PublicMethod.plCache under its id. Comments and likes change the list item at once, before any
 * request, and go to DbHelper's offline store when there is no network or the request fails. The
 * adapter callbacks set the shared fields position, msgId, dynId and the reply target, and the
 * send, like, scroll and draft code all read them. The activity registers with three singleton
 * services in onCreate and removes itself in onDestroy, and it takes like, comment and delete
 * updates made on other screens only when fromType is "topic".
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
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

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.login.NewGameIntroductionActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.TopicAdapter;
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
import com.torrenor.model.TopicBean;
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
 * Each adapter, list, emoji-panel and service callback is implemented here and works on the same
 * shared fields, so all of them act on the post that the last callback selected.
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,FaceView.OnClickCallback, 
		FriendDynamicListListenner,FriendStatusListAdapter.DestPinglunListener,TopicAdapter.OnTopicTabChangeListener,ZanAndPLPopMenu.ZanAndPlListener,PullToRefreshBase.OnRefreshListener2<ListView>,NearByAddFriendListener,OffLinePinglunListener{
	/**
	 * The comment input bar. Its visibility tells onTouch and the back key whether a draft has to
	 * be saved and the bar closed.
	 */
	private LinearLayout bottomLayout;
	
	private TextView titleTxt;
	private Button moreBtn;
	private ImageView backBtn;
	private PullToRefreshListView topic_listview;
	
	private RelativeLayout inputLayout;
	private FaceView fView;
	private EditText editInput;
	private ImageButton addFaceImgBtn;
	private Button btnSendMsg;

	/**
	 * Created in initView. The background tasks post their results through it, and the delayed
	 * scroll measurements are also run on it.
	 */
	private MyHandler handler;
	
	private TopicAdapter mAdapter = new TopicAdapter();
	private FriendDynamicService friendDynamicService = FriendDynamicService.getInstance();
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	private NearByAddFriendService addFriendService = NearByAddFriendService.getInstance();
	
	/**
	 * msgId is the post being liked or commented on and is passed to the network tasks and offline
	 * records; topicId comes from the intent and goes with every list and detail request.
	 */
	private String msgId,topicId;
	/**
	 * Reply target. All three are null when the comment is on the post itself; initDest and
	 * initDestData clear them after a send or when the bar is dismissed.
	 */
	private String commentId,commentUserName,commentUserid;
	/**
	 * Post id parsed to an int and used as the draft key in PublicMethod.plCache. It changes only
	 * when onPingLunCilck sees a non-empty id, so otherwise it keeps the previous post's key.
	 */
	private int dynId;
	/**
	 * position is the adapter index of the selected post. faceOffSet is the list top offset used
	 * while the emoji panel is open; 0 means it has not been measured yet.
	 */
	private int position,faceOffSet;
	/**
	 * cacheZannum holds the like count read before an optimistic change. When isBlue is "0",
	 * rlNewGame is shown whenever the input bar is closed.
	 */
	private String topice,cacheZannum,isBlue;
	private boolean iszan;
	
	/**
	 * Top offset that puts the selected post just above the open input bar. It is measured once,
	 * 500 ms after the first comment or reply tap, and reused after that.
	 */
	private int offset;
	//话题tab
	private RelativeLayout topic_tab_rl,rlNewGame;
	private TextView new_topic_tv,hot_topic_tv;
	private View new_topic_bottom,hot_topic_bottom;
	/**
	 * Set when a page for that tab comes back empty. onPullUpToRefresh then stops requesting, and
	 * onPullDownToRefresh clears the flag.
	 */
	private boolean isLoadMoreHotFinish = false;
	private boolean isLoadMoreNewFinish = false;
	/**
	 * Paging cursors, one per tab. An empty string asks for the first page, and setDataToAdapter
	 * then replaces that tab's list; otherwise the value is the indexId of the last loaded item.
	 */
	private String hotTopicIndexId = "";
	private String newTopicIndexId = "";
	/**
	 * Saved ListView scroll states, one per tab, so switching tabs brings each tab back to where
	 * it was left.
	 */
	private Parcelable hotSelection,newSelection;
	private Button btnNewGame;
	
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private UserService userService = UserService.getInstance();
	private User myUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_layout);
		offLinePinglunService.addUserInfoUpdateListeners(this);
		addFriendService.addNearByAddFriendListeners(this);
		friendDynamicService.addFriendDynamicListListenner(this);
		topice = getIntent().getStringExtra("topice");
		topicId = getIntent().getStringExtra("topicId");
		String topicImg = getIntent().getStringExtra("topicImg");
		String topicDesc = getIntent().getStringExtra("topicDesc");
		String topicMessageId = getIntent().getStringExtra("topicMessageId");
		String topicUrlLink = getIntent().getStringExtra("topicUrlLink");
		String topicHref = getIntent().getStringExtra("topicHref");
		isBlue= getIntent().getStringExtra("isBlue");
		mAdapter.setTopicTitle(topice);
		// The extras are used only when the image and the description are both present and at
		// least one of message id, URL link or href is also present. For example, an image and a
		// description with only an href is enough, but an image with no description leads to a
		// fetch.
		if(StringUtils.isNotEmty(topicImg)&&StringUtils.isNotEmty(topicDesc)&&(StringUtils.isNotEmty(topicMessageId)||StringUtils.isNotEmty(topicUrlLink)||StringUtils.isNotEmty(topicHref))){
			mAdapter.setTopicDesc(topicDesc);
			mAdapter.setTopicImg(topicImg);
			mAdapter.setTopicMessageId(topicMessageId);
			mAdapter.setTopicUrlLink(topicUrlLink);
			mAdapter.setTopicHref(topicHref);
			mAdapter.setTopicId(topicId);
		}else{
			// GetOneTopicDetailTask fills in the same adapter fields later, through handler
			// message 13.
			new GetOneTopicDetailTask().myExecute(topicId);
		}
		initView();
		initUserData();
		// The dialog is closed in the list task's onPostExecute.
		PublicMethod.showDialog(this, "请稍候...", GetNewsTopicListAsyncTask.class.getName());
		getHotTopicListFromNet();
	}
	
	private void initUserData() {
		// Supplies the nickname for the comments and likes that are added to the list locally.
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId, false);
	}

	private void initView() {
		handler = new MyHandler(this);
		topic_listview = (PullToRefreshListView) findViewById(R.id.topic_listview);
		
		fView = (FaceView) findViewById(R.id.faceView);
		
		titleTxt = (TextView) findViewById(R.id.head_title);
		
		moreBtn = (Button)findViewById(R.id.right_message);
		backBtn = (ImageView) findViewById(R.id.left_iv);
		
		bottomLayout =(LinearLayout) findViewById(R.id.bottomLayout);
		inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
		editInput = (EditText) findViewById(R.id.editInput);
		addFaceImgBtn = (ImageButton) findViewById(R.id.addFaceImgBtn);
		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
		
		topic_tab_rl = (RelativeLayout) findViewById(R.id.topic_tab_rl);
		new_topic_tv = (TextView) findViewById(R.id.new_topic_tv);
		hot_topic_tv = (TextView) findViewById(R.id.hot_topic_tv);
		new_topic_bottom = findViewById(R.id.new_topic_bottom);
		hot_topic_bottom = findViewById(R.id.hot_topic_bottom);
		btnNewGame = (Button) findViewById(R.id.btnNewGame);
		rlNewGame = (RelativeLayout) findViewById(R.id.rlNewGame);
		
		// Starts on the hot tab: the hot label is highlighted with its underline, the new label is
		// black, and the adapter is put in hot mode.
		titleTxt.setText(topice);
		moreBtn.setBackgroundResource(R.drawable.title_liebiao);
		hot_topic_tv.setTextColor(getResources().getColor(R.color.check_color));
		hot_topic_bottom.setVisibility(View.VISIBLE);
		new_topic_tv.setTextColor(Color.BLACK);
		new_topic_bottom.setVisibility(View.GONE);
		mAdapter.setHot(true);
		if("0".equals(isBlue)){
			rlNewGame.setVisibility(View.VISIBLE);
		}else{
			rlNewGame.setVisibility(View.GONE);
		}
		//init face
		fView.setOnClickCallback(this);
		fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<Integer>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		moreBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		editInput.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		new_topic_tv.setOnClickListener(this);
		hot_topic_tv.setOnClickListener(this);
		btnNewGame.setOnClickListener(this);
		
		// BOTH: pulling down reloads the current tab's first page, and pulling up asks for the
		// next page.
		topic_listview.setMode(PullToRefreshBase.Mode.BOTH);
		topic_listview.setPullToRefreshOverScrollEnabled(false);
		topic_listview.setOnRefreshListener(this);
		topic_listview.setOnTouchListener(this);
		// Shows the topic_tab_rl tab row once the first visible row index is 2 or more; at indices
		// 0 and 1 it stays hidden.
		topic_listview.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(firstVisibleItem >=2){
					topic_tab_rl.setVisibility(View.VISIBLE);
				}else{
					topic_tab_rl.setVisibility(View.GONE);
				}
			}
		});
		mAdapter.setActivity(this);
		mAdapter.setZanPlListener(this);
		mAdapter.setDestPinglunListener(this);
		mAdapter.setOnTopicTabChangeListener(this);
		// 滚动事件加载图片
		topic_listview.setAdapter(mAdapter);
		// Passed as pauseOnScroll false and pauseOnFling true, so images keep loading during a
		// normal scroll and pause only during a fling.
		topic_listview.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}
	
	@Override
	protected void onDestroy() {
		// Removes the three registrations made in onCreate, so the singleton services no longer
		// call back into this activity.
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		addFriendService.removeNearByAddFriendListeners(this);
		friendDynamicService.removeFriendDynamicListListenner(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the emoji panel was left open, it is closed on return so that it does not overlap the
		// list.
		if(fView.getVisibility() == View.VISIBLE){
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
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_message:
			// Request 100. When PublishDynamicActivity finishes with result 400, onActivityResult
			// reloads the newest tab.
			Intent intent = new Intent(this,PublishDynamicActivity.class);
			intent.putExtra("topicId", topicId);
			intent.putExtra("topicTitle", topice);
			startActivityForResult(intent, 100);
			break;
		case R.id.addFaceImgBtn:
			showOrHideIMM();
			break;
		case R.id.btnSendMsg :
			// Text that is empty after trimming is refused, and the bar stays open.
			String contentStr = editInput.getText().toString().trim();
			if(TextUtils.isEmpty(contentStr)){
				PublicMethod.showMessage(this, "评论内容不能为空");
				return;
			}
			bottomLayout.setVisibility(View.GONE);
			if("0".equals(isBlue)){
				rlNewGame.setVisibility(View.VISIBLE);
			}else{
				rlNewGame.setVisibility(View.GONE);
			}
			SoftKeyboardUtil.hide(this,editInput);
			// The comment is added to the list before the request is sent, and the returned bean
			// is handed to the task so the task can store the server id in it.
			CommentListBean addBeanToList = addBeanToList(contentStr);
			editInput.setText("");
			editInput.setHint("");
			// The draft for this post is removed now that it has been sent.
			PublicMethod.plCache.remove(dynId);
			PublicMethod.showMessage(this, "评论成功");
			// Uses the same position + 2 row as onTouch and the back key when the bar closes.
			topic_listview.getRefreshableView().setSelection(position + 2);
			if(PublicMethod.checkNetwork(this)){
				// The task gets its own copy of the reply target, so the fields are cleared as soon
				// as it starts. Its failure path queues the comment as an offline type "5" message.
				new getMyDynamicDetailTask(contentStr, addBeanToList).myExecute(commentUserid,commentId,contentStr,msgId);
				initDest();
			}else{
				// Without a network the same fields go straight to the offline store, in the same
				// order the task's failure path uses.
				dbHelper.SaveOffLinePingLunMsg(msgId, contentStr, commentUserid, commentId, HttpUser.userId, "5", "0");
				initDest();
			}
			break;
		case R.id.editInput :
			// A non-null tag means the emoji panel is open (showFace sets it to 1), so tapping the
			// text field closes the panel.
			if(addFaceImgBtn.getTag() != null){
				hideFace();
			}
			break;
		case R.id.new_topic_tv :
			// Saves the scroll state of the tab being left, which is the tab the adapter is still
			// in, before the mode is switched.
			if(mAdapter.isHot()){
				hotSelection = topic_listview.getRefreshableView().onSaveInstanceState();
			}else{
				newSelection = topic_listview.getRefreshableView().onSaveInstanceState();
			}
			new_topic_tv.setTextColor(getResources().getColor(R.color.check_color));
			new_topic_bottom.setVisibility(View.VISIBLE);
			hot_topic_tv.setTextColor(Color.BLACK);
			hot_topic_bottom.setVisibility(View.GONE);
			mAdapter.setHot(false);
			mAdapter.setOnTopicTabChange(0);//根据点击更新数据
			break;
		case R.id.hot_topic_tv :
			if(mAdapter.isHot()){
				hotSelection = topic_listview.getRefreshableView().onSaveInstanceState();
			}else{
				newSelection = topic_listview.getRefreshableView().onSaveInstanceState();
			}
			hot_topic_tv.setTextColor(getResources().getColor(R.color.check_color));
			hot_topic_bottom.setVisibility(View.VISIBLE);
			new_topic_tv.setTextColor(Color.BLACK);
			new_topic_bottom.setVisibility(View.GONE);
			mAdapter.setHot(true);
			mAdapter.setOnTopicTabChange(1);
			break;
		case R.id.btnNewGame :
			// Request 10. A result of 256 opens RegistetRoseActivity from onActivityResult.
			Intent newIntent = new Intent(this, NewGameIntroductionActivity.class);
			newIntent.putExtra("gameid", HttpUser.gameid);
			newIntent.putExtra("from", "bind");
			newIntent.putExtra("isBinded", false);
			startActivityForResult(newIntent, 10);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds the user's new comment to the front of the selected post's comment list and raises the
	 * comment count, so "3" becomes "4" and an empty count becomes "1". The post's entry is also
	 * removed from the current tab's LruCache so that an old value is not reused for it. The bean
	 * is returned so that getMyDynamicDetailTask can fill in the server id later.
	 */
	private CommentListBean addBeanToList(String contentStr) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		if(mAdapter.isHot()){
			mAdapter.getHotLruCache().remove(myDynamicInfoListBean.getId());
		}else{
			mAdapter.getNewLruCache().remove(myDynamicInfoListBean.getId());
		}
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if(StringUtils.isNotEmty(commentNum)){
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf((num+1)));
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
		//目标用户id
		if(StringUtils.isNotEmty(commentUserid) || StringUtils.isNotEmty(commentId) || StringUtils.isNotEmty(commentUserName)){
			CommentUserBean commentUserBean = new CommentUserBean();
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		list.add(0, listBean);
		mAdapter.notifyDataSetChanged();
		return listBean;
	}
	
	/**
	 * Clears the reply target but keeps the hint; the send path clears the hint itself.
	 */
	private void initDest() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
	}

	/**
	 * Same as initDest and also clears the reply hint. It is used when the bar is dismissed
	 * without sending.
	 */
	private void initDestData() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
		editInput.setHint("");
	}

	/**
	 * Stores the text even when it is empty, which replaces any earlier draft for that key.
	 */
	private void saveEditContent(Integer key ,String content){
		PublicMethod.plCache.put(key, content);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100 && resultCode==400){//发表动态后
			//刷新最新话题
			newTopicIndexId = "";
			new_topic_tv.setTextColor(getResources().getColor(R.color.check_color));
			new_topic_bottom.setVisibility(View.VISIBLE);
			hot_topic_tv.setTextColor(Color.BLACK);
			hot_topic_bottom.setVisibility(View.GONE);
			mAdapter.setHot(false);
			getNewsTopicFromNet();
		}
		// Request 0 with result 300 shares the post at the returned dynPosition; when that extra
		// is missing, position 0 is used.
		if (requestCode == 0 && resultCode == 300) {
			User user = userService.getConstactUser(HttpUser.userId);
			if(data!=null){
				int dynPosition = data.getIntExtra("dynPosition", 0);
				ShareUtils.shareDynToMoYou(this, user, mAdapter.getList().get(dynPosition), findViewById(R.id.head_layout));
			}
		}
		// Request 10 is the one started by the btnNewGame button.
		if(requestCode == 10 && resultCode==256){
			Intent intent = new Intent(this, RegistetRoseActivity.class);
			intent.putExtra(Constants.INTENT_IS_NEW_FINDER_TOPIC, true);
			intent.putExtra(Constants.INTENT_IS_PERSON_CENTER, true);
			intent.putExtra("gameid", HttpUser.gameid);
			startActivity(intent);
		}
	}
	
	/**
	 * set data to adapter
	 */
	private void setDataToAdapter(List<MyDynamicInfoListBean> listsBean){
		// An empty page marks the current tab as finished. If the cursor was empty, this was the
		// first page, so the lists are cleared and the tab is marked as having no data. Otherwise
		// only "no more" is shown. For example, an empty hot reply with hotTopicIndexId "" clears
		// the hot list, while one with a cursor set leaves the loaded items in place.
		if(listsBean == null || listsBean.size() == 0){
			if(mAdapter.isHot()){
				isLoadMoreHotFinish = true;
			}else{
				isLoadMoreNewFinish = true;
			}
			if(mAdapter.isHot() && !StringUtils.isNotEmty(hotTopicIndexId)){
				mAdapter.clearList();
				mAdapter.setNoHotData(true);
				mAdapter.clearHotList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(this, "暂无话题动态！");
				return;
			}else if(!mAdapter.isHot() && !StringUtils.isNotEmty(newTopicIndexId)){
				mAdapter.clearList();
				mAdapter.setNoNewData(true);
				mAdapter.clearNewsList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(this, "暂无话题动态！");
				return;
			}else{
				PublicMethod.showMessage(this, "没有更多话题动态！");
				return;
			}
		}else{
			if(mAdapter.isHot()){
				mAdapter.setNoHotData(false);
			}else{
				mAdapter.setNoNewData(false);
			}
		}
		// A non-empty first page first clears that tab's lists; a later page reaches set*List with
		// the earlier items still in place.
		if(mAdapter.isHot() && !StringUtils.isNotEmty(hotTopicIndexId)){//热门
			mAdapter.clearList();
			mAdapter.clearHotList();
		}else if(!mAdapter.isHot() && !StringUtils.isNotEmty(newTopicIndexId)){//最新
			mAdapter.clearList();
			mAdapter.clearNewsList();
		}
		if(!mAdapter.isHot()){
			mAdapter.setNewsList(listsBean);
		}else{
			mAdapter.setHotList(listsBean);
		}
	}
	
	/**
	 * 加载热门话题动态
	 */
	private void getHotTopicListFromNet(){
		// Sends the hot cursor and a page size of 20. A cursor of "" asks for the first page.
		new GetHotTopicListAsyncTask().myExecute(hotTopicIndexId,String.valueOf(20));
	}
	
	/**
	 * 加载最新话题动态
	 */
	private void getNewsTopicFromNet(){
		// Sends the newest-tab cursor and a page size of 20.
		new GetNewsTopicListAsyncTask().myExecute(newTopicIndexId,String.valueOf(20));
	}
	
	/**
	 * show or hide soft keyboard [and facelayout]
	 */
	private void showOrHideIMM() {
		// With the panel closed, the keyboard is hidden, and after 200 ms the panel is shown and
		// the post is scrolled into place. The first time, faceOffSet is measured 500 ms later as
		// bottomLayout top minus inputLayout height plus 1 dp; for example, 1200 − 100 + 3 gives
		// 1103. With the panel open, the keyboard comes back, the panel closes, and the shared
		// keyboard offset is used.
		if (addFaceImgBtn.getTag() == null) {
			SoftKeyboardUtil.hide(this, editInput);
			editInput.requestFocus();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showFace();
						if(faceOffSet!=0){
							topic_listview.getRefreshableView().setSelectionFromTop(position + 3,faceOffSet);
						}else{
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									faceOffSet =  bottomLayout.getTop() - (inputLayout.getHeight()) + PublicMethod.dip2px(TopicActivity.this, 1);
									topic_listview.getRefreshableView().setSelectionFromTop(position + 3,faceOffSet);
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
			topic_listview.getRefreshableView().setSelectionFromTop(position + 3,offset);
		}
	}
	
	private void showFace() {
		// The button icon swaps to the keyboard icon, and the tag marks the panel as open for
		// onClick, onKeyDown and the next toggle.
		addFaceImgBtn.setBackgroundResource(R.drawable.chatting_setmode_keyword_btn);
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.chatting_setmode_msg_btn);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	/**
	 * Starts a reply to one comment. The target's alias is preferred and the nickname is used when
	 * the alias is empty. The bar is shown with the hint "回复  name:" and the keyboard is opened,
	 * while dynId is left unchanged.
	 */
	@Override
	public void destPinglun(CommentListBean commentListBean,String msgId,int position){
		commentUserid = commentListBean.getCommentUser().getUserid();
		commentUserName = commentListBean.getCommentUser().getAlias();
		if(!StringUtils.isNotEmty(commentUserName)){
			commentUserName = commentListBean.getCommentUser().getNickname();
		}
		commentId = commentListBean.getId();
		if(fView.getVisibility() == View.VISIBLE){
			hideFace();
		}
		bottomLayout.setVisibility(View.VISIBLE);
		rlNewGame.setVisibility(View.GONE);
		this.msgId = msgId;
		this.position = position;
		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
		editInput.setHint("回复  " + commentUserName + ":");
		SoftKeyboardUtil.show(this, editInput);
		
		// The first time, the scroll waits 500 ms for the keyboard to resize the layout and then
		// measures the offset as bottomLayout top minus its height plus 1 dp; for example, 900 −
		// 120 + 2 gives 782. Later taps reuse that value.
		if(offset!=0){
			topic_listview.getRefreshableView().setSelectionFromTop(position + 3,offset);
		}else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					offset = bottomLayout.getTop() - bottomLayout.getHeight() + PublicMethod.dip2px(TopicActivity.this, 1);
					topic_listview.getRefreshableView().setSelectionFromTop(position + 3,offset);
				}
			}, 500);
		}
	}

	/**
	 * The fields are stored first because setZanCountAndListData reads position and iszan. Liking
	 * one's own post is refused. Otherwise the count changes at once: with iszan true, meaning the
	 * post is already liked, "5" becomes "4"; with iszan false, it becomes "6". The request or the
	 * offline record comes after that.
	 */
	@Override
	public void onZanCilck(String msgId,int position,boolean iszan) {
		this.msgId = msgId;
		this.position = position;
		this.iszan = iszan;
		if(HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())){
			PublicMethod.showMessage(this, "不能赞自己哦");
		}else{
			this.cacheZannum = mAdapter.getList().get(position).getZanNum();
			int tempNum = Integer.parseInt(cacheZannum);
			if(iszan){
				tempNum--;
			}else{
				tempNum++;
			}
			setZanCountAndListData(String.valueOf(tempNum));
			if(PublicMethod.checkNetwork(this))
				new PublishZanDynamicTask().myExecute(msgId);
			else
				dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "4", "0");
		}
	}

	/**
	 * Uses the fields position and iszan. Cancelling a like removes only the first like by the
	 * current user; the break is needed because removing inside the for-each loop would otherwise
	 * throw ConcurrentModificationException on the next step. Adding a like puts the user first.
	 */
	private void setZanCountAndListData(String zanNum){
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if(iszan){
			myDynamicInfoListBean.setIsZan("0");
			PublicMethod.showMessage(this, "赞已取消");
			if(zanList != null && zanList.size()!=0){
				for (ZanBean zanBean : zanList) {
					if(HttpUser.userId.equals(zanBean.getUserid())){
						zanList.remove(zanBean);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}else{
			myDynamicInfoListBean.setIsZan("1");
			PublicMethod.showMessage(this, "赞已成功");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0, zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPingLunCilck(String msgId,int position) {
		if(fView.getVisibility() == View.VISIBLE){
			hideFace();
		}
		String id = mAdapter.getList().get(position).getId();
		if(StringUtils.isNotEmty(id)){
			// An empty id leaves dynId as it was, so the draft is read from the previous key.
			this.dynId = Integer.parseInt(id);
		}
		bottomLayout.setVisibility(View.VISIBLE);
		rlNewGame.setVisibility(View.GONE);
		
		String content = PublicMethod.plCache.get(dynId);
		
		this.msgId = msgId;
		this.position = position;
		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
		
		// The draft is turned back into emoji spans, and the cursor is then moved to the end of
		// the restored text.
		editInput.setText(faceUtil.analysisFaceBottom(this, content), TextView.BufferType.SPANNABLE);
		SoftKeyboardUtil.show(this, editInput);
		CharSequence text = editInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}
		
		// Uses position + 4, while a reply uses position + 3, with the same shared offset.
		if(offset!=0){
			topic_listview.getRefreshableView().setSelectionFromTop(position + 4,offset);
		}else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					offset = bottomLayout.getTop() - bottomLayout.getHeight() + PublicMethod.dip2px(TopicActivity.this, 1);
					topic_listview.getRefreshableView().setSelectionFromTop(position + 4,offset);
				}
			}, 500);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SoftKeyboardUtil.hide(this, getCurrentFocus());
		if(bottomLayout.getVisibility() == View.VISIBLE){
			String editContent = editInput.getText().toString().trim();
			bottomLayout.setVisibility(View.GONE);
			if("0".equals(isBlue)){
				rlNewGame.setVisibility(View.VISIBLE);
			}else{
				rlNewGame.setVisibility(View.GONE);
			}
			topic_listview.getRefreshableView().setSelection(position + 2);
			saveEditContent(dynId, editContent);
			initDestData();
		} 
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(fView.getVisibility() == View.VISIBLE){
				hideFace();
				return true;
			}
			//输入为空且有回复提示时,清除回复对象
			String content = editInput.getText().toString().trim();
			if("".equals(content) && editInput!=null && editInput.getHint()!=null && editInput.getHint().toString().trim().length()!=0){
				editInput.setHint("");
				initDestData();
				return true;
			}
			if(bottomLayout.getVisibility() != View.VISIBLE){
				return super.onKeyDown(keyCode, event);
			}
			String editContent = editInput.getText().toString().trim();
			bottomLayout.setVisibility(View.GONE);
			if("0".equals(isBlue)){
				rlNewGame.setVisibility(View.VISIBLE);
			}else{
				rlNewGame.setVisibility(View.GONE);
			}
			topic_listview.getRefreshableView().setSelection(position + 2);
			saveEditContent(dynId, editContent);
			initDestData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Like addBeanToList, but the comment bean is built on another screen and is added to the
	 * front of the list as it is.
	 */
	private void addToPingLunList(CommentListBean addBeanToList) {
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		if(mAdapter.isHot()){
			mAdapter.getHotLruCache().remove(myDynamicInfoListBean.getId());
		}else{
			mAdapter.getNewLruCache().remove(myDynamicInfoListBean.getId());
		}
		String commentNum = myDynamicInfoListBean.getCommentNum();
		if(StringUtils.isNotEmty(commentNum)){
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf((num+1)));
		}else{
			myDynamicInfoListBean.setCommentNum("1");
		}
		List<CommentListBean> list = myDynamicInfoListBean.getCommentList();
		list.add(0, addBeanToList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean addBeanToList,int position,String fromType) {
		if("topic".equals(fromType)){
			this.position = position;
			addToPingLunList(addBeanToList);
		}
	}

	@Override
	public void onUpdateFriendCricleZan(boolean isZan, String zanNum,int position,String fromType) {
		if("topic".equals(fromType)){
			this.position = position;
			setZanCountAndListDataByOtherPage(zanNum,isZan);
		}
	}

	/**
	 * 根据其他页面处理数据
	 * @param zanNum
	 * @param isZan
	 */
	private void setZanCountAndListDataByOtherPage(String zanNum,boolean isZan){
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
		}else{
			myDynamicInfoListBean.setIsZan("0");
			if(zanList != null && zanList.size()!=0){
				for (ZanBean zanBean : zanList) {
					if(HttpUser.userId.equals(zanBean.getUserid())){
						zanList.remove(zanBean);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentListBean,int position,String fromType) {
		if("topic".equals(fromType)){
			mAdapter.onDeletePingLun(commentListBean, position);
		}
	}

	@Override
	public void onChick(int index, int resId, String text) {
		SpannableString ss = new SpannableString(text);
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this),
				PublicMethod.getFaceSizeByPhoneType(this));
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 获取当前光标的位置
		editInput.getText().insert(editInput.getSelectionStart(), ss);
	}
	
	/**
	 * Takes the activity through BaseHandler and casts it back to TopicActivity to reach its
	 * fields. Message codes: 2 is a list page, 3 means no response, 4 is sent for error code
	 * 100001 and calls getTokenMessage, 11 is a parse or content failure, 12 shows the server's
	 * entity text, and 13 is the topic detail.
	 */
	static class MyHandler extends BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}
		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			TopicActivity activity = (TopicActivity) mActivity;
			switch (msg.what) {
			case 2:
				// On a first page the whole LruCache for the current tab is evicted before the new
				// list is set.
				if(activity.mAdapter.isHot() && !StringUtils.isNotEmty(activity.hotTopicIndexId)){
					activity.mAdapter.getHotLruCache().evictAll();
				}else if(!activity.mAdapter.isHot() && !StringUtils.isNotEmty(activity.newTopicIndexId)){
					activity.mAdapter.getNewLruCache().evictAll();
				}
				List<MyDynamicInfoListBean> listsBean = (List<MyDynamicInfoListBean>) msg.obj;
				activity.setDataToAdapter(listsBean);
				break;
			case 3:
				PublicMethod.showMessage(activity, "网络异常,请检查网络");
				break;
			case 4://判断Token是否过期
				PublicMethod.getTokenMessage(activity);
				break;
			case 11:
				PublicMethod.showMessage(activity, "加载数据错误");
				break;
			case 12:
				String result = (String) msg.obj;
				PublicMethod.showMessage(activity, result);
				break;
			case 13:
				TopicBean topicBean = (TopicBean) msg.obj;
				activity.mAdapter.setTopicDesc(topicBean.getDescription());
				activity.mAdapter.setTopicImg(topicBean.getImg());
				activity.mAdapter.setTopicMessageId(topicBean.getMessageId());
				activity.mAdapter.setTopicUrlLink(topicBean.getUrlLink());
				activity.mAdapter.setTopicHref(topicBean.getHref());
				activity.mAdapter.notifyDataSetChanged();
				
				// The detail's isBlue sets rlNewGame's visibility here, while the field isBlue
				// keeps the value from the intent.
				if("0".equals(topicBean.getIsBlue())){
					activity.rlNewGame.setVisibility(View.VISIBLE);
				}else{
					activity.rlNewGame.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
	
	/**
	 * Parameters are the cursor and the page size. Error code "0" means success, 100001 sends
	 * message 4, and any other code sends the entity as message 12. A reply that cannot be parsed,
	 * or has an empty list, sends 11, and no reply sends 3. Cancellation stops most of these
	 * messages.
	 */
	class GetNewsTopicListAsyncTask extends BaseAsyncTask<String , String, String> {
		public GetNewsTopicListAsyncTask() {
			super(Constants.GET_NEWS_TOPIC_DATA_KEY_CODE, TopicActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getNewsTopicListData(topicId,params[0],params[1]);
			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						return null;
					}
					if (!"0".equals(errorcode)) {
						if (isCancelled()) {
							return null;
						}
						Message msg = handler.obtainMessage();
						msg.what = 12;
						msg.obj = entity;
						msg.sendToTarget();
						return null;
					}
					List<MyDynamicInfoListBean> listsBean = JsonUtils.getList(entity, MyDynamicInfoListBean.class);
					if(listsBean != null){
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = listsBean;
						msg.sendToTarget();
					}else{
						if (isCancelled()) {
							return null;
						}
						handler.sendEmptyMessage(11);
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					if (isCancelled()) {
						return null;
					}
					handler.sendEmptyMessage(11);
				}
			} else {
				if (isCancelled()) {
					return null;
				}
				handler.sendEmptyMessage(3);
				return null;
			}
			return result;
		}

		/**
		 * Runs after every outcome, so the dialog and the pull-to-refresh indicator are both
		 * ended.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			topic_listview.onRefreshComplete();
		}
	}
	
	/**
	 * The same flow as GetNewsTopicListAsyncTask, but against the hot-list endpoint.
	 */
	class GetHotTopicListAsyncTask extends BaseAsyncTask<String , String, String> {
		public GetHotTopicListAsyncTask() {
			super(Constants.GET_HOT_TOPIC_DATA_KEY_CODE, TopicActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getHotTopicListData(topicId,params[0],params[1]);
			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						return null;
					}
					if (!"0".equals(errorcode)) {
						if (isCancelled()) {
							return null;
						}
						Message msg = handler.obtainMessage();
						msg.what = 12;
						msg.obj = entity;
						msg.sendToTarget();
						return null;
					}
					List<MyDynamicInfoListBean> listsBean = JsonUtils.getList(entity, MyDynamicInfoListBean.class);
					if(listsBean != null){
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = listsBean;
						msg.sendToTarget();
					}else{
						if (isCancelled()) {
							return null;
						}
						handler.sendEmptyMessage(11);
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					if (isCancelled()) {
						return null;
					}
					handler.sendEmptyMessage(11);
				}
			} else {
				if (isCancelled()) {
					return null;
				}
				handler.sendEmptyMessage(3);
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			topic_listview.onRefreshComplete();
		}
	}
	
	/**
	 * Sends one like toggle for the post id in params[0], which must parse as a long. On an error
	 * code or an empty reply the toggle is saved as an offline type "4" record, and the count
	 * already changed in onZanCilck is left as it is.
	 */
	class PublishZanDynamicTask extends
			BaseAsyncTask<String, Void, String> {
		public PublishZanDynamicTask() {
			super(Constants.FRIEND_CIRCLE_ZAN_DYN_KEY_CODE, TopicActivity.this
					.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.zanDynamic(Long.parseLong(params[0]));
			if (result != null && !"".equals(result)) {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				if (!"0".equals(errorcode)) {
					dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
					if("100001".equals(errorcode)){
						handler.sendEmptyMessage(4);
					}
				}
			} else {
				dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "4", "0");
				return null;
			}
			return result;
		}
	}

	/**
	 * Fetches the topic header for topicId. It sends message 13 to the handler and then saves the
	 * TopicBean through DbHelper.
	 */
	class GetOneTopicDetailTask extends BaseAsyncTask<String , Void, String> {
		public GetOneTopicDetailTask() {
			super(Constants.GET_ONE_TOPIC_DETAIL_KEY_CODE, TopicActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getOneTopicDetailData(params[0]);
			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						return null;
					}
					if (!"0".equals(errorcode)) {
						if (isCancelled()) {
							return null;
						}
						Message msg = handler.obtainMessage();
						msg.what = 12;
						msg.obj = entity;
						msg.sendToTarget();
						return null;
					}
					TopicBean topicBean = JsonUtils.resultData(entity, TopicBean.class);
					Message msg = handler.obtainMessage();
					msg.what = 13;
					msg.obj = topicBean;
					msg.sendToTarget();
					dbHelper.saveOneTopicData(topicBean);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(11);
				}
			} else {
				handler.sendEmptyMessage(3);
				return null;
			}
			return result;
		}
	}

	/**
	 * Parameters are, in order, commentUserid, commentId, content and msgId. On success the server
	 * id is written into the comment already shown in the list; an error code, an empty reply or
	 * an exception saves the comment to the offline store.
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
		private String contentStr;
		private CommentListBean addBeanToList;
		public getMyDynamicDetailTask(String contentStr,CommentListBean addBeanToList) {
			super(Constants.FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE, TopicActivity.this
					.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				result = HttpService.friendCirclePLDynamicMessage(params[0], params[1], params[2], params[3]);
				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
							result);
					if ("0".equals(errorcode)) {
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						String id = JsonUtils.readjsonString("id", entity);
						if(addBeanToList!=null){
							addBeanToList.setId(id);
						}
					} else {
						dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0],params[1], HttpUser.userId, "5", "0");
						if("100001".equals(errorcode)){
							handler.sendEmptyMessage(4);
						}
					}
				} else {
					dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0],params[1], HttpUser.userId, "5", "0");
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0],params[1], HttpUser.userId, "5", "0");
				return null;
			}
			return result;
		}
	}
	/**
	 * Runs the adapter change through handler, so it happens on the main thread.
	 */
	@Override
	public void onUpdateNearByPlayer(final String shipType, final String userId, final int position) {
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
		if(!mAdapter.isHot()){
				isLoadMoreNewFinish = false;
				newTopicIndexId = "";
				getNewsTopicFromNet();
		}else{
				isLoadMoreHotFinish = false;
				hotTopicIndexId = "";
				getHotTopicListFromNet();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if((mAdapter.isHot() && isLoadMoreHotFinish) || (!mAdapter.isHot() && isLoadMoreNewFinish)){
			topic_listview.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多话题动态!");
		}else{
			if(mAdapter.getList()!=null && mAdapter.getList().size()>0){
				if(mAdapter.isHot()){
					hotTopicIndexId = mAdapter.getList().get(mAdapter.getList().size()-1).getIndexId();
				}else{
					newTopicIndexId = mAdapter.getList().get(mAdapter.getList().size()-1).getIndexId();
				}
			}
			if(!mAdapter.isHot()){
					getNewsTopicFromNet();
			}else{
					getHotTopicListFromNet();
			}
		}
	}

	@Override
	public void onTopicTabChange(int position) {
		switch (position) {
		case 0:
			new_topic_tv.setTextColor(getResources().getColor(R.color.check_color));
			new_topic_bottom.setVisibility(View.VISIBLE);
			hot_topic_tv.setTextColor(Color.BLACK);
			hot_topic_bottom.setVisibility(View.GONE);
			if(mAdapter.getList().size()==0){
					PublicMethod.showDialog(this, "请稍候...", GetNewsTopicListAsyncTask.class.getName());
					getNewsTopicFromNet();
			}else{
				if(newSelection!=null){
					topic_listview.getRefreshableView().onRestoreInstanceState(newSelection);
				}else{
					topic_listview.getRefreshableView().setSelection(0);
				}
			}
			break;
		case 1:
			hot_topic_tv.setTextColor(getResources().getColor(R.color.check_color));
			hot_topic_bottom.setVisibility(View.VISIBLE);
			new_topic_tv.setTextColor(Color.BLACK);
			new_topic_bottom.setVisibility(View.GONE);
			if(mAdapter.getHotList().size()==0){
					PublicMethod.showDialog(this, "请稍候...", GetHotTopicListAsyncTask.class.getName());
					getHotTopicListFromNet();
			}else{
				if(hotSelection!=null){
					topic_listview.getRefreshableView().onRestoreInstanceState(hotSelection);
				}else{
					topic_listview.getRefreshableView().setSelection(0);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onTopicTabClick() {
		if(mAdapter.isHot()){
			hotSelection = topic_listview.getRefreshableView().onSaveInstanceState();
		}else{
			newSelection = topic_listview.getRefreshableView().onSaveInstanceState();
		}
	}
}
