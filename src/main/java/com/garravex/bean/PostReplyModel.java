/*
 * Pairs a landlord name and icon Drawable taken from the constructor with a public item field that
 * stays null until it is assigned.
 */
package com.garravex.bean;

import android.graphics.drawable.Drawable;

public class PostReplyModel {
    public String landlordName;
    public Drawable landlordIcon;
    public PostItemModel item;
    public PostReplyModel(String landlordName, Drawable landlordIcon) {
        super();
        this.landlordName = landlordName;
        this.landlordIcon = landlordIcon;
    }
}
