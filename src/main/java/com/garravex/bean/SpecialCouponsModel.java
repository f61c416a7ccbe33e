/*
 * Keeps two separate lists of CouponItemModel, coupons and learnings, with the same item type in
 * each. Both start null, and toString prints them for logging.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the CouponItemModel items in either list must also be serializable for this
 * object to be written.
 */
public class SpecialCouponsModel implements Serializable {
    private List<CouponItemModel> coupons;
    private List<CouponItemModel> learnings;

    public List<CouponItemModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponItemModel> coupons) {
        this.coupons = coupons;
    }

    public List<CouponItemModel> getLearnings() {
        return learnings;
    }

    public void setLearnings(List<CouponItemModel> learnings) {
        this.learnings = learnings;
    }

    @Override
    public String toString() {
        return "SpecialCouponsModel{" +
                "coupons=" + coupons +
                ", learnings=" + learnings +
                '}';
    }
}
