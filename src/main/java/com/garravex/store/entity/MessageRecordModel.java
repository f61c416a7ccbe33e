/*
 * Holds one message record as fifteen boxed fields with plain accessors and no logic. Alongside
 * text, it has separate media fields: duration, url, size, width and height. Nothing checks which
 * of them are filled for a given msgType or sessionType, so a reader must test each one for null
 * before using it.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "MESSAGE_RECORD_MODEL".
 */
public class MessageRecordModel {

    private Long id;
    private Integer msgId;
    private String msgType;
    private String sessionType;
    /**
     * sid and rid are Integer here, while MessageListItmeModel holds rid as a Long. Moving values
     * between the two needs a conversion.
     */
    private Integer sid;
    private Integer rid;
    private String text;
    private Integer duration;
    private String url;
    private Integer size;
    /**
     * width and height are separate Integers and either may be null. A ratio computed from them
     * needs both to be non-null and height to be non-zero.
     */
    private Integer width;
    private Integer height;
    private Integer sendState;
    /**
     * A Long set independently of sendState; no rule between the two is enforced here.
     */
    private Long sendData;
    private Integer uid;

    public MessageRecordModel() {
    }

    /**
     * Fifteen positional arguments assigned in declaration order. The Integer runs (sid, rid and
     * size, width, height, sendState) let a swapped pair compile and fill the wrong field.
     */
    public MessageRecordModel(Long id, Integer msgId, String msgType, String sessionType, Integer sid, Integer rid, String text, Integer duration, String url, Integer size, Integer width, Integer height, Integer sendState, Long sendData, Integer uid) {
        this.id = id;
        this.msgId = msgId;
        this.msgType = msgType;
        this.sessionType = sessionType;
        this.sid = sid;
        this.rid = rid;
        this.text = text;
        this.duration = duration;
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
        this.sendState = sendState;
        this.sendData = sendData;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getSendState() {
        return sendState;
    }

    public void setSendState(Integer sendState) {
        this.sendState = sendState;
    }

    public Long getSendData() {
        return sendData;
    }

    public void setSendData(Long sendData) {
        this.sendData = sendData;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
