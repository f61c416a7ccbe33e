/*
 * setDatas takes the bar list from a ScrollBarBean and clears the selection. onDraw splits the
 * width into equal slots, one per bar, and onTouchEvent maps a release point back to a slot.
 * mSelected is the state both share: -1 means no tap yet, in which case flagged bars are marked
 * instead.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garravex.bean.ScrollBarBean;
import com.garravex.bean.ScrollPerBarBean;

import java.util.List;

/**
 * The study-time chart: one bar a day, week or month, as high as its ratio of the highest, with
 * its label under it; the current one (flag) and the one tapped last stand out, and a tap on a bar
 * tells the listener its index.
 */
public class ScrollBarPic extends View {

    public interface OnClickListener {
        void onclick(int position);
    }

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ScrollPerBarBean> mLists;
    private OnClickListener mOnClickListener;
    private int mSelected = -1;

    public ScrollBarPic(Context context) {
        this(context, null);
    }

    public ScrollBarPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFF666666);
    }

    public void setDatas(ScrollBarBean bean) {
        mLists = bean.getLists();
        // New data clears the tap, so flagged bars are marked again.
        mSelected = -1;
        invalidate();
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    private float slotWidth() {
        // Zero when there is no data, which onDraw and onTouchEvent check for first.
        return mLists == null || mLists.isEmpty() ? 0 : getWidth() / (float) mLists.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLists == null || mLists.isEmpty())
            return;
        float slot = slotWidth();
        // A strip 1.5 text heights tall is kept at the bottom for the labels.
        float textHeight = mTextPaint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - textHeight;
        for (int i = 0; i < mLists.size(); i++) {
            ScrollPerBarBean bar = mLists.get(i);
            float centre = slot * i + slot / 2f;
            // Clamped to the 0..1 range, so a bar never reaches above the top or below the
            // baseline.
            float ratio = Math.max(0f, Math.min(1f, bar.getRatio()));
            // Once a bar has been tapped, flags are ignored; before that, every flagged bar is
            // marked.
            boolean marked = i == mSelected || (mSelected < 0 && bar.isFlag());
            mBarPaint.setColor(marked ? 0xFFFF9F18 : 0xFFFFD59A);
            // The bar is half a slot wide and centred: with 100px slots, bar 2 centres at 250 and
            // spans 225 to 275. A ratio of 0.5 in a 200px chart puts its top at 100.
            canvas.drawRect(centre - slot / 4f, chartHeight * (1f - ratio), centre + slot / 4f, chartHeight, mBarPaint);
            if (bar.getxIndexStr() != null)
                canvas.drawText(bar.getxIndexStr(), centre, getHeight() - textHeight / 4f, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLists == null || mLists.isEmpty())
            return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // For example, 7 bars in 700px with a release at x 350 gives slot 3.
            int position = (int) (event.getX() / slotWidth());
            if (position >= 0 && position < mLists.size()) {
                mSelected = position;
                invalidate();
                if (mOnClickListener != null)
                    mOnClickListener.onclick(position);
            }
        }
        // Returns true for every event so the view keeps getting the gesture up to ACTION_UP; a
        // release counts as a tap even after a drag.
        return true;
    }
}
