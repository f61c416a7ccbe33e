/*
 * Shows a wrap-content, focusable popup that displays the score introduction text passed to the
 * constructor. Its close icon dismisses it, and setShowAtLocation places it in the centre of the
 * activity window.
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
import android.widget.TextView;

import com.garravex.appedu.R;

public class PopupScoreIntroRule extends PopupWindow {


    private static final String TAG = "PopupScoreIntroRule";

    private TextView tvScoreIntro;
    private ImageView ivClose;
    private View content_view;
    private Activity context;

    @SuppressLint("InflateParams")
    public PopupScoreIntroRule(final Activity context, String scoreIntro) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own size params are not applied; the
        // window size is set to wrap content below instead.
        content_view = LayoutInflater.from(context).inflate(R.layout.view_show_score_intro, null);
        ivClose = (ImageView) content_view.findViewById(R.id.iv_close);
        tvScoreIntro = (TextView) content_view.findViewById(R.id.tv_score_intro);
        // The text is set once, at construction; this class offers no way to change it later.
        tvScoreIntro.setText(scoreIntro);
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
        // Centred on the window, with a downward y offset equal to the top of the activity's
        // content view; that offset is 0 if the view has not been laid out.
        showAtLocation(view, Gravity.CENTER, 0, context.getWindow().findViewById(android.R.id.content).getTop());
    }
}
