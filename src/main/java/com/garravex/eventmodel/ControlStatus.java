/*
 * Four constants. Their declaration order fixes each ordinal() value.
 */
package com.garravex.eventmodel;

public enum ControlStatus {
    //发言，不发言，播放音频（停、开），缓存
    discuss, feedback, play, cache
}
