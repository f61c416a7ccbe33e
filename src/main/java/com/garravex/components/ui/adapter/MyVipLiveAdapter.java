/*
 * Declares an empty class with no fields or methods.
 */
package com.garravex.components.ui.adapter;

public class MyVipLiveAdapter {
}
