/*
 * Holds one row of role data as ten strings: key and value, value1 to value3, rank, compare,
 * heahImage, img and value3_color. Each is returned exactly as set and is null until set.
 */
package com.torrenor.model;

import java.io.Serializable;

public class RoleBody implements Serializable {
	/**
	 * compare and rank are strings, so ordering rows by them needs parsing first.
	 */
	private String compare;
	private String heahImage;
	private String img;
	private String key;
	private String rank;
	private String value;
	private String value1;
	private String value2;
	private String value3;
	/**
	 * value3_color is stored as any text; nothing here checks that it is a valid colour.
	 */
	private String value3_color;
	public String getCompare() {
		return compare;
	}
	public void setCompare(String compare) {
		this.compare = compare;
	}
	public String getHeahImage() {
		return heahImage;
	}
	public void setHeahImage(String heahImage) {
		this.heahImage = heahImage;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	public String getValue3() {
		return value3;
	}
	public void setValue3(String value3) {
		this.value3 = value3;
	}
	public String getValue3_color() {
		return value3_color;
	}
	public void setValue3_color(String value3_color) {
		this.value3_color = value3_color;
	}
}
