/*
 * Holds a single period order number, which can be read but not set from outside.
 */
package com.garravex.bean;

public class LatestPeriodModel {

    private int period_order;

    public int getPeriod_order() {
        return period_order;
    }
}
