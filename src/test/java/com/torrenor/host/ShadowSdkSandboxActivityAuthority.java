package com.torrenor.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow (not a part of the app): the platform's hidden SdkSandboxActivityAuthority, which
 * ActivityThread.performLaunchActivity asks whether an activity belongs to an SDK sandbox. Under
 * Robolectric its answer needs the system context and package manager, which the host does not
 * have, so activities started through LocalActivityManager (tab pages) failed there. No app runs
 * in an SDK sandbox here: the answer is always no. Registered for every test and AppHost in
 * src/test/resources/robolectric.properties.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
