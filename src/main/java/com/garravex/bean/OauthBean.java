package com.garravex.bean;

public class OauthBean {

    private int platform_id;

    public int getPlatform_id() {
        return platform_id;
    }
}
