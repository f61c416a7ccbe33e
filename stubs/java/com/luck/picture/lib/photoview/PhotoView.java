package com.luck.picture.lib.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PictureSelector's PhotoView (a zoomable image view): an ImageView that shows the
 * photo whole, fitted to its bounds, and tells its OnPhotoTapListener of a single tap on the photo.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The listener is told where a tap fell as fractions of the shown photo's width and height;
     * taps beside the photo are ignored.
     */
    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        final GestureDetector taps = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RectF photo = getDrawable() == null ? new RectF() : new RectF(getDrawable().getBounds());
                getImageMatrix().mapRect(photo);
                photo.offset(getPaddingLeft(), getPaddingTop());
                if (listener == null || !photo.contains(e.getX(), e.getY()))
                    return false;
                listener.onPhotoTap(PhotoView.this, (e.getX() - photo.left) / photo.width(), (e.getY() - photo.top) / photo.height());
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return taps.onTouchEvent(event);
            }
        });
    }
}
