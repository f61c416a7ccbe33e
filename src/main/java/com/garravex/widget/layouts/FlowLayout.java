/*
 * Places children in lines along a main axis, the width for HORIZONTAL and the height for
 * VERTICAL, and wraps to a new line when the next child plus its margins would pass the room left
 * after padding. onMeasure runs the wrapping to size the view: the longest line gives the main
 * extent, and the sum of each line's tallest or widest child gives the cross extent. onLayout
 * repeats the same wrapping test on the measured sizes, so the two passes must stay in step, and
 * then places each line. GONE children take no space in either pass.
 */
package com.garravex.widget.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, and starts a new row where a child no longer fits.
 * With vertical orientation it fills columns top to bottom instead. The gravity's horizontal part
 * places each row.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Values for setOrientation; any value other than HORIZONTAL is laid out as vertical.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;
    /**
     * onLayout reads only the horizontal part.
     */
    private int mGravity = Gravity.LEFT | Gravity.TOP;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    private boolean horizontal() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeMain = horizontal() ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        int modeMain = horizontal() ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
        int paddingMain = horizontal() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // Under UNSPECIFIED the main axis has no bound, so every child stays on one line.
        int limit = modeMain == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : sizeMain - paddingMain;
        int lineMain = 0, lineCross = 0, maxMain = 0, totalCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // Each child is measured against the parent's full spec, not the room left on the
            // current line; wrapping is decided afterwards from its measured size.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childMain = horizontal() ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int childCross = horizontal() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // A line wraps only if it already holds a child, so an oversized child gets a line to
            // itself. Example: limit 100 and children 60, 30 and 50 wide: 60, then 90, then 140 >
            // 100 wraps, giving lines of 90 and 50 and maxMain 90.
            if (lineMain > 0 && lineMain + childMain > limit) {
                totalCross += lineCross;
                lineMain = 0;
                lineCross = 0;
            }
            lineMain += childMain;
            lineCross = Math.max(lineCross, childCross);
            maxMain = Math.max(maxMain, lineMain);
        }
        // Adds the last line, which the loop never closes.
        totalCross += lineCross;
        int width, height;
        if (horizontal()) {
            width = maxMain + getPaddingLeft() + getPaddingRight();
            height = totalCross + getPaddingTop() + getPaddingBottom();
        } else {
            width = totalCross + getPaddingLeft() + getPaddingRight();
            height = maxMain + getPaddingTop() + getPaddingBottom();
        }
        // resolveSize fits the wanted size to the spec: capped under AT_MOST, replaced by the
        // spec's size under EXACTLY.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Room on the main axis is the final bounds minus padding, checked with the same test
        // onMeasure used.
        int limit = horizontal() ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();
        int lineStart = 0;
        int cross = horizontal() ? getPaddingTop() : getPaddingLeft();
        while (lineStart < count) {
            int lineMain = 0, lineCross = 0, lineEnd = lineStart;
            // Scans on from lineStart until a visible child would overflow; lineEnd stops at that
            // child, which opens the next line.
            for (; lineEnd < count; lineEnd++) {
                View child = getChildAt(lineEnd);
                if (child.getVisibility() == GONE)
                    continue;
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childMain = horizontal() ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                        : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                if (lineMain > 0 && lineMain + childMain > limit)
                    break;
                lineMain += childMain;
                lineCross = Math.max(lineCross, horizontal() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
            int main = horizontal() ? getPaddingLeft() : getPaddingTop();
            // Never negative, so an overfull one-child line starts at the padding.
            int free = Math.max(0, limit - lineMain);
            int hGravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal() && hGravity == Gravity.RIGHT)
                main += free;
            else if (horizontal() && hGravity == Gravity.CENTER_HORIZONTAL)
                main += free / 2;
            for (int i = lineStart; i < lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE)
                    continue;
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (horizontal()) {
                    int left = main + lp.leftMargin;
                    int top = cross + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    main += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                } else {
                    int top = main + lp.topMargin;
                    int left = cross + lp.leftMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    main += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }
            }
            cross += lineCross;
            // The next line starts at the child that broke this one; the max makes lineStart rise
            // by at least one per pass.
            lineStart = Math.max(lineEnd, lineStart + 1);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Both passes cast children's params to this class to read margins.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins carry over when the given params already have them; otherwise only width and
        // height do.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
