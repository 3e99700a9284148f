/*
 * Describes one dynamic post: author fields, message text, images, link, counts, like and comment
 * lists, target user, topic, and push and related-id fields. Most members only store values, but
 * two setters derive companion fields: setImg fills imgList and picList through ImageService, and
 * setCreateDate fills formatCreateDate through MyDate. The derived fields also have their own
 * setters, so the last call wins. Instances appear as list items in MyDynamicInfoBean and as the
 * entity of PublishDynamicBackBean.
 */
package com.torrenor.model.mydynamic;

import com.torrenor.data.service.ImageService;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.TopicBean;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.io.Serializable;
import java.util.List;

public class MyDynamicInfoListBean implements Serializable{

	
	private static final long serialVersionUID = 1032074953688116086L;
	/**
	 * Java serialization writes user, commentObj, destUser, dynamicMsgTopic and the lists along
	 * with the strings, so serializing an instance works only if each of those that is non-null is
	 * itself serializable.
	 */
	private User user;
	
	/**
	 * Starts false; with the isOpen/setOpen accessor pair, JavaBeans tools see this property as
	 * open, not isOpen.
	 */
	private boolean isOpen = false;
	
	private String thumb;
	private String superstar;
	private String nickname;
	private String userimg;
	private String img;
	private String userid;
	private String type;
	private String  id;
	private String username;
	private String title;
	private String rarenum;
	private String createDate;
	private String msg;
	private String urlLink;
	private String alias; // 这个是用于给动态增加化身
	private String commentNum ;
	private String zanNum;
	private CommentObjBean commentObj; //获得用户评论的对象
	private List<ZanBean> zanList; //获取点赞的用户
	private List<CommentListBean> commentList; //获取评论的用户
	private DestUser destUser;

	private String showtitle; //显示分类
	/**
	 * Normally filled by setCreateDate; its own setter can override it, and the next setCreateDate
	 * call overwrites that again.
	 */
	private String formatCreateDate;
	/**
	 * imgList and picList are refilled by setImg; when StringUtils.isNotEmty rejects img, both
	 * lists keep their previous values, which may be null.
	 */
	private List<String> imgList;
	private List<String> picList;
	private String isZan;
	private String imgResolution;
	
	private TopicBean dynamicMsgTopic;
	
	private String  indexId;
	private String  startId;
	
	
	// 提示给他推送的信息
	private String pushId;
	private String pushArea;
	private String aboutFriendId;
	private String aboutGroupId;
	private String currentPush;
	private String coverImg;
	private String aboutOthersId; //关于其它人的ID
	
	
	public String getCoverImg() {
		return coverImg;
	}
	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}
	public String getAboutOthersId() {
		return aboutOthersId;
	}
	public void setAboutOthersId(String aboutOthersId) {
		this.aboutOthersId = aboutOthersId;
	}
	public String getStartId() {
		return startId;
	}
	public void setStartId(String startId) {
		this.startId = startId;
	}
	public String getIndexId() {
		return indexId;
	}
	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}
	public TopicBean getDynamicMsgTopic() {
		return dynamicMsgTopic;
	}
	public void setDynamicMsgTopic(TopicBean dynamicMsgTopic) {
		this.dynamicMsgTopic = dynamicMsgTopic;
	}
	public String getAboutGroupId() {
		return aboutGroupId;
	}
	public void setAboutGroupId(String aboutGroupId) {
		this.aboutGroupId = aboutGroupId;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	public String getAboutFriendId() {
		return aboutFriendId;
	}
	public void setAboutFriendId(String aboutFriendId) {
		this.aboutFriendId = aboutFriendId;
	}
	public String getPushArea() {
		return pushArea;
	}
	public void setPushArea(String pushArea) {
		this.pushArea = pushArea;
	}
	public String getCurrentPush() {
		return currentPush;
	}
	public void setCurrentPush(String currentPush) {
		this.currentPush = currentPush;
	}
	public String getFormatCreateDate() {
		return formatCreateDate;
	}
	public void setFormatCreateDate(String formatCreateDate) {
		this.formatCreateDate = formatCreateDate;
	}
	public List<String> getImgList() {
		return imgList;
	}
	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
	public List<String> getPicList() {
		return picList;
	}
	public void setPicList(List<String> picList) {
		this.picList = picList;
	}
	public String getIsZan() {
		return isZan;
	}
	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}
	public String getImgResolution() {
		return imgResolution;
	}
	public void setImgResolution(String imgResolution) {
		this.imgResolution = imgResolution;
	}
	
	
	
	public User getUser() {
		return user;
	}

	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getSuperstar() {
		return superstar;
	}
	public void setSuperstar(String superstar) {
		this.superstar = superstar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		// ImageService is called only when StringUtils.isNotEmty accepts img. Both lists come from
		// the same img string: the first through getHeadImageListFromRuturnImg with the fixed
		// argument 100, and the second through getImagesId.
		if(StringUtils.isNotEmty(img)){
			this.imgList = ImageService.getHeadImageListFromRuturnImg(img, 100);
			this.picList = ImageService.getImagesId(img);
		}
		
		// Assigned after the derived lists, so if either ImageService call throws, img keeps its
		// old value while imgList may already be replaced.
		this.img = img;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	public String getRarenum() {
		return rarenum;
	}
	public void setRarenum(String rarenum) {
		this.rarenum = rarenum;
	}
	
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		
		// A non-empty value such as "42" is parsed by Long.valueOf and passed to
		// MyDate.getDynamicTime with System.currentTimeMillis() as the second argument. Text such
		// as "12.5" throws NumberFormatException, which leaves formatCreateDate and createDate
		// unchanged.
		if(StringUtils.isNotEmty(createDate)){
			this.formatCreateDate = MyDate.getDynamicTime(Long.valueOf(createDate), System.currentTimeMillis());
		}else{
			// Empty input gets the fixed placeholder 未知 instead of a MyDate call, so an earlier
			// formatted value is replaced here too.
			this.formatCreateDate = "未知";
		}
		
		this.createDate = createDate;
	}
	public String getUrlLink() {
		return urlLink;
	}
	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public CommentObjBean getCommentObj() {
		return commentObj;
	}
	public void setCommentObj(CommentObjBean commentObj) {
		this.commentObj = commentObj;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getShowtitle() {
		return showtitle;
	}
	public void setShowtitle(String showtitle) {
		this.showtitle = showtitle;
	}
	
	public DestUser getDestUser() {
		return destUser;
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
	/**
	 * Returns the stored list itself, so changes through it alter this bean; the same holds for
	 * commentList, imgList and picList.
	 */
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
	public void setDestUser(DestUser destUser) {
		this.destUser = destUser;
	}
	
	@Override
	public String toString() {
		// Prints a subset of the fields, leaving out user, thumb, the image lists, the like and
		// comment lists, the topic and every push and related-id field; the counts appear under
		// the labels commentnum and zannum.
		return "MyDynamicInfoListBean [commentObj=" + commentObj + ", alias=" + alias + ", nickname=" + nickname + ", userimg=" + userimg + ", img=" + img + ", userid=" + userid + ", type="
				+ type + ", msg=" + msg + ", id=" + id + ", commentnum=" + commentNum + ", username=" + username + 
				", title=" + title + ", rarenum=" + rarenum + ", zannum=" + zanNum + ", showtitle=" + showtitle + ", createDate=" + createDate + ", urlLink=" + urlLink + ", destUser=" + destUser + ", superstar=" + superstar + "]";
	
	}


	
}
