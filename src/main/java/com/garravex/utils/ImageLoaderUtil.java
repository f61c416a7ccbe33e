/*
 * Wraps the ImageLoaderUtils singleton with presets: each display method builds a LoaderOptions
 * for a URL and target ImageView, adds a corner radius, placeholder and error drawables or a fixed
 * size, and passes it to loadOptions for the loader to fill the view. displayImageForImageViewer
 * and loadImage instead build options without a view and register a bitmap listener, so their
 * callbacks put the result or failure drawable into the view themselves. Fixed radii go through
 * dpToPx, while radius arguments are passed on as given.
 */
package com.garravex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garravex.appedu.R;
import com.garravex.widget.imageloader.LoaderOptions;

public class ImageLoaderUtil {
    /**
     * Lazily created single instance. getTnstance sets it once, and later calls return it.
     */
    private static ImageLoaderUtil imageLoaderUtil;
    /** http缓存 */
    public static final String httpCache = "XSDATACache";
    public static final String DEFAULT_AVATAR_DEFAULT = "assets://common_default_avatar.png";
    public static final String DEFAULT_IMAGE_LOADING = "assets://common_default_image_loading.png";
    /**
     * Public and static, so every caller in the process reads and writes this one Bitmap.
     */
    public static Bitmap bitmap;
    private static float vRadius = 11;
    private static float hRadius = 11;
    private static int iterations = 8;

    /**
     * The constructor is private, so getTnstance is the only way to get an instance.
     */
    private ImageLoaderUtil() {
    }

    /**
     * The method is static synchronized, so it already holds the lock on ImageLoaderUtil.class.
     * The inner block takes that same monitor again, so both null checks run under one lock and
     * only the first call constructs the instance.
     */
    public synchronized static ImageLoaderUtil getTnstance() {
        if (imageLoaderUtil == null) {
            synchronized (ImageLoaderUtil.class) {
                if (imageLoaderUtil == null) {
                    imageLoaderUtil = new ImageLoaderUtil();
                }
            }
        }
        return imageLoaderUtil;
    }


    /**
     * 圆角显示
     */
    public static void displayImageSubject(Context context, String url, ImageView imageView) {
        // The radius goes through dpToPx, so the corners are 16 dp scaled to pixels. The four-argument
        // displayImage variants pass their radius to setRoundedCorners with no conversion at all.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setRoundedCorners(dpToPx(context.getResources(), 16)));
    }

    /**
     * 广告
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayImageWindowAD(Context context, String url, ImageView imageView) {
        // Corners are 14 dp converted to pixels. Placeholder and error use the same drawable, so a
        // failed load leaves the loading image shown.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setRoundedCorners(dpToPx(context.getResources(), 14)).setPlaceholderResId(R.drawable.common_default_image_loading).setErrorResId(R.drawable.common_default_image_loading));
    }

    /**
     * 标签
     */
    public static void displayImageTag(Context context, String url, ImageView imageView) {
        // The share drawable serves as both placeholder and error image, so a missing tag icon
        // shows that drawable instead.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView)
                .setRoundedCorners(dpToPx(context.getResources(), 16))
                .setPlaceholderResId(R.drawable.ic_share_commno)
                .setErrorResId(R.drawable.ic_share_commno));
    }

    /**
     * 圆角显示下载缓存图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayImageDownloadCache(Context context, String url, ImageView imageView) {
        // Only a 4 dp corner radius is set, with no placeholder or error drawable.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setRoundedCorners(dpToPx(context.getResources(), 4)));
    }

    /**
     * 加载图片（含进度条）
     *
     * @param context
     * @param url
     */
    public static void displayImageForImageViewer(final Context context,
                                                  final String url, final ImageView imageView,
                                                  final ProgressBar progressBar) {
        // The bar is shown before the request starts and is hidden only in the failure callback or
        // when a non-null bitmap arrives.
        progressBar.setVisibility(View.VISIBLE);
        // No ImageView is given to LoaderOptions, so the listener below fills the view.
        // setAsGif(false) asks for a bitmap, and strategy ALL enables disk caching.
        ImageLoaderUtils.getInstance().loadBitMapGifListener(new LoaderOptions<>(context, url).setAsGif(false)
                .setOpDiskCacheStrategy(LoaderOptions.OpDiskCacheStrategy.ALL)
                .setLoadBitMapListener(new LoaderOptions.LoadBitMapGifListener() {
                    @Override
                    public void onLoadBitmapFailed(Drawable drawable) {
                        progressBar.setVisibility(View.GONE);
                        // The drawable given to the failure callback replaces whatever the view
                        // was showing.
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public boolean onLoadGifFailed() {
                        // The GIF callbacks only return false, because this request asks for a
                        // bitmap.
                        return false;
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onBitmapResourceReady(Bitmap bitmap) {
                        // A null bitmap is skipped, so the view keeps its old content and the
                        // progress bar stays visible.
                        if (bitmap != null) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                imageView.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                // An exception thrown while setting the view is logged through
                                // LogUtil.e and not rethrown, so the loader callback returns
                                // normally.
                                LogUtil.e("-----高斯模糊 异常---" + e.toString());
                            }
                        }
                    }

                    @Override
                    public boolean onGifResourceReady() {
                        return false;
                    }
                }));
    }


    /**
     * 显示图片
     *
     * @param context
     * @param url       图片的文件名
     * @param imageView
     * @param radius    圆角大小
     */
    public static void displayImage(Context context, String url, ImageView imageView, int radius) {
        // The radius is passed on in whatever unit the caller uses. The three-argument overload
        // calls this with 0.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setRoundedCorners(radius));
    }

    /**
     * 显示图片
     *
     * @param context
     * @param url       图片的文件名
     * @param imageView
     * @param radius    圆角大小
     */
    public static void displayImages(Context context, String url, ImageView imageView, int radius) {
        // Same option chain as the four-argument displayImage. Each of these methods builds its
        // own options, so a change to one does not reach the others.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setRoundedCorners(radius));
    }

    /**
     * 显示图片
     *
     * @param context
     * @param url       图片的文件名
     * @param imageView
     * @param radius    圆角大小
     */
    public static void displayImagesAll(Context context, String url, ImageView imageView, int radius) {
        // Same option chain as the four-argument displayImage.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setRoundedCorners(radius));
    }

    /**
     * 显示图片
     *
     * @param context
     * @param url       图片的文件名
     * @param imageView
     * @param radius    圆角大小
     */
    public static void displayImageForAdv(Context context, String url, ImageView imageView, int radius) {
        // Same option chain as the four-argument displayImage.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setRoundedCorners(radius));
    }

    /**
     * 精英小学员
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayImageelite(Context context, String url, ImageView imageView) {
        // No rounding is set. One drawable covers both the loading state and failure.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setPlaceholderResId(R.drawable.ic_elite_student).setErrorResId(R.drawable.ic_elite_student));
    }

    /**
     * 优秀小学员
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayImageoutstanding(Context context, String url, ImageView imageView) {
        // Like displayImageelite, but with the outstanding-student drawable for both placeholder
        // and error.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setPlaceholderResId(R.drawable.ic_outstanding_student).setErrorResId(R.drawable.ic_outstanding_student));

    }


    /**
     * 带默认图显示，radius 未使用
     */
    public static void displayImageIm(Context context, String url, ImageView imageView, int radius) {
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setPlaceholderResId(R.drawable.ic_im_default_loding).setErrorResId(R.drawable.ic_im_default_loding));
    }

    /**
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayImageAvatar(Context context, String url, ImageView imageView) {
        // The avatar loading drawable is both placeholder and error image, with no corner
        // rounding.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setPlaceholderResId(R.drawable.common_default_avatar_loading).setErrorResId(R.drawable.common_default_avatar_loading));
    }

    public static void displayChoosePicture(Context context, String url, ImageView imageView) {
        // getDimensionPixelOffset converts the px160 dimension to whole pixels, and the value is
        // used for both sides to request a square image.
        int dimens = imageView.getResources().getDimensionPixelOffset(R.dimen.px160);
        // setOverride gets the same value twice, so the loaded image is square with sides of the
        // px160 size.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setOverride(dimens, dimens).setPlaceholderResId(R.drawable.common_default_avatar_loading).setErrorResId(R.drawable.common_default_avatar_loading));
    }

    /**
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayImageMenu(Context context, String url, ImageView imageView) {
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions(context, url, imageView).setPlaceholderResId(R.drawable.common_default_image_loading).setErrorResId(R.drawable.common_default_image_loading));
    }

    /*
    * 按 px160 尺寸加载图片
    * */
    public static void loadImage(final Context context, final String
            url, final ImageView child) {
        // getDimension returns a float pixel size, and the cast below truncates it, so 160.7 would
        // become 160.
        float dimension = context.getResources().getDimension(R.dimen.px160);
        int v = (int) dimension;
        // Like the viewer loader, but it requests a square resize to the px160 size and has no
        // progress bar to manage.
        ImageLoaderUtils.getInstance().loadBitMapGifListener(new LoaderOptions<>(context, url)
                .resize(v, v)
                .setAsGif(false)
                .setOpDiskCacheStrategy(LoaderOptions.OpDiskCacheStrategy.ALL)
                .setLoadBitMapListener(new LoaderOptions.LoadBitMapGifListener() {
                    @Override
                    public void onLoadBitmapFailed(Drawable drawable) {
                        // On failure the loader's drawable is placed in the view.
                        child.setImageDrawable(drawable);
                    }

                    @Override
                    public boolean onLoadGifFailed() {
                        // Returns false, because this request asks for a bitmap rather than a GIF.
                        return false;
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onBitmapResourceReady(Bitmap bitmap) {
                        // A null bitmap is ignored, and the view keeps its current content.
                        if (bitmap != null) {
                            try {
                                child.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                // An exception while setting the bitmap is logged and not
                                // rethrown.
                                LogUtil.e("-----发贴加载图片 异常---" + e.toString());
                            }
                        }
                    }

                    @Override
                    public boolean onGifResourceReady() {
                        // Returns false, because setAsGif(false) asks for a bitmap.
                        return false;
                    }
                }));
    }


    /**
     * 不带默认头像显示
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void displayImage(Context context, String url, ImageView imageView) {
        // A radius of 0 is passed to setRoundedCorners, with no placeholder or error drawable.
        displayImage(context, url, imageView, 0);
    }

    /**
     * 带默认图显示
     */
    public static void dispalImageIm(Context context, String url, ImageView imageView) {
        // Delegates to displayImageIm with a radius of 0, so the default IM drawable serves as
        // both placeholder and error image.
        displayImageIm(context, url, imageView, 0);
    }

    /**
     * converts the value from dp to px
     *
     * @param resources
     * @param dp        value
     * @return the value as px
     */
    public static int dpToPx(Resources resources, int dp) {
        // DIP scales the value by the screen density, so a value of 16 gives more pixels on denser
        // screens. The float result is truncated to a whole number of pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
