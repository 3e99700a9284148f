/*
 * Clickable text span drawn in a set colour without underline, whose background follows a pressed
 * flag that callers toggle through setPressed; clicks reach the listener unless a shared flag in
 * TextUtils asks to skip one.
 */
package com.torrenor.utils.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TouchableSpan extends ClickableSpan {

	private boolean mIsPressed;
	private int mPressedBackgroundColor;
	private int mNormalTextColor;
	private View.OnClickListener mOnClickListener;
	public int getmPressedBackgroundColor() {
		return mPressedBackgroundColor;
	}
	/**
	 * 
	 * @param normalTextColor
	 *            默认字体颜色
	 * @param pressedBackgroundColor
	 *            按下去背景颜色
	 * @param onClickListener
	 *            点击监听器
	 */
	public TouchableSpan(int normalTextColor, int pressedBackgroundColor,
			View.OnClickListener onClickListener) {
		mNormalTextColor = normalTextColor;
		mPressedBackgroundColor = pressedBackgroundColor;
		mOnClickListener = onClickListener;
	}

	public void setPressed(boolean isSelected) {
		mIsPressed = isSelected;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Zero means no colour was given, so the paint keeps whatever colour it already has.
		if (mNormalTextColor != 0) {
			ds.setColor(mNormalTextColor);
		}
		if (mPressedBackgroundColor != 0) {
			ds.bgColor = mIsPressed ? mPressedBackgroundColor
					: 0xeeeeee; 
		
		}
		// 屏蔽掉下划线
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// A set TextUtils.longflag swallows exactly one click and is cleared here, so the next
		// click reaches the listener again.
		if(!TextUtils.longflag){
			if (mOnClickListener != null) {
				mOnClickListener.onClick(widget);
			}	
		}else{
			TextUtils.longflag = false;
		}

	}
}
