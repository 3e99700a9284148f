// Stand-in for the Baidu location SDK's LocationClientOption (not served): takes the options the app sets;
// the stand-in's LocationClient reports the same place whatever they are.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void disableCache(boolean disableCache) {
	}

	public void setPoiNumber(int poiNumber) {
	}
}
