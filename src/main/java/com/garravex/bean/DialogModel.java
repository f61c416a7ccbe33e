/*
 * A read-only id, text and enable flag; enable reads false and id reads 0 when unset.
 */
package com.garravex.bean;

public class DialogModel {

    private int id;
    private String text;
    private boolean enable;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isEnable() {
        return enable;
    }
}
