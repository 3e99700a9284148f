/*
 * Screen where the user types the SMS code sent to a phone number. It reads phone, nation and the
 * countdown length from the intent and copies phone and nation into shared preferences. A Handler
 * posts one INPUTCODE message per second to count recLen down; resend stays disabled until it
 * reaches zero. Confirm sends phone, code and nation to the server in an async task. A success
 * field of "0" leads to registration details or password revision, chosen by the "getcode" extra.
 * The shared-preference flag codeType decides whether resend requests ask for a "register" or a
 * "findpwd" code.
 */
package com.torrenor.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.R;
import com.torrenor.application.Constants;
import com.torrenor.application.GameActivityManager;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 輸入驗證碼界面
 * 
 **/
public class InputCodeActivity extends BaseParentActivity implements View.OnClickListener {

	private InputMethodManager imm;
	private TextView titleText;
	private EditText code_et;
	private TextView phonenumber;
	private ImageView backButton;
	private RelativeLayout resendcode;
	private TextView timeTextView;
	private String phone;
	private String nation;
	private Button nextButton;
	private String code;
	private String type;
	/**
	 * Seconds left before resend is allowed. It is overwritten from the intent in onCreate and
	 * then decremented by the handler.
	 */
	private int recLen = 60;
	/**
	 * what-code of the countdown message; onDestroy removes messages by this id.
	 */
	private final static int INPUTCODE = 1;

	private MysharedPreferences sharedPreferences = MysharedPreferences
			.getInstance();;

	/** true:注册；false:忘记密码 */
	private boolean codeType = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password3);
		GameActivityManager.addActivity(InputCodeActivity.class.getSimpleName(), this);
		// 获取电话号码
		phone = getIntent().getStringExtra("phone");
		nation = getIntent().getStringExtra("nation");
		// Default 60 applies when the caller sends no "recLen" extra.
		recLen = getIntent().getIntExtra("recLen", 60);
		sharedPreferences.putStringValue("phoneNumber", phone);
		sharedPreferences.putStringValue("nation", nation);
		sharedPreferences.putStringValue("serverName", "");
		// 获取当前的状态
		codeType = sharedPreferences.getBooleanValue("codeType");
		showInit();
		// The first tick comes one second after start, so the label keeps the initial recLen until
		// then.
		Message message = handler.obtainMessage(INPUTCODE);
		handler.sendMessageDelayed(message, 1000);
	}

	private void showInit() {
		// 输入验证码的EDITtext
		code_et = (EditText) findViewById(R.id.password3_code);
		nextButton = (Button) findViewById(R.id.password3_confirm);
		// 返回按钮
		backButton = (ImageView) findViewById(R.id.havebar_leftback);
		// 重新获取按钮
		resendcode = (RelativeLayout) findViewById(R.id.password3_resendcode);
		// 重新获取文字显示
		timeTextView = (TextView) findViewById(R.id.password3_timeTextView);
		// 电话号码显示
		phonenumber = (TextView) findViewById(R.id.password3_toast);
		// 标题
		titleText = (TextView) findViewById(R.id.havebar_title);

		// 输入框获取焦点
		code_et.setFocusableInTouchMode(true);
		code_et.requestFocus();

		// 默认按钮不可用的
		nextButton.setEnabled(false);
		// 按钮绑定监听事件
		nextButton.setOnClickListener(this);

		// 返回按钮点击事件的监听
		backButton.setOnClickListener(this);
		// 重新获取点击按钮监听
		resendcode.setOnClickListener(this);
		// 默认不可用的
		resendcode.setEnabled(false);
		// 标题
		titleText.setText("输入验证码");

		timeTextView.setText("重发(" + recLen + "S)");

		phonenumber.setText("验证码已发送至手机号："
				+ phone + ",请注意查收。验证码每天最多发送5次");

		// "register" and "findpwd" are sent as the type to the get-code request and choose which
		// timestamp key is saved on success.
		if (codeType) {
			type = "register";
		} else {
			type = "findpwd";
		}
		// 输入框的文字改变时
		code_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed length is tested, so "  " disables confirm. The confirm handler still
				// sends the untrimmed text.
				if (s.toString().trim().length() == 0) {
					// 按钮不能点击的
					nextButton.setEnabled(false);
					// 设置字体的颜色
					nextButton.setTextColor(Color.parseColor("#bababa"));
					// 设置背景色
					nextButton.setBackgroundResource(R.drawable.login_button_unavailable);
				} else {
					// 按钮可以点击
					nextButton.setEnabled(true);
					// 字体是白色的
					nextButton.setTextColor(Color.parseColor("#ffffff"));
					// 背景色
					nextButton.setBackgroundResource(R.drawable.login_button);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is shown 100 ms later, after the resumed window can take input. The timer
		// cancels itself so its thread ends after one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(code_et, 0);
				timer.cancel();
			}
		}, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes any pending tick so the handler no longer updates views of a destroyed activity.
		handler.removeMessages(INPUTCODE);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.havebar_leftback:
			finish();
			break;
		case R.id.password3_resendcode:

			// A new code is requested only when the countdown has ended exactly at zero; with a
			// negative recLen the countdown restarts without a request.
			if (recLen == 0) {
				new GetPetfromgetVerificationCodeAsync()
						.myExecute(new String[] { "" });
			}
			if (recLen <= 0) {
				// Restarts the countdown. The handler resets recLen from 0 to 60 and shows 59
				// after one second.
				Message message = handler.obtainMessage(INPUTCODE);
				handler.sendMessageDelayed(message, 1000);
			}

			break;
		case R.id.password3_confirm:
			code = code_et.getText().toString();
			// Saved to preferences before the empty check, so an empty code is stored as well.
			sharedPreferences.putStringValue("code", code);
			// 当输入的验证码为空的时候
			if (code.equals("")) {
				PublicMethod.showMessage(this, "验证码不能为空");
				return;
			}
			// With no network only a message is shown and no request is made.
			if (!HttpService.CheckNet(this)) {
				PublicMethod.showMessage(this,
						getResources().getString(R.string.can_not_use_http));
			} else {
				// 有网   根据国家  去验证验证码是否正确
				new GetPetfromverifyCodeAsync().myExecute(new String[] { "" });
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INPUTCODE:
				// Worked trace: recLen 60 becomes 59 and shows "重发(59S)", then the next tick is
				// posted. At recLen 1 it becomes 0, resend is enabled and the label shows 60S. A
				// zero or negative value is first reset to 60.
				if (recLen <= 0) {
					recLen = 60;
				}
				recLen--;
				resendcode.setEnabled(false);
				timeTextView.setText("重发(" + recLen + "S)");
				if (recLen > 0) {
					Message message = handler.obtainMessage(INPUTCODE);
					handler.sendMessageDelayed(message, 1000);
				} else {
					resendcode.setEnabled(true);
					timeTextView.setText("重发(60S)");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 验证码验证成功的话，跳转到对应的界面，栗如说：注册界面，就跳转到下一步，做信息的验证
	 */
	private void startToIntent() {
		if (getIntent().getBooleanExtra("getcode", false)) {
			// 下一步:   用户信息的填写
			Intent intentNext = new Intent(this,
					RegistetUserDetailInfoActivity.class);
			// 验证码的保存
			intentNext.putExtra("code", code);
			startActivity(intentNext);
		} else {
			// 这里是重置密码的方式过来的，输入验证码
			Intent intent = new Intent(this, RevisepasswordActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("nation", nation);
			startActivity(intent);
		}
	}

	/**
	 * The server's entity text is not shown; every failed check shows the same fixed dialog.
	 */
	private void checkFail(String error) {
		PublicMethod.showAlertDialog(this, "", "验证码错误", "确定",
				null, "", null);
	}
    /**
     * 发送验证码验证的接口
     * */
	class GetPetfromverifyCodeAsync extends
			BaseAsyncTask<String, Void, String> {

		public GetPetfromverifyCodeAsync() {
			// Passes a request constant and this activity's class name to BaseAsyncTask.
			super(Constants.REQUEST_CHECK_VERITY_CODE, InputCodeActivity.this.getClass().getName());
		}

		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(InputCodeActivity.this, "校验中...",
					GetPetfromverifyCodeAsync.class.getName());
		};

		@Override
		protected String doInBackground(String... params) {

			// Reads the phone, code and nation fields when the task runs on the background thread;
			// code was set just before execute.
			return HttpService.getPetfromverifyCode(phone, code, nation);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is closed before any branch, so it is dismissed on success,
			// failure and error alike.
			PublicMethod.closeDialog();
			// A null or empty response is treated as a network error.
			if (result != null && !"".equals(result)) {
				try {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					// Any value other than "0" counts as failure. Parse exceptions are reported
					// with the network error message.
					if (!"0".equals(errorcode)) {
						checkFail(entity);
					} else {
						startToIntent();
					}
				} catch (Exception e) {
					e.printStackTrace();
					PublicMethod.showMessage(InputCodeActivity.this, "网络异常，请检查网络");
				}

			} else {
				PublicMethod.showMessage(InputCodeActivity.this, "网络异常，请检查网络");
			}
		}

	}

	/**
	 * getPetfromgetVerification 获取验证码
	 * */
	class GetPetfromgetVerificationCodeAsync extends
			BaseAsyncTask<String, Void, String> {

		public GetPetfromgetVerificationCodeAsync() {
			super(Constants.REQUEST_GET_VERITY_CODE, InputCodeActivity.this.getClass()
					.getName());

		}

		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(InputCodeActivity.this, "发送验证码...",
					GetPetfromgetVerificationCodeAsync.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getPetfromgetVerificationCode(phone, type,
					nation);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if (result != null && !"".equals(result)) {
				// The response is read like the verify response: the success field must be "0";
				// otherwise entity is shown as the message.
				try {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					if (!"0".equals(errorcode)) {
						PublicMethod.showMessage(InputCodeActivity.this,
								entity);
					} else {

						// The send time is stored under a key that depends on the request type;
						// other type values store nothing.
						if (type.equals("register"))
							sharedPreferences.putLongValue("VerificationCode",
									System.currentTimeMillis());
						else if (type.equals("findpwd"))
							sharedPreferences.putLongValue("resetting_pwd_time",
									System.currentTimeMillis());
						PublicMethod.showMessage(InputCodeActivity.this,
								"验证码发送成功，请注意查收!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					PublicMethod.showMessage(InputCodeActivity.this, "网络异常，请检查网络");
				}
			} else {
				PublicMethod.showMessage(InputCodeActivity.this, "网络异常，请检查网络");
			}
		}

	}

	// 点击空白处隐藏键盘
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-down events trigger the keyboard helper; the event is always passed on to
		// super.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (InputCodeActivity.this.getCurrentFocus() != null) {
				if (InputCodeActivity.this.getCurrentFocus().getWindowToken() != null) {
					PublicMethod.getInputMethodManager(InputCodeActivity.this);
				}
			}
		}
		return super.onTouchEvent(event);
	}

}
