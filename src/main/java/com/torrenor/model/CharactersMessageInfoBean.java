/*
 * Holds a hero's name, level, id, class code and sort key as text, serializable under a fixed
 * serialVersionUID.
 */
package com.torrenor.model;

import java.io.Serializable;

public class CharactersMessageInfoBean implements Serializable{

	/**
	 * Changing this id makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5060708617752197686L;
	private String charactername;//英雄名字
	private String level;//英雄等级
	private String characterid;//英雄id
	private String characterclass;//0力量、2敏捷、1智力
	/**
	 * Only stored here; any ordering by this key is done by code that reads it.
	 */
	private String nameSort;//排序字段
	
	public String getCharactername() {
		return charactername;
	}
	public void setCharactername(String charactername) {
		this.charactername = charactername;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getCharacterid() {
		return characterid;
	}
	public void setCharacterid(String characterid) {
		this.characterid = characterid;
	}
	public String getCharacterclass() {
		return characterclass;
	}
	public void setCharacterclass(String characterclass) {
		this.characterclass = characterclass;
	}
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

}
