/*
 * Records a game result: the loser's user id, a nickname and a question, as plain strings.
 */
package com.torrenor.model;

import java.io.Serializable;

public class GameResultBean implements Serializable {
	/**
	 * Holds a user id only; nickname is a separate field and is not looked up from it.
	 */
	private String loserUserid;
	private String nickname;
	private String question;
	public String getLoserUserid() {
		return loserUserid;
	}
	public void setLoserUserid(String loserUserid) {
		this.loserUserid = loserUserid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
}
