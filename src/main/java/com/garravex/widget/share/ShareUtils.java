/*
 * Shares text and saves screenshots of views. Text can go out through a custom bottom sheet or the
 * system ACTION_SEND chooser. The save path runs save, then insertSystemAlbumAndRefresh, then
 * saveBitmap. saveBitmap captures either a full WebView page or a view's drawing cache and writes
 * a PNG to a cache folder. That file is then moved into the public Pictures directory and handed
 * to the media scanner. All callers share one instance, so the context, bottom sheet and save
 * listener stored in its fields carry over between calls, and the listener must be set before save
 * to receive any callbacks.
 */
package com.garravex.widget.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.garravex.app.core.XSApplication;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class ShareUtils {
    /**
     * Created lazily by getInstance and never replaced, so state set by one caller stays visible
     * to the next.
     */
    private static ShareUtils dataUtils;
    /**
     * Set only by shareStr(Context, ShareModel, OnShareListener) and save, and only when the
     * context passed in is non-null.
     */
    private Context mContext;
    private View mShareView;
    private String mTitle;
    private String mContent;
    private ShareBottomSheet shareBottomSheet;
    /**
     * Read again at each step of a save, so replacing it while a save is running changes which
     * listener gets the later callbacks.
     */
    private OnSaveImgListener mOnSaveImgListener;

    private ShareUtils() {

    }

    public View getShareView() {
        return mShareView;
    }

    public ShareUtils setShareView(View mShareView) {
        this.mShareView = mShareView;
        return this;
    }
    /**
     * Both the method lock and the inner class lock guard the null check, so concurrent first
     * calls still create only one instance.
     */
    public static synchronized ShareUtils getInstance() {
        if (dataUtils == null) {
            synchronized (ShareUtils.class) {//同步锁机制
                if (dataUtils == null) {
                    dataUtils = new ShareUtils();
                }
            }
        }
        return dataUtils;
    }
    public OnSaveImgListener getOnSaveImgListener() {
        return mOnSaveImgListener;
    }

    public ShareUtils setOnSaveImgListener(OnSaveImgListener onSaveImgListener) {
        mOnSaveImgListener = onSaveImgListener;
        return this;
    }



    /**
     * A click on a sheet item passes only the clicked view to onShareSaveImg and drops the
     * position and string, while platform actions go to the same listener. With a null context no
     * sheet is built and the previous sheet stays in the field.
     */
    public ShareUtils shareStr(Context context, ShareModel shareModel, OnShareListener onShareListener) {
        if (context != null) {
            this.mContext = context;
            shareBottomSheet = new ShareBottomSheet.BottomListSheetBuilder(context).setTitle("分享到")
                    .setShareModel(shareModel)
                    .setOnShareItemClickListener(new ShareBottomSheet.BottomListSheetBuilder.OnShareItemClickListener() {
                        @Override
                        public void onShare(View view, int position, String str) {
                            if (onShareListener != null) {
                                onShareListener.onShareSaveImg(view);
                            }
                        }
                    }).setPlatformActionListener(onShareListener).build();
            shareBottomSheet.show();
        }

        return this;
    }

    /**
     * Null or empty input gives "". For example, "<p>a&nbsp;b</p>" becomes "ab".
     */
    public static String deleteAllHTMLTag(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // `[^>]*` consumes a tag up to its first '>', and the lazy `.*?` after it matches nothing,
        // so only the tags are removed and the text between them stays; "<b>x</b>" becomes "x".
        source = source.replaceAll("<(S*?)[^>]*>.*?|<.*? />", ""); // 删除所有HTML标签
        // Removes entities with 2 to 6 characters between '&' and ';', such as "&nbsp;" and
        // "&amp;".
        source = source.replaceAll("&.{2,6}?;", ""); // 删除转义字符
        return source;
    }

    /**
     * A toast appears only when the context is an Activity that is not finishing. The Thread
     * object is passed as a Runnable, and runOnUiThread only calls its run method, so no new
     * thread is started.
     */
    private void tips(final Context context, final String message) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing())
                activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(message);
                    }
                }));
        }
    }

    /**
     * An empty or null str is replaced by a fixed slogan, and the url is always appended after
     * spaces; str "Hi" with url "u" sends "Hi   u". A null context returns before any intent is
     * built.
     */
    public void shareStrUrl(Context context, String str, String url) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareStr;
        if (TextUtils.isEmpty(str)) {
            shareStr = "邢帅教育-知识改变命运    " + url;
        } else {
            shareStr = str + "   " + url;
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareStr);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Sends str unchanged as plain text, with title as the chooser heading.
     */
    public void shareStr(Context context, String str, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, str);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * When the context is null or the SD path is empty, nothing is saved and no listener method is
     * called. delete is only passed on to getScreen.
     */
    public ShareUtils save(Context context, View v, int delete) {
        if (context != null && !TextUtils.isEmpty(FileUtil.getTnstance().getSDPath())) {
            this.mContext = context;
            insertSystemAlbumAndRefresh(v, delete);
        }
        return this;
    }

    private void insertSystemAlbumAndRefresh(final View v, final int delete) {
        // The body runs on the main thread, as the view it draws must be touched only there, so
        // every listener call arrives on the main thread.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws IOException {
                try {
                    if (mOnSaveImgListener != null) {
                        mOnSaveImgListener.onStartSaveImg();
                    }
                    // This name, which uses the 12-hour "hh", is given only to the temporary cache
                    // file. The final name at 181 uses the 24-hour "HH", so at 15:04:05 the cache
                    // name ends in 030405 and the final name ends in 150405.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_hhmmss");
                    String filename = df.format(new Date()) + ".png";
                    File f = saveBitmap(v, delete, filename);
                    // A null file means there was no view, the size estimate was too large, or the
                    // capture failed. The observer is told only when a listener is set; otherwise
                    // the stream neither emits nor ends.
                    if (f == null) {
                        if (mOnSaveImgListener != null) {
                            mOnSaveImgListener.onSaveImgError("生成失败，图片过大，请稍后再试！");
                            emitter.onError(new Throwable("生成失败，图片过大，请稍后再试！"));
                        }
                    } else {
                        // The final picture goes into a subfolder of the public Pictures
                        // directory, which is created on first use.
                        File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                        File saveDir = new File(sdCardDir, "garravex_img");
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
                        File newFile = new File(saveDir, fileName);
                        // Moving the file leaves no copy in the cache folder. moveFile throws if
                        // the target already exists, and that exception is handled by the catch
                        // below.
                        FileUtils.moveFile(f, newFile);
                        // The scan request is sent before onNext, so the gallery can pick up the
                        // file by the time completion is reported.
                        syncAlbum(newFile);
                        emitter.onNext(newFile);
                    }
                } catch (Exception e) {
                    if (mOnSaveImgListener != null) {
                        mOnSaveImgListener.onSaveImgError("保存失败，请稍后再试！");
                    }
                    LogUtil.e("保存失败" + "insertSystemAlbumAndRefresh" + e.toString());
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<File>() {
            @Override
            public void onNext(File file) {
                if (mOnSaveImgListener != null && file != null) {
                    // Reports the absolute path of the moved file, not the cache file.
                    mOnSaveImgListener.onSaveImgComplete("图片已保存到相册", file.getAbsolutePath());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("保存失败" + "onError" + e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    Bitmap bmp = null;

    /**
     * Returns the heap ceiling from maxMemory, not the memory currently free, and the bitmap size
     * estimates are compared against it.
     */
    private static long getAvailMemory() {// 获取应用可使用的最大内存
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * An opaque rounded rectangle of radius r is drawn first. The bitmap is then drawn with
     * SRC_IN, so only its pixels inside the rectangle remain and the corners stay transparent. The
     * output is a new ARGB_8888 bitmap of the same size, and the input is left untouched.
     */
    private Bitmap bimapRound(Bitmap bitmap, int r) {
        Bitmap mbitmapInNeedOfRoundedCorner = bitmap;
        Bitmap output = Bitmap.createBitmap(mbitmapInNeedOfRoundedCorner.getWidth(),
                mbitmapInNeedOfRoundedCorner.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, mbitmapInNeedOfRoundedCorner.getWidth(),
                mbitmapInNeedOfRoundedCorner.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = r;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mbitmapInNeedOfRoundedCorner, rect, rect, paint);
        return output;

    }

    /**
     * A PNG is lossless, so the quality value 100 has no effect on it. Returns null when no bitmap
     * could be made, and the caller reports that as an image that is too large.
     */
    private File saveBitmap(View v, int delete, String filename) throws Exception {
        Bitmap bitmap = null;
        if (v != null) {
            if (v instanceof WebView) {
                bitmap = getFullWebViewSnapshot((WebView) v);
            } else {
                bitmap = getScreen(v, delete);
            }
        }

        if (bitmap == null) {
            return null;
        }
        File path = new File(FileUtil.getTnstance().getSDPath() + "/jinengxia/img", "image_catch");
        if (!path.exists()) {
            path.mkdirs();
        }
        File f = new File(path, filename);
        // A file that already has this name is not recreated; the stream opened next overwrites
        // it.
        if (!f.exists()) {
            f.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(f);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        // Recycling frees the pixel memory right after writing, because a full-page capture can be
        // large.
        if (!bitmap.isRecycled()) {
            //回收并且置为null
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        return f;
    }

    private Bitmap getScreen(View v, int delete) {

        if (v == null) {
            return null;
        }
        // The one-row bitmap only measures bytes per row. At ARGB_4444 a width of 1080 gives 2160
        // bytes, times a height of 1920 gives 4,147,200 bytes, which must stay below maxMemory.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), 1, Bitmap.Config.ARGB_4444);
        long i = bmp.getRowBytes() * v.getHeight();
        LogUtil.e("---截屏-i----------" + i + "----`----getAvailMemory=" + getAvailMemory());
        LogUtil.e("--截屏------------" + v.getWidth() * v.getHeight() + "----getHeight--" + v.getHeight());
        try {
            if (i < getAvailMemory()) {
                v.setDrawingCacheEnabled(true);
                Bitmap drawingCache = v.getDrawingCache();
                if (drawingCache == null) {
                    return null;
                }
                bmp = Bitmap.createBitmap(drawingCache);
                v.setDrawingCacheEnabled(false);
            } else {
                return null;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            LogUtil.e("------OutOfMemoryError-----");
            return null;
        }
        return bmp;

    }

    /**
     * The foreground is centred over the background on a new bitmap the size of the background.
     * For a 100x100 background and a 40x20 foreground, it is drawn at (30, 40). A larger
     * foreground gets negative offsets and is clipped at the edges.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        try {
            int bgWidth = background.getWidth();
            int bgHeight = background.getHeight();
            int fgWidth = foreground.getWidth();
            int fgHeight = foreground.getHeight();
            Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newmap);
            canvas.drawBitmap(background, 0, 0, null);
            canvas.drawBitmap(foreground, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
            canvas.save();
            canvas.restore();
            return newmap;
        } catch (OutOfMemoryError e) {
            System.gc();
            LogUtil.e("----合并--OutOfMemoryError-----");
            return null;
        }
    }

    /**
     * The size check uses the current on-screen height. Measuring with UNSPECIFIED then lets the
     * WebView report its full content size, and laying it out at that size before draw renders the
     * whole page into the bitmap. Any exception is logged and gives null.
     */
    private static Bitmap getFullWebViewSnapshot(WebView webView) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), 1, Bitmap.Config.ARGB_4444);
            int i = bitmap.getRowBytes() * webView.getHeight();
            if (i >= getAvailMemory()) {
                return null;
            }
            webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();
            Bitmap bmp = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            canvas.drawBitmap(bmp, 0, webView.getMeasuredHeight(), paint);
            webView.draw(canvas);
            return bmp;
        } catch (Exception e) {
            LogUtil.e("----webView截图异常---" + e.toString());
            return null;
        }
    }

    /**
     * From KitKat on, only the one file is scanned. Older versions broadcast that media is mounted
     * for the whole external storage root. The broadcast goes through the application instance, so
     * it does not depend on the stored context, and failures are only logged.
     */
    private void syncAlbum(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(file.getAbsoluteFile()));
                XSApplication.getInstance().sendBroadcast(scanIntent);
            } else {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                XSApplication.getInstance().sendBroadcast(scanIntent);
            }
        } catch (Exception e) {
            LogUtil.e("---------" + e.toString());
        }
    }

    /**
     * onStartSaveImg and both error messages are called from the save body, and onSaveImgComplete
     * from onNext. All of these calls run on the main thread.
     */
    public interface OnSaveImgListener {

        public void onStartSaveImg();

        public void onSaveImgError(String message);

        public void onSaveImgComplete(String message, String path);

    }
}
