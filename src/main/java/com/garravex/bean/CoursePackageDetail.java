/*
 * A has_pay flag, false when unset, and a read-only list of CoursePackageCategory entries.
 */
package com.garravex.bean;

import java.util.List;

public class CoursePackageDetail {

    private boolean has_pay;
    private List<CoursePackageCategory> category;

    public boolean isHas_pay() {
        return has_pay;
    }

    public List<CoursePackageCategory> getCategory() {
        return category;
    }
}
