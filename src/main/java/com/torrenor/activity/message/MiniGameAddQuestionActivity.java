/*
 * Lets the user type a question for a chat room's mini game and send it to the server. onCreate
 * reads the room id from the intent and initView wires the title, the send button and the back
 * icon. The send button hands the text to AddQuestionTask, which shows a progress dialog, calls
 * HttpService off the UI thread and boils the reply down to "1", "0" or a message that
 * onPostExecute turns into token handling, a close with result code 202, or a toast. The back icon
 * and the system back key both ask before discarding typed text.
 */
package com.torrenor.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

/**
 * @Description:小游戏添加问题页面
 * 
 */
public class MiniGameAddQuestionActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleTxt;
	private ImageView backBtn;
	private Button moreBtn;
	private EditText etAddQuestion;
	/**
	 * Read from the "chatRoomId" intent extra in onCreate and sent with every add-question
	 * request; it is null when the extra is absent.
	 */
	private String chatRoomId;
	private String content;//缓存用户编辑的内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_game_add_question);
		this.chatRoomId = getIntent().getStringExtra("chatRoomId");
		initView();
	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.homeblance_title_textview);
		backBtn = (ImageView) findViewById(R.id.iv_nav_back);
		moreBtn = (Button) findViewById(R.id.iv_nav_more);
		etAddQuestion = (EditText) findViewById(R.id.activity_mini_game_et_add_question);
		
		titleTxt.setText("补充问题");
		moreBtn.setBackgroundResource(R.drawable.mini_game_send_default);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav_back:
			// The keyboard is hidden first, so it is not left over the confirm dialog or the
			// previous screen.
			SoftKeyboardUtil.hide(this, etAddQuestion);
			
			// The text is trimmed, so whitespace-only input counts as empty and the screen closes
			// without asking.
			String currentNickname = etAddQuestion.getText().toString().trim();
			if(StringUtils.isNotEmty(currentNickname)){
				PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {

					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "取消", null);
			}else{
				finish();
			}
			break;
		case R.id.iv_nav_more:
			// Unlike the back path, the text is not trimmed here and is sent exactly as typed.
			String question = etAddQuestion.getText().toString();
			
			if(StringUtils.isNotEmty(question)){
				// The question goes in a one-element array because doInBackground reads only
				// params[0].
				new AddQuestionTask().myExecute(new String[]{question});
			}else{
				PublicMethod.showMessage(this, "添加的问题不能为空!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 通过判断返回 用户编辑对话框部位空，空则直接关闭，反之提示用户
	 */
	@Override
	public void onBackPressed() {
		
		// Finishes at once when the trimmed text is empty or equals content. Otherwise it asks
		// before discarding the edit.
		String currentNickname = etAddQuestion.getText().toString().trim();
		
		if(!StringUtils.isNotEmty(currentNickname) || currentNickname.equals(content)){
			finish();
		}else{
			PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {

				@Override
				public void onPositiveClickListener() {
					finish();
				}
			}, "取消", null);
		}
	}
	
	/**
	 * 添加问题
	 */
	class AddQuestionTask extends BaseAsyncTask<String, String, String> {
		
		public AddQuestionTask() {
			super(Constants.CHAT_ROOM_MINI_GAME_ADD_QUESTION_KEY_CODE, MiniGameAddQuestionActivity.this
					.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is tagged with the task class name and is closed again at the
			// start of onPostExecute.
			PublicMethod.showDialog(MiniGameAddQuestionActivity.this, "请稍候...",
					AddQuestionTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String message;

			// Being offline and getting an empty reply both end in the same network error text.
			if (PublicMethod.checkNetwork(MiniGameAddQuestionActivity.this)) {
				String result = HttpService.chatRoomMiniGameAddQuestion(chatRoomId, params[0]);

				if (!StringUtils.isNotEmty(result)) {
					message = "网络异常,请检查网络";
				} else {
					try {

						// The Constants.SUCCESS field is read as an error code and the
						// Constants.ENTITY field as the message; for any code other than the two
						// below, the entity text is what the user is shown.
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						message = JsonUtils.readjsonString(Constants.ENTITY,
								result);

						// Example: a reply with code "100001" becomes "1" and triggers token
						// handling, a reply with "0" becomes "0" and closes the screen, and any
						// other code shows the server's entity text.
						if("100001".equals(errorcode)){
							message = "1";
						}else if("0".equals(errorcode)){
							message = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception while reading the JSON is reported as a parse error
						// instead of crashing the task.
						message = "解析数据出错";
					}
				}
			} else {
				message = "网络异常,请检查网络";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			
			if ("1".equals(result)) {
				PublicMethod.getTokenMessage(MiniGameAddQuestionActivity.this);
			} else if("0".equals(result)){
				// Result code 202 goes to whichever activity started this one for a result, and
				// only after a successful add.
				MiniGameAddQuestionActivity.this.setResult(202);
				MiniGameAddQuestionActivity.this.finish();
			}else{
				PublicMethod.showMessage(MiniGameAddQuestionActivity.this, result);
			}
		}
	}
}
