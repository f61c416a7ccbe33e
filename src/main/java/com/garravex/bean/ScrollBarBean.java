/*
 * Mutable holder pairing an int total with a list of ScrollPerBarBean entries; getLists returns
 * the very list passed to setLists, so changes through either are shared.
 */
package com.garravex.bean;

import java.util.ArrayList;

public class ScrollBarBean {

    private int total;
    private ArrayList<ScrollPerBarBean> lists;

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<ScrollPerBarBean> getLists() {
        return lists;
    }

    public void setLists(ArrayList<ScrollPerBarBean> lists) {
        this.lists = lists;
    }
}
