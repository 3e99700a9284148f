/*
 * A full-screen, focusable popup window whose content is the view passed in by the caller.
 */
package com.torrenor.activity.face;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class FacePopupWindow extends PopupWindow {

	private View mMenuView;

	public FacePopupWindow(Activity context, View view) {
		super(context);

		mMenuView = view;

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// A non-null background lets older Android versions dismiss the popup on outside touches
		// and the back key.
		this.setBackgroundDrawable(new BitmapDrawable());

	}

}
