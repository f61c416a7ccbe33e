/*
 * Shows the caller's adapter in a vertically scrolling RecyclerView; the caller shows the window
 * itself. The width is copied from the anchor's current width, so the anchor must already be laid
 * out when this is built, or the list falls back to wrapping its content.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The drop-down list of professions under the profession field, as wide as the field.
 */
public class PopProfessionSelect extends PopupWindow {

    public PopProfessionSelect(Context context, View anchor, RecyclerView.Adapter adapter) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background set together with outside-touchable lets a tap outside dismiss the window,
        // and focusable lets it take key events.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
