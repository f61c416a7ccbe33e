/*
 * Holds one row of the message list as thirteen boxed fields with plain accessors and no logic.
 * Unlike MessageItemModel, it keeps rid and userTag as Long. Beside msgtype, lastmsg and unread,
 * it carries several name strings and an avatar, and none of these is derived from another. Every
 * field is null after the empty constructor.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "MESSAGE_LIST_ITME_MODEL".
 */
public class MessageListItmeModel {

    private Long id;
    /**
     * A Long here but an Integer in MessageItemModel and MessageRecordModel. Copying between them
     * needs intValue() or a widening conversion, and narrowing loses any value above
     * Integer.MAX_VALUE.
     */
    private Long rid;
    private Long userTag;
    private Long receivedate;
    private String username;
    /**
     * name, nick and remarkNick are three separate strings, and this class prefers none of them.
     * Any fallback from one to another is chosen where the row is used.
     */
    private String name;
    private String nick;
    private String remarkNick;
    private String avatar;
    private String msgtype;
    private String lastmsg;
    private Integer groupId;
    /**
     * May be null or negative; no default of zero is applied.
     */
    private Integer unread;

    public MessageListItmeModel() {
    }

    /**
     * Thirteen positional arguments assigned in declaration order. id, rid, userTag and
     * receivedate are consecutive Longs and most of the rest are Strings, so a transposed pair
     * compiles silently.
     */
    public MessageListItmeModel(Long id, Long rid, Long userTag, Long receivedate, String username, String name, String nick, String remarkNick, String avatar, String msgtype, String lastmsg, Integer groupId, Integer unread) {
        this.id = id;
        this.rid = rid;
        this.userTag = userTag;
        this.receivedate = receivedate;
        this.username = username;
        this.name = name;
        this.nick = nick;
        this.remarkNick = remarkNick;
        this.avatar = avatar;
        this.msgtype = msgtype;
        this.lastmsg = lastmsg;
        this.groupId = groupId;
        this.unread = unread;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRid() {
        return rid;
    }

    public void setRid(Long rid) {
        this.rid = rid;
    }

    public Long getUserTag() {
        return userTag;
    }

    public void setUserTag(Long userTag) {
        this.userTag = userTag;
    }

    public Long getReceivedate() {
        return receivedate;
    }

    public void setReceivedate(Long receivedate) {
        this.receivedate = receivedate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRemarkNick() {
        return remarkNick;
    }

    public void setRemarkNick(String remarkNick) {
        this.remarkNick = remarkNick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getLastmsg() {
        return lastmsg;
    }

    public void setLastmsg(String lastmsg) {
        this.lastmsg = lastmsg;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getUnread() {
        return unread;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }
}
