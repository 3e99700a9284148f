/*
 * Shows the current user's titles in a draggable list and keeps HonorManagerService's hidden-title
 * set equal to what the list shows. The list is built from DbHelper's titles for the user with
 * flag "1", plus the service's hidden titles. Each time the list is set, or a title is added by
 * hideHonor or removed by showHonor, the adapter's list is written back through hideTitle. The
 * activity registers with the honor and role services in onCreate and removes itself in onDestroy.
 * Tapping a row hands the list to the service and opens TitleInfoActivity at that position.
 */
package com.torrenor.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.HideHonorListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.DragView;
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

import java.util.List;

/**
 * 更多荣耀
 * 
 */
public class HideHonorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HonorManagerListener, RoleAndTitleListener {

	private DragView hideListView;
	/**
	 * Created with the field; its context is set before initView, and it is attached to the list
	 * right after.
	 */
	private HideHonorListAdapter mAdapter = new HideHonorListAdapter();
	private HonorManagerService honorManagerService = HonorManagerService
			.getInstance();
	private RoleAndTitleService roleAndTitleService = RoleAndTitleService
			.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private UserService userService = UserService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903324);
		// Registered before any data is loaded, so updates that arrive during loading reach this
		// screen.
		honorManagerService.addHonorManagerServiceListener(this);
		roleAndTitleService.addRoleAndTitleListeners(this);
		mAdapter.setContext(this);
		initView();
		hideListView.setAdapter(mAdapter);
		// Game icons for the user's game ids are checked; only setGameIcon does anything,
		// redrawing rows once icons are ready.
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		PublicMethod.checkGameIconExist(this, user.getGameids(),
				new GetGameListListener() {
					@Override
					public void setGameList(String games) {
					}

					@Override
					public void setGameIcon() {
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void setTitleColorByGame() {

					}

				});
		getUserTitleList();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		hideListView = (DragView) findViewById(2131363441);
		hideListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 获取头衔
	private void getUserTitleList() {
		setUserTitleList();
	}

	private void setUserTitleList() {
		// The database titles come first and the service's hidden titles are appended; this method
		// does not remove duplicates.
		List<Title> tempData = dbHelper.getMyTitleList(
				HttpUser.userId, "1");
		tempData.addAll(honorManagerService.getHideTitle());
		setDataToAdapter(tempData);
	}

	// 把数据添加到adapter里
	private void setDataToAdapter(List<Title> tempData) {
		mAdapter.setmList(tempData);
		// The same write-back follows every change, in hideHonor and showHonor too, so the service
		// always holds the adapter's current list.
		honorManagerService.hideTitle(mAdapter.getList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.showMessage(this, "网络异常，请检查网络");
		} else {
			// Must run before startActivity: the details screen gets only the row index, which
			// refers to this list.
			honorManagerService.setTempTitles(mAdapter.getList());
			Intent intent = new Intent();
			intent.setClass(this, TitleInfoActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		honorManagerService.removeHonorManagerServiceListener(this);
		roleAndTitleService.removeRoleAndTitleListeners(this);
		super.onDestroy();
	}

	/**
	 * 添加头衔列表
	 */
	@Override
	public void hideHonor(Title title) {
		mAdapter.addTitle(title);
		honorManagerService.hideTitle(mAdapter.getList());

	}

	/**
	 * 删除头衔列表
	 */
	@Override
	public void showHonor(Title title) {
		mAdapter.removeTitle(title);
		honorManagerService.hideTitle(mAdapter.getList());

	}

	@Override
	public void onUpdateRole(String type) {
		// Only title-type updates reload the list from the database; other types are ignored.
		if (Constants.PERSON_CENTER_BROADCAST_TYPE_TITLE.equals(type)) {
			setUserTitleList();
		}
	}

	@Override
	public void onError(String error) {
		// Only error "1" triggers token handling; any other value is ignored.
		if ("1".equals(error)) {
			PublicMethod.getTokenMessage(this);
		}
	}

}
