/*
 * Holds one live-course record for a multi-type list: it implements MultiItemEntity, and
 * getItemType reports whatever imItemType was set, or 0 if none was. Most values, ids included,
 * are kept as Strings, while faq_id, userHasClass, play_status, faq_living_status, faq_play_device
 * and faq_play_type are ints. The only constructor takes start_time, and getGetCurrentDate turns
 * that string into a long through TimeUtil, returning 0 when it is null or empty. setImItemType
 * returns this, so a new item can be built and typed in one expression.
 */
package com.garravex.bean;

import android.text.TextUtils;

import com.garravex.components.ui.adapter.baseadapter.MultiItemEntity;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class MyNewVipLive implements MultiItemEntity {


    /**
     * The ids here are Strings, whereas LivingListItemModel holds the same-named ids as ints;
     * converting with Integer.parseInt throws on null or non-numeric text.
     */
    private String id;
    private String teacher_id;
    private String course_type;
    private String name;
    private String category_id;
    private String tag_id;
    private String channels;
    private String flowers;
    /**
     * status and living_status are separate Strings and play_status a separate int; nothing here
     * keeps them in step.
     */
    private String status;
    private String channel;
    private String live_schedule_id;
    private String live_period_id;
    private String live_period_subject;
    /**
     * Set by the constructor and by setStart_time; getGetCurrentDate reads it on each call rather
     * than caching a result.
     */
    private String start_time;
    private String end_time;
    private String course_id;
    private String image_url;
    private int userHasClass;
    private String play_time;
    private String teacher_name;


    /**
     * 直播状态
     * 1: 直播中
     * 2: 未开始
     */
    private int play_status;

    /**
     * Holds whatever int was set, with the values named in the field comment not enforced; an
     * unset value reads as 0, which matches neither of them.
     */
    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    /**
     * faq_id is declared a few lines below; Java lets a method use a field declared later in the
     * class body.
     */
    public void setFaq_id(int faq_id) {
        this.faq_id = faq_id;
    }

    private int faq_id;
    /**
     * normal_user and channel_user keep the list reference passed to their setters, so later
     * changes the caller makes to that list show through the getters; both stay null until set.
     */
    private List<String> normal_user;
    private List<String> channel_user;
    private String living_status;
    private String play_method;
    /**
     * play_device, play_type and play_method are Strings here, while faq_play_device and
     * faq_play_type are ints.
     */
    private String play_device;
    private String play_type;
    private int faq_living_status;
    private String faq_play_method;
    private int faq_play_device;
    private int faq_play_type;

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so either yields 0 without
     * calling TimeUtil; any other text, even blank spaces, goes to TimeUtil.timeStampTotimeStam
     * and its result is returned.
     */
    public long getGetCurrentDate() {
        if (!TextUtils.isEmpty(start_time))
            return TimeUtil.timeStampTotimeStam(start_time);
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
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

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getFlowers() {
        return flowers;
    }

    public void setFlowers(String flowers) {
        this.flowers = flowers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLive_schedule_id() {
        return live_schedule_id;
    }

    public void setLive_schedule_id(String live_schedule_id) {
        this.live_schedule_id = live_schedule_id;
    }

    public String getLive_period_id() {
        return live_period_id;
    }

    public void setLive_period_id(String live_period_id) {
        this.live_period_id = live_period_id;
    }

    public String getLive_period_subject() {
        return live_period_subject;
    }

    public void setLive_period_subject(String live_period_subject) {
        this.live_period_subject = live_period_subject;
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

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getUserHasClass() {
        return userHasClass;
    }

    public void setUserHasClass(int userHasClass) {
        this.userHasClass = userHasClass;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public int getFaq_id() {
        return faq_id;
    }

    public List<String> getNormal_user() {
        return normal_user;
    }

    public void setNormal_user(List<String> normal_user) {
        this.normal_user = normal_user;
    }

    public List<String> getChannel_user() {
        return channel_user;
    }

    public void setChannel_user(List<String> channel_user) {
        this.channel_user = channel_user;
    }

    public String getLiving_status() {
        return living_status;
    }

    public void setLiving_status(String living_status) {
        this.living_status = living_status;
    }

    public String getPlay_method() {
        return play_method;
    }

    public void setPlay_method(String play_method) {
        this.play_method = play_method;
    }

    public String getPlay_device() {
        return play_device;
    }

    public void setPlay_device(String play_device) {
        this.play_device = play_device;
    }

    public String getPlay_type() {
        return play_type;
    }

    public void setPlay_type(String play_type) {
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


    /**
     * Defaults to 0; the class puts no limit on which int values are used.
     */
    private int imItemType;

    /**
     * No no-argument constructor exists, so code that builds an instance directly must supply
     * start_time, which may be null.
     */
    public MyNewVipLive(String start_time) {
        this.start_time = start_time;
    }

    public int getImItemType() {
        return imItemType;
    }

    /**
     * Returns this, so new MyNewVipLive(time).setImItemType(1) gives an item whose getItemType is
     * 1.
     */
    public MyNewVipLive setImItemType(int imItemType) {
        this.imItemType = imItemType;
        return this;
    }

    /**
     * Passes the stored imItemType to MultiItemEntity callers unchanged, so an item never given a
     * type reports 0.
     */
    @Override
    public int getItemType() {
        return imItemType;
    }

    /**
     * Lists every instance field in declaration order, quoting String values and printing ints and
     * lists bare; a null String shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "MyNewVipLive{" +
                "id='" + id + '\'' +
                ", teacher_id='" + teacher_id + '\'' +
                ", course_type='" + course_type + '\'' +
                ", name='" + name + '\'' +
                ", category_id='" + category_id + '\'' +
                ", tag_id='" + tag_id + '\'' +
                ", channels='" + channels + '\'' +
                ", flowers='" + flowers + '\'' +
                ", status='" + status + '\'' +
                ", channel='" + channel + '\'' +
                ", live_schedule_id='" + live_schedule_id + '\'' +
                ", live_period_id='" + live_period_id + '\'' +
                ", live_period_subject='" + live_period_subject + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", course_id='" + course_id + '\'' +
                ", image_url='" + image_url + '\'' +
                ", userHasClass=" + userHasClass +
                ", play_time='" + play_time + '\'' +
                ", teacher_name='" + teacher_name + '\'' +
                ", play_status=" + play_status +
                ", faq_id=" + faq_id +
                ", normal_user=" + normal_user +
                ", channel_user=" + channel_user +
                ", living_status='" + living_status + '\'' +
                ", play_method='" + play_method + '\'' +
                ", play_device='" + play_device + '\'' +
                ", play_type='" + play_type + '\'' +
                ", faq_living_status=" + faq_living_status +
                ", faq_play_method='" + faq_play_method + '\'' +
                ", faq_play_device=" + faq_play_device +
                ", faq_play_type=" + faq_play_type +
                ", imItemType=" + imItemType +
                '}';
    }
}
