/*
 * Three-level read-only response: the top holds an int status and a DataBean; DataBean holds
 * display and title fields plus a CourseInfoBean; CourseInfoBean holds the course's ids, names,
 * teacher, play settings, times and URLs. The nested classes are static, so each level can be
 * built and read on its own. No setters exist at any level, so every value comes from code that
 * writes the private fields; unset ints read 0 and strings null.
 */
package com.garravex.bean;

public class XSDisseModel {

    private DataBean data;
    private int status;

    public DataBean getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public static class DataBean {

        private CourseInfoBean course_info;
        /**
         * is_show is an int, not a boolean, so any truth test on it is left to the reader.
         */
        private int is_show;
        private String last_audio_title;
        /**
         * DataBean and CourseInfoBean each store their own course_id; nothing here checks that the
         * two agree.
         */
        private int course_id;
        private String title;
        /**
         * live_time is a raw string; no parsing or time zone is applied here.
         */
        private String live_time;
        private String page_url;

        public CourseInfoBean getCourse_info() {
            return course_info;
        }

        public int getIs_show() {
            return is_show;
        }

        public String getLast_audio_title() {
            return last_audio_title;
        }

        public int getCourse_id() {
            return course_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLive_time() {
            return live_time;
        }

        public String getPage_url() {
            return page_url;
        }

        public static class CourseInfoBean {

            private int play_device;
            private int course_id;
            private String name;
            private String teacher_name;
            /**
             * play_device, play_type and course_type are plain ints with no mapping to meanings in
             * this class.
             */
            private int play_type;
            private int course_type;
            private String image_url;
            private int status;
            /**
             * id is stored apart from course_id, so getId and getCourse_id can return different
             * values.
             */
            private int id;
            private int category_id;
            private String category_name;
            /**
             * start_time and end_time are strings, so comparing or ordering them needs parsing by
             * the caller.
             */
            private String start_time;
            private String end_time;
            private String enter_play_url;
            private String course_url;
            private int teacher_id;
            private String subject;
            private String play_method;

            public int getPlay_device() {
                return play_device;
            }

            public int getCourse_id() {
                return course_id;
            }

            public String getName() {
                return name;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public int getPlay_type() {
                return play_type;
            }

            public int getCourse_type() {
                return course_type;
            }

            public String getImage_url() {
                return image_url;
            }

            public int getStatus() {
                return status;
            }

            public int getId() {
                return id;
            }

            public int getCategory_id() {
                return category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getEnter_play_url() {
                return enter_play_url;
            }

            public String getCourse_url() {
                return course_url;
            }

            public int getTeacher_id() {
                return teacher_id;
            }

            public String getSubject() {
                return subject;
            }

            public String getPlay_method() {
                return play_method;
            }
        }
    }
}
