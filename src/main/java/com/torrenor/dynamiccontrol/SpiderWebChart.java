/*
 * Draws a radar chart centred in the view. First it draws latitudeNum concentric grey polygons and
 * one spoke per axis, with each axis title at the spoke's end. Then it draws one translucent
 * filled polygon per data group. A vertex lies along its axis at value divided by the largest
 * value, times progress, so the filled areas grow from the centre as the animation runs. The first
 * group sets both the axis count and the titles.
 */
package com.torrenor.dynamiccontrol;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 蛛网(雷达)图: 每组数据的项数决定轴数, 每个轴的标题以逗号分成两行写在轴端;
 * latitudeNum 是同心多边形的圈数; 数值按所有数据中的最大值(至少100)缩放。
 * setAngleWithAnim(true) 时数据区域从中心放大到实际大小。
 */
public class SpiderWebChart extends AnimatedChart {
	private List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
	private int latitudeNum = 3;

	public SpiderWebChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<List<TitleValueEntity>> data) {
		this.data = data == null ? new ArrayList<List<TitleValueEntity>>() : data;
		postInvalidate();
	}

	public void setLatitudeNum(int latitudeNum) {
		this.latitudeNum = latitudeNum;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No data, or fewer than three axes in the first group, draws nothing, since a polygon
		// needs at least three vertices.
		if (data.isEmpty() || data.get(0).size() < 3) {
			return;
		}
		int axes = data.get(0).size();
		// The scale never drops below 100, so small values stay small. If every value is at most
		// 100, a value of 50 sits halfway along its axis; if the largest is 200, 50 sits a quarter
		// of the way.
		float max = 100;
		for (List<TitleValueEntity> group : data) {
			for (TitleValueEntity e : group) {
				max = Math.max(max, e.getValue());
			}
		}
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#666666"));
		textPaint.setTextSize(DensityUtil.dip2px(context, 11));
		// Three text heights are kept between the outer ring and the view's edge, leaving room for
		// the axis titles.
		float margin = textPaint.getTextSize() * 3;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// If the view is too small to fit the margin, the radius is zero or negative and nothing
		// is drawn.
		float radius = Math.min(getWidth(), getHeight()) / 2f - margin;
		if (radius <= 0) {
			return;
		}

		Paint webPaint = new Paint();
		webPaint.setAntiAlias(true);
		webPaint.setStyle(Paint.Style.STROKE);
		webPaint.setColor(Color.parseColor("#d0d0d0"));
		// Each ring's radius is radius*ring/latitudeNum. With 3 rings and a radius of 90, the
		// rings are at 30, 60 and 90. A latitudeNum of zero or less draws no rings and never
		// divides.
		for (int ring = 1; ring <= latitudeNum; ring++) {
			canvas.drawPath(polygon(cx, cy, radius * ring / latitudeNum, axes, null, 1), webPaint);
		}
		for (int i = 0; i < axes; i++) {
			double a = angle(i, axes);
			canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), webPaint);
			// String.valueOf turns a null title into the text "null". A limit of -1 keeps trailing
			// empty strings, so "a," splits into two lines, the second empty.
			String[] lines = String.valueOf(data.get(0).get(i).getTitle()).split(",", -1);
			// The title block is centred half a margin beyond the spoke's end.
			float lx = cx + (float) ((radius + margin / 2) * Math.cos(a));
			float ly = cy + (float) ((radius + margin / 2) * Math.sin(a));
			for (int l = 0; l < lines.length; l++) {
				// The baseline offset is textSize*(l+1-n/2). One line sits half a text size below
				// the anchor; two lines get baselines at the anchor and one text size below it, so
				// the block straddles the anchor.
				canvas.drawText(lines[l], lx - textPaint.measureText(lines[l]) / 2,
						ly + textPaint.getTextSize() * (l + 0.5f - lines.length / 2f + 0.5f), textPaint);
			}
		}

		Paint areaPaint = new Paint();
		areaPaint.setAntiAlias(true);
		areaPaint.setStyle(Paint.Style.FILL);
		areaPaint.setColor(Color.parseColor("#88abc6e0"));
		for (List<TitleValueEntity> group : data) {
			float[] values = new float[axes];
			for (int i = 0; i < axes && i < group.size(); i++) {
				// With max 200, a value of 150 at progress 0.5 gives 0.375 of the radius.
				values[i] = group.get(i).getValue() / max * progress;
			}
			canvas.drawPath(polygon(cx, cy, radius, axes, values, 0), areaPaint);
		}
	}

	/** 第i个轴的角度, 第一个轴朝上 */
	private static double angle(int i, int axes) {
		// Axis 0 points straight up, at -π/2, and later axes follow clockwise in screen
		// coordinates. With 4 axes they point up, right, down and left.
		return -Math.PI / 2 + 2 * Math.PI * i / axes;
	}

	/** 各顶点在轴上的比例为 values[i](为null时都是 full) 的多边形 */
	private static Path polygon(float cx, float cy, float radius, int axes, float[] values, float full) {
		Path path = new Path();
		for (int i = 0; i < axes; i++) {
			// Rings pass null with full 1, putting every vertex on the ring's radius. Data areas
			// pass their fractions with full unused.
			float r = radius * (values == null ? full : values[i]);
			float x = cx + (float) (r * Math.cos(angle(i, axes)));
			float y = cy + (float) (r * Math.sin(angle(i, axes)));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}
}
