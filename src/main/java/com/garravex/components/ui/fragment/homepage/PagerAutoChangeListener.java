/*
 * Two-method contract, start and stop, neither taking arguments nor returning a value.
 */
package com.garravex.components.ui.fragment.homepage;

public interface PagerAutoChangeListener {
    void start();
    void stop();
}
