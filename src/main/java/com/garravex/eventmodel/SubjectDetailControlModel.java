/*
 * A plain mutable carrier: the poster fills in ids, list position, type, title, video id, address,
 * status and two flags through setters, and the receiver reads most of them back. Every field
 * starts at 0, null or false, so an unset status reads as null. The url and isPlaying values can
 * be written but have no reader here, and forcePlay is read through forcePlay() rather than a get
 * or is method.
 */
package com.garravex.eventmodel;

/**
 * Posted to the course detail screen to act on a period: play it (status play), or open its
 * discussion, feedback or download. forcePlay plays without asking the user to sign in.
 */
public class SubjectDetailControlModel {
    private int id;
    private int classId;
    private int livePeriodId;
    private int liveTapedId;
    private int position;
    private int type;
    private String title;
    private String vid;
    private String url;
    /**
     * Null until setStatus is called, so a receiver that switches on it must handle null first.
     */
    private ControlStatus status;
    private boolean forcePlay;
    private boolean isPlaying;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getLivePeriodId() {
        return livePeriodId;
    }

    public void setLivePeriodId(int livePeriodId) {
        this.livePeriodId = livePeriodId;
    }

    public int getLiveTapedId() {
        return liveTapedId;
    }

    public void setLiveTapedId(int liveTapedId) {
        this.liveTapedId = liveTapedId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ControlStatus getStatus() {
        return status;
    }

    public void setStatus(ControlStatus status) {
        this.status = status;
    }

    public void setForcePlay(boolean forcePlay) {
        this.forcePlay = forcePlay;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * Returns what setForcePlay last stored; false on a fresh instance.
     */
    public boolean forcePlay() {
        return forcePlay;
    }
}
