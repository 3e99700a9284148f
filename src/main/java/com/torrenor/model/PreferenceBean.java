/*
 * Holds one preference record: text fields such as desc, from, to and isOpen, a TeamUser as
 * createTeamUser, and TeamConstants values as type and tags. forGirls, isOpen and powerable are
 * strings, so they compare as text, not as booleans.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

public class PreferenceBean implements Serializable {
	private TeamUser createTeamUser;
	private String desc;
	private String forGirls;
	private String from;
	private String isOpen;
	private String powerable;
	private String preferenceId;
	/**
	 * setTags keeps the caller's list itself, so later edits to that list show through getTags.
	 */
	private List<TeamConstants> tags;
	/**
	 * from and to are independent strings; nothing here checks their order or that both are set.
	 */
	private String to;
	private TeamConstants type;
	public TeamUser getCreateTeamUser() {
		return createTeamUser;
	}
	public void setCreateTeamUser(TeamUser createTeamUser) {
		this.createTeamUser = createTeamUser;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getForGirls() {
		return forGirls;
	}
	public void setForGirls(String forGirls) {
		this.forGirls = forGirls;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
	public String getPowerable() {
		return powerable;
	}
	public void setPowerable(String powerable) {
		this.powerable = powerable;
	}
	public String getPreferenceId() {
		return preferenceId;
	}
	public void setPreferenceId(String preferenceId) {
		this.preferenceId = preferenceId;
	}
	public List<TeamConstants> getTags() {
		return tags;
	}
	public void setTags(List<TeamConstants> tags) {
		this.tags = tags;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public TeamConstants getType() {
		return type;
	}
	public void setType(TeamConstants type) {
		this.type = type;
	}
}
