/*
 * Carries what the video view needs to play one course video: course id and type, free flag, vid,
 * name, local file path, whether to play the local file, the playback position and, for paid
 * courses, the list of free periods. The vid, name and path getters swap an empty value for a
 * default and write it back, so calling a getter changes the field itself and what toString()
 * prints afterwards.
 */
package com.garravex.subject.model;

import android.text.TextUtils;

import com.garravex.bean.VipPeriodModel;

import java.util.List;

/** 视频VideoView操作实体类
 *
 */
public class XSVideoViewModel {
    // 免费
    private boolean isFree;
    // 课程id、类型
    private int courseId;
    private int courseType;
    // 保利威视vid、视频名称、本地路径
    private String vid;
    private String videoName;
    private String localFilePath;
    //  是否播放本地文件
    private boolean isPlayLocalFile;
    //  当前视频播放状态
    private int currentVideoPosition;
    //类型为收费课程时，此变量是用来记录 存储课程中的所有免费课程视频名称
    private List<VipPeriodModel> freePeriods;
    private int xsVideoId;

    public List<VipPeriodModel> getFreePeriods() {
        return freePeriods;
    }

    public void setFreePeriods(List<VipPeriodModel> freePeriods) {
        this.freePeriods = freePeriods;
    }

    public int getXsVideoId() {
        return xsVideoId;
    }

    public void setXsVideoId(int xsVideoId) {
        this.xsVideoId = xsVideoId;
    }

    public boolean isPlayLocalFile() {
        return isPlayLocalFile;
    }

    public void setPlayLocalFile(boolean isPlayLocalFile) {
        this.isPlayLocalFile = isPlayLocalFile;
    }

    public int getCurrentVideoPosition() {
        return currentVideoPosition;
    }

    public void setCurrentVideoPosition(int currentVideoPosition) {
        this.currentVideoPosition = currentVideoPosition;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    /**
     * A null or empty vid becomes "-1" and is stored, so this getter never returns null or an
     * empty string.
     */
    public String getVid() {
        if (TextUtils.isEmpty(vid)) {
            vid = "-1";
        }
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * A null or empty name is replaced with the failure text 获取失败, and that text stays in the
     * field.
     */
    public String getVideoName() {
        if (TextUtils.isEmpty(videoName)) {
            videoName = "获取失败";
        }
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * Turns null into "" so callers can use the path without a null check; an empty path stays
     * empty.
     */
    public String getLocalFilePath() {
        if (TextUtils.isEmpty(localFilePath)) {
            localFilePath = "";
        }
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    @Override
    public String toString() {
        // Prints vid, videoName and localFilePath as stored, so they show null until set or until
        // their getters fill the defaults; freePeriods and xsVideoId are left out.
        return "XSVideoViewModel [courseId=" + courseId + ", courseType="
                + courseType + ", isFree=" + isFree + ", vid=" + vid
                + ", videoName=" + videoName + ", localFilePath="
                + localFilePath + ", isPlayLocalFile=" + isPlayLocalFile
                + ", currentVideoPosition=" + currentVideoPosition + "]";
    }

}
