/*
 * Takes a new password twice, checks it locally, and submits it with the phone, nation code and
 * stored verification code to reset the account password. The phone and nation arrive as intent
 * extras, and the code is read from shared preferences when the finish button is tapped. The
 * request runs on a plain thread and its result is handed to handler, which closes the progress
 * dialog and either reports the failure or opens LoginActivity and finishes this screen.
 */
package com.torrenor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.GameActivityManager;
import com.torrenor.data.service.HttpService;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;

/**
 * [输入验证码修改密码]
 */

public class RevisepasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = RevisepasswordActivity.class.getSimpleName();
	private EditText password, passwordagain;
	private Button finishButton;
	/**
	 * phone and nation are set once in onCreate from the "phone" and "nation" extras;
	 * getStringExtra yields null if the starting intent omitted them.
	 */
	private String pd1, pd2, phone, nation;
	private ImageView backbutton;
	private TextView titleText;
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_password);
		GameActivityManager.addActivity(
				RevisepasswordActivity.class.getSimpleName(), this);
		phone = getIntent().getStringExtra("phone");
		nation = getIntent().getStringExtra("nation");
		showInit();
	}

	private void showInit() {

		password = (EditText) findViewById(R.id.revisepasswordone);
		passwordagain = (EditText) findViewById(R.id.revisepasswordtwo);
		finishButton = (Button) findViewById(R.id.RevisepwoFinish_Button);
		backbutton = (ImageView) findViewById(R.id.title_back);
		finishButton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText("重置密码");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RevisepwoFinish_Button:
			pd1 = password.getText().toString();
			pd2 = passwordagain.getText().toString();
			// Read at tap time, so whatever code is stored under "code" at that moment is
			// submitted.
			code = sp.getStringValue("code");
			CheckPassword(pd1, pd2, code);

			break;
		case R.id.title_back:
			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	};

	/**
	 * Checks run in a fixed order: either field empty, then the first entry shorter than six
	 * characters, then a mismatch. For example, "abc12" typed twice fails on length, and only
	 * input passing all three starts the request.
	 */
	private void CheckPassword(final String pd1, String pd2, final String code) {
		if (pd1.length() == 0 || pd2.length() == 0) {
			PublicMethod.showMessage(this, "密码不能为空");
		} else {
			if (pd1.length() < 6) {
				PublicMethod.showMessage(this, "密码最少6位");
			} else {
				if (!pd1.equals(pd2)) {
					PublicMethod.showMessage(this,
							"两次输入的密码不一致，请检查后重试");
				} else {
					PublicMethod.showDialog(this, "请稍等...");
					// The network call runs off the main thread, and the UI is updated only
					// through handler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String result = resetPassword(pd1, phone, code,
									nation);
							PublicMethod
									.outLog(TAG, "resetPassword——result： " + result);
							// Every result, a failed (null or empty) one too, is posted to the
							// handler, which closes the progress dialog and reports it.
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}).start();

				}

			}
		}

	}

	/**
	 * Synchronous wrapper around HttpService.getPetfromresetPassword that logs the phone and the
	 * raw result; it blocks, so it is called here only from the worker thread.
	 */
	private String resetPassword(String password, String phone, String code,
			String nation) {
		PublicMethod.outLog(TAG, phone);
		String result = HttpService.getPetfromresetPassword(password, phone,
				code, nation);
		PublicMethod.outLog(TAG, "resetPassword——result： " + result);

		return result;
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, the main thread, and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			PublicMethod.closeDialog();
			switch (msg.what) {
			case 0:
				if (result == null || "".equals(result)) {
					PublicMethod.showMessage(RevisepasswordActivity.this,
							"密码修改失败");
					return;
				}

				String errorCode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				String entity = JsonUtils
						.readjsonString(Constants.ENTITY, result);
				// A code other than "0" shows the server's entity message and keeps the user on
				// this screen to try again.
				if (!"0".equals(errorCode)) {
					PublicMethod.showMessage(RevisepasswordActivity.this,
							entity);
					return;
				}
				// Success opens the login screen and closes this one.
				startActivity(new Intent(RevisepasswordActivity.this,
						LoginActivity.class));
				PublicMethod.showMessage(RevisepasswordActivity.this,
						"密码修改成功");
				finish();

				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on touch-down, and only when a focused view still has a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				PublicMethod.getInputMethodManager(this);
			}
		}
		return super.onTouchEvent(event);

	}
}
