/*
 * Callbacks with no arguments for four scroll directions, for refresh, and for reaching the top.
 */
package com.garravex.listener;

public interface OnScrollDirecationListener {
    public void onUP();
    public void onDown();
    public void onRefresh();
    public void onLeft();
    public void onRight();
    public void isToTop();
}
