/*
 * Holds an integer integral value, a text description and a selected flag for one entry; all three
 * are set together at construction and may be changed later through setters, none of which
 * validate.
 */
package com.garravex.bean;

/**
 *
 • @description: 金麦 Model
 */

public class GoldMicrophoneModel{
    private int mIntegral;
    private String mDesc;
    private boolean isSelected;

    public int getIntegral() {
        return mIntegral;
    }

    public void setIntegral(int mIntegral) {
        this.mIntegral = mIntegral;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The only constructor; there is no no-argument form.
     */
    public GoldMicrophoneModel(int mIntegral, String mDesc, boolean isSelected) {
        this.mIntegral = mIntegral;
        this.mDesc = mDesc;
        this.isSelected = isSelected;
    }
}
