/*
 * Presents inherited period data as a VIP class: the id and name come from getId and getSubject,
 * and isClass and isVip are fixed to true.
 */
package com.garravex.bean;

/**
 * vip包含班级
 */

public class VipClassInnerModel extends BasePeriodModel {

    @Override
    public int getPeriodId() {
        return getId();
    }

    @Override
    public String getPeriodName() {
        return getSubject();
    }


    @Override
    public int compareTo(BasePeriodModel basePeriodModel) {
        // Reports every pair as equal, so a stable sort keeps these entries in their existing
        // order.
        return 0;
    }

    @Override
    public boolean isClass() {
        return true;
    }

    @Override
    public boolean isVip() {
        return true;
    }
}
