/*
 * Read-only ranking row of a value, a rank, a username and an image URL; ints default to 0 and
 * strings to null.
 */
package com.garravex.bean;

public class SingleRankModel {

    private int value;
    private int rank;
    private String username;
    private String imageUrl;

    public int getValue() {
        return value;
    }

    public int getRank() {
        return rank;
    }

    public String getUsername() {
        return username;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
