/*
 * Becomes a page-change listener of the pager given to setViewPager, stores the selected page and
 * redraws on each selection. Dots sit three radii apart from centre to centre and are centred
 * horizontally. getStartX gives the first dot's centre, and both onDraw and onTouchEvent use it,
 * so a tap's x maps back to the nearest dot. With no pager or adapter, the count is 0 and nothing
 * is drawn or handled.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of dots under a pager, one a page, the current one filled. It follows the pager; a tap on
 * a dot turns the pager to its page.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp in pixels, so 6px on a density-2 screen.
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPaintPage.setColor(0xFFCCCCCC);
        mPaintFill.setColor(0xFF888888);
    }

    public void setViewPager(ViewPager viewPager) {
        // Leaving a previous pager keeps the view from following two pagers at once.
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    private float getStartX(int count) {
        // The row spans count*3r - r from the first dot's left edge to the last one's right edge,
        // and half the leftover width plus r gives the first centre: width 300, r 6 and 5 dots
        // give (300 - 90 + 6) / 2 + 6 = 114, with dots from 114 to 186.
        return (getWidth() - count * 3 * mRadius + mRadius) / 2f + mRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height, it asks for one dot's diameter plus padding and one pixel.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0)
            return;
        float x = getStartX(count);
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(x + i * 3 * mRadius, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int count = getCount();
        if (count == 0)
            return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Rounds the tap's distance from the first centre in 3r steps: x 140 in the example
            // gives (140 - 114) / 18 ≈ 1.44, so page 1; taps beyond the row give an index outside
            // the range and are dropped.
            int page = Math.round((ev.getX() - getStartX(count)) / (3 * mRadius));
            if (page >= 0 && page < count)
                mViewPager.setCurrentItem(page);
        }
        // Consuming every event, including ACTION_DOWN, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection moves the filled dot; scroll offsets are ignored.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
