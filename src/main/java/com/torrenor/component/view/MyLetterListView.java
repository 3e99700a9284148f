/*
 * Letter index bar drawn by hand. onDraw splits the height evenly among the 28 entries of LETTERS
 * and highlights the chosen one. dispatchTouchEvent converts the finger's y into an entry, and
 * changeLetter stores it in choose and calls the listener only when the entry changes. Releasing
 * clears the choice and the shaded background. The bar consumes every touch it receives.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条。手指按下或滑过时，按手指所在的高度算出字母(整条高度均分给各字母)，
 * 字母变化时回调OnTouchingLetterChangedListener。
 */
public class MyLetterListView extends View {

	/** "☆"是未知分组，"#"是非字母开头的分组 */
	static final String[] LETTERS = { "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private boolean showBackground = false;
	private final Paint paint = new Paint();
	private int textSize = 22;

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	/** 字母的字号(像素)；条太矮时缩到每个字母分得的高度 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBackground) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Example: a bar 560 px tall gives 20 px per letter.
		float singleHeight = (float) height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// Text never exceeds its slot, so on a short bar the letters shrink.
			paint.setTextSize(Math.min(textSize, singleHeight));
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of each slot.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Uses the same split as onDraw: at 560 px, a touch at y = 45 gives floor(45 / 20) = 2,
		// which is "B". Above the bar the result is negative and below it 28 or more, and
		// changeLetter ignores both.
		int index = (int) Math.floor(event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showBackground = true;
			changeLetter(index);
			break;
		case MotionEvent.ACTION_MOVE:
			changeLetter(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBackground = false;
			// -1 means no letter is highlighted.
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}

	/** 手指所在的字母变了才回调；条的上下之外不算 */
	private void changeLetter(int index) {
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
	}
}
