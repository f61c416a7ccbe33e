/*
 * Sets RecyclerView item offsets in one of three patterns, chosen by type 2, 3 or 4 to match the
 * POSITION_ constants; any other type leaves outRect unchanged. space and two are pixel gaps.
 */
package com.garravex.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {  
	 
    private int space,two;  
    private int type;  
  
    public SpaceItemDecoration(int space, int two,int type) {  
        this.space = space;  
        this.two = two;  
        this.type = type;  
    }  
    public static int POSITION_TWO=2;  
    public static int POSITION_THREE=3;  
    public static int POSITION_FOUR=4;  
  
    @Override  
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {  
        switch (type) {  
            // Even layout positions get space on both sides, and odd ones keep left = space with
            // right = 0. With space 10, position 0 gives 10/10 and position 1 gives 10/0.
            case 2:  
                //表示每行有两个子元素时  
                outRect.right=outRect.left=space;  
                if (parent.getChildLayoutPosition(view)%2==0){  
                	outRect.right=outRect.left=space;  
                }else {  
                	outRect.right=0;  
                }  
                break;  
            case 3:  
                outRect.bottom=space;  
                outRect.right=two;  
                break;  
            case 4:  
                outRect.bottom = 0;  
                outRect.top = space;  
                // Integer division by 4 equals 1 only for positions 4 to 7. That second group of
                // four gets bottom = space and top = two, while all others get top = space only.
                if ((parent.getChildLayoutPosition(view)/4)==1){  
                	outRect.bottom = space;  
                	outRect.top = two; 
                }  
                break;  
        }  
    }  
}
