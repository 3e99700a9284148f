/*
 * Edits one user field chosen by a view id passed in the intent: nickname, birthdate, signature or
 * the Constants.REMARK_JSON_KEY_USER field. initView maps that id to userInfoKey and a title, then
 * either attaches a character counter and change watcher to the shared text box or hides the text
 * layout and shows a DatePicker. The picker's listener keeps birthdate and selectDate current.
 * summitModifyResult takes either birthdate or the trimmed text, checks for empty values, the
 * 99-year limit and a future date, then setSuccessResultOnNetworkUnavailable stores the value,
 * updates the user and returns it with setResult. Back and the back key ask for confirmation once
 * the text or date has changed.
 */
package com.torrenor.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.User;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.MyTextWatcher;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;

import java.util.Calendar;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout;
	private TextView title, description;
	private Button okBtn;
	private ImageView back;
	private int viewId;
	private String content;
	/**
	 * The key under which the value is stored and returned; it stays "" when the incoming id
	 * matches none of the initView branches.
	 */
	private String userInfoKey = "";// 用于修改本地信息
	private String summitResult = "";
	private String birthdate = "";
	private EditText contentEdit = null;// 公共编辑栏
	private MyTextWatcher textWatcher;
	private DatePicker datePicker;
	/**
	 * Starts true, so text fields and an untouched picker pass the date check; only onDateChanged
	 * changes it.
	 */
	private boolean selectDate = true;// 判断选择的日期是否不晚于当天
	private PublicMethod publicMethod = PublicMethod.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	/**
	 * Set once the picker produces a date that differs from content; nothing resets it to false.
	 */
	private boolean isEditBirthdate = false;
	private User user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903499);
		Intent intent = getIntent();
		user =  (User) intent.getSerializableExtra("userInfo");

		// Defaults to 0 when absent, which matches no branch in initView.
		viewId = intent.getIntExtra(Constants.INTENT_PERSON_CENTER_INFO_EDIT, 0);
		content = intent.getStringExtra(Constants.INTENT_PERSON_CENTER_CONTENT_EDIT);

		initView(viewId, content);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView(int id, String content) {

		layout = (RelativeLayout) findViewById(2131364095);
		title = (TextView) findViewById(2131362027);
		description = (TextView) findViewById(2131364097);
		okBtn = (Button) findViewById(2131364098);
		back = (ImageView) findViewById(2131362025);

		contentEdit = (EditText) findViewById(2131364096);
		contentEdit.setText(content);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();

		// Birthday mode gets no text watcher, so textWatcher stays null there, and the back paths
		// rely on isEditBirthdate instead.
		if (id != 2131362606) {
			textWatcher = new MyTextWatcher(okBtn, contentEdit);
			textWatcher.setNormalResource(2130837758);
			textWatcher.setClickResource(2130837939);
			textWatcher.initViewStatus();
		}
		contentEdit.addTextChangedListener(textWatcher);

		// Character limits passed to the counter: nickname 6, signature 140, remark 12.
		if (id == 2131362604) {
			userInfoKey = "nickname";
			title.setText(2131493431);
			setViewState(title, 2131493431, description, 6);
		} else if (id == 2131362606) {
			userInfoKey = "birthdate";
			// A missing or empty incoming value falls back to 1 January 1990, as in the wheel
			// editor.
			birthdate = (content != null && !"".equals(content)) ? content : "19900101";

			title.setText(2131493428);
			layout.setVisibility(View.GONE);
			initDatePicker(birthdate);
		} else if (id == 2131362435) {
			userInfoKey = "signature";
			title.setText(2131493432);
			setViewState(title, 2131493432, description, 140);
		} else if (id == 2131364126) {
			userInfoKey = Constants.REMARK_JSON_KEY_USER;
			title.setText(2131493429);
			setViewState(title, 2131493429, description, 12);
		}
		okBtn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Only contentEdit, tv and maxLenth are used; the counter is shown in the description view.
	 */
	private void setViewState(TextView title, int str, TextView tv, int maxLenth) {
		EditTextCount countView = new EditTextCount(contentEdit, tv, maxLenth);
		countView.setTextCount();
	}

	private void summitModifyResult() {
		if ("birthdate".equals(userInfoKey)) {
			// The year comes from the first four characters of birthdate. A year below the current
			// year minus 99 returns before anything is stored.
			int year = Integer.valueOf(birthdate.substring(0, 4));
			if (year < Calendar.getInstance().get(Calendar.YEAR) - 99) {
				PublicMethod.showMessage(UserInfoEditActivity.this, "年龄不能大于99岁");
				return;
			}
			summitResult = birthdate;
		} else {
			summitResult = contentEdit.getText().toString().trim();
		}
		// Checks run in order: empty value for each text key, then the date flag. For text keys
		// selectDate is still true, so only the birthday mode can fail the last check.
		if ("nickname".equals(userInfoKey) && summitResult.length() <= 0) {
			PublicMethod.showMessage(UserInfoEditActivity.this, "昵称不能为空");
		} else if (Constants.REMARK_JSON_KEY_USER.equals(userInfoKey) && summitResult.length() <= 0) {
			PublicMethod.showMessage(UserInfoEditActivity.this, "个人标签不能为空");
		} else if ("signature".equals(userInfoKey) && summitResult.length() <= 0) {
			PublicMethod.showMessage(UserInfoEditActivity.this, "个性签名不能为空");
		} else if (!selectDate) {
			PublicMethod.showMessage(UserInfoEditActivity.this, "生日不能大于当天日期");
		} else {
			PublicMethod.showMessage(UserInfoEditActivity.this, "修改成功");
			setSuccessResultOnNetworkUnavailable(userInfoKey, summitResult);
		}

	}

	/**
	 * Writes value into the user field chosen by viewId.
	 */
	private void initUser(String value, Intent intent) {
		if (viewId == 2131364119) {
			user.setNickname(value);
		} else if (viewId == 2131364123) {
			user.setBirthdate(value);
		} else if (viewId == 2131364130) {
			user.setSignature(value);
		} else if (viewId == 2131364126) {
			user.setRemark(value);
		}

	}

	private void setSuccessResultOnNetworkUnavailable(String userInfoKey, String result) {
		// The value is persisted under userInfoKey before the result intent is built; the caller
		// receives the whole user plus the key and value.
		mysharedPreferences.putStringValue(userInfoKey, result);// 先保存本地
		mysharedPreferences.putBooleanValue("isEdited", true);
		// 返回结果
		Intent intent = new Intent();
		initUser(result, intent);

		intent.putExtra(Constants.INTENT_USER_INFO_MODIFY, user);

		intent.putExtra("userInfoKey", userInfoKey);
		intent.putExtra("value", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 初始化时间选择控件
	 */
	private void initDatePicker(String content) {

		datePicker = (DatePicker) findViewById(2131364094);
		datePicker.setVisibility(View.VISIBLE);
		int year = 1990;
		int month = 1;
		int day = 1;
		// Only an eight-character string is parsed as yyyyMMdd; anything else keeps 1990-01-01.
		if (content.length() == 8) {
			year = Integer.valueOf(content.substring(0, 4));
			month = Integer.valueOf(content.substring(4, 6));
			day = Integer.valueOf(content.substring(6, 8));
		}
		PublicMethod.setDatePickerEnable(datePicker, false);
		// DatePicker months are zero-based, hence month - 1; the listener handles later changes.
		datePicker.init(year, month - 1, day, new DateChangedListener());

	}

	class DateChangedListener implements DatePicker.OnDateChangedListener {

		@Override
		public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based as DatePicker delivers it and is passed unchanged to
			// setSelectDate.
			selectDate = publicMethod.setSelectDate(year, monthOfYear, dayOfMonth);
			StringBuffer sb = new StringBuffer();
			sb.append(year);
			// Zero padding builds yyyyMMdd, e.g. 2001, monthOfYear 0, day 9 gives "20010109".
			if ((monthOfYear + 1) < 10) {
				sb.append(0);
			}
			sb.append(monthOfYear + 1);
			if (dayOfMonth < 10) {
				sb.append(0);
			}
			sb.append(dayOfMonth);
			birthdate = sb.toString();

			// Compares against the field content, the incoming string. Once set, the flag stays
			// true even if the user picks the original date again.
			if (!birthdate.equals(content)) {
				isEditBirthdate = true;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131362025:

			if (textWatcher != null && textWatcher.isChanged()) {
				PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定",
						new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "取消", null);
			} else if (isEditBirthdate) {
				PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定",
						new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "取消", null);
			} else {
				finish();
			}

			break;
		case 2131364098:
			// When the picker exists, focus moves to the OK button before summitModifyResult reads
			// birthdate.
			if (datePicker != null) {
				okBtn.setFocusable(true);
				okBtn.setFocusableInTouchMode(true);
				okBtn.requestFocus();
				okBtn.requestFocusFromTouch();
			}
			summitModifyResult();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// Same confirmation rule as the on-screen back button: a changed text or a changed date
		// shows the dialog, and only its positive action finishes.
		if (textWatcher != null && textWatcher.isChanged()) {
			PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					finish();
				}
			}, "取消", null);
		} else if (isEditBirthdate) {
			PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					finish();
				}
			}, "取消", null);
		} else {
			finish();
		}
	}
}
