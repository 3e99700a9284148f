/*
 * Records one comment on a dynamic or one reply to a comment: the dynamic or comment involved, its
 * type code, the id it points to, when it was created, the comment text and a User. All accessors
 * read or assign with no checks.
 */
package com.torrenor.model;

import com.torrenor.model.mydynamic.DynamicDetailEntityBean;

public class WithMeMsgBean{

	private DynamicDetailEntityBean  dynamicMsg;	//动态，评论内容
	private String type;	//类型  1评论动态  2回复评论
	private String aboutMeId;	//动态ID  或者  回复评论 ID 0：表示 没有
	private String createDate;	//创建时间
	private String commentMsg;	//评论内容，（如果动态内包含图片，这里也算一个评论内容）
	private User user;
	public DynamicDetailEntityBean getDynamicMsg() {
		return dynamicMsg;
	}
	public void setDynamicMsg(DynamicDetailEntityBean dynamicMsg) {
		this.dynamicMsg = dynamicMsg;
	}
	public String getCommentMsg() {
		return commentMsg;
	}
	public void setCommentMsg(String commentMsg) {
		this.commentMsg = commentMsg;
	}
	
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getType() {
		return type;
	}
	/**
	 * type and aboutMeId are set independently; no setter checks that type "1" comes with a
	 * dynamic id or that "2" comes with a reply id.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String getAboutMeId() {
		return aboutMeId;
	}
	public void setAboutMeId(String aboutMeId) {
		this.aboutMeId = aboutMeId;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	
	
}
