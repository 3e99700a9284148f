/*
 * Lets the user write a group announcement of up to 200 characters, publishes it over HTTP in a
 * background task, and on success records it locally before opening the announcement list.
 * onCreate reads groupId and toUserId from the launching intent and takes the token; tapping next
 * runs PublishGroupAnnContentAsyn with token, recipients, text and group id. onPostExecute parses
 * the reply and, on code "0", saves one group row plus one message per comma-separated recipient,
 * then starts the list screen with request code 100. onActivityResult forwards a "yes" result from
 * that screen and closes; leaving with text in the box asks for confirmation first. contentStr is
 * shared between the click handler and onPostExecute.
 */
package com.torrenor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

/**
 * 编写群公告Activity
 * 
 */
public class WrittenAnnouncementActivity extends BaseActivity implements
		View.OnClickListener {

	// 返回
	private ImageView ButtonBack;
	private TextView titleText;// 标题
	private TextView description_msg;// 还可以输入xx个字
	private Button moreBtn;// 发表
	private Button write_next;// 下一步
	private EditText et_content;// 内容
	/**
	 * Filled with HttpUser.token in onCreate, not a user id, and sent as the first argument of
	 * publishGroupAnnContent.
	 */
	private String userId = "";
	private String groupId;
	/**
	 * Comma-separated recipient ids; after a successful publish each entry gets its own local
	 * message, and a null or empty value skips that step.
	 */
	private String toUserId = "";
	/**
	 * Text captured when next is tapped and reused in onPostExecute, so the saved local rows match
	 * what was sent even if the box is edited while the request runs.
	 */
	private String contentStr;

	// 数据库
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageService messageService = MessageService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_written_announcement);

		groupId = getIntent().getStringExtra("groupId");
		toUserId = getIntent().getStringExtra("toUserId");
		userId = HttpUser.token;
		initView();
	}

	private void initView() {

		PullToRefreshScrollView publish_dynamic_scrollview = (PullToRefreshScrollView) findViewById(R.id.publish_dynamic_scrollview);
		publish_dynamic_scrollview.setMode(PullToRefreshBase.Mode.BOTH);

		ButtonBack = (ImageView) findViewById(R.id.top_bar_back_btn);
		titleText = (TextView) findViewById(R.id.top_bar_title_txt);
		description_msg = (TextView) findViewById(R.id.description_msg);
		moreBtn = (Button) findViewById(R.id.top_bar_right_btn);
		write_next = (Button) findViewById(R.id.write_next);
		et_content = (EditText) findViewById(R.id.et_content);

		// Binds the edit box to the description_msg counter label with a limit of 200.
		EditTextCount editTextCount = new EditTextCount(et_content,
				description_msg, 200);
		editTextCount.setTextCount();

		ButtonBack.setOnClickListener(this);
		write_next.setOnClickListener(this);

		titleText.setText("群发助手");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Hides the soft keyboard and then gives the edit box focus, so the cursor sits in the box
		// without the keyboard popping up on each resume.
		SoftKeyboardUtil.hide(this, et_content);
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PublicMethod.closeDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Any non-empty text, even only spaces, opens the discard dialog; an empty box finishes
		// without setting a result, unlike the top-bar back button, which returns yes=no.
		if (et_content.getText().toString() != null
				&& !"".equals(et_content.getText().toString())) {
			ShowAlertDialog();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			if (et_content.getText().toString() != null
					&& !"".equals(et_content.getText().toString())) {
				ShowAlertDialog();
			} else {
				Intent intent = new Intent();
				// The extra "yes"="no" tells the caller nothing was published; the dialog's
				// confirm path returns the same value.
				intent.putExtra("yes", "no");
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.write_next:
			contentStr = et_content.getText().toString();
			if (contentStr != null && !"".equals(contentStr)) {

				// isFastDoubleClick filters repeated taps so one tap does not start two publish
				// requests; the network check runs before the task is created.
				if (!PublicMethod.isFastDoubleClick()) {
					if (PublicMethod.checkNetwork(this)) {
						// Argument order is token, recipients, content, group id, matching
						// params[0] to params[3] in doInBackground.
						new PublishGroupAnnContentAsyn().myExecute(userId,
								toUserId, contentStr, groupId);
					} else {
						PublicMethod.showMessage(WrittenAnnouncementActivity.this, "网络异常,请检查网络");
					}
					
				}
			} else {
				PublicMethod.showMessage(WrittenAnnouncementActivity.this, "还未填写内容");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Confirming discards the text and returns yes=no to the caller; the cancel button gets a null
	 * listener, so this code attaches no action to it.
	 */
	public void ShowAlertDialog() {
		PublicMethod.showAlertDialog(WrittenAnnouncementActivity.this, "提示",
				"您是否要放弃当前编辑？", "确认", new IosParentDialog.OnSimplePositiveClickListener() {

					@Override
					public void onPositiveClickListener() {
						Intent intent = new Intent();
						intent.putExtra("yes", "no");
						setResult(RESULT_OK, intent);
						finish();
					}
				}, "取消", null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch down, calls getInputMethodManager only when a focused view exists and is
		// attached to a window; the event is always passed on to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (WrittenAnnouncementActivity.this.getCurrentFocus() != null) {
				if (WrittenAnnouncementActivity.this.getCurrentFocus()
						.getWindowToken() != null) {
					PublicMethod
							.getInputMethodManager(WrittenAnnouncementActivity.this);
				}
			}
		}
		return super.onTouchEvent(event);
	}

//发表成功后,跳入列表页,显示最新发布消息
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the list screen started after a successful publish; only a "yes"
		// extra closes this editor and forwards "yes" to its own caller, while any other result
		// leaves the editor open.
		if (resultCode == RESULT_OK && requestCode == 100
				&& data.getExtras() != null) {
			String intentStr = data.getExtras().getString("yes");
			if (intentStr != null && intentStr.equals("yes")) {
				Intent intent = new Intent();
				intent.putExtra("yes", "yes");
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	class PublishGroupAnnContentAsyn extends
			BaseAsyncTask<String, String, String> {
		public PublishGroupAnnContentAsyn() {
			// Passes BaseAsyncTask the announcement request key and this activity's class name.
			super(Constants.PUBLISH_GROUP_ANNOUNCEMENT_KEY_CODE,
					WrittenAnnouncementActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is keyed by the task class name and is closed in onPostExecute,
			// and also in onDestroy in case the activity goes away first.
			PublicMethod.showDialog(WrittenAnnouncementActivity.this,
					"请稍候...", PublishGroupAnnContentAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.publishGroupAnnContent(params[0], params[1],
					params[2], params[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// An empty reply shows a network error; code "100001" goes to getTokenMessage; any
			// other code except "0" shows the entity text as the error; only "0" counts as
			// success.
			if (StringUtils.isNotEmty(result)) {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						result);
				if ("100001".equals(errorcode)) {
					PublicMethod
							.getTokenMessage(WrittenAnnouncementActivity.this);
				} else if (!"0".equals(errorcode)) {
					PublicMethod.showMessage(
							WrittenAnnouncementActivity.this, entity);
				} else {
					PublicMethod.showMessage(
							WrittenAnnouncementActivity.this, "发表成功");

					// 发表完成后,把自己消息写入数据库
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("title", contentStr);
					params.put("type", "GroupAnn");
					params.put("toptitle", "群公告");// 顶部标题
					params.put("time", String.valueOf(new java.util.Date()
							.getTime()));
					String payLoad = messageService.createPayLoad(params);

					// Packet.nextID() supplies a fresh message id for the group row, which is
					// stored under GROUP_ANN_LAST_ID, sent by HttpUser.userId, marked as read by
					// the user, and tied to groupId.
					dbHelper.saveOtherMsg(null, null, false, Packet.nextID(),
							HttpUser.userId, contentStr,
							String.valueOf(new java.util.Date().getTime()),
							"false", "true", "GroupAnn", "群公告",
							payLoad, Constants.GROUP_ANN_LAST_ID,
							MessageStatus.UserRead.getValue(), "33", groupId);// 放在数据库中

					if (StringUtils.isNotEmty(toUserId)) {
						// Java split drops trailing empty strings, so "a,b," yields two
						// recipients, while "a,,b" still yields an empty middle entry; each entry
						// is saved and then has its messages marked with "0".
						String[] meds = toUserId.split(",");
						for (int i = 0; i < meds.length; i++) {
							MyMessage myMessage = messageService.createMessage(
									meds[i], HttpUser.userId, contentStr);
							// 保存消息
							dbHelper.saveMsgGroupAnn(myMessage);
							dbHelper.changeAllMsgToisReadByMsgType(
									myMessage.getToWho(), "0");
						}
					}

					Intent intent = new Intent();
					intent.setClass(WrittenAnnouncementActivity.this,
							GroupAnnouncementListActivity.class);
					intent.putExtra("type", "write");
					// Request code 100 is matched in onActivityResult to close this editor when
					// the list returns "yes".
					startActivityForResult(intent, 100);
				}
			} else {
				PublicMethod.showMessage(WrittenAnnouncementActivity.this,
						"网络错误,请稍后重试");
			}

		}
	}
}
