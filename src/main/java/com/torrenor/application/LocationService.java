/*
 * Wraps one shared Baidu LocationClient that takes a single fix per request. refreshLocation
 * starts the client and asks for a location, and the first result stops it again. Each result is
 * copied into the static HttpUser fields and relayed to the listeners registered here. When it
 * looks like a real fix, it is also sent to the server on a new thread. The client is built lazily
 * by setLocationOption on first use through getLocationClient, and MyApplication.mContext must be
 * set by then.
 */
package com.torrenor.application;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位服务
 */
public class LocationService {
	private String TAG = "LocationService";
	private LocationClient locationClient = null;
	/**
	 * A copy-on-write list, so listeners can be added or removed from another thread while results
	 * are being relayed.
	 */
	private List<BDLocationListener> locationListeners = new CopyOnWriteArrayList<BDLocationListener>(); // 监听器列表

	private static LocationService locationService;

	public static LocationService getInstance() {
		if (locationService == null) {
			synchronized (LocationService.class) {
				if (locationService == null) {
					locationService = new LocationService();
				}
			}
		}
		return locationService;
	}

	/**
	 * 设置局部变量LocationClientOption的属性
	 */
	public synchronized void setLocationOption() {
		// Builds the client only once; later calls do nothing, so the options set here cannot
		// change after the first call.
		if (locationClient == null) {
			// 声明LocationClient类
			locationClient = new LocationClient(MyApplication.mContext);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setAddrType("all"); // 返回的定位结果包含地址信息
			option.setCoorType("gcj02"); // 返回的定位结果坐标类型为gcj02
			option.disableCache(true); // 禁止启用缓存定位
			option.setPoiNumber(0); // 最多返回POI个数
			locationClient.setLocOption(option);
			// 注册位置监听器
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceivePoi(BDLocation poi) {

				}

				@Override
				public void onReceiveLocation(BDLocation location) {
					// Stopping first makes each request yield one result.
					stopLocation();
					try {
						double lat = location.getLatitude();
						double lon = location.getLongitude();
						String city = location.getCity(); // 获取城市
						String addrStr = location.getAddrStr(); // 获取详细地址信息
						String province = location.getProvince();
						String cityCode = location.getCityCode();

						HttpUser.latitude = Double.toString(lat);
						HttpUser.longitude = Double.toString(lon);
						HttpUser.city = city;
						HttpUser.cityCode = cityCode;

						// Listeners run after HttpUser is updated, so they can read the new
						// values; an exception in one skips the remaining ones and the upload
						// below.
						for (BDLocationListener bdLocationListener : locationListeners) {
							bdLocationListener.onReceiveLocation(location);
						}

						PublicMethod.outLog(TAG, "city:" + city + "addrStr:" + addrStr + "province:" + province + "cityCode:" + cityCode);


						// 离线定位结果（63、162~167）不上传
						if (lat != 0 && lon != 0 && 63 != location.getLocType()
								&& (location.getLocType() < 162 || location.getLocType() > 167)) {
							PublicMethod.outLog(TAG, "定位成功！！");
							// 更新服务器的经纬度
							new Thread() {
								public synchronized void run() {
									HttpService.updateUserCoordinates(HttpUser.longitude, HttpUser.latitude);
								};
							}.start();
						}

					} catch (Exception e) {
						Log.i(TAG, "定位失败" + e.toString());
					}
				}
			});
		}
	}

	/**
	 * 刷新地理位置信息，获取最新的地理位置
	 */
	public synchronized void refreshLocation() {
		// The client must be started before requestLocation; getLocationClient builds it if
		// needed.
		getLocationClient().start();
		getLocationClient().requestLocation();
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		getLocationClient().stop();
	}

	/**
	 * 获得LocationClient，为空自动设置
	 */
	public LocationClient getLocationClient() {
		if (locationClient == null) {
			setLocationOption();
		}
		return locationClient;
	}

	/**
	 * 本地添加监听器
	 */
	public void addLocationListener(BDLocationListener bdLocationListener) {
		// Duplicates are ignored, so each listener is notified once per result.
		if (!locationListeners.contains(bdLocationListener)) {
			locationListeners.add(bdLocationListener);
		}
	}

	/**
	 * 删除监听器
	 */
	public void removeLocationListener(BDLocationListener bdLocationListener) {
		if (locationListeners.contains(bdLocationListener)) {
			locationListeners.remove(bdLocationListener);
		}
	}

	/**
	 * 清空所有监听器
	 */
	public void clearLocationListener() {
		locationListeners.clear();
	}


}
