/*
 * Draws a pie chart in the largest square that fits the view. Each entry gets a slice sized by its
 * share of the value total, starting at the top and going clockwise. While progress is below 1,
 * all slices shrink together, so the pie sweeps open. Titles appear only once the pie is complete.
 */
package com.torrenor.dynamiccontrol;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 饼图: 每个 TitleValueColorEntity 按数值占比画一块扇形, 块的标题写在扇形中间。
 * setAngleWithAnim(true) 时扇形从0度展开到360度。
 */
public class PieChart extends AnimatedChart {
	private List<TitleValueColorEntity> data = new ArrayList<TitleValueColorEntity>();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<TitleValueColorEntity> data) {
		// A null list becomes an empty one, so onDraw can loop without checking for null.
		this.data = data == null ? new ArrayList<TitleValueColorEntity>() : data;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (TitleValueColorEntity e : data) {
			total += e.getValue();
		}
		// If the list is empty or the values sum to zero or less, nothing is drawn. This check
		// also keeps the division by total below from ever dividing by zero.
		if (total <= 0) {
			return;
		}
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		// For example, at progress 0.5 the slices together cover 180 degrees, and each keeps its
		// proportion.
		float sweep = 360 * progress;
		RectF oval = new RectF(left, top, left + size, top + size);
		float radius = size / 2;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#666666"));
		textPaint.setTextSize(DensityUtil.dip2px(context, 10));
		// An angle of -90 is the top of the oval; drawArc measures angles clockwise from the
		// positive x axis.
		float start = -90;
		for (TitleValueColorEntity e : data) {
			// For example, values 1 and 3 at full progress sweep 90 and 270 degrees.
			float angle = e.getValue() / total * sweep;
			paint.setColor(e.getColor());
			canvas.drawArc(oval, start, angle, true, paint);
			if (progress >= 1 && e.getTitle() != null) {
				double mid = Math.toRadians(start + angle / 2);
				// The title is centred on a point 60% of the way from the centre to the rim, along
				// the slice's middle angle. Adding half the text size to y lowers the baseline so
				// the text sits roughly centred there.
				float x = (float) (oval.centerX() + radius * 0.6 * Math.cos(mid)) - textPaint.measureText(e.getTitle()) / 2;
				float y = (float) (oval.centerY() + radius * 0.6 * Math.sin(mid)) + textPaint.getTextSize() / 2;
				canvas.drawText(e.getTitle(), x, y, textPaint);
			}
			start += angle;
		}
	}
}
