package com.garravex.bean;

import java.io.Serializable;

public class PayModel implements Serializable {

    private int appid;
    private int partnerid;
    private int prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public int getAppid() {
        return appid;
    }

    public int getPartnerid() {
        return partnerid;
    }

    public int getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
