/*
 * A serializable pair of nameSort and value strings, with plain accessors. With no
 * serialVersionUID, adding or removing fields changes the default serial ID.
 */
package com.torrenor.model;

import java.io.Serializable;

public class AnArea implements Serializable {
	private String nameSort;
	private String value;
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
