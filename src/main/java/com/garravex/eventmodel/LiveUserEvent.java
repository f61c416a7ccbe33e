/*
 * Carries a list of strings. A null constructor argument makes getMsg return null.
 */
package com.garravex.eventmodel;

import java.util.ArrayList;

public class LiveUserEvent {
    private ArrayList<String> msg=new ArrayList<>();

    public LiveUserEvent(ArrayList<String> msg) {
        this.msg = msg;
    }

    public ArrayList<String> getMsg() {
        return msg;
    }
}
