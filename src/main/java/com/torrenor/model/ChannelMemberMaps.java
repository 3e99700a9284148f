/*
 * A serializable bean pairing a name with a list of VisitBean. Serialization succeeds only if each
 * VisitBean in the list is itself serializable.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

public class ChannelMemberMaps implements Serializable {
	private List<VisitBean> list;
	private String name;
	/**
	 * Returns the stored list itself, so changes made through it affect this bean.
	 */
	public List<VisitBean> getList() {
		return list;
	}
	public void setList(List<VisitBean> list) {
		this.list = list;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
