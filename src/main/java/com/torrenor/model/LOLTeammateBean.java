/*
 * Holds one teammate or partner entry as plain string properties plus one boolean, and is
 * Serializable so it can be written out and read back whole. Two setters do more than store:
 * setting img or partnerImg also derives a head-image value through ImageService and writes it
 * into heahImage or rightHeahImage. The derived and the directly set head-image fields share
 * storage, so whichever call runs last decides their value.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;

public class LOLTeammateBean implements Serializable{

	/**
	 * Kept fixed so serialized instances still match after compatible edits to the class; changing
	 * the number makes previously written data fail to deserialize.
	 */
	private static final long serialVersionUID = 5494256466686202995L;
	private String type;
	/**
	 * Its accessors are isTrue() and setTrue(), so bean introspection sees a property called true,
	 * while field-based mappers see isTrue.
	 */
	private boolean isTrue;
	private String desc;
	private String medals;
	private String userId;
	private String rightHeahImage;
	/**
	 * Filled either by setHeahImage or as a side effect of setImg.
	 */
	private String heahImage;
	private String id;
	private String createTime;
	private String characterName;
	private String gameId;
	private String refId;
	private String img;
	private String tier;
	private String partnerImg;
	private String characterId;
	private String relationship;
	private String realm;
	private String nickName;
	private String description;
	private String matchStatus;
	private String gender;
	private String power;

	public boolean isTrue() {
		return isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getMedals() {
		return medals;
	}
	public void setMedals(String medals) {
		this.medals = medals;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getRightHeahImage() {
		return rightHeahImage;
	}
	public void setRightHeahImage(String rightHeahImage) {
		this.rightHeahImage = rightHeahImage;
	}
	
	public String getHeahImage() {
		return heahImage;
	}
	public void setHeahImage(String heahImage) {
		this.heahImage = heahImage;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getCharacterName() {
		return characterName;
	}
	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	
	public String getRefId() {
		return refId;
	}
	public void setRefId(String refId) {
		this.refId = refId;
	}
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		// heahImage is rebuilt only when StringUtils.isNotEmty accepts img, by passing img and 200
		// to ImageService; otherwise heahImage keeps its previous value, so setImg(null) after an
		// earlier set does not clear it.
		if(StringUtils.isNotEmty(img)){
			heahImage = ImageService.getHeadImagesFromRuturnImg(img,200);
		}
		// img itself is stored in every case, including null or empty.
		this.img = img;
	}
	
	public String getTier() {
		return tier;
	}
	public void setTier(String tier) {
		this.tier = tier;
	}
	
	public String getPartnerImg() {
		return partnerImg;
	}
	public void setPartnerImg(String partnerImg) {
		// Same rule as setImg, but the derived value lands in rightHeahImage: a later
		// setRightHeahImage replaces it, and an earlier one is overwritten when partnerImg is
		// non-empty.
		if(StringUtils.isNotEmty(partnerImg)){
			rightHeahImage = ImageService.getHeadImagesFromRuturnImg(partnerImg,200);
		}
		this.partnerImg = partnerImg;
	}

	public String getCharacterId() {
		return characterId;
	}

	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMatchStatus() {
		return matchStatus;
	}

	public void setMatchStatus(String matchStatus) {
		this.matchStatus = matchStatus;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	
}
