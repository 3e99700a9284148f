/*
 * Shows, pages, posts, replies to, copies and deletes the comments of one content item, which is
 * picked by the "contentId", "userId" and "position" extras of the starting intent. Background
 * tasks fetch a page of comments, publish a comment and delete a comment; each posts its result
 * back to the list adapter and to the local content service. A new comment is added to the list
 * and the local store right away, then either sent or saved offline depending on network state.
 * The reply target set by tapping someone else's comment is held in three fields until the next
 * publish or back press clears it. The emoji panel and the soft keyboard take turns, tracked
 * through the emoji button's tag.
 */
package com.torrenor.activity.channel;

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
import android.text.Spanned;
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
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.adapter.ConfuciusCommentAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ConfuciusContentService;
import com.torrenor.data.service.HttpService;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * @类描述：专栏评论列表
 */
public class ChannelCommListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FaceView.OnClickCallback,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private ConfuciusCommentAdapter mAdapter = new ConfuciusCommentAdapter();// adapter
	private PullToRefreshListView xlv;
	/**
	 * Empty means the next fetch is a first page or a refresh; setDataToAdapter also uses this to
	 * decide whether to clear the list and which empty message to show.
	 */
	private String uploadCommentId = "";// 加载更多需要最后一条的id传递给服务器
	private TextView titleText;
	private ImageButton addFaceImgBtn;// 表情按钮
	private FaceView fView;// 表情布局
	private ImageView ButtonBack;
	private Button bt_publish;
	private EditText et_content;
	/**
	 * Set once a fetch returns no items; pull-up then only ends the refresh animation until a
	 * pull-down resets it.
	 */
	private boolean isFinish = false;// 没有更多数据
	private String contentId;
	private FaceUtil faceUtil = FaceUtil.getInstance();
	private UserService userService = UserService.getInstance();
	private User myUser;

	private String userId;
	/**
	 * The item's position in the calling screen, passed to the content service when comments are
	 * added or deleted locally.
	 */
	private int position;
	/**
	 * Text of the input box as it was at start, used as the baseline to detect unsaved edits on
	 * back.
	 */
	private String editTextcontent;// 编辑框里的内容
	/**
	 * Static, so it outlives this activity; it is filled from the adapter's count just before the
	 * result extra "needPlusCount" is sent with code 200.
	 */
	private static int COMMNUMCOUNT = 0;
	private ConfuciusContentService confuciusContentService = ConfuciusContentService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	/**
	 * These three fields hold the reply target chosen in onItemClick; a non-empty name makes
	 * createMyDynamicInfoListBean attach a destination user.
	 */
	private String commentUserid = null;
	private String commentUserName = null;//被回复人名称

	private String commentId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_comment_list);
		mAdapter.setContext(this);
		initView();
		initData();
		// Views and intent extras must be set up first, because the task reads contentId and
		// writes into the adapter bound in initData.
		getPinglunList();
	}

	/**
	 * 评论list
	 * */
	private void getPinglunList() {
		new getCommentListTask(Constants.GET_CHANNEL_DETAIL_COMM_LIST_KEY_CODE, getClass().getName())
				.myExecute();
	}

	@Override
	protected void onResume() {
		// Closes the emoji panel if it was left open, so the screen comes back in keyboard mode.
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		fView = (FaceView) findViewById(R.id.friend_circle_faceview);
		fView.setOnClickCallback(this);
		fView.setKeys(new ArrayList<>(faceUtil.getFaceMap().keySet()));
		fView.setValues(new ArrayList<>(faceUtil.getFaceMap().values()));
		// Keys and values are copied from the same map in two passes, so each key's index matches
		// its face's index.
		fView.addFaceView();

		xlv = ((PullToRefreshListView) findViewById(R.id.listView));
		// BOTH lets a pull-down reload the first page and a pull-up load more.
		xlv.setMode(PullToRefreshBase.Mode.BOTH);
		xlv.setPullToRefreshOverScrollEnabled(false);
		xlv.setOnRefreshListener(this);
		xlv.setOnItemClickListener(this);
		xlv.setOnItemLongClickListener(this);
		xlv.setOnTouchListener(this);
		// Image loading pauses during a fling but keeps going during a plain scroll.
		xlv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		et_content = (EditText) findViewById(R.id.friend_circle_et_content);
		bt_publish = (Button) findViewById(R.id.friend_circle_bt_publish);
		ButtonBack = (ImageView) findViewById(R.id.friend_circle_comment_imageButton_back);
		addFaceImgBtn = (ImageButton) findViewById(R.id.friend_circle_imgBtn_addface);
		titleText = (TextView) findViewById(R.id.friend_circle_comment_title);

		et_content.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		bt_publish.setOnClickListener(this);
		ButtonBack.setOnClickListener(this);
		titleText.setText("评论");
	}

	private void initData() {
		// Read before any text is typed, so it records the box's initial content for the
		// back-press comparison.
		editTextcontent = et_content.getText().toString().trim();
		contentId = getIntent().getStringExtra("contentId");
		userId = getIntent().getStringExtra("userId");
		position = getIntent().getIntExtra("position", 0);
		mAdapter.setUserId(userId);
		xlv.setAdapter(mAdapter);
	}

	/** 获取评论列表，更新listView */
	private void setDataToAdapter(List<CommentListBean> listsBean) {
		if (listsBean == null || listsBean.size() == 0) {
			isFinish = true;
			// With no last-id cursor this was a first page, so an empty result means there are no
			// comments at all; otherwise paging has reached the end.
			if (!StringUtils.isNotEmty(uploadCommentId)) {
				PublicMethod.showMessage(ChannelCommListActivity.this, "暂无评论信息");
			} else {
				PublicMethod.showMessage(ChannelCommListActivity.this, "没有更多了...");
			}
		} else {
			// A first page replaces the list, while a later page is passed to setLists on top of
			// the existing rows.
			if (!StringUtils.isNotEmty(uploadCommentId)) {
				mAdapter.clearLists();				
			}
			mAdapter.setLists(listsBean);
		}
	}

	/** 监听事件 <br> */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_circle_imgBtn_addface:
			showOrHideIMM();
			break;
		case R.id.friend_circle_et_content:
			// A non-null tag means the emoji panel is open; tapping the text box closes it.
			if (addFaceImgBtn.getTag() != null) {
				hideFace();
			}
			break;
		case R.id.friend_circle_bt_publish:
			String contentStr = et_content.getText().toString().trim();
			if(TextUtils.isEmpty(contentStr)){
				PublicMethod.showMessage(ChannelCommListActivity.this, "评论内容不能为空");
				break;
			}
			//创建列表样式的评论bean
			CommentListBean commentListBean1 = createMyDynamicInfoListBean();
			//并保存到列表里
			mAdapter.addMyDynamicInfoListBean(commentListBean1);
			et_content.setText("");
			// Clearing the hint removes the "reply to" prompt left by onItemClick.
			et_content.setHint("");
			//将本地保存列表的评论bean也更新
			confuciusContentService.updateConfuciusPingLun(commentListBean1,position);
			
			if(PublicMethod.checkNetwork(this)){
				// The reply target is passed now as params[0] and then cleared here through
				// initDestData.
				new PublishConfuciusCommentTask(contentStr).myExecute(commentUserid,contentStr,contentId);
				initDestData();
			}else{
				dbHelper.saveChannelOffLineComment(commentUserid,contentStr,contentId);
				initDestData();
			}
			break;
		case R.id.friend_circle_comment_imageButton_back:
			if (mAdapter != null) {
				// The adapter count is copied before either path below sends it back as the
				// result.
				COMMNUMCOUNT = mAdapter.getCommNumCount();
			}
			// Any change from the initial text asks for confirmation; only the positive button
			// sets the result and finishes.
			if (!editTextcontent.equals(et_content.getText().toString().trim())) {
				showAlertDialog("提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {

					@Override
					public void onPositiveClickListener() {
						setResult(200, new Intent().putExtra("needPlusCount", COMMNUMCOUNT));
						finish();
					}
				}, "取消", null);
			} else {
				setResult(200, new Intent().putExtra("needPlusCount", COMMNUMCOUNT));
				finish();
			}
			break;
		default:
			break;
		}
	}

	// 删除评论确认
	public void ShowPLAlertDialog(final CommentListBean commentListBean, final int position) {
		PublicMethod.showAlertDialog(ChannelCommListActivity.this, "提示", "是否删除该条评论", "确认",
				new IosParentDialog.OnSimplePositiveClickListener() {

					@Override
					public void onPositiveClickListener() {
						// Deletion uses the bean's server id, so only beans with a real id reach
						// this point.
						new DeletePingLun(commentListBean, Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE,
								ChannelCommListActivity.this.getClass().getName()).myExecute();
					}
				}, "取消", null);
	}

	/**
	 * 
	 * 删除评论
	 */
	class DeletePingLun extends BaseAsyncTask<String, Void, String> {
		private CommentListBean commentListBean;

		public DeletePingLun(CommentListBean commentListBean, String requestCode, String className) {
			super(requestCode, className);
			this.commentListBean = commentListBean;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChannelCommListActivity.this, "正在操作，请稍等...", DeletePingLun.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns the raw server reply; an empty or null reply is handled as a network error
			// in onPostExecute.
			return HttpService.confuciusDeleteComment(commentListBean.getId());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// "100001" leads to the token message, "0" removes the row from the adapter and the
			// local store, and any other code reports failure.
			if (result != null && !"".equals(result)) {
				String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				if ("100001".equals(errorCode)) {
					PublicMethod.getTokenMessage(ChannelCommListActivity.this);
				} else if ("0".equals(errorCode)) {
					mAdapter.getLists().remove(commentListBean);
					mAdapter.notifyDataSetChanged();
					// Passes the activity's position field from the intent, the item's place in
					// the calling screen, not the list row.
					confuciusContentService.deleteConfuciusPingLun(commentListBean, position);
					PublicMethod.showMessage(ChannelCommListActivity.this, "删除成功");
				} else {
					PublicMethod.showMessage(ChannelCommListActivity.this, "删除失败,请稍后重试");
				}
			} else {
				PublicMethod.showMessage(ChannelCommListActivity.this, "网络异常，请检查网络");
			}
		}
	}

	/**
	 * item单击事件 ------ 回复评论
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of adapter indices, so a tap at position 1 reads the first
		// bean.
		CommentListBean commentListBean = mAdapter.getLists().get(position - 1);
		// Tapping your own comment offers deletion instead of a reply; a missing, empty or "null"
		// id means the comment has not yet been saved on the server.
		if (HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) {
			if (commentListBean.getId() != null && !"".equals(commentListBean.getId())
					&& !"null".equals(commentListBean.getId())) {
				ShowPLAlertDialog(commentListBean, position);
			}
		} else {
			TextView tv_nickname = (TextView) view.findViewById(R.id.friend_circle_comment_display_commentnickname);
			commentUserid = commentListBean.getCommentUser().getUserid();
			commentUserName= commentListBean.getCommentUser().getAlias();
			// Falls back to the nickname when the alias is empty, so the reply target always
			// carries some display name for the local bean.
			if(!StringUtils.isNotEmty(commentUserName)){
				commentUserName = commentListBean.getCommentUser().getNickname();
			}
			commentId = commentListBean.getId();
			// The hint is built from the nickname view on the row, e.g. a row showing "Li" yields
			// the hint "回复  Li:".
			String contentStr = tv_nickname.getText().toString().trim();
			contentStr = "回复  " + contentStr + ":";
			et_content.setHint(contentStr);
			et_content.requestFocus();
			InputMethodManager imm = (InputMethodManager)et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			// The IME toggle shows the keyboard when it is hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			Editable etext = et_content.getText();  
			if(etext instanceof Spannable){ 
				Spannable spanText = (Spannable)etext;        
			    // Puts the cursor at the end so further text is added after what is already typed.
			    Selection.setSelection(spanText, etext.length());   
			}
		}
	}

	/**
	 * 创建本地列表显示bean
	 * 
	 * @return
	 */
	private CommentListBean createMyDynamicInfoListBean() {
		myUser = userService.getContactsUserInfoByUserId(HttpUser.userId);
		CommentUserBean commentUser = new CommentUserBean();
		commentUser.setAlias(myUser.getAlias());//自己的别名
		commentUser.setNickname(myUser.getNickname());
		commentUser.setImg(myUser.getImg());
		commentUser.setUserid(HttpUser.userId);
		CommentListBean commentListBean = new CommentListBean();
		// Only a reply gets a destination user; a plain comment leaves it unset.
		if (StringUtils.isNotEmty(commentUserName)) {//有@的情况
			CommentUserBean commentDestUser = new CommentUserBean();
			commentDestUser.setAlias(commentUserName);//被回复人别名
			commentDestUser.setUserid(commentUserid);
			commentListBean.setDestUser(commentDestUser);
		}
		commentListBean.setCommentUser(commentUser);
		commentListBean.setBody(et_content.getText().toString().trim());
		// The time is stored as epoch milliseconds in string form.
		commentListBean.setUpdateDate(String.valueOf(new Date().getTime()));
		return commentListBean;
	}
	/**
	 * 初始化@数据
	 */
	private void initDestData(){
		// Resetting all three fields makes the next comment a plain one and not a reply.
		commentId = null;
		commentUserid = null;
		commentUserName = null;
	}

	// 发表评论
	class PublishConfuciusCommentTask extends BaseAsyncTask<String, Void, String> {
		private String content;

		public PublishConfuciusCommentTask(String content) {
			super(Constants.PUBLISH_CONFUCIUS_COMMENT_KEY_CODE, ChannelCommListActivity.this.getClass().getName());
			this.content = content;
		}

		@Override
		protected String doInBackground(String...params) {
			// params are the reply target user id, the text and the content id, in that order.
			String result = HttpService.publishConfuciusComment(params[0],params[1],params[2]);
			// 解析数据
			if (StringUtils.isNotEmty(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					result = JsonUtils.readjsonString(Constants.ENTITY, result);
					// Every outcome other than "0" also saves the comment offline, so a failed
					// send is kept for later.
					if ("100001".equals(errorcode)) {
						result = "1";//token失效
						dbHelper.saveChannelOffLineComment(params[0],content,contentId);
					} else if ("0".equals(errorcode)) {
						result = "0";
					} else{
						dbHelper.saveChannelOffLineComment(params[0],content,contentId);
					}
				} catch (Exception e) {
					result = "数据解析错误";
					dbHelper.saveChannelOffLineComment(params[0],content,contentId);
					e.printStackTrace();
				}
			} else {
				result = "网络异常,请检查网络";
				dbHelper.saveChannelOffLineComment(params[0],content,contentId);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success needs no UI work, because the comment was already added to the list before
			// sending.
			if ("0".equals(result)) {

			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ChannelCommListActivity.this);
			} else {
				
				PublicMethod.showMessage(ChannelCommListActivity.this, result);
			}
		}
	}

	class getCommentListTask extends BaseAsyncTask<String, Void, String> {

		/**
		 * Filled in the background only on code "0" and read later in onPostExecute.
		 */
		private List<CommentListBean> listsBean;

		public getCommentListTask(String requestCode, String className) {
			super(requestCode, className);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChannelCommListActivity.this, "请稍候...");
		};

		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(ChannelCommListActivity.this)) {// 判断是否连接网络
				// The content id picks the item, and uploadCommentId, the last shown comment's id
				// or empty, picks the page.
				result = HttpService.getCommentList(contentId, uploadCommentId);
				if (StringUtils.isNotEmty(result)) {// json是否为空
					try {
						String errocode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						result = JsonUtils.readjsonString(Constants.ENTITY, result);
						if ("100001".equals(errocode)) {
							result = "1";
						} else if ("0".equals(errocode)) {
							// Only the "msgList" array inside the entity becomes beans.
							listsBean = JsonUtils.getList(result, CommentListBean.class, "msgList");
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = "数据解析错误";
					}
				} else {
					result = "网络异常,请检查网络";
				}
			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Ends the pull animation on every outcome, so the list never stays stuck in
			// refreshing state.
			xlv.onRefreshComplete();
			if ("0".equals(result)) {
				// A successful load also clears the input box.
				et_content.setText("");
				setDataToAdapter(listsBean);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ChannelCommListActivity.this);
			} else {
				PublicMethod.showMessage(ChannelCommListActivity.this, result);
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Same unsaved-edit check as the back button, but finishing here sets no result.
		if (!editTextcontent.equals(et_content.getText().toString().trim())) {
			PublicMethod.showAlertDialog(ChannelCommListActivity.this, "提示", "您确定要放弃编辑吗?", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {

						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "取消", null);
		} else {
			finish();
		}
	}

	/** 表情监听接口 <br> */
	@Override
	public void onChick(int faceIndex, int resId, String faceText) {
		SpannableString spanString = new SpannableString(faceText);
		Drawable drawable = getResources().getDrawable(resId);
		// The image is sized as a square of the device-dependent face size.
		drawable.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this), PublicMethod.getFaceSizeByPhoneType(this));
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		// The span covers the whole face text, so the text is kept in the box but drawn as the
		// image.
		spanString.setSpan(imageSpan, 0, faceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserts at the cursor, not at the end.
		et_content.getText().insert(et_content.getSelectionStart(), spanString);
	}

	/** 表情弹出布局 <br> */
	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.keyboard_icon);
		// The tag is the panel's open flag, read by onClick and showOrHideIMM.
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	/** 表情布局隐藏 <br> */
	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.keyboard_addface_btn);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}

	private void showOrHideIMM() {
		// Null tag means the panel is closed: hide the keyboard and open the panel after a 200 ms
		// delay; otherwise show the keyboard and close the panel.
		if (addFaceImgBtn.getTag() == null) {
			SoftKeyboardUtil.hide(ChannelCommListActivity.this, et_content);
			et_content.requestFocus();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showFace();
				}
			}, 200);
		} else {
			SoftKeyboardUtil.show(ChannelCommListActivity.this, et_content);
			et_content.setFocusable(true);
			et_content.setFocusableInTouchMode(true);
			et_content.requestFocus();
			hideFace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SoftKeyboardUtil.hide(ChannelCommListActivity.this, getCurrentFocus());
		int heigth = fView.getTop();
		// A touch counts as above the panel when its y plus 50 is less than the panel's top; e.g.
		// with top 800, y 700 gives 750 and closes the panel, while y 760 gives 810 and does not.
		int y = (int) event.getY() + 50;
		if (event.getAction() == MotionEvent.ACTION_DOWN && y < heigth) {
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
				// Consumes the touch only when it closed the panel; in all other cases the default
				// handling runs.
				return true;
			}
		} else {
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the emoji panel first; with an empty box and a reply hint it clears the
		// reply target; only otherwise does it return the count and let the default finish run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mAdapter != null) {
				COMMNUMCOUNT = mAdapter.getCommNumCount();
			}
			if (fView.getVisibility() == View.VISIBLE) {
				hideFace();
			} else {
				String content = et_content.getText().toString().trim();
				if ("".equals(content) && et_content != null && et_content.getHint() != null
						&& et_content.getHint().toString().trim().length() != 0) {
					et_content.setHint("");
					initDestData();
				} else {
					setResult(200, new Intent().putExtra("needPlusCount", COMMNUMCOUNT));
					return super.onKeyDown(keyCode, event);
				}
			}
		}
		// Back is reported as handled here; other keys go to default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the list closes both the emoji panel and the keyboard.
		hideFace();
		SoftKeyboardUtil.hide(ChannelCommListActivity.this, getCurrentFocus());
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Same one-step offset as onItemClick between list position and adapter index.
		CommentListBean commentListBean = mAdapter.getLists().get(position - 1);
		showCopyAndDeleteDiaLog(commentListBean, position);
		// Returning true stops the long press from also firing a normal item click.
		return true;
	}

	/**
	 * 复制和删除
	 * 
	 * @param commentListBean
	 * @param postion
	 *            数据的位置
	 */
	private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean, final int postion) {
		List<String> list = new ArrayList<String>();
		list.add(0, "复制");
		// Delete appears only for the content's owner (the intent's userId) or the comment's
		// author, so a dialog index of 1 always means delete.
		if (HttpUser.userId.equals(userId) || HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) {
			list.add(1, "删除");
		}
		WXParentDialog dialog = new WXParentDialog(ChannelCommListActivity.this,
				PublicMethod.dip2px(ChannelCommListActivity.this, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(ChannelCommListActivity.this, list));

		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

			@Override
			public void onItemClick(int position) {

				switch (position) {
				case 0:
					// 复制到剪贴板
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText(commentListBean.getBody());
					PublicMethod.showMessage(ChannelCommListActivity.this, "已复制");
					break;
				case 1:// 删除

					if (commentListBean.getId() != null && !"".equals(commentListBean.getId())
							&& !"null".equals(commentListBean.getId())) {
						// Passes the adapter index, one less than the list position.
						ShowPLAlertDialog(commentListBean, postion - 1);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		uploadCommentId = "";
		isFinish = false;
		getPinglunList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上滑加载更多
		if (isFinish) {
			xlv.onRefreshComplete();
		} else {
			if (mAdapter.getLists() != null && mAdapter.getLists().size() > 0) {
				// The last shown comment's id becomes the cursor for the next page; with an empty
				// list the cursor stays as it was.
				uploadCommentId = mAdapter.getLists().get(mAdapter.getLists().size() - 1).getId();
			}
			getPinglunList();
		}
	}

}
