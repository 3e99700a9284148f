// Stand-in for the Baidu location SDK's LocationClient (a device service, not served): reports the place
// given by the system properties location.latitude, location.longitude, location.province, location.city,
// location.cityCode and location.addr (defaults: Beijing) to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	/** The fix does not depend on the options. */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** Reports one fix to the listeners; 0 when it is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private static BDLocation currentLocation() {
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("location.latitude", "39.9087"));
		location.longitude = Double.parseDouble(System.getProperty("location.longitude", "116.3975"));
		location.province = System.getProperty("location.province", "北京市");
		location.city = System.getProperty("location.city", "北京市");
		location.cityCode = System.getProperty("location.cityCode", "131");
		location.addrStr = System.getProperty("location.addr", "北京市东城区");
		return location;
	}
}
