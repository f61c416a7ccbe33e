/*
 * Subclasses get a dialog without a title whose window is pinned to the bottom of the screen with
 * a transparent background.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog without a title that sits at the bottom of the screen.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature must come before content is set, so it is done in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // ColorDrawable(0) is fully transparent, which removes the default dialog background
            // so the content's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
