/*
 * Loads an image file, decoded at a smaller size chosen from the screen size, and shows it fitted
 * and centred in a full-size view added to the given container, with a square frame the user drags
 * inside the image. The outer class owns the bitmap. The inner view reads that bitmap and keeps
 * imageRect and frame in view coordinates, and cropAndSave maps the frame back to bitmap pixels.
 * init must run before Rotate. Both init and Rotate reset the frame, so the next draw recomputes
 * it.
 */
package com.torrenor.utils.imagefactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 图片裁剪：在给定的容器里显示图片和一个正方形裁剪框，拖动裁剪框选区域，可把图片转90度，
 * cropAndSave()返回框内的图片。
 */
public class ImageFactoryCrop {

	private final Context context;
	private final RelativeLayout container;
	private CropView cropView;
	private Bitmap bitmap;

	public ImageFactoryCrop(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;
	}

	/** 读入path的图片(按屏幕大小缩小解码)并显示 */
	public void init(String path, int screenWidth, int screenHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The power-of-two sample doubles while the half-size image would still reach the screen
		// size in either dimension. A 4000x3000 image on a 1080x1920 screen stops at sample 2 and
		// decodes to 2000x1500. An unreadable file leaves bitmap null.
		while (options.outWidth / (sample * 2) >= screenWidth
				|| options.outHeight / (sample * 2) >= screenHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		bitmap = BitmapFactory.decodeFile(path, options);
		// The view is added to the container only on the first init, and later calls reuse it.
		if (cropView == null) {
			cropView = new CropView(context);
			container.addView(cropView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		cropView.resetFrame();
		cropView.invalidate();
	}

	/** 图片顺时针转90度 */
	public void Rotate() {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// The rotated copy swaps width and height, so the old frame may no longer fit, and it is
		// reset below.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		cropView.resetFrame();
		cropView.invalidate();
	}

	/** 裁剪框内的图片；图片没读出来时为null */
	public Bitmap cropAndSave() {
		// Before the first draw, imageRect is still empty, so this returns null.
		if (bitmap == null || cropView.imageRect.width() <= 0) {
			return null;
		}
		// scale is bitmap pixels per view pixel: a bitmap 2000 wide shown 1000 wide gives 2, so a
		// frame 100 px right of the image's left edge starts at bitmap x 200.
		float scale = bitmap.getWidth() / cropView.imageRect.width();
		int left = (int) ((cropView.frame.left - cropView.imageRect.left) * scale);
		int top = (int) ((cropView.frame.top - cropView.imageRect.top) * scale);
		int size = (int) (cropView.frame.width() * scale);
		// Float rounding can push the square past the bitmap, so left, top and size are clamped to
		// keep createBitmap in range, with a size of at least 1.
		left = Math.max(0, Math.min(left, bitmap.getWidth() - 1));
		top = Math.max(0, Math.min(top, bitmap.getHeight() - 1));
		size = Math.max(1, Math.min(size, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top)));
		return Bitmap.createBitmap(bitmap, left, top, size, size);
	}

	/** 显示图片(等比缩放居中)和可拖动的裁剪框 */
	private class CropView extends View {
		final RectF imageRect = new RectF();
		final RectF frame = new RectF();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float lastX, lastY;
		private boolean frameReady;

		CropView(Context context) {
			super(context);
		}

		void resetFrame() {
			frameReady = false;
		}

		private void layoutImage() {
			if (bitmap == null || getWidth() == 0) {
				return;
			}
			// The smaller of the two ratios fits the whole image inside the view with no cropping.
			float scale = Math.min((float) getWidth() / bitmap.getWidth(),
					(float) getHeight() / bitmap.getHeight());
			float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
			imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2,
					(getHeight() + h) / 2);
			if (!frameReady) {
				// The first frame is a square with sides 80% of the shown image's shorter side,
				// centred on it.
				float side = Math.min(w, h) * 0.8f;
				frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
						imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
				frameReady = true;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			layoutImage();
			if (bitmap == null) {
				return;
			}
			canvas.drawBitmap(bitmap, null, imageRect, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - lastX, dy = event.getY() - lastY;
				// dx and dy are clamped so the frame stays inside imageRect. With frame.left 10 px
				// right of the image's left edge, a drag of -25 moves it only -10.
				dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
				dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
				frame.offset(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			}
			return super.onTouchEvent(event);
		}
	}
}
