/*
 * Shows another player's pig detail above a paged list of that pig's dynamics, where the user can
 * like, comment and reply. On start it shows a pig detail cached in DbHelper for the character and
 * realm. If none is cached it plays a loading animation with rotating status text. Either way
 * GetMainPigDetailsAsyn fetches the detail, saves it and then starts getPigCommentListAsyncTask,
 * and both hand results to the UI thread through MyHandler message codes. Likes and comments
 * change the adapter rows first and then go to the server, or to DbHelper's offline store when
 * there is no network or the request fails. The fields position, msgId, dynId and the reply target
 * are shared click state, so the list actions must set them before the send, back-key and touch
 * paths read them.
 */
package com.torrenor.activity.finder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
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
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.activity.personalCenter.SelectFriendActivity;
import com.torrenor.adapter.PigTeammateDetailAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.PigTeammateService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.MyPauseOnScrollListener;
import com.torrenor.listener.OffLinePinglunListener;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PigDetailBean;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 队友的猪详情界面
 * 
 */
public class PigTeammateDetailActivity extends BaseParentActivity implements View.OnClickListener,View.OnTouchListener,FaceView.OnClickCallback,FriendDynamicListListenner,PigTeammateDetailAdapter.DestPinglunListener,ZanAndPLPopMenu.ZanAndPlListener,PullToRefreshBase.OnRefreshListener2<ListView>,OffLinePinglunListener{
	/**
	 * Pig detail id read from the "ptmId" extra and sent with charactername and realm to
	 * HttpService.getPigDetails.
	 */
	private String ptmId;
	/**
	 * Paging cursor for the comment list. An empty string means a first-page load that replaces
	 * the list; otherwise it holds the id of the last loaded row. Pull-down and request code 100
	 * reset it to "".
	 */
	private String aboutFriendId = "";
	private PullToRefreshListView xlv;
	private PigTeammateDetailAdapter mAdapter;
	/**
	 * Set when a list response comes back empty, so pull-up stops asking the server; only
	 * pull-down resets it to false.
	 */
	private boolean isLoadMoreFinish = false;
	private RelativeLayout inputLayout;
	private EditText editInput;
	private ImageButton addFaceImgBtn;
	private RelativeLayout pig_anim_rl;
	private AnimationDrawable anim_img;
	private TextView pig_anim_tv;
	/**
	 * While true, MyHandler messages 13 to 17 keep re-posting each other to cycle the loading
	 * text; clearing it ends the chain at the next tick.
	 */
	private boolean animFlag;
	private Button btnSendMsg;
	private LinearLayout bottomLayout;
	private FaceView fView;
	private FriendDynamicService friendDynamicService;
	private MyHandler handler;
	
	
	/**
	 * Dynamic that the pending comment or like targets, set by the list callbacks and read when
	 * the comment is sent.
	 */
	private String msgId;
	/**
	 * Adapter index of the row being acted on. Row updates read it, and the list scrolls to
	 * position + 2 or position + 3 around the input bar.
	 */
	private int position;
	private User myUser;
	private DbHelper dbHelper;
	private OffLinePinglunService offLinePinglunService;
	private UserService userService;
	private FaceUtil faceUtil;
	private ListViewScrollService listViewScrollService;
	/**
	 * Reply target: all three fields null means a plain comment on the dynamic. destPinglun fills
	 * them, and initDest or initDestData clears them.
	 */
	private String commentUserid = null;
	private String commentUserName = null;
	private String commentId = null;
	/**
	 * Like state at click time: true means the user is cancelling an existing like.
	 * PublishZanDynamicTask also reads it in the background to move the pig weight.
	 */
	private boolean iszan;
	private String cacheZannum;
	/**
	 * Scroll offset used while the keyboard is open. It is measured once, 500 ms after the input
	 * bar appears, and 0 means not measured yet; faceOffSet is the same for the face panel.
	 */
	private int offset;
	private int faceOffSet;
	/**
	 * Key into PublicMethod.plCache for the unsent comment draft, parsed from the row id. It keeps
	 * its old value when the row id is empty.
	 */
	private int dynId;
	private String charactername;
	private String realm;
	/**
	 * Only the first detail load shows a blocking dialog on error, and that dialog finishes the
	 * screen; later loads only show a toast.
	 */
	private boolean isFirst = true;
	private PigTeammateService searchPigTeammateService;
	/**
	 * The handler must exist before message 13 is sent and before any task posts to it.
	 * initUserData must also run before likes or comments, because they read myUser's nickname.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pig_teammate_detail);
		ptmId = getIntent().getStringExtra("ptmId");
		charactername = getIntent().getStringExtra(Constants.CHARACTERNAME);
		realm = getIntent().getStringExtra(Constants.SERVERREALM);
		// A missing realm extra falls back to the logged-in role's realm, or "" when there is no
		// role info.
		if(!StringUtils.isNotEmty(realm)){
			realm = HttpUser.gameRoseInfo == null ? "" :HttpUser.gameRoseInfo.getRealm();
		}
		userService = UserService.getInstance();
		faceUtil = FaceUtil.getInstance();
		listViewScrollService = ListViewScrollService.getInstance();
		friendDynamicService = FriendDynamicService.getInstance();
		searchPigTeammateService = PigTeammateService.getInstance();
		initView();
		initUserData();
		handler =  new MyHandler(this);
		friendDynamicService.addFriendDynamicListListenner(this);
		dbHelper = DbHelper.getInstance();
		offLinePinglunService = OffLinePinglunService.getInstance();
		offLinePinglunService.addUserInfoUpdateListeners(this);
		// A cached detail is shown at once with no animation. Otherwise the animation starts and
		// message 13 begins the text cycle. The network fetch below runs in both cases to refresh
		// the data.
		PigDetailBean pigDetail = dbHelper.searchPigInfoByRoleAndRealm(charactername, realm);
		if(pigDetail != null){
			animFlag = false;
			anim_img.stop();
			pig_anim_rl.setVisibility(View.GONE);
			setPigDetailData(pigDetail);
		}else{
			pig_anim_rl.setVisibility(View.VISIBLE);
			anim_img.start(); //播放动画
			animFlag = true;
			handler.sendEmptyMessage(13);
		}
		getMainPigDetails();
	}

	/**
	 * 初始化 用户数据
	 */
	private void initUserData(){
		// Local profile of the logged-in user, used as the author of new comments and likes.
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId,false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A visibility of 0 is View.VISIBLE, so a face panel left open is closed when the screen
		// comes back.
		if(fView.getVisibility() == 0){
			hideFace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		PublicMethod.closeDialog(); //关闭dialog
		// Clears the adapter's caches and unregisters from both singleton services, so they stop
		// calling back into this finished activity.
		mAdapter.getLruCache().evictAll(); 
		mAdapter.getCacheMap().clear();
		friendDynamicService.removeFriendDynamicListListenner(this);
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		super.onDestroy();
	}

	/**
	 * 初始化 控件
	 */
	private void initView(){
		pig_anim_rl = (RelativeLayout)findViewById(R.id.pig_anim_rl);
		fView = (FaceView) findViewById(R.id.fView);
		pig_anim_tv = (TextView)findViewById(R.id.pig_anim_tv);
		ImageView pig_anim_img = (ImageView)findViewById(R.id.pig_anim_img);
		// The layout must set an AnimationDrawable as the image source, or this cast throws.
		anim_img = (AnimationDrawable)pig_anim_img.getDrawable();
		ImageView backBtn = (ImageView) findViewById(R.id.header_left_btn);
		TextView titleTxt = (TextView) findViewById(R.id.header_title_tv);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		titleTxt.setText("他的猪形象");
		xlv = (PullToRefreshListView) findViewById(R.id.pig_teammate_detail_xlv);
		bottomLayout = (LinearLayout) findViewById(R.id.emotion_release_bottom_layout);
		inputLayout = (RelativeLayout) findViewById(R.id.emotion_release_input_layout);
		editInput = (EditText) findViewById(R.id.emotion_release_edittxt);
		addFaceImgBtn = (ImageButton) findViewById(R.id.emotion_add_to_face_imgbtn);
		btnSendMsg = (Button) findViewById(R.id.emotion_release_sendMsg_btn);
		fView.setOnClickCallback(this);
		// Keys and values are copied from the same unmodified map, so index i of both lists refers
		// to the same face entry.
		fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<Integer>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		// BOTH turns on the pull-down callback (reload from the first page) and the pull-up
		// callback (next page).
		xlv.setMode(PullToRefreshBase.Mode.BOTH);
		xlv.setPullToRefreshOverScrollEnabled(false);
		xlv.setOnRefreshListener(this);
		// Touching the list collapses the input bar through onTouch. The bottom layout gets the
		// same listener below, but onTouch swallows its touches.
		xlv.setOnTouchListener(this); //设置ListView的触摸事件
		editInput.setOnClickListener(this);  //编辑内容,点击事件
		addFaceImgBtn.setOnClickListener(this); //添加表情图片点击事件
		btnSendMsg.setOnClickListener(this);  //发表评论
		mAdapter = new PigTeammateDetailAdapter();
		mAdapter.setActivity(this);
		// Starts as not-my-pig. GetMainPigDetailsAsyn resets it once the loaded role is checked
		// against the local database.
		mAdapter.setIsMyPig(false);
		mAdapter.setZanPlListener(this);
		mAdapter.setDestPinglunListener(this);
		bottomLayout.setOnTouchListener(this);
		xlv.setAdapter(mAdapter);
		xlv.setOnScrollListener(new MyPauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true,listViewScrollService, 2));
	}

	/**
	 * 获取猪的动态评论列表
	 * @param ptmCodeId --> 猪详情id
	 */
	private void getDynamicListFromNet(String ptmCodeId){
		// The page size is fixed at 20, and aboutFriendId picks the page.
		new getPigCommentListAsyncTask().myExecute(ptmCodeId,aboutFriendId,"20");
	}
	
	/**
	 * 监听器
	 */
	@Override
	public void onClick(View view) {
		 switch (view.getId()) {
		     case R.id.header_left_btn:    //返回按钮
		    	 finish();
		    	 break;
		     case R.id.emotion_add_to_face_imgbtn: //表情按钮
		    	 showOrHideIMM();
		    	 break;
		     case R.id.emotion_release_sendMsg_btn:  //发送消息
		    	 // Sending updates the UI first. The comment is inserted into the row, the input
		    	 // and its draft are cleared and success is shown, all before the request result
		    	 // is known.
		    	 String contentStr = editInput.getText().toString().trim();
		    	 if(TextUtils.isEmpty(contentStr)){
		    		 PublicMethod.showMessage(this, "评论内容不能为空");
		    	 }else{
		    		 bottomLayout.setVisibility(View.GONE);
		    		 SoftKeyboardUtil.hide(this, editInput);
		    		 CommentListBean addBeanToList = addBeanToList(contentStr);
		    		 editInput.setText("");
		    		 editInput.setHint("");
		    		 // The stored draft for this dynamic is dropped because it has just been sent.
		    		 PublicMethod.plCache.remove(dynId);
		    		 PublicMethod.showMessage(this, "评论成功");
		    		 xlv.getRefreshableView().setSelection(position + 2);
		    		 if(PublicMethod.checkNetwork(this)){
		    			 //true 则判断是否网络有效
		    			 new getMyDynamicDetailTask(contentStr,addBeanToList).myExecute(commentUserid,commentId,contentStr,msgId);
		    			 initDest();
		    		 }else{
		    			 // Without a network the comment goes straight to the offline table with
		    			 // the same fields and type code the task uses on failure.
		    			 dbHelper.SaveOffLinePingLunMsg(msgId, contentStr,commentUserid, commentId, HttpUser.userId, "6", "0");
		    			 initDest();
		    		 }
		    	 }
		    	 break;
		     case R.id.emotion_release_edittxt: //编辑界面点击  --->表情
		    	 // The add-face button's tag is non-null only while showFace has the panel open.
		    	 if(addFaceImgBtn.getTag() != null){
		    		 //已经显示的
		    		 hideFace();
		    	 }
		    	 break;
		 }
	}

	/**
	 * 添加 评论内容到 Bean中
	 * @param contentStr --> 评论内容
	 */
	private CommentListBean addBeanToList(String contentStr){
		// Uses the position stored by the last comment or reply click. The row's LruCache entry is
		// dropped so the row is rebuilt with the new count and comment.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		String commentNum = myDynamicInfoListBean.getCommentNum();
		// Count example: "3" becomes "4", and an empty count becomes "1".
		if(StringUtils.isNotEmty(commentNum)){
			int num = Integer.parseInt(commentNum);
			myDynamicInfoListBean.setCommentNum(String.valueOf(num + 1));
		}else{
			myDynamicInfoListBean.setCommentNum("1"); //评论数
		}
		
		List<CommentListBean> list = myDynamicInfoListBean.getCommentList();
		CommentListBean listBean = new CommentListBean(); //评论的内容
		listBean.setComment(contentStr);
		CommentUserBean userBean = new CommentUserBean(); //评论者
		userBean.setNickname(myUser.getNickname());
		userBean.setUserid(HttpUser.userId);
		listBean.setCommentUser(userBean);
		// A destination user is attached when any reply field is set, so the row renders as a
		// reply.
		if(StringUtils.isNotEmty(commentUserid) || StringUtils.isNotEmty(commentId) || StringUtils.isNotEmty(commentUserName)){
			CommentUserBean commentUserBean = new CommentUserBean();  //回复人
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		// New comments go to the head of the list, and the bean is returned so the network task
		// can later store the server id on it.
		list.add(0,listBean);
		mAdapter.notifyDataSetChanged();
		return listBean;
	}
	
	/**
	 * 显示或者隐藏 表情
	 */
	private void showOrHideIMM(){
		/* 显示或者隐藏表情*/
		if(addFaceImgBtn.getTag() == null){
			//未显示
			SoftKeyboardUtil.hide(this,editInput);
			// The keyboard is hidden first and the panel shown 200 ms later, which gives the
			// window time to shrink back before the panel is laid out.
			editInput.requestFocus();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showFace();
					// The face-panel offset is measured once, 500 ms after the first showing. For
					// example, bottomLayout top 1200, input height 100 and 1 dp = 3 px gives 1103.
					if(faceOffSet != 0){
						xlv.getRefreshableView().setSelectionFromTop(position + 3, faceOffSet);
					}else{
						handler.postDelayed(new Runnable() {
							public void run() {
								faceOffSet = (bottomLayout.getTop() - inputLayout.getHeight() + PublicMethod.dip2px(PigTeammateDetailActivity.this, 1));
								xlv.getRefreshableView().setSelectionFromTop(position + 3, faceOffSet);
							}
				     				},500);
					}
				}
			}, 200);
		}else{
			// Switches back from faces to the keyboard and reuses the keyboard offset measured by
			// the comment paths.
			SoftKeyboardUtil.show(this, editInput);
			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
			hideFace();
			xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
		}
	}
	
	/**
	 * 显示表情
	 */
	private void showFace(){
		addFaceImgBtn.setBackgroundResource(R.drawable.biaobiao);
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏表情
	 */
	private void hideFace(){
		addFaceImgBtn.setBackgroundResource(R.drawable.biaoqingx);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}
	
	/**
	 * 设置 UI控件数据
	 * @param listsBean
	 */
	private void setDataToAdapter(List<MyDynamicInfoListBean> listsBean){
		// A null or empty page ends paging. On a first-page load it also clears the list and shows
		// the no-data state.
		if(listsBean == null || listsBean.size() == 0){
			isLoadMoreFinish = true;
			if(!StringUtils.isNotEmty(aboutFriendId)){
				//没有数据
				mAdapter.setNoData(true);
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(this, "暂无数据！");
			}else{
				PublicMethod.showMessage(this, "没有更多数据！");
			}
		}else{
			mAdapter.setNoData(false);
			// Only a first-page load clears the old rows before the new page is passed to the
			// adapter.
			if(!StringUtils.isNotEmty(aboutFriendId)){
				//非上来加载
				mAdapter.clearList();
			}
			mAdapter.setList(listsBean);
			mAdapter.notifyDataSetChanged();
			mAdapter.onLoadMoveSuccess();
		}
	}
	
	/**
	 * 添加评论信息到列表中
	 */
	private void addToPingLunList(CommentListBean addBeanToList){
		// Applies a comment made on another screen to the row at position. It does nothing when
		// the list is empty and otherwise follows the same count rule as addBeanToList.
		List<MyDynamicInfoListBean> listData = mAdapter.getList();
		if(listData != null && listData.size() != 0){
			MyDynamicInfoListBean myDynamicInfoListBean = listData.get(position);
			mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
			String commentNum = myDynamicInfoListBean.getCommentNum();
			if(StringUtils.isNotEmty(commentNum)){
				int num = Integer.parseInt(commentNum);
				myDynamicInfoListBean.setCommentNum(String.valueOf(num + 1));
			}else{
				myDynamicInfoListBean.setCommentNum("1");
			}
			myDynamicInfoListBean.getCommentList().add(0,addBeanToList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载猪的详情
	 */
	private void setPigDetailData(PigDetailBean pigDetail){
		mAdapter.setPigDetail(pigDetail);
	}

	/**
	 * 用户点赞操作
	 * @param msgId 消息Id 
	 * @position 点赞的消息位置
	 * @iszan true表示 取消点赞，否则为点赞
	 */
	@Override
	public void onZanCilck(String msgId, int position, boolean iszan) {
		// These are stored first because setZanCountAndListData and PublishZanDynamicTask read the
		// fields, not the arguments.
		this.msgId = msgId;
		this.position = position;
		this.iszan = iszan;
		//点赞 -> 取消点赞
		if(HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())){
			PublicMethod.showMessage(this, "不能赞自己哦");
		}else{
			// Count example: "5" with iszan true becomes 4, and with iszan false becomes 6. The
			// row updates before any reply from the server.
			cacheZannum = mAdapter.getList().get(position).getZanNum();
			//点赞 ->数据处理-> 显示效果
			int tempNum = Integer.parseInt(cacheZannum);
			if(iszan){
				tempNum--;
			}else{
				tempNum++;
			}
			setZanCountAndListData(String.valueOf(tempNum));
			// Without a network the like is queued offline under the same type code the task uses
			// when it fails.
			if(PublicMethod.checkNetwork(this)){
				//true 则判断是否网络有效
				new PublishZanDynamicTask().myExecute(msgId);
			}else{
				dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "7", "0");
			}
		}
	}

	/**
	 * 评论操作
	 */
	@Override
	public void onPingLunCilck(String msgId, int position) {
		// Opening the comment bar closes the face panel so only one input surface is showing.
		if(fView.getVisibility() == 0){
			hideFace();
		}
		// dynId is only replaced when the row has an id, so an empty id keeps the previous draft
		// key.
		String id = mAdapter.getList().get(position).getId();
		if(StringUtils.isNotEmty(id)){
			dynId = Integer.parseInt(id);
		}
		bottomLayout.setVisibility(View.VISIBLE);
		// Restores any draft saved for this dynamic when the bar was last dismissed, turned back
		// into face images.
		String content = PublicMethod.plCache.get(dynId);
		this.msgId = msgId;
		this.position = position;
		editInput.setFocusable(true); //设置输入框可聚集
		editInput.setFocusableInTouchMode(true); 
		editInput.requestFocus(); //请求焦点
		editInput.setText(faceUtil.analysisFaceBottom(this,content),TextView.BufferType.SPANNABLE);
		SoftKeyboardUtil.show(this, editInput);
		// Moves the cursor to the end of the restored draft.
		CharSequence text = editInput.getText();  
		if (text instanceof Spannable) {  
		    Spannable spanText = (Spannable) text;  
		    Selection.setSelection(spanText, text.length());  
		} 
		if(offset != 0){
			xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
		}else{
			handler.postDelayed(new Runnable() {
				public void run() {
					// Measured once, after the keyboard has resized the window. For example,
					// bottomLayout top 700, height 120 and 1 dp = 2 px gives offset 582.
					offset = (bottomLayout.getTop() - bottomLayout.getHeight() + PublicMethod.dip2px(PigTeammateDetailActivity.this, 1));
					xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
				}
	     			},500);
		}
	}
	
	/**
	 * 返回键处理：隐藏表情或评论输入框
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// An open face panel takes the back press first, before the input bar or the reply
			// hint.
			if(fView.getVisibility() == View.VISIBLE){
				//表情已经显示
				hideFace();
				return true;
			}
			String content = editInput.getText().toString().trim();
			// Back with an empty input and a reply hint only cancels the reply target. Back with
			// the input bar open hides it and keeps the text as a draft. Only back with nothing
			// open hands the event to the default handling.
			if("".equals(content) && editInput != null && editInput.getHint() != null && editInput.getHint().toString().trim().length() != 0){
				editInput.setHint("");
				initDestData();
			}else{
				if(bottomLayout.getVisibility() != View.VISIBLE){
					//不可见
					return super.onKeyDown(keyCode, event);
				}else{
					// Closing the bar stores the current text as the draft for dynId, and that
					// draft is restored by the next onPingLunCilck on the same dynamic.
					String editContent = editInput.getText().toString().trim();
					bottomLayout.setVisibility(View.GONE);
					xlv.getRefreshableView().setSelection(position + 2);
					saveEditContent(dynId,editContent);
					initDestData();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drafts live in PublicMethod.plCache keyed by dynamic id, the same map onPingLunCilck reads
	 * and the send button clears.
	 */
	private void saveEditContent(Integer key,String content){
		PublicMethod.plCache.put(key, content);
	}
	
	/**
	 * 监听器
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Touches on the bottom layout are consumed here, so they never reach the list behind it.
		switch (view.getId()) {
		case R.id.emotion_release_bottom_layout:  //底部布局
			return true;
		default:
			// Any other touch hides the keyboard. If the input bar is open, it also saves the
			// draft and collapses the bar, the same way back does.
			SoftKeyboardUtil.hide(this, getCurrentFocus());
			if(this.bottomLayout.getVisibility() == View.VISIBLE){
				String editContent = editInput.getText().toString().trim();
				bottomLayout.setVisibility(View.GONE);
				xlv.getRefreshableView().setSelection(position + 2);
				saveEditContent(dynId,editContent);
				initDestData();
			}
			// The activity's own onTouchEvent result decides whether the touched view still
			// handles the event.
			return super.onTouchEvent(motionEvent);
		}
	}

	/**
	 * Clears the reply target without touching views. initDestData also resets the EditText hint.
	 */
	private void initDest(){
		commentUserid = null;
		commentUserName = null;
		commentId = null;
	}
	
	/**
	 * Unlike initDest, this also clears the reply hint, and it is used when the input bar is
	 * dismissed without sending.
	 */
	private void initDestData() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
		editInput.setHint("");
	}

	/**
	 * The face code text is inserted at the cursor with an ImageSpan over all of its characters.
	 * The image shows, but getText().toString() still yields the code text that gets sent. The
	 * image is a square sized by PublicMethod.getFaceSizeByPhoneType.
	 */
	@Override
	public void onChick(final int index, final int resId, final String faceText) {
		SpannableString ss = new SpannableString(faceText);
		Drawable d = getResources().getDrawable(resId);
	    d.setBounds(0,0,PublicMethod.getFaceSizeByPhoneType(this),PublicMethod.getFaceSizeByPhoneType(this));  //设置表情图片的显示大小 
	    ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM); 
	    ss.setSpan(span, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    editInput.getText().insert(editInput.getSelectionStart(), ss);
	}

	@Override
	public void destPinglun(CommentListBean commentListBean, String msgId,
			int position) {
		// The reply target's alias is used when present, and the nickname otherwise, for both the
		// hint and the stored destination name.
		commentUserid = commentListBean.getCommentUser().getUserid();
		commentUserName = commentListBean.getCommentUser().getAlias();
		if(!StringUtils.isNotEmty(commentUserName)){
			commentUserName = commentListBean.getCommentUser().getNickname();
		}
		commentId = commentListBean.getId();
		if(fView.getVisibility() == 0){
			hideFace();
		}
		bottomLayout.setVisibility(View.VISIBLE);
		this.msgId = msgId;
		this.position = position;
		editInput.setFocusable(true); //设置输入框可聚集
		editInput.setFocusableInTouchMode(true); 
		editInput.requestFocus(); //请求焦点
		// Only the hint changes here, so any text already typed stays in the input.
		editInput.setHint("回复  " + commentUserName + ":");
		SoftKeyboardUtil.show(this, editInput);
		
		// Shares the keyboard offset cache with onPingLunCilck.
		if(offset != 0){
			xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
		}else{
			handler.postDelayed(new Runnable() {
				public void run() {
					offset = (bottomLayout.getTop() - bottomLayout.getHeight() + PublicMethod.dip2px(PigTeammateDetailActivity.this, 1));
					xlv.getRefreshableView().setSelectionFromTop(position + 3, offset);
				}
	     			},500);
		}
	}
	
	/**
	 * 用户点赞后修改本地界面数据
	 * @param zanNum 点赞个数
	 */
	private void setZanCountAndListData(String zanNum){
		// Changes the row at position for a like or unlike made on this screen, using iszan as the
		// state before the click.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if(iszan){
			myDynamicInfoListBean.setIsZan("0");
			PublicMethod.showMessage(this, "赞已取消");
			if(zanList != null && zanList.size() != 0){
				Iterator<ZanBean> iterator = zanList.iterator();
				while (iterator.hasNext()) {
					ZanBean zanBean = iterator.next();
					if(HttpUser.userId.equals(zanBean.getUserid())){
						// The loop exits right after the removal, so the iterator is never
						// advanced over the changed list. Only the current user's first entry is
						// removed.
						zanList.remove(zanBean);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}else{
			//赞状态未显示
			myDynamicInfoListBean.setIsZan("1");
			PublicMethod.showMessage(this, "赞已成功");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0,zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 用户点赞后修改本地界面数据
	 * @param zanNum 点赞个数
	 */
	private void setZanCountAndListDataByOtherPage(String zanNum,boolean isZan){
		// Here isZan is the new state, true meaning now liked, which is the opposite of how iszan
		// is read in setZanCountAndListData.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if(isZan){
			myDynamicInfoListBean.setIsZan("1");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0,zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}else{
			//赞状态未显示
			myDynamicInfoListBean.setIsZan("0");
			if(zanList != null && zanList.size() != 0){
				Iterator<ZanBean> iterator = zanList.iterator();
				while (iterator.hasNext()) {
					ZanBean zanBean = iterator.next();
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
	
	
	
	/**
	 * 更新朋友圈评论信息实现
	 */
	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean commentList,int position,String whereFrom) {
		// Only events tagged "pigDetailCircle" apply to this list, and their position replaces the
		// stored one before the row is changed.
		if("pigDetailCircle".equals(whereFrom)){
			this.position = position;
			addToPingLunList(commentList);
		}
	}

	
	/**
	 * Applies a like or unlike made on another screen to the row at the event's position.
	 */
	@Override
	public void onUpdateFriendCricleZan(boolean isZan, String zanNum, int position,String whereFrom) {
		if("pigDetailCircle".equals(whereFrom)){
			this.position = position;
			setZanCountAndListDataByOtherPage(zanNum, isZan);
		}
	}
	
	/**
	 * Each result code pair below leads to a separate action: a full reload, sharing a dynamic,
	 * sharing the pig picture with a friend or to a new dynamic, or reloading with a weight
	 * increase.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 reloads from the first page, because the cursor is cleared before the detail
		// fetch.
		if(requestCode == 100){
			aboutFriendId = "";
			getMainPigDetails();
		}
		
		if (requestCode == 0 && resultCode == 300) { 
			User user = userService.getConstactUser(HttpUser.userId);
			if (data != null) {
				// A missing "dynPosition" extra defaults to the first row.
				int dynPosition = data.getIntExtra("dynPosition", 0);
				// 获得选择的Item位置标记
				// 执行分享到陌游业务
				ShareUtils.shareDynToMoYou(this, user,
						mAdapter.getList().get(dynPosition),
						this.findViewById(R.id.share_item_popmenu_imgbtn));
			}
		}
		
		if(requestCode == 10 && resultCode == 300){ //分享到陌游界面 普通
			Intent intent = new Intent(this, SelectFriendActivity.class);
			intent.putExtra("isPic", true);
			intent.putExtra("picPath", mAdapter.getPicPath());
			startActivity(intent);
		}
		
		if(requestCode == 10 && resultCode == 400){ //分享到动态
			if(mAdapter.getPigDetail() != null && StringUtils.isNotEmty(mAdapter.getPicPath())){
				Intent intent = new Intent(this, PublishDynamicActivity.class);
				intent.putExtra("titletype",mAdapter.getPigDetail().getCharactername());
				intent.putExtra("pigInfo", true);
				intent.putExtra("title", true);
				intent.putExtra("picture", getNameFromPath(mAdapter.getPicPath()));
				intent.putExtra("picturePath", mAdapter.getPicPath());
				startActivity(intent);
			}else{
				PublicMethod.showMessage(this, "分享失败，重新分享");
			}
		}
		
		// Reloads the detail and adds 10 to the shown weight at once. For example, "120" becomes
		// "130" until the fetched detail replaces it.
		if(requestCode == 10 && resultCode == 500){
			getMainPigDetails();
			PigDetailBean pigDetail = mAdapter.getPigDetail();
			if(pigDetail != null){
				String weight = pigDetail.getWeight();
				if(StringUtils.isNotEmty(weight)){
					pigDetail.setWeight(String.valueOf(Integer.parseInt(weight) + 10));
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据full path 获取name
	 * @param filePath
	 * @return
	 */
	private String getNameFromPath(String filePath){
		// The result keeps the separator: "/sdcard/pig/a.png" gives "/a.png".
		return filePath.substring(filePath.lastIndexOf("/"));
	}
	

	/**
	 * Sends one comment. An empty response, a non-zero error code or an exception stores it in the
	 * offline table instead. Error code "100001" also posts message 4 for the token handling.
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String>{
		private String contentStr;
		private CommentListBean addBeanToList;
		
		public getMyDynamicDetailTask(String contentStr,CommentListBean addBeanToList) {
			super(Constants.COMMENT_PIG_MSG_KEY_CODE, PigTeammateDetailActivity.this.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				// The server call takes (msgId, reply comment id, content), reordered from the
				// task's params.
				result = HttpService.commentPigMsg(params[3],params[1],params[2]);
				if(result == null || "".equals(result)){
					 dbHelper.SaveOffLinePingLunMsg(params[3], contentStr,params[0], params[1], HttpUser.userId, "6", "0");
					 result = null;
				}else{
					String errorcode  = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if(!"0".equals(errorcode)){            
						dbHelper.SaveOffLinePingLunMsg(params[3],contentStr,params[0], params[1], HttpUser.userId, "6", "0");
						if("100001".equals(errorcode)){
							handler.sendEmptyMessage(4);
							result = null;
						}
					}else{
						// On success the server's new comment id is written onto the bean that
						// addBeanToList put in the row.
						String entity  = JsonUtils.readjsonString(Constants.ENTITY, result);
						if(StringUtils.isNotEmty(entity)){
							String id  = JsonUtils.readjsonString("id", entity);
							if(addBeanToList != null){
								addBeanToList.setId(id);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[3], contentStr,params[0], params[1], HttpUser.userId, "6", "0");
				result = null;
			}
			return result;
		}
	}

	/**
	 * Sends a like toggle for params[0], parsed as a long. An empty response, a non-zero error
	 * code or a parse failure stores it offline, and "100001" also posts message 4.
	 */
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String>{
		public PublishZanDynamicTask() {
			super(Constants.ZAN_PIG_COMMENT_KEY_CODE, PigTeammateDetailActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				result = HttpService.zanPigComment(Long.parseLong(params[0]));
				if(result == null || "".equals(result)){
					 dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "7", "0");
					 result = null;
				}else{
					String errorcode  = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if(!"0".equals(errorcode)){            
						dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "7", "0");
						if("100001".equals(errorcode)){
							handler.sendEmptyMessage(4);
						}
					}
					// For any non-empty response the pig weight moves by one: down when the like
					// was cancelled, up otherwise. For example, "50" becomes 49 or 51.
					PigDetailBean pigDetail = mAdapter.getPigDetail();
					if(pigDetail != null){
						String weight = pigDetail.getWeight();
						if(StringUtils.isNotEmty(weight)){
							//猪
							if(iszan){
								pigDetail.setWeight(String.valueOf(Integer.parseInt(weight) - 1));
							}else{
								pigDetail.setWeight(String.valueOf(Integer.parseInt(weight) + 1));
							}
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "7", "0");
				result = null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// The list is only redrawn when a response came back, so the new weight shows.
			if(StringUtils.isNotEmty(result)){
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Deletion of a comment on another screen is applied by the adapter, for "pigDetailCircle"
	 * events only.
	 */
	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentList,
			int position, String whereFrom) {
		if("pigDetailCircle".equals(whereFrom)){
			mAdapter.onDeletePingLun(commentList, position);
		}
	}
	
	
	@Override
	public void deleteDynamic(int position) {
		mAdapter.deleteDynamic(position);
	}
	
	/**
	 * Offline, the refresh indicator is closed at once. Otherwise the cursor and end flag are
	 * reset and the detail reload also reloads the first page.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!PublicMethod.checkNetwork(this)){
			xlv.onRefreshComplete();
			PublicMethod.showMessage(this, "网络错误,请检查网络");
		}else{
			aboutFriendId = "";
			isLoadMoreFinish  = false;
			getMainPigDetails();
		}
	}

	/**
	 * Uses the last row's id as the cursor. If no pig detail id is known yet, it fetches the
	 * detail first, and that fetch then requests the list with this cursor.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isLoadMoreFinish){
			xlv.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据!");
		}else{
			//上拉加载
			if(mAdapter.getList() != null && mAdapter.getList().size() > 0){
				aboutFriendId = mAdapter.getList().get(mAdapter.getList().size() - 1).getId();
			}
			if(mAdapter.getPigDetail() != null && StringUtils.isNotEmty(mAdapter.getPigDetail().getId())){
				getDynamicListFromNet(mAdapter.getPigDetail().getId());
			}else{
				getMainPigDetails();
			}
		}
	}

	/**
	 * Runs on the thread pool, not the default serial executor, so this fetch does not wait behind
	 * the other tasks. That executor needs API 11, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	private void getMainPigDetails(){
		//获取猪详情
		new GetMainPigDetailsAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}
	/**
	 * Results use a string protocol: "1" means the token error, "0" means success, and any other
	 * string is a message for the user.
	 */
	class GetMainPigDetailsAsyn extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			try {
				final String result = HttpService.getPigDetails(ptmId,charactername,realm);
				if(StringUtils.isNotEmty(result)){
					String errorcode  = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity  = JsonUtils.readjsonString(Constants.ENTITY, result);
					if("100001".equals(errorcode)){
						return "1";
					}else{            
						if(!"0".equals(errorcode)){
							return entity;
						}else{
							// A successful response is parsed, saved with the realm and posted to
							// the UI as message 1. The comment list fetch also starts from here,
							// so the list always follows a fresh detail. A null parse falls
							// through to the load-error text.
							PigDetailBean pigDetail = JsonUtils.resultData(entity, PigDetailBean.class);
							if(pigDetail != null){
								searchPigTeammateService.searchPigSuccess(pigDetail);
								// Decides whether the pig belongs to one of the user's own roles,
								// matched by character id and game id in the local database.
								mAdapter.setIsMyPig((dbHelper.searchRoleIsMy(pigDetail.getCharacterId(), pigDetail.getGameid())));
								getDynamicListFromNet(pigDetail.getId());
								dbHelper.savePigInfo(pigDetail,realm);
								//设置猪详情
								Message msg = handler.obtainMessage();
								msg.obj = pigDetail;
								msg.what = 1;
								msg.sendToTarget();
								return "0";
							}
						}
					}
				}else{
					return "网络错误,请检查网络";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "加载错误,请稍后重试";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Clearing animFlag lets the pending text-cycle message end the chain. On success the
			// refresh indicator is left open until the comment list task finishes.
			animFlag = false;
			pig_anim_rl.setVisibility(View.GONE);
			if("1".equals(result)){
				xlv.onRefreshComplete();
				PublicMethod.getTokenMessage(PigTeammateDetailActivity.this); 
			}else if(!"0".equals(result)){
				xlv.onRefreshComplete();
				// Only the first load's failure blocks with a dialog whose button closes the
				// screen; later failures only show a toast.
				if(isFirst){
					PublicMethod.showAlertDialog(PigTeammateDetailActivity.this, "提示", result, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							PigTeammateDetailActivity.this.finish();
						}
					}, "", null);
				}else{
					PublicMethod.showMessage(PigTeammateDetailActivity.this, result);
				}
			}
			isFirst = false;
			anim_img.stop();
		}
	}
	
	/**
	 * Static handler that gets the activity as a parameter and casts it, then sends each message
	 * code to the matching UI update.
	 */
	static class MyHandler extends BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		public void handleMessage(Message msg, final Activity mActivity) {
			PigTeammateDetailActivity activity = (PigTeammateDetailActivity) mActivity;
			switch (msg.what) {
			case 1:
				//设置猪详情
				PigDetailBean pigDetail = (PigDetailBean)msg.obj;
				activity.setPigDetailData(pigDetail);
				break;
			// A first-page result marks the related messages read and empties the row cache before
			// the adapter gets the new list.
			case 2:
				//猪评论列表接口数据填充
				if(!StringUtils.isNotEmty(activity.aboutFriendId)){
					//非上拉加载---> 消息置为已读并清除缓存
					activity.dbHelper.changeAllMsgToisReadByMsgType("sys00000008", "8");
					activity.mAdapter.getLruCache().evictAll();
				}
				@SuppressWarnings("unchecked")
				List<MyDynamicInfoListBean> listsBean = (List<MyDynamicInfoListBean>)msg.obj;
				activity.setDataToAdapter(listsBean);
				break;
			case 3:
				PublicMethod.showMessage(activity, "网络错误,请检查网络");
				break;
			case 4:
				PublicMethod.getTokenMessage(activity);
				break;
			case 12:
				//信息返回
				String entity = (String)msg.obj;
				PublicMethod.showMessage(activity, entity);
				break;
			// The loading text rotates through five lines, changing every 3000 ms while animFlag
			// stays true. Message 17 posts 13 again, so one full cycle takes 15 s.
			case 13: {
				if(activity.animFlag){
					activity.pig_anim_tv.setText("正在检测猪毛硬度...");
					activity.handler.sendEmptyMessageDelayed(14, 3000);
				}
				break;
			}
			case 14: {
				if(activity.animFlag){
					activity.pig_anim_tv.setText("正在检测猪皮厚度...");
					activity.handler.sendEmptyMessageDelayed(15, 3000);
				}
				break;
			}
			case 15: {
				if(activity.animFlag){
					activity.pig_anim_tv.setText("正在检测猪奶纯度...");
					activity.handler.sendEmptyMessageDelayed(16, 3000);
				}
				break;
			}
			case 16: {
				if(activity.animFlag){
					activity.pig_anim_tv.setText("正在检测猪尾巴长度...");
					activity.handler.sendEmptyMessageDelayed(17, 3000);
				}
				break;
			}
			case 17: {
				if(activity.animFlag){
					activity.pig_anim_tv.setText("正在检测猪肉肥度...");
					activity.handler.sendEmptyMessageDelayed(13, 3000);
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Loads one page of dynamics for a pig detail, using params (detail id, cursor, page size).
	 */
	class getPigCommentListAsyncTask extends BaseAsyncTask<String, String, String>{
		public getPigCommentListAsyncTask() {
			super(Constants.GET_PIG_COMMENT_LIST_KEY_CODE, PigTeammateDetailActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			// Outcomes: "100001" posts message 4, another error code posts message 12 with the
			// server text, and a parsed list (even an empty one) posts message 2. A null parse, an
			// empty response or an exception posts message 3. The isCancelled checks stop these
			// messages after cancellation.
			final String result = HttpService.getPigCommentList(params[0],params[1],params[2]);
			if(!(result == null || "".equals(result))){
				try {
					String errorcode  = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity  = JsonUtils.readjsonString(Constants.ENTITY, result);
					if("100001".equals(errorcode)){
						handler.sendEmptyMessage(4);
						return null;
					}else{
						if(!"0".equals(errorcode)){
							if(!isCancelled()){
								Message msg = handler.obtainMessage();
								msg.what = 12;
								msg.obj = entity;
								msg.sendToTarget();
							}
							return null;
						}else{
							List<MyDynamicInfoListBean> listsBean = JsonUtils.getList(entity, MyDynamicInfoListBean.class);
							if(listsBean != null){
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = listsBean;
								msg.sendToTarget();
							}else{
								if(!isCancelled()){
									handler.sendEmptyMessage(3);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(!isCancelled()){
						handler.sendEmptyMessage(3);
					}
				}
			}else{
				//结果为 空
				if(!isCancelled()){
					handler.sendEmptyMessage(3);
				}
				return null;
			}
			return result;
		}
		
		/**
		 * Runs whatever the outcome, so the pull indicator and any dialog are always closed here.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			xlv.onRefreshComplete();
		}
	}
}
