/*
 * Page indicator made of ImageViews. createViews puts count dots into a layout, all showing
 * images[1]; isLight or isDefault then shows images[0] on one dot and restores the one lit before.
 * current remembers the lit dot, so each switch changes only two dots. createViews must run before
 * any lighting because it sets images.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页指示灯：一排小圆点，当前页的点用images[0]，其余用images[1]。
 */
public class Lights {

	private final Context context;
	private final List<ImageView> views = new ArrayList<ImageView>();
	private int[] images;
	private boolean isAnim = true;
	private int current = -1;

	public Lights(Context context) {
		this.context = context;
	}

	/** 切换时当前的点是否有放大动画 */
	public void setIsAnim(boolean isAnim) {
		this.isAnim = isAnim;
	}

	/**
	 * 在layout里放count个点
	 *
	 * @param images {当前页的图, 其他页的图}
	 * @param margin 点之间的间距(像素)
	 */
	public void createViews(int count, int[] images, LinearLayout layout, int margin) {
		this.images = images;
		// Old dots are detached from whatever layout holds them, so calling createViews again
		// leaves no stale dots.
		for (ImageView old : views) {
			if (old.getParent() instanceof ViewGroup) {
				((ViewGroup) old.getParent()).removeView(old);
			}
		}
		views.clear();
		// Reset so the first light after a rebuild has no earlier dot to restore.
		current = -1;
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(context);
			view.setImageResource(images[1]);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only dots after the first get a margin, so three dots with margin 10 use 20 px of
			// spacing.
			if (i > 0) {
				lp.leftMargin = margin;
			}
			layout.addView(view, lp);
			views.add(view);
		}
	}

	/** 不带动画地点亮第index个点 */
	public void isDefault(int index) {
		light(index, false);
	}

	/** 点亮第index个点，其余熄灭 */
	public void isLight(int index) {
		light(index, isAnim);
	}

	private void light(int index, boolean anim) {
		// An out-of-range index is ignored and the current dot stays lit.
		if (index < 0 || index >= views.size()) {
			return;
		}
		if (current >= 0 && current < views.size()) {
			views.get(current).setImageResource(images[1]);
		}
		ImageView view = views.get(index);
		view.setImageResource(images[0]);
		if (anim) {
			// Grows the dot from half size about its own centre over 200 ms.
			ScaleAnimation scale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(200);
			view.startAnimation(scale);
		}
		current = index;
	}
}
