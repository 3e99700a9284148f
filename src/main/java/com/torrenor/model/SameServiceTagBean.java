/*
 * Pairs a tagId with its tagName, both strings kept as set; nothing checks that ids are unique
 * across beans.
 */
package com.torrenor.model;

import java.io.Serializable;

public class SameServiceTagBean implements Serializable {
	private String tagId;
	private String tagName;
	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
