/*
 * Draws a centred bar chart of the values in datavalue, with an optional image and rank label
 * stacked above each bar. The largest value's bar is drawn in a second colour. onDraw recomputes
 * the whole layout from the view's current width and height on every pass, then calls
 * drawChartoneline. setAngleWithAnim grows the bars from a timer through currentX. setBitmaps
 * fetches images asynchronously into bitmaps. Both trigger redraws with postInvalidate, and
 * bitmaps and ranks share datavalue's indices.
 */
package com.torrenor.dynamiccontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torrenor.utils.common.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

public class RainAnimotion extends View {
	private Context context;
	/**
	 * Growth cap in data units: -1 draws full heights, otherwise bars stop at this value; at its
	 * starting 0 every positive bar has zero height until the animation runs.
	 */
	private float currentX = 0;// 动画当前进度
	private float[] datavalue = { 85, 50, 83, 90, 88};// 各渠道入口值 数组数据格式写死
	private int screenwidth; // 屏幕宽度
	private int columnwidth;//柱宽度
	private int spacing;//间距
	private int allwidth;// 所有柱加间距所占宽度
	private int leftMargin;// 距左距离
	private int maxheight;// 柱的最大高度
	private int picturebottom;//底部坐标
	private float maxnum = 0;// 最大值
	private Bitmap[] bitmaps = new Bitmap[5];// 图片集合 与入口数据对应
	private String[] ranks = new String[5];// 排名数据
	/**
	 * Options for loading the bar images: cached in memory and on disk, decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).decodingOptions(new BitmapFactory.Options()).bitmapConfig(Bitmap.Config.RGB_565).build();

	public RainAnimotion(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public RainAnimotion(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public RainAnimotion(Context context) {
		super(context);
		this.context = context;

	}

	public int getScreenwidth() {
		return screenwidth;
	}

	public void setScreenwidth(int screenwidth) {
		this.screenwidth = screenwidth;
	}

	public void setPicturebottom(int picturebottom) {
		this.picturebottom = picturebottom;
	}

	public void setDatavalue(float[] datavalue) {
		this.datavalue = datavalue;

	}

	public void setRanks(String[] ranks) {
		this.ranks = ranks;
	}

	public void setColumnwidth(int columnwidth) {
		this.columnwidth = columnwidth;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setAllwidth(int allwidth) {
		this.allwidth = allwidth;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setMaxheight(int maxheight) {
		this.maxheight = maxheight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getMaxNum();
		screenwidth = super.getWidth();
		// Example: width 1000 gives column 90, spacing 80, allwidth (170*5)-80 = 770 for five
		// bars, so leftMargin = 115.
		setColumnwidth(screenwidth * 9 / 100);
		setSpacing(screenwidth * 8 / 100);
		setAllwidth((columnwidth + spacing) * datavalue.length - spacing);
		setLeftMargin((screenwidth - allwidth) / 2);
		// Leaves room above the tallest bar for its column-wide square image plus 25dp for the gap
		// and the rank text.
		setMaxheight(getHeight() - columnwidth - DensityUtil.dip2px(context, 25));
		setPicturebottom(getHeight());
		drawChartoneline(currentX, canvas);
	}

	/**
	 * 是否打开动画效果
	 * 
	 * @param isShow
	 *            true表示有动画，false表示无动画
	 */
	public void setAngleWithAnim(boolean isShow) {
		if (isShow) {
			final Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, hence postInvalidate; at 0.7 per 50ms after a
					// 600ms delay, 143 ticks (about 7.2s) reach 100.
					currentX += 0.7;
					postInvalidate();// 刷新当前view
					// Clamps to exactly 100 and stops the timer so no further redraws are posted.
					if (currentX >= 100) {
						currentX = 100;
						timer.cancel();
					}
				}
			};
			timer.schedule(timerTask, 600, 50);// 延迟执行，每50毫秒执行
		} else {
			// -1 tells drawChartoneline to skip the cap and draw every bar at full height at once.
			currentX = -1;
			postInvalidate();
		}

	}

	/*
	 * 获取最大值
	 */
	private void getMaxNum() {
		// Tracks the index of the largest value, with index 0 as the first candidate, so the loop
		// starts at 1.
		int max = 0;
		for (int i = 1; i < datavalue.length; i++) {
			if (datavalue[max] < datavalue[i]) {
				max = i;
			}

		}
		maxnum = datavalue[max];
	}

	/*
	 * 绘制柱状图
	 */
	private void drawChartoneline(float line, Canvas canvas) {

		Paint mLinePaint = new Paint();// 创建画笔
		mLinePaint.setColor(Color.parseColor("#abc6e0")); // 颜色：蓝色
		mLinePaint.setAntiAlias(true); // 消除锯齿
		mLinePaint.setStrokeWidth(10); // 边框宽度
		mLinePaint.setStyle(Paint.Style.FILL); // 实心矩形

		// 绘制图片的画笔
		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true); //设置抗锯齿

		// 绘制排名的画笔
		Paint mPaintFont = new Paint();// 创建画笔

		mPaintFont.setTextSize(DensityUtil.dip2px(context, 12));
		float maxBarHeight = maxheight;// 柱长总长度

		for (int j = 0; j < datavalue.length; j++) {
			float left = leftMargin + (columnwidth + spacing) * j;
			float right = left + columnwidth;
			float bottom = picturebottom;
			float top;
			// Bars below the cap show their own value; others show the cap, so all rise together.
			// Example: maxnum 90, maxheight 300, cap 50 gives both 85 and 50 a height of about
			// 166.7.
			if (line == -1 || datavalue[j] - line <= 0) {
				top = picturebottom - datavalue[j] / maxnum * maxBarHeight;// 柱顶部坐标
			} else {
				top = picturebottom - line / maxnum * maxBarHeight;// 柱顶部坐标

			}
			// 如果是最大值就绿色 否则蓝色
			if (datavalue[j] == maxnum) {
				mLinePaint.setColor(Color.parseColor("#bbdeb1"));
				bitmapPaint.setColor(Color.parseColor("#bbdeb1"));
				mPaintFont.setColor(Color.parseColor("#bbdeb1"));
			} else {
				mLinePaint.setColor(Color.parseColor("#abc6e0"));
				bitmapPaint.setColor(Color.parseColor("#abc6e0"));
				mPaintFont.setColor(Color.parseColor("#abc6e0"));
			}

			Bitmap bitmap = bitmaps[j];

			canvas.drawRect(new RectF(left, top, right, bottom), mLinePaint);// 绘制矩形

			if (bitmap != null) {
				// Scales the image to a column-wide square whose bottom sits 10dp above the bar
				// top.
				canvas.drawBitmap(bitmap, null,
						new RectF(left, top - columnwidth - DensityUtil.dip2px(context, 10), right, top - DensityUtil.dip2px(context, 10)), bitmapPaint);// 绘制图片
			}

			String rank = ranks[j];

			if (StringUtils.isNotEmty(rank)) {
				// 画文字 基于底部坐标的文字底部坐标点
				canvas.drawText(rank, right - columnwidth / 2 - mPaintFont.measureText(rank) / 2, top - columnwidth - DensityUtil.dip2px(context, 15), // Y坐标
						mPaintFont);// 绘制排名

			}

		}

	}

	public void setBitmaps(String[] bitmapUrls) {
		// Each URL's image goes into the bitmaps slot with the same index; a null or empty array
		// loads nothing.
		if (bitmapUrls != null && bitmapUrls.length > 0) {
			for (int i = 0; i < bitmapUrls.length; i++) {
				loadBitmap(bitmapUrls[i], i);
			}
		}

	}

	private void loadBitmap(String url, final int i) {

		ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Fills the slot and redraws; failed or cancelled loads leave it null, so that bar
				// draws without an image.
				bitmaps[i] = loadedImage;
				postInvalidate();

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

}
