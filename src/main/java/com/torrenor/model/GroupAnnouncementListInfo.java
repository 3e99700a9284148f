/*
 * Carries one group notice's seven String fields and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR reads them back in
 * that same order through the setters, so the two must stay aligned.
 */
package com.torrenor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群公告列表信息
 */
public class GroupAnnouncementListInfo implements Parcelable {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public String getNotRead() {
        return notRead;
    }

    public void setNotRead(String notRead) {
        this.notRead = notRead;
    }

    private String createTime;
    private String content;
    private String totalCount;
    private String hasRead;
    private String notRead;
    private String noticeId;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, so the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is groupName, createTime, content, totalCount, hasRead, notRead,
        // noticeId, and flags are ignored. A new field must be added here and in createFromParcel
        // at the same position, or every later value lands in the wrong field.
        dest.writeString(groupName);
        dest.writeString(createTime);
        dest.writeString(content);
        dest.writeString(totalCount);
        dest.writeString(hasRead);
        dest.writeString(notRead);
        dest.writeString(noticeId);

    }
    public static final Parcelable.Creator<GroupAnnouncementListInfo> CREATOR = new Parcelable.Creator() {

        public GroupAnnouncementListInfo createFromParcel(Parcel in) {
            // Builds an empty instance and fills it through the setters, reading strings in
            // exactly the order writeToParcel wrote them. A null that was written reads back as
            // null.
            GroupAnnouncementListInfo Instrument = new GroupAnnouncementListInfo();
            Instrument.setGroupName(in.readString());
            Instrument.setCreateTime(in.readString());
            Instrument.setContent(in.readString());
            Instrument.setTotalCount(in.readString());
            Instrument.setHasRead(in.readString());
            Instrument.setNotRead(in.readString());
            Instrument.setNoticeId(in.readString());
            return Instrument;
        }

        public GroupAnnouncementListInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new GroupAnnouncementListInfo[size];
        }
    };
}
