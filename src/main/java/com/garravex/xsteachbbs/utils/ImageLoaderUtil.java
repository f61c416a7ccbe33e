/*
 * Configures the shared Universal Image Loader once and wraps it in static helpers that pick
 * display options for each kind of picture: avatars, menu icons, recommended-post thumbnails,
 * rounded covers, post-detail images and a viewer with a progress bar. Several display helpers
 * first check the stored "setIsShowImage" preference through isShowImage, which shows a bundled
 * placeholder and skips the request when images are turned off. init must run before any helper,
 * since all of them go through ImageLoader.getInstance(). Other helpers clear or stop the loader,
 * decode local files for posting, measure bitmaps and log heap use.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.garravex.appedu.R;

public class ImageLoaderUtil {

	private static final String TAG = ImageLoaderUtil.class.getSimpleName();
	/*** 默认图片 ***/
	private static final String DEFAULT_IMAGE_LOADING = "assets://common_default_image_loading.png";
	private static final String DEFAULT_AVATAR_DEFAULT = "assets://common_default_avatar.png";

	/**
	 * 初始化Imageloader
	 */
	@SuppressWarnings("deprecation")
	public static void init(Context context) {
		/*** 图片加载器配置信息 */
		DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.common_default_image_loading)
				.showImageForEmptyUri(R.drawable.common_default_image_error)
				.showImageOnFail(R.drawable.common_default_image_error)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// LIFO runs the most recently requested images first, which favours what the user scrolled
		// to last; three worker threads run at one step below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				// 磁盘缓存大小50M
				.discCacheSize(50 * 1024 * 1024)
				// 磁盘缓存文件数
				.discCacheFileCount(1000)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 配置显示图片时options
				.defaultDisplayImageOptions(defaultDisplayImageOptions)
				// WeakMemoryCache使用弱引用的方式缓存
				.memoryCache(new WeakMemoryCache())
				.threadPoolSize(3)
				.build();
		// Must be called once before any other method here. The default options built above apply
		// to every displayImage call that passes none, such as displayImageReCommend and the
		// placeholder shown by isShowImage.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 显示头像
	 * 
	 * @param uri
	 *            网络链接
	 * @param imageView
	 *            头像
	 */
	public static void displayImageAvatar(Context context, String uri,
			ImageView imageView) {

		// Failures show the avatar loading drawable, not an error image, and the empty-URI
		// drawable is never reached here because the branch below swaps an empty URI for the
		// bundled default avatar.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.common_default_avatar_loading)
				.showImageForEmptyUri(R.drawable.common_default_avatar)
				.showImageOnFail(R.drawable.common_default_avatar_loading)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// TextUtils.isEmpty treats null and "" alike, so both get the default avatar.
		if (TextUtils.isEmpty(uri)) {
			ImageLoader.getInstance()
					.displayImage(DEFAULT_AVATAR_DEFAULT, imageView, options);
		} else {
			ImageLoader.getInstance().displayImage(uri, imageView, options);
		}
	}

	public static void displayImageMenu(Context context, String uri,
			ImageView imageView) {

		// Same stub and error drawables as the init defaults, but without ImageScaleType.EXACTLY,
		// so the library's own default scale type applies; this helper does not consult the
		// show-image preference.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.common_default_image_loading)
				.showImageForEmptyUri(R.drawable.common_default_image_error)
				.showImageOnFail(R.drawable.common_default_image_error)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/** 判断是否显示图片模式 */
	private static boolean isShowImage(ImageView imageView) {
		// Defaults to true when the preference was never written, so images show unless the user
		// turned them off.
		boolean isShowImage = PreferencesUtil.getInstance(
				imageView.getContext()).getValue(
				"setIsShowImage", true);
		// Side effect: when images are off the view still gets the placeholder, so callers only
		// need to skip their own request on false.
		if (!isShowImage) {
			ImageLoader.getInstance().displayImage(DEFAULT_IMAGE_LOADING,
					imageView);
		}
		return isShowImage;
	}

	/**
	 * 显示推荐帖子图片，使用默认显示配置
	 * 
	 * @param uri
	 * @param imageView
	 */
	public static void displayImageReCommend(Context context, String uri,
			ImageView imageView) {
		if (isShowImage(imageView)) {
			// No options are passed, so the defaults set in init apply.
			ImageLoader.getInstance().displayImage(uri, imageView);
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param uri
	 * @param imageView
	 */
	public static void displayImage(Context context, String uri,
			ImageView imageView) {
		// A radius of 0 gives square corners through the same rounded displayer.
		displayImage(context, uri, imageView, 0);
	}

	/**
	 * 显示圆角图片
	 */
	public static void displayImage(Context context, String uri,
			ImageView imageView, int radius) {
		// The tag records the requested URI, set before the preference check so it is present even
		// when only the placeholder is shown; displayChoosePicture's callback compares a view's
		// tag against the URI it loaded.
		imageView.setTag(uri);
		if (isShowImage(imageView)) {
			// cacheInMemory(false) keeps these decoded images out of the memory cache and relies
			// on the disc cache, trading repeat decoding for heap space.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.common_default_image_loading)
					.showImageForEmptyUri(R.drawable.common_default_image_error)
					.showImageOnFail(R.drawable.common_default_image_error)
					.cacheOnDisc(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new RoundedBitmapDisplayer(radius))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(uri, imageView, options);
		}
	}

	/**
	 * 显示帖子内容图片
	 * 
	 * @param imagecount
	 *            图片数量
	 * @param time
	 *            延时
	 * @param uri
	 *            链接
	 * @param imageView
	 */
	public static void displayImageDetail(int imagecount, int time, String uri,
			ImageView imageView) {
		// Images are scaled exactly to the view and kept out of the memory cache; each request
		// waits a fixed 200 ms before loading starts.
		if (isShowImage(imageView)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.common_default_image_loading)
					.showImageForEmptyUri(R.drawable.common_default_image_error)
					.showImageOnFail(R.drawable.common_default_image_error)
					.cacheOnDisc(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(200) // 延时200毫秒加载
					.build();

			ImageLoader.getInstance().displayImage(uri, imageView, options);
		}
	}

	/** 打印内存使用情况 */
	public static void recyleMemory() {
		// Each reading is cast and divided down to whole megabytes, so fractions are truncated.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory()) / 1024 / 1024;// 最大分配内存
		long totalMemory = (int) (Runtime.getRuntime().totalMemory()) / 1024 / 1024;// 已分配内存
		long freeMemory = (int) (Runtime.getRuntime().freeMemory()) / 1024 / 1024;// 已分配内存中的剩余空间
		System.out.println("---> maxMemory=" + maxMemory + "M,totalMemory="
				+ totalMemory + "M,freeMemory=" + freeMemory + "M");
		// Example: maxMemory 128 and totalMemory 110 leave 18 MB of unallocated headroom, which is
		// at most 20, so free memory is read again and logged a second time; the method only logs.
		if ((maxMemory - totalMemory) <= 20) {
			freeMemory = (int) (Runtime.getRuntime().freeMemory()) / 1024 / 1024;// 已分配内存中的剩余空间
			System.out.println("---> clearMemoryCache maxMemory=" + maxMemory
					+ "M,totalMemory=" + totalMemory + "M,freeMemory="
					+ freeMemory + "M");
		}
	}

	/** Bitmap在内存中所占大小 */
	@SuppressLint("NewApi")
	public static long getBitmapsize(Bitmap bitmap) {
		// getByteCount exists from API 12 (HONEYCOMB_MR1); earlier, row bytes times height gives
		// the size, e.g. a 100×100 RGB_565 bitmap has 200 bytes per row × 100 rows = 20000.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/** 异步清除缓存 */
	public static void cleanCahceAsync() {
		// doInBackground runs on AsyncTask's worker thread, keeping disc cache file deletion off
		// the caller's thread; the returned string is not read.
		AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				cleanCahce();
				LogUtil.i(TAG, "AsyncTask clean imageCache success");
				return "ok";
			}
		};
		asyncTask.execute();
	}

	/** 清除所有缓存 */
	public static void cleanCahce() {
		// Clears the memory cache, then the disc cache; clearing the disc cache deletes files, so
		// it runs synchronously on the calling thread here.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * 帖子图片使用ImageViewer显示
	 * 
	 * @param uri
	 * @param imageView
	 * @param progressBar
	 */
	public static void displayImageForImageViewer(final Activity context,
			final String uri, final ImageView imageView,
			final ProgressBar progressBar) {
		// Same preference check as isShowImage, read through the Activity instead of the view's
		// context.
		boolean isShowImage = PreferencesUtil.getInstance(context).getValue(
				"setIsShowImage", true);
		if (!isShowImage) {
			ImageLoader.getInstance().displayImage(DEFAULT_IMAGE_LOADING,
					imageView);
		} else {
			final DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.common_default_image_loading)
					.showImageForEmptyUri(R.drawable.common_default_image_error)
					.showImageOnFail(R.drawable.common_default_image_error)
					.cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// post runs the request on the UI thread after work already queued for the view, such
			// as a pending layout pass, so the view has a size when EXACTLY scaling measures it.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(uri, imageView,
							options, new SimpleImageLoadingListener() {
								// The progress bar is shown when loading starts and hidden when it
								// fails or completes.
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									progressBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									progressBar.setVisibility(View.GONE);
								}
							});
				}
			});
		}
	}

	/**
	 * 选择图片
	 * 
	 * @param uri
	 *            图片地址
	 * @param imageView
	 */
	public static void displayChoosePicture(final String uri,
			final ImageView imageView) {
		// No stub, empty-URI or failure drawables are set; the loading drawable is placed by hand
		// below and stays if loading fails.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The target is a square of picture_size pixels per side.
		int size = imageView.getResources().getDimensionPixelOffset(R.dimen.picture_size);
		ImageSize imageSize = new ImageSize(size, size);
		imageView.setImageResource(R.drawable.common_default_image_loading);
		// loadImage decodes without binding to the view, so the callback itself decides whether
		// the view still wants this image.
		ImageLoader.getInstance().loadImage(uri, imageSize, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View v,
							Bitmap b) {
						// The bitmap is shown only if the view's tag equals the loaded URI, which
						// the caller must set; in a reused list row the tag has moved on to
						// another URI, so a late result is dropped, and a null tag shows nothing.
						// Recycled bitmaps are skipped as they cannot be drawn.
						final Object o = imageView.getTag();
						if (null != o && o.equals(imageUri)&& !b.isRecycled()) {
							imageView.setImageBitmap(b);
						}
					}
				});
	}

	/**
	 * 发帖时同步加载本地图片
	 * 
	 * @param filepath
	 * @return
	 */
	public static Bitmap loadImageSyncPost(Context context, String filepath) {
		// Blocks until decoding finishes, so call it off the UI thread. Nothing is cached, so
		// every call decodes the file again. IN_SAMPLE_INT shrinks by a whole factor to fit a
		// picture_size_post square. The result may be null if loading fails.
		// The image loader (1.8.6) has no synchronous load: the file is decoded here.
		int size = context.getResources().getDimensionPixelOffset(
				R.dimen.picture_size_post);
		String path = Scheme.ofUri(filepath) == Scheme.FILE ? Scheme.FILE.crop(filepath) : filepath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// CROP compares source and target sizes so the decoded image still covers the square;
		// false allows a sample size that is not a power of two.
		options.inSampleSize = ImageSizeUtils.computeImageSampleSize(new ImageSize(options.outWidth, options.outHeight),
				new ImageSize(size, size), ViewScaleType.CROP, false);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 停止所有正在工作的加载任务
	 */
	public static void stop() {
		// Halts the loader's task engine, affecting every running and pending load.
		ImageLoader.getInstance().stop();
	}

	/**
	 * 显示圆角封面图
	 */
	public static void displayImageSubject(Context context, String uri,
			ImageView imageView) {
		imageView.setTag(uri);
		if (isShowImage(imageView)) {
			// The corner radius is 6 dp converted to pixels for the current screen density.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.common_default_image_loading)
					.showImageForEmptyUri(R.drawable.common_default_image_error)
					.showImageOnFail(R.drawable.common_default_image_error)
					.cacheOnDisc(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new RoundedBitmapDisplayer(dpToPx(context.getResources(), 6)))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(uri, imageView, options);
		}
	}

	/**
	 * dp转换px
	 * 
	 * @param res
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Resources res, int dp) {
		// Example: 6 dp at density 2.0 gives 12.0, cast to 12; the cast truncates, so 5 dp at
		// density 1.5 gives 7.5 and then 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics());
	}

}
