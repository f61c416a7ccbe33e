/*
 * A read-only emotion entry of a version int and alt and title strings; Serializable, so it can be
 * passed in an Intent.
 */
package com.garravex.bean;

import java.io.Serializable;

public class EmotionModel implements Serializable {

    private int version;
    private String alt;
    private String title;

    public int getVersion() {
        return version;
    }

    public String getAlt() {
        return alt;
    }

    public String getTitle() {
        return title;
    }
}
