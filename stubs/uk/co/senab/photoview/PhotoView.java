// Stand-in for the PhotoView library's PhotoView (not served): an ImageView that shows the picture, keeps
// the scale settings it is given (it does not zoom) and reports a single tap to the photo-tap listener
// when it falls on the picture, else to the view-tap listener.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private float minimumScale = 1.0f;
	private float mediumScale = 1.75f;
	private float maximumScale = 3.0f;
	private float scale = 1.0f;
	private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
	private PhotoViewAttacher.OnViewTapListener viewTapListener;
	private GestureDetector tapDetector;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}
		});
	}

	/**
	 * These setters store any value without checks, unlike the library, which throws
	 * IllegalArgumentException unless minimum < medium < maximum.
	 */
	public void setMinimumScale(float minimumScale) {
		this.minimumScale = minimumScale;
	}

	public void setMediumScale(float mediumScale) {
		this.mediumScale = mediumScale;
	}

	public void setMaximumScale(float maximumScale) {
		this.maximumScale = maximumScale;
	}

	/**
	 * The animate flag is ignored and only the stored value changes, while the library's PhotoView
	 * zooms the picture to that scale, animated when asked.
	 */
	public void setScale(float scale, boolean animate) {
		this.scale = Math.max(minimumScale, Math.min(maximumScale, scale));
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		this.viewTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private void onTap(float x, float y) {
		Drawable d = getDrawable();
		if (d != null && photoTapListener != null) {
			RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageMatrix().mapRect(shown);
			shown.offset(getPaddingLeft(), getPaddingTop());
			if (shown.contains(x, y)) {
				photoTapListener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
				return;
			}
		}
		if (viewTapListener != null) {
			viewTapListener.onViewTap(this, x, y);
		}
	}
}
