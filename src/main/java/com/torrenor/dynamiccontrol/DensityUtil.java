/*
 * Converts dp to pixels for the context's display density.
 */
package com.torrenor.dynamiccontrol;

import android.content.Context;

/**
 * dp与px的换算
 */
public class DensityUtil {

	/**
	 * dp换算为px, 四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds a positive result. For example, 10dp at density 1.75
		// is 17.5, which becomes 18.
		return (int) (dpValue * scale + 0.5f);
	}
}
