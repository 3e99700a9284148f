/*
 * Shows the settings screen: rows that open other screens, two on/off switches and a version
 * label. Both switches are read from MysharedPreferences in onCreate as the strings "0" or "1",
 * mirrored in boolean fields, and written back on each tap. Choosing a chat background goes
 * through BackgroundMenu, which opens an image picker with request code 101. onActivityResult then
 * stores the chosen path on a worker thread and reports the outcome through the main-thread
 * handler.
 */
package com.torrenor.activity.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.TakePhoto;
import com.torrenor.activity.login.XieyiActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	/**
	 * Created with the activity on the main thread, so runnables posted from the worker thread in
	 * onActivityResult run on the UI thread, where showing a message is allowed.
	 */
	private Handler handler = new Handler();
	private ImageView backbutton;// 返回主页面
	private TextView titleText;// 标题
	private RelativeLayout xieyi;
	private RelativeLayout rl_Sound;//消息提醒
	private RelativeLayout rlChatBg;//聊天背景
	private RelativeLayout rl_black_list;//黑名单
	private RelativeLayout rl_praise;//五星好评
	private TextView versionText;// 版本号
	private ImageView ivImgAutoDownload;//图片自动下载开关
	/**
	 * Mirrors auto_download_image_setting_flag. onClick flips it and then writes the matching "1"
	 * or "0", so the field and the stored value stay in step.
	 */
	private boolean isAutoDownload = false;
	private ImageView ivDynamicNoImg;//动态无图开关
	/**
	 * Same pairing as isAutoDownload, for dynamic_not_image_setting_flag.
	 */
	private boolean isNoImg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903579);
		PullToRefreshScrollView setting_scroll = (PullToRefreshScrollView) findViewById(2131364351);
		// Mode BOTH lets the scroll view be pulled from either end; this class sets no refresh
		// listener.
		setting_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		backbutton = (ImageView) findViewById(2131362025);
		titleText = (TextView) findViewById(2131362027);
		titleText.setText("系统设置");
		xieyi = (RelativeLayout) findViewById(2131362877);
		rl_Sound = (RelativeLayout) findViewById(2131364363);
		rlChatBg = (RelativeLayout) findViewById(2131364365);
		rl_black_list = (RelativeLayout) findViewById(2131364369);
		rl_praise = (RelativeLayout) findViewById(2131364367);
		versionText = (TextView) findViewById(2131364353);
		ivImgAutoDownload = (ImageView) findViewById(2131364356);
		ivDynamicNoImg = (ImageView) findViewById(2131364359);

		versionText.setText("版本：" + PublicMethod.getVersionName(this));
		// Missing keys default to "0", so both switches start off. A stored value other than "0"
		// or "1" matches neither branch below, which leaves the field false and the icon as the
		// layout sets it.
		String isAutoDownLoadStr = sp.getStringValue("auto_download_image_setting_flag", "0");
		String isNoImgStr = sp.getStringValue("dynamic_not_image_setting_flag", "0");

		if("0".equals(isAutoDownLoadStr)) {
			isAutoDownload = false;
			ivImgAutoDownload.setImageResource(2130837980);
		}
		else if ("1".equals(isAutoDownLoadStr)) {
			isAutoDownload = true;
			ivImgAutoDownload.setImageResource(2130837981);
		}
		if("0".equals(isNoImgStr)) {
			isNoImg = false;
			ivDynamicNoImg.setImageResource(2130837980);
		}
		else if ("1".equals(isNoImgStr)) {
			isNoImg = true;
			ivDynamicNoImg.setImageResource(2130837981);
		}

		backbutton.setOnClickListener(this);
		xieyi.setOnClickListener(this);
		rl_Sound.setOnClickListener(this);
		rlChatBg.setOnClickListener(this);
		rl_black_list.setOnClickListener(this);
		rl_praise.setOnClickListener(this);
		ivImgAutoDownload.setOnClickListener(this);
		ivDynamicNoImg.setOnClickListener(this);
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
		// Taps that PublicMethod.isFastDoubleClick flags are dropped, which keeps a quick double
		// tap from opening a screen twice or flipping a switch straight back.
		if (PublicMethod.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case 2131362025:
			this.finish();
			break;
		case 2131364363:
			startActivity(new Intent(SettingActivity.this, MsgRemindActivity.class));
			break;
		case 2131362877:
			startActivity(new Intent(SettingActivity.this, XieyiActivity.class));
			break;
		case 2131364365:
			// A new menu is built on each tap, anchored to the view found by that id; its
			// callbacks are handled in BackgroundMenu below.
			BackgroundMenu bgMenu = new BackgroundMenu(SettingActivity.this, findViewById(2131362095));
			bgMenu.createView();
			bgMenu.setTopBtnText("更换聊天页背景");
			bgMenu.setCenterBtnText("恢复默认背景");
			break;
		case 2131364369:
			startActivity(new Intent(SettingActivity.this,BlackListActivity.class));
			break;
		case 2131364367:
			//五星好评
			PublicMethod.fiveStarPraise(SettingActivity.this);
			break;
		case 2131364356:
			// The flag flips first, and the icon and stored string follow the new value: a tap
			// while off gives true, the enabled icon and "1".
			isAutoDownload = !isAutoDownload;
			if(isAutoDownload) {
				ivImgAutoDownload.setImageResource(2130837981);
				sp.putStringValue("auto_download_image_setting_flag", "1");
			} else {
				ivImgAutoDownload.setImageResource(2130837980);
				sp.putStringValue("auto_download_image_setting_flag", "0");
			}
			break;
		case 2131364359:
			isNoImg = !isNoImg;
			if(isNoImg) {
				ivDynamicNoImg.setImageResource(2130837981);
				sp.putStringValue("dynamic_not_image_setting_flag", "1");
			} else {
				ivDynamicNoImg.setImageResource(2130837980);
				sp.putStringValue("dynamic_not_image_setting_flag", "0");
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker started by BackgroundMenu uses request code 101. A cancelled pick or a
		// null Intent is ignored and shows no message.
		if(requestCode == 101 && resultCode == Activity.RESULT_OK && null != data) {
			new Thread(){
				@Override
				public void run() {
					// Reading and saving run off the main thread, so every message must be posted
					// back through handler.
					String filePaths = data.getStringExtra("filePaths");
					if(StringUtils.isNotEmty(filePaths)) {
						// The extra is one comma-joined string. For "a.jpg,b.jpg" the loop writes
						// a.jpg and then b.jpg under the same key, so b.jpg is what remains.
						String[] files = filePaths.split(",");
						// The key is the fixed prefix followed by HttpUser.userId, so each account
						// keeps its own background path.
						for (String filePath : files) {
							//多张图片只取最后一张
							sp.putStringValue("chatactivitybackgroundimgkey".concat(HttpUser.userId), filePath);
						}
						handler.post(new Runnable() {
							public void run() {
								PublicMethod.showMessage(SettingActivity.this, "设置聊天背景成功");
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								PublicMethod.showMessage(SettingActivity.this, "设置聊天背景失败");
							}
						});
					}
				}
			}.start();

		}
	}
	/**
	 * Binds the TakePhoto menu to chat-background actions. Each callback calls canceView before it
	 * does anything else.
	 */
	class BackgroundMenu extends TakePhoto {

		public BackgroundMenu(Activity acticity, View extraView) {
			super(acticity, extraView);
		}
		@Override
		public void onGralleryClick(View v) {
			canceView();
			Intent it = new Intent(SettingActivity.this, ImageSelectActivity.class);
			// The picker may return up to 8 paths, but onActivityResult keeps only the last one;
			// "isChat" is passed as the string "2".
			it.putExtra("maxNum", 8);
			it.putExtra("isChat", "2");
			SettingActivity.this.startActivityForResult(it, 101);
		}

		@Override
		public void onCameraClick(View v) {
			canceView();
			// Overwrites the user's key with an empty string rather than removing it, then
			// confirms with a message.
			sp.putStringValue("chatactivitybackgroundimgkey".concat(HttpUser.userId), "");
			PublicMethod.showMessage(SettingActivity.this, "已恢复默认背景");
		}

		@Override
		public void onCanceClick(View v) {
			canceView();
		}
	};
}
