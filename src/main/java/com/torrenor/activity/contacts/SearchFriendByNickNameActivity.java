/*
 * A screen with a nickname field and a search button that hands the trimmed nickname to
 * SearchUserByNickNameActivity. A MyTextWatcher ties the button's state and background to the
 * field's content, and initView sets the initial enabled state from the current text. Pressing
 * search first checks connectivity and shows a toast instead of navigating when offline.
 */
package com.torrenor.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.SearchUserByNickNameActivity;
import com.torrenor.utils.common.MyTextWatcher;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

public class SearchFriendByNickNameActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backBtn;
	private TextView titleText;
	private EditText nickNameEdit;
	private Button searchBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_nickname);

		initView();
	}


	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("查找用户昵称");
		nickNameEdit = (EditText) findViewById(R.id.nickname);
		searchBtn = (Button) findViewById(R.id.btn_search);
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
        // The watcher receives both backgrounds and is initialised before being attached, so it
        // governs the button from the first keystroke.
        MyTextWatcher myTextWatcher = new MyTextWatcher(searchBtn, nickNameEdit);
        myTextWatcher.setNormalResource(R.drawable.btn_style_green_normal);
        myTextWatcher.setClickResource(R.drawable.btn_style_green_pressed);
        myTextWatcher.initViewStatus();
        nickNameEdit.addTextChangedListener(myTextWatcher);
        
		// The text is trimmed, so a field holding only spaces leaves the button disabled with the
		// normal background.
		String txt = nickNameEdit.getText().toString().trim();
        searchBtn.setEnabled(StringUtils.isNotEmty(txt));
        if (!searchBtn.isEnabled()) {
        	searchBtn.setBackgroundResource(R.drawable.btn_style_green_normal);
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



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.btn_search:
			// The offline case returns before any intent is built, so nothing is started.
			if (!PublicMethod.checkNetwork(this)) {
				Toast.makeText(this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// The value is trimmed again here because the watcher does not change the field's
			// content.
			String nickName = nickNameEdit.getText().toString().trim();
			Intent intent = new Intent();
			intent.setClass(SearchFriendByNickNameActivity.this, SearchUserByNickNameActivity.class);
			intent.putExtra("nickName", nickName);
			startActivity(intent);

			break;
		}
	}


}
