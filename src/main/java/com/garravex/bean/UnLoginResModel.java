/*
 * Holds a single string az, read through getAz; null when unset.
 */
package com.garravex.bean;

public class UnLoginResModel {

    private String az;

    public String getAz() {
        return az;
    }
}
