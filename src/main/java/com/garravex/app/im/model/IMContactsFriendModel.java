/*
 * A read-only record of one contact in IMContactsFriendData's list, which both the friends and the
 * teachers replies use; every field has a getter and none has a setter.
 */
package com.garravex.app.im.model;

/**
 * One contact of a friend list.
 */
public class IMContactsFriendModel {
    /**
     * The ids, online and inviterId are primitive ints, so an unset value reads as 0, not null;
     * unlike in GainFriendApplyModel, a missing id cannot be told apart from an id of 0.
     */
    private int id;
    private int groupId;
    private String username;
    private String name;
    private String nick;
    private String gender;
    private String role;
    private String remarkNick;
    private String avatar;
    private int online;
    private int inviterId;
    private String signature;

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getGender() {
        return gender;
    }

    public String getRole() {
        return role;
    }

    public String getRemarkNick() {
        return remarkNick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getOnline() {
        return online;
    }

    public int getInviterId() {
        return inviterId;
    }

    public String getSignature() {
        return signature;
    }
}
