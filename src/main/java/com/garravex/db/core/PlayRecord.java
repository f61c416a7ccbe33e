/*
 * Holds one PLAY_RECORD row in memory: a nullable key, a URL string, played and vip flags, and a
 * date. PlayRecordDao reads and writes these fields.
 */
package com.garravex.db.core;

/**
 * Entity mapped to table "PLAY_RECORD".
 */
public class PlayRecord {

    /**
     * When this is null at insert time, SQLite assigns a row id and the DAO writes it back through
     * setId.
     */
    private Long id;
    private String video_url;
    private Boolean played;
    private Boolean vip;
    private Boolean vip_free;
    private java.util.Date date;

    public PlayRecord() {
    }

    /**
     * The DAO builds entities from cursor rows with this constructor. Its arguments follow the
     * column order id, video_url, played, vip, date, so reordering them would shift values into
     * the wrong fields.
     */
    public PlayRecord(Long id, String video_url, Boolean played, Boolean vip, java.util.Date date) {
        this.id = id;
        this.video_url = video_url;
        this.played = played;
        this.vip = vip;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public Boolean getPlayed() {
        return played;
    }

    public void setPlayed(Boolean played) {
        this.played = played;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    public void setVip_free(Boolean vip_free) {
        this.vip_free = vip_free;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }
}
