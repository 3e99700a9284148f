/*
 * Lists the current user's titles and lets each one be opened, hidden or shown again. onCreate
 * registers with HonorManagerService and RoleAndTitleService, fills the adapter at once from the
 * local database, then shows a progress dialog and asks for fresh titles. The reply arrives in
 * onUpdateRole, which closes the dialog, reloads from the database and pops up a hint window;
 * onError also closes the dialog. hideHonor and showHonor keep the adapter list and the service's
 * hidden titles in step, and after each change the list is passed back with showTitle.
 */
package com.torrenor.activity.personalCenter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.ShowHonorListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.DragListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.HonorManagerListener;
import com.torrenor.listener.RoleAndTitleListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.Title;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class ShowHonorActivity extends BaseActivity implements AdapterView.OnItemClickListener, HonorManagerListener, RoleAndTitleListener {
	/**
	 * Its list is what gets passed to the service in setDataToAdapter, hideHonor, showHonor and
	 * onItemClick.
	 */
	private ShowHonorListAdapter mAdapter = new ShowHonorListAdapter();

	private HonorManagerService honorManagerService = HonorManagerService.getInstance();
	private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private UserService userService = UserService.getInstance();

	private DragListView showHonorListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903507);
		// Registered before getUserTitleList sends its request, so the reply can reach
		// onUpdateRole or onError. Both registrations are undone in onDestroy.
		honorManagerService.addHonorManagerServiceListener(this);
		roleAndTitleService.addRoleAndTitleListeners(this);
		// Must run before setAdapter and before any popup, because it assigns showHonorListView
		// and parent.
		initView();
		mAdapter.setContext(this);
		showHonorListView.setAdapter(mAdapter);

		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		// Only setGameIcon acts: it redraws the rows when the helper reports game icons for the
		// user's game ids.
		PublicMethod.checkGameIconExist(this, user.getGameids(), new GetGameListListener() {

			@Override
			public void setTitleColorByGame() {

			}

			@Override
			public void setGameList(String list) {

			}

			@Override
			public void setGameIcon() {
				mAdapter.notifyDataSetChanged();
			}
		});
		//获取头衔列表
		getUserTitleList();
	}

	private void initView() {
		showHonorListView = (DragListView) findViewById(2131364137);
		// parent is the anchor used by showAtLocation in initFirstInShow.
		parent = (LinearLayout) findViewById(2131362095);
		showHonorListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getUserTitleList() {
		// Cached titles are shown first so the list has content while the request runs. The dialog
		// stays open until onUpdateRole or onError closes it.
		setUserTitleList();
		PublicMethod.showDialog(this, "正在更新头衔列表");
		roleAndTitleService.getTitleInfo(HttpUser.userId, "");
	}

	private void setUserTitleList() {
		// Reads the current user's titles from the local database with the second argument "0".
		// The same call runs again after each title update.
		ArrayList<Title> titleList = dbHelper.getMyTitleList(HttpUser.userId, "0");
		setDataToAdapter(titleList);
	}

	private void setDataToAdapter(List<Title> tempData) {
		mAdapter.setmList(tempData);
		// After each reload, the service is told which titles are on screen, as read back from the
		// adapter.
		honorManagerService.showTitle(mAdapter.getList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Offline taps stop here with a message, before anything is handed to the service or a
		// screen opens.
		if(!PublicMethod.checkNetwork(this)) {
			PublicMethod.showMessage(this,"网络异常，请检查网络");
			return;
		}
		// The list goes to the service first and only the position travels in the Intent, so it
		// refers to a row of the list handed over just before.
		honorManagerService.setTempTitles(mAdapter.getList());
		Intent intent = new Intent();
		intent.setClass(this, TitleInfoActivity.class);
		intent.putExtra("position", position);
		startActivity(intent);
	}
	private void initFirstInShow() {
		try {
			/** 首次显示提示弹窗 **/
			LayoutInflater inflater;// 布局填充
			inflater = LayoutInflater.from(getApplicationContext());
			View view = inflater.inflate(2130903503, null);// 需要用LayoutInflater获得View
			// A new PopupWindow is built on each call. onUpdateRole calls this after every title
			// update, and firstShowWindow holds only the latest window for onDestroy.
			firstShowWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			LinearLayout ml_dismiss = (LinearLayout) view.findViewById(2131363879);
			// 设置弹出窗体可获取焦点
			firstShowWindow.setFocusable(true);
			firstShowWindow.setOutsideTouchable(true);
			// 刷新状态
			firstShowWindow.update();
			// 点back键和其他地方使其消失
			firstShowWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置弹出窗体显示的位置
			firstShowWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			// The dismiss area inside the popup also closes it.
			ml_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					firstShowWindow.dismiss();
				}
			});
		} catch (Exception e) {
			// A failure while inflating or showing the hint is only printed, so the list screen
			// keeps working without it.
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// Dismissing a popup that is still showing before the activity goes away keeps its window
		// from being leaked.
		if (firstShowWindow != null && firstShowWindow.isShowing()) {
			firstShowWindow.dismiss();
		}
		honorManagerService.removeHonorManagerServiceListener(this);
		roleAndTitleService.removeRoleAndTitleListeners(this);
		super.onDestroy();
	}

	@Override
	public void hideHonor(Title title) {
		// Order: remove from the shown list, record the title as hidden, then report the shorter
		// list.
		mAdapter.removeTitle(title);
		honorManagerService.addHideTitle(title);
		honorManagerService.showTitle(mAdapter.getList());
	}

	@Override
	public void showHonor(Title title) {
		// The reverse of hideHonor: clear the hidden mark, add the title back, then report the
		// longer list.
		honorManagerService.removeHideTitle(title);
		mAdapter.addTitle(title);
		honorManagerService.showTitle(mAdapter.getList());
	}
	@Override
	public void onUpdateRole(String type) {
		PublicMethod.closeDialog();
		// Other update types only close the dialog. The list and the popup are refreshed only for
		// the title type.
		if (Constants.PERSON_CENTER_BROADCAST_TYPE_TITLE.equals(type)) {
			setUserTitleList();
			initFirstInShow();
		}
	}
	private PopupWindow firstShowWindow;
	private LinearLayout parent;
	@Override
	public void onError(String result) {
		PublicMethod.closeDialog();
		// Result "1" leads to PublicMethod.getTokenMessage; any other error only ends the progress
		// dialog.
		if ("1".equals(result)) {
			PublicMethod.getTokenMessage(this);
		}
	}
}
