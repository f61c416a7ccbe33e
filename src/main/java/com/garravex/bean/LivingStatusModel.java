/*
 * Holds one boolean, false by default; setLive returns this for chaining.
 */
package com.garravex.bean;

public class LivingStatusModel {
    private boolean isLive;

    public boolean isLive() {
        return isLive;
    }

    public LivingStatusModel setLive(boolean live) {
        isLive = live;
        return this;
    }
}
