/*
 * Subclasses receive each message already paired with a live Activity, because the Handler reaches
 * the Activity only through a WeakReference.
 */
package com.torrenor.common;

import java.lang.ref.WeakReference;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 静态Handler的基类: 只持有Activity的弱引用, 避免Handler让已关闭的Activity无法回收。
 * 子类在 handleMessage(Message, Activity) 中处理消息; Activity已被回收时消息被丢弃。
 */
public abstract class BaseHandler extends Handler {

	private final WeakReference<Activity> mActivity;

	public BaseHandler(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = mActivity.get();
		// get() returns null once the Activity has been collected, so the subclass never sees a
		// null Activity.
		if (activity == null) {
			return;
		}
		handleMessage(msg, activity);
	}

	public abstract void handleMessage(Message msg, Activity activity);
}
