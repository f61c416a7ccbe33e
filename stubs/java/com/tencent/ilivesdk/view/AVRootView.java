package com.tencent.ilivesdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.tencent.av.opengl.ui.GLRootView;

/**
 * Stand-in for Tencent iLive's AVRootView, the surface that holds a live room's videos (index 0
 * the main one, 1 to 9 the small ones). No video comes, so it shows no picture; its video views
 * exist from the start and the sub-view listener is told so on the main thread.
 */
public class AVRootView extends GLRootView {

    private static final int MAX_VIEWS = 10;

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final AVVideoView[] views = new AVVideoView[MAX_VIEWS];

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < MAX_VIEWS; i++) {
            views[i] = new AVVideoView();
        }
    }

    public void setAutoOrientation(boolean auto) {
    }

    public void setGravity(int gravity) {
    }

    /** Drops the videos of the room's users (there are none here). */
    public void clearUserView() {
    }

    public void setSubPadding(int padding) {
    }

    public void setSubMarginX(int margin) {
    }

    public void setSubMarginY(int margin) {
    }

    public void setSubWidth(int width) {
    }

    public void setSubHeight(int height) {
    }

    public void setSubCreatedListener(final onSubViewCreatedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSubViewCreated();
            }
        });
    }

    public AVVideoView getViewByIndex(int index) {
        return views[index];
    }

    public void swapVideoView(int a, int b) {
        AVVideoView v = views[a];
        views[a] = views[b];
        views[b] = v;
    }
}
