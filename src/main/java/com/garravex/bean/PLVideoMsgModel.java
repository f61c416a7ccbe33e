/*
 * Video record with an id, a vid string, a duration kept as a String and three long file sizes.
 * Every field except vid can be set.
 */
package com.garravex.bean;

public class PLVideoMsgModel {

    private String duration;
    /**
     * The file sizes are longs, so values above the int limit of 2,147,483,647 fit without
     * overflow.
     */
    private long filesize1;
    private long filesize2;
    private long filesize3;
    private int id;
    /**
     * vid has only a getter, so an instance built in code keeps it null.
     */
    private String vid;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getFilesize1() {
        return filesize1;
    }

    public void setFilesize1(long filesize1) {
        this.filesize1 = filesize1;
    }

    public long getFilesize2() {
        return filesize2;
    }

    public void setFilesize2(long filesize2) {
        this.filesize2 = filesize2;
    }

    public long getFilesize3() {
        return filesize3;
    }

    public void setFilesize3(long filesize3) {
        this.filesize3 = filesize3;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }
}
