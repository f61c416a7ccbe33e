/*
 * Draws one horizontal line per adapter item of the attached ViewPager, in a row that is centered
 * by default. The current page is painted with the selected paint and the rest with the unselected
 * one. setViewPager registers this view as the pager's page listener; onPageSelected then moves
 * the highlight and redraws. Every pager callback is passed on to the optional listener set
 * through setOnPageChangeListener, and each size or color setter redraws at once.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines under a pager, one a page, the current one white and the others faint. It
 * follows the pager, and hands the pager's page changes on to its own listener.
 * setStrokeWidth sets the length of a line, setLineWidth its thickness, setStyle(true) round ends.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private boolean mCentered = true;
    private float mLineLength;
    private float mGapWidth;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLineLength = 12 * density;
        mGapWidth = 4 * density;
        mPaintSelected.setColor(0xFFFFFFFF);
        mPaintUnselected.setColor(0x88FFFFFF);
        // Called after both paints exist; the two paints always share one thickness.
        setLineWidth(2 * density);
    }

    public void setCentered(boolean centered) {
        mCentered = centered;
        invalidate();
    }

    public void setStyle(boolean round) {
        // Round caps extend each line by half its thickness at either end; butt caps end it
        // exactly at its length.
        Paint.Cap cap = round ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        mPaintSelected.setStrokeCap(cap);
        mPaintUnselected.setStrokeCap(cap);
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mPaintSelected.setStrokeWidth(lineWidth);
        mPaintUnselected.setStrokeWidth(lineWidth);
        invalidate();
    }

    public void setStrokeWidth(float length) {
        mLineLength = length;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        mPaintSelected.setColor(selectedColor);
        invalidate();
    }

    public void setUnselectedColor(int unselectedColor) {
        mPaintUnselected.setColor(unselectedColor);
        invalidate();
    }

    public void setGapWidth(float gapWidth) {
        mGapWidth = gapWidth;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Setting the pager it already follows does nothing.
        if (mViewPager == viewPager)
            return;
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        // The pager must have its adapter before this call, since the page count comes from it.
        if (viewPager.getAdapter() == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // The highlight starts at the pager's current page instead of waiting for the next
        // selection.
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** As wide as it is let be, as high as a line and the padding. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the line thickness rounded up plus the vertical padding, e.g. 4 px lines with
        // 8 px padding at top and bottom give 20.
        int height = (int) Math.ceil(mPaintSelected.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null)
            return;
        // The count is read on each draw, so a change in the adapter's size shows on the next
        // redraw; with no pages nothing is drawn.
        int count = mViewPager.getAdapter().getCount();
        if (count == 0)
            return;
        float lineAndGap = mLineLength + mGapWidth;
        // The last line has no gap after it: 3 pages of 12 px lines with 4 px gaps give 3 × 16 − 4
        // = 44 px.
        float indicatorWidth = count * lineAndGap - mGapWidth;
        float left = getPaddingLeft();
        if (mCentered)
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - indicatorWidth) / 2f;
        // Lines run along the vertical middle of the padded area.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float dx1 = left + i * lineAndGap;
            canvas.drawLine(dx1, y, dx1 + mLineLength, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection moves the highlight; scroll offsets are passed on but not
        // drawn.
        mCurrentPage = position;
        invalidate();
        if (mListener != null)
            mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }
}
