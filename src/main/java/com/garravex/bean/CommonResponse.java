package com.garravex.bean;

public class CommonResponse {

    private int status;
    private String info;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }
}
