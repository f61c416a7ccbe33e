/*
 * Contract for receiving one of four fling directions as callbacks.
 */
package com.garravex.live;

public interface CommonView {
    void onFlingLeft();

    void onFlingRight();

    void onFlingUp();

    void onFlingDown();
}
