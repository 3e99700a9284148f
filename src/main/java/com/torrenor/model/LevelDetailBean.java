/*
 * Carries a level snapshot: the current level, several experience figures, an explanatory message
 * and a list of LevelTaskBean tasks, each set one by one and Serializable as a whole.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LevelDetailBean implements Serializable{

	private static final long serialVersionUID = 7627794257342358651L;
	/**
	 * Every experience and level value is a String; nothing here parses them or checks that they
	 * agree with each other, so arithmetic belongs to callers.
	 */
	private String addExperience;// "提升经验": "",
	private String needExperience;// "升级经验": "",
	private String level;// "当前等级": "",
	private String baseExperience;// "基础经验": "",
	private String experience;// "累计经验":"",
	private String extraMsg;//"V6*25%=X*1.2=200经验","X是 3个20经验分别*1.02 百分比，V6是升到6级送钻石（这个信息可能会经常变化，没必要记）
	/**
	 * Held as the concrete ArrayList type, and the setter keeps the caller's list rather than a
	 * copy.
	 */
	private ArrayList<LevelTaskBean> taskLis;
	

	public String getAddExperience() {
		return addExperience;
	}


	public void setAddExperience(String addExperience) {
		this.addExperience = addExperience;
	}


	public String getNeedExperience() {
		return needExperience;
	}


	public void setNeedExperience(String needExperience) {
		this.needExperience = needExperience;
	}


	public String getLevel() {
		return level;
	}


	public void setLevel(String level) {
		this.level = level;
	}


	public String getBaseExperience() {
		return baseExperience;
	}


	public void setBaseExperience(String baseExperience) {
		this.baseExperience = baseExperience;
	}


	public String getExperience() {
		return experience;
	}


	public void setExperience(String experience) {
		this.experience = experience;
	}


	public ArrayList<LevelTaskBean> getTaskLis() {
		return taskLis;
	}


	public void setTaskLis(ArrayList<LevelTaskBean> taskLis) {
		this.taskLis = taskLis;
	}

	

	public String getExtraMsg() {
		return extraMsg;
	}


	public void setExtraMsg(String extraMsg) {
		this.extraMsg = extraMsg;
	}


	
	
	
		
}
