/*
 * Base screen for choosing up to nine images from a grid: it wires the title bar, grid, send and
 * preview buttons, and keeps the selection in the shared ImageScanSelector singleton. Subclasses
 * supply getGruopMap() and getImageChildAdapter(). A null map means the screen shows one folder's
 * paths from the "data" extra; a non-null map means the subclass fills the adapter, and the
 * "picture" tile opens PictureGroupListActivity with that map. Child screens answer with RESULT_OK
 * and a boolean "finish" extra: true closes this screen too and forwards the result, false only
 * refreshes the checkboxes and the counter.
 */
package com.garravex.components.ui.activity.image;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.ImageChildAdapter;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.FileUtil;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.L;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 图片列表选择的基类
 */
public abstract class PictureBaseActivity extends XSBaseActivity {
    /**
     * Intent extra key for the boolean read into isPost and forwarded to every child picker
     * screen.
     */
    public static final String INTENT_POST_TRUE = "intent_post_true";
    /**
     * Chooses which of the two add-image broadcast actions is sent, and in ImageScanMainActivity
     * whether the camera tile is shown.
     */
    protected boolean isPost;

    /**
     * Request code for the camera intent; onActivityResult treats every other request code as a
     * child picker screen.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    private static final String TAG = "ShowImageActivity";

    public LinearLayout ivLeftMenu;
    public TextView tvTitle;
    public TextView tvRightMenu;
    public TextView tv_Text;
    public LinearLayout cancelButton;

    protected GridView mGridView;

    public LinearLayout sumbitButton;
    public LinearLayout previewButton;
    public TextView tv_send;
    public String sumbitText;

    /**
     * Built here in single-folder mode, otherwise by the subclass.
     */
    protected ImageChildAdapter adapter;

    /**
     * 存放图片的曰录的集合
     */
    private HashMap<String, List<String>> mGruopMap;
    /**
     * Paths from the "data" extra, used only when getGruopMap() returns null.
     */
    private List<String> list;

    /**
     * Looks up the views of image_scan_main and sets the default title, which onCreate overrides
     * with the folder name in single-folder mode.
     */
    private void initTopView() {
        ivLeftMenu = (LinearLayout) findViewById(R.id.title_back);
        cancelButton = (LinearLayout) findViewById(R.id.title_right);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mGridView = (GridView) findViewById(R.id.mainGirdView);
        sumbitButton = (LinearLayout) findViewById(R.id.layout_send);
        previewButton = (LinearLayout) findViewById(R.id.layout_preview);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_Text = (TextView) findViewById(R.id.tv_Text);
        tv_Text.setVisibility(View.VISIBLE);
        tv_Text.setText("取消");
        tvTitle.setText("最近相片");

        cancelButton.setVisibility(View.VISIBLE);
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without setting a result, so a calling PictureGroupListActivity receives
                // RESULT_CANCELED and stays open.
                finishAnimat();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discards the shared selection, then returns finish=true so every picker screen
                // on the stack closes.
                ImageScanSelector.getInstance().cancel();
                setResult(RESULT_OK, new Intent().putExtra("finish", true));
                finishAnimat();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // Read first, because the click handlers and the broadcast choice depend on it.
        isPost = getIntent().getBooleanExtra(INTENT_POST_TRUE, false);
        // Restores the pending camera file path after recreation, so a later camera result still
        // knows which file to add.
        if (savedInstanceState != null) {
            currentCmeraPath = savedInstanceState.getString("currentCmeraPath");
        }
        // In ImageScanMainActivity this returns the map that the worker thread fills later, so the
        // reference stays valid while the map is still empty.
        mGruopMap = getGruopMap();
        initTopView();

        // 没有目录集合时显示传入的单个目录的图片
        if (mGruopMap == null) {
            list = getIntent().getStringArrayListExtra("data");
            String folderName = getIntent().getStringExtra("folderName");
            adapter = new ImageChildAdapter(this, list);
            mGridView.setAdapter(adapter);
            // A missing or empty folder name becomes a single space before it is used as the
            // title.
            if (TextUtils.isEmpty(folderName)) {
                folderName = " ";
            }
            tvTitle.setText(folderName);
        } else {
            // In grouped mode the back control is hidden, so leaving goes through the cancel
            // button or the back key.
            ivLeftMenu.setVisibility(View.GONE);
        }

        sumbitText = "发送";

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click is ignored unless the tile carries both a holder tag and an
                // R.string.key_tag tag; the second tag's string is either the "picture" marker or
                // an image path.
                Object object = view.getTag();
                if (object == null) {
                    return;
                }
                object = view.getTag(R.string.key_tag);
                if (object == null) {
                    return;
                }
                String imagePath = object.toString();
                // The marker opens the folder list with request code 111, passing the group map
                // and isPost; the answer arrives in onActivityResult.
                if (imagePath.equals("picture")) {
                    Intent intent = new Intent(PictureBaseActivity.this, PictureGroupListActivity.class);
                    intent.putExtra("mGruopMap", mGruopMap);
                    intent.putExtra(INTENT_POST_TRUE, isPost);
                    startActivityForResult(intent, 111);
                } else {
                    ImageChildAdapter.ViewHolder holder = (ImageChildAdapter.ViewHolder) view.getTag();
                    // The new state is the opposite of the checkbox's current state.
                    boolean isSelected = !holder.mCheckBox.isChecked();

                    if (isSelected) {
                        // Enforces the selection cap: with nine paths already selected, a tenth is
                        // refused with a toast and the checkbox is left unchanged.
                        if (ImageScanSelector.getInstance().size() < 9) {
                            holder.mCheckBox.setChecked(isSelected);
                            addAnimation(holder.mCheckBox);
                            ImageScanSelector.getInstance().add(imagePath);
                        } else {
                            Toast.makeText(PictureBaseActivity.this, "只允许上传9张图片哦", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        holder.mCheckBox.setChecked(isSelected);
                        ImageScanSelector.getInstance().remove(imagePath);
                    }
                    // Updates the counter after every toggle, including a refused one.
                    setSumbitButtonText();

                }
            }
        });

        setSumbitButtonText();
        sumbitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The broadcast goes out before submit() and before the screen closes;
                // sendAddImageBroadcast sends nothing in single-folder mode.
                sendAddImageBroadcast();
                ImageScanSelector.getInstance().submit();
                // finish=true lets any calling picker screen close itself too.
                setResult(RESULT_OK, new Intent().putExtra("finish", true));
                finishAnimat();
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing selected, the preview button does nothing.
                int size = ImageScanSelector.getInstance().size();
                if (size == 0) {
                    return;
                }
                Intent intent = new Intent(PictureBaseActivity.this, ImageViewerActivity.class);
                // Opens the viewer at the last selected image: with three selected, position 2.
                intent.putExtra("position", size - 1);
                // Uses the selector's temporary list when it is non-null, otherwise its main list.
                if (ImageScanSelector.getInstance().getImagePathListTempList() != null) {
                    intent.putExtra("url",
                            CommonUtil.listToArray(ImageScanSelector.getInstance().getImagePathListTempList()));
                } else {
                    intent.putExtra("url", CommonUtil.listToArray(ImageScanSelector.getInstance().getImagePathList()));
                }
                startActivity(intent);
            }
        });

    }

    private void setSumbitButtonText() {
        // With three images selected, this shows the send label followed by (3/9).
        tv_send.setText(sumbitText + "(" + ImageScanSelector.getInstance().size() + "/9)");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the selection and closes, and it consumes the event so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageScanSelector.getInstance().cancel();
            finishAnimat();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a camera result arriving after the activity is recreated still has the
        // file path.
        outState.putString("currentCmeraPath", currentCmeraPath);
    }

    /**
     * 返回动画
     */
    private void finishAnimat() {
        finish();
        // Called right after finish() so the closing transition uses these two animations instead
        // of the default ones.
        overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result other than the camera's comes from a child picker screen.
        if (resultCode == RESULT_OK && requestCode != PHOTO_REQUEST_TAKEPHOTO) {
            // finish=true closes this screen as well and forwards the same intent upward;
            // otherwise the child only changed the selection, so the adapters redraw their
            // checkboxes and the counter is updated.
            boolean finish = data.getBooleanExtra("finish", false);
            if (finish) {
                sendAddImageBroadcast();
                setResult(RESULT_OK, data);
                finishAnimat();
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The subclass adapter is refreshed too; in ImageScanMainActivity it is the same
                // object as adapter.
                if (getImageChildAdapter() != null) {
                    getImageChildAdapter().notifyDataSetChanged();
                }
                setSumbitButtonText();
                ImageScanSelector.getInstance().log();
            }
        } else if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // The captured photo is added and submitted at once, without the nine-image check the
            // grid applies, and then the screen closes.
            ImageScanSelector.getInstance().add(currentCmeraPath);
            ImageScanSelector.getInstance().submit();
            ImageScanSelector.getInstance().log();
            sendAddImageBroadcast();
            finishAnimat();
            // Cleared so that a later state save does not keep a consumed path.
            currentCmeraPath = null;
        }

    }

    private void addAnimation(View view) {
        // Scale keyframes rise from half size to 1.3 and settle back at 1.0 over 150 ms, applied
        // to both axes together.
        float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f,
                1.0f };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

    @SuppressLint("SimpleDateFormat")
    public void openCamera() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");// 格式化时间
        String filename = dateFormat.format(new Date(System.currentTimeMillis()));// 时间戳名称
        File out = new File(FileUtil.getCameraPath(this), filename + ".jpg");// 创建文件
        currentCmeraPath = "file://" + out.getAbsolutePath();
        Uri uri = Uri.fromFile(out);// 获取uri
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(mIntent, PHOTO_REQUEST_TAKEPHOTO);
    }

    private void sendAddImageBroadcast() {
        // Sends nothing when mGruopMap is null; otherwise isPost picks the action.
        if (mGruopMap != null) {
            L.i(TAG, "onActivityResult:最近相片");
            if (!isPost) {
                sendBroadcast(new Intent("com.garravex.action.add.image"));
            } else {
                sendBroadcast(new Intent("com.garravex.action.add.image.post"));
            }
        }
    }

    /**
     * Path of the photo requested from the camera; set in openCamera and used in onActivityResult.
     */
    private String currentCmeraPath = null;

    /**
     * Returning null selects single-folder mode in onCreate.
     */
    abstract public HashMap<String, List<String>> getGruopMap();

    /**
     * May return null; onActivityResult checks for that before refreshing.
     */
    abstract public ImageChildAdapter getImageChildAdapter();

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.image_scan_main;
    }

}
