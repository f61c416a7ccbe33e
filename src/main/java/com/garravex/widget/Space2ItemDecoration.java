/*
 * Adds a top gap of space pixels above every RecyclerView item except the one at position 0, so
 * gaps fall between items and never above the first.
 */
package com.garravex.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Space2ItemDecoration extends RecyclerView.ItemDecoration {  
	 
    private int space;  
  
    public Space2ItemDecoration(int space) {  
        this.space = space;  
    }  
  
    @Override  
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {  
        if (parent.getChildPosition(view) != 0)  
            outRect.top = space;  
    }  
}
