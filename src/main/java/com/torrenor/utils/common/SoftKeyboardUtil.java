/*
 * Shows or hides the on-screen keyboard for a view through the system InputMethodManager, and both
 * methods return at once when the view is null.
 */
package com.torrenor.utils.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class SoftKeyboardUtil {

	/**
	 * 为view弹出软键盘
	 */
	public static void show(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is taken first because the input method shows the keyboard only for the focused
		// view.
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 隐藏view所在窗口的软键盘; view为null(如没有焦点)时什么也不做
	 */
	public static void hide(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
