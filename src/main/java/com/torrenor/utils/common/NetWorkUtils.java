/*
 * Classifies the device's connection as WIFI, MOBILE or NONE through ConnectivityManager, from the
 * Context passed to the constructor. getNetWorkState looks only at the active network.
 * getConnectState looks at the WiFi and mobile network states separately and stores them in the
 * public fields wifiState and mobileState.
 */
package com.torrenor.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtils {

	private Context mContext;
	// 要获取的网络状态信息
	public NetworkInfo.State wifiState = null;
	public NetworkInfo.State mobileState = null;

	// 网络类型
	public enum NetWorkState {
		WIFI, MOBILE, NONE;
	}
	// 初始化对象
	public NetWorkUtils(Context con) {
		mContext = con;
	}

	// 判断手机当前的网络类型, 是否为WIFI还是数据网络 还有最终获取的返回结果是NONE, 即没有网络
	public NetWorkState getNetWorkState() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// With no active network, the method falls through to NONE.
		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return NetWorkState.WIFI;
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && (TelephonyManager.NETWORK_TYPE_GPRS == activeNetInfo.getSubtype() || TelephonyManager.NETWORK_TYPE_EDGE == activeNetInfo.getSubtype() 
			|| TelephonyManager.NETWORK_TYPE_CDMA == activeNetInfo.getSubtype() || TelephonyManager.NETWORK_TYPE_1xRTT == activeNetInfo.getSubtype() 
			|| TelephonyManager.NETWORK_TYPE_IDEN == activeNetInfo.getSubtype() || TelephonyManager.NETWORK_TYPE_UMTS == activeNetInfo.getSubtype() 
			|| TelephonyManager.NETWORK_TYPE_EVDO_0 == activeNetInfo.getSubtype() || TelephonyManager.NETWORK_TYPE_EVDO_A == activeNetInfo.getSubtype() 
			|| TelephonyManager.NETWORK_TYPE_EVDO_B == activeNetInfo.getSubtype() || TelephonyManager.NETWORK_TYPE_HSDPA == activeNetInfo.getSubtype() 
			|| TelephonyManager.NETWORK_TYPE_HSUPA == activeNetInfo.getSubtype() || TelephonyManager.NETWORK_TYPE_HSPA == activeNetInfo.getSubtype() 
			|| TelephonyManager.NETWORK_TYPE_EHRPD == activeNetInfo.getSubtype() || TelephonyManager.NETWORK_TYPE_HSPAP == activeNetInfo.getSubtype()
			|| TelephonyManager.NETWORK_TYPE_LTE == activeNetInfo.getSubtype())) {
				return NetWorkState.MOBILE;
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return NetWorkState.MOBILE;
			}
		}
		return NetWorkState.NONE;
	}

	// 判断网络连接方式是WiFi还是GPRS
	public NetWorkState getConnectState() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取代表联网状态的NetWorkInfo对象
		manager.getActiveNetworkInfo();
		// getNetworkInfo returns null for a type the device does not support, hence the null
		// guards.
		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		wifiState = networkInfo != null ? networkInfo.getState() : null;
		networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		mobileState = networkInfo != null ? networkInfo.getState() : null;
		// WiFi known but not connected and mobile connected gives MOBILE. Both known and neither
		// connected gives NONE. WiFi connected gives WIFI, even if mobile is also connected. Any
		// other case, such as no WiFi info with mobile connected, gives NONE.
		if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState) {
			return NetWorkState.MOBILE;
		} else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {
			return NetWorkState.NONE;
		} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
			return NetWorkState.WIFI;
		}
		return NetWorkState.NONE;
	}

}
