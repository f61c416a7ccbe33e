package com.luck.picture.lib.photoview;

import android.widget.ImageView;

/**
 * Stand-in for PictureSelector's OnPhotoTapListener: told where on the photo a tap fell, as
 * fractions of its width and height.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
