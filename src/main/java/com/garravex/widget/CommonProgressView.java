/*
 * Shows a modal dialog with an indeterminate spinner above a text line that starts with a default
 * loading message. setMessage replaces that text, before or while the dialog shows.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The spinner with a message that a page shows while it waits.
 */
public class CommonProgressView extends Dialog {

    private final TextView mMessage;

    public CommonProgressView(Context context) {
        super(context);
        // A touch outside leaves the dialog open; the back key can still cancel it, since the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels, e.g. 32 px at density 2.0; the cast drops any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setText("加载中...");
        layout.addView(mMessage);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }
}
