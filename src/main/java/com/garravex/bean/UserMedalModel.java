/*
 * Medal record for a user, with user id, medal and level all kept as strings rather than numbers.
 */
package com.garravex.bean;

public class UserMedalModel {

    private String userId;
    private String fanMedal;
    private String fanMedalLevel;

    public String getUserId() {
        return userId;
    }

    public String getFanMedal() {
        return fanMedal;
    }

    public String getFanMedalLevel() {
        return fanMedalLevel;
    }
}
