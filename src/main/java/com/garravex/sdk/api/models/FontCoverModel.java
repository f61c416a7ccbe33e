/*
 * An image address and a title, both exposed through getters only.
 */
package com.garravex.sdk.api.models;

public class FontCoverModel {

    private String image_url;
    private String title;

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }
}
