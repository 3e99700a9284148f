/*
 * Lets the user pick one of three channel kinds and opens CreateChannelActivity with the choice. A
 * click on a kind row writes its type code into a shared HashMap and attaches the map as the
 * "parmars" extra. The back button finishes the screen without starting anything.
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
import com.torrenor.utils.common.PublicMethod;

import java.util.HashMap;

public class SelectChannelTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backbutton;
	private TextView titleText;
	private TextView remark;
	private RelativeLayout select_channel_layout_imgtxt;
	private RelativeLayout select_channel_layout_txt;
	private RelativeLayout select_channel_layout_vote; // 选择频道投票布局
	/**
	 * Reused across clicks; each click overwrites the single "type" key before the map is attached
	 * to the intent.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_channel_layout);
		map = new HashMap<String, String>();
		initView();
	}

	private void initView() {
		backbutton = (ImageView) findViewById(R.id.backbutton);
		titleText = (TextView) findViewById(R.id.bartection_Title);
		select_channel_layout_imgtxt = (RelativeLayout) findViewById(R.id.select_channel_layout_imgtxt);
		select_channel_layout_txt = (RelativeLayout) findViewById(R.id.select_channel_layout_txt);
		select_channel_layout_vote = (RelativeLayout) findViewById(R.id.select_channel_layout_vote);

		titleText.setText("选择频道分类");
		remark = (TextView) findViewById(R.id.remark);
		remark.setText(R.string.select_channel_remark);
		backbutton.setOnClickListener(this);
		select_channel_layout_imgtxt.setOnClickListener(this);
		select_channel_layout_txt.setOnClickListener(this);
		select_channel_layout_vote.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Clicks that PublicMethod.isFastDoubleClick flags are dropped before any intent is built.
		if (PublicMethod.isFastDoubleClick()) {// 防止重复点击
			return;
		}
		Intent intent = new Intent();
		intent.setClass(SelectChannelTypeActivity.this,
				CreateChannelActivity.class);

		// Image-and-text maps to type 2, text to type 1 and vote to type 3; HashMap is
		// Serializable, so the whole map travels as one extra.
		switch (v.getId()) {
		case R.id.select_channel_layout_imgtxt:// 图文聊天频道
			map.put("type", "2");
			intent.putExtra("parmars", map);
			break;
		case R.id.select_channel_layout_txt:// 文字聊天频道
			map.put("type", "1");
			intent.putExtra("parmars", map);
			break;
		case R.id.select_channel_layout_vote:// 投票聊天频道
			map.put("type", "3");
			intent.putExtra("parmars", map);
			break;
		// Back returns early, so the startActivity call below is skipped.
		case R.id.backbutton:
			finish();
			return;
		default:
			break;
		}
		startActivity(intent);
	}

}
