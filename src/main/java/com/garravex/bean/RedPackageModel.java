package com.garravex.bean;

import android.graphics.Bitmap;
import android.graphics.Path;

public class RedPackageModel {

    private Path path;
    private int value;
    private Bitmap resId;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Bitmap getResId() {
        return resId;
    }
}
