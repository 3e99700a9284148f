/*
 * Turns the system's close-dialogs broadcast into Home-key callbacks. setOnHomePressedListener
 * builds the receiver, startWatch registers it and stopWatch unregisters it.
 */
package com.torrenor.utils.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键: 系统关闭对话框的广播中 reason 为 homekey 是短按, recentapps 是长按
 */
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private final Context context;
	private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener listener;
	private BroadcastReceiver receiver;

	public HomeWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
		// Each call builds a new receiver, so set the listener before startWatch. startWatch and
		// stopWatch use whichever receiver is current and do nothing while none exists.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Broadcasts without a reason, or with any reason other than the two keys, are
				// ignored.
				if (reason == null || HomeWatcher.this.listener == null) {
					return;
				}
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					HomeWatcher.this.listener.onHomePressed();
				} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
					HomeWatcher.this.listener.onHomeLongPressed();
				}
			}
		};
	}

	public void startWatch() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void stopWatch() {
		if (receiver != null) {
			// Android throws IllegalArgumentException for a receiver that is not registered, so
			// call this only after startWatch.
			context.unregisterReceiver(receiver);
		}
	}
}
