package com.garravex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button with a countdown: start(seconds) lays a grey veil over the image that sinks as
 * the time runs, and when the time is up the veil is gone and AnimationEnd is told.
 */
public class WaveImageView extends ImageView {

    public interface AnimationEnd {
        void OnAnimationEnd();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimationEnd mAnimationEnd;
    private long mStartTime;
    private long mDuration;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning)
                return;
            if (SystemClock.uptimeMillis() - mStartTime >= mDuration) {
                mRunning = false;
                invalidate();
                if (mAnimationEnd != null)
                    mAnimationEnd.OnAnimationEnd();
            } else {
                invalidate();
                postDelayed(this, 100);
            }
        }
    };

    public WaveImageView(Context context) {
        this(context, null);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x99000000);
    }

    public void setAnimationEnd(AnimationEnd animationEnd) {
        mAnimationEnd = animationEnd;
    }

    /**
     * Starts the countdown of the given number of seconds.
     */
    public void start(int seconds) {
        removeCallbacks(mTick);
        mStartTime = SystemClock.uptimeMillis();
        mDuration = seconds * 1000L;
        mRunning = true;
        post(mTick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRunning && mDuration > 0) {
            float left = 1f - Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mDuration);
            canvas.drawRect(0, getHeight() * (1f - left), getWidth(), getHeight(), mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
