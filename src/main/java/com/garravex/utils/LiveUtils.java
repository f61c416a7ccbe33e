/*
 * Declares an empty class with no members.
 */
package com.garravex.utils;

public class LiveUtils {
}
