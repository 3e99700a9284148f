/*
 * Pairs a name with an image string; both are stored and returned unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GroupPlayingModel implements Serializable {
	private String img;
	private String name;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
