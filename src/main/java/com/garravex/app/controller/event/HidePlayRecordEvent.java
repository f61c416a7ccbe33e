package com.garravex.app.controller.event;

/**
 * Posted when a course list scrolls: whether the study-record bar should hide.
 */
public class HidePlayRecordEvent {
    public boolean toHided;
}
