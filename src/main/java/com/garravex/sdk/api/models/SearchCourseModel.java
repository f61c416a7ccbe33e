/*
 * Holds a course search's VipSubjectModel list in result; it stays null until setResult runs.
 */
package com.garravex.sdk.api.models;

import java.util.List;

public class SearchCourseModel {
    private List<VipSubjectModel> result;

    public List<VipSubjectModel> getResult() {
        return result;
    }

    public void setResult(List<VipSubjectModel> result) {
        this.result = result;
    }
}
