package com.garravex.app.controller.event;

/**
 * Posted when the playback tab switches list: 0 the live replays, 1 a class.
 */
public class CurTargetEvent {
    public int curTarget;
}
