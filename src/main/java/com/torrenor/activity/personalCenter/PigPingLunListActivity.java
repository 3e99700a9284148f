/*
 * Shows the comments on one message, fetched page by page from the server, and lets the user post
 * a comment or reply to someone else's, insert face images, and copy a comment's text. onCreate
 * reads the intent extras, wires up the pull-to-refresh list, the face panel and the input box,
 * then loads the first page. Paging uses uploadCommentId as a cursor: pull-down sets it to empty,
 * and pull-up sets it to the id of the last loaded row. Sending a comment adds a local bean to the
 * adapter right away and reports the new comment to the caller. It is then posted by a background
 * task that writes the server id back into the beans, or it is stored in the offline queue table
 * when there is no network. The reply target (commentUserid, commentId, commentUserName) is set by
 * an item click and cleared by initDestData after each send or by the back key.
 */
package com.torrenor.activity.personalCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.adapter.MyPingLunListAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.ResizeRelativeLayout;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PigPingLunListActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,FaceView.OnClickCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * List-view positions are one higher than adapter indexes, so item click and long-click
	 * subtract one before reading getLists().
	 */
	private MyPingLunListAdapter mAdapter=new MyPingLunListAdapter();
	private String messageId;
	/**
	 * Read from the "isFrom" extra; false reports the new count through setResult, true passes the
	 * new comment to the offline service instead.
	 */
	private boolean isCricleFrom = false;
	private String userId;
	private PullToRefreshListView xlv;
	private String commentNum;//评论数
	/*接口请求的上传参数*/
	private String uploadCommentId="";
	/**
	 * Page size; it is sent to the server as a string.
	 */
	private int maxSize = 20;
	/**
	 * Set when a page comes back empty; it blocks further pull-up requests until a pull-down
	 * resets it.
	 */
	private boolean isFinish=false;
	
	
	private FaceUtil faceUtil = FaceUtil.getInstance();
	
	private FaceView fView;
	
	private User myUser;//登陆用户对象	
	
	private EditText et_content;//评论输入框
	private Button bt_publish;//发送评论
	private ImageView ButtonBack;
	private ImageButton addFaceImgBtn;
	
	/**
	 * Read from the "position" extra (default 0) and passed to the offline service together with
	 * fromType.
	 */
	private int position;//评论所在列表中的相对位置
	
	private String fromType;
	
	/**
	 * Trimmed text of the input box, captured once in initData; back handling compares against it
	 * to decide whether to ask before discarding.
	 */
	private String editTextcontent;
	
	private TextView titleText;//标题
	private UserService userService = UserService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	
	private RelativeLayout edit_rl;//输入框父控件
	
	/**
	 * These three fields hold the reply target; all null means the next send is a top-level
	 * comment.
	 */
	private String commentUserid=null;//评论回复id
	private String commentUserName = null;
	private String commentId=null;//评论的id
	/**
	 * Created on the UI thread with the activity, so runnables posted from background work or with
	 * a delay run on the main thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, which reads et_content and attaches the adapter to
		// xlv; the first fetch runs last because it needs messageId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydynamicinfo_pingluns);
		mAdapter.setContext(this);
		initView();	
		initData();
		getPinglunList();
	};
	
	private void getPinglunList(){
		// The task reads messageId, uploadCommentId and maxSize from the fields when it runs, not
		// from these arguments.
		new getMyDynamicPingLunListTask().myExecute(messageId,uploadCommentId,String.valueOf(maxSize));
	}
	
	@Override
	protected void onResume() {
		// Closes the face panel if it was left open when returning to this screen.
		if(fView.getVisibility() == View.VISIBLE){
			this.hideFace();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initView() {
		// The loading dialog stays up until the list task's onPostExecute closes it.
		PublicMethod.showDialog(this, "数据加载中，请稍候...");
		fView = (FaceView) findViewById(R.id.ady_fv);
		fView.setOnClickCallback(this);
		// Keys and values come from the same map without changes in between, so index i of each
		// list refers to the same face.
		fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<Integer>(faceUtil.getFaceMap().values()));
		fView.addFaceView();
		
		xlv = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables the pull-down callback, which reloads from the top, and the pull-up
		// callback, which fetches the next page.
		xlv.setMode(PullToRefreshBase.Mode.BOTH);
		xlv.setPullToRefreshOverScrollEnabled(false);
		xlv.setOnRefreshListener(this);
		xlv.setOnItemClickListener(this);
		xlv.setOnItemLongClickListener(this);
		xlv.setOnTouchListener(this);
		// Image loading continues while the list scrolls slowly but pauses during flings.
		xlv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		
		et_content=(EditText) findViewById(R.id.et_content);
		bt_publish=(Button) findViewById(R.id.bt_publish);
		ButtonBack = (ImageView) findViewById(R.id.btn_back);
		addFaceImgBtn = (ImageButton) this.findViewById(R.id.ady_ib_add_face);
		titleText = (TextView) findViewById(R.id.titletext);
		
		et_content.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		bt_publish.setOnClickListener(this);
		ButtonBack.setOnClickListener(this);
		titleText.setText("评论");//设置标题为评论
		edit_rl = (RelativeLayout) findViewById(R.id.edit_rl);
		
		ResizeRelativeLayout face = (ResizeRelativeLayout) findViewById(R.id.face);
		face.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// oldw of 0 means the first layout pass, which is ignored. A smaller height
				// switches the input bar to edit_bg_shape and a larger one to edit_bg_shape2, each
				// after 200 ms.
				if(oldw!=0 && edit_rl!=null){
					if(h<oldh){
						handler.postDelayed(new Runnable() {
							public void run() {
								edit_rl.setBackgroundResource(R.drawable.edit_bg_shape);
							}
						}, 200);
					}else if(h>oldh){
						handler.postDelayed(new Runnable() {
							public void run() {
								edit_rl.setBackgroundResource(R.drawable.edit_bg_shape2);
							}
						}, 200);
					}
				
				}
			}
		});
	}
	
	private void initData() {
		editTextcontent=et_content.getText().toString().trim();
		messageId=getIntent().getStringExtra("messageId");
		userId=getIntent().getStringExtra("userId");
		commentNum=getIntent().getStringExtra("commentnum");
		isCricleFrom =getIntent().getBooleanExtra("isFrom",false);
		position = getIntent().getIntExtra("position",0);
		fromType = getIntent().getStringExtra("fromType");
		
		// The adapter gets userId before it is attached to the list.
		mAdapter.setUserId(userId);
		xlv.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// If the trimmed text differs from the snapshot, finish only after the user
				// confirms the dialog; otherwise finish at once.
				if(!editTextcontent.equals(et_content.getText().toString().trim())){
					showAlertDialog("提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "取消", null);
				}else{
					finish();	
				}
				
				break;
		   case R.id.ady_ib_add_face:
			   showOrHideIMM();
			break;
		   case R.id.bt_publish:
			   //发送评论
			   MobclickAgent.onEvent(this, "PLDyn");
			   // A trimmed empty string is rejected, so whitespace alone is never sent.
			   String contentStr = et_content.getText().toString().trim();
			   if(TextUtils.isEmpty(contentStr)){
				   PublicMethod.showMessage(PigPingLunListActivity.this, "评论内容不能为空");
			   }else{
				   //添加一个item到列表
				   CommentListBean commentListBean=createMyDynamicInfoListBean();
				   mAdapter.addMyDynamicInfoListBean(commentListBean);
				   et_content.setText("");
				   et_content.setHint("");
				   CommentListBean addBeanToList = null;
				   // The result code is 200 and needPlusCount is commentNum + 1, so "4" gives 5,
				   // and an empty value gives 1. commentNum itself is never changed, so a second
				   // send still reports 5.
				   if(!isCricleFrom){//从动态而来
					   if(StringUtils.isNotEmty(commentNum)){
							int num = Integer.parseInt(commentNum);
							num=num+1;
							setResult(200, new Intent().putExtra("needPlusCount",num));	
					   }else{
						   setResult(200, new Intent().putExtra("needPlusCount",1));	
					   }
					   
				   }else{//评论界面而来
					   // myUser was loaded just above by createMyDynamicInfoListBean, which
					   // addBeanToList relies on.
					   addBeanToList = addBeanToList(contentStr);
					   offLinePinglunService.updatePingLunMessageListener(addBeanToList,position,fromType);
					   
				   }
				   if(PublicMethod.checkNetwork(PigPingLunListActivity.this)){//检查是否连接网络					   
					   // Arguments map to params[0..3] as reply user id, comment id, text and
					   // message id. Clearing the reply target right after does not affect the
					   // task, which has already received the values.
					   new getMyDynamicDetailTask(contentStr,addBeanToList,commentListBean).execute(commentUserid,commentId,contentStr,messageId);
					   initDestData();
				   }else{
					   // Without a network connection, the comment goes straight to the offline
					   // queue table with the same fields the send task would use on failure.
					   dbHelper.SaveOffLinePingLunMsg(messageId, contentStr, commentUserid, commentId, HttpUser.userId	,"6", "0");
					   initDestData();
				   }
			   }
			break;
		   case R.id.et_content: // 内容
			// A non-null tag means the face panel is open, so tapping the input box closes it.
			if(addFaceImgBtn.getTag() != null){
				hideFace();
			}
			break;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommentListBean commentListBean=mAdapter.getLists().get(position-1);//拿到点击的item对象
		// Tapping your own comment does nothing, so a user cannot reply to themselves.
		if(!HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())){//不能回复自己
			TextView tv_nickname=(TextView) view.findViewById(R.id.nickname);//从 view中获取控件		
			commentUserid=commentListBean.getCommentUser().getUserid();//获取要回复的用户id
			// The alias is preferred and the nickname is used when the alias is empty. This name
			// becomes the reply target's alias in the local bean.
			commentUserName = commentListBean.getCommentUser().getAlias() ;//备注名优先
			if(!StringUtils.isNotEmty(commentUserName)){//备注名为空 则用昵称
				commentUserName = commentListBean.getCommentUser().getNickname();
			}
			
			commentId=commentListBean.getId();//获取回复id
			// The hint is built from the nickname text shown in the row; a row showing "Ann" gives
			// the hint "回复  Ann:".
			String contentStr= tv_nickname.getText().toString().trim();
			contentStr = "回复  "+contentStr+":";
			et_content.setHint(contentStr);
			et_content.requestFocus();
			InputMethodManager im = (InputMethodManager)et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state rather than forcing it open.
			im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			Editable etext = et_content.getText();
		    if (etext instanceof Spannable) {    
		    	Spannable spanText = (Spannable)etext;
		    	// Moves the cursor to the end of any text already typed.
		    	Selection.setSelection(spanText, etext.length());
		    }
		}
	}
	
	/**
	 * 创建一个item对象
	 * @return
	 */
	private CommentListBean createMyDynamicInfoListBean() {
		// Also stores the result in myUser, which addBeanToList reads afterwards, so this method
		// must run first.
		myUser = userService.getContactsUserInfoByUserId(HttpUser.userId);
		CommentUserBean commentUser=new CommentUserBean();
		commentUser.setAlias(myUser.getAlias());
		commentUser.setNickname(myUser.getNickname());
		commentUser.setImg(myUser.getImg());
		commentUser.setUserid(HttpUser.userId);
		CommentListBean commentListBean=new CommentListBean();
		// For a reply, only the target's alias is set on destUser.
		if(StringUtils.isNotEmty(commentUserName)){//判断是否是回复他人
			CommentUserBean commentDestUser=new CommentUserBean();
			commentDestUser.setAlias(commentUserName);
			commentListBean.setDestUser(commentDestUser);
		}
		commentListBean.setCommentUser(commentUser);
		commentListBean.setComment(et_content.getText().toString().trim());
		// The creation time is epoch milliseconds as a string. The id stays unset until the send
		// task's onPostExecute supplies the server id.
		commentListBean.setCreateDate(String.valueOf(new Date().getTime()));
		return commentListBean;
	}
	
	@SuppressWarnings("unchecked")
	class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
		private String contentStr;
		private CommentListBean addBeanToList;
		private CommentListBean  commentListBean;
		@SuppressWarnings("unchecked")
		public getMyDynamicDetailTask(String contentStr,CommentListBean addBeanToList,CommentListBean commentListBean){
			super(Constants.COMMENT_PIG_MSG_KEY_CODE,PigPingLunListActivity.this.getClass().getName());
			this.contentStr = contentStr;
			this.addBeanToList = addBeanToList;
			this.commentListBean =commentListBean;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// The server call receives the message id, comment id and text; the reply user id
				// (params[0]) is only used when saving to the offline table.
				String result = HttpService.commentPigMsg(params[3], params[1], params[2]);
				// An empty or null reply is queued in the offline table with the same fields, just
				// as on a non-zero error code or an exception.
				if(result==null||"".equals(result)){//网络异常进入离线消息队列表中
					dbHelper.SaveOffLinePingLunMsg(messageId, contentStr, params[0], params[1], HttpUser.userId	,"6", "0");
				}else{
					String 	errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					// Code "100001" runs the token handling on the main thread through handler;
					// the comment is not queued offline and the task returns null.
					if("100001".equals(errorcode)){
						handler.post(new Runnable() {
							@Override
							public void run() {
								PublicMethod.getTokenMessage(PigPingLunListActivity.this);
							}
						});
					}else if("0".equals(errorcode)){
						// On code "0" the new id is the "id" field read from the entity object.
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						s = JsonUtils.readjsonString("id", entity);
					}else{
						//网络或者服务器异常进入离线消息队列表中
						dbHelper.SaveOffLinePingLunMsg(PigPingLunListActivity.this.messageId, contentStr, params[0], params[1], HttpUser.userId	,"6", "0");
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				//网络异常进入离线消息队列表中
				dbHelper.SaveOffLinePingLunMsg(messageId, contentStr, params[0], params[1], HttpUser.userId	,"6", "0");
			}
			return s;
		}
		@Override
		protected void onPostExecute(String s) {
			if(s!=null){
				// commentListBean is the same object added to the adapter, so its row gains the
				// server id, which pull-up can later use as the paging cursor.
				if(commentListBean!=null){
					commentListBean.setId(s);
				}
				// 若是来自于，动态，评论列表
				if(isCricleFrom){
					// addBeanToList is only non-null on the isCricleFrom path, so the id is only
					// copied there.
					if(addBeanToList!=null){
						addBeanToList.setId(s);
					}
				}
			}
		}
	}
	
	/**
	 * 请求网络获取评论详情列表
	 *
	 */
	class getMyDynamicPingLunListTask extends BaseAsyncTask<String, Void, String> {
		public getMyDynamicPingLunListTask(){
			super(Constants.GET_PIG_PINGLUN_KEY_CODE,PigPingLunListActivity.this.getClass().getName());

		}
		
		@Override
		protected String doInBackground(String... params) {
			// The cursor is read at run time, so it reflects the latest pull-down or pull-up
			// change.
			return HttpService.getPigPinglunList(messageId,uploadCommentId,String.valueOf(maxSize));
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh indicator and loading dialog are closed on every outcome, including
			// failure.
			xlv.onRefreshComplete();
			PublicMethod.closeDialog();
			if(result!=null&&!"".equals(result)){
				try {
					    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						// "100001" triggers token handling; any other non-zero code shows the
						// entity text as a message.
						if("100001".equals(errorcode)){
							PublicMethod.getTokenMessage(PigPingLunListActivity.this);
						}else if(!"0".equals(errorcode)){
							PublicMethod.showMessage(PigPingLunListActivity.this, entity);
						}else{
							// A successful load empties the input box, including any text typed
							// while the request was running.
							et_content.setText("");
							List<CommentListBean> listsBean = JsonUtils.getList(entity,CommentListBean.class);
							// An empty page stops paging. The message depends on the cursor: an
							// empty cursor means the message has no comments yet, otherwise there
							// are no more comments to load.
							if(listsBean == null||listsBean.size()==0){
								isFinish = true;
								if(!StringUtils.isNotEmty(uploadCommentId)){
									PublicMethod.showMessage(PigPingLunListActivity.this, "暂无评论信息");
								}else{
									PublicMethod.showMessage(PigPingLunListActivity.this, "没有更多了...");
								}
							}else{
								// The rows are cleared only when the cursor is empty, so a
								// pull-down replaces the list, while later pages are passed to
								// setLists without clearing.
								if(!StringUtils.isNotEmty(uploadCommentId)){
									mAdapter.clearLists();
								}
								mAdapter.setLists(listsBean);
							}
						}
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				PublicMethod.closeDialog();
				PublicMethod.showMessage(PigPingLunListActivity.this, "网络错误,请检查网络");
			}
		}
	}
	
	private void initDestData(){
		// After this the next send is treated as a top-level comment rather than a reply.
		commentId=null;//评论的id
		commentUserid=null;//评论回复的用户id
		commentUserName = null;
	}
	
	/**
	 * 返回事件
	 */
	@Override
	public void onBackPressed() {
		// Uses the same discard check as the back button in onClick.
		if(!editTextcontent.equals(et_content.getText().toString().trim())){
			PublicMethod.showAlertDialog(PigPingLunListActivity.this, "提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					finish();
				}
			}, "取消", null);
		}else{
			finish();
		}
		
	};
	
	@Override
	public void onChick(int type, int resId, String phrase) {
		// 点击表情后，显示的对应表情字段
		SpannableString ss = new SpannableString(phrase);
		// The face image is drawn square, with its size taken from getFaceSizeByPhoneType. The
		// span covers the phrase text, so the phrase itself is what gets sent.
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this), PublicMethod.getFaceSizeByPhoneType(this));
		ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, phrase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserts the face at the current cursor position rather than appending it.
		et_content.getText().insert(et_content.getSelectionStart(), ss);
	}
	
	/**
	 * 显示表情
	 */
	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.im);
		// Tag 1 marks the panel as open and null marks it closed; onClick and showOrHideIMM test
		// the tag, not the panel's visibility.
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏表情
	 */
	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.widget_ic_add_face);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	/**
	 * 显示或隐藏表情
	 */
	private void showOrHideIMM() {
		if (addFaceImgBtn.getTag() == null) {
			// Opening the panel hides the keyboard first and shows the panel 200 ms later.
			SoftKeyboardUtil.hide(this, et_content);
			et_content.requestFocus();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showFace();
				}
			}, 200);
		} else {
			// Closing the panel shows the keyboard, makes the box focusable again, and hides the
			// panel at once.
			SoftKeyboardUtil.show(this, et_content);
			et_content.setFocusable(true);
			et_content.setFocusableInTouchMode(true);
			et_content.requestFocus();
			hideFace();
		}
	}
	
	/**
	 * 返回键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (keyCoder == KeyEvent.KEYCODE_BACK) {// 捕获返回键按下的事件
			// Back with the panel open only closes the panel.
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
			}else{
				String content = et_content.getText().toString().trim();
				//输入框有内容或没有回复提示时，交给默认处理
				if(!"".equals(content)||et_content==null||et_content.getHint()==null||et_content.getHint().toString().trim().length()==0){
					return super.onKeyDown(keyCoder, event);
				}else{
					et_content.setHint("");//清空回复提示
					initDestData();//初始化回复数据
				}
			}
		}
		// True here means the back key was handled by one of the branches above and does not close
		// the screen.
		return keyCoder == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCoder, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the keyboard.
		SoftKeyboardUtil.hide(this, this.getCurrentFocus());
		// 点击表情区域上方时，先隐藏表情
		int top = fView.getTop();
		// Because of the 50 px offset, a touch must be more than 50 px above the panel's top to
		// close it. With the top at 800, a touch at 740 gives 790 and closes the panel, while a
		// touch at 760 gives 810 and does not.
		int y = (int) event.getY() + 50;
		boolean consumed = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN && y < top) {
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
				consumed = true;
			} else {
				consumed = super.onTouchEvent(event);
			}
		} else {
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the list closes the face panel and hides the keyboard before the event is
		// passed on.
		hideFace();
		SoftKeyboardUtil.hide(this, this.getCurrentFocus());
		return super.onTouchEvent(event);
		
	}
	
	/**
	 * The bean passed to the offline service carries only the text, the user's nickname and the
	 * user id. A destUser is added if any reply field is set, with the target's user id and alias.
	 */
	private CommentListBean addBeanToList(String contentStr){
		CommentListBean listBean = new CommentListBean();
		listBean.setComment(contentStr);
		CommentUserBean userBean = new CommentUserBean();
		userBean.setNickname(myUser.getNickname());
		userBean.setUserid(HttpUser.userId);
		listBean.setCommentUser(userBean);
		if(StringUtils.isNotEmty(commentUserid)||StringUtils.isNotEmty(commentId)
				||StringUtils.isNotEmty(commentUserName)){//判断是否是回复他人
			CommentUserBean commentUserBean = new CommentUserBean();
			commentUserBean.setUserid(commentUserid);
			commentUserBean.setAlias(commentUserName);
			listBean.setDestUser(commentUserBean);
		}
		return listBean;
		
	}
	
	/**
	 * 长按某item监听，弹出复制对话框
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// gesture.
		final CommentListBean commentListBean=mAdapter.getLists().get(position-1);//拿到点击的item对象
		showCopyAndDeleteDiaLog(commentListBean,position);
		return true;
	}
	
	
	/**
	 * 显示复制的对话框
	 * @param commentListBean 复制的对象
	 * @param postion 长按的位置
	 */
	private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean,
			final int postion) {
		List<String> list = new ArrayList<String>();
		// The dialog has a single entry, so only index 0 is handled below.
		list.add(0, "复制");
		
		WXParentDialog dialog = new WXParentDialog(this , PublicMethod.dip2px(PigPingLunListActivity.this, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch(position){
				case 0:// 复制
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies only the comment's plain text, not its author or date.
					cmb.setText(commentListBean.getComment());
					PublicMethod.showMessage(PigPingLunListActivity.this, "已复制");
					break;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets the cursor and the end flag, so a list that had hit its end can load
		// again.
		uploadCommentId = "";
		isFinish=false;
		getPinglunList();
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isFinish){
			// Once the end has been reached, pull-up only stops the indicator and makes no
			// request.
			xlv.onRefreshComplete();
		}else{
			 if(mAdapter.getLists() !=null&&mAdapter.getLists().size() > 0){
				// The last row's id becomes the cursor; with no rows the cursor is left unchanged.
				uploadCommentId = mAdapter.getLists().get(mAdapter.getLists().size()-1).getId();
			}
			 getPinglunList();
		}
		
	}
	
	
}
