/*
 * Holds the detail data of a course that always reports itself as VIP. It adds a list of free
 * periods, the latest period and a cover URL to the fields inherited from BaseCourseDetailModel.
 */
package com.garravex.bean;

import java.util.List;

public class VipCourseDetailModel extends BaseCourseDetailModel {

    private List<VipPeriodModel> freePeriods;
    private VipPeriodModel latestPeriod;

    private String cover_url;

    public List<VipPeriodModel> getFreePeriods() {
        return freePeriods;
    }

    public void setFreePeriods(List<VipPeriodModel> freePeriods) {
        this.freePeriods = freePeriods;
    }

    public VipPeriodModel getLatestPeriod() {
        return latestPeriod;
    }

    public void setLatestPeriod(VipPeriodModel latestPeriod) {
        this.latestPeriod = latestPeriod;
    }

    /**
     * Overrides the base flag with a constant true, whatever data the object holds.
     */
    @Override
    public boolean isVip() {
        return true;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
