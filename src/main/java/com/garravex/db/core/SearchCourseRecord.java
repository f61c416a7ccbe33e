/*
 * Holds one SEARCH_COURSE_RECORD row in memory: a nullable key, a keyword string and a time value.
 * SearchCourseRecordDao reads and writes these fields.
 */
package com.garravex.db.core;

/**
 * Entity mapped to table "SEARCH_COURSE_RECORD".
 */
public class SearchCourseRecord {

    private Long id;
    private String keyword;
    private Long time;

    public SearchCourseRecord() {
    }

    /**
     * The arguments follow the DAO's column order: id, keyword, time.
     */
    public SearchCourseRecord(Long id, String keyword, Long time) {
        this.id = id;
        this.keyword = keyword;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
