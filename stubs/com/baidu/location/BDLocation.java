// Stand-in for the Baidu location SDK's BDLocation (not served): one location fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

	/** A network fix; the callers treat 63 and 162 to 167 as failures. */
	public static final int TypeNetWorkLocation = 161;

	double latitude;
	double longitude;
	String city;
	String cityCode;
	String province;
	String addrStr;
	int locType = TypeNetWorkLocation;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public int getLocType() {
		return locType;
	}
}
