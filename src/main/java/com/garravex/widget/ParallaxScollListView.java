/*
 * setParallaxImageView has to come first, then setViewsBounds once the picture has been laid out;
 * until both have run, onTouchEvent hands every event straight to ListView. During a drag at the
 * list's top, the picture's layout height is changed directly and the move is consumed. On
 * release, an animator brings it back to the stored height. mImageViewHeight, mMaxHeight and
 * mLastY are the shared state between these steps.
 */
package com.garravex.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView with a header picture that stretches as the list is pulled down at its top, up to
 * the bound that setViewsBounds sets (a multiple of its height), and springs back on release,
 * telling the zoom listener.
 */
public class ParallaxScollListView extends ListView {

    public interface OnZoomListener {
        /**
         * The returned value is ignored by this class.
         */
        boolean onZoomEnd();
    }

    private ImageView mImageView;
    private OnZoomListener mOnZoomListener;
    /**
     * -1 means the bounds have not been taken yet, and onTouchEvent treats that as disabled.
     */
    private int mImageViewHeight = -1;
    private int mMaxHeight = -1;
    /**
     * The Y of the previous event, used to work out the delta for each move.
     */
    private float mLastY = -1;

    public ParallaxScollListView(Context context) {
        super(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        mOnZoomListener = listener;
    }

    /**
     * Takes the picture's height as laid out, and lets it stretch to zoomRatio times that.
     */
    public void setViewsBounds(double zoomRatio) {
        // Only the first successful call counts, because later calls see mImageViewHeight above 0.
        // A call made before layout, while the height is still 0, does nothing and can be
        // repeated.
        if (mImageView == null || mImageViewHeight > 0 || mImageView.getHeight() <= 0)
            return;
        mImageViewHeight = mImageView.getHeight();
        // For example, 300px with a ratio of 1.5 allows stretching to 450px.
        mMaxHeight = (int) (mImageViewHeight * zoomRatio);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = height;
        mImageView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mImageView == null || mImageViewHeight <= 0)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // The layout height can be a negative constant such as MATCH_PARENT before the
                // first change, so the measured height is used instead.
                int height = mImageView.getLayoutParams().height;
                if (height < 0)
                    height = mImageView.getHeight();
                // Stretching happens only while the first row is visible and the finger is either
                // pulling down or the picture is already stretched, so an upward push shrinks the
                // picture before the list scrolls.
                if (getFirstVisiblePosition() == 0 && (dy > 0 || height > mImageViewHeight)) {
                    // Applies half the finger movement, clamped to the bounds: at height 300 with
                    // a maximum of 450, a dy of 40 gives 320, while at 440 it gives 450.
                    int next = Math.max(mImageViewHeight, Math.min(mMaxHeight, height + (int) (dy / 2)));
                    if (next != height) {
                        setImageHeight(next);
                        // Consuming the move keeps the list from scrolling at the same time.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled drag springs back too, so the picture is not left stretched.
            case MotionEvent.ACTION_CANCEL:
                springBack();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        int height = mImageView.getHeight();
        // Returns when the picture is not stretched, and the zoom listener is not called in that
        // case.
        if (height <= mImageViewHeight)
            return;
        ValueAnimator animator = ValueAnimator.ofInt(height, mImageViewHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setImageHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        // The listener is called right after the animation starts, while the picture is still
        // shrinking.
        if (mOnZoomListener != null)
            mOnZoomListener.onZoomEnd();
    }
}
