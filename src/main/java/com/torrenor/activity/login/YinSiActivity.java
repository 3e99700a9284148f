/*
 * Shows the privacy-policy layout with its title set, and closes when the back button is tapped.
 */
package com.torrenor.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;

public class YinSiActivity extends BaseParentActivity implements View.OnClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		
		initView();
	}

	private void initView() {
		TextView titleTxt = (TextView) findViewById(R.id.top_title);
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		titleTxt.setText("隐私政策");
		backBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; other ids do nothing.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
		
	}

}
