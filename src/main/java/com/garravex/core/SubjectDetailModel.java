/*
 * Bundles the open-course and VIP-course detail results with the request type used to fetch them.
 * getIsVip reports VIP whenever the VIP model is non-null, whatever the open model or request type
 * holds.
 */
package com.garravex.core;

import com.garravex.sdk.api.models.OpenSubjectDetailModel;
import com.garravex.sdk.api.models.VipSubjectDetailModel;

public class SubjectDetailModel {

    private OpenSubjectDetailModel openModel;
    private VipSubjectDetailModel vipModel;
    /**
     * Holds the subject type the caller passed when the detail was requested.
     */
    private int requestType;

    public int getRequestType() {
        return requestType;
    }

    public SubjectDetailModel(OpenSubjectDetailModel openModel, VipSubjectDetailModel vipModel, int requestType) {
        this.openModel = openModel;
        this.vipModel = vipModel;
        this.requestType = requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public SubjectDetailModel() {
    }

    public OpenSubjectDetailModel getOpenModel() {
        return openModel;
    }

    public void setOpenModel(OpenSubjectDetailModel openModel) {
        this.openModel = openModel;
    }

    public VipSubjectDetailModel getVipModel() {
        return vipModel;
    }

    public void setVipModel(VipSubjectDetailModel vipModel) {
        this.vipModel = vipModel;
    }

    public boolean getIsVip() {
        return vipModel != null;
    }
}
