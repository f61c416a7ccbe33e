/*
 * Holds a single build-wide flag that marks the development debug mode.
 */
package com.garravex.utils;

public class Env {
    public static final boolean DEG = true;//debug模式，开发环境
}
