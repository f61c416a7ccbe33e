/*
 * Holds the app's custom permission name used for push messages.
 */
package com.garravex.appedu;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.garravex.appedu.permission.JPUSH_MESSAGE";
  }
}
