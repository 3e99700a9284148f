/*
 * Carries one task record as six strings (taskId, taskName, taskDetail, type, taskState,
 * experience). Each is stored and returned as given, with no check or conversion.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * Nothing here limits taskState or type to fixed values, and experience must be parsed before it
 * can be summed or compared as a number.
 */
public class LevelTaskBean implements Serializable {
	private String experience;
	private String taskDetail;
	private String taskId;
	private String taskName;
	private String taskState;
	private String type;
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getTaskDetail() {
		return taskDetail;
	}
	public void setTaskDetail(String taskDetail) {
		this.taskDetail = taskDetail;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
