/*
 * Carries one world-channel message: its author, text, title, catalog, link, comment count and a
 * set of health and decay values. The health values (health, maxHealth, decay, decayPeriod,
 * lastDecayTime) are stored as Strings, and nothing in the class relates them to each other.
 * healthPercent is the only numeric field, and it is not derived from health and maxHealth here.
 */
package com.torrenor.model;

/**
 * 世界频道的消息bean
 */
public class WorldMessageBean extends Entity {

	private static final long serialVersionUID = 1L;
	private User user; // 用户信息
	private String msg; // 留言的信息
	private String commentNum; // 评论的数量
	private String id; // 查询这个留言功能的id
	private String createTime; // 创建留言的时间
	private String title;
	private String lastDecayTime; // 最后的衰减时间
	private String catalog; // 留言的分类
	private String decayPeriod; // 衰减的时间间隔
	private String maxHealth; // 留言最大的健康系数
	private String health; // 留言当前的健康系数
	private String decay; // 每一次衰减的分数
	/**
	 * A primitive double, so it reads 0.0 until setHealthPercent runs, unlike the String fields,
	 * which read null.
	 */
	private double healthPercent;
	/**
	 * Kept as a String and not computed from health or healthPercent by this class.
	 */
	private String rank; // 健康的分级
	private String urlLink; // 链接的地址

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public double getHealthPercent() {
		return healthPercent;
	}

	/**
	 * Stores the value as given; no check keeps it within any range such as 0 to 1 or 0 to 100.
	 */
	public void setHealthPercent(double healthPercent) {
		this.healthPercent = healthPercent;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastDecayTime() {
		return lastDecayTime;
	}

	public void setLastDecayTime(String lastDecayTime) {
		this.lastDecayTime = lastDecayTime;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getDecayPeriod() {
		return decayPeriod;
	}

	public void setDecayPeriod(String decayPeriod) {
		this.decayPeriod = decayPeriod;
	}

	public String getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(String maxHealth) {
		this.maxHealth = maxHealth;
	}

	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getDecay() {
		return decay;
	}

	public void setDecay(String decay) {
		this.decay = decay;
	}

	public String getUrlLink() {
		return urlLink;
	}

	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}

	@Override
	public String toString() {
		// Covers every field except rank; user is printed through string concatenation, so a null
		// user shows as "null".
		return "WorldMessageBean [user=" + user + ", msg=" + msg + ", commentNum=" + commentNum + ", id=" + id
				+ ", createTime=" + createTime + ", title=" + title + ", lastDecayTime=" + lastDecayTime + ", catalog="
				+ catalog + ", decayPeriod=" + decayPeriod + ", maxHealth=" + maxHealth + ", health=" + health
				+ ", decay=" + decay + ", urlLink=" + urlLink + ", healthPercent=" + healthPercent + "]";
	}

}
