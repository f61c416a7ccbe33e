/*
 * Groups an award balance with two lists of CouponModel entries, one under coupon and one under
 * learing_coupon.
 */
package com.garravex.bean;

import java.util.List;

public class CouponInformationModel {

    /**
     * Kept as a String, so it must be parsed before any numeric use.
     */
    private String award_balance;
    private List<CouponModel> coupon;
    private List<CouponModel> learing_coupon;

    public String getAward_balance() {
        return award_balance;
    }

    public void setAward_balance(String award_balance) {
        this.award_balance = award_balance;
    }

    public List<CouponModel> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<CouponModel> coupon) {
        this.coupon = coupon;
    }

    public List<CouponModel> getLearing_coupon() {
        return learing_coupon;
    }

    public void setLearing_coupon(List<CouponModel> learing_coupon) {
        this.learing_coupon = learing_coupon;
    }

}
