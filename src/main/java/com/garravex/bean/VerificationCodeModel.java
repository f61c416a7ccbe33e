/*
 * Holds one URL string, read through getUrl and null until written.
 */
package com.garravex.bean;

public class VerificationCodeModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
