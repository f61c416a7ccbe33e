package com.easemob.chat;

/**
 * Stand-in for the copy of the support library's NotificationCompat that Easemob's client ships:
 * the support library's own, whose Builder it inherits.
 */
public class NotificationCompat extends android.support.v4.app.NotificationCompat {
}
