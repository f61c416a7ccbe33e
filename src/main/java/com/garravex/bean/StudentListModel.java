package com.garravex.bean;

public class StudentListModel {

    private String avatar;
    private String user_name;
    private int created_dt;

    public String getAvatar() {
        return avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getCreated_dt() {
        return created_dt;
    }
}
