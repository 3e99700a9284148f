/*
 * Holds one record as plain mutable state: four String fields plus three nested beans (a
 * ChannelDetailListModel, a ConfuciusChannelBean and a CommentUserBean), each reached through a
 * getter and setter pair with no validation, parsing or copying.
 */
package com.torrenor.model;

/**
 * 和我相关实体
 *
 */
public class ConfuciusAboutMeBean {

    private String aboutMeid;
    /**
     * Kept as a String, like createDate. Nothing here parses it, so callers that need a number or
     * a date must convert it themselves and handle null.
     */
    private String addCount;
    private String body;
    private String createDate;
    private ChannelDetailListModel contentBase;
    private ConfuciusChannelBean channel;
    private CommentUserBean destUser;

    public String getAboutMeid() {
        return aboutMeid;
    }

    public void setAboutMeid(String aboutMeid) {
        this.aboutMeid = aboutMeid;
    }

    public String getAddCount() {
        return addCount;
    }

    public void setAddCount(String addCount) {
        this.addCount = addCount;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public ChannelDetailListModel getContentBase() {
        return contentBase;
    }

    public void setContentBase(ChannelDetailListModel contentBase) {
        this.contentBase = contentBase;
    }

    public ConfuciusChannelBean getChannel() {
        return channel;
    }

    public void setChannel(ConfuciusChannelBean channel) {
        this.channel = channel;
    }

    public CommentUserBean getDestUser() {
        return destUser;
    }

    public void setDestUser(CommentUserBean destUser) {
        this.destUser = destUser;
    }
}
