/*
 * A read-only status int with a data string, which is null when unset.
 */
package com.garravex.bean;

public class DigTreasureModel {

    private int status;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
