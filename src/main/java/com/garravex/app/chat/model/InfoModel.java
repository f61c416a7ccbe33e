/*
 * Serializable wrapper pairing a string key with a DataInfo payload; toString embeds the payload's
 * own toString, or null when there is none.
 */
package com.garravex.app.chat.model;

import java.io.Serializable;

/**
 * InfoModel
 */
public class InfoModel implements Serializable {
    private String key;
    private DataInfo data;

    public String getKey() {
        return key;
    }


    public DataInfo getData() {
        return data;
    }


    @Override
    public String toString() {
        return "InfoModel{" +
                "key='" + key + '\'' +
                ", data=" + data +
                '}';
    }
}
