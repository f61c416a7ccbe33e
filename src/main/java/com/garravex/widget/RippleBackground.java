/*
 * The constructor creates the circle views, puts them centred behind the layout's other children,
 * and builds one AnimatorSet holding a scale and fade animator for each. Start and stop switch the
 * circles' visibility and run or end that set, and mRunning makes repeated calls do nothing. The
 * circles are staggered only by their start delays.
 */
package com.garravex.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout behind which circles spread out from the centre and fade, one after another, from
 * startRippleAnimation until stopRippleAnimation.
 */
public class RippleBackground extends RelativeLayout {

    /**
     * The number of circles, and also the divisor that spaces their delays across one cycle.
     */
    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;
    private static final float SCALE = 3f;

    /**
     * Kept so that start and stop can switch the circles' visibility.
     */
    private final List<View> mRipples = new ArrayList<>();
    private AnimatorSet mAnimatorSet;
    private boolean mRunning;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One paint is shared by all circles, all drawn in the same translucent white.
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x66FFFFFF);
        // Each circle starts 60dp across.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    // The radius comes from the smaller side, so the circle fits even in a
                    // non-square view; the growth is done by view scaling, not by this radius.
                    float r = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
                }
            };
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Inserting at index 0 keeps the circles under children added later, such as those
            // from the layout file.
            addView(ripple, 0, params);
            mRipples.add(ripple);
            // Gives delays of 0, 1000 and 2000 ms, spread evenly over one 3000 ms cycle.
            long delay = i * DURATION / RIPPLE_COUNT;
            // Scaling to 3 grows each circle from 60dp to 180dp while its alpha goes to 0.
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // The start delay applies only before the first run, so after it the circles restart at
        // the same spacing.
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        if (mRunning)
            return;
        for (View ripple : mRipples)
            ripple.setVisibility(VISIBLE);
        mAnimatorSet.start();
        mRunning = true;
    }

    public void stopRippleAnimation() {
        if (!mRunning)
            return;
        // The circles are hidden once the set has ended.
        mAnimatorSet.end();
        for (View ripple : mRipples)
            ripple.setVisibility(INVISIBLE);
        mRunning = false;
    }
}
