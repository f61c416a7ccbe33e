/*
 * A shared facade that forwards every load, cache and pause call to one GlideLoader, wrapping
 * plain arguments into LoaderOptions first. setImageViewRotateBitmap loads through the bitmap
 * listener path and can blur the bitmap before showing it. The cache size is read from the
 * disk-cache folder under the app's cache directory.
 */
package com.garravex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.garravex.app.core.XSApplication;
import com.garravex.widget.imageloader.GlideLoader;
import com.garravex.widget.imageloader.LoaderOptions;

import java.io.File;

/**
 * The app's image loader: hands each request to the Glide strategy (GlideLoader).
 */
public class ImageLoaderUtils {

    private static final ImageLoaderUtils INSTANCE = new ImageLoaderUtils();
    private final GlideLoader loader = new GlideLoader();

    public static ImageLoaderUtils getInstance() {
        return INSTANCE;
    }

    public void loadOptions(LoaderOptions options) {
        loader.loadImage(options);
    }

    public void loadBitMapGifListener(LoaderOptions options) {
        loader.loadBitMapGifListener(options);
    }

    public void loadImage(Context context, String url, ImageView view, int placeholderResId, int errorResId) {
        loader.loadImage(new LoaderOptions(context, url, view)
                .setPlaceholderResId(placeholderResId).setErrorResId(errorResId));
    }

    /**
     * Any source Glide takes: a url, a file, a drawable's id.
     */
    public <T> void loadImage(Context context, T data, ImageView view) {
        // A fresh RequestOptions adds no placeholder or transformation.
        loader.loadImage(context, data, view, new RequestOptions());
    }

    public <T> void loadGIFImage(Context context, T data, ImageView view) {
        loader.loadGIFImage(context, data, view);
    }

    /**
     * Shows the picture at url; blurred, as a background, when blur is set.
     */
    public void setImageViewRotateBitmap(Context context, String url, final ImageView view, final boolean blur) {
        // setAsGif(false) asks for a bitmap; only onBitmapResourceReady acts, and the failure and
        // GIF callbacks do nothing.
        loader.loadBitMapGifListener(new LoaderOptions(context, url).setAsGif(false)
                .setLoadBitMapListener(new LoaderOptions.LoadBitMapGifListener() {
                    @Override
                    public void onLoadBitmapFailed(Drawable drawable) {
                    }

                    @Override
                    public boolean onLoadGifFailed() {
                        return false;
                    }

                    @Override
                    public void onBitmapResourceReady(Bitmap bitmap) {
                        if (bitmap == null) return;
                        if (blur) {
                            // Blurs by scaling down and back up: shrinking each side to a
                            // sixteenth drops detail, e.g. 800x600 becomes 50x37 and then 800x600
                            // again. max(1, ...) keeps a side from becoming 0 in images under 16
                            // pixels, which createScaledBitmap rejects.
                            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
                                    Math.max(1, bitmap.getHeight() / 16), true);
                            // Makes a new bitmap of the original size from the small one.
                            bitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
                        }
                        view.setImageBitmap(bitmap);
                    }

                    @Override
                    public boolean onGifResourceReady() {
                        return false;
                    }
                }));
    }

    /**
     * The cached file of a picture, fetching it first; call it off the main thread.
     */
    public File getImageFile(Context context, String url) {
        return loader.getImageFile(new LoaderOptions(context, url));
    }

    /**
     * The size of the pictures' disk cache, e.g. "1.50M".
     */
    public String getCacheSize() {
        // Only the files under cache/imageloader/Cache are counted, and the total is formatted for
        // display.
        File dir = new File(XSApplication.getInstance().getCacheDir(), "imageloader/Cache");
        return FileUtil.FormetFileSize(FileUtil.getFileSizes(dir.getPath()));
    }

    public boolean clearMemoryCache() {
        return loader.clearMemoryCache();
    }

    public boolean clearDiskCache() {
        return loader.clearDiskCache();
    }

    public void pauseRequests() {
        loader.pauseRequests();
    }

    public void resumeRequests() {
        loader.resumeRequests();
    }
}
