package com.garravex.bean;

public class VipPeriodModel extends BasePeriodModel {

    @Override
    public int getPeriodId() {
        return this.getId();
    }

    @Override
    public String getPeriodName() {
        return getSubject();
    }

    /**
     * Returns 0 only when id, VIP flag and period name all match, else 1; the period name is the
     * subject and must be non-null.
     */
    @Override
    public int compareTo(BasePeriodModel another) {
        if (this.getId() == another.getId() && this.isVip() == another.isVip() && this.getPeriodName().equals(another.getPeriodName())) {

            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean isClass() {
        return false;
    }

    @Override
    public boolean isVip() {
        return true;
    }
}
