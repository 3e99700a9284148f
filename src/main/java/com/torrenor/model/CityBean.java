/*
 * Describes one city by code, display name and pinyin spelling, stored as plain strings with no
 * validation.
 */
package com.torrenor.model;

import java.io.Serializable;

public class CityBean implements Serializable {
	private String cityCode;
	private String cityName;
	/**
	 * Held separately from cityName; nothing here derives one from the other.
	 */
	private String pinyin;
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
