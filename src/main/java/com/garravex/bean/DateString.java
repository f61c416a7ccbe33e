/*
 * Pairs a time text with a position and an image path. setPosition and setImgPath return this for
 * chaining, while setTime_text returns void and so cannot be chained.
 */
package com.garravex.bean;

import java.io.Serializable;

public class DateString implements Serializable {
    private String time_text;
    /**
     * Defaults to 0 until setPosition is called.
     */
    private int position;
    private String imgPath;

    public int getPosition() {
        return position;
    }

    public DateString setPosition(int position) {
        this.position = position;
        return this;
    }

    public String getImgPath() {
        return imgPath;
    }

    public DateString setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }

    public String getTime_text() {
        return time_text;
    }

    public void setTime_text(String time_text) {
        this.time_text = time_text;
    }
}
