/*
 * Holds a selected count, a total count and an untyped payload. They start as 0, 0 and null, and
 * nothing checks that selected stays within total.
 */
package com.garravex.eventmodel;

public class CacheNumModel {
    private int selectedNum;
    private int totalNum;
    private Object object;

    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
