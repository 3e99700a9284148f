/*
 * Holds a nation's name, number and sort key, built either empty or all at once through the
 * three-argument constructor.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape,
 * and editing members can break reading older serialized data.
 */
public class NationInfo implements Serializable{
	
	private String nationName;
	private String nationNum;
	private String nameSort;
	
	public NationInfo() {
	}
	
	public NationInfo(String nationName, String nationNum, String nameSort) {
		super();
		this.nationName = nationName;
		this.nationNum = nationNum;
		this.nameSort = nameSort;
	}

	public String getNationName() {
		return nationName;
	}
	public void setNationName(String nationName) {
		this.nationName = nationName;
	}
	public String getNationNum() {
		return nationNum;
	}
	public void setNationNum(String nationNum) {
		this.nationNum = nationNum;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}


	
	
}
