/*
 * Shows animated images in an ImageViewEx by checking three sources in turn: an in-memory LRU of
 * raw bytes, a disk cache created on first use, and an HTTP download. Each call stores the URL as
 * a view tag first, and the asynchronous callbacks compare against that tag so a view reused for
 * another URL is not given stale bytes. Downloads under a size limit are written back into both
 * caches. Larger downloads, and downloads whose handling throws an Exception, are passed to
 * ImageLoaderUtil. The caches are static and shared by all calls.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garravex.appedu.R;

import java.io.IOException;

import net.frakbot.imageviewex.ImageViewEx;
import net.tsz.afinal.bitmap.core.DiskCache;
import net.tsz.afinal.utils.Utils;

import org.apache.http.Header;

public class GifUtil {
	private static final String TAG = "GifUtil";
	/**
	 * 200 × 1024 = 204800 bytes. Downloads of this size or larger are not cached here.
	 */
	private static final int MAX_SIZE = 200*1024;
	
	/**
	 * Set on the first disk lookup and also marks that the disk cache was set up. If the DiskCache
	 * constructor throws, PATH stays set and diskCache stays null, so later calls skip the disk.
	 */
	private static String PATH = null;
	private static final int CACHE_DISK_FILE_COUNT = 50;
	/**
	 * 40 × 1024 × 1024 = 41943040 bytes of disk space for cached images.
	 */
	private static final int CACHE_DISK_SIZE = 1024*1024*40;
	private static DiskCache diskCache;
	private static final int CACHE_MEMORY_SIZE = 1024*1024*2;

	/**
	 * 动图字节数据的内存缓存,按字节数计算大小
	 */
	public static LruCache<String, byte[]> GIF_DRAWABLE_MEMORY_CACHE = new LruCache<String, byte[]>(
			CACHE_MEMORY_SIZE) {
		@Override
		protected int sizeOf(String key, byte[] value) {
			// Sizes entries by byte count, so the cache holds at most 2097152 bytes of image data
			// and evicts the least recently used entries beyond that.
			return value.length;
		}
	};
	
	/**
	 * 根据图片链接生成内存缓存使用的文件名
	 * @param url 
	 * @return 文件名 String类型
	 */
	public static String getMemoryfileName(String url){
		return new Md5FileNameGenerator().generate(url);
	}
	
	public static void displayGif(final String url, final ImageViewEx child) {
		if (url == null) {
			child.setImageResource(R.drawable.common_default_image_error);
		} else {
			final String memoryfileName = getMemoryfileName(url);
			byte[] drawablebyte = GIF_DRAWABLE_MEMORY_CACHE.get(memoryfileName);
			LogUtil.i(TAG, " GIF_DRAWABLE_MEMORY_CACHE.maxSize():"+GIF_DRAWABLE_MEMORY_CACHE);
			// The tag is set before any asynchronous work so that later callbacks can tell whether
			// this view still wants this URL.
			child.setTag(R.string.key_tag_image_url, url);
			if (drawablebyte != null) {
				child.setSource(drawablebyte);
				child.setTag(R.string.key_tag, drawablebyte);
				LogUtil.i(TAG, "动图：LruMemoryCache");
			} else {
				// The disk cache uses its own 64-bit key derived from the URL, separate from the
				// MD5 name used for memory.
				final long diskCacheKey = Utils.crc64Long(Utils.makeKey(url));
				new AsyncTask<Void, Void, byte[]>() {

					@Override
					protected byte[] doInBackground(Void... params) {
						if (PATH == null) {
							PATH = StorageUtils.getCacheDirectory(
									child.getContext()).getAbsolutePath();
							try {
								diskCache = new DiskCache(PATH,
										CACHE_DISK_FILE_COUNT,
										CACHE_DISK_SIZE, false);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						byte[] bs = null;
						try {
							if (diskCache != null) {
								bs = diskCache.lookup(diskCacheKey);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						return bs;
					}

					@Override
					protected void onPostExecute(byte[] result) {
						// Drops the result if the view has since been bound to another URL.
						if (!url.equals(child.getTag(R.string.key_tag_image_url))) {
							return;
						}
						if (result != null) {
							child.setSource(result);
							// Only fills the memory cache if no other load has already stored this
							// image.
							if (GIF_DRAWABLE_MEMORY_CACHE.get(memoryfileName) == null) {
								GIF_DRAWABLE_MEMORY_CACHE.put(memoryfileName,
										result);
							}
							LogUtil.i(TAG, "动图：DiskCache");
						} else {
							// A disk miss or a disk error both lead to a network download.
							download(url, memoryfileName, diskCacheKey, child);
						}
					}

				}.execute();
			}
		}
	}

	private static void download(final String url,
			final String memoryfileName, final long diskCacheKey,
			final ImageViewEx child) {
		child.setImageResource(R.drawable.common_default_image_loading);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new BinaryHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				child.setImageResource(R.drawable.common_default_image_error);
				LogUtil.i(TAG, "动图：失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// For example, a 150000-byte GIF is shown and cached, while a 300000-byte one is
				// passed to ImageLoaderUtil.
				if (bytes.length < MAX_SIZE) {
					try {
						// The bytes are cached even when the view has moved on, so a later request
						// for this URL can hit memory.
						if (url.equals(child.getTag(R.string.key_tag_image_url))) {
							child.setSource(bytes);
						}
						GIF_DRAWABLE_MEMORY_CACHE.put(memoryfileName, bytes);
						if (diskCache != null) {
							diskCache.insert(diskCacheKey, bytes);
						}
						LogUtil.i(TAG, "动图：download");
					} catch (Exception e) {
						e.printStackTrace();
						child.setImageResource(R.drawable.common_default_image_error);
						// When handling the download throws an Exception, it falls back to the
						// ordinary image loader with both size arguments set to 0.
						ImageLoaderUtil.displayImageDetail(0, 0, url, child);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						child.setImageResource(R.drawable.common_default_image_error);
					}
				} else {
					ImageLoaderUtil.displayImageDetail(0, 0, url, child);
				}
			}
		});
	}

}
