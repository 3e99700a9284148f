/*
 * Groups ImageItem entries under a bucket name; setImageList keeps the caller's list reference
 * rather than a copy, so both share changes.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {
	private String bucketName;
	private List<ImageItem> imageList;
	public String getBucketName() {
		return bucketName;
	}
	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}
	public List<ImageItem> getImageList() {
		return imageList;
	}
	public void setImageList(List<ImageItem> imageList) {
		this.imageList = imageList;
	}
}
