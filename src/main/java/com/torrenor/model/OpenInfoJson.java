/*
 * Pairs an error code with one GameRoseInfoOther entity, both null until set.
 */
package com.torrenor.model;

public class OpenInfoJson {

	private String errorcode;
	private GameRoseInfoOther entity;

	/**
	 * errorcode stays a String, so compare it by value with equals.
	 */
	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public GameRoseInfoOther getEntity() {
		return entity;
	}

	public void setEntity(GameRoseInfoOther entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return "ParentJson [errorcode=" + errorcode + ", entity=" + entity + "]";
	}

}
