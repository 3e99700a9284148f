/*
 * Shows a channel's wall of "pig teammate" posts and lets the user like posts, comment on them,
 * reply to comments and follow the channel. Lists are loaded 20 rows at a time by background tasks
 * that post their results to `handler`. A copy of the first page is kept on disk under a key made
 * from the user id, and that copy is shown at start-up before the network reply arrives. Likes and
 * comments change the adapter's rows locally first and are then sent; sends that fail, or happen
 * while offline, are stored through `dbHelper`. The reply target, row index and post id live in
 * static fields that are shared by the touch, comment and send paths. In `onCreate` the activity
 * registers as a listener with six services, and `onDestroy` removes each registration.
 */
package com.torrenor.activity.channel;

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
import com.torrenor.activity.finder.FriendDynamicListListenner;
import com.torrenor.activity.finder.PigHistoryRecordListActivity;
import com.torrenor.activity.finder.PigTeammateMainActivity;
import com.torrenor.activity.personalCenter.FriendDynamicService;
import com.torrenor.activity.personalCenter.SelectFriendActivity;
import com.torrenor.adapter.PigTeammateWallAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MainTabMoreService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.PigTeammateService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.listener.MainTabMoreClickListener;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.listener.OffLinePinglunListener;
import com.torrenor.listener.PigTeammateListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PigCommentWallBean;
import com.torrenor.model.PigDetailBean;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 猪队友吐槽墙
 */
public class PigTeammateWallActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,
	FaceView.OnClickCallback, FriendDynamicListListenner,PigTeammateWallAdapter.DestPinglunListener ,ZanAndPLPopMenu.ZanAndPlListener,
	PullToRefreshBase.OnRefreshListener2<ListView>,ConfuciusListener,MainTabMoreClickListener,MessagePullListener,
	OffLinePinglunListener,PigTeammateListener{

	//常用的东西
	private Context mContext;
	private User user;
	private User myUser;
	private PigTeammateWallAdapter mAdapter = new PigTeammateWallAdapter();
	/**
	 * Static so that the static `hideFace` and `initDestData` can reach it. Each run of `initView`
	 * overwrites it with the views of the newest instance.
	 */
	private static PullToRefreshListView xlv;
	/**
	 * Pixel offset from the top used to scroll the active row just above the input bar. While it
	 * is 0 it is measured once, 500 ms after the keyboard opens, and then reused.
	 */
	private int offset;
	/**
	 * The same kind of offset as `offset`, but used while the face panel is open. Its formula also
	 * subtracts the height of the input row.
	 */
	private int faceOffSet;
	private static LinearLayout bottomLayout;
	private RelativeLayout inputLayout;
	private static ImageButton addFaceImgBtn;
	private static EditText editInput;
	private static FaceView fView;
	
	/**
	 * Whether the row was already liked when it was clicked. `setZanCountAndListData` reads it:
	 * true removes the user's like and false adds one.
	 */
	private boolean iszan;
	
	/**
	 * The row's like count, as it was before the click adjusted it.
	 */
	private String cacheZannum;
	
	/**
	 * Adapter index of the row that the current comment, reply or like applies to. It is set by
	 * `destPinglun`, `onPingLunCilck`, `onZanCilck` and the callbacks from other pages, and it is
	 * read when the row is updated and when the list is scrolled.
	 */
	private static int position;// 评论时候的下标
	/**
	 * Numeric id of the active post. It is the key for the unsent draft stored in
	 * `PublicMethod.plCache`.
	 */
	private static int dynId;// 动态ID
	/**
	 * The reply target: `commentId`, `commentUserName` and `commentUserid` are filled by
	 * `destPinglun` and cleared by `initDest` or `initDestData`. While all three are null, a sent
	 * comment goes to the post itself.
	 */
	private static String commentId = null;
	private static String commentUserName = null;
	private static String commentUserid = null;
	
	/**
	 * Paging cursor. An empty string means the first page, so the reply replaces the list and
	 * refreshes the disk cache. Any other value is the id of the last loaded row, so the reply is
	 * a further page.
	 */
	private String aboutFriendId = "";
	/**
	 * Role id taken when the screen was created. `onResume` compares it with the current role id
	 * and reloads the wall when the two differ.
	 */
	private String characterId;

	/**
	 * Set once a request returns no rows. A pull-up then only shows a notice and sends no request,
	 * until a pull-down or a role change resets it.
	 */
	private boolean isLoadMoreFinish =false;
	/**
	 * Id of the post being commented on. It is passed to the comment request and to the offline
	 * store.
	 */
	private String msgId;
	
	private FriendDynamicService friendDynamicService=FriendDynamicService.getInstance();
	private DbHelper dbHelper=DbHelper.getInstance();
	private OffLinePinglunService offLinePinglunService=OffLinePinglunService.getInstance();
	private UserService userService=UserService.getInstance();
	private MainTabMoreService mainTabMoreService=MainTabMoreService.getInstance();
	private MessagePullService messagePullService=MessagePullService.getInstance();
	private ListViewScrollService listViewScrollService=ListViewScrollService.getInstance();
	private FaceUtil faceUtil=FaceUtil.getInstance();
	private PigTeammateService pigTeammateService=PigTeammateService.getInstance();
	private ConfuciusService confuciusService=ConfuciusService.getInstance();
	
	//新UI
	private ImageView backBtn;
	private Button moreBtn_two;
	private Button moreBtn_one;
	private TextView title_content;
	private RelativeLayout btnPublish;
	private TextView txtfriend_chat_text;
	private Button btnSendMsg;
	private RelativeLayout btnAddChannel;
	private LinearLayout attention_publish_tucao;
	private RelativeLayout rlNotSupport;
	
	private String channelId;
	private String memberCount;
	private String memberNickName;
	private String comparison;
	//是否关注：0 退订，1 关注
	private String isGuanZhu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pig_teammate_wall);
		mContext = this;
		// Snapshot of the current role id, compared again in `onResume`.
		characterId=HttpUser.characterId;
		
		if(HttpUser.gameRoseInfo!=null&&HttpUser.gameRoseInfo.getName()!=null){
			characterName = HttpUser.gameRoseInfo.getName();
		}
		user = userService.getConstactUser(HttpUser.userId);
		getIntentData();
		initView();
		initUserData();
		// The channel details fetched here replace the member count, name, comparison and follow
		// state that came from the intent.
		new GetChannelDetailAsyncTask().myExecute(channelId);
		friendDynamicService.addFriendDynamicListListenner(this);
		offLinePinglunService.addUserInfoUpdateListeners(this);
		mainTabMoreService.addMainTabMoreClickListeners(this);
		messagePullService.addMessagePullListener(this);
		pigTeammateService.addPigTeammateListener(this);
		confuciusService.addConfuciusListeners(this);
		//加载缓存数据
		ArrayList<PigCommentWallBean> cacheData=PublicMethod.getDynamicBySD(mContext, HttpUser.userId + "pigwallcommentcachedata");
		if(cacheData!=null&&cacheData.size()>0){
			mAdapter.setList(cacheData);
			mAdapter.notifyDataSetChanged();
		}else{
			PublicMethod.showDialog(mContext, "数据加载中，请稍候...");
		}
		// `enterChannel` and the first page request both start here.
		enterChannel();
		getPigWallCommentListFromNet();
	}
	
	private void getIntentData(){
		Intent intent=getIntent();
		isGuanZhu=intent.getStringExtra("isGuanZhu");
		channelId=intent.getStringExtra("channelId");
		memberCount=intent.getStringExtra("memberCount");
		comparison=intent.getStringExtra("comparison");
		memberNickName=intent.getStringExtra("memberNickName");
	}

	private void initUserData(){
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId, false);
	}
	
	/**
	 * Tells the server that the user has entered this channel, on a plain thread. The result is
	 * not read, and no call is made while `HttpUser.gameid` is empty.
	 */
	private void enterChannel() {
		new Thread(){
			public void run() {
				String gameid = HttpUser.gameid;
				if(StringUtils.isNotEmty(gameid)){
					HttpService.getEnterSpecialChannel(channelId,gameid);
				}
			};
		}.start();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(fView.getVisibility()==View.VISIBLE){
			hideFace();
		}
		if("2".equals(HttpUser.gameid)){
			btnPublish.setVisibility(View.VISIBLE);
			moreBtn_two.setVisibility(View.VISIBLE);
			attention_publish_tucao.setVisibility(View.VISIBLE);
			//角色id改变后重新请求数据
			if(StringUtils.isNotEmty(characterId)&&!characterId.equals(HttpUser.characterId)){
				characterId=HttpUser.characterId;
				aboutFriendId = "";
				isLoadMoreFinish =false;
				getPigWallCommentListFromNet();			
			}
		}else{
			//不显示发表
			if(View.GONE==btnAddChannel.getVisibility()){
				attention_publish_tucao.setVisibility(View.GONE);
			}else{
				attention_publish_tucao.setVisibility(View.VISIBLE);
			}
			btnPublish.setVisibility(View.GONE);
			moreBtn_two.setVisibility(View.GONE);
		}
	}


	public void onPause(){
		super.onPause();
	}


	public void onDestroy(){
		// Clears the adapter's image caches. Each listener added in `onCreate` is removed here
		// before the superclass call.
		PublicMethod.closeDialog();
		mAdapter.getLruCache().evictAll();
		mAdapter.getCacheMap().clear();
		friendDynamicService.removeFriendDynamicListListenner(this);
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		mainTabMoreService.removeMainTabMoreClickListeners(this);
		messagePullService.removeMessagePullListener(this);
		pigTeammateService.removePigTeammateListener(this);
		confuciusService.removeConfuciusListeners(this);
		super.onDestroy();
	}
	
	/**
	 * 初始化控件并设置adapter
	 */
	private void initView() {
		backBtn=(ImageView)findViewById(R.id.btnBack);
		TextView titleTxt = (TextView) findViewById(R.id.title_tv);
		title_content=(TextView)findViewById(R.id.title_content);
		// The three values are concatenated with no separator. The title stays blank unless all
		// three are non-empty.
		if(StringUtils.isNotEmty(memberCount)&&StringUtils.isNotEmty(comparison)&&StringUtils.isNotEmty(memberNickName)){
			title_content.setText(memberCount+comparison+memberNickName);
		}else{
			title_content.setText("");
		}
		titleTxt.setText("吐槽墙");
		moreBtn_two=(Button)findViewById(R.id.moreBtn_two);
		txtfriend_chat_text=(TextView)findViewById(R.id.txtfriend_chat_text);
		txtfriend_chat_text.setText("吐槽");
		moreBtn_two.setBackgroundResource(R.drawable.icon_my_pig_pen_thoucao);
		moreBtn_one=(Button)findViewById(R.id.moreBtn_one);
		moreBtn_one.setBackgroundResource(R.drawable.icon_to_channel);
		btnPublish=(RelativeLayout)findViewById(R.id.btnPublish);
		btnAddChannel=(RelativeLayout)findViewById(R.id.btnAddChannel);
		attention_publish_tucao=(LinearLayout)findViewById(R.id.attention_publish_tucao);
		fView = (FaceView) findViewById(R.id.fView);
		rlNotSupport=(RelativeLayout)findViewById(R.id.rlNotSupport);
		if("2".equals(HttpUser.gameid)){
			attention_publish_tucao.setVisibility(View.VISIBLE);
			btnPublish.setVisibility(View.VISIBLE);
			moreBtn_two.setVisibility(View.VISIBLE);
		}else{
			if(View.GONE==btnAddChannel.getVisibility()){
				attention_publish_tucao.setVisibility(View.GONE);
			}else{
				attention_publish_tucao.setVisibility(View.VISIBLE);
			}
			btnPublish.setVisibility(View.GONE);
			moreBtn_two.setVisibility(View.GONE);
		}
		rlNotSupport.setOnClickListener(this);
		mAdapter.setIsMyPig(true);
		xlv = (PullToRefreshListView) findViewById(R.id.xlv);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		inputLayout = (RelativeLayout) findViewById(R.id.chat_input_layout);
		fView.setOnClickCallback(this);
		// Keys and values come from the same face map. They are passed as two lists so that
		// `FaceView` can pair them by index.
		fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<Integer>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		btnSendMsg = (Button) inputLayout.findViewById(R.id.btnSendMsg);
		addFaceImgBtn = (ImageButton) inputLayout
				.findViewById(R.id.btnFaceImg);
		editInput =  (EditText) inputLayout
				.findViewById(R.id.editIputMsg);

		// `Mode.BOTH` turns on both callbacks: pulling down reloads the wall and pulling up
		// fetches the next page.
		xlv.setMode(PullToRefreshBase.Mode.BOTH);
		xlv.setPullToRefreshOverScrollEnabled(false);
		xlv.setOnRefreshListener(this);

		xlv.setOnTouchListener(this);

		editInput.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		
		mAdapter.setActivity(mContext);
		mAdapter.setZanPlListener(this);
		
		mAdapter.setDestPinglunListener(this);
		bottomLayout.setOnTouchListener(this);
		xlv.setAdapter(mAdapter);

		// A view keeps only one touch listener, so this one replaces the one set a few lines
		// above. It returns false so that the list still scrolls; the activity's `onTouch` returns
		// true.
		xlv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 点击任意区域回收键盘
				SoftKeyboardUtil.hide(PigTeammateWallActivity.this,
						PigTeammateWallActivity.this.getCurrentFocus());
				;
				// Closing the input bar stores the typed text as a draft under `dynId`, scrolls
				// back near the active row and clears the reply target.
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					String editContent = editInput.getText().toString().trim();
					bottomLayout.setVisibility(View.GONE);
					xlv.getRefreshableView().setSelection(position + 2);
					saveEditContent(dynId, editContent);
					initDestData();
				}
				// Passes the touch on to the shared scroll service, tagged with the value 2.
				listViewScrollService.onMyTouch(v,event,2);
				return false;
			}
		});
		//新UI添加的控件
		backBtn.setOnClickListener(this);
		moreBtn_two.setOnClickListener(this);
		moreBtn_one.setOnClickListener(this);
		btnAddChannel.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		setBottomState();
	}
	
	/***
	 * 识别是否关注频道
	 */
	private void setBottomState() {
		// Only the follow button changes here. Following hides it. Not following shows it and also
		// forces the bar around it to be visible. The bar is not hidden in this method.
		boolean addFlag = false;
		if("1".equals(isGuanZhu)){
			addFlag = true;
		}else{
			addFlag = false;
		}
		if(addFlag){
			btnAddChannel.setVisibility(View.GONE);
		}else{
			attention_publish_tucao.setVisibility(View.VISIBLE);
			btnAddChannel.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		//关注频道
		case R.id.btnAddChannel:
			// Sends the follow request. On success, `onPostExecute` calls `setBottomState` again
			// with `isGuanZhu` set to "1".
			new ConfuciusAddChannel(Constants.CONFUCIUS_ADD_CHANNEL_KEY_CODE,this.getClass().getName()).myExecute();
			break;
		case R.id.moreBtn_two:
			startActivity(new Intent(mContext, PigTeammateMainActivity.class));
			break;
		case R.id.moreBtn_one:
			Intent intent=new Intent(this, ChannelDetailInfoActivity.class);
			intent.putExtra("chlId", channelId);
			intent.putExtra("memberCount", memberCount);
			intent.putExtra("comparison", comparison);
			intent.putExtra("memberNickName", memberNickName);
			startActivity(intent);
			break;
		case R.id.btnPublish:
			Intent intentMoment = new Intent(mContext, PigHistoryRecordListActivity.class);
			intentMoment.putExtra("isComment", true);
			startActivity(intentMoment);
			break;
		case R.id.editIputMsg:
			// The button's tag is non-null only while the face panel is open, so a tap on the
			// input field closes the panel.
			if (addFaceImgBtn.getTag() != null) {
				hideFace();
			}
			break;

		case R.id.btnFaceImg:
			showOrHideIMM();
			break;

		case R.id.btnSendMsg:
			// Empty input is rejected. Otherwise the comment is added to the row before any
			// request is made, and the success notice is shown at that point. `addBeanToList` must
			// run before `initDest`, because it reads the reply fields that `initDest` clears.
			String contentStr = editInput.getText().toString().trim();

			if (TextUtils.isEmpty(contentStr)) {
				PublicMethod.showMessage(mContext, "评论内容不能为空");
				return;
			}
			bottomLayout.setVisibility(View.GONE);
			SoftKeyboardUtil.hide(this, editInput);
			CommentListBean addBeanToList=addBeanToList(contentStr);
			editInput.setText("");
			editInput.setHint("");
			// The draft for this post is dropped once it has been sent.
			PublicMethod.plCache.remove(dynId);
			//评论数据在网络请求前先更新到列表
			PublicMethod.showMessage(mContext, "评论成功");
			xlv.getRefreshableView().setSelection(position + 2);
			if (PublicMethod.checkNetwork(mContext)) {
				// The argument order is the order `doInBackground` reads: [0] reply user id, [1]
				// reply comment id, [2] text, [3] post id.
				new getMyDynamicDetailTask(contentStr, addBeanToList).myExecute(commentUserid,
						commentId, contentStr, msgId);
				initDest();
			} else {
				// While offline the comment is stored with type "6", the type the comment task
				// also uses when a send fails.
				dbHelper.SaveOffLinePingLunMsg(msgId, contentStr, commentUserid, commentId, HttpUser.userId, "6", "0");
				initDest();
			}
			MobclickAgent.onEvent(mContext, "pigWallPL");
			break;
		default:
			break;
		}

	}
	// 添加一条评论并清空内容
		private CommentListBean addBeanToList(String contentStr){
			// Uses the `position` recorded by the click that opened the input bar.
			PigCommentWallBean myDynamicInfoListBean=mAdapter.getList().get(position);
			// Evicting the row's cached entry makes the adapter rebuild that row with the new
			// comment.
			mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
			String commentNum=myDynamicInfoListBean.getCommentNum();
			// The comment count is kept as a string: "4" becomes "5", and an empty or null count
			// becomes "1". A non-numeric count makes `parseInt` throw.
			if(StringUtils.isNotEmty(commentNum)){
				int num=Integer.parseInt(commentNum);
				myDynamicInfoListBean.setCommentNum(String.valueOf((num+1)));
			}else{
				myDynamicInfoListBean.setCommentNum("1");
			}

			List<CommentListBean> list=myDynamicInfoListBean.getCommentList();
			CommentListBean listBean=new CommentListBean();
			listBean.setComment(contentStr);
		
			CommentUserBean userBean=new CommentUserBean();
			userBean.setNickname(myUser.getNickname());
			userBean.setUserid(HttpUser.userId);
			listBean.setCommentUser(userBean);

			// The new comment is marked as a reply when any one of the three reply fields is set.
			if (StringUtils.isNotEmty(commentUserid) || StringUtils.isNotEmty(commentId)||StringUtils.isNotEmty(commentUserName)) {
				CommentUserBean commentUserBean=new CommentUserBean();
				commentUserBean.setUserid(commentUserid);
				commentUserBean.setAlias(commentUserName);
				listBean.setDestUser(commentUserBean);
			
			}
			// Inserted at index 0, so the newest comment is shown first.
			list.add(0, listBean);
			// Only rows 0 to 19 are written to disk, which matches the 20-row page that the cache
			// holds.
			if(position <= 19){
				PublicMethod.saveDynamicToSD(mContext, mAdapter.getList(), HttpUser.userId + "pigwallcommentcachedata");
			}
			mAdapter.notifyDataSetChanged();
			return listBean;
		}

		
	private void showOrHideIMM() {
		// A null tag means the face panel is hidden, so this branch hides the keyboard and opens
		// the panel.
		if (addFaceImgBtn.getTag() == null) {
			// 隐藏软键盘，显示表情
			SoftKeyboardUtil.hide(this, editInput);
			editInput.requestFocus();
			// 放在handler中 保证EditText获得焦点后隐藏输入法
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showFace();
					if (faceOffSet != 0) {
						xlv.getRefreshableView()
								.setSelectionFromTop(position + 3, faceOffSet);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Measured once, after the layout has settled. For example, a bar
								// top of 1200 px, an input height of 100 px and 1 dp equal to 3 px
								// give 1200 - 100 + 3 = 1103.
								faceOffSet = bottomLayout.getTop()
										- inputLayout.getHeight()
										+ PublicMethod.dip2px(mContext, 1);
								xlv.getRefreshableView()
										.setSelectionFromTop(position + 3,
												faceOffSet);
							}
						}, 500);
					}
				}
			}, 200);

		} else {
			// 显示软键盘，隐藏表情
			SoftKeyboardUtil.show(this, editInput);
			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
			hideFace();
			xlv.getRefreshableView().setSelectionFromTop(
					position + 3, offset);
		}
	}

	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.keyboard_icon);
		// The tag is the panel-state flag that `showOrHideIMM` and `onClick` read.
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	/**
	 * Static so it can use the static views. It resets the icon and the tag so that the next
	 * toggle opens the panel again.
	 */
	private static void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.smily_icon);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	private void getPigWallCommentListFromNet() {
		// Refreshes the cached role name before each request.
		if(HttpUser.gameRoseInfo!=null&&HttpUser.gameRoseInfo.getName()!=null){
			characterName = HttpUser.gameRoseInfo.getName();
		}
		// The cursor `aboutFriendId` and a page size of "20".
		new getPigWallCommentListAsyncTask().myExecute(aboutFriendId, "20");

	}
	
	private String characterName="";
	
	private Handler handler = new Handler() {
		// Message codes: 2 carries a parsed list, 3 means a network failure, 4 means the token
		// failed, and 12 carries server text to show.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				//刷新成功将所有猪消息置为已读
				if(!StringUtils.isNotEmty(aboutFriendId)){
					dbHelper.changeAllMsgToisReadByMsgType("sys00000008", "8");
					mAdapter.getLruCache().evictAll();
				}
				@SuppressWarnings("unchecked")
				List<PigCommentWallBean> listsBean = (List<PigCommentWallBean>) msg.obj;
				setDataToAdapter(listsBean);
				break;
			case 3:
				PublicMethod.showMessage(mContext, "网络错误,请检查网络");
				break;
			case 4:
				PublicMethod.getTokenMessage(mContext);
				break;
			case 12:
				String result = (String) msg.obj;
				PublicMethod.showMessage(mContext, result);
				break;
			default:
				break;
			}
		}
	};

	private void setDataToAdapter(List<PigCommentWallBean> listsBean) {
		// An empty reply ends paging. On the first page it also clears the list and writes a null
		// cache. On later pages it only shows a notice.
		if (listsBean == null || listsBean.size() == 0) {
			isLoadMoreFinish = true;
			if(!StringUtils.isNotEmty(aboutFriendId)){
				mAdapter.setNoData(true);
				PublicMethod.saveDynamicToSD(mContext, null, HttpUser.userId + "pigwallcommentcachedata");
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(mContext, "暂无数据！");
			}else{
				PublicMethod.showMessage(mContext, "没有更多数据！");
			}
			
		} else {
			mAdapter.setNoData(false);
			//刷新数据缓存
			if(!StringUtils.isNotEmty(aboutFriendId)){
				@SuppressWarnings("unchecked")
				ArrayList<PigCommentWallBean> cacheData=(ArrayList<PigCommentWallBean>)listsBean;
				@SuppressWarnings("unchecked")
				ArrayList<PigCommentWallBean> cloneData=(ArrayList<PigCommentWallBean>)cacheData.clone();
				PublicMethod.saveDynamicToSD(mContext, cloneData, HttpUser.userId + "pigwallcommentcachedata");
				mAdapter.clearList();
			}
			mAdapter.setList(listsBean);
			mAdapter.notifyDataSetChanged();
			mAdapter.onLoadMoveSuccess();
			// After a refresh the list jumps back to the top. Further pages keep the current
			// scroll position.
			if(!StringUtils.isNotEmty(aboutFriendId)){
				xlv.getRefreshableView().setSelection(0);
			}
		}
	}

	/**
	 * Drafts are keyed by post id. `onPingLunCilck` reads them back, and a successful send removes
	 * them.
	 */
	public static void saveEditContent(Integer key, String content) {
		PublicMethod.plCache.put(key, content);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touches on any view whose id differs from this fixed id hide the keyboard and close the
		// input bar in the same way as the list's listener. The method returns true, so the touch
		// is consumed.
		if (v.getId() != 2131362180) {
			// 点击任意区域回收键盘
			SoftKeyboardUtil.hide(this, this.getCurrentFocus());
			;
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				String editContent = editInput.getText().toString().trim();
				bottomLayout.setVisibility(View.GONE);
				xlv.getRefreshableView().setSelection(position + 2);
				saveEditContent(dynId, editContent);
				initDestData();
			}
		}
		return true;
	}
	
	/**
	 * Unlike initDestData, this does not touch editInput.
	 */
	private void initDest(){
		commentId = null;
		commentUserName = null;
		commentUserid = null;
	}
	/**
	 * Static, and unlike `initDest` it also clears the input hint, so it can be called where no
	 * instance reference is at hand.
	 */
	public static void initDestData() {
		commentId = null;
		commentUserName = null;
		commentUserid = null;
		editInput.setHint("");

	}

	@Override
	public void onChick(int index, int resId,String faceText) {
		SpannableString ss = new SpannableString(faceText);

		Drawable d = getResources().getDrawable(resId);
		// 设置表情图片的显示大小
		d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(mContext), PublicMethod.getFaceSizeByPhoneType(mContext));
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Inserted at the cursor rather than appended.
			editInput.getText().insert(editInput.getSelectionStart(), ss);

	}

	@Override
	public void destPinglun(CommentListBean commentListBean, String msgId,int position) {
		// Reply target: the alias is shown if there is one, otherwise the nickname.
		commentUserid=commentListBean.getCommentUser().getUserid();
		commentUserName=commentListBean.getCommentUser().getAlias();
		if(!StringUtils.isNotEmty(commentUserName)){
			commentUserName=commentListBean.getCommentUser().getNickname();
		}
		commentId=commentListBean.getId();
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		bottomLayout.setVisibility(View.VISIBLE);

		this.msgId = msgId;
		this.position=position;
		// When the row has no id, `dynId` keeps its previous value.
		String id=mAdapter.getList().get(position).getId();
		if(StringUtils.isNotEmty(id)){
			dynId=Integer.parseInt(id);
		}

		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
		editInput.setHint("回复  " + commentUserName + ":");
		//显示键盘
		SoftKeyboardUtil.show(this, editInput);
		// Reply scrolling uses the keyboard offset and the row index + 4, measured once in the
		// same way as in `onPingLunCilck`.
		if (offset != 0) {
			xlv.getRefreshableView().setSelectionFromTop(position + 4, offset);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					offset = bottomLayout.getTop() + PublicMethod.dip2px(mContext, 1);
					xlv.getRefreshableView().setSelectionFromTop(
							position + 4, offset);
				}
			}, 500);
		}
	}
	
	/**
	 * 
	 * 赞或取消赞之后显示改变赞的数量和赞列表
	 */
	private void setZanCountAndListData(String zanNum){
		PigCommentWallBean myDynamicInfoListBean=mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList=myDynamicInfoListBean.getZanList();
		ZanBean zanBean;
		if(iszan){
			//取消赞
			myDynamicInfoListBean.setIsZan("0");
			PublicMethod.showMessage(mContext, "赞已取消");
			//从赞列表中移除自己
			if(zanList!=null&&zanList.size()!=0){
				// Only the user's first like entry is removed. The `break` ends the for-each at
				// once, because another iteration after `remove` would throw
				// `ConcurrentModificationException`.
				for(ZanBean zanBeanUser:zanList){
					if(HttpUser.userId.equals(zanBeanUser.getUserid())){
						zanList.remove(zanBeanUser);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}else{
			myDynamicInfoListBean.setIsZan("1");
			PublicMethod.showMessage(mContext, "赞已成功");
			zanBean=new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			// Adding assumes `getZanList` returned a non-null list.
			zanList.add(0,zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}
		// Same first-20-rows disk rule as for comments.
		if(position <= 19){
			PublicMethod.saveDynamicToSD(mContext, mAdapter.getList(), HttpUser.userId + "pigwallcommentcachedata");
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Here `isZan` is the new state reported by another page, so true adds a like. This is the
	 * opposite sense from `iszan` in `setZanCountAndListData`.
	 */
	private void setZanCountAndListDataByOtherPage(String zanNum,boolean isZan){
		PigCommentWallBean myDynamicInfoListBean=mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(zanNum);
		List<ZanBean> zanList=myDynamicInfoListBean.getZanList();
		ZanBean zanBean;
		if(isZan){
			myDynamicInfoListBean.setIsZan("1");
			zanBean=new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0,zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}else{
			myDynamicInfoListBean.setIsZan("0");
			if(zanList!=null&&zanList.size()!=0){
				for(ZanBean zanBeanUser:zanList){
					if(HttpUser.userId.equals(zanBeanUser.getUserid())){
						zanList.remove(zanBeanUser);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}
		if(position <= 19){
			PublicMethod.saveDynamicToSD(mContext, mAdapter.getList(), HttpUser.userId + "pigwallcommentcachedata");
		}
		mAdapter.notifyDataSetChanged();
	}
	
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String> {
		public PublishZanDynamicTask() {
			super(Constants.ZAN_PIG_COMMENT_KEY_CODE, PigTeammateWallActivity.this
					.getClass().getName());
		}

		@Override
		protected String doInBackground(String... missionKeys) {
			String result = null;
			try {
				long id=Long.parseLong(missionKeys[0]);
				result = HttpService.zanPigComment(id);
				if (result == null || "".equals(result)) {
					dbHelper.SaveOffLinePingLunMsg(missionKeys[0], "", "",
							"", HttpUser.userId, "7", "0");
					result = null;
				} else {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					if (!"0".equals(errorcode)) {
						dbHelper.SaveOffLinePingLunMsg(missionKeys[0], "", "", "", HttpUser.userId, "7", "0");
						if("100001".equals(errorcode)){
							handler.sendEmptyMessage(4);
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(missionKeys[0], "", "", "", HttpUser.userId, "7", "0");
				result = null;
			}
			return result;
		}

		protected void onPostExecute(String result) {
			// The list is refreshed only when some reply text came back; the row itself was
			// already changed before the request.
			if (StringUtils.isNotEmty(result)) {
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onPingLunCilck(String msgId, int position) {
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		String id=mAdapter.getList().get(position).getId();
		if(StringUtils.isNotEmty(id)){
			this.dynId=Integer.parseInt(id);
		}
		
		bottomLayout.setVisibility(View.VISIBLE);
		// Brings back any unsent draft for this post and converts its face codes back into images.
		String content = PublicMethod.plCache.get(dynId);
		this.msgId = msgId;
		this.position=position;
		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
		editInput.setText(faceUtil.analysisFaceBottom(mContext,content),
				TextView.BufferType.SPANNABLE);
		CharSequence text = editInput.getText();
		// 将输入的文字移到最后显示
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		if(offset != 0){
			xlv.getRefreshableView().setSelectionFromTop(position + 4, offset);
		}else{
			handler.postDelayed(new Runnable() {		
				@Override
				public void run() {
					offset = bottomLayout.getTop() + PublicMethod.dip2px(mContext, 1);
					xlv.getRefreshableView().setSelectionFromTop(position + 4, offset);
				}
			}, 500);
		}
	}

	@Override
	public void onZanCilck(String msgId, int position, boolean iszan) {
		this.msgId = msgId;
		this.position=position;
		this.iszan = iszan;
		// Likes on the user's own post are refused, and neither the count nor the server is
		// touched.
		if(HttpUser.userId.equals(mAdapter.getList().get(position).getFromUser().getUserid())){
			//不能赞自己
			PublicMethod.showMessage(mContext, "不能赞自己哦");
		}else{
			cacheZannum=mAdapter.getList().get(position).getZanNum();
			// Local count change: "7" with `iszan` true becomes 6, and with false becomes 8. The
			// count has to be numeric.
			int tempNum=Integer.parseInt(cacheZannum);
			if(iszan){
				tempNum=tempNum-1;
			}else{
				tempNum=tempNum+1;
			}
			setZanCountAndListData(String.valueOf(tempNum));
			if (PublicMethod.checkNetwork(mContext)) {
				new PublishZanDynamicTask().myExecute(msgId);
			} else {
				// While offline the like goes straight to the offline store with type "7".
				dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "7", "0");
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
		if (!PublicMethod.checkNetwork(mContext)) {
			xlv.onRefreshComplete();
			PublicMethod.showMessage(mContext, "网络错误,请检查网络");
		} else {
			MobclickAgent.onEvent(mContext, "pigWallPullDown");
			aboutFriendId = "";
			isLoadMoreFinish =false;
			getPigWallCommentListFromNet();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载
		if(isLoadMoreFinish){
			xlv.onRefreshComplete();
			PublicMethod.showMessage(mContext, "没有更多数据!");
		}else{
			if(mAdapter.getList()!=null && mAdapter.getList().size()>0){
				aboutFriendId=mAdapter.getList().get(mAdapter.getList().size()-1).getId();
			}
			MobclickAgent.onEvent(mContext, "pigWallPullUp");
			getPigWallCommentListFromNet();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10 && resultCode == 300){
			Intent intent = new Intent(mContext,SelectFriendActivity.class);	
			intent.putExtra("isPic", true);
			intent.putExtra("picPath", mAdapter.getPicPath());
			startActivity(intent);
		}
	}
	/**
	 * Sends a comment. On success it copies the server-assigned id into the row's local comment
	 * bean. Any failure stores the comment offline with type "6".
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
		private String contentStr;
		private CommentListBean addBeanToList;
		public getMyDynamicDetailTask(String contentStr,CommentListBean addBeanToList) {
			super(Constants.COMMENT_PIG_MSG_KEY_CODE, PigTeammateWallActivity.this.getClass().getName());
			this.contentStr=contentStr;
			this.addBeanToList=addBeanToList;
		}
		@Override
		protected String doInBackground(String... missionKeys) {
			String result = null;
			try {
				// Called with post id, reply comment id and text, taken from keys [3], [1] and
				// [2].
				result = HttpService.commentPigMsg(missionKeys[3], missionKeys[1], missionKeys[2]);
				if (result == null || "".equals(result)) {
					dbHelper.SaveOffLinePingLunMsg(missionKeys[3], contentStr, missionKeys[0],
							missionKeys[1], HttpUser.userId, "6", "0");
					result = null;
				} else {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					if("0".equals(errorcode)){
						String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
						if(StringUtils.isNotEmty(entity)){
							final String id=JsonUtils.readjsonString("id",entity);
							if(addBeanToList!=null){
								// The bean and the cache are updated on the UI thread, and the
								// saved list is a new `ArrayList` copy of the adapter list.
								handler.post(new Runnable() {
									@Override
									public void run() {
										addBeanToList.setId(id);
										if(position <= 19){
											PublicMethod.saveDynamicToSD(mContext, new ArrayList<PigCommentWallBean>(mAdapter.getList()), HttpUser.userId + "pigwallcommentcachedata");
										}
									}
								});
							}
						}
					}else{
						dbHelper.SaveOffLinePingLunMsg(missionKeys[3], contentStr, missionKeys[0],
								missionKeys[1], HttpUser.userId, "6", "0");
						// A token failure also makes the task return null.
						if("100001".equals(errorcode)){
							handler.sendEmptyMessage(4);
							result = null;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.SaveOffLinePingLunMsg(missionKeys[3], contentStr, missionKeys[0],
						missionKeys[1], HttpUser.userId, "6", "0");
				result = null;
			}
			return result;

		}

	}
	
	@Override
	public void onMessagePull(String msgType, Object data) {
		//消息拉取猪猪数据
		 if(Constants.PIG_TEAM_MATE_COUNT_TYPE.equals(msgType)){
			 String count=(String)data;
			Message pigMsg=handler.obtainMessage(0);
			pigMsg.obj=count;
			pigMsg.sendToTarget();
		 }
	}
	
	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean commentListBean,int position,String fromType) {
		// Comments made on other pages are applied only when they came from "pigCircle".
		if("pigCircle".equals(fromType)){
			this.position=position;
			addToPingLunList(commentListBean);
		}
	
	}
	//其他页面评论后同步到列表
	private void addToPingLunList(CommentListBean addBeanToList) {
		// Same counting and insertion as `addBeanToList`, but nothing happens when the list is
		// null or empty.
		List<PigCommentWallBean> listData=mAdapter.getList();
		if(listData!=null&&listData.size()!=0){
			PigCommentWallBean myDynamicInfoListBean = listData.get(position);
			mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
			String commentNum=myDynamicInfoListBean.getCommentNum();
			if(StringUtils.isNotEmty(commentNum)){
				int num=Integer.parseInt(commentNum);
				myDynamicInfoListBean.setCommentNum(String.valueOf((num+1)));
			}else{
				myDynamicInfoListBean.setCommentNum("1");
			}
			myDynamicInfoListBean.getCommentList().add(0, addBeanToList);
			if(position <= 19){
				PublicMethod.saveDynamicToSD(mContext, mAdapter.getList(), HttpUser.userId + "pigwallcommentcachedata");
			}
			mAdapter.notifyDataSetChanged();
		} 
	}
	
	class getPigWallCommentListAsyncTask extends BaseAsyncTask<String, String, String> {

		public getPigWallCommentListAsyncTask() {
			super(Constants.GET_PIG_WALL_PINGLUN_KEY_CODE, PigTeammateWallActivity.this
					.getClass().getName());
		}

		@Override
		protected String doInBackground(String... missionKeys) {
			// Key [0] is the cursor and key [1] the page size.
			String result = HttpService.getPigWallCommentLists(missionKeys[0],missionKeys[1]);
			// Failures send message 3 only while the task has not been cancelled. Message 2 and
			// the token message 4 are sent without that check.
			if (result == null || "".equals(result)) {
				if (!isCancelled()) {
					handler.sendEmptyMessage(3);
				}
				return null;
			} else {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,result);
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						return null;
					} else if (!"0".equals(errorcode)) {
						if (!isCancelled()) {
							Message msg = handler.obtainMessage();
							msg.what = 12;
							msg.obj = entity;
							msg.sendToTarget();
						}
						return null;
					}
					List<PigCommentWallBean> listsBean = JsonUtils.getList(entity , PigCommentWallBean.class);
					if (listsBean != null) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = listsBean;
						msg.sendToTarget();
					} else {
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
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog and the refresh spinner are closed whatever the outcome.
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			xlv.onRefreshComplete();
		}
	}

	@Override
	public void onSelectRoleClick(int tabIndex) {
		// Only tab index 2 is handled. With game "2" and a role set, the wall reloads from the
		// first page; otherwise the publish buttons are hidden as in `onResume`.
		if(tabIndex==2){
			//切换角色处理
			if(StringUtils.isNotEmty(HttpUser.gameid)&&StringUtils.isNotEmty(HttpUser.characterId)&&"2".equals(HttpUser.gameid)){
				characterId = HttpUser.characterId;
				aboutFriendId = "";
				isLoadMoreFinish =false;
				attention_publish_tucao.setVisibility(View.VISIBLE);
				btnPublish.setVisibility(View.VISIBLE);
				moreBtn_two.setVisibility(View.VISIBLE);
				getPigWallCommentListFromNet();
			}else{
				if(View.GONE==btnAddChannel.getVisibility()){
					attention_publish_tucao.setVisibility(View.GONE);
				}else{
					attention_publish_tucao.setVisibility(View.VISIBLE);
				}
				btnPublish.setVisibility(View.GONE);
				moreBtn_two.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void deleteDynamic(int position) {
		// Removal is left entirely to the adapter.
		mAdapter.deleteDynamic(position);
	}

	@Override
	public void onUpdateFriendCricleZan(boolean isZan, String zanNum,int position,String fromType) {
		// Likes made on other pages are applied only when they came from "pigCircle".
		if("pigCircle".equals(fromType)){
			this.position=position;
			setZanCountAndListDataByOtherPage(zanNum,isZan);
		}
	
	}

	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentListBean,
			int position,String fromType) {
		if("pigCircle".equals(fromType)){
			mAdapter.onDeletePingLun(commentListBean,position);
		}
	}

	@Override
	public void onDeleteChannel(String channelNo) {
		// Unfollowing this channel elsewhere sets the state to "0", which shows the follow button
		// again.
		if(StringUtils.isNotEmty(channelId)&&channelId.equals(channelNo)){
			isGuanZhu="0";
			setBottomState();
		}
	}
	
	@Override
	public void onSearchPigTeammate(PigDetailBean pigDetailBean) {}

	@Override
	public void onPublishEvaluationPig() {
		// Reuses the pull-down path, which does not read its argument, to reload the first page.
		onPullDownToRefresh(null);
	}

	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {}

	@Override
	public void onUpdateContentList(ChannelDetailListModel channelDetailListModel) {}
	
	//获取频道详情
	class GetChannelDetailAsyncTask extends BaseAsyncTask<String, String, String>{
		private ConfuciusChannelBean channelBean;
		public GetChannelDetailAsyncTask() {
			super(Constants.GET_CHANNEL_DETAIL_KEY_CODE, PigTeammateWallActivity.this.getClass().getName());
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... missionKeys) {
			String result;
			try {
				result=HttpService.getChannelDetail(missionKeys[0]);
				if(!StringUtils.isNotEmty(result)){
					return "网络异常,请检查网络";
				}
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String data = JsonUtils.readjsonString(Constants.ENTITY,result);
				if("100001".equals(errorcode)){
					return "1";
				}else if(!"0".equals(errorcode)){
					return data;
				}
				channelBean=JsonUtils.resultData(data,ConfuciusChannelBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				return "数据解析错误";
			}
			return "0";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only on success are the title and follow state rebuilt from the server data, and the
			// channel list is updated through `confuciusService`.
			if("0".equals(result)){
				if(channelBean != null){
					memberCount = channelBean.getSubscriberTotal();
					memberNickName = channelBean.getMemberNickName();
					comparison = channelBean.getComparison();
					isGuanZhu = channelBean.getIsGuanZhu();
					confuciusService.updateChannelList(channelBean);
					title_content.setText(memberCount+comparison+memberNickName);
					setBottomState();
				}
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(PigTeammateWallActivity.this);
			}else{
				PublicMethod.showMessage(PigTeammateWallActivity.this, result);
			}
		}
	}
	
	class ConfuciusAddChannel extends BaseAsyncTask<String, String, String> {
		private ConfuciusChannelBean channelBean;
		
		public ConfuciusAddChannel(String requestCode, String className) {
			super(requestCode, className);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is opened under another task's class name.
			PublicMethod.showDialog(PigTeammateWallActivity.this, "请稍候...", CreateChannelNickNameActivity.CreateChannelTask.class.getName());
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				// The result uses the same "0", "1" or message-text contract as
				// GetChannelDetailAsyncTask. An exception after the call returns an error text.
				String result = HttpService.confuciusAddChannel(channelId);
				if(!StringUtils.isNotEmty(result)){
					return "网络错误,请稍候重试";
				}
				String errorcode=JsonUtils.readjsonString(Constants.SUCCESS, result);
				String data = JsonUtils.readjsonString(Constants.ENTITY,result);
				if("100001".equals(errorcode)){
					return "1";
				}else if(!"0".equals(errorcode)){
					return data;
				}
				// The channel is read from the "channel" field of the entity.
				channelBean = JsonUtils.resultData("channel", data, ConfuciusChannelBean.class);
				// The follow state is set on the background thread, and `onPostExecute` then reads
				// it through `setBottomState`.
				isGuanZhu = "1";
				channelBean.setIsGuanZhu(isGuanZhu);
				confuciusService.updateChannelList(channelBean);
			} catch (Exception e) {
				e.printStackTrace();
				return "数据解析错误";
			}
			return "0";
		}
			
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Success hides the follow button and shows a confirmation. "1" shows the token
			// notice, and any other result text is shown as it is.
			if("0".equals(result)){
				setBottomState();
				PublicMethod.showMessage(PigTeammateWallActivity.this, "关注成功!");
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(PigTeammateWallActivity.this);
			}else{
				PublicMethod.showMessage(PigTeammateWallActivity.this, result);
			}
		}
	}
}
