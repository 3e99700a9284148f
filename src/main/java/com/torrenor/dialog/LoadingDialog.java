/*
 * Builds a wait dialog entirely in code, with no layout file: a centred vertical layout holds a
 * spinning ProgressBar above a white TextView, on a translucent dark background with rounded
 * corners, themed by R.style.Dialog. setText replaces the message while the dialog is showing.
 */
package com.torrenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.R;

/**
 * 转圈加提示文字的等待框。
 */
public class LoadingDialog extends Dialog {

	private final TextView textView;

	public LoadingDialog(Context context, String text) {
		super(context, R.style.Dialog);
		// This is 16dp in pixels, truncated. At density 2.0 it gives 32px of padding on every side
		// and a 16px corner radius.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#cc000000"));
		background.setCornerRadius(padding / 2);
		layout.setBackgroundDrawable(background);
		layout.addView(new ProgressBar(context));
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setText(text);
		layout.addView(textView);
		setContentView(layout);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
