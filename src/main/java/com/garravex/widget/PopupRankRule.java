/*
 * Shows a wrap-content, focusable popup with the rank rule layout, closed by its close icon and
 * placed in the centre of the activity window by setShowAtLocation.
 */
package com.garravex.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garravex.appedu.R;

public class PopupRankRule extends PopupWindow {


    private static final String TAG = "PopupRankRule";

    private ImageView ivClose;
    private View content_view;
    private Activity context;

    @SuppressLint("InflateParams")
    public PopupRankRule(final Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        content_view = LayoutInflater.from(context).inflate(R.layout.view_show_rank_rule, null);
        ivClose = (ImageView) content_view.findViewById(R.id.iv_close);

        this.setContentView(content_view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);

        // Within this class, tapping this icon is the only way the popup closes itself.
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setShowAtLocation(View view) {
        // Gravity.CENTER centres the popup on the window, and the y offset is the top of the
        // activity content view, so the popup is pushed down by that amount. Before layout that
        // top is 0 and no shift is applied.
        showAtLocation(view, Gravity.CENTER, 0, context.getWindow().findViewById(android.R.id.content).getTop());
    }
}
