/*
 * Pairs a name with a list of User objects. setList keeps the given list itself, so later changes
 * to it show through getList.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

public class ManageGroupMemberMaps implements Serializable {
	private List<User> list;
	private String name;
	public List<User> getList() {
		return list;
	}
	public void setList(List<User> list) {
		this.list = list;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
