/*
 * Groups Downloader entries under one course, together with the course's ids, type, cover, name
 * and a title; the ids and type can be set but not read back through this class.
 */
package com.garravex.bean;

import com.garravex.app.core.Downloader;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoGroupModel {

    /**
     * Starts empty rather than null, and getDownloadInfo returns this same list, so callers add or
     * remove entries through it and never need a null check.
     */
    private List<Downloader> downloadInfo = new ArrayList<>();
    private Integer classId;
    private Integer courseId;
    private Integer courseType;
    private String courseCover;
    private String courseName;
    private String title;

    public List<Downloader> getDownloadInfo() {
        return downloadInfo;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
