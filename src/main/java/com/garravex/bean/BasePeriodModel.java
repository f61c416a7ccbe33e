/*
 * Abstract, serializable base for a single lesson period. It holds video address and length,
 * order, play count, free flag, course and live ids, schedule strings, channel and line data, and
 * play settings. It also keeps fields for choosing periods to cache and tracking download status.
 * Subclasses supply getPeriodId, getPeriodName, isClass and isVip, and also compareTo, since
 * Comparable is declared but not implemented here.
 */
package com.garravex.bean;

import java.io.Serializable;

public abstract class BasePeriodModel implements Serializable, Comparable<BasePeriodModel> {

    /**
     * Values for is_free: 1 means free and 0 not free. is_free is an int, so compare it with these
     * constants rather than treating it as a boolean.
     */
    public static final int COURSE_FREE = 1;
    public static final int COURSE_NOT_FREE = 0;

    /**
     * Fixed serialization id; changing it stops previously serialized periods from deserializing.
     */
    private static final long serialVersionUID = 7713662889198873806L;

    private int id;
    private String video_url;
    private int up;
    private int gkk_id;
    private String name;
    private int period_order;
    private int play_count;

    private int course_id;
    private String subject;
    private int is_free;


    private int status;


    /**
     * Length is kept as a string and is not parsed here.
     */
    private String video_long;
    private int type;
    private int down;

    /**
     * chooseCache starts false, canChose true and downloadStatus 0. None of them change except
     * through their own setters.
     */
    private boolean chooseCache = false;
    private boolean canChose = true;
    private int downloadStatus;

    /**
     * Must be serializable when set, as must ChannelsVideoModel, or serializing the period fails
     * with NotSerializableException.
     */
    private PLVideoMsgModel plVideoMsgModel;


    /**
     * These ids sit alongside id and gkk_id. Which one identifies the period is left to each
     * subclass's getPeriodId.
     */
    private int live_course_id;
    private int live_period_id;
    private int live_taped_id;

    private int course_class_id;

    /**
     * Start and end times are plain strings, with no parsing or ordering check between them.
     */
    private String start_time;
    private String end_time;

    private int play_status;
    private ChannelsVideoModel channels;
    private int channel;
    private int lineNum;

    private String play_method;
    private int play_device;
    private int play_type;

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

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public ChannelsVideoModel getChannels() {
        return channels;
    }

    public void setChannels(ChannelsVideoModel channels) {
        this.channels = channels;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public int getCourse_class_id() {
        return course_class_id;
    }

    public void setCourse_class_id(int course_class_id) {
        this.course_class_id = course_class_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getLive_course_id() {
        return live_course_id;
    }

    public void setLive_course_id(int live_course_id) {
        this.live_course_id = live_course_id;
    }

    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * These three are abstract so that each subclass maps its own fields to them.
     */
    public abstract boolean isClass();

    public abstract int getPeriodId();

    public abstract String getPeriodName();

    public boolean isCanChose() {
        return canChose;
    }

    public void setCanChose(boolean canChose) {
        this.canChose = canChose;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public PLVideoMsgModel getPlVideoMsgModel() {
        return plVideoMsgModel;
    }

    public void setPlVideoMsgModel(PLVideoMsgModel plVideoMsgModel) {
        this.plVideoMsgModel = plVideoMsgModel;
    }

    public boolean isChooseCache() {
        return chooseCache;
    }

    public void setChooseCache(boolean chooseCache) {
        this.chooseCache = chooseCache;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideo_long() {
        return video_long;
    }

    public void setVideo_long(String video_long) {
        this.video_long = video_long;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getGkk_id() {
        return gkk_id;
    }

    public void setGkk_id(int gkk_id) {
        this.gkk_id = gkk_id;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPeriod_order() {
        return period_order;
    }

    public void setPeriod_order(int period_order) {
        this.period_order = period_order;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getLive_period_id() {
        return live_period_id;
    }

    public void setLive_period_id(int live_period_id) {
        this.live_period_id = live_period_id;
    }

    public int getLive_taped_id() {
        return live_taped_id;
    }

    public void setLive_taped_id(int live_taped_id) {
        this.live_taped_id = live_taped_id;
    }

    /**
     * Lists every field, including the nested models' own toString output.
     */
    @Override
    public String toString() {
        return "BasePeriodModel{" +
                "id=" + id +
                ", video_url='" + video_url + '\'' +
                ", up=" + up +
                ", gkk_id=" + gkk_id +
                ", name='" + name + '\'' +
                ", period_order=" + period_order +
                ", play_count=" + play_count +
                ", course_id=" + course_id +
                ", subject='" + subject + '\'' +
                ", is_free=" + is_free +
                ", status=" + status +
                ", video_long='" + video_long + '\'' +
                ", type=" + type +
                ", down=" + down +
                ", chooseCache=" + chooseCache +
                ", canChose=" + canChose +
                ", downloadStatus=" + downloadStatus +
                ", plVideoMsgModel=" + plVideoMsgModel +
                ", live_course_id=" + live_course_id +
                ", live_period_id=" + live_period_id +
                ", live_taped_id=" + live_taped_id +
                ", course_class_id=" + course_class_id +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", play_status=" + play_status +
                ", channels=" + channels +
                ", channel=" + channel +
                ", lineNum=" + lineNum +
                ", play_method='" + play_method + '\'' +
                ", play_device=" + play_device +
                ", play_type=" + play_type +
                '}';
    }

    /**
     * Returns this class's constant, not any id a subclass declares for itself.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Each subclass decides VIP status; there is no shared default.
     */
    public abstract boolean isVip();

}
