/*
 * Holds the text of channel-creation conditions and an allow flag; isAllow is a String, so callers
 * compare its text rather than test a boolean.
 */
package com.torrenor.model;

import java.io.Serializable;

public class CreateChannelConditionModel implements Serializable {
	private String conditions;
	private String isAllow;
	public String getConditions() {
		return conditions;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public String getIsAllow() {
		return isAllow;
	}
	public void setIsAllow(String isAllow) {
		this.isAllow = isAllow;
	}
}
