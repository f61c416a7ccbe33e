/*
 * Holds one URL string read through getUrl; null until written.
 */
package com.garravex.bean;

public class ZFBPayModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
