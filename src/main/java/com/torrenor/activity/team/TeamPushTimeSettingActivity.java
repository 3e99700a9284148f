/*
 * Lets the user turn team push notifications on or off and pick a start and end hour, then sends
 * all three to the server in one request. onCreate reads the switch state from the launching
 * intent and the saved hours from per-user preferences. The switch and the hour dialog only change
 * fields in memory. The commit button runs TeamPushTimeSettingTask, which, on a "0" server code,
 * stores the status in the database and the hours in preferences, updates TeamPushService and
 * closes the screen. Leaving through back or the top-left button asks for confirmation first.
 */
package com.torrenor.activity.team;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.datetime.wheelview.NumericWheelAdapter;
import com.torrenor.component.datetime.wheelview.WheelView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

public class TeamPushTimeSettingActivity extends BaseActivity implements
		View.OnClickListener 
{
	private TextView titleTxt;
	private ImageView backBtn;
	private ImageView ivSwitching;
	private RelativeLayout rlSettingTime;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private Button btnCommit;

	private MysharedPreferences mysharedPreferences = MysharedPreferences
			.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();

	// 错误码
	private static final String ERROR_CODE_100001 = "100001";
	private static final String START_HOUR="0";//起始时间默认为0
	private static final String END_HOUR="24";//结束时间默认为24
	// 推送状态
	private String isOpen;
	/**
	 * Hour as decimal text; can be empty when nothing is saved for this user, and is set only by
	 * confirming the hour dialog.
	 */
	private String startHour;
	private String endHour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_time_setting);
		// Any count above zero shows the switch as on; a missing extra falls back to 0 and shows
		// it as off.
		int isOpenCount = getIntent().getIntExtra("isOpenCount", 0);
		if (isOpenCount > 0) {
			isOpen = "1";
		} else {
			isOpen = "0";
		}
		// Keys end with the user id, so each user keeps separate hours; doInBackground writes back
		// to the same keys.
		startHour=mysharedPreferences.getStringValue("team_push_start_time".concat(HttpUser.userId));
		endHour=mysharedPreferences.getStringValue("team_push_end_time".concat(HttpUser.userId));
		
		initView();
	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.top_txt);
		backBtn = (ImageView) findViewById(R.id.top_left_btn);
		ivSwitching = (ImageView) findViewById(R.id.setting_iv_push_switching_status);
		rlSettingTime = (RelativeLayout) findViewById(R.id.rl_setting_time);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		btnCommit = (Button) findViewById(R.id.common_positive_button);
		titleTxt.setText("推送时间");

		if ("1".equals(isOpen)) {
			ivSwitching.setBackgroundResource(R.drawable.setting_pic_switching_on);
		} else if ("0".equals(isOpen)) {
			ivSwitching.setBackgroundResource(R.drawable.setting_pic_switching_off);
		}
		
		// With nothing saved the labels fall back to the constants, showing "0时" and "24时".
		if(StringUtils.isNotEmty(startHour))
		{
			tvStartTime.setText(startHour + "时");
		}
		else 
		{
			tvStartTime.setText(START_HOUR+"时");
		}
		

		if(StringUtils.isNotEmty(endHour))
		{
			tvEndTime.setText(endHour + "时");
		}
		else 
		{
			tvEndTime.setText(END_HOUR+"时");
		}
		
		backBtn.setOnClickListener(this);
		ivSwitching.setOnClickListener(this);
		rlSettingTime.setOnClickListener(this);
		btnCommit.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		PublicMethod.showAlertDialog(this, "提示", "是否要放弃此次修改?", "确定",
				new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "取消", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:

			PublicMethod.showAlertDialog(TeamPushTimeSettingActivity.this, "提示",
					"是否要放弃此次修改?", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "取消", null);
			break;
		case R.id.setting_iv_push_switching_status:
			// Flips between the two values and their drawables; nothing is sent until the commit
			// button is pressed.
			if ("1".equals(isOpen)) {
				isOpen = "0";
				ivSwitching.setBackgroundResource(R.drawable.setting_pic_switching_off);
			} else if ("0".equals(isOpen)) {
				isOpen = "1";
				ivSwitching.setBackgroundResource(R.drawable.setting_pic_switching_on);
			}
			break;
		case R.id.rl_setting_time:

			showSettingPushTimeDialog();
			break;
		case R.id.common_positive_button:

			// The request code and class name are only passed on to BaseAsyncTask.
			TeamPushTimeSettingTask teamPushTimeSettingTask = new TeamPushTimeSettingTask(
					Constants.OPEN_OR_CLOSE_ALL_PREFERENCE_KEY_CODE,
					TeamPushTimeSettingActivity.class.getName());
			teamPushTimeSettingTask.myExecute();
			break;
		default:
			break;
		}
	}

	private void showSettingPushTimeDialog() 
	{
		View outerView = LayoutInflater.from(TeamPushTimeSettingActivity.this).inflate(					
				R.layout.wheel_view, null);
		int fontSize = adjustFontSize(getWindow().getWindowManager());
		final WheelView wvStart = (WheelView) outerView.findViewById(R.id.hour);
		// The start wheel lists hours 0 to 23, so the item index equals the hour.
		wvStart.setAdapter(new NumericWheelAdapter(0, 23));
		wvStart.setCyclic(true);
		wvStart.setLabel("时");
		if(!StringUtils.isNotEmty(startHour))
		{
			//开始时间默认为0
			wvStart.setCurrentItem(0);
		}
		else 
		{
			// A saved "7" selects index 7; text that is not a number makes Integer.valueOf throw.
			wvStart.setCurrentItem(Integer.valueOf(startHour));
		}
		
		
		final WheelView wvEnd = (WheelView) outerView.findViewById(R.id.mins);
		// The end wheel lists 1 to 24, so its index is the hour minus one.
		wvEnd.setAdapter(new NumericWheelAdapter(1,24));
		wvEnd.setCyclic(true);
		wvEnd.setLabel("时");
		if(!StringUtils.isNotEmty(endHour))
		{
			//结束时间默认为24
			wvEnd.setCurrentItem(23);
		}
		else 
		{
			// A saved "24" selects index 23, the same item as the default.
			wvEnd.setCurrentItem(Integer.valueOf(endHour) - 1);
		}
		// The size is in pixels, as computed by adjustFontSize.
		wvStart.TEXT_SIZE = fontSize;
		wvEnd.TEXT_SIZE = fontSize;
		
		Button btnCommit = (Button) outerView.findViewById(R.id.btn_commit);
		Button btnCancel = (Button) outerView.findViewById(R.id.btn_cancel);
		final AlertDialog dialog = new AlertDialog.Builder(
				TeamPushTimeSettingActivity.this).create();
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				startHour = String.valueOf(wvStart.getCurrentItem());
				// Reverses the end-wheel offset, so index 8 becomes "9"; the start index is used
				// as it is.
				endHour = String.valueOf(wvEnd.getCurrentItem() + 1);
				tvStartTime.setText(startHour + "时");
				tvEndTime.setText(endHour + "时");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dialog.getWindow().setContentView(outerView);	

	}

	// 按屏幕宽度选择滚轮字号
	private int adjustFontSize(WindowManager wm) {
		// Width is in pixels and the checks run from smallest to largest, so a 480-px screen gets
		// 25 dp and any width above 800 gets 40 dp.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		if (screenWidth <= 240) {
			return PublicMethod.dip2px(TeamPushTimeSettingActivity.this, 15.0F);
		} else if (screenWidth <= 320) {
			return PublicMethod.dip2px(TeamPushTimeSettingActivity.this, 18.0F);
		} else if (screenWidth <= 480) {
			return PublicMethod.dip2px(TeamPushTimeSettingActivity.this, 25.0F);
		} else if (screenWidth <= 540) {
			return PublicMethod.dip2px(TeamPushTimeSettingActivity.this, 30.0F);
		} else if (screenWidth <= 800) {
			return PublicMethod.dip2px(TeamPushTimeSettingActivity.this, 35.0F);
		}
		return PublicMethod.dip2px(TeamPushTimeSettingActivity.this, 40.0F);
	}

	/**
	 * Sends the push switch and hours to the server and maps the reply to "0" (success), "1"
	 * (expired token) or a message for the user.
	 */
	class TeamPushTimeSettingTask extends BaseAsyncTask<String, Void, String> {

		public TeamPushTimeSettingTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog stays up until onPostExecute closes it.
			PublicMethod.showDialog(TeamPushTimeSettingActivity.this,
					"请稍候...", TeamPushTimeSettingTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMessage;
			try{
				if (PublicMethod.checkNetwork(TeamPushTimeSettingActivity.this)) {
					
					// Sends the values as they are now, so unset hours go out unset.
					String responseStr = HttpService.openOrCloseAllPreference(isOpen,
							startHour, endHour);
					if (!StringUtils.isNotEmty(responseStr)) {
						resultMessage = "网络异常,请检查网络连接";
					} else {
						
						String code = JsonUtils.readjsonString(Constants.SUCCESS,
								responseStr);
						// By default the server's entity text becomes the result, and it is shown
						// to the user when the code is neither 100001 nor "0".
						resultMessage = JsonUtils.readjsonString(Constants.ENTITY,
								responseStr);
						if (ERROR_CODE_100001.equals(code)) {
							// token过期
							resultMessage = "1";
						} else if ("0".equals(code)) {
							
							// 修改数据库所有推送状态
							dbHelper.updateAllTeamPreferenceOpenStatus(isOpen);
							mysharedPreferences.putStringValue("team_push_start_time".concat(HttpUser.userId), startHour);
							mysharedPreferences.putStringValue("team_push_end_time".concat(HttpUser.userId), endHour);
							resultMessage = "0";

						}
					}
				} else {
					resultMessage = "网络异常,请检查网络连接";
				}
			}
			catch(Exception ex)
			{
				// Any exception, including a failure while parsing the reply, turns into a generic
				// server error message.
				ex.printStackTrace();
				resultMessage = "服务器错误,请稍后重试";
			}
			
			
			return resultMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// isOpen is still the value that was sent, so the toast matches the state the server
			// accepted.
			if ("0".equals(result)) {
				// 修改所有推送状态
				if ("1".equals(isOpen)) {
					teamPushService.updateAllTeamPreferenceOpenStatus(true);
					PublicMethod.showMessage(
							TeamPushTimeSettingActivity.this,
							"已经打开推送设置");
				} else if ("0".equals(isOpen)) {
					teamPushService.updateAllTeamPreferenceOpenStatus(false);
					PublicMethod.showMessage(TeamPushTimeSettingActivity.this,
							"已经关闭推送设置");
				}
				finish();
			} else if ("1".equals(result)) {
				// Token失效
				PublicMethod.getTokenMessage(TeamPushTimeSettingActivity.this);
			} else {
				// Shows the network error, the server error or the server's entity text as it is.
				PublicMethod.showMessage(TeamPushTimeSettingActivity.this, result);
			}
		}
	}
}
