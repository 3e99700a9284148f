/*
 * Names one goods category by id and typeName, with an isSelected flag kept as a string rather
 * than a boolean; the accessors do no checks.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GoodsTypeBean implements Serializable {
	private String id;
	private String isSelected;
	private String typeName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
