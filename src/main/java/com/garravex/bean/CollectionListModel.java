/*
 * A read-only list of DataBean entries, each with a serial number, id, name, an ImageBean and
 * three course flags.
 */
package com.garravex.bean;

import java.util.List;

public class CollectionListModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int serial_number;
        private int id;
        private String name;
        private ImageBean image;
        /**
         * The three flags are separate booleans, so nothing here keeps them exclusive, and a
         * caller may see more than one of them true.
         */
        private boolean is_charge_course;
        private boolean is_free_course;
        private boolean is_live;

        public int getSerial_number() {
            return serial_number;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ImageBean getImage() {
            return image;
        }

        public boolean isIs_charge_course() {
            return is_charge_course;
        }

        public boolean isIs_free_course() {
            return is_free_course;
        }

        public boolean isIs_live() {
            return is_live;
        }

        /**
         * ImageBean holds a single string, android_icon_80_80; getImage returns null when no image
         * was set, so callers must check for null before reading it.
         */
        public static class ImageBean {

            private String android_icon_80_80;

            public String getAndroid_icon_80_80() {
                return android_icon_80_80;
            }
        }
    }
}
