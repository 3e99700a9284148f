/*
 * Channel management menu with three rows. A tap on the edit row opens ChannelCompileActivity and
 * passes on every extra this screen received. Back finishes the screen.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;

/**
 * 频道管理页面
 */
public class ChannelManageActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleTxt;
	private RelativeLayout channel_manage_compile;//频道编辑
	private RelativeLayout channel_manage_instructions;//频道说明
	private RelativeLayout channel_manage_question;//问题反馈
	private ImageView backBtn;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_manage);
		channel_manage_compile = (RelativeLayout) findViewById(R.id.channel_manage_compile);
		channel_manage_instructions = (RelativeLayout) findViewById(R.id.channel_manage_instructions);
		channel_manage_question = (RelativeLayout) findViewById(R.id.channel_manage_question);
		titleTxt = (TextView) findViewById(R.id.title_text);
		backBtn = (ImageView)findViewById(R.id.back_button);
		titleTxt.setText("频道管理");
		// Holds the launching intent's extras as received, for forwarding to the edit screen.
		bundle = getIntent().getExtras();
		backBtn.setOnClickListener(this);
		channel_manage_compile.setOnClickListener(this);
		channel_manage_instructions.setOnClickListener(this);
		channel_manage_question.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.channel_manage_compile:
			// The whole bundle is copied onto the new intent, so the edit screen gets the same
			// keys this one did.
			startActivity(new Intent(this, ChannelCompileActivity.class).putExtras(bundle));
			break;
		default:
			break;
		}
	}
}
