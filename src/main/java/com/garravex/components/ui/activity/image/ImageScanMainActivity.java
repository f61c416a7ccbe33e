/*
 * Loads the device's JPEG and PNG images from the media store on a background thread and shows the
 * most recently modified ones in the grid that PictureBaseActivity sets up. The worker thread
 * merges the camera directory's files with media-store rows, groups the media-store paths by
 * parent folder name into mGruopMap, and sorts all paths newest first. A step posted to the UI
 * thread then refills newestList with leading marker entries and at most 100 paths, and refreshes
 * the adapter. The base class reads mGruopMap through getGruopMap() in its own onCreate, before
 * the scan fills it, and later hands that same map to the folder list.
 */
package com.garravex.components.ui.activity.image;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garravex.components.ui.adapter.ImageChildAdapter;
import com.garravex.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 图片扫描的主界面
 */
public class ImageScanMainActivity extends PictureBaseActivity {

    /**
     * Kept in a field so that both the worker's early exit and the UI-thread step can dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Keys are a folder's name, not its full path, so folders with the same name in different
     * places share one list.
     */
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
    /**
     * The adapter's backing list; it is cleared and refilled in place rather than replaced, so the
     * adapter built in onCreate sees the new contents after notifyDataSetChanged().
     */
    private List<String> newestList = new ArrayList<String>();

    /**
     * Pairs a path with its modification time in milliseconds so that scan results can be sorted
     * newest first.
     */
    public class ImageLastModified {

        public String filePath;
        public long lastModified;

        public ImageLastModified(String path, long modifiedTime) {
            filePath = path;
            lastModified = modifiedTime;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // Must run first, because it looks up mGridView, which the adapter is attached to below.
        super.onCreate(savedInstanceState, contentView);

        // Only starts the worker thread; its UI-thread step is queued behind this onCreate, so the
        // adapter assigned next exists before notifyDataSetChanged() is called.
        getImages();

        adapter = new ImageChildAdapter(this, newestList);
        mGridView.setAdapter(adapter);
    }

    private void getImages() {
        // Without mounted external storage no scan starts, a toast is shown and the grid stays
        // empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ImageScanMainActivity.this.getContentResolver();
                Cursor mCursor = null;
                try {
                    // Selects every row whose MIME type is image/jpeg or image/png; the
                    // DATE_MODIFIED order does not matter because the list is sorted again after
                    // the scan.
                    mCursor =
                            mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" },
                                    MediaStore.Images.Media.DATE_MODIFIED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed or null query ends the scan after the dialog is closed, leaving
                // newestList empty.
                if (mCursor == null) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    return;
                }

                // Filled from two sources: first every entry of the camera directory, then each
                // media-store row whose path was not already taken from that directory, so a
                // camera photo that is also indexed appears once.
                final List<ImageLastModified> modifieds = new ArrayList<ImageLastModified>();
                File cameraPath = FileUtil.getCameraPath(ImageScanMainActivity.this);
                File[] files = cameraPath.listFiles();
                List<String> cameraFiles = new ArrayList<String>();
                // Camera-directory entries go into the recent list only; they reach mGruopMap only
                // when the media store also returns them.
                for (File f : files) {
                    String path = f.getAbsolutePath();
                    cameraFiles.add(path);
                    modifieds.add(new ImageLastModified(path, f.lastModified()));
                }
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    File f  = new File(path);
                    // Uses the file's own lastModified, not the media-store timestamp.
                    if (!cameraFiles.contains(path)) {
                        modifieds.add(new ImageLastModified(path, f.lastModified()));
                    }

                    // Groups by the parent directory's name only: /a/DCIM/x.jpg and /b/DCIM/y.jpg
                    // both land under the key DCIM.
                    String parentName = new File(path).getParentFile().getName();

                    if (!mGruopMap.containsKey(parentName)) {
                        List<String> chileList = new ArrayList<String>();
                        chileList.add(path);
                        mGruopMap.put(parentName, chileList);
                    } else {
                        mGruopMap.get(parentName).add(path);
                    }

                }
                mCursor.close();

                // Orders by descending lastModified: times 100, 300, 200 become 300, 200, 100;
                // equal times compare as 0, and the stable sort keeps their order.
                Collections.sort(modifieds, new Comparator<ImageLastModified>() {

                    @Override
                    public int compare(ImageLastModified lhs, ImageLastModified rhs) {
                        long l = lhs.lastModified;
                        long r = rhs.lastModified;
                        return l < r ? 1 : (l == r ? 0 : -1);
                    }
                });

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Created before the thread started, so it is non-null here.
                        mProgressDialog.dismiss();
                        newestList.clear();
                        // The camera marker is added only when isPost is false; the picture marker
                        // always follows, ahead of the image paths, and the base click handler
                        // opens the folder list for it.
                        if (!isPost) {
                            newestList.add("camera");
                        }
                        newestList.add("picture");
                        int size = modifieds.size();
                        // Caps the grid at the 100 newest images: with 250 scanned files, only the
                        // first 100 after sorting are shown.
                        if (size > 100) {
                            size = 100;
                        }
                        for (int i = 0; i < size; i++) {
                            ImageLastModified item = modifieds.get(i);
                            newestList.add(item.filePath);
                        }
                        adapter.notifyDataSetChanged();
                        Log.i("ImageLastModified", newestList.toString());
                    }
                });
            }
        }).start();
    }

    /**
     * Returning this non-null map makes the base class hide its back control and pass the map to
     * the folder list.
     */
    @Override
    public HashMap<String, List<String>> getGruopMap() {
        return mGruopMap;
    }

    @Override
    public ImageChildAdapter getImageChildAdapter() {
        return adapter;
    }

}
