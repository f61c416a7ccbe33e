/*
 * Holds a course's list of sections together with the section currently selected. Both use
 * CourseClassModel; in the sample, current is a separate object whose id matches one of the
 * entries in items.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data Model
 */
public class CourseClassListModel implements Serializable {

    /**
     * items : [{"id":482,"class_no":1,"desc":"第一节"},{"id":470,"class_no":2,"desc":"第二节"},{"id":500,"class_no":3,"desc":"第三节"},{"id":513,"class_no":4,"desc":"第四节"},{"id":524,"class_no":5,"desc":"第五节"},{"id":538,"class_no":6,"desc":"直播"}]
     * current : {"id":500,"class_no":3,"desc":"第三节"}
     */

    private CourseClassModel current;
    /**
     * Ordered as supplied; in the sample, class_no rises from 1 to 6.
     */
    private List<CourseClassModel> items;


    public List<CourseClassModel> getItems() {
        return items;
    }

    public void setItems(List<CourseClassModel> items) {
        this.items = items;
    }


    public CourseClassModel getCurrent() {
        return current;
    }

    public void setCurrent(CourseClassModel current) {
        this.current = current;
    }

    @Override
    public String toString() {
        return "CourseClassListModel{" +
                "items=" + items +
                ", current=" + current +
                '}';
    }
}
