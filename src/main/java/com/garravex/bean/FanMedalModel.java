package com.garravex.bean;

import java.util.List;

/**
 * A read-only reply with a status, a message and a list of DataBean medal entries; the entries can
 * also be built directly through their constructor.
 */
public class FanMedalModel {

    private int status;
    private List<DataBean> data;
    private String message;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {

        /**
         * An int, not a boolean, so callers compare it to a number.
         */
        private int selected;
        private int medal_id;
        private int user_id;
        private int level;
        private String fan_medal;

        /**
         * The arguments come in the order fan_medal, level, user_id, medal_id, selected, which is
         * the reverse of the field order; the four ints can be swapped without a compile error.
         */
        public DataBean(String fan_medal, int level, int user_id, int medal_id, int selected) {
            this.fan_medal = fan_medal;
            this.level = level;
            this.user_id = user_id;
            this.medal_id = medal_id;
            this.selected = selected;
        }

        public int getSelected() {
            return selected;
        }

        public int getMedal_id() {
            return medal_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getLevel() {
            return level;
        }

        public String getFan_medal() {
            return fan_medal;
        }
    }
}
