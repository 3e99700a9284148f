/*
 * Holds the details of one title: its names, images, description, rarity count and note, season,
 * ordering values and type codes. Every one of its eighteen fields starts as the empty string
 * rather than null, so a freshly built object returns "" from each getter until a setter stores
 * something else. It overrides neither equals nor toString. Two objects with the same id are
 * therefore different keys in hashing collections, and each prints as class name plus hash code.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * 头衔详情
 * 
 */
public class TitleObject implements Serializable {
	
	private static final long serialVersionUID = -4545187196019775892L;
	/**
	 * The "" defaults hold only until a setter runs. Every setter stores its argument as given, so
	 * passing null brings null back.
	 */
	private String id = "";
	
	/**
	 * icon has no note and is kept apart from img; nothing here derives one from the other.
	 */
	private String icon = "";
	/**
	 * 头衔分类
	 */
	private String rank = "";
	/**
	 * 头衔图片地址
	 */
	private String img = "";
	/**
	 * 头衔名称
	 */
	private String title = "";
	/**
	 * 创建时间
	 */
	private String createDate = "";
	/**
	 * 获得数量
	 */
	private String rarenum = "";
	/**
	 * 头衔描述
	 */
	private String remark = "";
	/**
	 * 游戏ID
	 */
	private String gameid = "";
	/**
	 * 位置
	 */
	private String sortnum = "";
	/**
	 * 获得数量说明
	 */
	private String rarememo = "";
	/**
	 * 头衔key
	 */
	private String titlekey = "";
	/**
	 * 赛季
	 */
	private String evolution = "";
	/**
	 * 简称
	 */
	private String simpletitle = "";
	/**
	 * 头衔排序
	 */
	private String rankvaltype = "";
	/**
	 * 头衔排名
	 */
	private String ranktype = "";
	/**
	 * 头衔类型
	 */
	private String titletype = "";
	/**
	 * 头衔排名（返回显示用）
	 */
	private String remarkDetail = "";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	/**
	 * rarenum holds a count as text, with rarememo below as its explanatory text; neither is
	 * parsed here.
	 */
	public String getRarenum() {
		return rarenum;
	}
	public void setRarenum(String rarenum) {
		this.rarenum = rarenum;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getSortnum() {
		return sortnum;
	}
	public void setSortnum(String sortnum) {
		this.sortnum = sortnum;
	}
	public String getRarememo() {
		return rarememo;
	}
	public void setRarememo(String rarememo) {
		this.rarememo = rarememo;
	}
	public String getTitlekey() {
		return titlekey;
	}
	public void setTitlekey(String titlekey) {
		this.titlekey = titlekey;
	}
	public String getEvolution() {
		return evolution;
	}
	public void setEvolution(String evolution) {
		this.evolution = evolution;
	}
	public String getSimpletitle() {
		return simpletitle;
	}
	public void setSimpletitle(String simpletitle) {
		this.simpletitle = simpletitle;
	}
	/**
	 * rankvaltype and ranktype (getRanktype) are independent strings; this class gives them no
	 * order or link.
	 */
	public String getRankvaltype() {
		return rankvaltype;
	}
	public void setRankvaltype(String rankvaltype) {
		this.rankvaltype = rankvaltype;
	}
	public String getRanktype() {
		return ranktype;
	}
	public void setRanktype(String ranktype) {
		this.ranktype = ranktype;
	}
	public String getTitletype() {
		return titletype;
	}
	public void setTitletype(String titletype) {
		this.titletype = titletype;
	}
	public String getRemarkDetail() {
		return remarkDetail;
	}
	public void setRemarkDetail(String remarkDetail) {
		this.remarkDetail = remarkDetail;
	}

}
