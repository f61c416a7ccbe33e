package com.garravex.bean;

import java.util.List;

/**
 * One page of the emoticon keyboard: the emoticons shown on it, laid out in line x row cells.
 */
public class EmoticonPageEntity<T> extends PageEntity<EmoticonPageEntity> {

    private List<T> emoticonList;
    private int line;
    private int row;

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public void setEmoticonList(List<T> emoticonList) {
        this.emoticonList = emoticonList;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
