package com.garravex.widget.video.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Lets a player's activity turn with the device: while enabled, holding the device on its side
 * turns the page to landscape and holding it upright turns it back to portrait, as far as
 * toggle allows.
 */
public class PolyvSensorHelper {

    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private boolean mToLandscape = true;
    private boolean mToPortrait = true;

    public PolyvSensorHelper(Activity activity) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN)
                    return;
                if ((orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300)) {
                    if (mToLandscape)
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (orientation < 30 || orientation > 330) {
                    if (mToPortrait)
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
    }

    /**
     * Whether the device may turn the page to landscape, and back to portrait.
     */
    public void toggle(boolean toLandscape, boolean toPortrait) {
        mToLandscape = toLandscape;
        mToPortrait = toPortrait;
    }

    public void enable() {
        if (mListener.canDetectOrientation())
            mListener.enable();
    }

    public void disable() {
        mListener.disable();
    }
}
