/*
 * Holds one friend request as fifteen boxed fields with plain accessors and no logic. It is the
 * only entity here that implements Serializable, so an instance can go wherever Java serialization
 * is required. Every field type (Long, String, Integer) is itself serializable, so the default
 * mechanism covers all fields without custom read or write methods.
 */
package com.garravex.store.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "FRIEND_REQUEST_MESSAGE".
 */
public class FriendRequestMessage implements Serializable {

    /**
     * Fixed at 1L, so copies written before a compatible change, such as an added field, still
     * deserialize; the new field then comes back null.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String username;
    private String nick;
    private String avatar;
    private String remark;
    private String remark_nick;
    private Long userId;
    private Long inviterId;
    private String action;
    private String gender;
    private Integer online;
    /**
     * applyTime and responseTime are independent Longs. Either may be null, and nothing checks
     * that one is later than the other.
     */
    private Long applyTime;
    private Long responseTime;
    private String requestType;
    private Long uid;

    public FriendRequestMessage() {
    }

    /**
     * Fifteen positional arguments set in declaration order. userId, inviterId and uid are all
     * Long, and most of the others are Strings, so mixing up two of them compiles without any
     * error.
     */
    public FriendRequestMessage(Long id, String username, String nick, String avatar, String remark, String remark_nick, Long userId, Long inviterId, String action, String gender, Integer online, Long applyTime, Long responseTime, String requestType, Long uid) {
        this.id = id;
        this.username = username;
        this.nick = nick;
        this.avatar = avatar;
        this.remark = remark;
        this.remark_nick = remark_nick;
        this.userId = userId;
        this.inviterId = inviterId;
        this.action = action;
        this.gender = gender;
        this.online = online;
        this.applyTime = applyTime;
        this.responseTime = responseTime;
        this.requestType = requestType;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark_nick() {
        return remark_nick;
    }

    public void setRemark_nick(String remark_nick) {
        this.remark_nick = remark_nick;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getInviterId() {
        return inviterId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public Long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(Long responseTime) {
        this.responseTime = responseTime;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
