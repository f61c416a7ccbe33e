/*
 * Read-only ranking row: the score as a String, an int rank, a username and an avatar address.
 */
package com.garravex.bean;

public class ScoreRankModel {

    private String score;
    private int rank;
    private String username;
    private String avatar;

    public String getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
