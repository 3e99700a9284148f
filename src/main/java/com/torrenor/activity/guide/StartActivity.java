/*
 * Splash screen: shows a stored launch image if one exists, builds city data on a background
 * thread, and, when a user id is known, fetches the black list and group notification settings in
 * parallel and requests group activity data. onResume schedules navigation on a fresh Handler.
 * Without a launch image it waits 4000 ms; with one it waits 2000 ms, shows the image, then waits
 * 2000 ms more. A user with a token then goes to role registration when the locally saved
 * character list is empty, or to MainActivity otherwise. Users without a token, and any exception,
 * go to GuideActivity. onPause drops pending callbacks, so leaving early cancels navigation until
 * the next onResume schedules it again.
 */
package com.torrenor.activity.guide;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.LoginService;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.model.BlackListBean;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupStatus;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.CityUtil;
import com.torrenor.utils.common.BitmapCache;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

/**
 * 启动页：后台初始化城市数据，并跳转到主页或引导页面
 */
public class StartActivity extends BaseParentActivity {
	private LoginService loginService = LoginService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences
			.getInstance();
	private DbHelper dbhelper = DbHelper.getInstance();
	private Handler handler;
	private ImageView start_layout;
	private ImageView open_img;
	/**
	 * Path read from the "open_img" preference; being non-empty decides both whether the image is
	 * displayed and whether onResume uses the two-stage delay.
	 */
	private String openImg;
	private MessagePullService messagePullService = MessagePullService
			.getInstance();

	/**
	 * executeOnExecutor with THREAD_POOL_EXECUTOR needs API 11; using the pool lets the two
	 * startup tasks run at the same time instead of one after another.
	 */
	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_start_layout);

		initView();
		initOpenImgData();

		HttpUser.isGestureShow = mysharedPreferences
				.getBooleanValue("isGestureShow");
		initData();
		if (StringUtils.isNotEmty(HttpUser.userId)) {
			new GetBlackListMsg().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			new GetGroupStatusListTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			// The key is suffixed with the user id, so each account keeps its own value; it is
			// zeroed just before group activity data is requested.
			mysharedPreferences.putLongValue("get_group_active_time"
					.concat(HttpUser.userId), 0L);
			messagePullService.getGroupActiveData();// 请求数据
		}
	}

	private void initOpenImgData() {
		openImg = mysharedPreferences.getStringValue("open_img");//保存的图片路径
		if (StringUtils.isNotEmty(openImg)) {//有开机图
			BitmapXUtil.display(StartActivity.this, open_img, openImg);
		}
	}

	private void initView() {
		start_layout = (ImageView) findViewById(R.id.start_layout);
		open_img = (ImageView) findViewById(R.id.open_img);
	}

	@Override
	protected void onDestroy() {
		// Detaches drawable callbacks and recycles the launch image's bitmap before clearing it
		// from the view, so the view no longer holds the Activity or the bitmap.
		start_layout.getBackground().setCallback(null);
		start_layout = null;

		BitmapDrawable bmpDraw = (BitmapDrawable) open_img.getDrawable();
		if (bmpDraw != null) {
			bmpDraw.setCallback(null);
			Bitmap bmp = bmpDraw.getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			open_img.setImageBitmap(null);
		}

		BitmapCache.getInstance().clearCache();
		super.onDestroy();
	}

	private void initData() {
		// City data is built on a plain thread that nothing waits for, so navigation does not
		// depend on it finishing.
		new Thread() {
			@Override
			public void run() {
				CityUtil.createDataBase(StartActivity.this);
			}
		}.start();
	}

	private void startLogin() {
		Intent intent = new Intent(StartActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A new Handler is made on every resume; because onPause removes its callbacks, each
		// resume restarts the delay from zero.
		handler = new Handler();
		if (StringUtils.isNotEmty(openImg)) {//有开机图
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initOpenImg();
				}
			}, 2000);
		} else {
			open_img.setVisibility(View.GONE);//隐藏开机图
			handler.postDelayed(new Runnable() {
				public void run() {
					String characterList = null;
					// Only a non-null empty list leads to registration; a null list from getList
					// goes to MainActivity. Any exception from location start, file reading or
					// parsing falls back to startLogin.
					if (StringUtils.isNotEmty(HttpUser.token)) {
						try {
							loginService.startLocation();
							characterList = PullParseXml.getStringFromSd(
									StartActivity.this, "charactersList"
											.concat(HttpUser.userId));//从本地寻找角色列表
							List<GameRoseInfo> list = JsonUtils.getList(
									characterList, GameRoseInfo.class);
							if (list != null && list.size() <= 0) {//没有角色
								Intent intent = new Intent(StartActivity.this,
										RegistetRoseActivity.class);
								// Tells RegistetRoseActivity it was reached after login with no
								// character.
								intent.putExtra(
										Constants.INTENT_IS_LOGIN_NO_CHARACTER, true);
								startActivity(intent);
							} else {//有角色
								Intent intent = new Intent(StartActivity.this,
										MainActivity.class);
								startActivity(intent);
							}
							finish();// 登陆成功之后，关闭这个activity，否则会多占用一个资源
						} catch (Exception e) {
							startLogin();//跳转到登录
						}
					} else {//引导页
						startLogin();
					}
				}
			}, 4000);
		}
		super.onResume();
	}

	private void initOpenImg() {
		open_img.setVisibility(View.VISIBLE);//显示开机图
		// Runs 2000 ms after resume, so the image stays visible for 2000 ms and navigation happens
		// about 4000 ms after resume, as on the no-image path; the decision logic repeats the one
		// in onResume, and changes must be made in both places.
		handler.postDelayed(new Runnable() {
			public void run() {
					String characterList = null;
					if (StringUtils.isNotEmty(HttpUser.token)) {
						try {
							loginService.startLocation();
							characterList = PullParseXml.getStringFromSd(
									StartActivity.this, "charactersList"
											.concat(HttpUser.userId));
							List<GameRoseInfo> list = JsonUtils.getList(
									characterList, GameRoseInfo.class);
							if (list != null && list.size() <= 0) {
								Intent intent = new Intent(StartActivity.this,
										RegistetRoseActivity.class);
								intent.putExtra(
										Constants.INTENT_IS_LOGIN_NO_CHARACTER, true);
								startActivity(intent);
							} else {
								Intent intent = new Intent(StartActivity.this,
										MainActivity.class);
								startActivity(intent);
							}
							finish();// 登陆成功之后，关闭这个activity，否则会多占用一个资源
						} catch (Exception e) {
							startLogin();
						}
					} else {
						startLogin();
					}

			}
		}, 2000);
	}

	class GetGroupStatusListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpService.getGroupStatusList();
				// An empty reply returns null and a non-"0" code returns the entity. On success,
				// each group's message state is saved to a file named "group_msg_tip_setting" plus
				// its group id, and "0" is returned. Exceptions are printed and give null.
				if (!StringUtils.isNotEmty(result))
					return null;
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						result);
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				if ("0".equals(errorcode)) {
					List<GroupStatus> list = JsonUtils.getList(entity,
							GroupStatus.class);
					if (list != null && list.size() != 0) {
						for (GroupStatus group : list) {
							//保存在本地
							PullParseXml.SaveFile(StartActivity.this,
									group.getMessageState(),
									"group_msg_tip_setting"
											.concat(group.getGroupId()), false);
						}
					}
					result = "0";
				} else {
					return entity;
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	class GetBlackListMsg extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getBlackListMsg();
			try {
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						result);
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);

				// Entity and code are read before the empty check, and failures there are caught
				// below. On success, the black list table is emptied and refilled with each entry
				// flagged "1", so the local list matches the server's.
				if (result == null || "".equals(result)) {
					result = null;
				} else if (!"0".equals(errorcode)) {
					result = null;
				} else {
					List<BlackListBean> list = JsonUtils.getList(entity,
							BlackListBean.class);
					dbhelper.deleteAllBlackList();//删除黑名单
					for (BlackListBean data : list) {
						dbhelper.SaveBlackListMsg(data.getBlackUserid(),
								data.getImg(), data.getNickname(),
								data.getCreateDate(), "1");//插入数据
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	
	
}
