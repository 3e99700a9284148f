/*
 * Shows a full-width panel pinned to the bottom of the screen for choosing a category. Four
 * buttons each return result code 101 with a "checkType" of "0" to "3", and cancel closes the
 * panel without setting a result.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.torrenor.R;
import com.torrenor.utils.common.PublicMethod;

/**
 * 发布找队友选择分类
 * */
public class PublishNearbyPlayerActivity extends Activity implements View.OnClickListener{

	private ImageButton ivFans, ivWuLiao, ivAnWei, ivHaoE;
	private Button btnCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_nearby_player);
		
		// Bottom gravity plus a width equal to the display width makes the window span the screen
		// along its lower edge.
		Window window = getWindow();  
		window.setGravity(Gravity.BOTTOM); 
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = PublicMethod.getDisplayWidth(this);
		window.setAttributes(lp);
		
		initView();
	}
	
	private void initView() {
		ivFans = (ImageButton)findViewById(R.id.iv_nearby_send_type_1);
		ivWuLiao = (ImageButton)findViewById(R.id.iv_nearby_send_type_6);
		ivAnWei = (ImageButton)findViewById(R.id.iv_nearby_send_type_5);
		ivHaoE = (ImageButton)findViewById(R.id.iv_nearby_send_type_a);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		
		ivFans.setOnClickListener(this);
		ivWuLiao.setOnClickListener(this);
		ivAnWei.setOnClickListener(this);
		ivHaoE.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The intent is built before the switch, so an unmatched id still reaches setResult(101)
		// but without a checkType extra.
		Intent i = new Intent();
		switch (view.getId()) {
		case R.id.iv_nearby_send_type_1:
			i.putExtra("checkType", "0");
			break;
		case R.id.iv_nearby_send_type_6:
			i.putExtra("checkType", "1");
			break;
		case R.id.iv_nearby_send_type_5:
			i.putExtra("checkType", "2");
			break;
		case R.id.iv_nearby_send_type_a:
			i.putExtra("checkType", "3");
			break;
		case R.id.btn_cancel:
			finish();
			// Returning early skips setResult, so the caller receives the default canceled result
			// instead of 101.
			return;
		default:
			break;
		}
		this.setResult(101, i);
		finish();
	}
}
