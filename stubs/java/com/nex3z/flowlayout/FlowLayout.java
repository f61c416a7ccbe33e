package com.nex3z.flowlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for nex3z's FlowLayout: lays its children out left to right in rows, starting a new
 * row where the next child doesn't fit, with the given spacing between children and rows.
 */
public class FlowLayout extends ViewGroup {

    private int mChildSpacing;
    /** Negative: the last row is spaced like the others. */
    private int mChildSpacingForLastRow = -1;
    private int mRowSpacing;
    private int mGravity = Gravity.LEFT;

    /**
     * Only this constructor exists, so the stub cannot be inflated from XML, unlike nex3z's
     * FlowLayout, which also takes an AttributeSet and reads its spacing from attributes.
     */
    public FlowLayout(Context context) {
        super(context);
    }

    /**
     * A negative spacing is used here as a plain pixel gap, unlike nex3z's FlowLayout, where
     * SPACING_AUTO spreads each row's children evenly across the width.
     */
    public void setChildSpacing(int childSpacing) {
        mChildSpacing = childSpacing;
        requestLayout();
    }

    /**
     * Any negative value just spaces the last row like the others, unlike nex3z's FlowLayout,
     * where SPACING_ALIGN lines the last row up with the rows above.
     */
    public void setChildSpacingForLastRow(int childSpacingForLastRow) {
        mChildSpacingForLastRow = childSpacingForLastRow;
        requestLayout();
    }

    public void setRowSpacing(float rowSpacing) {
        mRowSpacing = (int) rowSpacing;
        requestLayout();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    /** The children of each row, for the width that the layout has. */
    private List<List<View>> rows(int width) {
        List<List<View>> rows = new ArrayList<>();
        List<View> row = new ArrayList<>();
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (!row.isEmpty() && used + mChildSpacing + w > width) {
                rows.add(row);
                row = new ArrayList<>();
                used = 0;
            }
            used += (row.isEmpty() ? 0 : mChildSpacing) + w;
            row.add(child);
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        List<List<View>> rows = rows(maxWidth);
        int height = 0;
        int widest = 0;
        for (int r = 0; r < rows.size(); r++) {
            int rowHeight = 0;
            int rowWidth = 0;
            for (View child : rows.get(r)) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                rowWidth += (rowWidth == 0 ? 0 : spacing(r, rows.size())) + child.getMeasuredWidth();
            }
            height += (r == 0 ? 0 : mRowSpacing) + rowHeight;
            widest = Math.max(widest, rowWidth);
        }
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int spacing(int row, int rowCount) {
        return row == rowCount - 1 && mChildSpacingForLastRow >= 0 ? mChildSpacingForLastRow : mChildSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        List<List<View>> rows = rows(width);
        int y = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            List<View> row = rows.get(i);
            int spacing = spacing(i, rows.size());
            int rowWidth = 0;
            int rowHeight = 0;
            for (View child : row) {
                rowWidth += (rowWidth == 0 ? 0 : spacing) + child.getMeasuredWidth();
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            int x = getPaddingLeft();
            int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x += (width - rowWidth) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                x += width - rowWidth;
            }
            for (View child : row) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + spacing;
            }
            y += rowHeight + mRowSpacing;
        }
    }
}
