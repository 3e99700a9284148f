package com.torrenor.model;

import java.io.Serializable;

/**
 * The screen size in pixels, as PublicMethod.getScreenPix reads it from the display.
 */
public class ScreenBean implements Serializable {
	private int width;
	private int height;
	public ScreenBean(int width, int height) {
		this.width = width;
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
