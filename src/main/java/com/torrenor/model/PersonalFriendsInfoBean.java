/*
 * Holds six social counts for one user, each as a String: friends, new and total visitors, new and
 * total fans, and attentionNum.
 */
package com.torrenor.model;

public class PersonalFriendsInfoBean {
	
	/**
	 * Nothing ties the new counts to the totals, so a newFansNum above totalFansNum is stored
	 * without complaint; parsing and checks fall to callers.
	 */
	private String friendNum;
	private String newVisitorNum;
	private String totalVisitorNum;
	private String newFansNum;
	private String attentionNum;
	private String totalFansNum;
	
	
	
	public String getFriendNum() {
		return friendNum;
	}



	public void setFriendNum(String friendNum) {
		this.friendNum = friendNum;
	}



	public String getNewVisitorNum() {
		return newVisitorNum;
	}



	public void setNewVisitorNum(String newVisitorNum) {
		this.newVisitorNum = newVisitorNum;
	}



	/**
	 * The accessors follow a different order from the fields, but each pair reads and writes only
	 * its own field.
	 */
	public String getNewFansNum() {
		return newFansNum;
	}



	public void setNewFansNum(String newFansNum) {
		this.newFansNum = newFansNum;
	}



	public String getTotalVisitorNum() {
		return totalVisitorNum;
	}



	public void setTotalVisitorNum(String totalVisitorNum) {
		this.totalVisitorNum = totalVisitorNum;
	}



	public String getAttentionNum() {
		return attentionNum;
	}



	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}



	public String getTotalFansNum() {
		return totalFansNum;
	}



	public void setTotalFansNum(String totalFansNum) {
		this.totalFansNum = totalFansNum;
	}
	
	
}
