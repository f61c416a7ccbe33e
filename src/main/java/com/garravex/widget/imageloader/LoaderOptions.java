/*
 * Gathers what one image load needs: the source of generic type T, the context, the target view
 * and display settings such as crop mode, rounded corners, placeholder and error resources,
 * override size, disk-cache strategy, priority and a bitmap/GIF listener. The setters return this,
 * so calls chain, and the options are read back through public fields and getters. Fields that are
 * never set keep Java defaults (0, false, null), except the override size, which starts at Glide's
 * SIZE_ORIGINAL.
 */
package com.garravex.widget.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.Target;

/**
 * What to load (a URL, file or resource) into which view, and how: corners, placeholder and error
 * pictures, size, caching, priority, or a listener that receives the bitmap or hears of the GIF.
 * The setters chain.
 */
public class LoaderOptions<T> {

    /**
     * Disk-cache choices kept apart from Glide's own types; getOpDiskCacheStrategy returns null
     * when none was chosen.
     */
    public enum OpDiskCacheStrategy {
        ALL, AUTOMATIC, RESOURCE, NONE, DATA
    }

    public enum OpPriority {
        IMMEDIATE, HIGH, NORMAL, LOW
    }

    /**
     * Callbacks for the two outcomes of a load, bitmap ready or failed and GIF ready or failed;
     * only the GIF methods return a boolean.
     */
    public interface LoadBitMapGifListener {
        void onLoadBitmapFailed(Drawable drawable);

        boolean onLoadGifFailed();

        void onBitmapResourceReady(Bitmap bitmap);

        boolean onGifResourceReady();
    }

    public Context context;
    public View targetView;
    public int placeholderResId;
    public int errorResId;
    public boolean isCenterCrop;
    public boolean isCenterInside;
    public boolean skipLocalCache;
    public int roundedCorners;
    /**
     * SIZE_ORIGINAL asks Glide for the image's own size; setOverride and resize replace both
     * dimensions together.
     */
    public int overrideWidth = Target.SIZE_ORIGINAL;
    public int overrideHeight = Target.SIZE_ORIGINAL;
    /**
     * Fixed by the constructor, with no setter.
     */
    private final T imgPath;
    private boolean asGif;
    private OpDiskCacheStrategy opDiskCacheStrategy;
    private OpPriority opPriority;
    private LoadBitMapGifListener loadBitMapListener;

    public LoaderOptions(Context context, T imgPath) {
        // The target view stays null here until the public field is set.
        this(context, imgPath, null);
    }

    public LoaderOptions(Context context, T imgPath, View targetView) {
        this.context = context;
        this.imgPath = imgPath;
        this.targetView = targetView;
    }

    public Context getContext() {
        return context;
    }

    public T getImgPath() {
        return imgPath;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public LoaderOptions<T> setAsGif(boolean asGif) {
        this.asGif = asGif;
        return this;
    }

    public LoaderOptions<T> setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public LoaderOptions<T> setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public LoaderOptions<T> setRoundedCorners(int roundedCorners) {
        this.roundedCorners = roundedCorners;
        return this;
    }

    public LoaderOptions<T> setOverride(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    /**
     * Same effect as setOverride.
     */
    public LoaderOptions<T> resize(int width, int height) {
        return setOverride(width, height);
    }

    public OpDiskCacheStrategy getOpDiskCacheStrategy() {
        return opDiskCacheStrategy;
    }

    public LoaderOptions<T> setOpDiskCacheStrategy(OpDiskCacheStrategy opDiskCacheStrategy) {
        this.opDiskCacheStrategy = opDiskCacheStrategy;
        return this;
    }

    public OpPriority getOpPriority() {
        return opPriority;
    }

    public LoadBitMapGifListener getLoadBitMapListener() {
        return loadBitMapListener;
    }

    public LoaderOptions<T> setLoadBitMapListener(LoadBitMapGifListener loadBitMapListener) {
        this.loadBitMapListener = loadBitMapListener;
        return this;
    }
}
