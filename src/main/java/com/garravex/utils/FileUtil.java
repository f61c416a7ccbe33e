package com.garravex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件管理功能
 */
public class FileUtil {

	private final static String TAG = FileUtil.class.getName();

	public static String companyName = "garravex";
	public static String appName = "garravexBBS";
	// 程序在SD卡上面的根目录(包含： 缓存文件，应用程序本地文件，等。。。)
	private static String appSDHome;
	private static final FileUtil INSTANCE = new FileUtil();

	public static FileUtil getTnstance() {
		return INSTANCE;
	}

	/**
	 * getCameraPath：(获取摄像头的缓存路径)<br/>
	 *
	 * @param context
	 * @return
	 */
	public static File getCameraPath(Context context) {

		return StorageUtils.getOwnCacheDirectory(context,"/Garravex/BBS/Camera/");
	}
	/**
	 * initDefaultFolder:(初始化默认存储文件夹)<br/>
	 * 
	 */
	public static void initDefaultFolder() {
		// createFolder rechecks the mount state, so without a card no folder is created and
		// appSDHome is left null.
		String sdPath = getSDPath();
		appSDHome = sdPath == null ? null : sdPath + "/" + companyName + "/" + appName;
		String cachePath = appSDHome + "/cache";
		String filesPath = appSDHome + "/files";
		String vidoePath = appSDHome + "/vid";

		createFolder(cachePath);
		createFolder(filesPath);
		createFolder(vidoePath);
	}

	/**
	 * isExistSD:(是否存在SD卡)<br/>
	 * 
	 * @return true 如果存在则返回TRUE
	 */
	public static boolean isExistSD() {
		// 判断sd卡是否存在
		boolean isExist = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			isExist = true;
		} else {
			LogUtil.w(TAG, "sd卡不存在");
		}
		return isExist;
	}

	/**
	 * 获取SDCard or内存空间地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getSDPath(Context context) {
		// Unlike getSDPath() this never returns null: it falls back to the app's internal files
		// directory.
		String path = null;
		// 判断sd卡是否存在
		if (isExistSD()) {
			// 获取SD卡ROOT路径：
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			Log.w(TAG, "SD卡存在,路径：" + path);
		} else {
			// 获取的内存存储的
			path = context.getFilesDir().getAbsolutePath();
			Log.w(TAG, "SD卡不存在,使用内存路径：" + path);
		}
		return path;
	}

	/**
	 * getSDPath:(获取SD的根目录地址)<br/>
	 * 
	 * @return 不存在时候则返回Null
	 */
	public static String getSDPath() {
		String path = null;
		// 判断sd卡是否存在
		if (isExistSD()) {
			// 获取SD卡ROOT路径：
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return path;
	}

	/**
	 * getAppSDHome：(获取程序默认主目录)<br/>
	 * 
	 */
	public static String getAppSDHome() {
		return appSDHome;
	}

	/**
	 * getAppSDCache:(获取缓存文件夹)
	 * 
	 * @return
	 */
	public static String getAppSDCache() {
		// Null until initDefaultFolder has assigned appSDHome.
		String path = null;
		if (getAppSDHome() != null) {
			path = getAppSDHome() + "/cache";
		}
		return path;
	}

	/**
	 * getAppSDFiles:(获取文件文件夹)
	 * 
	 * @return
	 */
	public static String getAppSDFiles() {
		String path = null;
		if (getAppSDHome() != null) {
			path = getAppSDHome() + "/files";
		}
		return path;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 *            文件目录绝对引用地址
	 * @return true:创建成功、或者已经存在   false:创建失败
	 */
	public static boolean createFolder(String path) {
		// Also returns true when something, even a plain file, already exists at path. Returns
		// false with no card, when mkdirs fails, or on an exception.
		boolean flag = false;
		if (!isExistSD()) {
			LogUtil.w(TAG, "sd卡不存在");
		} else {
			LogUtil.i(TAG, "创建文件夹：" + path);
			try {
				File myFile = new File(path);
				if (!myFile.exists()) {
					flag = myFile.mkdirs();
				} else {
					flag = true;
				}
			} catch (Exception e) {
				LogUtil.w(TAG, "创建文件夹失败");
			}
		}
		return flag;
	}

	/**
	 * 删除 文件
	 * @param file 可以为文件，或者文件夹
	 * @return
	 */
	public static boolean DeleteFile(File file) {  
		  // A plain file reports true whatever delete() returns. A directory reports true only
		  // when empty or unlistable; a non-empty one returns false after its children are
		  // processed, and only files are removed.
		  boolean flag = false;
	        if (file.exists()) { // 判断文件是否存在  
	            if (file.isFile()) { // 判断是否是文件  
	                file.delete(); // 删除文件  
	                flag = true;
	            } else if (file.isDirectory()) { // 否则如果它是一个目录  
	                File[] childFile = file.listFiles(); // 声明目录下所有的文件 files[];  
	                if(childFile == null || childFile.length == 0){
	                	flag = true;
	                	return flag;
	                }
	                for (File f : childFile) {  
	                    DeleteFile(f); // 遍历目录下所有的文件  
	                }
	            }  
	        }
	        return flag;
	    }  
	
	/**
	 * 复制文件
	 * @param oldPath  源文件路径
	 * @param newPath  目标文件路径（包含文件名称）
	 */
	public static String copyFile(Context context ,String oldPath, String newPath) {
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			// A missing source copies nothing yet still returns newPath. Any exception returns ""
			// instead.
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = null;
				FileOutputStream fs = null;
				try {
					inStream = new FileInputStream(oldPath); // 读入原文件
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1024];
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
					fs.flush();
				} finally {
					try {
						if (fs != null) {
							fs.close();
						}
					} finally {
						if (inStream != null) {
							inStream.close();
						}
					}
				}
				
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "复制文件异常");
			e.printStackTrace();
			return "";
		}
		return newPath;

	}


	
	/**
	 * getFileSizes:(获取单个文件大小)<br/>
	 * @param f
	 */
	public static long getFileSizes(File f) throws Exception {
		long size = 0;
		// A missing file is created empty and 0 is returned.
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			size = fis.available();
			fis.close();
		} else {
			f.createNewFile();
			System.out.println("文件不存在");
		}
		return size;

	}
	/**
	 * getFileSize:(获取目录大小)<br/>
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		// f must be a listable directory; listFiles returns null otherwise and the loop throws.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * FormetFileSize：(格式化文件容量，转化成可读的格式。K,M,G)<br/>
	 * 
	 * @param fileS
	 *            B:字节
	 * @return
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString;
		// Zero or negative gives "0KB", the form that the settings' cache labels compare with.
		// Otherwise the unit steps at 1024, 1024² and 1024³: 1536 gives "1.50K", 500 gives "500.00B".
		if (fileS <= 0) {
			fileSizeString = "0KB";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * getlist:(递归获取目录文件个数)<br/>
	 * 
	 * @param f
	 * @return
	 */
	public static long getlist(File f) {
		long size = 0;
		File flist[] = f.listFiles();
		// Counts entries, then for each subdirectory adds its own count and subtracts one so
		// folders are not counted themselves. With 2 files plus a folder of 3 files: 3 + 3 - 1 =
		// 5.
		size = flist.length;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getlist(flist[i]);
				size--;
			}
		}
		return size;
	}

	public static String FormetFileSize(double fileS) {
		return FormetFileSize((long) fileS);
	}

	public static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * The size in bytes of a file or folder; 0 when it is not there.
	 */
	public static long getFileSizes(String path) {
		try {
			File file = new File(path);
			return file.isDirectory() ? getFileSize(file) : file.length();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The EXIF tags of a picture file; null when it cannot be read.
	 */
	public static ExifInterface getExifInterface(String path) {
		try {
			return new ExifInterface(path);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Saves a bitmap as a JPEG of the given quality (0 to 100), making the folder if needed.
	 */
	public static boolean writeImage(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
