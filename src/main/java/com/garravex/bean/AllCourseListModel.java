/*
 * Data holder for a course-list response: a message, a numeric status, and a list of DataBean
 * entries. Each entry carries an id, a sort value, charge/free/live flags, a name, and an
 * ImageBean of three icon strings. DataBean orders itself by id, so a list of entries can be
 * sorted with Collections.sort.
 */
package com.garravex.bean;

import android.support.annotation.NonNull;

import java.util.List;

public class AllCourseListModel {

    private String message;
    private int status;
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AllCourseListModel{" +
                "message='" + message + '\'' +
                ", status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * Natural order is by id ascending. app_sort plays no part in compareTo.
     */
    public static class DataBean implements Comparable<DataBean> {

        private int app_sort;
        private int id;
        private ImageBean image;
        private boolean is_charge_course;
        private boolean is_free_course;
        private boolean is_live;
        private String name;

        public int getApp_sort() {
            return app_sort;
        }

        public void setApp_sort(int app_sort) {
            this.app_sort = app_sort;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public ImageBean getImage() {
            return image;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public boolean isIs_charge_course() {
            return is_charge_course;
        }

        public void setIs_charge_course(boolean is_charge_course) {
            this.is_charge_course = is_charge_course;
        }

        public boolean isIs_free_course() {
            return is_free_course;
        }

        public void setIs_free_course(boolean is_free_course) {
            this.is_free_course = is_free_course;
        }

        public boolean isIs_live() {
            return is_live;
        }

        public void setIs_live(boolean is_live) {
            this.is_live = is_live;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int compareTo(@NonNull DataBean bean) {
            // Returns 1 for null, 0 for equal ids, and otherwise -1 or 1; e.g. id 3 against id 7
            // gives -1. Entries with the same id compare equal even when other fields differ, so a
            // sorted set would keep only one of them.
            return bean == null ? 1 : bean.getId() == id ? 0 : (id < bean.getId() ? -1 : 1);
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "app_sort=" + app_sort +
                    ", id=" + id +
                    ", image=" + image +
                    ", is_charge_course=" + is_charge_course +
                    ", is_free_course=" + is_free_course +
                    ", is_live=" + is_live +
                    ", name='" + name + '\'' +
                    '}';
        }

        /**
         * Three icon strings of different sizes, with only plain getters and setters.
         */
        public static class ImageBean {

            private String android_icon_80_80;
            private String ios_icon_63_63;
            private String ios_icon_93_93;

            public String getAndroid_icon_80_80() {
                return android_icon_80_80;
            }

            public void setAndroid_icon_80_80(String android_icon_80_80) {
                this.android_icon_80_80 = android_icon_80_80;
            }

            public String getIos_icon_63_63() {
                return ios_icon_63_63;
            }

            public void setIos_icon_63_63(String ios_icon_63_63) {
                this.ios_icon_63_63 = ios_icon_63_63;
            }

            public String getIos_icon_93_93() {
                return ios_icon_93_93;
            }

            public void setIos_icon_93_93(String ios_icon_93_93) {
                this.ios_icon_93_93 = ios_icon_93_93;
            }
        }
    }
}
