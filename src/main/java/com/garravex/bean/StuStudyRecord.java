/*
 * Wraps one StudyRecordModel under data; getData is null when absent.
 */
package com.garravex.bean;

public class StuStudyRecord {

    private StudyRecordModel data;

    public StudyRecordModel getData() {
        return data;
    }
}
