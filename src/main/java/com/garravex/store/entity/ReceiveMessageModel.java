/*
 * Holds one received message as nine boxed fields with plain accessors and no logic. read is a
 * Boolean, not a boolean, so it has three states: true, false, and null for an instance built
 * empty. Writing if (getRead()) unboxes the value and throws NullPointerException when it is null.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "RECEIVE_MESSAGE_MODEL".
 */
public class ReceiveMessageModel {

    private Long id;
    private String f;
    private Integer sid;
    private Integer rid;
    private String name;
    private String content;
    private Long date;
    /**
     * A Long here, matching MessageListItmeModel but not MessageItemModel, which holds userTag as
     * an Integer.
     */
    private Long userTag;
    private Boolean read;

    public ReceiveMessageModel() {
    }

    /**
     * Assigns the nine arguments in declaration order; sid and rid are adjacent Integers and swap
     * without a compile error.
     */
    public ReceiveMessageModel(Long id, String f, Integer sid, Integer rid, String name, String content, Long date, Long userTag, Boolean read) {
        this.id = id;
        this.f = f;
        this.sid = sid;
        this.rid = rid;
        this.name = name;
        this.content = content;
        this.date = date;
        this.userTag = userTag;
        this.read = read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public Integer getRid() {
        return rid;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getUserTag() {
        return userTag;
    }

    public void setUserTag(Long userTag) {
        this.userTag = userTag;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }
}
