/*
 * Pairs a list of StudentListModel entries with an info string; both stay null until written.
 */
package com.garravex.bean;

import java.util.List;

public class StudentListData {

    private List<StudentListModel> data;
    private String info;

    public List<StudentListModel> getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }
}
