/*
 * Serializable holder for one group's activity figures. Every count, score and level is stored as
 * a String and passed through the getters and setters unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * 群活跃度信息
 */
public class GroupActive implements Serializable{
    /**
     * Explicit serialization id. Keep it when adding fields so older serialized copies still load,
     * with the new fields left null.
     */
    private static final long serialVersionUID = -3439291387970352199L;
    private String groupMaxMemberNum;//最大成员数
    private String groupId;//群id
    /**
     * Nothing ties this count to groupMaxMemberNum, so a current count above the maximum is stored
     * as given. Both are compared as text unless parsed first.
     */
    private String groupCurrentMemberNum; //群当前成员数
    private String groupActivePeopleNum; //群活跃度活跃人数
    private String groupActivePoints;//群活跃度
    private String activeL;//活跃等级

    public String getGroupMaxMemberNum() {
        return groupMaxMemberNum;
    }

    public void setGroupMaxMemberNum(String groupMaxMemberNum) {
        this.groupMaxMemberNum = groupMaxMemberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupCurrentMemberNum() {
        return groupCurrentMemberNum;
    }

    public void setGroupCurrentMemberNum(String groupCurrentMemberNum) {
        this.groupCurrentMemberNum = groupCurrentMemberNum;
    }

    public String getGroupActivePeopleNum() {
        return groupActivePeopleNum;
    }

    public void setGroupActivePeopleNum(String groupActivePeopleNum) {
        this.groupActivePeopleNum = groupActivePeopleNum;
    }

    public String getGroupActivePoints() {
        return groupActivePoints;
    }

    public void setGroupActivePoints(String groupActivePoints) {
        this.groupActivePoints = groupActivePoints;
    }

    public String getActiveL() {
        return activeL;
    }

    public void setActiveL(String activeL) {
        this.activeL = activeL;
    }
}
