/*
 * Base class for charts that grow into view. A java.util.Timer raises progress from 0 to 1, and
 * each tick asks for a redraw; subclasses scale their drawing by progress in onDraw.
 */
package com.torrenor.dynamiccontrol;

import java.util.Timer;
import java.util.TimerTask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图表的展开动画: progress 从0涨到1, 子类按 progress 绘制
 */
abstract class AnimatedChart extends View {
	protected Context context;
	/** 展开的比例, 0到1 */
	protected float progress = 1;

	AnimatedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 是否打开动画效果: true 时从0展开, false 时直接画完整的图
	 */
	public void setAngleWithAnim(boolean isShow) {
		if (isShow) {
			progress = 0;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The first tick comes after 300ms, then one every 30ms. At 0.04 per tick,
					// progress reaches 1 after about 25 ticks. postInvalidate is needed because
					// the TimerTask runs on the timer's thread, not the UI thread.
					progress += 0.04f;
					if (progress >= 1) {
						progress = 1;
						timer.cancel();
					}
					postInvalidate();
				}
			}, 300, 30);
		} else {
			progress = 1;
			postInvalidate();
		}
	}
}
