/*
 * A category with an editable id and name and a read-only IosModel; getIos returns null if that
 * object was never set.
 */
package com.garravex.bean;

public class CategoryModel {

    private int id;
    private String name;
    private IosModel ios;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IosModel getIos() {
        return ios;
    }
}
