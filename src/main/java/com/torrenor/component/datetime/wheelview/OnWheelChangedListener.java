package com.torrenor.component.datetime.wheelview;

import android.view.View;

/**
 * The Interface OnWheelChangedListener.
 */
public interface OnWheelChangedListener {
	
	/**
	 * On changed.
	 *
	 * @param wheel the wheel
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	void onChanged(View wheel, int oldValue, int newValue);
}
