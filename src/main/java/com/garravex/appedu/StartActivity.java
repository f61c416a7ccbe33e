/*
 * Shows a launch screen that either moves on at once or first displays a locally stored
 * advertisement image with a countdown. onCreate reads any deep-link type and binds the cover
 * image and countdown text. initData then reads preferences, checks storage permission and the
 * stored image, and picks between the ad path and immediate navigation. The ad path runs a
 * one-second Handler loop through mRunnable, and every exit finishes this activity. The screen
 * that follows is the guide or the main screen, depending on a first-run flag kept for each app
 * version.
 */
package com.garravex.appedu;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.FileUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.widget.permissionmanager.PermissionsChecker;

import java.io.File;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    private String tag = StartActivity.class.getSimpleName();
    private ImageView mIvFrontCover;
    private TextView mTvTimeCount;
    private PermissionsChecker mPermissionsChecker;
    private DisplayMetrics displayMetrics;
    private int widthPix;
    private int heightPix;
    /**
     * First-run flag for the current app version, read in initSP. When true, the user goes to
     * GuideActivity instead of XSMainActivity, both after the countdown and beneath the ad page.
     */
    private boolean isFirst = true;
    private boolean isShowAdv = false;
    /**
     * Delay in milliseconds between countdown ticks. Four ticks give about four seconds from the
     * first post until the screen leaves.
     */
    private final int SHOW_TIME_MIN = 1000;
    private String mImagePath;
    private String mAdvPhotoName;
    private String mAdvUrlLink;
    /**
     * Countdown value, decremented before each tick is handled. The visible sequence is therefore
     * 3, 2, 1, and the screen leaves when it reaches 0.
     */
    private int timeCount = 4;
    /**
     * Holds the query parameter type from a VIEW intent's URI, or null. It is forwarded only when
     * XSMainActivity is opened directly.
     */
    private String type;


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不是任务根部且由启动器入口再次启动时,直接finish
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a MAIN/LAUNCHER start is dropped this way. A VIEW deep link arriving into an
            // existing task still runs the splash.
            if (action != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_start);
        // getActionData must run before initData, because initData may navigate at once and read
        // type. initView must come before initEvent and initData, which use the views.
        getActionData();
        initView();
        initEvent();
        initData();


    }

    private void initView() {
        mIvFrontCover = (ImageView) findViewById(R.id.iv_front_cover);
        mTvTimeCount = (TextView) findViewById(R.id.tv_time_count);
    }

    private void getActionData() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                type = uri.getQueryParameter("type");
            }
        }
    }

    private void initEvent() {
        mIvFrontCover.setOnClickListener(this);
        mTvTimeCount.setOnClickListener(this);
    }

    private void initData() {
        mPermissionsChecker = new PermissionsChecker(this);
        initSP();
        // The ad image lives on external storage. Without read permission, isShowAdv stays false,
        // the stored ad keys are left untouched, and navigation happens at once.
        if (!mPermissionsChecker.lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            isShowAdv = checkSplashPhoto();
            // Permission is granted but no image file was found. Both stored keys are cleared, so
            // later launches and taps see neither an ad nor a link.
            if (!isShowAdv) {
                PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_adv_url_md5",
                        "");
                PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_adv_url_link",
                        "");
            }
        }
        if (isShowAdv) {
            // The image is loaded here, but the cover is set visible only on the first tick, one
            // second later.
            ImageLoaderUtil.displayImageForAdv(this, mImagePath, mIvFrontCover, 0);
            postDelayed();
        } else {
            goGuideOrMainActivity();
        }
        LogUtil.e(tag + "-----------" + "mImagePath" + mImagePath + "--isShowAdv---" +
                isShowAdv);

    }

    private boolean checkSplashPhoto() {
        // Returns false only when external storage is absent and a photo name is stored. In every
        // other case the answer is whether a file exists at the built path.
        if (!FileUtil.getTnstance().isExistSD() && !TextUtils.isEmpty(mAdvPhotoName)) {
            return false;
        }
        // The path is the app's SD files directory plus adv/, the stored name and .jpg. It is kept
        // in mImagePath for the image loader.
        mImagePath = FileUtil.getTnstance().getAppSDFiles() + "/adv/" + mAdvPhotoName + ".jpg";
        return new File(mImagePath).isFile();
    }

    private void initSP() {
        // The preference key is the app version name, with a default of true. Each new version
        // name therefore reads as a first run until something stores false under it.
        isFirst = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue
                (AndroidUtils.getAppVersionName(this), true);

        // Both flags are reset to false on every launch that reaches initData.
        PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_set_live_one_play", false);
        PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_set_download_one", false);
        mAdvPhotoName = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue
                ("key_adv_url_md5", "");
        mAdvUrlLink = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue
                ("key_adv_url_link", "");
        LogUtil.e(tag + "-----------" + "isFirst" + isFirst);
        LogUtil.e(tag + "-----------" + "mAdvPhotoName" + mAdvPhotoName);
        LogUtil.e(tag + "-----------" + "mAdvUrlLink" + mAdvUrlLink);
    }

    private void goGuideOrMainActivity() {
        // Cancelling first matters because skip taps and the ad path reach this while a tick may
        // still be pending. Without it, that tick could later call this method again.
        removeCallbacks();


        if (isFirst) {
            GuideActivity.startThisActivity(this);
        } else {
            Intent intent = new Intent(this, XSMainActivity.class);
            if (!TextUtils.isEmpty(type)) {
                intent.putExtra("type", type);
            }

            startActivity(intent);
        }
        finish();
    }

    private final Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Case 3 is the first tick, 2 and 1 only reschedule, and 0 leaves. After the switch
            // the label is refreshed, e.g. the first tick shows 3 followed by the skip text.
            switch (--timeCount) {
                case 2:
                case 1:
                    postDelayed();
                    break;
                case 3:
                    if (isShowAdv) {
                        mIvFrontCover.setVisibility(View.VISIBLE);
                    }
                    mTvTimeCount.setVisibility(View.VISIBLE);
                    postDelayed();
                    break;
                case 0:
                    goGuideOrMainActivity();
                    break;
            }
            mTvTimeCount.setText(timeCount + " | 跳过");
        }
    };


    private void postDelayed() {
        mHandler.postDelayed(mRunnable, SHOW_TIME_MIN);
    }

    private void removeCallbacks() {
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks once the activity is gone, e.g. when it is destroyed in the middle
        // of the countdown.
        removeCallbacks();
    }

    @Override
    public void onClick(View v) {
        // A cover tap opens the ad link; a countdown tap skips straight to the next screen.
        switch (v.getId()) {
            case R.id.iv_front_cover:
                goAdvActivity();
                break;
            case R.id.tv_time_count:
                goGuideOrMainActivity();
                break;
        }
    }

    private void goAdvActivity() {
        // With no stored link, the tap is ignored and the countdown keeps running.
        if (TextUtils.isEmpty(mAdvUrlLink)) return;
        removeCallbacks();
        // The two intents build a back stack: guide or main underneath, the web page on top.
        // Leaving the web page returns to the normal next screen, and type is not forwarded on
        // this path.
        Intent[] intents = new Intent[2];
        intents[0] = isFirst ? GuideActivity.getThisActivityIntent(this) : XSMainActivity
                .getThisActivityIntent(this);
        intents[1] = WebViewActivity.getThisActivityIntent(this, mAdvUrlLink, "");
        startActivities(intents);
        finish();
    }
}
