package com.garravex.app.core;

import android.content.Intent;

/**
 * Result of a screen opened by gotoActivityForResult or gotoFragmentForResult; delivered when the
 * request code matches.
 */
public abstract class ActivityResultCallback {

    public int getRequestCode() {
        return 0x101;
    }

    public abstract void onActivityResultCall(int resultCode, Intent data);
}
