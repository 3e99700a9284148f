/*
 * Holds a group's experience state: current experience, level, experience needed to level up and a
 * background image, all as strings.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GroupExperienceBean implements Serializable {
	private String backgroundImg;
	/**
	 * experience, level and levelUpExperience are text; callers parse them before comparing, and
	 * nothing here keeps experience below the level-up value.
	 */
	private String experience;
	private String level;
	private String levelUpExperience;
	public String getBackgroundImg() {
		return backgroundImg;
	}
	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getLevelUpExperience() {
		return levelUpExperience;
	}
	public void setLevelUpExperience(String levelUpExperience) {
		this.levelUpExperience = levelUpExperience;
	}
}
