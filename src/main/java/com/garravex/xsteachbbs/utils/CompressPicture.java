package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import com.garravex.utils.FileUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * 压缩图片类
 */
public class CompressPicture {
	
	private static final String TAG = CompressPicture.class.getSimpleName();
	
	/**压缩图片，返回压缩后图片的路径
	 * @param context
	 * @param fileName 文件路径
	 * @return
	 */
	public synchronized String compressPicture(Context  context, String fileName) {
		// The longest side is capped at 1000 px and the result is saved under CompressImages.
		// Returns "" on failure.
		return getCompressPictureURL(context, fileName, 1000, 1000, "CompressImages");
	} 

	/**
	 * 根据图片路径获取缩略图
	 * @param fileName
	 * @return
	 */
	public Bitmap compressPictureToThumbnail(String fileName){
		// Capped at 200 px and kept in memory only; nothing is written to disk.
		return getCompressBitmap(fileName, 200, 200);
	}
	
	/**
	 * 获取指定大小的压缩图片<p/>
	 * @param filename 文件路径
	 * @param maxWidth 指定宽度
	 * @param maxHeight 指定高度
	 * @param saveFolder 压缩图片保存的文件夹
	 * @return
	 */
	private String getCompressPictureURL(Context context, String filename, int maxWidth, int maxHeight, String saveFolder) {
		// 根据宽、高，压缩图片
		Bitmap bitmap = getCompressBitmap(filename, maxWidth, maxHeight);
		
		//保存图片至本地，返回地址
		return createCompressImage(context, bitmap, saveFolder);
	}

	/**返回图片压缩后的Bitmap
	 * @param filename
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public Bitmap getCompressBitmap(String filename, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;//只读取图片的属性
		
		Bitmap bitmap = null;
		//打开原图片
		BitmapFactory.decodeFile(filename, opts);// 只读取图片的属性，不会读取整个文件
		int srcWidth = opts.outWidth; // 图片的原始宽度
		int srcHeight = opts.outHeight; // 图片的原始高度
		
		//图片尺寸小于最大尺寸，不进行压缩
		if(srcWidth<= maxWidth && srcHeight<= maxHeight){
			bitmap = BitmapFactory.decodeFile(filename);//将图片读入内存
		}else{
			//计算压缩比例
			int desWidth = 0;
			int desHeight = 0;
			double ratio = 0;// 缩放比例
			if (srcWidth > srcHeight) { // 按照宽比例缩放
				// The division is done in floating point. For 2500x1500 with a 1000 cap: ratio
				// 2.5, target 1000x600.
				ratio = (double) srcWidth / maxWidth;
				desWidth = maxWidth;
				desHeight = (int)(srcHeight / ratio);
			} else {
				ratio = (double) srcHeight / maxHeight;
				desHeight = maxHeight;
				desWidth = (int)(srcWidth / ratio);
			}
			BitmapFactory.Options newOpts = new BitmapFactory.Options(); 
			// The smallest power of two not below the ratio, which the decoder applies as is.
			// For 2500 px wide: ratio 2.5 gives 4.
			int sampleSize = 1;
			while (sampleSize < ratio) {
				sampleSize *= 2;
			}
			newOpts.inSampleSize = sampleSize; 
			newOpts.inJustDecodeBounds = false; // 因为要读取文件，所以此处必须要置false		
			newOpts.outWidth = desWidth; // 设置位图缩放的宽度
			newOpts.outHeight = desHeight;// 设置位图缩放的高度
			bitmap = BitmapFactory.decodeFile(filename, newOpts);
		}
		return bitmap;
	}
	
	/**生成压缩图片<p/>
	 * @param bitmap
	 * @param saveFolder 
	 * @return
	 */
	private String createCompressImage(Context context, Bitmap bitmap, String saveFolder) {
		String url = "";// 生成的压缩图片的URL
		if (bitmap == null) {
			LogUtil.e(TAG, "compressPicture生成图片异常");
			return url;
		}
		// This is the JPEG quality on a 0–100 scale.
		int quality = 80;// 图片压缩比例80%
		// 生成图片
		String CompressImagePath = FileUtil.getSDPath(context) + "/GarraVex/BBS/" + saveFolder + "/";
		//如果不存在文件夹，新建一个
		File filebage = new File(CompressImagePath);
		if(!filebage.isDirectory()){
			filebage.mkdirs();
		}
		//生成图片空间
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(CompressImagePath + "/" + fileName);

		//先重命名再删除，清理可能已存在的同名文件
		String rename = System.currentTimeMillis() + ".jpg";
		File to = new File(file.getAbsolutePath() + "/" + rename);
		file.renameTo(to);
		to.delete();
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// 调用 Bitmap.compress() 压缩图片
			// 因为 PNG 是无损耗压缩，所以 quality 对于 PNG 这种格式的图片是无效的
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					LogUtil.e(TAG, "生成图片异常："+ e.getMessage());
					e.printStackTrace();
				}  
				// The path is set only after compress succeeds; otherwise "" is returned.
				url = file.getAbsolutePath();
			} else {
				LogUtil.e(TAG, "compressPicture生成图片异常");
				return url;
			}
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG, "找不到文件");
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The caller's bitmap is recycled on every path, so it must not be used after this call.
			if (bitmap != null && !bitmap.isRecycled()) {// 回收图片
				bitmap.recycle();
			}
		}
		return url;
	}

}
