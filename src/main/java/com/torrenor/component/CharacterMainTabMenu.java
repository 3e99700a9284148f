/*
 * Shows a drop-down popup that lists game roles from a CharacterMainTabAdapter below an anchor
 * view, with a footer that opens ManageRoleActivity. Subclasses decide what a row tap and a
 * dismissal do. createView builds the PopupWindow that canceView dismisses, so it must run first;
 * each call inflates a new view and window. Every dismissal, including the footer's, reaches
 * onMenuDismiss through the dismiss listener.
 */
package com.torrenor.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.torrenor.activity.R;
import com.torrenor.activity.personalCenter.ManageRoleActivity;
import com.torrenor.adapter.CharacterMainTabAdapter;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.utils.common.PublicMethod;

import java.util.List;

public abstract class CharacterMainTabMenu {

	private Activity activity;
	private View parent;
	private PopupWindow menuWindow;
	/**
	 * Row taps read items from this adapter's list by position, so the list must stay in step with
	 * what the ListView shows.
	 */
	public CharacterMainTabAdapter adapter;

	public CharacterMainTabMenu(Activity activity, View parent,
			List<GameRoseInfo> lists) {
		this.activity = activity;
		this.parent = parent;
		adapter = new CharacterMainTabAdapter(activity);
		adapter.setRoseList(lists);
	}

	/**
	 * Receives the tapped row's view, position and role; the popup stays open unless the
	 * implementation closes it.
	 */
	public abstract void onMenuItemClick(View v, int position, GameRoseInfo item);

	public abstract void onMenuDismiss();

	public void createView() {
		View v = inflateMenuView();
		// 按角色数量决定弹窗高度
		if (adapter != null && adapter.getRoseList() != null
				&& adapter.getRoseList().size() == 1) {
			// Height grows by 50dp per role, from 86 for one to 236 for four; from four roles on
			// it stays fixed and the ListView scrolls inside it.
			menuWindow = new PopupWindow(v,
					PublicMethod.dip2px(activity, 165),
					PublicMethod.dip2px(activity, 86));
		} else if (adapter != null && adapter.getRoseList() != null
				&& adapter.getRoseList().size() == 2) {
			menuWindow = new PopupWindow(v,
					PublicMethod.dip2px(activity, 165),
					PublicMethod.dip2px(activity, 136));
		} else if (adapter != null && adapter.getRoseList() != null
				&& adapter.getRoseList().size() == 3) {
			menuWindow = new PopupWindow(v,
					PublicMethod.dip2px(activity, 165),
					PublicMethod.dip2px(activity, 186));
		} else if (adapter != null && adapter.getRoseList() != null
				&& adapter.getRoseList().size() >= 4) {
			menuWindow = new PopupWindow(v,
					PublicMethod.dip2px(activity, 165),
					PublicMethod.dip2px(activity, 236));
		} else {
			// An empty or null role list falls through here, letting the height follow the
			// content.
			menuWindow = new PopupWindow(v,
					PublicMethod.dip2px(activity, 165),
					LayoutParams.WRAP_CONTENT);
		}
		// Focusable plus outside-touchable lets a tap outside or the back key close the popup.
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		// 设置背景，使点击外部时可关闭弹窗
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				onMenuDismiss();
			}
		});
		// Anchored under parent and shifted 10dp to the right.
		menuWindow.showAsDropDown(parent,
				PublicMethod.dip2px(activity, 10), 0);

	}

	public void canceView() {
		menuWindow.dismiss();
	}

	/**
	 * 角色列表数据填充
	 */
	public View inflateMenuView() {

		View view = View.inflate(activity, R.layout.character_main_fame_menu, null);
		ListView characterListView = (ListView) view.findViewById(R.id.character_listView);
		LinearLayout down_layout = (LinearLayout) view.findViewById(R.id.down_layout);
		characterListView.setAdapter(adapter);
		characterListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onMenuItemClick(view, position,
						adapter.getRoseList().get(position));
			}
		});
		down_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens role management, then closes the popup, which in turn calls onMenuDismiss.
				activity.startActivity(new Intent(activity,ManageRoleActivity.class));
				canceView();
			}
		});

		return view;

	}

}
