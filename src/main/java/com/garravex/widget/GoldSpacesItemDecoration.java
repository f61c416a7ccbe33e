package com.garravex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid, none at its outer edges; the gap is given in pixels at
 * 720 px screen width and scaled to the screen.
 */
public class GoldSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GoldSpacesItemDecoration(Context context, int space) {
        this.space = space * context.getResources().getDisplayMetrics().widthPixels / 720;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager)
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount)
            outRect.top = space;
    }
}
