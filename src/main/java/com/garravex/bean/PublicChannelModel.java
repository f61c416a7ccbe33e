/*
 * Wraps a list of channel entries. Each nested entry is read-only and stores every field as a
 * String, including id, play device and play type.
 */
package com.garravex.bean;

import java.util.List;

public class PublicChannelModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * In NewLiveItemModel, id, play_device and play_type are ints; here they are Strings, so
     * comparisons must use equals rather than ==.
     */
    public static class DataBean {

        /**
         * password_status and living_status are also Strings, so checks on them depend on exact
         * text.
         */
        private String password_status;
        private String id;
        private String play_device;
        private String name;
        private String cover;
        private String room_id;
        private String play_type;
        private String rtmp;
        private String teacher_name;
        private String living_status;

        public String getPassword_status() {
            return password_status;
        }

        public String getId() {
            return id;
        }

        public String getPlay_device() {
            return play_device;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getPlay_type() {
            return play_type;
        }

        public String getRtmp() {
            return rtmp;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getLiving_status() {
            return living_status;
        }
    }
}
