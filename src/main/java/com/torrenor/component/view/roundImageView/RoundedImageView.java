/*
 * Draws an ImageView clipped to a rounded rectangle. The constructor sets one radius of 8 dp,
 * converted to pixels, for every corner index in the Corner range, and each onDraw rebuilds the
 * clip path from the current size before the image draws inside it.
 */
package com.torrenor.component.view.roundImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：四个角(顺序见Corner)按同一半径裁圆。
 */
public class RoundedImageView extends ImageView {

	private static final int DEFAULT_RADIUS_DP = 8;
	/**
	 * Two values per corner, an x radius and a y radius, at indexes corner * 2 and corner * 2 + 1,
	 * as Path.addRoundRect reads them.
	 */
	private final float[] mRadii = new float[8];
	private final Path mClip = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2.0 the radius is 16 pixels.
		float radius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
		for (int corner = Corner.TOP_LEFT; corner <= Corner.BOTTOM_LEFT; corner++) {
			mRadii[corner * 2] = radius;
			mRadii[corner * 2 + 1] = radius;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClip.reset();
		mClip.addRoundRect(mRect, mRadii, Path.Direction.CW);
		// save and restore limit the clip to the image's own drawing.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
