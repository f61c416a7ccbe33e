/*
 * Builds a centered white card in code: the teacher's avatar as a round image, over a line of text
 * that puts the teacher's name and the pupil's name into a fixed sentence.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.utils.ImageLoaderUtil;

/**
 * Thanks the pupil after a grade was sent: the teacher's avatar and name, and the pupil's name.
 */
public class GradeFinishDialog extends Dialog {

    public GradeFinishDialog(Context context, int theme, String teacherName, String teacherAvatar, String userName) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // 20 dp in pixels; the avatar below is three times this, a 60 dp square.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        CircleImageView avatar = new CircleImageView(context);
        layout.addView(avatar, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        // Loading the image is handed to ImageLoaderUtil, with the teacher's avatar address and
        // the view.
        ImageLoaderUtil.displayImageAvatar(context, teacherAvatar, avatar);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // String concatenation turns a null name into the text "null".
        text.setText(teacherName + "老师已收到" + userName + "的评价，谢谢！");
        layout.addView(text);
        setContentView(layout);
    }
}
