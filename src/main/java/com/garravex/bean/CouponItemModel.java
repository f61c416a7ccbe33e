/*
 * A read-only coupon entry whose value and min_amount are strings, not numbers, so any comparison
 * or arithmetic on them needs parsing first.
 */
package com.garravex.bean;

public class CouponItemModel {

    private String title;
    private String value;
    private String id;
    private String min_amount;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    public String getMin_amount() {
        return min_amount;
    }
}
