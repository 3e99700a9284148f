/*
 * Holds one member's id, name and image as strings, each returned as set and null until set;
 * nothing here checks that memberId is present or unique.
 */
package com.torrenor.model;

import java.io.Serializable;

public class MemberListModel implements Serializable {
	private String memberId;
	private String memberImg;
	private String memberName;
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemberImg() {
		return memberImg;
	}
	public void setMemberImg(String memberImg) {
		this.memberImg = memberImg;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
}
