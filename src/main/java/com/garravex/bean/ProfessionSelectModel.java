/*
 * Read-only option made of an int id and its display name.
 */
package com.garravex.bean;

public class ProfessionSelectModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
