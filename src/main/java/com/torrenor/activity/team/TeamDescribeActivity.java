/*
 * Lets the user enter a description of up to 200 characters with a live counter and returns it to
 * the calling activity. The confirm button rejects text that is empty after trimming or longer
 * than 200 characters; otherwise the text goes back in the "groupName" extra with RESULT_OK and
 * the screen closes. The back button closes without setting a result.
 */
package com.torrenor.activity.team;

import com.torrenor.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

public class TeamDescribeActivity extends BaseActivity implements
		View.OnClickListener
{
	private ImageView backBtn;
	private TextView titleTxt;

	private EditText etGroupName;
	private TextView tvCountSize;

	private Button btnSure;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_single_group);
		initViews();
	}

	private void initViews()
	{
		backBtn = (ImageView) findViewById(R.id.btn_title_back);
		titleTxt = (TextView) findViewById(R.id.tv_title);

		etGroupName = (EditText) findViewById(R.id.et_group_name);
		tvCountSize = (TextView) findViewById(R.id.tv_count_size);

		btnSure = (Button) findViewById(R.id.btn_create_group);
		
		// The counter view tracks the field's length against the same 200-character limit that
		// onClick enforces.
		new EditTextCount(etGroupName, tvCountSize, 200).setTextCount();

		titleTxt.setText("填写组队描述");
		backBtn.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_title_back:
				finish();
				break;
			case R.id.btn_create_group:
				String groupNameStr = etGroupName.getText().toString().trim();
				// The empty check runs on the trimmed text. The trimmed text is what gets measured and
				// returned.
				if (!StringUtils.isNotEmty(groupNameStr))
				{
					PublicMethod.showMessage(this, "群组名称不能为空");
				}
				else
				{
					groupNameStr = groupNameStr.trim();
					// The length is counted in chars after trimming, so 205 chars that include
					// five surrounding spaces pass as 200.
					if (groupNameStr.toCharArray().length > 200)
					{
						PublicMethod.showMessage(this, "群组名称不能超过10个字");
					}
					else
					{
						Intent data = new Intent();
						// Callers read the text from the "groupName" extra when they receive
						// RESULT_OK.
						data.putExtra("groupName", groupNameStr);
						this.setResult(RESULT_OK, data);
						finish();
					}
				}
				break;
		}
	}
}
