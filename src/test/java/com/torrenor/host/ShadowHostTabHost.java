package com.torrenor.host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shadows (not a part of the app): Robolectric's own TabActivity, TabHost and TabSpec shadows
 * hand a TabActivity a TabHost of their own, record its tabs and start none of their pages. These
 * shadows take their place and shadow nothing, so the platform's code runs: a TabActivity's TabHost
 * is the one of its layout, and it starts the tab pages through its LocalActivityManager as on a
 * device. Registered in src/test/resources/robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowHostTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowHostTabSpec {
	}

	@Implements(TabActivity.class)
	public static class ShadowHostTabActivity extends ShadowActivityGroup {
	}
}
