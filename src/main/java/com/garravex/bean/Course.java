/*
 * A read-only course summary in which id and live_count are ints while the other counts and
 * duration are strings.
 */
package com.garravex.bean;

public class Course {

    private int id;
    private String name;
    private String image_url;
    private String teacher_name;
    /**
     * courseCount, period_count, video_count, updating and duration are strings, so a caller doing
     * sums or comparisons must parse them and handle null or non-numeric text.
     */
    private String courseCount;
    private String duration;
    private String period_count;
    private String updating;
    private int live_count;
    private String video_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public String getDuration() {
        return duration;
    }

    public String getPeriod_count() {
        return period_count;
    }

    public String getUpdating() {
        return updating;
    }

    public int getLive_count() {
        return live_count;
    }

    public String getVideo_count() {
        return video_count;
    }
}
