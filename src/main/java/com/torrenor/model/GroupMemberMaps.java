/*
 * Groups a list of GroupMemberInfo under a name; setList keeps the caller's list reference, so
 * later changes to that list show here.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

public class GroupMemberMaps implements Serializable {
	private List<GroupMemberInfo> list;
	private String name;
	public List<GroupMemberInfo> getList() {
		return list;
	}
	public void setList(List<GroupMemberInfo> list) {
		this.list = list;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
