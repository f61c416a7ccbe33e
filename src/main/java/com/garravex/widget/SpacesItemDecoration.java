/*
 * Item decoration for a RecyclerView, built with a context and a width in pixels.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {  
    private int width;  
    private Context mContext;
    public SpacesItemDecoration(Context myCtx, int width) {  
    	mContext=myCtx;
        this.width = width;  
    }  
  
    @Override  
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,  
            RecyclerView.State state) {  
        // The cast requires a GridLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException here.
        int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);  
    } 
}
