/*
 * Read-only banner entry: image address, link target, an int link type and a display name. Each
 * field has a getter and none has a setter.
 */
package com.garravex.bean;

public class HomeBannerModel {

    private String image_url;
    private String link;
    private int link_type;
    private String name;

    public String getImage_url() {
        return image_url;
    }

    public String getLink() {
        return link;
    }

    public int getLink_type() {
        return link_type;
    }

    public String getName() {
        return name;
    }
}
