/*
 * RelativeLayout subclass with no children or behaviour of its own; the one-argument constructor
 * routes through the two-argument one, which then calls init.
 */
package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CourseFeedbackView extends RelativeLayout {

    public CourseFeedbackView(Context context) {
        this(context, null);
    }

    public CourseFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }
}
