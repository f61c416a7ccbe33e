/*
 * Holds a single platform id string, with a getter and no setter.
 */
package com.garravex.bean;

public class OauthBean {

    private String platform_id;

    public String getPlatform_id() {
        return platform_id;
    }
}
