// Stand-in for Vitamio's Device utility (not served): describes the screen from its DisplayMetrics.
package io.vov.vitamio.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Device {

	public static String getScreenFeatures(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return "width:" + dm.widthPixels + " height:" + dm.heightPixels + " density:" + dm.density
				+ " densityDpi:" + dm.densityDpi + " scaledDensity:" + dm.scaledDensity
				+ " xdpi:" + dm.xdpi + " ydpi:" + dm.ydpi;
	}
}
