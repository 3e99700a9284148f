/*
 * Describes one game: id, name, sort name, image, color, flags for new and team support, a
 * timestamp string and its request parameters. HttpUser keeps a list of these in its static
 * gameList field.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GameInfo implements Serializable {
	private String gameColor;
	private String gameInfoMills;
	/**
	 * A nested GameParamsBean with the common, bind-character, search-character and
	 * search-organization parameter lists; null until set.
	 */
	private GameParamsBean gameParams;
	private String id;
	private String img;
	/**
	 * Flags are strings, not booleans, so callers compare their text.
	 */
	private String isNew;
	private String isTeamSupport;
	private String name;
	/**
	 * nameSort is stored apart from name and never derived from it here.
	 */
	private String nameSort;
	public String getGameColor() {
		return gameColor;
	}
	public void setGameColor(String gameColor) {
		this.gameColor = gameColor;
	}
	public String getGameInfoMills() {
		return gameInfoMills;
	}
	public void setGameInfoMills(String gameInfoMills) {
		this.gameInfoMills = gameInfoMills;
	}
	public GameParamsBean getGameParams() {
		return gameParams;
	}
	public void setGameParams(GameParamsBean gameParams) {
		this.gameParams = gameParams;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getIsTeamSupport() {
		return isTeamSupport;
	}
	public void setIsTeamSupport(String isTeamSupport) {
		this.isTeamSupport = isTeamSupport;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
}
