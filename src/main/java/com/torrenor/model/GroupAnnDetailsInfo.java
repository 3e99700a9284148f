/*
 * Holds a label, a count String and a list of GroupAnnPerson entries, with the list stored by
 * reference.
 */
package com.torrenor.model;

import java.util.List;

/**
 * 公告已读-未读人员信息
 */
public class GroupAnnDetailsInfo {
    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getNumCount() {
        return numCount;
    }

    public void setNumCount(String numCount) {
        this.numCount = numCount;
    }

    public List<GroupAnnPerson> getListMember() {
        return listMember;
    }

    public void setListMember(List<GroupAnnPerson> listMember) {
        this.listMember = listMember;
    }

    private String infoName; //已读、未读
    /**
     * Set separately from listMember, and nothing here keeps it equal to the list's size.
     */
    private String numCount; //已读、未读人数
    private List<GroupAnnPerson>  listMember;
}
