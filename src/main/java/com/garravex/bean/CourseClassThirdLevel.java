/*
 * An immutable triple of category, tag and name, set once by its constructor; Serializable, so it
 * can travel whole in an Intent.
 */
package com.garravex.bean;

import java.io.Serializable;

public class CourseClassThirdLevel implements Serializable {

    private int category_id;
    private int tag_id;
    private String name;

    /**
     * The arguments come in the order category_id, name, tag_id; swapping the two ints still
     * compiles but mixes them up.
     */
    public CourseClassThirdLevel(int category_id, String name, int tag_id) {
        this.category_id = category_id;
        this.name = name;
        this.tag_id = tag_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public String getName() {
        return name;
    }
}
