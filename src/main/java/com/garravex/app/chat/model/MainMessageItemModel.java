/*
 * Mutable holder for one row of the conversation list, filled field by field through its setters;
 * only rid, avatar, lastmsg and unread can be read back here.
 */
package com.garravex.app.chat.model;

/**
 * A conversation of the message list: the last message of rid, with the contact's name and avatar.
 */
public class MainMessageItemModel {
    /**
     * Identifies the conversation the row stands for and is both set and read.
     */
    private int rid;
    private int userTag;
    private String type;
    private String name;
    private String avatar;
    private String lastmsg;
    private long date;
    /**
     * Unread count for the conversation; it stays 0 until setUnread is called.
     */
    private int unread;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setUserTag(int userTag) {
        this.userTag = userTag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastmsg() {
        return lastmsg;
    }

    public void setLastmsg(String lastmsg) {
        this.lastmsg = lastmsg;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
