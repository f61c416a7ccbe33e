/*
 * Holds one live or course entry: ids, names, counts, a status and start and end values, all
 * primitives or Strings. The first eleven setters, from status through video_count, return this so
 * a chain can set them; the seven setters from live_id onward return void, so a chain must end at
 * or before any of them. No setter validates or converts, and the clock and time values stay plain
 * Strings with no parsing or ordering check between start and end.
 */
package com.garravex.bean;

import java.io.Serializable;

public class LiveFreeModel  implements Serializable {

    /**
     * id is separate from live_id, course_id and schedule_id; each is set by its own setter and
     * none is derived from another.
     */
    private int id;
    private String category_name;
    private String image_url;
    private String name;
    private int res_type;
    private String teacher_name;
    /**
     * course_count, live_count and video_count are independent ints; nothing here keeps
     * course_count equal to the sum of the other two.
     */
    private int course_count;
    private String duration;
    private int live_count;
    private int video_count;
    private int live_id;
    private int course_id;
    private int schedule_id;
    /**
     * start_clock/end_clock and start_time/end_time are two separate pairs; setting one pair does
     * not update the other.
     */
    private String start_clock;
    private String end_clock;
    private String start_time;
    private String end_time;
    private int status;
    public int getStatus() {
        return status;
    }

    public LiveFreeModel setStatus(int status) {
        this.status = status;
        return this;
    }
    public String getCategory_name() {
        return category_name;
    }

    public LiveFreeModel setCategory_name(String category_name) {
        this.category_name = category_name;
        return this;
    }
    public int getId() {
        return id;
    }

    public LiveFreeModel setId(int id) {
        this.id = id;
        return this;
    }

    public String getImage_url() {
        return image_url;
    }

    public LiveFreeModel setImage_url(String image_url) {
        this.image_url = image_url;
        return this;
    }

    public String getName() {
        return name;
    }

    public LiveFreeModel setName(String name) {
        this.name = name;
        return this;
    }

    public int getRes_type() {
        return res_type;
    }

    public LiveFreeModel setRes_type(int res_type) {
        this.res_type = res_type;
        return this;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public LiveFreeModel setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
        return this;
    }

    public int getCourse_count() {
        return course_count;
    }

    public LiveFreeModel setCourse_count(int course_count) {
        this.course_count = course_count;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public LiveFreeModel setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public int getLive_count() {
        return live_count;
    }

    public LiveFreeModel setLive_count(int live_count) {
        this.live_count = live_count;
        return this;
    }

    public int getVideo_count() {
        return video_count;
    }

    public LiveFreeModel setVideo_count(int video_count) {
        this.video_count = video_count;
        return this;
    }

    public int getLive_id() {
        return live_id;
    }

    /**
     * Returns void, unlike the setters above; for example new
     * LiveFreeModel().setId(1).setName("x").setLive_id(2) compiles only because setLive_id comes
     * last, and nothing can be chained after it.
     */
    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getStart_clock() {
        return start_clock;
    }

    public void setStart_clock(String start_clock) {
        this.start_clock = start_clock;
    }

    public String getEnd_clock() {
        return end_clock;
    }

    public void setEnd_clock(String end_clock) {
        this.end_clock = end_clock;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
