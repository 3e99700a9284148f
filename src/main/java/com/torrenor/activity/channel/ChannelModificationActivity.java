/*
 * Lets the user edit one channel text value and hands the new text back to the calling screen. The
 * int extra "type" picks the input field to show, the EditTextCount limit, the hint and the title.
 * The string extra "message" fills the field with the current value. The confirm button runs
 * Submit, which checks the text and then either just finishes or sets result code 99 with the text
 * under "result". The back button finishes with no result.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

public class ChannelModificationActivity extends BaseActivity implements
		View.OnClickListener {
	private Button moreBtn;
	private TextView titleTxt,zishu_tv;
	private ImageView backBtn;
	private EditText ziliao_et,jianjie_et;
	/**
	 * Read from the "type" extra and 0 when it is missing. 101 uses jianjie_et and every other
	 * nonzero value uses ziliao_et.
	 */
	private int type;
	/**
	 * Original value from the "message" extra. Submit compares against it so unchanged text
	 * finishes without returning a result.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_create_profile);
		initView();
	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.topbar_word_tv);
		moreBtn = (Button) findViewById(R.id.topbar_word_btn);
		backBtn = (ImageView) findViewById(R.id.topbar_back_iv);
		ziliao_et = (EditText) findViewById(R.id.ziliao_et);
		jianjie_et = (EditText) findViewById(R.id.jianjie_et);
		zishu_tv = (TextView) findViewById(R.id.zishu_tv);
		
		type = getIntent().getIntExtra("type", 0);
		content = getIntent().getStringExtra("message");
		// With type 0 neither field gets a visibility change, text, counter, hint or title. Only
		// the confirm label and click listeners are set.
		if(type != 0){
			if(type == 101){
				ziliao_et.setVisibility(View.GONE);
				jianjie_et.setVisibility(View.VISIBLE);
				if(content != null){
					jianjie_et.setText(content);
				}
				
			}else{
				ziliao_et.setVisibility(View.VISIBLE);
				jianjie_et.setVisibility(View.GONE);
				if(content != null){
					ziliao_et.setText(content);
				}
			}
			if(type == 100){ //修改频道名
				// The third EditTextCount argument is the only value that differs per type: 15
				// here, 140 for the intro, 3 for owner and member, and 1 for the measure word.
				EditTextCount count = new EditTextCount(ziliao_et,zishu_tv, 15, null, true);
				count.setTextCount();
				ziliao_et.setHint("输入频道名");
				titleTxt.setText("修改频道名");
			}else if(type == 101){ //修改简介
				EditTextCount count = new EditTextCount(jianjie_et,zishu_tv, 140, null, true);
				count.setTextCount();
				titleTxt.setText("修改简介");
			}else if(type == 102){ //修改频道主
				EditTextCount count = new EditTextCount(ziliao_et,zishu_tv, 3, null, true);
				count.setTextCount();
				ziliao_et.setHint("输入频道主昵称");
				titleTxt.setText("修改频道主");
			}else if(type == 103){ //修改成员
				EditTextCount count = new EditTextCount(ziliao_et,zishu_tv, 3, null, true);
				count.setTextCount();
				ziliao_et.setHint("输入成员昵称");
				titleTxt.setText("修改成员");
			}else if(type == 104){ //修改量词
				EditTextCount count = new EditTextCount(ziliao_et,zishu_tv, 1, null, true);
				count.setTextCount();
				ziliao_et.setHint("输入量词");
				titleTxt.setText("修改量词");
			}
		}
		moreBtn.setText("确定");
		

		moreBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_iv:
			this.finish();
			break;
		case R.id.topbar_word_btn:
			Submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存
	 */
	private void Submit() {
		if(type == 101){
			// Length is tested before emptiness. An intro of 0 to 9 characters therefore always
			// gets this message, and the emptiness check only sees text of 10 or more characters.
			if(10 > jianjie_et.getText().toString().length()){
				PublicMethod.showMessage(ChannelModificationActivity.this, "内容必须大于10字符");
			}else if (!StringUtils.isNotEmty(jianjie_et.getText().toString())) {
				PublicMethod.showMessage(ChannelModificationActivity.this, "内容不能为空");
			}else if(jianjie_et.getText().toString().equals(content)){
				this.finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("result", jianjie_et.getText().toString());
				this.setResult(99, intent);
				this.finish();
			}
		}else{
			// Non-intro types have no minimum length. They only need to pass
			// StringUtils.isNotEmty.
			if (!StringUtils.isNotEmty(ziliao_et.getText().toString())) {
				PublicMethod.showMessage(ChannelModificationActivity.this, "内容不能为空");
			}else if(ziliao_et.getText().toString().equals(content)){
				this.finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("result", ziliao_et.getText().toString());
				this.setResult(99, intent);
				this.finish();
			}
		}
		
	}

}
