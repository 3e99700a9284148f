package com.torrenor.component.datetime.wheelview;

import android.view.View;

/**
 * The Interface OnWheelScrollListener.
 */
public interface OnWheelScrollListener {
	
	/**
	 * On scrolling started.
	 *
	 * @param wheel the wheel
	 */
	void onScrollingStarted(View wheel);
	
	/**
	 * On scrolling finished.
	 *
	 * @param wheel the wheel
	 */
	void onScrollingFinished(View wheel);
}
