/*
 * Pairs a String key with a list of GameInfo entries. The list reference is stored as given, and
 * toString labels its output GameMaps.
 */
package com.torrenor.model;

import java.util.List;

public class GameListMaps {
	private String key;
	private List<GameInfo> anAreaList;

	public String getKey() {
		return key;
	}

	public List<GameInfo> getAnAreaList() {
		return anAreaList;
	}

	public void setAnAreaList(List<GameInfo> an) {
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
