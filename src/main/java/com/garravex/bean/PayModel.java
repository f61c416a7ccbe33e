package com.garravex.bean;

import java.io.Serializable;

/**
 * Serializable, read-only set of payment parameters: app id, partner id, prepay id, nonce string,
 * timestamp and sign, all kept as Strings.
 */
public class PayModel implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The timestamp is kept as a String, not a number, so this class does no numeric conversion.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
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
