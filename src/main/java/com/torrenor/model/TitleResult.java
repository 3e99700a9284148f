package com.torrenor.model;

import java.io.Serializable;

/**
 * The answer of the user title list request; its entity is read as JSON text.
 */
public class TitleResult implements Serializable {
	private String entity;
	public String getEntity() {
		return entity;
	}
	public void setEntity(String entity) {
		this.entity = entity;
	}
}
