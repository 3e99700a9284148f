/*
 * Pairs a game id with its TopicBean list, held as a concrete ArrayList. Both accessors pass the
 * same list reference in and out, and the list is null until set.
 */
package com.torrenor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 话题列表
 * 
 */
public class TopicListBean implements Serializable {

	private static final long serialVersionUID = -5208525831644998568L;

	/**
	 * 游戏id
	 */
	private String gameid;

	private ArrayList<TopicBean> topicList;

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public ArrayList<TopicBean> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<TopicBean> topicList) {
		this.topicList = topicList;
	}

	

}
