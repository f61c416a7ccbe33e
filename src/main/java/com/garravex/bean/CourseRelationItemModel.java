/*
 * A read-only related course with its name, images, id and price data, all as strings;
 * Serializable, so it can be passed whole in an Intent.
 */
package com.garravex.bean;

import java.io.Serializable;

public class CourseRelationItemModel implements Serializable {

    /**
     * price, origin_price and the two not_allow fields are strings, so any price arithmetic or
     * flag test on them needs parsing and a null check first.
     */
    private String price;
    private String not_allow_uid_coupon;
    private String not_allow_cod_coupon;
    private String name;
    private String image_url;
    private String cover_url;
    private String id;
    private String origin_price;

    public String getPrice() {
        return price;
    }

    public String getNot_allow_uid_coupon() {
        return not_allow_uid_coupon;
    }

    public String getNot_allow_cod_coupon() {
        return not_allow_cod_coupon;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getId() {
        return id;
    }

    public String getOrigin_price() {
        return origin_price;
    }
}
