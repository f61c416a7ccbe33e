/*
 * Holds one share string, readable only through getShare and null until written.
 */
package com.garravex.bean;

public class Share {

    private String share;

    public String getShare() {
        return share;
    }
}
