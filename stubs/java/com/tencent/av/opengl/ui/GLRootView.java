package com.tencent.av.opengl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Tencent AV's GLRootView (the OpenGL surface of a live video). No video comes, so
 * it shows no picture.
 */
public class GLRootView extends View {

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
