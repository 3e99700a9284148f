/*
 * getInstance builds one shared receiver. When the application context exists, it records the
 * current state before registering, so the first broadcast is compared against a real baseline.
 * onReceive first forwards the raw network info to NetworkChangeService. It then notifies
 * ConnectivityBroadcaster only when the connected flag flips.
 */
package com.torrenor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrenor.application.MyApplication;
import com.torrenor.data.service.NetworkChangeService;

/**
 * 监听网络连接的变化, 网络变为可用或不可用时通过 ConnectivityBroadcaster 通知各 OnNetworkAvailableListener。
 * getInstance() 第一次调用时在应用的 Context 上注册自己。每次变化也交给 NetworkChangeService 的监听者。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public interface OnNetworkAvailableListener {
		void onNetworkAvailable();

		void onNetworkUnavailable();
	}

	private static ConnectivityReceiver instance;

	private Context context;
	/** 最近一次知道的网络状态, 只有变化时才通知 */
	private boolean available;

	public static synchronized ConnectivityReceiver getInstance() {
		if (instance == null) {
			instance = new ConnectivityReceiver();
			Context context = MyApplication.mContext;
			// If MyApplication.mContext is still null, the instance is returned unregistered with
			// a null context. checkConnectionOnDemand then reports false, and later calls skip
			// this block, so the instance stays that way.
			if (context != null) {
				instance.context = context.getApplicationContext();
				// The baseline is read before registerReceiver, so a first broadcast that matches
				// the current state produces no notification.
				instance.available = instance.checkConnectionOnDemand();
				instance.context.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
		return instance;
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public boolean checkConnectionOnDemand() {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// NetworkChangeService hears every connectivity broadcast, even one that leaves available
		// unchanged, such as a switch between two connected networks.
		NetworkChangeService.getInstance().onUpdateNetworkState(context, cm.getActiveNetworkInfo());
		boolean now = checkConnectionOnDemand();
		if (now == available) {
			return;
		}
		available = now;
		if (now) {
			ConnectivityBroadcaster.getInstance().onNetworkAvailable();
		} else {
			ConnectivityBroadcaster.getInstance().onNetworkUnavailable();
		}
	}
}
