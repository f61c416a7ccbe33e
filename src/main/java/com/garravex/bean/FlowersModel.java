/*
 * A read-only flowers string with result and time ints, which read 0 when unset.
 */
package com.garravex.bean;

public class FlowersModel {

    private String flowers;
    private int result;
    private int time;

    public String getFlowers() {
        return flowers;
    }

    public int getResult() {
        return result;
    }

    public int getTime() {
        return time;
    }
}
