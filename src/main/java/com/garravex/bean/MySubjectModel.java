/*
 * Read-only subject entry: id, name, image and cover addresses, a completion flag as an int,
 * progress as a String and a LatestPeriodModel.
 */
package com.garravex.bean;

public class MySubjectModel {

    private String image_url;
    private String name;
    private LatestPeriodModel latestPeriod;
    /**
     * is_complete is an int rather than a boolean, so it reads as 0 when it was never filled.
     */
    private int is_complete;
    private String progress;
    private int id;
    private String cover_url;

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public LatestPeriodModel getLatestPeriod() {
        return latestPeriod;
    }

    public int getIs_complete() {
        return is_complete;
    }

    public String getProgress() {
        return progress;
    }

    public int getId() {
        return id;
    }

    public String getCover_url() {
        return cover_url;
    }
}
