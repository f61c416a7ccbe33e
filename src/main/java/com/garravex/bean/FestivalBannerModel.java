/*
 * Holds only an image_url string, read-only and null when unset.
 */
package com.garravex.bean;

public class FestivalBannerModel {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
