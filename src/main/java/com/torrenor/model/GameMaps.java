/*
 * Pairs a String key with a list of AnArea entries, stored as given with no copy or check.
 * toString prints both, the list through its own toString.
 */
package com.torrenor.model;

import java.util.List;

public class GameMaps {

	private String key;
	
	private List<AnArea> anAreaList;

	public String getKey() {
		return key;
	}

	public List<AnArea> getAnAreaList() {
		return anAreaList;
	}

	public void setAnAreaList(List<AnArea> an) {
		this.anAreaList = an;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "GameMaps [key=" + key + ", anAreaList=" + anAreaList + "]";
	}
	
	

}
