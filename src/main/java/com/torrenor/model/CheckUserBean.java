/*
 * Describes one nearby user with a nested User, a last message, a check time and a distance, and
 * prepares display text as values arrive. setCheckTime fills formatCheckTime through MyDate, and
 * setDistance fills formatDistance through CommonUtil.
 */
package com.torrenor.model;

import com.torrenor.common.CommonUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

public class CheckUserBean {
	private User userMap;
	private String lastDynamicMsg;//最后签名
	private String checkTime;// 附近的人 时间（服务器时间）
	private String checkType;// 附近的人 类型
	private String distance;//附近的人 距离
	private String formatDistance;//格式化之后的距离
	private String formatCheckTime;//格式化之后的时间
	public User getUserMap() {
		return userMap;
	}
	public void setUserMap(User userMap) {
		this.userMap = userMap;
	}
	public String getLastDynamicMsg() {
		return lastDynamicMsg;
	}
	public void setLastDynamicMsg(String lastDynamicMsg) {
		this.lastDynamicMsg = lastDynamicMsg;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		if(StringUtils.isNotEmty(checkTime)) {
			formatCheckTime = MyDate.nearByShowDate(checkTime);
		}else{
			// A null or empty time shows a fixed thirty-days-ago label rather than leaving the
			// display empty.
			formatCheckTime = "30天前";
		}
		this.checkTime = checkTime;
	}
	public String getCheckType() {
		return checkType;
	}
	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		if(StringUtils.isNotEmty(distance)) {
			double distances = 0;
			try {
				// The trimmed text is parsed and then truncated toward zero, so 1234.9 is passed
				// as 1234; unparseable text lands in the catch and shows the hidden label.
				distances = Double.valueOf(distance.trim());
				formatDistance = CommonUtil.getDistanceShow((int)distances);
			}catch(Exception e) {
				e.printStackTrace();
				formatDistance ="隐身";
			}
		}else{
			formatDistance ="隐身";
		}
		this.distance = distance;
	}
	public String getFormatDistance() {
		return formatDistance;
	}
	/**
	 * A direct call replaces the derived value, but a later setDistance overwrites it again.
	 */
	public void setFormatDistance(String formatDistance) {
		this.formatDistance = formatDistance;
	}
	public String getFormatCheckTime() {
		return formatCheckTime;
	}
	public void setFormatCheckTime(String formatCheckTime) {
		this.formatCheckTime = formatCheckTime;
	}
	

}
