/*
 * Wraps a check-in response: an integer code and a CheckinConentModel with the counts; toString
 * nests the content's own toString.
 */
package com.garravex.bean;

/**
 * 签到
 */
public class CheckinModel {

    /**
     * code : 200
     * content : {"series":0,"day_total":0,"total":15}
     */
    private int code;
    private CheckinConentModel content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CheckinConentModel getContent() {
        return content;
    }

    public void setContent(CheckinConentModel content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints "content=null" when no content was set; no exception is thrown.
        return "CheckinModel [code=" + code + ", content=" + content + "]";
    }
}
