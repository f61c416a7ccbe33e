/*
 * A top-level category with an id, a name and its second-level sub_list; only selected is
 * writable, so callers can mark this entry as picked or clear that mark.
 */
package com.garravex.bean;

import java.util.List;

public class CourseClassFirstLevel {

    private List<CourseClassSecondLevel> sub_list;
    private boolean selected;
    private String name;
    private int id;

    public List<CourseClassSecondLevel> getSub_list() {
        return sub_list;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
