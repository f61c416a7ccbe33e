/*
 * Loads images through Glide for the project's image-loading strategy. Callers pass a
 * LoaderOptions; getOptions turns its flags into RequestOptions, and the load methods hand those
 * options to Glide, either for an ImageView or for a listener callback. Cache clearing and pausing
 * or resuming requests go through the application context, and each cache call runs on the thread
 * Glide expects. Both load entry points overwrite the instance field options with the newly built
 * settings before using them. Glide calls sit in try blocks that log or print exceptions, so
 * failures usually reach callers only as a false, a null or a listener callback.
 */
package com.garravex.widget.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.garravex.app.core.XSApplication;
import com.garravex.utils.LogUtil;

import java.io.File;

/**
 * Glide 加载图片
 */
public class GlideLoader implements ILoaderStrategy {

    // volatile 禁止指令重排序优化
    private volatile static GlideLoader glideLoader;

    /**
     * Holds the options from the last getOptions call. getOptions itself reassigns this field, and
     * each loadImage or loadBitMapGifListener call overwrites it.
     */
    private RequestOptions options;

    /**
     * Lazy double-checked singleton: the lock makes sure that threads racing past the first null
     * check still create only one instance.
     */
    private static  GlideLoader getGlide(){
        if (glideLoader == null) {
            synchronized (GlideLoader.class) {
                if (glideLoader == null) {
                    glideLoader = new GlideLoader();
                }
            }
        }
        return glideLoader;
    }
    @Override
    public boolean clearMemoryCache() {
        try {
            // Glide clears its memory cache only on the main thread, so a call from any other
            // thread clears nothing and returns false.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(XSApplication.getInstance()).clearMemory(); //...主线程
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean clearDiskCache() {
        try {
            // Glide's disk clear must stay off the main thread. From the main thread the clear is
            // moved to a new thread, and true is returned at once, before the clear has finished.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(XSApplication.getInstance()).clearDiskCache();//...清除在子线程中执行
                    }
                }).start();
            }else{
                // The caller is already on a worker thread, so the clear runs inline and has
                // completed by the time true is returned.
                Glide.get(XSApplication.getInstance()).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public File getImageFile(LoaderOptions loaderOptions) {
        File myFile = null;
        try {
            // submit() starts the fetch, and future.get() blocks the calling thread until Glide
            // finishes or fails. Any exception, including an interrupt, is logged and the method
            // returns null.
            FutureTarget<File> future = Glide.with(loaderOptions.getContext())
                    .asFile()
                    .load(loaderOptions.getImgPath())
                    .submit();
            myFile = future.get();
        } catch (Exception e) {
            LogUtil.e("---下载图片异常------" + e.toString());
        }
        return myFile;
    }
    @Override
    public void loadImage(final LoaderOptions loaderOptions) {

        if (loaderOptions == null) return;

        // Builds the settings into the shared options field. The GIF branch below passes only the
        // path and the view to loadGIFImage.
        options = getOptions(loaderOptions);
        // Only ImageView targets are loaded; a null LoaderOptions or any other view type returns
        // without doing anything.
        if (loaderOptions.targetView instanceof ImageView) {
            if (loaderOptions.isAsGif()) {
                loadGIFImage(loaderOptions.context, loaderOptions.getImgPath(), (ImageView) loaderOptions.targetView);
            } else {
                loadImage(loaderOptions.context, loaderOptions.getImgPath(), (ImageView) loaderOptions.targetView, options);
            }
        }
    }


    @Override
    public void resumeRequests() {
        try {
            // Acts on the RequestManager of the application context, so it resumes the requests
            // that manager tracks. Failures are only logged.
            Glide.with(XSApplication.getInstance())
                    .resumeRequests();
        } catch (Exception e) {
            LogUtil.e("---resumeRequests异常------" + e.toString());
        }
    }

    @Override
    public void pauseRequests() {
        try {
            // Pauses through the same application-context RequestManager that resumeRequests uses.
            Glide.with(XSApplication.getInstance())
                    .pauseRequests();
        } catch (Exception e) {
            LogUtil.e("---pauseRequests 异常------" + e.toString());
        }
    }


    private RequestOptions getOptions(LoaderOptions loaderOptions){
        // A positive radius starts from a rounded-corner transform; zero or a negative radius
        // starts from empty options.
        if (loaderOptions.roundedCorners > 0) {//圆角设置
            options = RequestOptions.bitmapTransform(new RoundedCorners(loaderOptions.roundedCorners));
        }else{
            options = new RequestOptions();
        }
        // centerInside takes precedence over centerCrop. Example: with roundedCorners 8 and
        // isCenterInside set, the transform is MultiTransformation(CenterInside,
        // RoundedCorners(8)), so the image is first fitted and then rounded. With a radius of 0 it
        // is plain centerInside.
        if(loaderOptions.isCenterInside){
            options = loaderOptions.roundedCorners > 0
                    ? options.transform(new MultiTransformation<Bitmap>(new CenterInside(), new RoundedCorners(loaderOptions.roundedCorners)))
                    : options.centerInside();
        } else{
            // This branch runs only when isCenterInside is false. If neither flag is set, only the
            // rounded-corner transform applies, if there is one.
            if (loaderOptions.isCenterCrop) {
                options = loaderOptions.roundedCorners > 0
                        ? options.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(loaderOptions.roundedCorners)))
                        : options.centerCrop();
            }
        }

        // A resource id of 0 means none is given, so no error drawable or placeholder is
        // configured.
        if (loaderOptions.errorResId != 0) {
            options.error(loaderOptions.errorResId);
        }

        if (loaderOptions.placeholderResId != 0) {
            options.placeholder(loaderOptions.placeholderResId);
        }

        // When skipLocalCache is true the memory cache is skipped.
        if(loaderOptions.skipLocalCache == false){
            options.skipMemoryCache(false); // 使用内存缓存
        }else{
            options.skipMemoryCache(true);
        }

        // Maps the wrapper's disk-cache enum onto Glide's. Any other value, null included, falls
        // back to DATA.
        if(loaderOptions.getOpDiskCacheStrategy() == LoaderOptions.OpDiskCacheStrategy.ALL){
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
        }else if(loaderOptions.getOpDiskCacheStrategy() == LoaderOptions.OpDiskCacheStrategy.AUTOMATIC){
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }else if(loaderOptions.getOpDiskCacheStrategy() == LoaderOptions.OpDiskCacheStrategy.RESOURCE){
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }else if(loaderOptions.getOpDiskCacheStrategy() == LoaderOptions.OpDiskCacheStrategy.NONE){
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }else{
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
        }

        // Maps priority the same way. NORMAL, null or any other unlisted value gives
        // Priority.NORMAL.
        if(loaderOptions.getOpPriority() == LoaderOptions.OpPriority.HIGH){
            options.priority(Priority.HIGH);
        }else if(loaderOptions.getOpPriority() == LoaderOptions.OpPriority.LOW){
            options.priority(Priority.LOW);
        }else if(loaderOptions.getOpPriority() == LoaderOptions.OpPriority.IMMEDIATE){
            options.priority(Priority.IMMEDIATE);
        }else{
            options.priority(Priority.NORMAL);
        }
        return options;
    }

    /**
     * The generic data parameter accepts any model Glide can load, such as a path string, File,
     * Uri or resource id. Nothing is loaded when the context or view is null, or when the context
     * is an Activity that is finishing.
     */
    public <T> void loadImage(Context context, T data, ImageView view, RequestOptions loaderOptions) {
        if(context != null && view != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) return;
            }
            try {
                Glide.with(context)
                        .load(data)
                        .apply(loaderOptions)
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // On out-of-memory the load is dropped: a garbage collection is requested and the
                // error is logged instead of propagating.
                System.gc();
                LogUtil.e("--Glide----OutOfMemoryError-----");
            }
        }
    }


    /**
     * GIF counterpart of the generic loadImage, with the same guards. It applies no
     * RequestOptions, so corner, placeholder, error and cache settings take no part in this load.
     */
    public <T> void loadGIFImage(Context context, T data, ImageView view) {
        if(context != null && view != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) return;
            }
            try {
                Glide.with(context)
                        .asGif()
                        .load(data)
                        .into(view);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
                LogUtil.e("--Glide----OutOfMemoryError-----");
            }
        }
    }


    @Override
    public void loadBitMapGifListener(final LoaderOptions loaderOptions ) {
        // Same guards as the view loaders: a null LoaderOptions or context, or a finishing
        // Activity, ends the call silently.
        if(loaderOptions == null) return ;
        if(loaderOptions.context == null) return ;
        if(loaderOptions.context instanceof Activity){
            if ( ((Activity)loaderOptions.context).isFinishing() )return;
        }

        try {
                options = getOptions(loaderOptions);
                // The GIF path loads into targetView and only reports success or failure to the
                // listener. A null targetView skips the load. A target that is not an ImageView
                // throws ClassCastException, which the catch below prints.
                if(loaderOptions.isAsGif()){
                    if(loaderOptions.targetView != null) {
                        Glide.with(loaderOptions.context)
                                .asGif()
                                .apply(options)
                                .load(loaderOptions.getImgPath())
                                .listener(new RequestListener<GifDrawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                        if (loaderOptions.getLoadBitMapListener() != null) {
                                            loaderOptions.getLoadBitMapListener().onLoadGifFailed();
                                        }
                                        // Returning false lets Glide carry on with its normal
                                        // failure handling on the view after the listener has been
                                        // told.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                        if (loaderOptions.getLoadBitMapListener() != null) {
                                            loaderOptions.getLoadBitMapListener().onGifResourceReady();
                                        }
                                        // Returning false lets Glide still place the GIF into the
                                        // ImageView after the listener is notified.
                                        return false;
                                    }
                                })
                                .into((ImageView) loaderOptions.targetView);
                    }

                }else{
                    // The bitmap path uses no view. A SimpleTarget sized by overrideWidth and
                    // overrideHeight receives the decoded bitmap and passes it to the listener;
                    // for example, 200 and 100 request a bitmap sized for 200×100.
                    Glide.with(loaderOptions.context)
                            .asBitmap()
                            .load(loaderOptions.getImgPath())
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>(loaderOptions.overrideWidth,loaderOptions.overrideHeight) {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // The super call runs SimpleTarget's own failure handling
                                    // before the listener receives the error drawable, which may
                                    // be null.
                                    super.onLoadFailed(errorDrawable);
                                    if(loaderOptions.getLoadBitMapListener() != null){
                                        loaderOptions.getLoadBitMapListener().onLoadBitmapFailed(errorDrawable);
                                    }
                                }

                                @Override
                                public void onResourceReady(@Nullable Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // A null bitmap is ignored, so this callback hands the
                                    // listener only non-null bitmaps.
                                    if(bitmap == null) return ;
                                    if(loaderOptions.getLoadBitMapListener() != null){
                                        loaderOptions.getLoadBitMapListener().onBitmapResourceReady(bitmap);
                                    }
                                }
                            });
                }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
            LogUtil.e("--Glide----OutOfMemoryError-----");
        }
    }


}
