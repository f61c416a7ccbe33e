/*
 * Holds one channel entry for a multi-type list adapter, where getItemType returns itemType and
 * the adapter uses it to pick the row type. The other fields carry the title, title code, icon URL
 * or drawable id, sort value and three course flags. The seven-argument constructor passes
 * TYPE_MY_CHANNEL to the eight-argument one, so channels built without an explicit type become
 * my-channel rows. Setters return this so they can be chained, and Serializable lets instances
 * pass through Java serialization.
 */
package com.garravex.bean;

import com.garravex.components.ui.adapter.baseadapter.MultiItemEntity;

import java.io.Serializable;

/**
 * des:频道
 */
public class Channel implements MultiItemEntity, Serializable {
    /**
     * The four item type values that itemType is compared against.
     */
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_MY_CHANNEL = 3;
    public static final int TYPE_OTHER_CHANNEL = 4;
    public static final int DEFAULT_SORT = -1;
    /**
     * Stays 0, which matches none of the TYPE_ constants, when the no-argument or title-only
     * constructor is used and setItemType is never called.
     */
    public int itemType;
    public String Title;
    public String TitleCode;
    public String TypeImgUrl;// 频道的Icon
    /**
     * Drawable resource id kept alongside TypeImgUrl; it stays 0 unless setResIMG is called.
     */
    public int resIMG;
    public int appSort;
    public boolean is_charge_course;
    public boolean is_free_course;
    public boolean is_live;

    public int getResIMG() {
        return resIMG;
    }

    public Channel setResIMG(int resIMG) {
        this.resIMG = resIMG;
        return this;
    }

    public Channel() {
    }

    public Channel(String title) {
        this.Title = title;
    }

    public Channel(String title, String titleCode, String typeImgUrl, boolean is_charge_course, boolean is_free_course, boolean is_live, int appSort) {
        // Delegates with TYPE_MY_CHANNEL as the item type; all other arguments pass through in the
        // same order.
        this(TYPE_MY_CHANNEL, title, titleCode, typeImgUrl, is_charge_course, is_free_course, is_live, appSort);
    }

    public Channel(int itemType, String title, String titleCode, String typeImgUrl, boolean is_charge_course, boolean is_free_course, boolean is_live, int appSort) {
        this.Title = title;
        this.TitleCode = titleCode;
        this.itemType = itemType;
        this.TypeImgUrl = typeImgUrl;
        this.is_charge_course = is_charge_course;
        this.is_free_course = is_free_course;
        this.is_live = is_live;
        this.appSort = appSort;
    }

    public int getAppSort() {
        return appSort;
    }

    public String getTitle() {
        return Title;
    }

    public Channel setTitle(String title) {
        Title = title;
        return this;
    }

    public String getTitleCode() {
        return TitleCode;
    }

    public Channel setTitleCode(String titleCode) {
        TitleCode = titleCode;
        return this;
    }

    public String getTypeImgUrl() {
        return TypeImgUrl;
    }

    public Channel setTypeImgUrl(String typeImgUrl) {
        TypeImgUrl = typeImgUrl;
        return this;
    }

    public boolean isIs_charge_course() {
        return is_charge_course;
    }

    public Channel setIs_charge_course(boolean is_charge_course) {
        this.is_charge_course = is_charge_course;
        return this;
    }

    public boolean isIs_free_course() {
        return is_free_course;
    }

    public Channel setIs_free_course(boolean is_free_course) {
        this.is_free_course = is_free_course;
        return this;
    }

    public boolean isIs_live() {
        return is_live;
    }

    public Channel setIs_live(boolean is_live) {
        this.is_live = is_live;
        return this;
    }

    public Channel setAppSort(int appSort) {
        this.appSort = appSort;
        return this;
    }

    public Channel setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    /**
     * This is the adapter's hook: the adapter picks the row type from this value.
     */
    @Override
    public int getItemType() {
        return itemType;
    }


}
