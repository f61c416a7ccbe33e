package net.frakbot.imageviewex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for ImageViewEx: an ImageView that shows an image given as bytes (of a GIF, its first
 * frame; it doesn't animate).
 */
public class ImageViewEx extends ImageView {

    private static int classLevelDensity;

    public ImageViewEx(Context context) {
        super(context);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setCanAlwaysAnimate(boolean canAlwaysAnimate) {
    }

    /** The density that the images' bytes are taken to be drawn for. */
    public static void setClassLevelDensity(int density) {
        classLevelDensity = density;
    }

    public void setSource(byte[] src) {
        Bitmap bitmap = src == null ? null : BitmapFactory.decodeByteArray(src, 0, src.length);
        if (bitmap != null && classLevelDensity > 0) {
            bitmap.setDensity(classLevelDensity);
        }
        setImageBitmap(bitmap);
    }

    public void stop() {
    }

    /** Drops a load that is under way (ImageViewNext loads; this view has none). */
    public void stopLoading() {
    }
}
