/*
 * Declares an empty class with no fields or methods.
 */
package com.garravex.xsteachbbs.utils;

public class ReplyConentAnimation {
}
