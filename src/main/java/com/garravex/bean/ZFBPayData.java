/*
 * Wraps a ZFBPayModel under data, returned as held.
 */
package com.garravex.bean;

public class ZFBPayData {

    private ZFBPayModel data;

    public ZFBPayModel getData() {
        return data;
    }
}
