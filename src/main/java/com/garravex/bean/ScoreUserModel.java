/*
 * Read-only username and avatar pair, the same user fields that ScoreRankModel carries.
 */
package com.garravex.bean;

public class ScoreUserModel {

    private String username;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
