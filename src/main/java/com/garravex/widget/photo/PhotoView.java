/*
 * Library PhotoView subclass that passes the library's photo-tap callback on to an optional nested
 * listener. Setting that listener also registers this view as its own tap listener, and onPhotoTap
 * forwards each tap only while a listener is present.
 */
package com.garravex.widget.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.luck.picture.lib.photoview.OnPhotoTapListener;

public class PhotoView  extends com.luck.picture.lib.photoview.PhotoView implements OnPhotoTapListener {


    PhotoSingleTapListener photoSingleTapListener;

    public PhotoSingleTapListener getPhotoSingleTapListener() {
        return photoSingleTapListener;
    }

    public PhotoView setPhotoSingleTapListener(PhotoSingleTapListener photoSingleTapListener) {
        this.photoSingleTapListener = photoSingleTapListener;
        // The view becomes its own tap listener only when this setter runs. Passing null still
        // registers it, and taps are then dropped in onPhotoTap.
        setOnPhotoTapListener(this);
        return this;
    }

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // Drops the tap when no listener is set.
        if (photoSingleTapListener!=null){
            photoSingleTapListener.onPhotoTap(view,x,y);
        }
    }

    public interface  PhotoSingleTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }
}
