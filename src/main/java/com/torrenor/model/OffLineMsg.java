package com.torrenor.model;

/**
 * A comment or like made without network, kept in the local database until it is sent.
 */
public class OffLineMsg {

	private String id;
	private String messageid;
	private String msg;
	private String destUserid;
	private String destCommentId;
	// 4 赞动态, 5 评论动态, 6 评论猪队友, 7 赞猪队友评论
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDestUserid() {
		return destUserid;
	}

	public void setDestUserid(String destUserid) {
		this.destUserid = destUserid;
	}

	public String getDestCommentId() {
		return destCommentId;
	}

	public void setDestCommentId(String destCommentId) {
		this.destCommentId = destCommentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
