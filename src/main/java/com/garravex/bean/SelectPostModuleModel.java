/*
 * Read-only module entry of an int follower marker, a name and an id; no setters exist, so fields
 * keep defaults unless written directly.
 */
package com.garravex.bean;

public class SelectPostModuleModel {

    private int is_follower;
    private String name;
    private int id;

    public int getIs_follower() {
        return is_follower;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
