/*
 * Holds one tab name, returned as set and null until set.
 */
package com.torrenor.model;

import java.io.Serializable;

public class RoleTab implements Serializable {
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
