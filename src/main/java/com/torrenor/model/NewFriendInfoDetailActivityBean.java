/*
 * Aggregates what a friend-detail view needs in one Serializable object: the User, a
 * ZanAndFansBean, lists of Title and GameRoseInfo, a MyDynamicInfoListBean and a list of
 * GroupBean. Each slot starts null and is filled by its own setter, with no dependency between
 * them.
 */
package com.torrenor.model;

import com.torrenor.model.mydynamic.MyDynamicInfoListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFriendInfoDetailActivityBean implements Serializable {

	/**
	 * Java serialization writes every non-null field too, so each object held here must itself be
	 * Serializable or the write throws NotSerializableException.
	 */
	private static final long serialVersionUID = 823890787388011418L;

	private User user;

	private ZanAndFansBean zanAndFansBean;

	private ArrayList<Title> titleList;

	private ArrayList<GameRoseInfo> roseList;

	// 动态信息
	private MyDynamicInfoListBean dynamicBean;

	private List<GroupBean> groups;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ZanAndFansBean getZanAndFansBean() {
		return zanAndFansBean;
	}

	public void setZanAndFansBean(ZanAndFansBean zanAndFansBean) {
		this.zanAndFansBean = zanAndFansBean;
	}

	public ArrayList<Title> getTitleList() {
		return titleList;
	}

	public void setTitleList(ArrayList<Title> titleList) {
		this.titleList = titleList;
	}

	public ArrayList<GameRoseInfo> getRoseList() {
		return roseList;
	}

	public void setRoseList(ArrayList<GameRoseInfo> roseList) {
		this.roseList = roseList;
	}

	public MyDynamicInfoListBean getDynamicBean() {
		return dynamicBean;
	}

	public void setDynamicBean(MyDynamicInfoListBean dynamicBean) {
		this.dynamicBean = dynamicBean;
	}

	public List<GroupBean> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupBean> groups) {
		this.groups = groups;
	}

}
