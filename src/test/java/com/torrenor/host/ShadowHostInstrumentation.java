package com.torrenor.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host shadow (not a part of the app): Robolectric's Activity.getParent answers only a parent that
 * a test set by hand, never the one the platform gives an activity that a screen hosts through
 * LocalActivityManager (a tab page). Before such a page's onCreate, its parent is handed on, so the
 * page reaches its tab screen as on a device. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ShadowHostInstrumentation extends ShadowInstrumentation {

	@RealObject
	private Instrumentation realInstrumentation;

	@Implementation
	protected void callActivityOnCreate(Activity activity, Bundle icicle) {
		Activity parent = ReflectionHelpers.getField(activity, "mParent");
		if (parent != null) {
			((ShadowActivity) Shadow.extract(activity)).setParent(parent);
		}
		reflector(InstrumentationReflector.class, realInstrumentation).callActivityOnCreate(activity, icicle);
	}

	@ForType(Instrumentation.class)
	interface InstrumentationReflector {
		@Direct
		void callActivityOnCreate(Activity activity, Bundle icicle);
	}
}
