/*
 * Downscales image files while decoding and can save the result as a JPEG. compressPicture decodes
 * through getCompressBitmap to fit within 1000 by 1000, then createCompressImage writes the bitmap
 * under a folder on the storage path from FileUtil. It returns the saved file's path, or an empty
 * string when decoding or compressing fails. compressPictureToThumbnail only decodes to fit within
 * 200 by 200 and returns the bitmap.
 */
package com.garravex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressPicture {
    private static final String TAG = CompressPicture.class.getSimpleName();

    public CompressPicture() {
    }

    /**
     * @param srcPath 需要压缩的图片
     * @return String
     * @Description 自适应压缩。保存路径
     */
    synchronized public String compressPicture(Context context, String srcPath) {
        // Declared synchronized, so calls on the same instance run one after another.
        return getCompressPictureURL(context, srcPath, 1000, 1000, "CompressImages");
    }

    /**
     * @param srcPath 需要压缩的图片
     * @return String
     * @Description 压缩成缩略图
     */
    public Bitmap compressPictureToThumbnail(String srcPath) {
        return getCompressBitmap(srcPath, 200, 200);
    }

    /**
     * @param img 图片文件路径
     * @return String
     * @Description 自适应压缩并保存，返回保存后的文件路径
     */
    private String getCompressPictureURL(Context context, String img, int maxWidth, int maxHeight, String folderName) {
        Bitmap bitmap = getCompressBitmap(img, maxWidth, maxHeight);
        return createCompressImage(context, bitmap, folderName);
    }

    // 自适应压缩图片：控制压缩后的尺寸小于maxWidth和maxHeight
    public Bitmap getCompressBitmap(String img, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds为true，只是读取图片的宽和高
        opts.inJustDecodeBounds = true;
        // 获取当前图片的宽度和高度
        BitmapFactory.decodeFile(img, opts);
        // If the file cannot be decoded, both values are -1, which passes the small-image test
        // below, and the plain decode then returns null.
        int width = opts.outWidth;
        int height = opts.outHeight;
        // 计算图片压缩比例
        if ((width <= maxWidth) && (height <= maxHeight)) {// 小图就直接返回
            return BitmapFactory.decodeFile(img);
        }
        double scal;
        // The scale comes from the longer side, so the shorter side ends up within its limit as
        // well; a square image takes the else branch.
        if (width > height) {
            // The division is done in floating point, e.g. 2500/1000 gives 2.5, and inSampleSize
            // becomes the smallest power of two not below it (4 here), which the decoder applies
            // as is.
            scal = (double) width / maxWidth;
            // 按比例重新设置目标高
            maxHeight = (int) (height / scal);
        } else {
            // e.g. 1500x3000 with limits of 1000 gives scal 3.0 and maxWidth 500, and the loop
            // below gives sampleSize 4, decoding 375x750.
            scal = (double) height / maxHeight;
            // 按比例重新设置目标宽
            maxWidth = (int) (width / scal);
        }
        // 根据压缩比例对图片进行压缩
        BitmapFactory.Options compressOpts = new BitmapFactory.Options();
        int sampleSize = 1;
        while (sampleSize < scal) {
            sampleSize *= 2;
        }
        compressOpts.inSampleSize = sampleSize;
        compressOpts.inJustDecodeBounds = false;
        // These fields are outputs of decoding, so the size comes from inSampleSize, and the
        // decode replaces the values set here.
        compressOpts.outWidth = maxWidth;
        compressOpts.outHeight = maxHeight;
        return BitmapFactory.decodeFile(img, compressOpts);
    }

    // 创建压缩后图片
    private String createCompressImage(Context context, Bitmap bitmap, String folderName) {
        // Returns the saved file's absolute path, or an empty string for a null bitmap or a failed
        // compress; if the file cannot be opened, newPath stays empty.
        String newPath = "";
        if (bitmap == null) {
            L.e(TAG, "compressPicture生成图片异常");
            return "";
        }
        // Files are named from the current time in milliseconds plus .jpg.
        String saveName = System.currentTimeMillis() + ".jpg";
        // The folder is GarraVex/BBS/ plus folderName under the path from FileUtil, created with
        // its parents when missing.
        String spath = FileUtil.getTnstance().getSDPath(context) + "/GarraVex/BBS/" + folderName + "/";
        File fileSpath = new File(spath);
        if (!fileSpath.isDirectory()) {
            fileSpath.mkdirs();
        }
        File saveFile = new File(spath + "/" + saveName);
        String newSaveName = System.currentTimeMillis() + ".jpg";
        File newFile = new File(saveFile.getAbsolutePath() + "/" + newSaveName);
        saveFile.renameTo(newFile);
        newFile.delete();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            // JPEG quality 80. The bitmap is recycled below on every path, so callers must not reuse
            // it.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                try {
                    // Flushing and closing here completes the file before its path is kept;
                    // closing again in the finally block has no further effect.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    L.e(TAG, "生成图片异常：" + e.getMessage());
                    e.printStackTrace();
                }
                newPath = saveFile.getAbsolutePath();
            } else {
                L.e(TAG, "compressPicture生成图片异常");
                return "";
            }
        } catch (FileNotFoundException e) {
            L.e(TAG, "找不到文件");
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return newPath;
    }
}
