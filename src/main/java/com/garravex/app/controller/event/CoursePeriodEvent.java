package com.garravex.app.controller.event;

import com.garravex.bean.BasePeriodModel;

import java.util.List;

/**
 * Posted when a course's catalogue has loaded: its periods.
 */
public class CoursePeriodEvent {
    public List<BasePeriodModel> mList;
}
