/*
 * Shows a 265dp-wide iOS-style dialog with an optional title, an optional message, a text field
 * with a clear button, and one or two buttons. The constructor shows the dialog, fixes its width,
 * replaces the window content with the inflated layout, and then binds views, fills texts and
 * wires buttons in that order, since the later steps use the fields that initViews sets. Each
 * button dismisses the dialog before calling its optional listener, and neither listener receives
 * the typed text. A text watcher toggles the clear button and, when a positive length is given,
 * cuts input back to that many characters.
 */
package com.torrenor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;

/**
 * ios风格，输入框对话框
 * 
 */
public class IosInputDialog extends AlertDialog {
	/**
	 * Must be an Activity, since the text field's touch handler casts it to one to show the soft
	 * keyboard.
	 */
	private Context context;
	private TextView title_tv;
	private TextView tvMessage;
	private Button ok_btn, cancel_btn;
	private TextView etMessage;
	private ImageButton btnClear;
	private Window window;
	private View btn_line;
	/**
	 * Maximum number of characters in the text field; zero or a negative value turns the limit
	 * off.
	 */
	private int length;

	public IosInputDialog(Context context, String title, String message,
			String hint, int length, String positiveText,
			IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener,
			String negativeText,
			IosParentDialog.OnSimpleNegativeClickListener onNegativeClickListener) {
		super(context, R.style.Dialog);
		this.context = context;
		this.length = length;
		View view = View.inflate(context, R.layout.dialog_input_ios, null);
		// show() comes before the content swap so that the content AlertDialog installs on first
		// show does not replace the custom layout.
		show();
		window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = PublicMethod.dip2px(context, 265);
		window.setAttributes(lp);
		window.setContentView(view);
		initViews(view);
		setCancelable(true);
		// The back key closes the dialog; touches outside it do not.
		setCanceledOnTouchOutside(false);
		initTitleAndMessage(title, message, hint);
		initOnclick(positiveText, onPositiveClickListener, negativeText,
				onNegativeClickListener);
	}

	private void initTitleAndMessage(String title, String message, String hint) {
		if (StringUtils.isNotEmty(title)) {
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText(title);
		} else {
			title_tv.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmty(message)) {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(message);
		} else {
			tvMessage.setVisibility(View.GONE);
		}
		// Without a hint, the layout's own hint stays.
		if (StringUtils.isNotEmty(hint))
			etMessage.setHint(hint);
	}

	private void initOnclick(String positiveText,
			final IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener,
			String negativeText,
			final IosParentDialog.OnSimpleNegativeClickListener onNegativeClickListener) {
		// Starts with the single-button background, which is switched to the centered one below
		// when there is no cancel button.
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

		// A negative text brings in the cancel button and its divider; otherwise both are hidden
		// and the OK button gets the centered background.
		if (StringUtils.isNotEmty(negativeText)) {
			btn_line.setVisibility(View.VISIBLE);
			cancel_btn.setVisibility(View.VISIBLE);
			cancel_btn.setText(negativeText);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
		etMessage = (TextView) view.findViewById(R.id.et_content);
		ok_btn = (Button) view.findViewById(R.id.btn_ok);
		cancel_btn = (Button) view.findViewById(R.id.btn_cancel);
		btn_line = view.findViewById(R.id.line_btn_cancle);
		btnClear = (ImageButton) view.findViewById(R.id.btn_clear);
		tvMessage = (TextView) view.findViewById(R.id.tv_message);
		etMessage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the soft keyboard on touch down; returning false lets the field still
				// handle the touch itself, such as placing the cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					SoftKeyboardUtil.show((Activity) context, etMessage);
				return false;
			}
		});
		etMessage.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while the text has non-blank content, so
				// whitespace-only text hides it.
				if (StringUtils.isNotEmty(s.toString().trim())) {
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text from before the edit for the length check in afterTextChanged.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (length <= 0)
					return;
				editStart = etMessage.getSelectionStart();
				editEnd = etMessage.getSelectionEnd();
				// Over the limit, the text from one character before the cursor up to the
				// selection end is removed. With length 5 and a sixth letter typed at the end, the
				// selection is 6..6 and delete(5, 6) leaves five characters. The cursor is then
				// moved to the end.
				if (temp.length() > length) {
					s.delete(editStart - 1, editEnd);
					etMessage.setText(s);
					CharSequence text = etMessage.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}

			}
		});
	}

}
