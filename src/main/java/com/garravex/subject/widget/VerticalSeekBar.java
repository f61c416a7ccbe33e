/*
 * Turns a SeekBar on its side: it swaps width and height when measuring and sizing, then rotates
 * the canvas before the stock drawing. Touches are handled here rather than by SeekBar. The
 * finger's height within the padded track gives the progress, with the top at max, and changes go
 * to this class's own listener interface.
 */
package com.garravex.subject.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * An upright seek bar, lowest at the bottom, for the player's volume.
 */
public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes height as width and width as height, so the SeekBar lays out its track along the
        // view's tall side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The view was measured with swapped specs, so the result is swapped back to take its real
        // upright size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and shifting by the height maps the horizontal track onto the
        // view, with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the size pass so the SeekBar recomputes its thumb position for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null)
                    mListener.onStartTrackingTouch(this);
                // fall through: a tap sets the level too
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
                // With a 200 px track and max 100, a touch 50 px below the top padding gives y 50
                // and progress round(100*150/200) = 75. Touches past either end clamp to max or 0,
                // and a zero-height track gives 0.
                int progress = height <= 0 ? 0 : Math.round(getMax() * (height - y) / height);
                // Only a real change sets the progress and notifies the listener, so moves within
                // one step report nothing.
                if (progress != getProgress()) {
                    setProgress(progress);
                    if (mListener != null)
                        mListener.onProgressChanged(this, progress, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null)
                    mListener.onStopTrackingTouch(this);
                break;
        }
        // Returns true for every action while the bar is enabled, so the rest of the gesture keeps
        // arriving here.
        return true;
    }
}
