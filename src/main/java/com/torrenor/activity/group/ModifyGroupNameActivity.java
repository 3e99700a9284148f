/*
 * Edits a group name and returns it to the caller in the groupName extra. The incoming name fills
 * the text box with the cursor at its end. Commit trims the text and rejects it if empty or longer
 * than 10 chars. Hardware back asks to confirm only when the original name was non-empty and has
 * been changed.
 */
package com.torrenor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

public class ModifyGroupNameActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton clearEditBtn;
	private EditText etGroupName;
	private TextView titleTxt;
	private ImageView backBtn;
	private Button update_groupname_btn;
	
	private TextView tvCountSize;
	/**
	 * Holds the original name until commit replaces it with the trimmed input; ShowAlertDialog
	 * compares against it.
	 */
	private String groupName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname);
		groupName = this.getIntent().getStringExtra("groupName");
		initViews();
	}

	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.title_back_button);
		titleTxt = (TextView) findViewById(R.id.title_text);
		update_groupname_btn = (Button) findViewById(R.id.title_commit_button);
		update_groupname_btn.setVisibility(View.VISIBLE);
		update_groupname_btn.setText("确定");
		clearEditBtn = (ImageButton)findViewById(R.id.clearEditBtn);
		clearEditBtn.setVisibility(View.GONE);
		etGroupName = (EditText) findViewById(R.id.modify_nickname_edit);
		tvCountSize = (TextView) findViewById(R.id.tv_count_size);
		EditTextCount editTextCount=new EditTextCount(etGroupName, tvCountSize, 10,clearEditBtn,true);
		editTextCount.setTextCount();
		
		titleTxt.setText("修改群名称");
		etGroupName.setText(groupName);
		backBtn.setOnClickListener(this);
		clearEditBtn.setOnClickListener(this);
		update_groupname_btn.setOnClickListener(this);
		if (groupName != null && groupName.length() > 0) {
			etGroupName.setText(groupName);
			CharSequence charSequence = etGroupName.getText();
			// Puts the cursor after the last character so typing carries on at the end of the
			// existing name.
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
		} else {
			etGroupName.setHint("请输入群组名称");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearEditBtn:
			etGroupName.setText("");
			break;
		// The title back button closes without a dialog; only hardware back goes through
		// ShowAlertDialog.
		case R.id.title_back_button:
			finish();
			break;
		case R.id.title_commit_button: {
			groupName = etGroupName.getText().toString().trim();
			if (!StringUtils.isNotEmty(groupName)) {
				PublicMethod.showMessage(this, "群组名称不能为空");
				return;
			}
			groupName = groupName.trim();
			// Counts UTF-16 chars after trimming, so 10 Chinese characters pass and 11 are
			// rejected.
			if (groupName.toCharArray().length > 10) {
				PublicMethod.showMessage(this, "群组名称不能超过10个字");
				return;
			}
			Intent data = new Intent();
			data.putExtra("groupName", groupName);
			setResult(RESULT_OK, data);
			finish();
		}
		break;
		}
	}

	@Override
	public void onBackPressed() {
		ShowAlertDialog();
	}

	public void ShowAlertDialog() {
		String currentNickname=etGroupName.getText().toString().trim();
		// With the original "abc", the text "abd" asks first; "abc " trims to "abc" and closes at
		// once; an empty original always closes without asking.
		if(StringUtils.isNotEmty(groupName)&&!groupName.equals(currentNickname)){
			PublicMethod.showAlertDialog(this, "提示",
					"您是否要放弃当前编辑？", "确认",
					new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "取消", null);
		}else{
			finish();
		}
	}

}
