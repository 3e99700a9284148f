/*
 * Pairs a contact's name with its mobileid; both are plain strings with no format checks.
 */
package com.torrenor.model;

import java.io.Serializable;

public class ContactsBean implements Serializable {
	private String mobileid;
	private String name;
	public String getMobileid() {
		return mobileid;
	}
	public void setMobileid(String mobileid) {
		this.mobileid = mobileid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
