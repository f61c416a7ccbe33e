/*
 * Holds a PostItemModel together with a landlordName and landlordIcon. The constructor sets only
 * the name and icon, so item stays null until assigned.
 */
package com.garravex.xsteachbbs.model;

import android.graphics.drawable.Drawable;

import com.garravex.bean.PostItemModel;

public class PostReplyModel {
	public PostItemModel item;
	public String landlordName;
	public Drawable landlordIcon;

	public PostReplyModel(String landlordName, Drawable landlordIcon) {
		super();
		this.landlordName = landlordName;
		this.landlordIcon = landlordIcon;
	}
}
