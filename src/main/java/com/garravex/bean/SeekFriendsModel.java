/*
 * Serializable user record of id, avatar, name, nick, username, gender, online state, role and a
 * nested medal of level and name. MyQRActivity reads it from a bundle and uses getName, getAvatar
 * and getId, the id becoming the QR code text. inviterId and fanMedal have getters but no setters,
 * as do the medal's fields, so they keep their defaults unless written directly.
 */
package com.garravex.bean;

import java.io.Serializable;

public class SeekFriendsModel implements Serializable {

    /**
     * MyQRActivity writes this into the QR code through String.valueOf, so an unset id encodes as
     * 0.
     */
    private int id;
    private String avatar;
    private String name;
    private String nick;
    private int inviterId;
    private String username;
    private String gender;
    private FanMedalBean fanMedal;
    private int online;
    private String role;
    private String yetexist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public int getInviterId() {
        return inviterId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public FanMedalBean getFanMedal() {
        return fanMedal;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getYetexist() {
        return yetexist;
    }

    public void setYetexist(String yetexist) {
        this.yetexist = yetexist;
    }

    /**
     * Must itself be Serializable, because a non-null fanMedal is written along with the outer
     * model when that model goes into a bundle as a Serializable.
     */
    public static class FanMedalBean implements Serializable {

        private int level;
        private String name;

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }
    }
}
