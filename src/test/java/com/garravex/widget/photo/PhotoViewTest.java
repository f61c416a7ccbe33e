/*
 * Checks that a down and up touch on a laid-out PhotoView reaches its single-tap listener, with
 * the position given as a fraction of the displayed image rather than in view pixels.
 */
package com.garravex.widget.photo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewTest {

    @Test
    public void aTapOnThePhotoReachesItsTapListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> taps = new ArrayList<>();
        // setPhotoSingleTapListener returns the view, so it can be chained onto the constructor.
        PhotoView photo = new PhotoView(app).setPhotoSingleTapListener(new PhotoView.PhotoSingleTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                taps.add(x + "," + y);
            }
        });
        // The bitmap is 100 by 50 in a 100 by 100 view, so a tap at view point 50,50 is the
        // image's middle, reported as 0.5,0.5.
        photo.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // The raw value 100 decodes as mode UNSPECIFIED with size 100. The layout call below fixes
        // the actual 100 by 100 bounds.
        photo.measure(100, 100);
        photo.layout(0, 0, 100, 100);
        // Down and up land on the same point 10 ms apart, so the pair is a tap and not a drag.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals("[0.5,0.5]", taps.toString());
    }
}
