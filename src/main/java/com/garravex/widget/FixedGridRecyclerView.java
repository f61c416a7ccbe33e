/*
 * A RecyclerView whose height is computed from its item count and grid span count instead of its
 * content.
 */
package com.garravex.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.garravex.appedu.R;

/**
 * Description: 根据条目行数计算RecyclerView高度
 */
public class FixedGridRecyclerView extends RecyclerView {

    private Context mContext;

    public FixedGridRecyclerView(Context context) {
        this(context, null);
    }

    public FixedGridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedGridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int mode = MeasureSpec.getMode(heightSpec);
        // An adapter must be set before the first measure, or getAdapter() returns null here.
        int size = getAdapter().getItemCount();
        int spanCount = getSpanCount(this);

        // The height is rows × px76 plus one px14. For example, 7 items in 3 spans give ceil(2.33)
        // = 3 rows, so 3·px76 + px14; 0 items give 0.
        int resultHeight = (int) ((size <= 0) ? 0 : (
                Math.ceil(size / (double) spanCount) *
                        mContext.getResources().getDimensionPixelSize(R.dimen.px76) +
                        mContext.getResources().getDimensionPixelSize(R.dimen.px14)));
        // The parent's mode is kept and only the size is replaced by the computed height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(resultHeight, mode));
    }

    private int getSpanCount(RecyclerView recyclerView) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

}
