/*
 * Measures the drawer container with EXACTLY specs in both directions while keeping the sizes the
 * parent offered. DrawerLayout's own measuring therefore sees exact dimensions even under
 * wrap_content or AT_MOST parents.
 */
package com.garravex.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 始终以 EXACTLY 模式测量宽高
 */
public class CustomDrawerLayout extends DrawerLayout {
    
    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // For example, AT_MOST 1080 becomes EXACTLY 1080: the mode is replaced and the size is
        // kept.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
