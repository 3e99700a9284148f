/*
 * Describes one blocked user and derives two display values as other fields are set: setImg also
 * fills headImg through ImageService at size 200, and setCreateDate also fills addTime with
 * formatted date text.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BlackListBean implements Serializable{
	private static final long serialVersionUID = 158020228540474421L;
	private String userid;// 用户ID
	private String nickname;//昵称 username
	private String img;//头像
	private String createDate;//date
	private String headImg;//处理后的头像地址
	private String addTime;//加入黑名单的时间
	private String blackUserid;//黑名单用户ID
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.setHeadImg(img);
		this.img = img;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.setAddTime(createDate);
		this.createDate = createDate;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImgs) {
		// Null or empty input gives an empty string instead of keeping any previous value.
		if(headImgs!=null&&!"".equals(headImgs)){
			this.headImg = ImageService.getHeadImagesFromRuturnImg(headImgs, 200);
		}else{
			this.headImg = "";
		}
	}
	public String getAddTime() {
		return addTime;
	}
	public String getBlackUserid() {
		return blackUserid;
	}
	public void setBlackUserid(String blackUserid) {
		this.blackUserid = blackUserid;
	}
	public void setAddTime(String addTime) {
		// A non-empty value must be a millisecond timestamp in decimal; any other text makes
		// Long.valueOf throw NumberFormatException out of this setter and out of setCreateDate.
		// With a UTC device zone, 0 becomes 1970-01-01 00:00:00.
		if(addTime==null||"".equals(addTime)){
			this.addTime = "";
		}else{
			// HH is the 24-hour hour in the device time zone, so 13:05:00 shows as 13:05:00.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             
            String date = sdf.format(new Date(Long.valueOf(addTime))); 
            this.addTime = date;
		}
	}


}
