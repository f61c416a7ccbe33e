/*
 * Carries one record of live-course data as plain state: every field is private and has a getter
 * that returns it and a setter that assigns it, with no checks, defaults or derived values. All
 * fields are ints or Strings, so the Serializable marker is enough for Java serialization to write
 * a whole instance. Nothing is computed here; callers read the values after the object has been
 * filled and decide what they mean.
 */
package com.garravex.bean;

import java.io.Serializable;

public class LivingListItemModel implements Serializable {
    /**
     * String fields start as null and int fields as 0, so a getter on an unfilled instance returns
     * one of those, and an id of 0 cannot be told apart from one that was never set.
     */
    private String name;
    private String category_name;
    private String current_period;
    private String live_period_subject;
    /**
     * The ids here are ints while MyNewVipLive keeps its same-named ids as Strings, so moving
     * values between the two needs parsing or formatting.
     */
    private int id;
    private int teacher_id;
    private int course_id;
    private int category_id;
    private int tag_id;
    /**
     * channels is a String and channel an int; the class keeps them independent and never derives
     * one from the other.
     */
    private String channels;
    private int flowers;
    private int channel;
    private int live_schedule_id;
    private int live_period_id;
    private int status;
    /**
     * userHasClass and userIsPaid are plain ints, not booleans, so any value can be stored, and
     * the class attaches no meaning to them.
     */
    private int userHasClass;
    private String image_url;
    private int class_id;
    /**
     * Times are kept as Strings exactly as assigned; start_time, play_time and end_time are never
     * parsed or ordered against each other in this class.
     */
    private String start_time;
    private String play_time;
    private String end_time;
    private String teacher_name;
    private String course_type;
    private int play_status;
    private int userIsPaid;
    /**
     * faq_id and the faq_ fields below sit beside unprefixed partners (play_device and
     * faq_play_device, play_method and faq_play_method, play_type and faq_play_type); each
     * accessor touches only its own field, so setting one never changes its partner.
     */
    private int faq_id;
    private int type;
    private int play_device;
    private int faq_play_device;
    /**
     * play_method is a String while play_device and play_type are ints, so comparisons against
     * these need the matching type.
     */
    private String play_method;
    private String faq_play_method;
    /**
     * 播放类型  1.视频播放  2.音频播放
     */
    private int play_type;
    private int faq_play_type;
    /**
     * faq_living_status has no unprefixed partner here; status and play_status are separate
     * fields.
     */
    private int faq_living_status;


    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCurrent_period() {
        return current_period;
    }

    public void setCurrent_period(String current_period) {
        this.current_period = current_period;
    }

    public String getLive_period_subject() {
        return live_period_subject;
    }

    public void setLive_period_subject(String live_period_subject) {
        this.live_period_subject = live_period_subject;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getLive_schedule_id() {
        return live_schedule_id;
    }

    public void setLive_schedule_id(int live_schedule_id) {
        this.live_schedule_id = live_schedule_id;
    }

    public int getLive_period_id() {
        return live_period_id;
    }

    public void setLive_period_id(int live_period_id) {
        this.live_period_id = live_period_id;
    }

    public int getFaq_id() {
        return faq_id;
    }

    public void setFaq_id(int faq_id) {
        this.faq_id = faq_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserHasClass() {
        return userHasClass;
    }

    public void setUserHasClass(int userHasClass) {
        this.userHasClass = userHasClass;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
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

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getUserIsPaid() {
        return userIsPaid;
    }

    public void setUserIsPaid(int userIsPaid) {
        this.userIsPaid = userIsPaid;
    }

    /**
     * type is independent of course_type, which is a String; neither is checked against the other.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlay_method() {
        return play_method;
    }

    public void setPlay_method(String play_method) {
        this.play_method = play_method;
    }

    public int getPlay_device() {
        return play_device;
    }

    public void setPlay_device(int play_device) {
        this.play_device = play_device;
    }

    public int getPlay_type() {
        return play_type;
    }

    /**
     * Any int is accepted; the values listed in the field's comment are not enforced.
     */
    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public int getFaq_living_status() {
        return faq_living_status;
    }

    public void setFaq_living_status(int faq_living_status) {
        this.faq_living_status = faq_living_status;
    }

    public String getFaq_play_method() {
        return faq_play_method;
    }

    public void setFaq_play_method(String faq_play_method) {
        this.faq_play_method = faq_play_method;
    }

    public int getFaq_play_device() {
        return faq_play_device;
    }

    public void setFaq_play_device(int faq_play_device) {
        this.faq_play_device = faq_play_device;
    }

    public int getFaq_play_type() {
        return faq_play_type;
    }

    public void setFaq_play_type(int faq_play_type) {
        this.faq_play_type = faq_play_type;
    }
}
