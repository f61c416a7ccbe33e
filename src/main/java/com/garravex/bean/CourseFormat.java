/*
 * Bundles what is known about one course to play. It has five independent boolean flags, a
 * learning length, a class id, course and period names, a period order, an image URL and a video
 * URL. The class does no validation: any combination of flags is accepted, and unset numbers stay
 * 0. The boolean setters drop the "is" prefix, so for example setGkkCourse writes isGkkCourse.
 */
package com.garravex.bean;

/**
 * Data Model
 */

public class CourseFormat {
    /**
     * The five flags are separate fields, and nothing here stops more than one of them from being
     * true at once.
     */
    private boolean isGkkCourse;
    private boolean isVipCourse;
    private boolean isPlayBack;
    private boolean isNewTaped;
    private boolean isOldTaped;
    /**
     * A long, so large values fit; the unit is not fixed by this class.
     */
    private long learningLong;
    private int classId;
    private String courseName;
    private String courseImageUrl;
    private String periodName;
    /**
     * Defaults to 0 when it is never set.
     */
    private int periodOrder;
    private String videoUrl;

    public boolean isGkkCourse() {
        return isGkkCourse;
    }

    public void setGkkCourse(boolean gkkCourse) {
        isGkkCourse = gkkCourse;
    }

    public boolean isVipCourse() {
        return isVipCourse;
    }

    public void setVipCourse(boolean vipCourse) {
        isVipCourse = vipCourse;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public boolean isNewTaped() {
        return isNewTaped;
    }

    public void setNewTaped(boolean newTaped) {
        isNewTaped = newTaped;
    }

    public boolean isOldTaped() {
        return isOldTaped;
    }

    public void setOldTaped(boolean oldTaped) {
        isOldTaped = oldTaped;
    }

    public long getLearningLong() {
        return learningLong;
    }

    public void setLearningLong(long learningLong) {
        this.learningLong = learningLong;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseImageUrl() {
        return courseImageUrl;
    }

    public void setCourseImageUrl(String courseImageUrl) {
        this.courseImageUrl = courseImageUrl;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public int getPeriodOrder() {
        return periodOrder;
    }

    public void setPeriodOrder(int periodOrder) {
        this.periodOrder = periodOrder;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Prints all twelve fields, quoting the four strings.
     */
    @Override
    public String toString() {
        return "CourseFormat{" +
                "isGkkCourse=" + isGkkCourse +
                ", isVipCourse=" + isVipCourse +
                ", isPlayBack=" + isPlayBack +
                ", isNewTaped=" + isNewTaped +
                ", isOldTaped=" + isOldTaped +
                ", learningLong=" + learningLong +
                ", classId=" + classId +
                ", courseName='" + courseName + '\'' +
                ", courseImageUrl='" + courseImageUrl + '\'' +
                ", periodName='" + periodName + '\'' +
                ", periodOrder=" + periodOrder +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
