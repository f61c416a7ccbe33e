/*
 * Serializable record of one chat-room user, holding identity, display and role fields, flags for
 * being forbidden to speak, holding control and raising a hand, and reward, flower, gold-mic and
 * fan-medal values. It is the type the listener receives for online and offline users, for teacher
 * details and as the values of the online-user map.
 */
package com.garravex.app.chat.chatroom;

import java.io.Serializable;

public class RoomUserModel implements Serializable {

    private String id;
    private String username;
    private String nickname;
    private String avatar;
    /**
     * forbid, control and handsUp default to false and deviceType to 0 when never set, so an
     * absent value reads the same as an explicit false or 0.
     */
    private boolean forbid;
    private String role;
    private String roleClass;
    private boolean control;
    private boolean handsUp;
    /**
     * Counts such as reward, flowers and goldMics are kept as strings, so any arithmetic on them
     * needs parsing first and may meet null.
     */
    private String reward;
    private String flowers;
    private String goldMics;
    private int  deviceType;
    //老师更改学生粉丝勋章信息
    private String fanMedal;
    /**
     * Kept as a string beside fanMedal; neither of the two is printed by toString.
     */
    private String fanMedalLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isForbid() {
        return forbid;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleClass() {
        return roleClass;
    }

    public void setRoleClass(String roleClass) {
        this.roleClass = roleClass;
    }

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public boolean isHandsUp() {
        return handsUp;
    }

    public void setHandsUp(boolean handsUp) {
        this.handsUp = handsUp;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getFlowers() {
        return flowers;
    }

    public void setFlowers(String flowers) {
        this.flowers = flowers;
    }

    public String getGoldMics() {
        return goldMics;
    }

    public void setGoldMics(String goldMics) {
        this.goldMics = goldMics;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getFanMedal() {
        return fanMedal;
    }

    public void setFanMedal(String fanMedal) {
        this.fanMedal = fanMedal;
    }

    public String getFanMedalLevel() {
        return fanMedalLevel;
    }

    public void setFanMedalLevel(String fanMedalLevel) {
        this.fanMedalLevel = fanMedalLevel;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of the fields for logging; null strings print as "null", reward,
        // flowers and goldMics appear without the quotes the other strings get, and fanMedal and
        // fanMedalLevel are left out.
        return "RoomUserModel{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", forbid=" + forbid +
                ", role='" + role + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", control=" + control +
                ", handsUp=" + handsUp +
                ", reward=" + reward +
                ", flowers=" + flowers +
                ", goldMics=" + goldMics +
                ", deviceType=" + deviceType +
                '}';
    }
}
