/*
 * Named group of TaskContentModel items; getItems returns the held list or null.
 */
package com.garravex.bean;

import java.util.List;

public class TaskListModel {

    private List<TaskContentModel> items;
    private String name;

    public List<TaskContentModel> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
