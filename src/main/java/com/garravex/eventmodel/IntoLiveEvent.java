/*
 * Event with no fields: its type alone is the signal.
 */
package com.garravex.eventmodel;

public class IntoLiveEvent {
    public IntoLiveEvent() {
    }
}
