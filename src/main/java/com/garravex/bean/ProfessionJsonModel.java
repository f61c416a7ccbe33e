package com.garravex.bean;

public class ProfessionJsonModel {

    private String qq;

    public void setQq(String qq) {
        this.qq = qq;
    }
}
