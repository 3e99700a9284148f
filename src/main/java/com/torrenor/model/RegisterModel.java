/*
 * Serializable holder for three registration values kept as strings; its accessors use lowercase
 * names such as getcityName and setage instead of the usual capitalised form.
 */
package com.torrenor.model;

import java.io.Serializable;

public class RegisterModel implements Serializable {
	private static final long serialVersionUID = 1130858149147612138L;

	private String cityName;

	private String age;

	private String pinzhong;

	public String getcityName() {
		return cityName;
	}

	public void setcityName(String cityName) {
		this.cityName = cityName;
	}

	public String getage() {
		return age;
	}

	public void setage(String age) {
		this.age = age;
	}

	public String getpinzhong() {
		return pinzhong;
	}

	public void setpinzhong(String pinzhong) {
		this.pinzhong = pinzhong;
	}

}
