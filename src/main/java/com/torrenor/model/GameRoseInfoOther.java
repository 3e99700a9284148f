/*
 * Holds a single id string with a plain getter and setter.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GameRoseInfoOther implements Serializable {
	private String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
