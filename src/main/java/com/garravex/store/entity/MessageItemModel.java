/*
 * Holds one message-list entry as seven boxed fields with plain accessors and no logic. The unread
 * count is a plain Integer with no floor at zero and no link to lastmsg or date. Any upkeep of
 * that count happens in the callers, and any field may be null after the empty constructor.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "MESSAGE_ITEM_MODEL".
 */
public class MessageItemModel {

    private Long id;
    private Integer rid;
    private String type;
    private Integer userTag;
    private Integer unread;
    private String lastmsg;
    /**
     * A Long, wide enough for an epoch timestamp in milliseconds, though this class fixes no unit
     * and does no conversion.
     */
    private Long date;

    public MessageItemModel() {
    }

    /**
     * Assigns the seven arguments in declaration order; rid, userTag and unread are all Integer,
     * so swapping two of them compiles.
     */
    public MessageItemModel(Long id, Integer rid, String type, Integer userTag, Integer unread, String lastmsg, Long date) {
        this.id = id;
        this.rid = rid;
        this.type = type;
        this.userTag = userTag;
        this.unread = unread;
        this.lastmsg = lastmsg;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRid() {
        return rid;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getUserTag() {
        return userTag;
    }

    public void setUserTag(Integer userTag) {
        this.userTag = userTag;
    }

    public Integer getUnread() {
        return unread;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }

    public String getLastmsg() {
        return lastmsg;
    }

    public void setLastmsg(String lastmsg) {
        this.lastmsg = lastmsg;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
