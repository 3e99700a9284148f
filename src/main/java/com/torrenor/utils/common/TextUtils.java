/*
 * Puts a coloured or clickable span over a character range of a TextView's current text by copying
 * the text into a SpannableString, which keeps the spans already there, so repeated calls stack.
 * start and end must lie within the text, or setSpan throws.
 */
package com.torrenor.utils.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 文本中的可点击片段和着色; flag 与 longflag 是可点击片段的点击与列表项长按之间共用的状态:
 * flag 表示按下的是一个片段(LinkTouchMovementMethod 设置), longflag 表示刚发生了长按(它之后的一次点击被吞掉)。
 */
public class TextUtils {

	public static boolean flag = false;
	public static boolean longflag = false;

	/**
	 * 把 textView 文本中 [start, end) 的字符设为颜色 color(RGB)
	 */
	public static void addHyperColor(TextView textView, int start, int end, int color) {
		SpannableString text = new SpannableString(textView.getText());
		// OR-ing with 0xff000000 forces full alpha, so a plain RGB value such as 0x3366cc draws
		// opaque instead of fully transparent.
		text.setSpan(new ForegroundColorSpan(0xff000000 | color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
	}

	/**
	 * 把 textView 文本中 [start, end) 的字符设为链接, 点击时调用 listener
	 */
	public static void addHyperlinks(TextView textView, int start, int end, final View.OnClickListener listener) {
		SpannableString text = new SpannableString(textView.getText());
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				listener.onClick(widget);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
		// Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, and the
		// listener would never be called.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
