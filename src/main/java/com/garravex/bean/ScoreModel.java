/*
 * Read-only score, kept as a String, and an int rank.
 */
package com.garravex.bean;

public class ScoreModel {

    private String score;
    private int rank;

    public String getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }
}
