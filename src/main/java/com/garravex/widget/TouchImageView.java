/*
 * All touch events go to a ScaleGestureDetector, a GestureDetector and the view's own panning.
 * These share mMatrix, applied as the image matrix, and mScale, the zoom relative to the fitted
 * picture. fitImage resets both whenever the drawable or the size changes. zoom and panning add
 * their changes onto the matrix, and keepInBounds then corrects the translation. While zoomed in,
 * the parent is asked not to intercept, so a pan is not taken by an enclosing scroller.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view for looking at a picture: it fits the picture into the view, zooms with two
 * fingers (up to four times) or a double tap, and pans a zoomed picture with one finger, never
 * past its edges. A single tap and a long press reach the view's click listeners.
 */
public class TouchImageView extends ImageView {

    /**
     * Measured relative to the fitted size, not the picture's own pixels.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * 1 means fitted, and zoom never goes below it.
     */
    private float mScale = 1f;
    /**
     * The pointer position from the previous event, used for pan deltas.
     */
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The GestureDetector confirms a single tap only once a double tap is ruled out.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: a zoomed picture goes back to fit, a fitted one doubles
                // around the tap point.
                if (mScale > 1f)
                    fitImage();
                else
                    zoom(2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new picture starts fitted.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // mScale is reset even when the method returns early, though the matrix is then left
        // unchanged.
        mScale = 1f;
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0)
            return;
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER picks the largest scale that fits both sides while keeping the aspect ratio, and
        // centres the result.
        mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Clamps the total scale and converts it back to a step: at mScale 3, a factor of 2 gives
        // a target of 4 and a step of 4/3, while at 1 a pinch-in gives a step of 1.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        // Scaling about the focus point can open gaps at the edges, so the translation is
        // corrected afterwards.
        keepInBounds();
    }

    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // rect now holds where the picture lies on screen.
        mMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        // On each axis, a picture no larger than the view is centred, and a larger one is shifted
        // to close any gap: a 2000px-wide picture at left 50 in a 1000px view gets a dx of -50.
        if (rect.width() <= getWidth())
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        else if (rect.left > 0)
            dx = -rect.left;
        else if (rect.right < getWidth())
            dx = getWidth() - rect.right;
        if (rect.height() <= getHeight())
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        else if (rect.top > 0)
            dy = -rect.top;
        else if (rect.bottom < getHeight())
            dy = getHeight() - rect.bottom;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with a single finger, no pinch in progress and a zoom above 1;
                // otherwise a move just updates the last position.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mScale > 1f) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInBounds();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from the finger that stays, so the
                // picture does not jump; pointer 1 is used if pointer 0 lifted, otherwise pointer
                // 0.
                mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
        }
        // Re-evaluated on every event, so the parent can intercept again once the picture is back
        // at fit.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        // Consumes every event so both detectors see the whole sequence.
        return true;
    }
}
