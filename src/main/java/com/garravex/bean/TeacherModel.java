/*
 * Serializable teacher record of name, linked UserModel, photo id and intro text, all read-only
 * here and null until written.
 */
package com.garravex.bean;

import java.io.Serializable;

public class TeacherModel implements Serializable {

    private String name;
    private UserModel user;
    private String photo_id;
    private String intro;

    public String getName() {
        return name;
    }

    public UserModel getUser() {
        return user;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public String getIntro() {
        return intro;
    }
}
