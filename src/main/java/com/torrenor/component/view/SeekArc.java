package com.torrenor.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度(0-100)：从顶部顺时针画出进度弧，弧的末端画一个滑块图标。
 */
public class SeekArc extends View {

	private static final int MAX = 100;

	private int progress = MAX;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private Drawable thumb;

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 4 * context.getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(Color.parseColor("#33ffffff"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Color.parseColor("#3a8ee6"));
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	/** 进度弧的颜色，如"#3a2776" */
	public void setProgressColor(String color) {
		progressPaint.setColor(Color.parseColor(color));
		invalidate();
	}

	/** 弧末端的滑块图标 */
	public void setThumb(int resId) {
		thumb = getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int thumbHalf = thumb == null ? 0
				: Math.max(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight()) / 2;
		float inset = Math.max(thumbHalf, arcPaint.getStrokeWidth());
		float radius = Math.min(getWidth(), getHeight()) / 2f - inset;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(arcRect, 0, 360, false, arcPaint);
		float sweep = 360f * progress / MAX;
		canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
		if (thumb != null) {
			double angle = Math.toRadians(sweep - 90);
			int tx = (int) (cx + radius * Math.cos(angle));
			int ty = (int) (cy + radius * Math.sin(angle));
			thumb.setBounds(tx - thumb.getIntrinsicWidth() / 2, ty - thumb.getIntrinsicHeight() / 2,
					tx + thumb.getIntrinsicWidth() / 2, ty + thumb.getIntrinsicHeight() / 2);
			thumb.draw(canvas);
		}
	}
}
