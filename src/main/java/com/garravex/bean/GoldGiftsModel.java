/*
 * Pairs a sender name with a send count, both kept as Strings, so no numeric parsing or range
 * check happens here.
 */
package com.garravex.bean;

/**
 *
 • @description: 打赏 model
 */

public class GoldGiftsModel{
    private String mSendName;
    private String mSendNum;

    public String getSendName() {
        return mSendName;
    }

    public void setSendName(String mSendName) {
        this.mSendName = mSendName;
    }

    public String getSendNum() {
        return mSendNum;
    }

    public void setSendNum(String mSendNum) {
        this.mSendNum = mSendNum;
    }

    public GoldGiftsModel(String mSendName, String mSendNum) {
        this.mSendName = mSendName;
        this.mSendNum = mSendNum;
    }
    /**
     * The no-argument form leaves both fields null until the setters run.
     */
    public GoldGiftsModel(){
        super();
    }
}
