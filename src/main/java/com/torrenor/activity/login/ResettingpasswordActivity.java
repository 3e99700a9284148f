/*
 * Collects a phone number and nation code for a password reset, checks the number with the server,
 * and then either requests an SMS code or reopens the code screen. Tapping finish checks that the
 * number is digits only, checks connectivity and runs CheckPhoneNumber. If the server reports the
 * number, getIntentToSettingPwd uses isResend to decide whether GetVerificationCode must send a
 * new SMS. Both paths end in intentToInputCodeActivity, which passes the phone, nation code and a
 * countdown length to InputCodeActivity. The last send time and a hash of nation code plus phone
 * are kept in shared preferences, so a repeat within 60 seconds skips the SMS.
 */
package com.torrenor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.GameActivityManager;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.NationInfo;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class ResettingpasswordActivity extends BaseParentActivity implements
		TextWatcher, View.OnClickListener {

	private String TAG = ResettingpasswordActivity.class.getSimpleName();
	private EditText phoneEditText;
	private Button FinishButton;
	private ImageView backbutton;
	private TextView titleText;
	/**
	 * Captured from the input field on each finish tap and later read by the tasks, isResend and
	 * intentToInputCodeActivity, so it always reflects the most recent attempt.
	 */
	private String phoneNumber;
	private ImageButton clearEditBtn;
	private RelativeLayout resetting_chinaText;
	private TextView resetting_nationText;
	private NationInfo info;
	/**
	 * Dialing code parsed from the nation label on each finish tap; GetVerificationCode sends this
	 * field rather than a task parameter.
	 */
	private String nationNum;

	/**
	 * Shared store holding resetting_pwd_time, resetting_pwd_phone and codeType, which survive
	 * across launches of this screen.
	 */
	private MysharedPreferences sharedPreferences = MysharedPreferences
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetting_password);
		GameActivityManager.addActivity(
				ResettingpasswordActivity.class.getSimpleName(), this);
		findViewById();
	}

	private void findViewById() {

		phoneEditText = (EditText) findViewById(R.id.register_ET_account);
		FinishButton = (Button) findViewById(R.id.Resetting_password_FinishButton);
		backbutton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_name);
		clearEditBtn = (ImageButton) findViewById(R.id.register_BTN_clearNumber);
		resetting_chinaText = (RelativeLayout) findViewById(R.id.resetting_pwd_chooseNation);
		resetting_nationText = (TextView) findViewById(R.id.resetting_pwd_nation);
		titleText.setText("重置密码");
		FinishButton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		clearEditBtn.setOnClickListener(this);
		resetting_chinaText.setOnClickListener(this);
		phoneEditText.addTextChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Resetting_password_FinishButton:

			phoneNumber = phoneEditText.getText().toString();
			// The nation code comes from the label text, which onActivityResult rewrites as the
			// nation name followed by its code in parentheses.
			nationNum = PublicMethod.nationNum(resetting_nationText.getText()
					.toString());
			PublicMethod.outLog(TAG, "输入的手机号是： " + phoneNumber.length());
			if (phoneNumber.length() != 0 && phoneNumber != null) {
				PublicMethod.outLog(TAG, "输入的手机号是： " + phoneNumber);
				boolean phoneValid = validationPhone();
				if (phoneValid == false) {
					Toast.makeText(this,
							"请输入正确的手机号码，以便您接收验证码", Toast.LENGTH_SHORT).show();
				} else {
					PublicMethod.outLog(TAG, "是手机号 准备接收验证码吧");
					// Without a network no request is started, and the user sees the network error
					// string instead.
					if (!HttpService.CheckNet(this)) {
						PublicMethod.showMessage(this, getResources()
								.getString(R.string.net_error));
						return;
					}
					// Registration is checked first; the SMS is requested only from
					// CheckPhoneNumber's result.
					new CheckPhoneNumber().myExecute(phoneNumber, nationNum);

				}

			} else {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.register_BTN_clearNumber:
			phoneEditText.setText("");
			break;
		case R.id.resetting_pwd_chooseNation:
			// Request code 0 pairs with the check in onActivityResult.
			startActivityForResult(
					new Intent(ResettingpasswordActivity.this,
							SelectNationActivity.class), 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 carries a NationInfo under "nation"; cancelling the picker leaves the
		// label unchanged.
		if (requestCode == 0 && resultCode == 1) {
			info = (NationInfo) data.getSerializableExtra("nation");
			resetting_nationText.setText(info.getNationName() + "("
					+ info.getNationNum() + ")");
		}
	}

	/**
	 * True only when the whole number is one or more ASCII digits; for example "13800" passes
	 * while "138 00" or "+86" fail, and length is not checked.
	 */
	private Boolean validationPhone() {
		String check = "^[0-9]+$";

		Pattern regex = Pattern.compile(check);

		Matcher matcher = regex.matcher(phoneNumber);
		matcher.matches();

		return matcher.matches();

	}

	/**
	 * Requests an SMS code for the reset flow; on success it records the send time and number hash
	 * that isResend later compares.
	 */
	class GetVerificationCode extends BaseAsyncTask<String, Void, String> {

		public GetVerificationCode() {
			super(Constants.REQUEST_GET_VERITY_CODE,
					ResettingpasswordActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ResettingpasswordActivity.this, "发送验证码...",
					GetVerificationCode.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {

			// Only the phone is taken from the parameters; the nation code is read from the
			// activity field when the task runs.
			return HttpService.getPetfromgetVerificationCode(params[0],
					"findpwd",nationNum);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if (result == null || "".equals(result)) {
				PublicMethod.showMessage(ResettingpasswordActivity.this,
						"网络异常，请检查网络");
				return;
			}
			try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				String entity = JsonUtils
						.readjsonString(Constants.ENTITY, result);
				// Any code other than "0" is shown using the server's entity text and stops the
				// flow.
				if (!"0".equals(errorcode)) {
					PublicMethod.showMessage(ResettingpasswordActivity.this,
							entity);
					return;
				}
				PublicMethod.showMessage(ResettingpasswordActivity.this,
						"验证码发送成功，请注意查收!");
				sharedPreferences.putLongValue("resetting_pwd_time",
						System.currentTimeMillis());
				// The int hash is widened to long, which matches the widened comparison in
				// isResend.
				sharedPreferences.putLongValue("resetting_pwd_phone",
						(long) (nationNum + phoneNumber).hashCode());
				sharedPreferences.putBooleanValue("codeType", false);
				// A fresh send starts the full 60 second countdown.
				intentToInputCodeActivity(60);

			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showMessage(ResettingpasswordActivity.this,
						getResources().getString(R.string.net_error));
			}
		}
	}

	/**
	 * Asks the server about the phone and nation code. A code other than "0" is taken to mean the
	 * number exists and moves on to the SMS step, while "0" reports it as unregistered.
	 */
	class CheckPhoneNumber extends BaseAsyncTask<String, Void, String> {

		public CheckPhoneNumber() {
			super(Constants.REQUEST_CHECK_USER_CODE,
					ResettingpasswordActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ResettingpasswordActivity.this, "发送验证码....",
					CheckPhoneNumber.class.getName());

		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getChectfromNet(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty response is treated as a network failure.
			if (!StringUtils.isNotEmty(result)) {
				PublicMethod.showMessage(ResettingpasswordActivity.this,
						"网络异常，请检查网络");
				return;
			}
			try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				if (!"0".equals(errorcode)) {
					getIntentToSettingPwd();
				} else {
					PublicMethod.showMessage(ResettingpasswordActivity.this,
							"该手机号未注册");
				}

			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showMessage(ResettingpasswordActivity.this,
						getResources().getString(R.string.net_error));
			}
		}
	}

	/**
	 * 判断是否要重发短信
	 */
	private boolean isResend() {
		long date = sharedPreferences.getLongValue("resetting_pwd_time");
		// A resend is needed when no send time is stored, more than 60,000 ms have passed, or the
		// stored hash belongs to a different nation code or phone; for example, a send 70 s ago
		// gives true.
		if (date == 0 || date <= 0
				|| System.currentTimeMillis() - date > 60 * 1000
				|| sharedPreferences.getLongValue("resetting_pwd_phone") != (nationNum + phoneNumber)
						.hashCode()) {
			return true;
		}
		return false;
	}

	private void getIntentToSettingPwd() {
		// Within 60 seconds of the last send to the same number, no new SMS is requested. The code screen opens with
		// the remaining seconds.
		if (isResend()) {
			new GetVerificationCode().myExecute(phoneNumber);
		} else {
			// The cast applies to the elapsed milliseconds before the integer division, so 25,400
			// ms elapsed gives 25 s and a countdown of 35.
			int recLen = 60 - (int) (System.currentTimeMillis() - sharedPreferences
					.getLongValue("resetting_pwd_time")) / 1000;
			intentToInputCodeActivity(recLen);
		}
	}

	/**
	 * 跳转到输入验证码界面
	 */
	private void intentToInputCodeActivity(int length) {
		// The phone, nation and recLen extras are what InputCodeActivity receives.
		Intent intent = new Intent(this, InputCodeActivity.class);
		intent.putExtra("phone", phoneNumber);
		intent.putExtra("nation", nationNum);
		intent.putExtra("recLen", length);
		startActivity(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on touch-down, and only when some focused view is still attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				PublicMethod.getInputMethodManager(this);
			}
		}
		return super.onTouchEvent(event);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only text hides the clear button, the same as empty text.
		if (StringUtils.isNotEmty(s.toString().trim())) {
			clearEditBtn.setVisibility(View.VISIBLE);
		} else {
			clearEditBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
