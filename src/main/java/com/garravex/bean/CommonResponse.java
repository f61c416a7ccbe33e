/*
 * A generic reply of a status, an info text and an untyped data object, which callers must cast or
 * convert themselves.
 */
package com.garravex.bean;

public class CommonResponse {

    private int status;
    private String info;
    private Object data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public Object getData() {
        return data;
    }
}
