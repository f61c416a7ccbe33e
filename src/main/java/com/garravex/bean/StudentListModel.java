/*
 * Read-only student entry of avatar, user name and a creation date kept as a string, not parsed
 * here.
 */
package com.garravex.bean;

public class StudentListModel {

    private String avatar;
    private String user_name;
    private String created_dt;

    public String getAvatar() {
        return avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCreated_dt() {
        return created_dt;
    }
}
