/*
 * Serializable record of a code with its id, creation time, owning UserModel and a TypeBean of
 * title and value.
 */
package com.garravex.bean;

import java.io.Serializable;

public class SVIPModel implements Serializable {

    private TypeBean type;
    private String code;
    private int id;
    private UserModel user;
    private int created_dt;

    public TypeBean getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public UserModel getUser() {
        return user;
    }

    public int getCreated_dt() {
        return created_dt;
    }

    /**
     * TypeBean is Serializable too, so an SVIPModel can be written together with its type. The
     * user field's class must also be serializable for that write to succeed.
     */
    public static class TypeBean implements Serializable {

        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
