/*
 * Holds one download record as twenty boxed fields that are stored and returned unchanged; nothing
 * here computes, validates or links them. The empty constructor leaves every field null, and the
 * all-fields constructor fills them in declaration order. Whatever relation callers expect between
 * fields, such as between current and max or among status values, is not enforced here and has to
 * be kept by the code that sets them.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "DOWNLOAD_INFORMATION".
 */
public class DownloadInformation {

    /**
     * A Long rather than a long, so a record built with the empty constructor has a null key. The
     * underscore carries through to the accessor names get_id and set_id.
     */
    private Long _id;
    private Integer course_id;
    private String course_name;
    private String course_cover;
    private Integer course_type;
    private String period_name;
    private String account;
    private String vid;
    private Integer definition;
    /**
     * The only counter held as a Long. Values past Integer.MAX_VALUE (2147483647) fit here, where
     * the Integer fields around it would overflow.
     */
    private Long file_size;
    private Integer period_id;
    private Integer period_type;
    private Integer class_id;
    private String class_desc;
    private Integer status;
    /**
     * current and max are stored independently. Nothing keeps current within 0..max or max above
     * zero, so a caller dividing current by max must check both for null and max for zero first.
     */
    private Integer current;
    private Integer max;
    private String path;
    private Integer lineNum;
    private String extend;

    public DownloadInformation() {
    }

    /**
     * Twenty positional arguments assigned in declaration order. Long runs share a type, such as
     * the Integers period_id, period_type and class_id, or status, current and max. A transposed
     * pair therefore compiles and silently fills the wrong field.
     */
    public DownloadInformation(Long _id, Integer course_id, String course_name, String course_cover, Integer course_type, String period_name, String account, String vid, Integer definition, Long file_size, Integer period_id, Integer period_type, Integer class_id, String class_desc, Integer status, Integer current, Integer max, String path, Integer lineNum, String extend) {
        this._id = _id;
        this.course_id = course_id;
        this.course_name = course_name;
        this.course_cover = course_cover;
        this.course_type = course_type;
        this.period_name = period_name;
        this.account = account;
        this.vid = vid;
        this.definition = definition;
        this.file_size = file_size;
        this.period_id = period_id;
        this.period_type = period_type;
        this.class_id = class_id;
        this.class_desc = class_desc;
        this.status = status;
        this.current = current;
        this.max = max;
        this.path = path;
        this.lineNum = lineNum;
        this.extend = extend;
    }

    /**
     * Named after the underscored field rather than getId, so a property lookup by accessor name
     * sees "_id" and not "id".
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Integer getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Integer course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public void setCourse_cover(String course_cover) {
        this.course_cover = course_cover;
    }

    public Integer getCourse_type() {
        return course_type;
    }

    public void setCourse_type(Integer course_type) {
        this.course_type = course_type;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public Integer getDefinition() {
        return definition;
    }

    public void setDefinition(Integer definition) {
        this.definition = definition;
    }

    public Long getFile_size() {
        return file_size;
    }

    public void setFile_size(Long file_size) {
        this.file_size = file_size;
    }

    public Integer getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(Integer period_id) {
        this.period_id = period_id;
    }

    public Integer getPeriod_type() {
        return period_type;
    }

    public void setPeriod_type(Integer period_type) {
        this.period_type = period_type;
    }

    public Integer getClass_id() {
        return class_id;
    }

    public void setClass_id(Integer class_id) {
        this.class_id = class_id;
    }

    public String getClass_desc() {
        return class_desc;
    }

    public void setClass_desc(String class_desc) {
        this.class_desc = class_desc;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getLineNum() {
        return lineNum;
    }

    public void setLineNum(Integer lineNum) {
        this.lineNum = lineNum;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
