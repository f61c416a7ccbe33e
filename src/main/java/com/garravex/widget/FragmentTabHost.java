package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab host of the main screen: the support library's FragmentTabHost, which shows the
 * fragment of the current tab in the container given to setup.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
