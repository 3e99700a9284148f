/*
 * Shows the signed-in user's pig profile and its paged feed of posts, where the user can like
 * posts and write or reply to comments; the first page is cached on storage. onCreate first shows
 * the cached posts and any pig details stored in the database. GetMainPigDetailsAsyn then fetches
 * the details, and on success starts getPigCommentListAsyncTask for a page of 20 posts; background
 * work reports to MyHandler by message code. The fields position, msgId, dynId and the
 * reply-target trio hold the post and reply being acted on, and the like and comment handlers set
 * them before touching the list. Likes and comments change the list at once and go to an offline
 * table when there is no network or the request fails.
 */
package com.torrenor.activity.finder;

import android.annotation.TargetApi;
import android.app.Activity;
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
import com.torrenor.adapter.PigTeammateMainAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.ZanAndPLPopMenu;
import com.torrenor.component.view.ResizeRelativeLayout;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MainTabMoreService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.MainTabMoreClickListener;
import com.torrenor.listener.MessagePullListener;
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
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The four service registrations made in onCreate are undone in onDestroy, so these callbacks stop
 * once the activity is destroyed.
 */
public class PigTeammateMainActivity extends BaseParentActivity implements
		View.OnClickListener,View.OnTouchListener,FaceView.OnClickCallback,FriendDynamicListListenner,PigTeammateMainAdapter.DestPinglunListener,ZanAndPLPopMenu.ZanAndPlListener, PullToRefreshBase.OnRefreshListener2<ListView>,MainTabMoreClickListener,MessagePullListener ,OffLinePinglunListener{
	
	/**
	 * Pull-to-refresh list in BOTH mode: pulling down reloads from the first page, and pulling up
	 * loads the page after the last shown item.
	 */
	private PullToRefreshListView xlv;
	// 是否加载更多数据完毕
	private boolean isLoadMoreFinish = false;
	
	private ImageButton addFaceImgBtn;
    private Button btnSendMsg;
    private EditText editInput;
    private LinearLayout bottomLayout;
    private RelativeLayout inputLayout;
    private FaceView fView;
    /**
     * Delivers background results to the UI thread by message code, and also drives the
     * loading-caption loop through codes 13 to 17.
     */
    private MyHandler handler;
    
    /**
     * Paging cursor sent with each list request: empty asks for the first page, otherwise it holds
     * the id of the last shown post. setDataToAdapter and MyHandler use its emptiness to tell a
     * first page from a later one.
     */
    private String aboutFriendId = "";
    private FriendDynamicService friendDynamicService = FriendDynamicService.getInstance();
    
	/**
	 * Scroll offsets that place the active post above the input bar, one for the keyboard (offset)
	 * and one for the face panel (faceOffSet). Each is measured once, 500 ms after its panel first
	 * opens, and reused while non-zero.
	 */
	private int offset;
	private int faceOffSet;
	//点击的动态在列表中的位置
	private int position;
	//键盘的唯一标示 对应动态表
	private int dynId;
	private PigTeammateMainAdapter mAdapter = new PigTeammateMainAdapter();
	private DbHelper dbHelper = DbHelper.getInstance();
	/**
	 * Server id of the post being liked or commented on; it is sent with the request and stored in
	 * offline records.
	 */
	private String msgId;
	/**
	 * Reply target: when all three are null the comment goes to the post itself. destPinglun fills
	 * them, and initDest or initDestData clear them after sending or cancelling.
	 */
	private String commentUserid = null;
	private String commentUserName = null;
	private String commentId = null;
	//表情的edit_text跟随键盘位置改变
	private RelativeLayout edit_rl;
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	/**
	 * Like count of the post as read before the toggle; onZanCilck moves it by one and passes the
	 * result to setZanCountAndListData.
	 */
	private String cacheZannum;
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	/**
	 * True when the current tap removes an earlier like. PublishZanDynamicTask reads it in the
	 * background to move the pig weight in the matching direction.
	 */
	private boolean iszan;
	private UserService userService = UserService.getInstance();
	private User myUser;
	private MainTabMoreService mainTabMoreService = MainTabMoreService.getInstance();
	private MessagePullService messagePullService = MessagePullService.getInstance();
	private ListViewScrollService listViewScrollService = ListViewScrollService.getInstance();
	private RelativeLayout pig_anim_rl;
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private TextView pig_anim_tv;
	/**
	 * While true, MyHandler keeps cycling the loading captions.
	 * GetMainPigDetailsAsyn.onPostExecute sets it false, which ends the loop at the next step.
	 */
	private boolean animFlag;
	private AnimationDrawable anim_img;
	private TextView tvPersonCount;
	private RelativeLayout rlFirstPage;
	private Button btnAddIn;
	private String characterId;
	private RelativeLayout rlNotSupport;
	private TextView tvPigCount;
	private LinearLayout llPigNum;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pig_teammate);
		characterId = HttpUser.characterId;
		initView();
		// The teammate count comes from preferences under a per-user key, and a missing or empty
		// value shows 0.
		String pigTeammateNumber = mysharedPreferences.getStringValue("getpigteammatecount".concat(HttpUser.userId));
		if (StringUtils.isNotEmty(pigTeammateNumber)) {
			tvPersonCount.setText(pigTeammateNumber);
		} else {
			tvPersonCount.setText("0");
		}
		initUserData();
		handler = new MyHandler(this);
		friendDynamicService.addFriendDynamicListListenner(this);
		offLinePinglunService.addUserInfoUpdateListeners(this);
		mainTabMoreService.addMainTabMoreClickListeners(this);
		messagePullService.addMessagePullListener(this);
		
		mysharedPreferences.getBooleanValue("isFirstToPigTeammate".concat(HttpUser.userId), true);
		// A first page cached by an earlier visit is shown at once. The loading dialog appears
		// only when there is no cache, and the list task or any MyHandler message closes it.
		ArrayList<MyDynamicInfoListBean> list = PublicMethod.getDynamicBySD(this,HttpUser.userId+ "pigcommentcachedata");
		if (list != null && list.size() > 0) {
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		} else {
			PublicMethod.showDialog(PigTeammateMainActivity.this, "数据加载中，请稍候...");
		}
		//判断本地是否有主猪圈信息
		PigDetailBean pigDetail = dbHelper.searchPigInfoByRoleAndRealm(HttpUser.gameRoseInfo==null?"":HttpUser.gameRoseInfo.getName(), HttpUser.gameRoseInfo==null?"":HttpUser.gameRoseInfo.getRealm());
		// With details already in the database the animation stays hidden. Without them the
		// animation starts and message 13 begins the caption loop.
		if (pigDetail != null) {//缓存有主猪圈信息
			animFlag = false;
			pig_anim_rl.setVisibility(View.GONE);
			anim_img.stop();
			setPigDetailData(pigDetail);
		} else {//没有主猪圈信息
			pig_anim_rl.setVisibility(View.VISIBLE);
			//播放动画
			anim_img.start();
			animFlag = true;
			handler.sendEmptyMessage(13);
		}
		// The network fetch runs in both cases, so stored details are refreshed too.
		getMainPigDetails();
	}
	
	/**
	 * Fetches the pig details for the current character and game. It returns "1" for server code
	 * 100001, "0" on success, the server's entity text for any other code, and a fixed error text
	 * for an empty response, an exception, or a success whose details do not parse. On success it
	 * also starts the first list request, stores the details in the database and posts message 1.
	 */
	class GetMainPigDetailsAsyn extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpService.getMainPigDetails(HttpUser.characterId,HttpUser.gameid);
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						PigDetailBean pigDetail = JsonUtils.resultData(entity, PigDetailBean.class);
						if (pigDetail != null) {
							// The list request uses aboutFriendId as it stands: empty on first
							// load and after pull-down, and the last post's id when pull-up had to
							// reload the details.
							getDynamicListFromNet(pigDetail.getId());
							dbHelper.savePigInfo(pigDetail,HttpUser.gameRoseInfo.getRealm());
							Message msg = handler.obtainMessage();
							msg.obj = pigDetail;
							msg.what = 1;
							msg.sendToTarget();
							return "0";
						}
					} else {//失败
						return entity;
					}
				} else {
					return "网络错误,请检查网络";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "加载错误,请稍后重试";
		}
		
		/**
		 * Every result ends the animation. For "0" the refresh spinner is left running because
		 * getPigCommentListAsyncTask stops it in its own onPostExecute; every other result stops
		 * it here.
		 */
		@Override
		protected void onPostExecute(String result) {
			animFlag = false;
			anim_img.stop();
			pig_anim_rl.setVisibility(View.GONE);
			if ("1".equals(result)) {
				xlv.onRefreshComplete();
				PublicMethod.getTokenMessage(PigTeammateMainActivity.this);
			} else if ("0".equals(result)) {
				
			} else {//失败显示失败原因
				xlv.onRefreshComplete();
				PublicMethod.showMessage(PigTeammateMainActivity.this,result);
			}
		}
		
	}
	
	
	/**
	 * Loads the current user's contact record; its nickname goes into comments and likes added to
	 * the list locally.
	 */
	private void initUserData() {
		myUser = userService.getContactsSimpleUserByUserId(HttpUser.userId, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the activity closes the face panel and resets the toggle button through
		// hideFace.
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
		// Clears both adapter caches and unregisters every listener added in onCreate.
		PublicMethod.closeDialog();
		mAdapter.getLruCache().evictAll();
		mAdapter.getCacheMap().clear();
		friendDynamicService.removeFriendDynamicListListenner(this);
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		mainTabMoreService.removeMainTabMoreClickListeners(this);
		messagePullService.removeMessagePullListener(this);
		super.onDestroy();
	}
	
	private void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的猪形象");
		//宠物的动画
		pig_anim_rl = (RelativeLayout) findViewById(R.id.pig_anim_rl);
		fView = (FaceView) findViewById(R.id.faceView);
		ImageView pig_anim_img = (ImageView) findViewById(R.id.pig_anim_img);
		pig_anim_tv = (TextView) findViewById(R.id.pig_anim_tv);
		anim_img = (AnimationDrawable) pig_anim_img.getDrawable();
		rlFirstPage = (RelativeLayout) findViewById(R.id.rl_pigteammate_firstpage);
		tvPersonCount = (TextView) findViewById(R.id.tv_pigteammate_personcount);
		btnAddIn = (Button) findViewById(R.id.btn_addin);
		rlNotSupport = (RelativeLayout) findViewById(R.id.rl_pigteammate_notsupport);
		tvPigCount = (TextView) findViewById(R.id.tv_pigteammate_pignum);
		llPigNum = (LinearLayout) findViewById(R.id.ll_pigteammate_num);
		
		// A first visit for this user shows the intro overlay and the pig number, 10000 when none
		// is stored. MyHandler case 1 stores false after the first successful load.
		boolean isFirstToPigTeammate =  mysharedPreferences.getBooleanValue("isFirstToPigTeammate".concat(HttpUser.userId), true);
		if (isFirstToPigTeammate) {
			String pigNum = mysharedPreferences.getStringValue("getpigteammatenum".concat(HttpUser.userId), "10000");
			llPigNum.setVisibility(View.VISIBLE);
			tvPigCount.setText("编号:"+pigNum);
			rlFirstPage.setVisibility(View.VISIBLE);
		} else {
			llPigNum.setVisibility(View.GONE);
			rlFirstPage.setVisibility(View.GONE);
		}
		// Only game id "2" is handled; any other game shows the not-supported overlay.
		if (!"2".equals(HttpUser.gameid)) {
			rlNotSupport.setVisibility(View.VISIBLE);
		} else {
			rlNotSupport.setVisibility(View.GONE);
		}
		btnAddIn.setOnClickListener(this);
		rlFirstPage.setOnClickListener(this);
		rlNotSupport.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		mAdapter.setIsMyPig(true);
		
		xlv = (PullToRefreshListView) findViewById(R.id.xLvContactsGroupList);
		View.inflate(PigTeammateMainActivity.this, R.layout.headerview_xlistview2, null);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		inputLayout = (RelativeLayout) findViewById(R.id.rl_input);
		//键盘
		editInput = (EditText) findViewById(R.id.et_sendmessage);
		addFaceImgBtn = (ImageButton) findViewById(R.id.iv_emoticons_normal);
		btnSendMsg = (Button) findViewById(R.id.btn_send);
		fView.setOnClickCallback(this);
		fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<Integer>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		//获取表情的edit_text控件 随着键盘的改变而变化
		edit_rl = (RelativeLayout) findViewById(R.id.edit_rl);
		//监听软键盘的高度
		ResizeRelativeLayout face = (ResizeRelativeLayout)findViewById(R.id.mFaceLayout);
		// Swaps the input background by height change: a shrink means the keyboard opened
		// (biaoqing_edit2), and growth means it closed (biaoqing_edit). A first pass with oldw of
		// 0 is ignored, and each swap is applied after 200 ms.
		face.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				//如果键盘弹出的时候
				if (oldw != 0 && edit_rl != null) {
					if (h < oldh) {//软键盘弹出
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								edit_rl.setBackgroundResource(R.drawable.biaoqing_edit2);
							}
						}, 200);
					} else if (h > oldh) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								edit_rl.setBackgroundResource(R.drawable.biaoqing_edit);
							}
						}, 200);
					}
				}
			}
		});
		
		
		xlv.setMode(PullToRefreshBase.Mode.BOTH);
		//设置回弹动画的效果
		xlv.setPullToRefreshOverScrollEnabled(false);
		xlv.setOnRefreshListener(this);
		xlv.setOnTouchListener(this);
		editInput.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		mAdapter.setActivity(this);
		mAdapter.setZanPlListener(this);
		mAdapter.setDestPinglunListener(this);
		bottomLayout.setOnTouchListener(this);
		xlv.setAdapter(mAdapter);
		xlv.setOnScrollListener(new MyPauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true, listViewScrollService,2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回按钮
			finish();
			break;
		case R.id.iv_emoticons_normal://添加表情按钮
			showOrHideIMM();
			break;
		case R.id.btn_send://发送按钮
			String contentStr = editInput.getText().toString().trim();// 获取最后的字符串
			// Empty or whitespace-only text is refused before the list changes.
			if (TextUtils.isEmpty(contentStr)) {
				PublicMethod.showMessage(this, "评论内容不能为空");
			} else {
				// The comment is added and shown as successful before the server answers.
				// getMyDynamicDetailTask later writes the server id into the same bean, or files
				// the comment in the offline table.
				bottomLayout.setVisibility(View.GONE);
				SoftKeyboardUtil.hide(this, editInput);
				//增加list评论数据
				CommentListBean addBeanToList = addBeanToList(contentStr);
				editInput.setText("");
				editInput.setHint("");
				// The saved draft for this post is dropped once its text has been sent.
				PublicMethod.plCache.remove(dynId);
				PublicMethod.showMessage(this, "评论成功");
				xlv.getRefreshableView().setSelection(position+2);
				if (PublicMethod.checkNetwork(this)) {
					// Arguments are the reply user id, the replied comment id, the text and the
					// post id; the task reads them as params[0] to params[3].
					new getMyDynamicDetailTask(contentStr,addBeanToList).myExecute(commentUserid,commentId,contentStr,msgId);
					initDest();
				} else {
					//保存到离线评论表中
					dbHelper.SaveOffLinePingLunMsg(msgId, contentStr, commentUserid, commentId, HttpUser.userId, "6", "0");
					// On the network path the reply target is reset right after the task starts,
					// since the task carries its own copy of these fields.
					initDest();
				}
			}
			break;
		case R.id.et_sendmessage://软件盘
			// Tapping the text field while the face panel is up switches back to the keyboard
			// layout.
			if (addFaceImgBtn.getTag() != null) {
				hideFace();
			}
			break;
		case R.id.btn_addin://猪队友按钮
			// Retries the load for the current character: it hides the not-supported overlay,
			// restarts the animation and caption loop, and fetches the details again.
			characterId = HttpUser.characterId;
			rlNotSupport.setVisibility(View.GONE);
			pig_anim_rl.setVisibility(View.VISIBLE);
			//播放动画
			anim_img.start();
			animFlag = true;
			handler.sendEmptyMessage(13);
			getMainPigDetails();
			break;
		default:
			break;
		}
	}

	/**
	 * Works on the post at position, set by the last comment or reply tap. It removes the post's
	 * entry from the adapter's LRU cache and raises the comment count: an empty count becomes "1",
	 * and "4" becomes "5". It then puts the new comment at the head of the post's comment list. A
	 * reply target is attached when any of the three target fields is set. Posts 0 to 19 belong to
	 * the cached first page, so the cache is rewritten for them.
	 */
	private CommentListBean addBeanToList(String contentStr) {
	    List<MyDynamicInfoListBean> contactslist = mAdapter.getList();
		MyDynamicInfoListBean myDynamicInfoListBean = contactslist.get(position);
		mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
		//增加评论数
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
		if (StringUtils.isNotEmty(commentUserid) || StringUtils.isNotEmty(commentId) || StringUtils.isNotEmty(commentUserName)) {
			CommentUserBean commentUserBean = new CommentUserBean();
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		list.add(0, listBean);
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(PigTeammateMainActivity.this, mAdapter.getList(),HttpUser.userId+ "pigcommentcachedata");
		}
		mAdapter.notifyDataSetChanged();
		return listBean;
	}

	private void showOrHideIMM() {
		// The button tag is the toggle state, and null means the keyboard layout is active.
		// Switching to faces hides the keyboard and opens the panel 200 ms later, then scrolls the
		// post above the input.
		if (addFaceImgBtn.getTag() == null) {
			// hide soft keyboard
			SoftKeyboardUtil.hide(PigTeammateMainActivity.this,editInput);
			editInput.requestFocus();
			// hide soft keyboard end
			//如果软键盘没有退出 表情不会显示出来 所以需要延时
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					showFace();
					
					if (faceOffSet != 0) {
						xlv.getRefreshableView().setSelectionFromTop(position+3, faceOffSet);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								//键盘弹出后弹出的listView
								faceOffSet = bottomLayout.getTop() - inputLayout.getHeight()+PublicMethod.dip2px(PigTeammateMainActivity.this, 1);
								xlv.getRefreshableView().setSelectionFromTop(position+3, faceOffSet);
							}
						}, 500);
					}
					
				}
			}, 200);
			
		} else {
			// show soft keyboard
			SoftKeyboardUtil.show(PigTeammateMainActivity.this, editInput);
			// show soft keyboard end

			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
			// hide available faces
			hideFace();
			// Reuses the keyboard offset measured by onPingLunCilck or destPinglun; while that is
			// still 0 the post is placed at the top of the list.
			xlv.getRefreshableView().setSelectionFromTop(position+3, offset);
		}
	}

	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.input_change_keyboard_btn_selector);
		// Tag 1 marks the face panel as open; showOrHideIMM and the text-field click test this
		// tag.
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.input_face_btn_selector);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	/**
	 * Requests one page of 20 posts for the given pig, starting after the post named by
	 * aboutFriendId.
	 */
	private void getDynamicListFromNet(String ptmId) {
		new getPigCommentListAsyncTask().myExecute(ptmId,aboutFriendId,"20");
	}
	
	/**
	 * Fetches a page of posts and reports through MyHandler. It sends 4 for code 100001 and 2 with
	 * the parsed list on success. It sends 12 with the server text for other codes, and 3 for an
	 * empty response, an unparsable list or an exception. Codes 3 and 12 are not sent once the
	 * task is cancelled.
	 */
	class getPigCommentListAsyncTask extends BaseAsyncTask<String, String, String>{

		public getPigCommentListAsyncTask() {
			super(Constants.GET_PIG_COMMENT_LIST_KEY_CODE,PigTeammateMainActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			//ptmId,aboutFriendId,"20"
			String result = HttpService.getPigCommentList(params[0],params[1],params[2]);
			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					if("100001".equals(errorcode)){
						//用户被踢
						handler.sendEmptyMessage(4);
						return null;
					}else if("0".equals(errorcode)){
						List<MyDynamicInfoListBean>listsBean = JsonUtils.getList(entity, MyDynamicInfoListBean.class);
						if (listsBean != null) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = listsBean;
							msg.sendToTarget();
							return result;
						} else {
							if (!isCancelled()) {
								handler.sendEmptyMessage(3);
							}
						}
					}else{
						if (!isCancelled()) {
							Message msg = handler.obtainMessage();
							msg.what = 12;
							msg.obj = entity;
							msg.sendToTarget();
						}
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!isCancelled()) {
						//网络错误,请检查网络
						handler.sendEmptyMessage(3);
					}
				}
			} else {
				//网络错误,请检查网络
				if (!isCancelled()) {
					handler.sendEmptyMessage(3);
				}
				return null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs for every outcome of a task that was not cancelled, so the loading dialog and
			// the refresh spinner close here.
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			xlv.onRefreshComplete();
		}
		
		
	}

	/**
	 * 动态列表加载更新
	 * @param listsBean 猪圈的动态列表
	 */
	@SuppressWarnings("unchecked")
	private void setDataToAdapter(List<MyDynamicInfoListBean> listsBean) {
		// An empty page stops paging until the next pull-down. On the first page it also clears
		// the cache and the list and shows the no-data state; on later pages only a message
		// appears.
		if (listsBean == null || listsBean.size() == 0) {
			isLoadMoreFinish = true;
			// 如果aboutFriendId为空,表示第一页数据为空
			if (!StringUtils.isNotEmty(aboutFriendId)) {
				mAdapter.setNoData(true);
				//清空本地缓存
				PublicMethod.saveDynamicToSD(PigTeammateMainActivity.this, null,HttpUser.userId+ "pigcommentcachedata");
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(this, "暂无数据！");
			} else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}
		} else {
			mAdapter.setNoData(false);
			//只有第一次拉取数据的时候保存到本地
			if (!StringUtils.isNotEmty(aboutFriendId)) {
				//保存到本地
				ArrayList<MyDynamicInfoListBean> cacheData =  (ArrayList<MyDynamicInfoListBean>) listsBean;
				ArrayList<MyDynamicInfoListBean> cloneData = (ArrayList<MyDynamicInfoListBean>) cacheData.clone();
				PublicMethod.saveDynamicToSD(PigTeammateMainActivity.this, cloneData,HttpUser.userId+ "pigcommentcachedata");
				mAdapter.clearList();
			}
			mAdapter.setList(listsBean);
			mAdapter.notifyDataSetChanged();
			mAdapter.onLoadMoveSuccess();
		}
	}

	/**
	 * 把评论加入对应的动态
	 * @param temp CommentListBean
	 */
	private void addToPingLunList(CommentListBean temp) {
		List<MyDynamicInfoListBean> contactslist = mAdapter.getList();
		if(contactslist == null||contactslist.size()==0){
			return;
		}
		if(contactslist!=null){	
			MyDynamicInfoListBean myDynamicInfoListBean = contactslist.get(position);
			mAdapter.getLruCache().remove(myDynamicInfoListBean.getId());
			//增加评论数
			String commentNum = myDynamicInfoListBean.getCommentNum();
			if(StringUtils.isNotEmty(commentNum)){
				int num = Integer.parseInt(commentNum);
				myDynamicInfoListBean.setCommentNum(String.valueOf(num+1));
			}else{
				myDynamicInfoListBean.setCommentNum("1");
			}
			myDynamicInfoListBean.getCommentList().add(0, temp);
			//前20条存储到本地
			if (position <= 19) {
				PublicMethod.saveDynamicToSD(PigTeammateMainActivity.this, mAdapter.getList(),HttpUser.userId+ "pigcommentcachedata");
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 猪队友的详情
	 * @param pigDetail 猪队友的详情
	 */
	private void setPigDetailData(PigDetailBean pigDetail) {
		// The adapter keeps these details and returns them through getPigDetail to
		// onPullUpToRefresh and PublishZanDynamicTask.
		mAdapter.setPigDetail(pigDetail);
	}
	
	//返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in layers, and each layer consumes the key. First it closes the face
		// panel. Next, with empty text and a reply hint showing, it drops the reply target. Then
		// it closes an open input bar and saves the text as a draft under dynId. Only when none of
		// these apply does the activity handle Back normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
				return true;
			}
			String content = editInput.getText().toString().trim();
			if ("".equals(content) && editInput!=null && editInput.getHint()!=null && editInput.getHint().toString().trim().length()!=0) {
				editInput.setHint("");
				initDestData();
				return true;
			} else if (bottomLayout.getVisibility() == View.VISIBLE) {
				String editContent = editInput.getText().toString().trim();
				bottomLayout.setVisibility(View.GONE);
				xlv.getRefreshableView().setSelection(position+2);
				saveEditContent(dynId,editContent);
				initDestData();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 输入框失去焦点保存上次输入内容
	 * @param dynId2 动态ID
	 * @param editContent 输入框内容
	 */
	private void saveEditContent(Integer dynId2, String editContent) {
		// Drafts live in the shared PublicMethod.plCache keyed by post id; onPingLunCilck restores
		// them, and sending a comment removes them.
		PublicMethod.plCache.put(dynId2, editContent);
	}
	
	//软键盘和表情部分面板的关闭方法
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the input bar are consumed here. Any other touch hides the keyboard and
		// closes an open input bar, keeping its text as a draft. The return value comes from
		// Activity.onTouchEvent.
		if (v.getId() == R.id.ll_bottom) {
			return true;
		}
		
		SoftKeyboardUtil.hide(PigTeammateMainActivity.this,getCurrentFocus());
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			String editContent = editInput.getText().toString().trim();
			bottomLayout.setVisibility(View.GONE);
			xlv.getRefreshableView().setSelection(position+2);
			saveEditContent(dynId,editContent);
			initDestData();
		}
		return super.onTouchEvent(event);
	}
	
	/*
	 * 评论重置
	 */
	private void initDest() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
	}
	
	/**
	 * Same reset as initDest, and it also empties the input hint.
	 */
	private void initDestData() {
		commentUserid = null;
		commentUserName = null;
		commentId = null;
		editInput.setHint("");
	}
	

	//点击表情后插入到输入框
	@Override
	public void onChick(int index, int resId, String faceText) {
		// Wraps the face text in an ImageSpan sized for the device, so the field shows an image
		// while its text still holds faceText. The result is inserted at the cursor.
		SpannableString ss = new SpannableString(faceText);
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this), PublicMethod.getFaceSizeByPhoneType(this));
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editInput.getText().insert(editInput.getSelectionStart(), ss);
	}
	
	/**
	 * 
	 * @param msgId 评论的ID
	 * @param position 动态在list里面的位置
	 * @param iszan true为取消赞
	 */
	@Override
	public void onZanCilck(String msgId,int position,boolean iszan) {
		this.msgId = msgId;
		this.position = position;
		this.iszan = iszan;
		//判断是否是自己
		if(HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())){
			PublicMethod.showMessage(this, "不能赞自己哦");
			return;
		}else{
			cacheZannum = mAdapter.getList().get(position).getZanNum();
			int tempNum = Integer.parseInt(cacheZannum);
			if(iszan){
				tempNum--;
			}else{
				tempNum++;
			}
			setZanCountAndListData(String.valueOf(tempNum));
			if (PublicMethod.checkNetwork(PigTeammateMainActivity.this)) {
				new PublishZanDynamicTask().myExecute(msgId);
			} else {
				dbHelper.SaveOffLinePingLunMsg(msgId, "", "", "", HttpUser.userId, "7", "0");
			}
		}
	}
	
	@Override
	public void onPingLunCilck(String msgId,int position){
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		// Opens the input bar for a plain comment. dynId becomes the post id parsed as an int and
		// keys the draft; an empty id leaves the previous dynId. The draft is restored through
		// analysisFaceBottom so faces show as images, and the cursor goes to the end.
		String id = mAdapter.getList().get(position).getId();
		if(StringUtils.isNotEmty(id)){
			dynId = Integer.parseInt(id);
		}
		bottomLayout.setVisibility(View.VISIBLE);
		String content = PublicMethod.plCache.get(dynId);
		this.msgId = msgId;
		this.position = position;
		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
		editInput.setText(faceUtil.analysisFaceBottom(PigTeammateMainActivity.this, content),
				TextView.BufferType.SPANNABLE);
		CharSequence text = editInput.getText();
		if (text instanceof Spannable) {
			Spannable spText = ((Spannable) text);
			// 设置光标在文本后
			Selection.setSelection(spText, text.length());
		}
		// The offset is measured once, 500 ms after the bar opens, as the bar's top plus 1 dp, and
		// then reused; a top of 900 px with 1 dp = 3 px gives 903.
		if (offset != 0) {
			// 点击评论按钮设置listview的位置 针对键盘打开的情况
			xlv.getRefreshableView().setSelectionFromTop(position+4, offset);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//键盘弹出后弹出的listView
					offset = bottomLayout.getTop()+PublicMethod.dip2px(PigTeammateMainActivity.this, 1);
					xlv.getRefreshableView().setSelectionFromTop(position+4, offset);
				}
			}, 500);
		}
	}

	

	@Override
	public void destPinglun(CommentListBean commentListBean,String msgId,int position) {
		// Sets the reply target from the tapped comment, using its alias for the hint or, when
		// that is empty, its nickname, then opens the bar with the keyboard. Unlike onPingLunCilck
		// it neither changes dynId nor restores a draft.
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
		SoftKeyboardUtil.show(PigTeammateMainActivity.this, editInput);
		if (offset != 0) {
			xlv.getRefreshableView().setSelectionFromTop(position+4, offset);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//键盘弹出后弹出的listView
					offset = bottomLayout.getTop()+PublicMethod.dip2px(PigTeammateMainActivity.this, 1);
					xlv.getRefreshableView().setSelectionFromTop(position+4, offset);
				}
			}, 500);
		}
	}
	
	/**
	 * 设置赞的数目和列表
	 */
	private void setZanCountAndListData(String cacheZannum) {
		// Removing a like sets isZan "0" and drops the first entry carrying the user's id.
		// Breaking right after that single removal keeps the for-each loop from iterating a
		// changed list. Adding a like sets "1" and puts the user first, and it needs the post's
		// like list to be non-null.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(cacheZannum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if(this.iszan){
			myDynamicInfoListBean.setIsZan("0");
			PublicMethod.showMessage(this, "赞已取消");
			if(zanList!=null&&zanList.size()!=0){
				for(ZanBean zanBean:zanList){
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
			zanList.add(0,zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		}
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(PigTeammateMainActivity.this, mAdapter.getList(),HttpUser.userId+ "pigcommentcachedata");
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 其他界面操作导致的赞的数目更新
	 * @param cacheZannum 赞的数目
	 * @param isZan true 为赞 false取消赞
	 */
	private void setZanCountAndListDataByOtherPage(String cacheZannum,boolean isZan) {
		// Same update as setZanCountAndListData for a like made on another screen, but isZan true
		// adds the like and no message is shown.
		MyDynamicInfoListBean myDynamicInfoListBean = mAdapter.getList().get(position);
		myDynamicInfoListBean.setZanNum(cacheZannum);
		List<ZanBean> zanList = myDynamicInfoListBean.getZanList();
		if (isZan) {
			myDynamicInfoListBean.setIsZan("1");
			ZanBean zanBean = new ZanBean();
			zanBean.setAlias(myUser.getNickname());
			zanBean.setUserid(HttpUser.userId);
			zanList.add(0,zanBean);
			myDynamicInfoListBean.setZanList(zanList);
		} else {
			myDynamicInfoListBean.setIsZan("0");
			if(zanList!=null&&zanList.size()!=0){
				for(ZanBean zanBean:zanList){
					if(HttpUser.userId.equals(zanBean.getUserid())){
						zanList.remove(zanBean);
						break;
					}
				}
			}
			myDynamicInfoListBean.setZanList(zanList);
		}
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(PigTeammateMainActivity.this, mAdapter.getList(),HttpUser.userId+ "pigcommentcachedata");
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean commentListBean,int position,String fromType) {
		//评论的时候的回调
		if("pigCircle".equals(fromType)){
			 // Only events tagged "pigCircle" apply; position is stored first because
			 // addToPingLunList reads it.
			 this.position = position;
			 addToPingLunList(commentListBean);
		}
	}



	@Override
	public void onUpdateFriendCricleZan(boolean isZan,String cacheZannum,int position,String fromType) {
		//赞的时候的回调
		if("pigCircle".equals(fromType)){
			// Stores position before the update because setZanCountAndListDataByOtherPage reads
			// the field.
			this.position = position;
			setZanCountAndListDataByOtherPage(cacheZannum, isZan);
		}
	}

	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentListBean,int position,String fromType) {
		//删除评论的回调
		if("pigCircle".equals(fromType)){
			// Here position goes straight to the adapter and the field is left unchanged.
			mAdapter.onDeletePingLun(commentListBean, position);
		}
	}
	
	/**
	 * 删除动态
     */
	@Override
	public void deleteDynamic(int position) {
		mAdapter.deleteDynamic(position);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without network the spinner stops at once. Otherwise the cursor and end flag are reset
		// and the chain restarts from the pig details, whose success fetches the first page.
		if (!PublicMethod.checkNetwork(PigTeammateMainActivity.this)) {
			//没有网络的时候
			xlv.onRefreshComplete();
			PublicMethod.showMessage(this, "网络错误,请检查网络");
			return;
		}else {
			aboutFriendId = "";
			isLoadMoreFinish = false;
			getMainPigDetails();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After an empty page no request is made. Otherwise the cursor moves to the last post's id
		// and the next page is fetched with the known pig id. Without a pig id the whole chain
		// runs from the details, carrying the new cursor.
		if (isLoadMoreFinish) {
			xlv.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据!");
			return;
		} else {
			if(mAdapter.getList()!= null && mAdapter.getList().size()>0){
				aboutFriendId = mAdapter.getList().get(mAdapter.getList().size() - 1).getId();
			}
			if (mAdapter.getPigDetail()!=null&&StringUtils.isNotEmty(mAdapter.getPigDetail().getId())) {
				getDynamicListFromNet(mAdapter.getPigDetail().getId());
			} else {
				getMainPigDetails();
			}
		}
	}

	/**
	 * 有新消息更新
	 */
	@Override
	public void onMessagePull(String msgType,Object data) {
		
		// Relays the teammate count to MyHandler as code 0, so the labels are updated on the
		// handler's thread.
		if (Constants.PIG_TEAM_MATE_COUNT_TYPE.equals(msgType)) {
			String pigTeammateCount = (String)data;
			//更新猪圈数据
			Message pigMsg = handler.obtainMessage(0);
			pigMsg.obj = pigTeammateCount;
			pigMsg.sendToTarget();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getMainPigDetails(){
		//更新数据
		new GetMainPigDetailsAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}
	

	/**
	 * 选择角色
	 * @param tabIndex
	 */
	@Override
	public void onSelectRoleClick(int tabIndex) {
		// Reacts only to tab 2. With game "2" and a character chosen it hides the number and the
		// not-supported overlay and restarts the load with the animation; otherwise it shows the
		// overlay.
		if (tabIndex == 2) {
			if (StringUtils.isNotEmty(HttpUser.gameid)&&StringUtils.isNotEmty(HttpUser.characterId) && "2".equals(HttpUser.gameid)) {
				llPigNum.setVisibility(View.GONE);
				characterId = HttpUser.characterId;
				rlNotSupport.setVisibility(View.GONE);
				pig_anim_rl.setVisibility(View.VISIBLE);
				//播放动画
				anim_img.start();
				animFlag = true;
				handler.sendEmptyMessage(13);
				getMainPigDetails();
			} else {
				rlNotSupport.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * 发布赞结果
	 */
	class PublishZanDynamicTask extends BaseAsyncTask<String, Void, String>{
		public PublishZanDynamicTask() {
			super(Constants.ZAN_PIG_COMMENT_KEY_CODE, PigTeammateMainActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			//params[0]为msgId
			String result = null;
			try {
				result = HttpService.zanPigComment(Long.parseLong(params[0]));
				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					// 0为成功执行结果
					if ("0".equals(errorcode)) {
						
					} else {
						//将赞保存到离线表中
						dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "7", "0");
						if("100001".equals(errorcode)){
							handler.sendEmptyMessage(4);
						}
					}
					//修改猪的体重
					PigDetailBean pigDetail = mAdapter.getPigDetail();
					if(pigDetail!=null){
						// The weight is a numeric string: "12" becomes "13" for a new like and
						// "11" for a removed one.
						String weight = pigDetail.getWeight();
						if(StringUtils.isNotEmty(weight)){
							if (iszan) {
								pigDetail.setWeight(String.valueOf(Integer.parseInt(weight)-1));
							} else {
								pigDetail.setWeight(String.valueOf(Integer.parseInt(weight)+1));
							}
						}
					}
				} else {
					//将赞保存到离线表中
					dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "7", "0");
					return null;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				//将赞保存到离线表中
				dbHelper.SaveOffLinePingLunMsg(params[0], "", "", "", HttpUser.userId, "7", "0");
				return null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isNotEmty(result)) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 发布评论动态
	 *
	 */
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String>{
		/**
		 * Posts a comment with params holding the reply user id, the replied comment id, the text
		 * and the post id. On code 0 the server's comment id is copied into the bean already on
		 * screen. For posts 0 to 19 the cache is then saved again on the handler thread with a
		 * copy of the list. Every failure stores the comment offline as type "6" with the same
		 * fields, and 100001 also posts message 4.
		 */
		private String contentStr;
		private CommentListBean addBeanToList;

		public getMyDynamicDetailTask(String contentStr,CommentListBean addBeanToList) {
			super(Constants.COMMENT_PIG_MSG_KEY_CODE, PigTeammateMainActivity.this.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// params[3]为msgId， params[1] 为被回复的评论ID， params[2] 为回复内容
				result = HttpService.commentPigMsg(params[3],params[1],params[2]);
				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					//0为成功执行结果
					if("0".equals(errorcode)){
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						if (StringUtils.isNotEmty(entity)) {
							String commentId = JsonUtils.readjsonString("id", entity);
							if(addBeanToList != null){
								addBeanToList.setId(commentId);
								//判断是不是缓存
								if(position <= 19){
									handler.post(new Runnable() {
										@Override
										public void run() {
											PublicMethod.saveDynamicToSD(PigTeammateMainActivity.this,new ArrayList<MyDynamicInfoListBean>(mAdapter.getList()),HttpUser.userId+ "pigcommentcachedata");
										}
									});
								}
							}
						}
					} else {
						//将评论放入离线评论表中
						dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "6", "0");
						if("100001".equals(errorcode)){
							handler.sendEmptyMessage(4);
							result = null;
						}
					}
				} else {
					//将评论放入离线评论表中
					dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "6", "0");
					result = null;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				//将评论放入离线评论表中
				dbHelper.SaveOffLinePingLunMsg(params[3], contentStr, params[0], params[1], HttpUser.userId, "6", "0");
				result = null;
			}
			
			return result;
		}

	}
	
	/**
	 * Static handler that gets the activity as a handleMessage parameter; every message first
	 * closes the loading dialog.
	 */
	@android.annotation.SuppressLint("HandlerLeak")
	static
	class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			final PigTeammateMainActivity activity =  (PigTeammateMainActivity)mActivity;
			PublicMethod.closeDialog();
			switch (msg.what) {
			case 4:// 用户被踢
			    PublicMethod.getTokenMessage(activity);
			    break;
			case 12:// 获取猪圈请求结果
				String result = (String)msg.obj;
				PublicMethod.showMessage(activity, result);
				break;
			// On the first page, messages of type sys00000008 are marked read and the adapter's
			// LRU cache is emptied before the list is set.
			case 2://获取动态
				//只有第一次拉取数据的时候才清除数据
				if(!StringUtils.isNotEmty(activity.aboutFriendId)){
					activity.dbHelper.changeAllMsgToisReadByMsgType("sys00000008","8");
					activity.mAdapter.getLruCache().evictAll();
				}
				 List<MyDynamicInfoListBean> listsBean = (List<MyDynamicInfoListBean>)msg.obj;
				 activity.setDataToAdapter(listsBean);
				break;
			case 3: //网络错误,请检查网络
				PublicMethod.showMessage(activity, "网络错误,请检查网络");
				break;
			// Also refreshes the pig number from preferences, defaulting to 10000; an empty count
			// shows 0.
			case 0://猪队友人数消息通知
				String count = (String)msg.obj;
				String pigTeammateNumber = activity.mysharedPreferences.getStringValue("getpigteammatenum".concat(HttpUser.userId),"10000");
				activity.tvPigCount.setText("编号:"+pigTeammateNumber);
				
				if (StringUtils.isNotEmty(count)) {
					activity.tvPersonCount.setText(count);
				} else {
					activity.tvPersonCount.setText("0");
				}
				break;
				
			// First successful load: hides the intro overlay and records the visit, so initView
			// skips the intro next time.
			case 1:
				PigDetailBean pigDetail = (PigDetailBean)msg.obj;
				activity.rlFirstPage.setVisibility(View.GONE);
				activity.mysharedPreferences.putBooleanValue("isFirstToPigTeammate".concat(HttpUser.userId), false);
				activity.setPigDetailData(pigDetail);
				break;
			// Codes 13 to 17 form a loop. Each shows its caption and schedules the next one after
			// 3000 ms, and 17 returns to 13, so a full round takes 15 s. Clearing animFlag stops
			// the loop at the next step.
			case 13:
				if (activity.animFlag) {
					activity.pig_anim_tv.setText("正在检测猪毛硬度...");
					activity.handler.sendEmptyMessageDelayed(14, 3000);
				}
				break;
				
			case 14:
				if (activity.animFlag) {
					activity.pig_anim_tv.setText("正在检测猪皮厚度...");
					activity.handler.sendEmptyMessageDelayed(15, 3000);
				}
				break;
				
			case 15:
				if (activity.animFlag) {
					activity.pig_anim_tv.setText("正在检测猪奶纯度...");
					activity.handler.sendEmptyMessageDelayed(16, 3000);
				}
				break;
			case 16:
				if (activity.animFlag) {
					activity.pig_anim_tv.setText("正在检测猪尾巴长度...");
					activity.handler.sendEmptyMessageDelayed(17, 3000);
				}
				break;
			case 17:
				if (activity.animFlag) {
					activity.pig_anim_tv.setText("正在检测猪肉肥度...");
					activity.handler.sendEmptyMessageDelayed(13, 3000);
				}
				break;
				
			default:
				break;
			}
		}
		
	}
	
}
