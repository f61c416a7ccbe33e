/*
 * A read-only amount, limit and sort, all strings, so any numeric use requires parsing first.
 */
package com.garravex.bean;

public class FestContentModel {

    private String amount;
    private String limit;
    private String sort;

    public String getAmount() {
        return amount;
    }

    public String getLimit() {
        return limit;
    }

    public String getSort() {
        return sort;
    }
}
