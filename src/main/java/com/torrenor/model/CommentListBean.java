/*
 * Holds one comment: its text fields, the user who wrote it and the user it answers, plus an id
 * and creation and update dates. Setters store values as given, and nothing links the two users.
 */
package com.torrenor.model;

import java.io.Serializable;

public class CommentListBean implements Serializable {
	private String body;
	private String comment;
	/**
	 * The author; destUser uses the same CommentUserBean type for the addressed user, and both are
	 * null until set.
	 */
	private CommentUserBean commentUser;
	/**
	 * Dates are kept as raw strings; no parsing or ordering happens here.
	 */
	private String createDate;
	private CommentUserBean destUser;
	private String id;
	private String updateDate;
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public CommentUserBean getCommentUser() {
		return commentUser;
	}
	public void setCommentUser(CommentUserBean commentUser) {
		this.commentUser = commentUser;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public CommentUserBean getDestUser() {
		return destUser;
	}
	public void setDestUser(CommentUserBean destUser) {
		this.destUser = destUser;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
