/*
 * Shows a 265dp-wide iOS-style confirmation dialog with an optional title, a message, an OK button
 * and an optional cancel button. Both constructors show the dialog, set the width, replace the
 * window content with the inflated layout, and then bind views, fill texts and wire buttons; the
 * second one also sets the window type before show(). An empty negative text drops the cancel
 * button and its divider and gives the OK button the centered background. Each button dismisses
 * the dialog and then calls its listener if one was given, and IosInputDialog reuses the two
 * listener interfaces.
 */
package com.torrenor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

/**
 * ios风格，顶部有行标题的 按钮有 确定，取消的 对话窗口 默认是确认取消两个，如果没有取消按钮的传取消的文字是null
 * 
 * 
 */
public class IosParentDialog extends AlertDialog {
	private TextView title_tv;
	private TextView message_tv;
	private Button ok_btn, cancel_btn;
	private View btn_line;
	private Window window;

	public IosParentDialog(Context context, String title, String message,
			String positiveText,
			OnSimplePositiveClickListener onPositiveClickListener,
			String negativeText,
			OnSimpleNegativeClickListener onNegativeClickListener) {
		super(context, R.style.Dialog);
		View view = View.inflate(context, R.layout.dialog_ios, null);
		// show() comes before the content swap so that the content AlertDialog installs on first
		// show does not replace the custom layout.
		show();
		
		window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = PublicMethod.dip2px(context,265);
		window.setAttributes(lp);
		
		window.setContentView(view);
		initViews(view);
		setCancelable(true);
		// The back key closes the dialog; touches outside it do not.
		setCanceledOnTouchOutside(false);
		initTitleAndMessage(title, message);
		initOnclick(positiveText, onPositiveClickListener, negativeText,
				onNegativeClickListener);
	}
	
	/**
	 * 可指定窗口类型，在显示前设置
	 */
	public IosParentDialog(Context context, String title, String message,
			String positiveText,
			OnSimplePositiveClickListener onPositiveClickListener,
			String negativeText,
			OnSimpleNegativeClickListener onNegativeClickListener,int type) {
		super(context, R.style.Dialog);
		View view = View.inflate(context, R.layout.dialog_ios, null);
		// A window's type has to be set before the window is added, so this comes before show().
		getWindow().setType(type);
		show();
		
		window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = PublicMethod.dip2px(context,265);
		window.setAttributes(lp);
		
		window.setContentView(view);
		initViews(view);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		initTitleAndMessage(title, message);
		initOnclick(positiveText, onPositiveClickListener, negativeText,
				onNegativeClickListener);
	}

	private void initTitleAndMessage(String title, String message) {
		if (StringUtils.isNotEmty(title)) {
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText(title);
		} else {// 没有标题栏
			title_tv.setVisibility(View.GONE);
		}

		// An empty message leaves whatever text the layout defines.
		if (StringUtils.isNotEmty(message)) {
			message_tv.setText(message);
		}
	}

	private void initOnclick(String positiveText,
			final OnSimplePositiveClickListener onPositiveClickListener,
			String negativeText,
			final OnSimpleNegativeClickListener onNegativeClickListener) {
		// Starts with the single-button background, which is replaced by the centered one below
		// when there is no negative text.
		ok_btn.setBackgroundResource(R.drawable.alert_dialog_single_click_btn);// 默认一个按钮
		// With an empty positiveText, the OK button keeps its layout text and gets no click
		// listener here.
		if (StringUtils.isNotEmty(positiveText)) {
			ok_btn.setText(positiveText);
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (onPositiveClickListener != null)
						onPositiveClickListener.onPositiveClickListener();
				}
			});
		}

		if (StringUtils.isNotEmty(negativeText)) {
			btn_line.setVisibility(View.VISIBLE);
			cancel_btn.setVisibility(View.VISIBLE);
			cancel_btn.setText(negativeText);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the optional callback runs.
					dismiss();
					if (onNegativeClickListener != null)
						onNegativeClickListener.onNegativeClickListener();
				}
			});
		} else {
			ok_btn.setBackgroundResource(R.drawable.alert_dialog_center_click_btn);// 正向和反面的切换背景
			btn_line.setVisibility(View.GONE);
			cancel_btn.setVisibility(View.GONE);
		}
	}

	private void initViews(View view) {
		title_tv = (TextView) view.findViewById(R.id.tv_title);
		message_tv = (TextView) view.findViewById(R.id.tv_message);
		ok_btn = (Button) view.findViewById(R.id.btn_ok);
		cancel_btn = (Button) view.findViewById(R.id.btn_cancel);
		btn_line = view.findViewById(R.id.line_btn_cancle);
	}

	/**
	 * 
	 * 确定按钮点击事件的回调
	 * 
	 */
	public interface OnSimplePositiveClickListener {
		/**
		 * Called after the OK button has already dismissed the dialog.
		 */
		public void onPositiveClickListener();
	}

	/**
	 * 
	 * 取消按钮点击事件的回调
	 * 
	 */
	public interface OnSimpleNegativeClickListener {
		/**
		 * Called after the cancel button has already dismissed the dialog.
		 */
		public void onNegativeClickListener();
	}
}
