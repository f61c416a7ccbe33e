/*
 * Lists three constants, LEFTOPEN, RIGHTOPEN and CLOSE, with no fields or methods.
 */
package com.garravex.widget;

public enum State {
	LEFTOPEN, RIGHTOPEN, CLOSE
}
