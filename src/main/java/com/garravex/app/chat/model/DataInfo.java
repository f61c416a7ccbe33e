/*
 * Holds a uid and a reward, both strings, readable only through getters; toString prints both
 * values in single quotes.
 */
package com.garravex.app.chat.model;

/**
 * DataInfo
 */
public class DataInfo {

    private String reward;
    private String uid;


    public String getUid() {
        return uid;
    }


    public String getReward() {
        return reward;
    }


    @Override
    public String toString() {
        return "DataInfo{" +
                "uid='" + uid + '\'' +
                ", reward='" + reward + '\'' +
                '}';
    }
}
