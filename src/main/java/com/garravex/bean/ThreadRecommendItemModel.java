/*
 * Read-only recommendation entry of a title, an int tid and an image string, with defaults when
 * unset.
 */
package com.garravex.bean;

public class ThreadRecommendItemModel {

    private String title;
    private int tid;
    private String image;

    public String getTitle() {
        return title;
    }

    public int getTid() {
        return tid;
    }

    public String getImage() {
        return image;
    }
}
