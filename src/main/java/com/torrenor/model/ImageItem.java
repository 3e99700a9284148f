/*
 * Holds the path of an image and the path of its thumbnail as two independent strings; setting one
 * never updates the other.
 */
package com.torrenor.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private String imagePath;
	private String thumbnailPath;
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
