/*
 * Drop-down list of role names for a game, shown below a parent view, which reports the chosen
 * role and the popup's dismissal to abstract callbacks. The adapter is created in the constructor
 * with the game id, so setData can fill it before or after createView. createView builds a
 * focusable PopupWindow around the inflated list and anchors it under parent.
 */
package com.torrenor.activity.circle;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.torrenor.R;
import com.torrenor.adapter.SameServicesRoleListAdapter;

import java.util.List;

public abstract class ServiceSelectMenu {

	private PopupWindow menuWindow;
	private Activity activity;
	private View parent;

	/**
	 * Public and reused by every createView call, so data that was set once is still there when
	 * the menu is reopened.
	 */
	public SameServicesRoleListAdapter roleListAdapter;

	public ServiceSelectMenu(Activity activity, View parent, String gameId) {
		this.activity = activity;
		this.parent = parent;
		roleListAdapter = new SameServicesRoleListAdapter(activity);
		roleListAdapter.setGameId(gameId);
	}

	public void createView() {
		menuWindow = new PopupWindow(inflateMenuView(),
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		// Setting a background drawable together with outside touchable lets a touch outside the
		// popup dismiss it.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		// Fires on every dismissal, whether it comes from canceView or from a touch outside the
		// popup.
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				onMenuDismiss();
			}
		});
		menuWindow.showAsDropDown(parent);
	}

	public void canceView() {
		menuWindow.dismiss();
	}

	public View inflateMenuView() {

		View mMenuView = LayoutInflater.from(activity).inflate(
				R.layout.arg_activity_tool_bar_service_menu, null);
		ListView roleChangeListView = (ListView) mMenuView
				.findViewById(R.id.chat_title_role_change_list);
		roleChangeListView.setAdapter(roleListAdapter);
		roleChangeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The role name is read from the adapter's list by row position, so this relies on
				// the rows matching the list order.
				onMenuItemClick(view, position,
						roleListAdapter.getList().get(position));
			}
		});
		return mMenuView;
	}

	public abstract void onMenuDismiss();

	public abstract void onMenuItemClick(View view, int position,
			String roleName);

	public void setData(List<String> roleList) {
		roleListAdapter.setmList(roleList);
	}
}
