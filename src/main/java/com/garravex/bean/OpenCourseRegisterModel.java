/*
 * Wraps a nested data object whose only field is a status String. Both levels are read-only.
 */
package com.garravex.bean;

public class OpenCourseRegisterModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String status;

        public String getStatus() {
            return status;
        }
    }
}
