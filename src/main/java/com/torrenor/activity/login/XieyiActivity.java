package com.torrenor.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import com.torrenor.R;

/**
 * 用户协议: the privacy screen's layout and back button, with the terms' title and text.
 * Opened from registration (RegisterCheckPhoneActivity) and from the settings of the personal centre.
 */
public class XieyiActivity extends YinSiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.top_title)).setText("用户协议");
		((TextView) findViewById(R.id.privacy_body)).setText(R.string.login_xieyi_text);
	}
}
