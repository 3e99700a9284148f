/*
 * Carries one entry of the comment wall as a Serializable bean: raw server strings, the posting
 * and target users, the like and comment lists, and image lists. Two setters derive extra state.
 * setImg fills imgList and picList from the same img string. setCreateDate fills formatCreateDate
 * from a millisecond timestamp measured against the current clock. Because those derived fields
 * also have their own setters, the order of calls decides which value is kept.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 猪评墙selected数据
 */
public class PigCommentWallBean implements Serializable {
	private static final long serialVersionUID = -6305690151258269366L;
	private String ptmCharacterId;
	private String id;
	/**
	 * Expected to hold epoch milliseconds as decimal text, because setCreateDate parses it with
	 * Long.valueOf.
	 */
	private String createDate;
	// 标识是否是匿名猪精
	private String anonymous;
	// 点赞数
	private String zanNum;
	// 评论数
	private String commentNum;
	// 格式化时间
	private String formatCreateDate;
	// 是否已赞
	private String isZan;

	private String msg;
	private String gameid;
	private String img;

	private List<ZanBean> zanList;

	private List<CommentListBean> commentList;

	// 发表猪评的人
	private PigWallUser fromUser;
	// 被猪评的人
	private PigWallUser toUser;
	// 猪精图片数组
	private ArrayList<String> picList;
	// 猪精图片
	private ArrayList<String> imgList;

	private String talent;
	// 猪评所属的组别
	private String gid;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTalent() {
		return talent;
	}

	public void setTalent(String talent) {
		this.talent = talent;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	/**
	 * Replaces the list that setImg derived; call it after setImg if this value must be kept.
	 */
	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	public String getFormatCreateDate() {
		return formatCreateDate;
	}

	public void setFormatCreateDate(String formatCreateDate) {
		this.formatCreateDate = formatCreateDate;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getZanNum() {
		return zanNum;
	}

	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}

	public String getPtmCharacterId() {
		return ptmCharacterId;
	}

	public void setPtmCharacterId(String ptmCharacterId) {
		this.ptmCharacterId = ptmCharacterId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		// Both lists come from the same img string: imgList through the head-image conversion at
		// size 100, and picList through getImagesId. A null or empty img leaves both lists as they
		// were.
		if (StringUtils.isNotEmty(img)) {
			this.imgList = ImageService.getHeadImageListFromRuturnImg(img, 100);
			this.picList = ImageService.getImagesId(img);
		}
		this.img = img;
	}

	public String getIsZan() {
		return isZan;
	}

	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		if (StringUtils.isNotEmty(createDate)) {
			// The relative text is computed once, against System.currentTimeMillis() at the moment
			// of the call, so it does not advance as the bean ages. A value that is not a decimal
			// long makes Long.valueOf throw NumberFormatException before createDate is stored.
			this.formatCreateDate = MyDate.getDynamicTime(
					Long.valueOf(createDate), System.currentTimeMillis());
		} else {
			// Null or empty input shows the fallback text 未知 instead of a time.
			this.formatCreateDate = "未知";
		}
		this.createDate = createDate;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public PigWallUser getToUser() {
		return toUser;
	}

	public void setToUser(PigWallUser toUser) {
		this.toUser = toUser;
	}

	public PigWallUser getFromUser() {
		return fromUser;
	}

	public void setFromUser(PigWallUser fromUser) {
		this.fromUser = fromUser;
	}

	public List<ZanBean> getZanList() {
		return zanList;
	}

	public void setZanList(List<ZanBean> zanList) {
		this.zanList = zanList;
	}

	public List<CommentListBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentListBean> commentList) {
		this.commentList = commentList;
	}
}
