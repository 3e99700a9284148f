/*
 * Keeps activities in a static map keyed by a caller-given name, so backMain can finish every
 * registered one at once.
 */
package com.torrenor.application;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称保存Activity，可一次性全部关闭
 */
public class GameActivityManager {
	private static HashMap<String, Activity> activityMap = new HashMap<String, Activity>();

	public static HashMap<String, Activity> getActivityMap() {
		return activityMap;
	}

	public static void addActivity(String packName, Activity activity) {
		// Reusing a name replaces the earlier activity, which backMain then never finishes.
		activityMap.put(packName, activity);
	}

	public static void backMain() {
		// The entries are finished and then removed from the map.
		for (Map.Entry<String, Activity> activity : activityMap.entrySet()) {
			activity.getValue().finish();
		}
		activityMap.clear();

	}

}
