/*
 * Shows a centered popup built from the failure-rule layout, with a close area that dismisses it
 * and two text views handed out to the caller. A caller constructs it with an Activity, fills in
 * or wires up the text views returned by the getters, and then calls setShowAtLocation to display
 * it.
 */
package com.garravex.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;

public class PopupFailureRule extends PopupWindow {
    private static final String TAG = "PopupFailureRule";

    private View content_view;
    /**
     * Kept so setShowAtLocation can reach the activity window and read the content view's
     * position.
     */
    private Activity context;
    private RelativeLayout closeView;
    private TextView tvSure;
    private TextView tvMsg;

    public PopupFailureRule(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        this.context = context;

        content_view = LayoutInflater.from(context).inflate(
                R.layout.view_show_failure_rule, null);
        closeView = (RelativeLayout) content_view.findViewById(R.id.view_close);
        tvSure = (TextView) content_view.findViewById(R.id.tvSure);
        tvMsg = (TextView) content_view.findViewById(R.id.tv_align);
        // 设置View
        this.setContentView(content_view);
        // 设置宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置软键盘
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置可获取焦点
        this.setFocusable(true);
        this.setTouchable(true);
        // 设置动画
        this.setAnimationStyle(R.style.AnimBottom);
        // Tapping the close area dismisses the popup; no other handler is attached to it here.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setShowAtLocation(View view) {
        // Center gravity places the popup in the middle of the anchor's window, and the y offset
        // moves it down by the top coordinate of the activity's content view.
        showAtLocation(view, Gravity.CENTER, 0, context.getWindow().findViewById(android.R.id.content).getTop());
    }

    /**
     * Callers use these views to set the message and confirm behavior, since the popup does
     * neither itself.
     */
    public TextView getTvSure() {
        return tvSure;
    }

    public TextView getTvMsg() {
        return tvMsg;
    }
}
