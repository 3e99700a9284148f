/*
 * Both static checks ask ConnectivityManager for the active network. Each answers false when there
 * is none or it is not connected, and each needs a non-null Context.
 */
package com.torrenor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetType {

	/**
	 * 有可用的网络连接
	 */
	public static boolean CheckNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是WIFI
	 */
	public static boolean CheckNetWIFI(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Mobile data or any other connected type gives false here, while CheckNetwork gives true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
