/*
 * Mutable drawing item that pairs an android.graphics.Path with a float value and a Bitmap. All
 * three have setters and getters.
 */
package com.garravex.bean;

import android.graphics.Bitmap;
import android.graphics.Path;

public class RedPackageModel {

    private Path path;
    private float value;
    /**
     * resId holds a Bitmap reference, so the bitmap stays reachable for as long as this model
     * does.
     */
    private Bitmap resId;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public Bitmap getResId() {
        return resId;
    }

    public void setResId(Bitmap resId) {
        this.resId = resId;
    }
}
