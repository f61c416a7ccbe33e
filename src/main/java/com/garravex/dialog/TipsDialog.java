/*
 * Shows a given message above one button in a white, padded vertical layout built in code; tapping
 * the button dismisses the dialog.
 */
package com.garravex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short notice with one button that closes it.
 */
public class TipsDialog extends BaseDialog {

    /**
     * Set once in the constructor and read only when onCreate builds the layout.
     */
    private final String mTips;

    public TipsDialog(Context context, String tips) {
        super(context);
        mTips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first and makes the window background transparent, so the white
        // layout becomes the visible background.
        super.onCreate(savedInstanceState);
        // Converts 16 dp to pixels. With a density of 2.0 this gives 32 px on every side, and the
        // cast drops any fraction, so 1.5 gives 24.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(getContext());
        text.setText(mTips);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        Button ok = new Button(getContext());
        ok.setText("确定");
        // The button's only action is to dismiss the dialog; no result goes back to the caller.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(ok);
        // The view tree is built here and not in the constructor, so the message is read only when
        // the dialog is first created.
        setContentView(layout);
    }
}
