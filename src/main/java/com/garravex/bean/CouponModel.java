/*
 * A read-only code with its value, both strings and null when unset.
 */
package com.garravex.bean;

public class CouponModel {

    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
