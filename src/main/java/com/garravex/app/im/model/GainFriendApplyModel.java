/*
 * A read-only record of one pending friend request, listed by GainFriendApplyData: every field has
 * a getter and none has a setter, so callers can only read it.
 */
package com.garravex.app.im.model;

/**
 * One friend request; the times are milliseconds, as text.
 */
public class GainFriendApplyModel {
    private String username;
    private String nick;
    private String avatar;
    private String remark;
    private String remark_nick;
    /**
     * userId and inviterId are boxed, unlike online, so an unset id reads as null rather than 0; a
     * caller that unboxes them must check for null first.
     */
    private Integer userId;
    private Integer inviterId;
    private String action;
    private String gender;
    private int online;
    /**
     * Both times are strings, not longs, so a caller needing numbers must parse them and handle
     * null.
     */
    private String applyTime;
    private String responseTime;

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemark_nick() {
        return remark_nick;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getInviterId() {
        return inviterId;
    }

    public String getAction() {
        return action;
    }

    public String getGender() {
        return gender;
    }

    public int getOnline() {
        return online;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getResponseTime() {
        return responseTime;
    }
}
