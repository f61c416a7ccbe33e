/*
 * Read-only bundle of course name, channel id, subject, image address and a force flag.
 */
package com.garravex.bean;

public class LiveJumpModel {

    private String courseName;
    private int channelId;
    private String subject;
    private String imageUrl;
    /**
     * The boolean getter uses the is-prefix form, isForce, not getForce.
     */
    private boolean force;

    public String getCourseName() {
        return courseName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSubject() {
        return subject;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isForce() {
        return force;
    }
}
