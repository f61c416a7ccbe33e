/*
 * Shows a full-screen pager of images whose URLs and starting index come from the launching
 * intent, with an "n/total" counter that follows the selected page. Tapping an image closes the
 * screen, and a long press opens a confirm dialog that saves the current image. A touch listener
 * on the pager shows a toast when the user swipes past the first or last image. Saving runs on an
 * AsyncTask: it takes the loader's local file for the URL, copies it into a folder under the
 * public Pictures directory, and asks the media scanner to index the copy. currentImagePosition is
 * the shared state that links paging and saving.
 */
package com.garravex.components.ui.fragment.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.ImageViewerAdapter;
import com.garravex.utils.FileUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.XSDialog;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

@SuppressLint("ClickableViewAccessibility")
public class ImageViewerActivity extends XSBaseActivity {

    private static final String TAG = ImageViewerActivity.class.getSimpleName();

    public static final String KEY_IMAGE_POSITION = "position";

    public static final String KEY_IMAGE_URL_ARRARY = "url";

    @ViewInject(id = R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(id = R.id.tvCount)
    TextView tvCount;

    @ViewInject(id = R.id.headerLayout)
    RelativeLayout headerLayout;
    /**
     * Image URLs from the intent; the array's length sets size, the adapter loads each entry, and
     * saveFile picks one by currentImagePosition.
     */
    private String[] url;
    private ImageViewerAdapter adapter;
    private ArrayList<Fragment> fragments;
    /**
     * 手指按下的x position
     */
    private float oldX;
    /**
     * 手指抬起的时候的x position
     */
    private float newX;
    /**
     * Minimum horizontal travel in pixels before a lift counts as a swipe toward an edge; read
     * from ViewConfiguration in onCreate and 0 until then.
     */
    private int scaledTouchSlop = 0;

    private int size = 0;

    /**
     * Index of the image on screen, seeded from the intent and updated by onPageSelected; saveFile
     * reads it to choose the URL.
     */
    private int currentImagePosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState, View aboutMenu) {
        //隐藏标题栏
        headerLayout.setVisibility(View.GONE);

        //确保横向移动大于该值，大于的时候才会有效果
        scaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        initViewPage();
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.post_common_imageviewer_fragment;
    }

    private void initViewPage() {

        // The intent must carry a String array under "url"; if it is absent, url is null and
        // url.length below throws.
        url = getIntent().getStringArrayExtra(KEY_IMAGE_URL_ARRARY);

        currentImagePosition = getIntent().getIntExtra(KEY_IMAGE_POSITION, 0);
        size = url.length;
        // The counter is 1-based, so position 0 with 5 URLs shows "1/5".
        tvCount.setText(currentImagePosition + 1 + "/" + size);
        fragments = new ArrayList<>();
        adapter = new ImageViewerAdapter(getSupportFragmentManager(), fragments, url);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentImagePosition);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the saved index in step with swipes, so a long press saves the page that
                // is actually shown.
                currentImagePosition = position;
                tvCount.setText(position + 1 + "/" + size);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter.setOnClickImage(new ImageViewerItemFragment.OnClickImage() {
            @Override
            public void onclick() {
                // Tapping any image closes the viewer through the base class's finish(boolean).
                finish(true);
            }
        });
        adapter.setOnLongClickImageListener(new ImageViewerItemFragment.OnLongClickImage() {
            @Override
            public void onLongClick() {
                final XSDialog dialog = new XSDialog(ImageViewerActivity.this);
                dialog.setMsg("保存到手机");
                dialog.setCancelText("取消");
                dialog.setYesText("确定");
                dialog.setOnClickYesListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving only starts a background task here, so the dialog closes without
                        // waiting for the copy to finish.
                        saveFile();
                        dialog.dismiss();
                    }
                });
                dialog.setOnClickCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Watches gestures only for the edge toasts; returning false at the end leaves each event
        // to the ViewPager, so paging still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Seeds oldX from this event when no gesture start is recorded, since oldX is
                // reset to 0 after every lift.
                if (oldX == 0) {
                    oldX = motionEvent.getX();
                }
                switch (action) {
                    //按下
                    case MotionEvent.ACTION_DOWN: {
                        oldX = motionEvent.getRawX();
                        L.i(TAG, "down_oldx:" + oldX);
                        break;
                    }
                    // Compares lift minus press against the slop: with slop 24, a press at 100 and
                    // a lift at 140 give +40, a rightward swipe that shows the "first image" toast
                    // on page 0, while -40 on the last page shows the "end" toast.
                    case MotionEvent.ACTION_UP: {
                        // With a single image the page is both first and last, so a move past the
                        // slop in either direction gets a toast and a smaller move gets none.
                        newX = motionEvent.getX();
                        //只有一张图片
                        if (size <= 1) {
                            //第一张
                            if (newX - oldX >= scaledTouchSlop) {
                                ToastUtil.show(R.string.common_check_iamge_first);

                            } else if (newX - oldX <= -scaledTouchSlop) {
                                ToastUtil.show(R.string.common_check_iamge_end);
                                //最后一张
                            }
                        } else {
                            //第一张
                            if (viewPager.getCurrentItem() == 0) {
                                if (newX - oldX >= scaledTouchSlop) {
                                    ToastUtil.show(R.string.common_check_iamge_first);

                                }
                                //最后一张
                            } else if (viewPager.getCurrentItem() == size - 1) {
                                if (newX - oldX <= -scaledTouchSlop) {
                                    ToastUtil.show(R.string.common_check_iamge_end);
                                }
                            }
                        }
                        //在结束动作的时候对oldX赋值为0
                        oldX = 0;
                        break;
                    }
                }
                return false;
            }
        });
    }

    String oldPath = "";

    int GLIDE_CATCH_SIZE = 150 * 1000 * 1000;

    /**
     * Wraps download for the current page; exceptions thrown while starting it are only logged,
     * and no toast is shown.
     */
    private void saveFile() {
        try {

            download(url[currentImagePosition]);
        } catch (Exception e) {
            LogUtil.e("------图片保存异常------" + e.toString());

        }
    }

    @SuppressLint("StaticFieldLeak")
    public void download(final String url) {
        // Without external storage a toast is shown and nothing is copied; an empty URL returns
        // silently.
        if (!FileUtil.getTnstance().isExistSD()) {
            ToastUtil.show(R.string.common_no_sd);
            return;
        }

        if (TextUtils.isEmpty(url)) return;

        // Background work returns the saved File or null, and onPostExecute turns that into a
        // success or failure toast on the UI thread.
        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                File folder = null;
                File saved = null;
                try {
                    // ImageLoaderUtils resolves the URL to a local image file; a null result skips
                    // the copy, and the task returns null.
                    file = ImageLoaderUtils.getInstance().getImageFile(ImageViewerActivity.this, url);
                    // The copy goes ahead only when the file size is below the value from
                    // getAvailMemory(); otherwise saved stays null and the failure toast follows.
                    if (file != null && FileUtil.getFileSizes(file) < getAvailMemory()) {
                        oldPath = file.getAbsolutePath();
                        // 文件夹用于存放最终路径
                        File download = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                .getAbsoluteFile();

                        // Album folder under the public Pictures directory; mkdirs also creates
                        // any missing parents.
                        folder = new File(download, "示例应用");

                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        String temp = FileUtil.getTnstance().getAppSDFiles() + "/images";
                        String name = "";
                        // The name is the text between the last "/" and a later last ".", so
                        // "a/b/cat.png" gives "cat". With no "/", or no "." after it, as in
                        // "a.b/c", a timestamp name from TimeUtil is used instead.
                        if (url.lastIndexOf("/") != -1 && url.lastIndexOf(".") > url.lastIndexOf("/")) {
                            name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                        } else {
                            name = TimeUtil.getDateTimeForName();
                        }

                        // The copy runs only when createFolder succeeds for the app's images
                        // folder, yet the image goes into the Pictures subfolder. The copy always
                        // gets a ".jpg" name, so copyFile replaces any file of the same name
                        // there.
                        if (FileUtil.getTnstance().createFolder(temp)) {
                            String tar = name + ".jpg";
                            File tarFile = new File(folder, tar);
                            FileUtils.copyFile(file, tarFile);
                            saved = tarFile;
                            // Scanning runs after the copy so the album picks up the finished
                            // file.
                            syncAlbum(tarFile);
                        }
                    }
                } catch (Exception e) {
                    // Copy errors are logged and null is returned, so the toast below reports
                    // failure.
                    saved = null;
                    Log.e(TAG, String.valueOf(e));
                }
                return saved;
            }

            @Override
            protected void onPostExecute(File file) {
                // Success here depends on whether the image was copied to the album folder.
                if (file != null) {
                    ToastUtil.show("已保存至相册");
                } else {
                    ToastUtil.show(R.string.common_save_fail);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.execute();
    }

    /**
     * Makes a saved image visible to gallery apps. On API 19 and later it asks the media scanner
     * to index that one file; on older versions it broadcasts ACTION_MEDIA_MOUNTED for the whole
     * external storage root. Errors are only logged.
     */
    private void syncAlbum(File file) {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file.getAbsoluteFile());
                intent.setData(contentUri);
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            LogUtil.e("---------" + e.toString());
        }
    }
}
