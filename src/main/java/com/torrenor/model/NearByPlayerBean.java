/*
 * Holds a nearby player's userid, gender, heahImage and distance. setDistance also keeps
 * formatDistance, a display text, in step with distance; a later setFormatDistance call replaces
 * that text.
 */
package com.torrenor.model;

import com.torrenor.common.CommonUtil;
import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;

public class NearByPlayerBean implements Serializable {
	private String formatDistance;
	private String gender;
	private String heahImage;
	private String distance;
	private String userid;
	public String getFormatDistance() {
		return formatDistance;
	}
	public void setFormatDistance(String formatDistance) {
		this.formatDistance = formatDistance;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHeahImage() {
		return heahImage;
	}
	public void setHeahImage(String heahImage) {
		this.heahImage = heahImage;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getDistance() {
		return distance;
	}
	/**
	 * Also fills formatDistance, the distance as shown; empty or unparsable input shows "隐身".
	 */
	public void setDistance(String distance) {
		if (StringUtils.isNotEmty(distance)) {
			try {
				// The distance is trimmed, parsed as a double, then cut to an int, so " 1234.7 "
				// reaches CommonUtil.getDistanceShow as 1234. A value beyond the int range is
				// clamped to Integer.MAX_VALUE by the cast.
				formatDistance = CommonUtil.getDistanceShow((int) Double.parseDouble(distance.trim()));
			} catch (Exception e) {
				e.printStackTrace();
				formatDistance = "隐身";
			}
		} else {
			formatDistance = "隐身";
		}
		// The raw text is stored untrimmed, even when it did not parse.
		this.distance = distance;
	}
}
