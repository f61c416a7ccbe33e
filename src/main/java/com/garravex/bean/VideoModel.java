/*
 * Serializable video reference of a source string and an href string, read-only here.
 */
package com.garravex.bean;

import java.io.Serializable;

public class VideoModel implements Serializable {

    private String source;
    private String href;

    public String getSource() {
        return source;
    }

    public String getHref() {
        return href;
    }
}
