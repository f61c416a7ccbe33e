/*
 * A LinearLayout subclass with no behaviour of its own; its constructors pass the context,
 * attributes and style arguments to LinearLayout, so it can be built in code or inflated from XML.
 */
package com.garravex.components.ui.activity.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LiveCourseIntroView extends LinearLayout {
    public LiveCourseIntroView(Context context) {
        super(context);
    }

    public LiveCourseIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCourseIntroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * LinearLayout has this four-argument form only from API 21.
     */
    public LiveCourseIntroView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
