/*
 * Holds a title paired with a float value, set only through the constructor and then read back.
 */
package com.torrenor.dynamiccontrol;

public class TitleValueEntity {
	private String title;
	private float value;

	public TitleValueEntity(String title, float value) {
		this.title = title;
		this.value = value;
	}

	public TitleValueEntity() {
	}

	public String getTitle() {
		return title;
	}

	public float getValue() {
		return value;
	}
}
