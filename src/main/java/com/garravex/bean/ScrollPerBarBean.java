/*
 * Mutable value of a string index label, a boolean flag and a float ratio, each with a plain
 * getter and setter; unset fields read as null, false and 0.0.
 */
package com.garravex.bean;

public class ScrollPerBarBean {

    private String xIndexStr;
    private boolean flag;
    private float ratio;

    public String getxIndexStr() {
        return xIndexStr;
    }

    public void setxIndexStr(String xIndexStr) {
        this.xIndexStr = xIndexStr;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
