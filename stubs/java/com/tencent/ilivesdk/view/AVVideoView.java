package com.tencent.ilivesdk.view;

import android.view.GestureDetector;

import com.tencent.av.opengl.ui.GLView;

/**
 * Stand-in for Tencent iLive's AVVideoView, one video inside an AVRootView. No video comes: the
 * settings are accepted and nothing is drawn.
 */
public class AVVideoView extends GLView {

    public enum ILiveRenderMode {
        BLACK_TO_FILL
    }

    public void setRotate(boolean rotate) {
    }

    public void setDiffDirectionRenderMode(ILiveRenderMode mode) {
    }

    public void setSameDirectionRenderMode(ILiveRenderMode mode) {
    }

    public void setPosWidth(int width) {
    }

    public void setPosHeight(int height) {
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
    }
}
