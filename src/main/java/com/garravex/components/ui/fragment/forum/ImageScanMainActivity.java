/*
 * Lists the newest JPEG and PNG images for a picture grid. getImages queries the MediaStore on a
 * background thread and also adds every file in the camera folder. It groups paths by parent
 * folder name into mGruopMap, with camera files under "Camera", and sorts all collected paths
 * newest first. Back on the UI thread it rebuilds newestList as one or two marker entries followed
 * by up to 100 paths, then notifies the adapter. The grid and adapter fields are inherited from
 * PictureBaseActivity, and the two overrides hand out the groups and the adapter.
 */
package com.garravex.components.ui.fragment.forum;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.garravex.components.ui.adapter.ImageChildAdapter;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ImageScanMainActivity extends PictureBaseActivity {
    private ProgressDialog mProgressDialog;
    /**
     * Folder name to image paths, filled on the background thread.
     */
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
    /**
     * Data of the grid adapter: marker entries, then up to 100 of the newest paths.
     */
    private List<String> newestList= new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        super.onCreate(savedInstanceState,contentView);
        getImages();
        // The adapter is built right after the scan starts, over the still-empty newestList; that
        // list is later filled in place and the adapter notified.
        adapter = new ImageChildAdapter(this,newestList);
        mGridView.setAdapter(adapter);
    }

    /**
     * Obtain all image information
     */
    private void getImages() {
        // Without mounted external storage no scan runs and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ImageScanMainActivity.this.getContentResolver();
                Cursor mCursor = null;
                try {
                    // 只查询jpeg和png的图片
                    mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
                    // A null cursor ends the scan after closing the dialog, leaving the grid
                    // empty.
                    if (mCursor == null) {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                        return;
                    }
                    final List<ImageLastModified> imageModifiedLists =new ArrayList<ImageLastModified>();
                    // Camera folder files are read straight from disk with no type filter, and
                    // each one also goes into the list to be sorted.
                    File cameraDir =FileUtil.getCameraPath(ImageScanMainActivity.this);
                    File[] imageFiles = cameraDir.listFiles();
                    List<String> cameraImages = new ArrayList<String>();
                    // 相机目录不存在时listFiles返回null
                    if(imageFiles!=null){
                        for(File imageFile:imageFiles){
                            String path=imageFile.getAbsolutePath();
                            cameraImages.add(path);
                            imageModifiedLists.add(new ImageLastModified(path,imageFile.lastModified()));
                        }
                    }
                    if(cameraImages.size()>0){
                        mGruopMap.put("Camera",cameraImages);
                    }

                    // Each MediaStore row adds its path to the sort list and to the group for its
                    // parent folder name; a folder that is also named Camera joins the camera
                    // group.
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File imageFile = new File(path);
                        imageModifiedLists.add(new ImageLastModified(path,imageFile.lastModified()));

                        // 获取该图片的父路径名
                        String parentName = new File(path).getParentFile().getName();
                        // 根据父路径名将图片放入到mGruopMap中
                        if (!mGruopMap.containsKey(parentName)) {
                            List<String> chileList = new ArrayList<String>();
                            chileList.add(path);
                            mGruopMap.put(parentName, chileList);
                        } else {
                            mGruopMap.get(parentName).add(path);
                        }

                    }
                    mCursor.close();


                    // 按修改时间从新到旧排序
                    Collections.sort(imageModifiedLists, new Comparator<ImageLastModified>() {
                        @Override
                        public int compare(ImageLastModified lhs, ImageLastModified rhs) {
                            long lastModified=lhs.lastModified;
                            long rhsModified=rhs.lastModified;
                            // Compares instead of subtracting, since the difference of two long
                            // times could overflow an int result; returning 1 when lhs is older
                            // puts newer files first, e.g. times 100 and 300 sort as 300, 100.
                            if(lastModified<rhsModified)return 1;
                            else if(lastModified == rhsModified)return 0;
                            else return -1;
                        }
                    });
                    ImageScanMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            newestList.clear();
                            // When isPost is false a "camera" marker goes first; a "picture"
                            // marker always follows, so the paths start at index 1 or 2.
                            if(!isPost){
                                newestList.add("camera");
                            }
                            newestList.add("picture");
                            int size=imageModifiedLists.size();
                            // Only the 100 newest are shown; e.g. 250 images found give 100 paths
                            // after the markers.
                            if(size>100){
                                size=100;
                            }
                            for(int i=0;i<size;i++){
                                ImageLastModified imgModified=imageModifiedLists.get(i);
                                newestList.add(imgModified.filePath);
                            }
                            adapter.notifyDataSetChanged();
                            LogUtil.i("ImageLastModified",newestList.toString());
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the scan is logged and reported by a toast, and the dialog is
                    // closed on the UI thread.
                    LogUtil.e("----------" + e);
                    ImageScanMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();
                            Toast.makeText(ImageScanMainActivity.this, "加载图片失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Closes the cursor if an exception left it open; the normal path has already
                    // closed it.
                    if (mCursor != null && !mCursor.isClosed())
                        mCursor.close();
                }
            }
        }).start();
    }


    /**
     * Get hash map gruop map.
     *
     * @return the hash map
     */
    @Override
    public HashMap<String, List<String>> getGruopMap() {
        return mGruopMap;
    }

    @Override
    public ImageChildAdapter getImageChildAdapter() {
        return adapter;
    }

    /**
     * Pairs a path with its file's last-modified time so paths from both sources can be sorted
     * together; File.lastModified gives 0 for a missing file, so such paths sort last.
     */
    public class ImageLastModified{
        public String filePath;
        public long lastModified;
        public ImageLastModified(String filePaht,long lastModified){
            this.filePath=filePaht;
            this.lastModified=lastModified;
        }
    }
}
