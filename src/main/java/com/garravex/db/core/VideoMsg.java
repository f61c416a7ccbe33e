/*
 * Holds one VIDEO_MSG row in memory as twenty fields: the row key followed by string, integer,
 * long, flag and date values. Each field has a getter and setter, and VideoMsgDao reads and writes
 * them all. Every field is a boxed type, so null stands for a NULL column instead of a default
 * such as 0 or false.
 */
package com.garravex.db.core;

/**
 * Entity mapped to table "VIDEO_MSG".
 */
public class VideoMsg {

    /**
     * When this is null at insert time, SQLite assigns a row id and the DAO writes it back through
     * setId.
     */
    private Long id;
    private String vid;
    private Integer uid;
    private String name;
    private String subjectTitle;
    /**
     * Stored as 1 for true and 0 for false. Any nonzero stored value reads back as true, and NULL
     * reads back as null.
     */
    private Boolean isVip;
    /**
     * Maps to a column named INDEX. That name is an SQL keyword, and it is usable only because the
     * DAO quotes every column name.
     */
    private Integer index;
    private Integer status;
    private Integer downlength;
    private Integer definition;
    private Integer key_course_id;
    private String key_cover_image;
    private String key_cover_name;
    private Integer key_request_type;
    /**
     * A String stored as TEXT, so the database compares and sorts it as text, not as a number.
     */
    private String duration;
    /**
     * The three file sizes are Long and bind through bindLong unchanged, so no range is lost on
     * the way in or out.
     */
    private Long filesize1;
    private Long filesize2;
    private Long filesize3;
    /**
     * Both dates are stored as epoch milliseconds. Neither this class nor the DAO fills them in
     * automatically; callers set them.
     */
    private java.util.Date date;
    private java.util.Date updateDate;

    public VideoMsg() {
    }

    /**
     * The DAO calls this positionally with cursor columns 0 to 19, so the parameter order must
     * match the column order. Two adjacent parameters of the same type, such as key_cover_image
     * and key_cover_name, would still compile if swapped and would then silently exchange their
     * values.
     */
    public VideoMsg(Long id, String vid, Integer uid, String name, String subjectTitle, Boolean isVip, Integer index, Integer status, Integer downlength, Integer definition, Integer key_course_id, String key_cover_image, String key_cover_name, Integer key_request_type, String duration, Long filesize1, Long filesize2, Long filesize3, java.util.Date date, java.util.Date updateDate) {
        this.id = id;
        this.vid = vid;
        this.uid = uid;
        this.name = name;
        this.subjectTitle = subjectTitle;
        this.isVip = isVip;
        this.index = index;
        this.status = status;
        this.downlength = downlength;
        this.definition = definition;
        this.key_course_id = key_course_id;
        this.key_cover_image = key_cover_image;
        this.key_cover_name = key_cover_name;
        this.key_request_type = key_request_type;
        this.duration = duration;
        this.filesize1 = filesize1;
        this.filesize2 = filesize2;
        this.filesize3 = filesize3;
        this.date = date;
        this.updateDate = updateDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    /**
     * Named getIsVip after the field isVip; the DAO binds the IS_VIP column through this getter.
     */
    public Boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
    }

    /**
     * Returns the value of the INDEX column; null means the column was NULL.
     */
    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDownlength() {
        return downlength;
    }

    public void setDownlength(Integer downlength) {
        this.downlength = downlength;
    }

    public Integer getDefinition() {
        return definition;
    }

    public void setDefinition(Integer definition) {
        this.definition = definition;
    }

    public Integer getKey_course_id() {
        return key_course_id;
    }

    public void setKey_course_id(Integer key_course_id) {
        this.key_course_id = key_course_id;
    }

    public String getKey_cover_image() {
        return key_cover_image;
    }

    public void setKey_cover_image(String key_cover_image) {
        this.key_cover_image = key_cover_image;
    }

    public String getKey_cover_name() {
        return key_cover_name;
    }

    public void setKey_cover_name(String key_cover_name) {
        this.key_cover_name = key_cover_name;
    }

    public Integer getKey_request_type() {
        return key_request_type;
    }

    public void setKey_request_type(Integer key_request_type) {
        this.key_request_type = key_request_type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getFilesize1() {
        return filesize1;
    }

    public void setFilesize1(Long filesize1) {
        this.filesize1 = filesize1;
    }

    public Long getFilesize2() {
        return filesize2;
    }

    public void setFilesize2(Long filesize2) {
        this.filesize2 = filesize2;
    }

    public Long getFilesize3() {
        return filesize3;
    }

    public void setFilesize3(Long filesize3) {
        this.filesize3 = filesize3;
    }

    /**
     * A new Date built by the DAO from the stored milliseconds; null when the column is NULL.
     */
    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    /**
     * Set only by callers or by the DAO when it reads a row; nothing in this class changes it on
     * its own.
     */
    public java.util.Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(java.util.Date updateDate) {
        this.updateDate = updateDate;
    }
}
