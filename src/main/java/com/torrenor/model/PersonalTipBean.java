/*
 * Holds the values shown on a personal tip card as plain strings. It has one derived field:
 * setting img also computes formatImg through ImageService at size 200, so formatImg follows the
 * latest non-empty img unless setFormatImg overwrites it afterwards.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

/**
 * 个人中心信息
 */
public class PersonalTipBean {
	private String total;
	private String characterName;
	private String realm;
	private String img;
	/**
	 * Filled by setImg from img and also settable directly; whichever of the two setters runs last
	 * decides the value.
	 */
	private String formatImg;
	private String winBlame;
	private String loseBlame;
	private String carry;
	private String pigTeamMate;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		// A null or empty img skips the conversion and leaves formatImg as it was, while img
		// itself is still replaced.
		if (StringUtils.isNotEmty(img)) {
			this.formatImg = ImageService.getHeadImagesFromRuturnImg(img, 200);
		}
		this.img = img;
	}

	public String getWinBlame() {
		return winBlame;
	}

	public void setWinBlame(String winBlame) {
		this.winBlame = winBlame;
	}

	public String getLoseBlame() {
		return loseBlame;
	}

	public void setLoseBlame(String loseBlame) {
		this.loseBlame = loseBlame;
	}

	public String getCarry() {
		return carry;
	}

	public void setCarry(String carry) {
		this.carry = carry;
	}

	public String getPigTeamMate() {
		return pigTeamMate;
	}

	public void setPigTeamMate(String pigTeamMate) {
		this.pigTeamMate = pigTeamMate;
	}

	public String getFormatImg() {
		return formatImg;
	}

	public void setFormatImg(String formatImg) {
		this.formatImg = formatImg;
	}

}
