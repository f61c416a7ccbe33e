/*
 * A message made of a type string and a nested DataBean payload; both levels expose getters only.
 */
package com.garravex.bean;

public class AmusementLobbyMessageModel {

    private DataBean data;
    private String type;

    public DataBean getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    /**
     * DataBean mixes text and numbers: expire_duration and course_id are strings while
     * delay_duration, treasure_id and type are ints, so callers comparing or computing with the
     * strings must parse them first.
     */
    public static class DataBean {

        private String teacher_name;
        private String expire_duration;
        private int delay_duration;
        private int treasure_id;
        private String signal;
        private String course_id;
        private int type;

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getExpire_duration() {
            return expire_duration;
        }

        public int getDelay_duration() {
            return delay_duration;
        }

        public int getTreasure_id() {
            return treasure_id;
        }

        public String getSignal() {
            return signal;
        }

        public String getCourse_id() {
            return course_id;
        }

        public int getType() {
            return type;
        }
    }
}
