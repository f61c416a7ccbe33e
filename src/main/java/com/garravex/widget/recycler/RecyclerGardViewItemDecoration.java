/*
 * Gives every item space/2 pixels on all four sides, so neighbours sit space apart and the outer
 * edges get half that.
 */
package com.garravex.widget.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An even gap of space around the cells of a grid.
 */
public class RecyclerGardViewItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public RecyclerGardViewItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving: space 7 gives 3 per side and a 6-pixel gap.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.top = space / 2;
        outRect.bottom = space / 2;
    }
}
