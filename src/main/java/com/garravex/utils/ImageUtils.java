/*
 * Decodes image bytes into bitmaps, optionally shrunk by sampling to about a requested size,
 * downloads a bitmap over HTTP, and copies drawable resources into a share folder under
 * Constants.savePath. The size-limited getBitmap decodes bounds with getSize, picks a sampling
 * factor with getScale, then decodes pixels with the scale-based getBitmap. The three copy methods
 * follow one pattern: each stores the share directory in the public static field file and copies
 * its resource only when the target file is absent.
 */
package com.garravex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片的处理
 */
public class ImageUtils {
	private static Bitmap bitmap;
	public static File file;
	private static final String TAG = ImageUtils.class.getSimpleName();  
    private static final int IMAGE_IO_BUFFER_SIZE =  2048;  

	/**
	 * The decoder keeps one of every scale pixels in each direction, so a scale of 2 gives half
	 * the width and height and a quarter of the memory.
	 */
	public static Bitmap getBitmap(byte[] data, int scale) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;//打开或者关闭抖动处理
		opts.inSampleSize = scale;//采样时的缩放比例。默认值是1，即采样源图片无更改。
		
		return BitmapFactory.decodeByteArray(data,0,data.length,opts);
		
		//data	图像的存放位置	  
		//offset  图像byte数组的偏移量
		//length  byte数组总长度,
		
	}
	
	/**
	 * The ratio of each side to its requested size is rounded and the larger is used, so a
	 * 4000x3000 source with a 1000x1000 request gives max(3, 4) = 4. Rounding can leave the result
	 * above the request: 1400x800 gives round(1.4) = 1 and no shrinking. A source within both
	 * limits returns 1.
	 */
	public static int getScale(Point src,int reqWidth,int reqHeight){
		int scale = 1;
		if(src.x > reqWidth || src.y > reqHeight){
			int w = Math.round((float)src.y / (float)reqHeight);//四舍五入，并返回整数
			int h = Math.round((float)src.x / (float)reqWidth);
			scale = Math.max(w, h);
	}
		return scale;
	}
	
	//向Options中设置inJustDecodeBounds = true 获取图片的长度和宽度
	public static Point getSize(byte[] data){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);//这里得到的是原图的宽高
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
		// is allocated.
		return new Point(opts.outWidth, opts.outHeight);		
	}
	
	public static Bitmap getBitmap(byte[] data, int reqWidth,int reqHeight){
		// The bytes are decoded twice, once for the bounds and once for the pixels at the computed
		// scale.
		return getBitmap(data, getScale(getSize(data), reqWidth, reqHeight));
	}
	
	/**
	 * 获取网络图片
	 */
	public static Bitmap getBitMBitmap(String urlString){
		// Returns null when the URL cannot be parsed or any IOException occurs; decodeStream also
		// gives null if the response is not a decodable image.
		Bitmap bitmap = null;
		URL myFileUrl = null;
		try {
		myFileUrl = new URL(urlString);
		} catch (MalformedURLException e) {
		e.printStackTrace();
		return bitmap;
		}
		try {
		HttpURLConnection conn = (HttpURLConnection)myFileUrl
		.openConnection();
		conn.setDoInput(true);
		conn.connect();
		InputStream isIs = conn.getInputStream();
		bitmap = BitmapFactory.decodeStream(isIs);
		isIs.close();
		} catch (IOException e) {
		e.printStackTrace();
		}
        return bitmap;
		}
	/**
	 * 拷贝图片到本地
	 * @param context
	 */
	public static void copyToSD(Context context) {
		File myCaptureFile = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String filePath = null;
		try {
			// mkdir creates only the last directory level, so savePath must already exist or the
			// FileOutputStream below fails and the exception is printed.
			String path = Constants.savePath + "/share";
			file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			filePath = path + "/commom_share.png";
			myCaptureFile = new File(filePath);
			// An existing file is never overwritten, so later calls leave the first copy in place.
			if (!myCaptureFile.exists()) {

				is = context.getResources().openRawResource(
						R.drawable.ic_share_commno);
				fos = new FileOutputStream(myCaptureFile);
				byte[] buffer = new byte[8192];
				int count = 0;
				// Copies 8192 bytes at a time until read returns -1 at the end of the resource.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The partial file is deleted only when the output stream had been opened, so a
			// failure before that leaves nothing to remove.
			if (fos != null) {
				myCaptureFile.delete();
			}
		} finally {
			try {
				// Both streams are closed here whether the copy succeeded, failed or was skipped.
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 拷贝图片到本地
	 * @param context
	 */
	public static void copyNewToSD(Context context) {
		// Same steps as copyToSD, copying the ic_integral_mall drawable to ic_integral_mall.png in
		// the same share folder.
		File myCaptureFile = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String filePath = null;
		try {
			String path = Constants.savePath + "/share";
			file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			filePath = path + "/ic_integral_mall.png";
			myCaptureFile = new File(filePath);
			if (!myCaptureFile.exists()) {

				is = context.getResources().openRawResource(
						R.drawable.ic_integral_mall);
				fos = new FileOutputStream(myCaptureFile);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (fos != null) {
				myCaptureFile.delete();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 拷贝图片到本地
	 * @param context
	 */
	public static void copyXSDisseToSD(Context context) {
		// Same steps as copyToSD, copying the ic_shaer_xs_disse drawable to ic_shaer_xs_disse.png
		// in the same share folder.
		File myCaptureFile = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String filePath = null;
		try {
			String path = Constants.savePath + "/share";
			file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			filePath = path + "/ic_shaer_xs_disse.png";
			myCaptureFile = new File(filePath);
			if (!myCaptureFile.exists()) {

				is = context.getResources().openRawResource(
						R.drawable.ic_shaer_xs_disse);
				fos = new FileOutputStream(myCaptureFile);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (fos != null) {
				myCaptureFile.delete();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	
}
