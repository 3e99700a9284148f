/*
 * Formats a distance in metres as a kilometre string, truncating by integer division before
 * scaling.
 */
package com.torrenor.common;

/**
 * 公共工具类
 */
public class CommonUtil {
	
	/**
	 * 获取距离显示
	 * 
	 * @param distance
	 * @return
	 */
	public static String getDistanceShow(int distance) {
		String distanceStr = "未知";
		// Dropping the last digit first: 256 gives 25, then "0.25km".
		if (distance < 100) {
			distanceStr = ((distance / 10 * 1.0 / 100)) + "km";
		} else if (100 <= distance && distance < 1000) {
			distanceStr = ((distance / 10 * 1.0 / 100)) + "km";
		} else if (1000 <= distance) {
			// 1234 gives 12, then "1.2km".
			distanceStr = ((distance / 100 * 1.0 / 10)) + "km";
		}
		return distanceStr;
	}

}
