/*
 * Two global flags, both true at start; being non-final, any code can change them.
 */
package com.garravex.sdk.api.common;

public class Constants {
	public static boolean isRelease = true;
	public static boolean DEBUG = true;
}
