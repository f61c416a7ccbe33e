package com.garravex.bean;

import java.io.Serializable;

public class Href implements Serializable {

    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /** The address itself: the forum screens pass a link on as its toString(). */
    @Override
    public String toString() {
        return href;
    }
}
