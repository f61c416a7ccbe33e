package com.easefun.polyvsdk.vo;

/**
 * Stand-in for Polyv's PolyvVideoVO, a video's data from Polyv's service: the number of its
 * definitions.
 */
public class PolyvVideoVO {

    private int dfNum;

    public int getDfNum() {
        return dfNum;
    }
}
