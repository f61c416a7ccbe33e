/*
 * Wraps a list of SessionMessageModel under data; getData returns null if never filled.
 */
package com.garravex.bean;

import java.util.List;

public class SessionMessageData {

    private List<SessionMessageModel> data;

    public List<SessionMessageModel> getData() {
        return data;
    }
}
