/*
 * Wraps a DataBean that holds one int, type; callers must check getData for null before reading
 * it.
 */
package com.garravex.bean;

public class CoursePermissionModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int type;

        public int getType() {
            return type;
        }
    }
}
