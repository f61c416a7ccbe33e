package com.garravex.live.model;

/**
 * A member of a live room, as LiveView.refreshMember lists them.
 */
public class MemberID {
}
