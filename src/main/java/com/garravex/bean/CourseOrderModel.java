/*
 * A read-only order reply of status, info and a CourseOrderDataModel; because the class is
 * Serializable, Java serialization succeeds only if a set data object is Serializable too.
 */
package com.garravex.bean;

import java.io.Serializable;

public class CourseOrderModel implements Serializable {

    private int status;
    private String info;
    private CourseOrderDataModel data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public CourseOrderDataModel getData() {
        return data;
    }
}
