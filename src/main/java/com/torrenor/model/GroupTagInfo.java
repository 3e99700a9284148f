/*
 * Describes one group tag by id and name, together with the group type it belongs to; all three
 * are plain strings with no checks.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GroupTagInfo implements Serializable {
	private String groupType;
	private String tagId;
	private String tagName;
	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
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
