/*
 * Screen for starting a password reset by email. A back icon and a reset button share one click
 * handler. The reset path rejects an empty email with a message. A touch on blank space is passed
 * to the shared keyboard helper.
 */
package com.torrenor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.utils.common.PublicMethod;

public class FindPasswordByEmail extends BaseActivity implements View.OnClickListener {
	/** 重置密码的，返回按钮 **/
	private ImageView backbutton;
	/** 标题 **/
	private TextView titleText;
	/** 邮箱地址输入框 **/
	private EditText game_email;
	/** 输入的邮箱地址 **/
	private String emailname;
	/** 重置密码 **/
	private Button resetpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpass_bytheemail_layout);
		resetpass = (Button) findViewById(R.id.forgetpass_with_playpetsbyemail_reset);
		game_email = (EditText) findViewById(R.id.forgetpass_with_playpetsbyemail_email);
		backbutton = (ImageView) findViewById(R.id.havebar_leftback);
		titleText = (TextView) findViewById(R.id.havebar_title);
		titleText.setText("用户协议");
		backbutton.setOnClickListener(this);
		resetpass.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.havebar_leftback:
			// Back opens the login screen as a new activity; this screen is not finished here.
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.forgetpass_with_playpetsbyemail_reset:
			emailname = game_email.getText().toString();
			// The text is compared untrimmed, so an address made only of spaces passes this check.
			if (emailname.equals("")) {
				PublicMethod.showMessage(this, "邮箱不能为空");
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 点击空白处隐藏键盘
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// getCurrentFocus is null when no view has focus, and a detached view has no window
			// token, so the helper is called only when both are present.
			if (FindPasswordByEmail.this.getCurrentFocus() != null) {
				if (FindPasswordByEmail.this.getCurrentFocus().getWindowToken() != null) {
					PublicMethod.getInputMethodManager(FindPasswordByEmail.this);
				}
			}
		}
		// Passing the event to super keeps the default Activity touch handling.
		return super.onTouchEvent(event);
	}
}
