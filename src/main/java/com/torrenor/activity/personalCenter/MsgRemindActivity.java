/*
 * Runs the new-message reminder settings screen: four on/off switches kept on the device, and a
 * quiet-time window whose times and on/off flag are kept on the server. onCreate binds the views,
 * restores the saved switches and window from local storage, then fetches the server's window,
 * which replaces the restored times when the fetch succeeds. The window's switch and its time
 * pickers each send the window through UpdateMessageNotifyTimeTask. Times go to the server after a
 * shift from the device zone to Asia/Shanghai and are shifted back when read. onPause writes every
 * flag and both times back to local storage as "1"/"0" strings.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.torrenor.data.service.HttpService;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 新消息提醒界面
 */
public class MsgRemindActivity extends BaseActivity implements OnClickListener{
	
	private ImageView switch_all_Image, switch_sound_Image,
			switch_vibrate_Image, switch_notifier_Image, switch_time_frame_Image, backBtn;
	
	private Calendar mCalendar;
	private RelativeLayout rl_start_time, rl_end_time;
	private View view_line_5;
	private View view_line_6;
	private TextView start_time_tv, end_time_tv;
	private TextView msg_sound_tv, msg_vibrate_tv, msg_notifier_tv;
	private TextView titleTxt;
	private WheelView wv_hours, wv_mins;
	/**
	 * Hour and minute text from the last confirmed picker choice.
	 */
	private String curr_hour, curr_minute;
	private Button ok, cancel;
	/**
	 * The picker dialog currently on screen; each new picker replaces it, and both buttons dismiss
	 * it only while it is showing.
	 */
	private AlertDialog dialog;
	
	/**
	 * Each flag mirrors one switch. timeState is the quiet-time window; the other four are
	 * device-only settings persisted in onPause.
	 */
	private boolean tvState = false, soundState = false,
			vibrateState = false, notifierState = false, timeState = false;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_remind);
		// initView must come first because initImgState writes into the views it binds; the server
		// fetch starts last so its values overwrite the locally restored window.
		initView();
		initImgState();
		new GetMessageNotifyTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化各个开关的状态
	 */
	private void initImgState() {
		String allStr = PullParseXml.getStringFromSd(MsgRemindActivity.this, Constants.MSG_TV_SHOW_SETTING);
		String soundStr = PullParseXml.getStringFromSd(MsgRemindActivity.this, Constants.MSG_REMIND_SOUND_SETTING);
		String vibrateStr = PullParseXml.getStringFromSd(MsgRemindActivity.this, Constants.MSG_REMIND_VIBRATE_SETTING);
		String notifierStr = PullParseXml.getStringFromSd(MsgRemindActivity.this, Constants.MSG_NOTIFIER_SETTING);
		String timeStr = PullParseXml.getStringFromSd(MsgRemindActivity.this, Constants.MSG_TIME_FRAME_SETTING);
		try{
			if(null!=timeStr && !"".equals(timeStr) && timeStr.length() != 0){
				String[] strs = timeStr.split("-");
				String[] strStarts = strs[0].split(",");
				if("0".equals(strStarts[0])){
					timeState  = false;
					changeAllImageState(timeState);
					String[] endStart = strs[1].split(",");
					start_time_tv.setText(strStarts[1]+":"+strStarts[2]);
					end_time_tv.setText(endStart[0]+":"+endStart[1]);
				}else{
					timeState  = true;
					changeAllImageState(timeState);
					String[] endStart = strs[1].split(",");
					start_time_tv.setText(strStarts[1]+":"+strStarts[2]);
					end_time_tv.setText(endStart[0]+":"+endStart[1]);
				}
			}else{
				timeState  = false;
				changeAllImageState(timeState);
			}
		}catch (Exception e) {
			e.printStackTrace();
			timeState = false;
			changeAllImageState(timeState);
		}
		if(!"".equals(allStr) && allStr != null){
			tvState = "1".equals(allStr) ? true : false;
		}else{
			tvState = false;
		}
		if(!"".equals(soundStr) && soundStr != null){
			soundState = "1".equals(soundStr) ? true : false;
		}else{
			soundState = true;
		}
		if(!"".equals(vibrateStr) && vibrateStr != null){
			vibrateState = "1".equals(vibrateStr) ? true : false;
		}else{
			vibrateState = true;
		}
		if(!"".equals(notifierStr) && notifierStr != null){
			notifierState = "1".equals(notifierStr) ? true : false;
		}else{
			notifierState = false;
		}
		
		// The all switch has no label text; only the other three also update a status line.
		changeImageState(tvState, R.id.switch_all_Image);
		changeImageState(soundState, R.id.switch_sound_Image);
		changeImageState(vibrateState, R.id.switch_vibrate_Image);
		changeImageState(notifierState, R.id.switch_notifier_Image);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		switch_all_Image = (ImageView) findViewById(R.id.switch_all_Image);
		switch_sound_Image = (ImageView) findViewById(R.id.switch_sound_Image);
		switch_vibrate_Image = (ImageView) findViewById(R.id.switch_vibrate_Image);
		switch_notifier_Image = (ImageView) findViewById(R.id.switch_notifier_Image);
		switch_time_frame_Image = (ImageView) findViewById(R.id.switch_time_frame_Image);
		rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
		rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
		start_time_tv = (TextView) findViewById(R.id.start_time_tv);
		end_time_tv = (TextView) findViewById(R.id.end_time_tv);
		view_line_5 = findViewById(R.id.view_line_5);
		view_line_6 = findViewById(R.id.view_line_6);
		
		msg_sound_tv = (TextView)findViewById(R.id.msg_sound_tv);
		msg_vibrate_tv = (TextView)findViewById(R.id.msg_vibrate_tv);
		msg_notifier_tv = (TextView)findViewById(R.id.msg_notifier_tv);
		
		titleTxt=(TextView)findViewById(R.id.head_title_txtview);
		backBtn=(ImageView)findViewById(R.id.back);
		titleTxt.setText("新消息提醒");
		backBtn.setOnClickListener(this);
		
		switch_all_Image.setOnClickListener(this);
		switch_sound_Image.setOnClickListener(this);
		switch_vibrate_Image.setOnClickListener(this);
		switch_notifier_Image.setOnClickListener(this);
		rl_start_time.setOnClickListener(this);
		rl_end_time.setOnClickListener(this);
		switch_time_frame_Image.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.switch_all_Image:
			tvState = tvState ? false : true;
			changeImageState(tvState, view.getId());
			break;
		case R.id.switch_sound_Image:
			soundState = soundState ? false : true;
			changeImageState(soundState,view.getId());
			break;
		case R.id.switch_vibrate_Image:
			vibrateState = vibrateState ? false : true;
			changeImageState(vibrateState,view.getId());
			break;
		case R.id.switch_notifier_Image:
			notifierState = notifierState ? false : true;
			changeImageState(notifierState,view.getId());
			break;
		case R.id.switch_time_frame_Image:
			// The flipped flag is sent with the request. The flag and the time rows change only after
			// the server reports success.
			timeState = timeState ? false : true;
			updateMessageTime();
			timeState = timeState ? false : true;
			break;
			// 弹出时间选择框
		case R.id.rl_start_time:
			// Both time rows share one picker; the TextView passed in is the one its OK button
			// fills.
			showMyDateTimePickerDialog(start_time_tv);
			break;
		case R.id.rl_end_time:
			showMyDateTimePickerDialog(end_time_tv);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 向服务器更新时间内静音方法
	 */
	private void updateMessageTime() {
		
		TimeZone bjZone = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone defaultZone = TimeZone.getDefault();
        long bjMills = bjZone.getRawOffset();
        int rawOffset = defaultZone.getRawOffset();
		
    	try {
    		long defaultMills = (long) rawOffset;
            SimpleDateFormat df = new SimpleDateFormat("HH:mm"); 
            // "HH:mm" parses to that clock time on 1 January 1970 in the device zone, so only the
            // time of day survives the round trip through format.
            Date parseStart = df.parse(start_time_tv.getText().toString());
            long startTarget = parseStart.getTime();
            Date parseEnd = df.parse(end_time_tv.getText().toString());
            long endTarget = parseEnd.getTime();
            // 本地时间转换为北京时间后提交
            startTarget = startTarget-defaultMills + bjMills;
            endTarget = endTarget-defaultMills + bjMills;
            String start = df.format(new Date(startTarget));
            String end = df.format(new Date(endTarget));
    		// The flag sent is the current timeState, so a picker confirm keeps the window's
    		// on/off state and changes only the times. Parse errors are printed and nothing is
    		// sent.
    		new UpdateMessageNotifyTimeTask().myExecute(timeState?"1":"0",start,end);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * The wheels start at the current clock time, not at the time already shown in the row.
	 */
	private void showMyDateTimePickerDialog(final TextView textView) {
		View view = LayoutInflater.from(MsgRemindActivity.this).inflate(R.layout.time_picker, null);
		// 每次弹出的时候刷新字体大小，防止横竖屏切换。
		int textSize = adjustFontSize(getWindow().getWindowManager());
		mCalendar = Calendar.getInstance();
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);//获取当前时
        int minute = mCalendar.get(Calendar.MINUTE);//获取当前分
		// 时
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hour);
		// 分
		wv_mins = (WheelView) view.findViewById(R.id.mins);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(minute);
		
		// The font size is recomputed on every open so a rotated screen gets a size for its new
		// width.
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
				
		ok = (Button)view.findViewById(R.id.btn_timer_ok);
		cancel = (Button)view.findViewById(R.id.btn_timer_cancel);
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the minute is zero-padded: hour 7 and minute 5 give "7:05", minute 0 gives
				// "00", and minute 45 gives "45".
				curr_hour = String.valueOf(wv_hours.getCurrentItem());
				int curr_minute_int = wv_mins.getCurrentItem();
				if(curr_minute_int < 10){
					if(curr_minute_int == 0){
						curr_minute = "00";
					}else{
						curr_minute = "0" + curr_minute_int;
					}
				}else{
					curr_minute = String.valueOf(curr_minute_int);
				}
				textView.setText(curr_hour+":"+curr_minute);
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// The new time is shown before the server confirms it; a failed request leaves the
				// text changed but the window flag unchanged.
				updateMessageTime();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
		dialog = new AlertDialog.Builder(this).create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The custom view is set after show so it replaces the layout the AlertDialog installs
		// when it is first shown.
		dialog.show();
		dialog.getWindow().setContentView(view);
		
	}

	/**
	 * 根据不同的分辨率设置字体大小
	 * 
	 * @param windowManager
	 * @return
	 */
	private int adjustFontSize(WindowManager windowManager) {
		// Picks a dip size from the screen width in pixels, e.g. a 720-pixel width falls in the
		// ≤800 band and gets 35 dip converted to pixels.
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		int textSize;
		if (screenWidth <= 240) {
			textSize = PublicMethod.dip2px(this, 15);
		} else if (screenWidth <= 320) {
			textSize = PublicMethod.dip2px(this, 18);
		} else if (screenWidth <= 480) {
			textSize = PublicMethod.dip2px(this, 25);
		} else if (screenWidth <= 540) {
			textSize = PublicMethod.dip2px(this, 30);
		} else if (screenWidth <= 800) {
			textSize = PublicMethod.dip2px(this, 35);
		} else {
			textSize = PublicMethod.dip2px(this, 40);
		}
		return textSize;
	}
	
	/**
	 * 根据开关状态 切换开关图片样式
	 * @param state -->图片状态
	 * @param id -->当前点击的View组件id
	 */
	private void changeImageState(boolean state , int id){
		// Only the notifier branch also writes its value to storage at once; the other switches
		// are stored only in onPause.
		if(R.id.switch_sound_Image == id){
			if(state){
				switch_sound_Image.setBackgroundResource(R.drawable.msg_on);
				msg_sound_tv.setText("消息声音提醒已开启");
			}else{
				switch_sound_Image.setBackgroundResource(R.drawable.msg_off);
				msg_sound_tv.setText("消息声音提醒已关闭");
			}
		}else if(R.id.switch_vibrate_Image == id){
			if(state){
				switch_vibrate_Image.setBackgroundResource(R.drawable.msg_on);
				msg_vibrate_tv.setText("消息震动提醒已开启");
			}else{
				switch_vibrate_Image.setBackgroundResource(R.drawable.msg_off);
				msg_vibrate_tv.setText("消息震动提醒已关闭");
			}
		}else if(R.id.switch_all_Image == id){
			if(state){
				switch_all_Image.setBackgroundResource(R.drawable.msg_on);
			}else{
				switch_all_Image.setBackgroundResource(R.drawable.msg_off);
			}
		}else if(R.id.switch_notifier_Image == id){
			if(state){
				switch_notifier_Image.setBackgroundResource(R.drawable.msg_on);
				msg_notifier_tv.setText("显示通知栏陌游图标");
				PullParseXml.SaveFile(MsgRemindActivity.this, "1", Constants.MSG_NOTIFIER_SETTING,false);
			}else{
				switch_notifier_Image.setBackgroundResource(R.drawable.msg_off);
				msg_notifier_tv.setText("不显示通知栏陌游图标");
				PullParseXml.SaveFile(MsgRemindActivity.this, "0", Constants.MSG_NOTIFIER_SETTING,false);
			}
		}
	}
	
	/**
	 * 根据开关状态 切换时间框和线条可见状态
	 * @param state -->开关状态
	 */
	private void changeAllImageState(boolean state){
		// On turns the switch image on and shows both time rows and their divider lines; off hides
		// all four with GONE.
		if(state){
			switch_time_frame_Image.setBackgroundResource(R.drawable.msg_on);
			rl_start_time.setVisibility(View.VISIBLE);
			rl_end_time.setVisibility(View.VISIBLE);
			view_line_5.setVisibility(View.VISIBLE);
			view_line_6.setVisibility(View.VISIBLE);
		}else{
			switch_time_frame_Image.setBackgroundResource(R.drawable.msg_off);
			rl_start_time.setVisibility(View.GONE);
			rl_end_time.setVisibility(View.GONE);
			view_line_5.setVisibility(View.GONE);
			view_line_6.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		// Saving runs before super.onPause so the settings are written whenever the screen leaves
		// the foreground.
		saveMsgSettingState();
		super.onPause();
	}


	/**
	 * Writes each switch as "1" or "0", and the window as "flag,HH,mm-HH,mm", the same form
	 * initImgState reads back. Both branches store the times, so a disabled window keeps its last
	 * times.
	 */
	private void saveMsgSettingState(){
		if(tvState){
			PullParseXml.SaveFile(this, "1", Constants.MSG_TV_SHOW_SETTING, false);
		}else{
			PullParseXml.SaveFile(this, "0", Constants.MSG_TV_SHOW_SETTING, false);
		}
		if(soundState){
			PullParseXml.SaveFile(this, "1", Constants.MSG_REMIND_SOUND_SETTING, false);
		}else{
			PullParseXml.SaveFile(this, "0", Constants.MSG_REMIND_SOUND_SETTING, false);
		}
		if(vibrateState){
			PullParseXml.SaveFile(this, "1", Constants.MSG_REMIND_VIBRATE_SETTING, false);
		}else{
			PullParseXml.SaveFile(this, "0", Constants.MSG_REMIND_VIBRATE_SETTING, false);
		} 
		if(notifierState){
			PullParseXml.SaveFile(this, "1", Constants.MSG_NOTIFIER_SETTING, false);
		}else{
			PullParseXml.SaveFile(this, "0", Constants.MSG_NOTIFIER_SETTING, false);
		}
		if(timeState){
			String startTime = start_time_tv.getText().toString().trim();
			String endTime = end_time_tv.getText().toString().trim();
			// Splits the displayed "H:mm" text, e.g. "7:05" and "22:30" with the window on store
			// "1,7,05-22,30".
			String[] startStrs = startTime.split(":");
			String[] endStrs = endTime.split(":");
			PullParseXml.SaveFile(this, "1," + startStrs[0] + "," + startStrs[1]  + "-" + endStrs[0] + "," + endStrs[1], Constants.MSG_TIME_FRAME_SETTING, false);
		}else{
			String startTime = start_time_tv.getText().toString().trim();
			String endTime = end_time_tv.getText().toString().trim();
			String[] startStrs = startTime.split(":");
			String[] endStrs = endTime.split(":");
			PullParseXml.SaveFile(this, "0,"+ startStrs[0]+","+ startStrs[1]+"-"+endStrs[0]+","+endStrs[1] , Constants.MSG_TIME_FRAME_SETTING, false);
		}
	}
	
	/**
	 * 保存设置的时间 请求数据task
	 * params: 开启标示  开始时间  结束时间
	 */
	class UpdateMessageNotifyTimeTask extends BaseAsyncTask<String, Void, String> {

		/**
		 * The flag sent with this request; it becomes timeState only when the server reports
		 * success.
		 */
		private String requestedFlag;

		public UpdateMessageNotifyTimeTask() {
			super(Constants.UPDATE_MESSAGE_NOTIFY_TIME_KEY_CODE, MsgRemindActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog stays up until onPostExecute closes it, whatever the outcome.
			PublicMethod.showDialog(MsgRemindActivity.this, "请稍候...", UpdateMessageNotifyTimeTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMessage = "";
			requestedFlag = params[0];
			// Returns "0" on success, "1" when the server reports error code 100001, or otherwise
			// a message that onPostExecute shows as a toast text.
			if (PublicMethod.checkNetwork(MsgRemindActivity.this)) {
				String result = HttpService.updateMessageNotifyTime(params[0],params[1],params[2]);
				if (!StringUtils.isNotEmty(result)) {
					resultMessage = "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						// The entity text is returned as the message whenever the error code is
						// neither "100001" nor "0".
						resultMessage = JsonUtils.readjsonString(Constants.ENTITY,result);
						if ("100001".equals(errorcode)) {
							resultMessage = "1"; 
						}else if("0".equals(errorcode)){
							resultMessage = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						resultMessage = "数据解析错误";
					}
				}
			} else {
				resultMessage = "网络异常,请检查网络";
			}
			return resultMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Success is the only path that changes timeState, so a failed request leaves the
			// switch where it was.
			if ("0".equals(result)){
				// Only now do the flag and the time rows take the value that was sent.
				timeState = "1".equals(requestedFlag);
				changeAllImageState(timeState);
				PublicMethod.showMessage(MsgRemindActivity.this, "修改成功");
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(MsgRemindActivity.this);
			}else{
				PublicMethod.showMessage(MsgRemindActivity.this, result);
			}
		}
	}
	
	/**
	 * @category <获取消息通知设置时间>
	 */
	class GetMessageNotifyTask extends AsyncTask<String, Void, String> {

		/**
		 * The success entity JSON, saved in the background and read in onPostExecute for isOpen,
		 * beginTime and endTime.
		 */
		private String timeJson;
		
		@Override
		protected String doInBackground(String... params) {
			String resultMessage = "";

			// Unlike the update task, this one runs with no network check and no wait dialog.
			String result = HttpService.getMessageNotifyTime();
			if (!StringUtils.isNotEmty(result)) {
				resultMessage = "网络异常,请检查网络";
			} else {
				try {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					resultMessage = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					if ("100001".equals(errorcode)) {
						// 令牌失效，请重新获取令牌
						resultMessage = "1";
					} else if ("0"
							.equals(errorcode)) {
						timeJson = resultMessage;
						resultMessage = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMessage = "数据解析错误";
				}
			}
			return resultMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				// Reverses updateMessageTime's shift: on a UTC+9 device the server's "22:00" is
				// moved by +9 − 8 hours and shown as "23:00".
				String isOpen = JsonUtils.readjsonString("isOpen",timeJson);
				String beginTime = JsonUtils.readjsonString("beginTime",timeJson);
				String endTime = JsonUtils.readjsonString("endTime",timeJson);
				TimeZone bjZone = TimeZone.getTimeZone("Asia/Shanghai");
		        TimeZone defaultZone = TimeZone.getDefault();
		        long bjMills = bjZone.getRawOffset();
		        long defaultMills = defaultZone.getRawOffset();
				try {
					SimpleDateFormat df = new SimpleDateFormat("HH:mm"); 
		            Date parseStart = df.parse(beginTime);
		            long startTarget = parseStart.getTime();
		            Date parseEnd = df.parse(endTime);
		            long endTarget = parseEnd.getTime();
		            // 服务器返回的北京时间转换为本地时间显示
		            startTarget = startTarget-bjMills + defaultMills;
		            endTarget = endTarget-bjMills + defaultMills;
		            String start = df.format(new Date(startTarget));
		            String end = df.format(new Date(endTarget));
		            // The server's isOpen decides the window state here, replacing the one
		            // restored from local storage. If parsing fails, the times and flag restored
		            // from local storage stay as they were.
		            timeState = "1".equals(isOpen) ? true : false;
					start_time_tv.setText(start);
					end_time_tv.setText(end);
					changeAllImageState(timeState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("1".equals(result)) {
				// Error code 100001 from the server arrives here as "1" and is handed to
				// getTokenMessage.
				PublicMethod.getTokenMessage(MsgRemindActivity.this);
			} else {
				PublicMethod.showMessage(MsgRemindActivity.this, result);
			}
		}
	}
}
