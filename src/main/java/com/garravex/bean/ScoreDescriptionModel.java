/*
 * Read-only pair of Strings: a title and a description.
 */
package com.garravex.bean;

public class ScoreDescriptionModel {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
