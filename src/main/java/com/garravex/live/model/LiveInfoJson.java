package com.garravex.live.model;

/**
 * The live room that LiveView.quiteRoomComplete reports as left.
 */
public class LiveInfoJson {
}
