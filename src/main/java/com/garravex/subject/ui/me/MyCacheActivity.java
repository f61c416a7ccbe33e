/*
 * Shows the user's cached video downloads in two tabs, one for downloads in progress and one for
 * finished ones. It lets the user enter an edit mode to select and delete items, and shows how
 * much storage the cache uses. onCreate binds and starts DownloadCacheService; the tab pager is
 * built only once that connection arrives, and the tab is then picked from the intent's "status"
 * extra. Edit, select-all and delete actions go to every registered MyCacheEditListener together
 * with currentPage, which names the page the action is for. toPeriodsView swaps the pager for a
 * per-course view, and its back icon restores the earlier page.
 */
package com.garravex.subject.ui.me;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.subject.adapter.MyCacheAdapter;
import com.garravex.subject.impl.MyCacheEditListener;
import com.garravex.subject.model.DownloadCourseModel;
import com.garravex.subject.model.DownloadItemModel;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.subject.ui.SubjectDetailActivity;
import com.garravex.subject.ui.chat.LoginHintView;
import com.garravex.utils.VideoFileUtil;
import com.garravex.subject.utils.db.DbVideoMsgUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.StorageUtil;
import com.garravex.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 主要是对下载的缓存文件进行编辑，分为下载中和下载完成
 */
public class MyCacheActivity extends XSBaseActivity {
    private TabPageIndicator msgMenuIndicator;
    @ViewInject(id = R.id.titleFrame)
    RelativeLayout titleFrame;

    @ViewInject(id = R.id.vpMsgFrame)
    ViewPager vpMsgFrame;
    /**
     * Holds the two tab titles; initNavMenu fills it before building the adapter, which receives
     * this same array.
     */
    private String[] titleArray = new String[2];
    private MyCacheAdapter cacheAdapter;
    private static final String TAG = MyCacheActivity.class.getSimpleName();
    //缓存service
    private DownloadCacheService mDownloadCacheService;
    /**
     * True once bindService succeeds or the connection arrives; unbindService calls the platform
     * unbind only while this is true, so it runs at most once per binding.
     */
    private boolean mBound = false;
    private boolean isInited = false;// menu是否初始化了
    private boolean isEdit;// 是否编辑状态
    private boolean isAll;// 是否全选
    /**
     * Passed to every listener call so each listener can tell whether an action targets it. Set to
     * adapter item 0 at setup, changed on tab selection, and replaced by periodsView while that
     * view is shown.
     */
    private Object currentPage;// 当前页面(编辑页面和课时页面控制)
    private LoginHintView loginHintView;

    @ViewInject(id = R.id.selectButton)
    Button selectButton;
    @ViewInject(id = R.id.deleteButton)
    Button deleteButton;
    @ViewInject(id = R.id.bottomMenu)
    View bottomMenu;

    @ViewInject(id = R.id.cachePeriodsView)
    private MyCachePeriodsView periodsView;
    @ViewInject(id = R.id.tvMemoryHint)
    TextView tvMemoryHint;
    @ViewInject(id = R.id.progressBar)
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache);
        FinalActivity.initInjectedView(this);
        // Binding comes first because the tab pager is built only in onServiceConnected, not here.
        initService();
        initHeaderRTV();
        initProgressBar();
        // The progress bar stays visible until the service either connects or disconnects.
        showProgressBar();

        loginHintView = new LoginHintView(this, rootView);
        loginHintView.setHintImage(R.drawable.my_cache_no_login);
        loginHintView.setHint("登录后，您就可以在这里");
        loginHintView.setHint2("观看已缓存的视频啦");

        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the shared flag: if it was false, listeners are told to select all on
                // currentPage, and the label changes to the cancel text.
                isAll = !isAll;
                for (MyCacheEditListener item : mCacheEditListener) {
                    item.select(currentPage, isAll);
                }
                setCurrentSelectButton();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every listener receives the delete request; each decides from currentPage
                // whether it applies.
                for (MyCacheEditListener item : mCacheEditListener) {
                    item.delete(currentPage);
                }
            }
        });
    }

    /**
     * Latched on the first resume that finds the login cookie. If the service is not yet connected
     * at that moment, the flag is still set and setVideoLocalCache is not retried on later
     * resumes.
     */
    boolean isLogin = false;

    protected void onResume() {
        super.onResume();

        if (loginHintView != null) {
            loginHintView.autoShow();
        }

        if (CommonUtil.isExistGarravexCookie(this) && !isLogin) {
            isLogin = true;
            if (mDownloadCacheService != null) {
                mDownloadCacheService.setVideoLocalCache();
            }
        }
    }

    private void downloadNotify(Intent intent) {
        // A missing extra defaults to 0 and selects the first tab; any nonzero value selects the
        // second.
        int status = intent.getIntExtra("status", 0);
        // Null until initNavMenu has run, so an earlier intent changes nothing; onServiceConnected
        // replays getIntent() after building the tabs.
        if (msgMenuIndicator != null) {
            if (status == 0) {
                msgMenuIndicator.setCurrentItem(0);// 第一页
            } else {
                msgMenuIndicator.setCurrentItem(1);//第二页
            }
        }
    }

    @Override
    public void initHeaderRTV() {
        super.initHeaderRTV();
        tvTitle.setText(R.string.cache_title);
        ivLeftMenu.setImageResource(R.drawable.common_ic_back);
        tvRightMenu.setText(R.string.cache_edit);
        tvRightMenu.setVisibility(View.VISIBLE);
        ivLeftMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });

        tvRightMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling is allowed when the service is not connected, when already editing (so
                // the user can always leave), or when the cache is non-empty. With an empty cache
                // the user cannot enter edit mode.
                if (mDownloadCacheService == null || isEdit || !mDownloadCacheService.isEmpty()) {
                    setEditStatus(!isEdit);
                }
            }
        });
    }

    private void initNavMenu() {
        titleArray[0] = getString(R.string.cache_loading);
        titleArray[1] = getString(R.string.cache_finish);
        // Guards against a second adapter and indicator if the service connects again; the titles
        // are still refreshed on each call.
        if (isInited == false) {
            isInited = true;
            cacheAdapter = new MyCacheAdapter(getSupportFragmentManager(), this, titleArray);
            // If setAdapter throws, a toast is shown and setup stops. isInited stays true, so
            // later connections do not retry.
            try {
                vpMsgFrame.setAdapter(cacheAdapter);
            } catch (Exception e) {
                ToastUtil.show(getApplicationContext(), R.string.common_load_data_fail);
                e.printStackTrace();
                return;
            }
            msgMenuIndicator = new TabPageIndicator(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            msgMenuIndicator.setLayoutParams(params);
            titleFrame.addView(msgMenuIndicator);
            msgMenuIndicator.setViewPager(vpMsgFrame);
            msgMenuIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int page) {
                    // Changing tab leaves edit mode: the selection is cleared and listeners are
                    // notified before editing is turned off.
                    if (isEdit) {
                        setAllSelectBtnStatus(false, true);
                        setEditStatus(false);
                    }
                    // The label depends only on isAll, so it does not matter that currentPage is
                    // updated after this call.
                    setCurrentSelectButton();
                    currentPage = cacheAdapter.getItem(page);
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageScrollStateChanged(int arg0) {
                }
            });
            currentPage = cacheAdapter.getItem(0);
        }
    }

    private void setCurrentSelectButton() {
        // The label is only changed once the service is connected; before that the button keeps
        // its text.
        if (mDownloadCacheService != null) {
            if (isAll) {
                selectButton.setText("取消全选");
            } else {
                selectButton.setText("全选");
            }
        }
    }

    // 初始化缓存service
    public void initService() {
        // 初始化Download
        Intent downloadSerivceIntent = new Intent(this, DownloadCacheService.class);
        downloadSerivceIntent.setAction("com.garravex.subject.service.cache.action");
        // Starting as well as binding means the service is a started service, so unbinding in
        // onDestroy does not by itself stop it.
        mBound = bindService(downloadSerivceIntent, downConnection, BIND_AUTO_CREATE);
        startService(downloadSerivceIntent);
    }

    private ServiceConnection downConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service's process is lost. mDownloadCacheService keeps its old
            // reference.
            hideProgressBar();
            mBound = false;
            ToastUtil.show(getApplicationContext(), "初始化缓存线程失败");
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            LogUtil.i(TAG, "onServiceConnected");
            hideProgressBar();
            mBound = true;
            DownloadCacheService.DownloadBinder downloadBinder = (DownloadCacheService.DownloadBinder) service;
            mDownloadCacheService = downloadBinder.getService();
            // Passing null clears any success listener previously set on the service.
            mDownloadCacheService.setMyCacheSuccessListener(null);
            // The pager exists only from here on, so downloadNotify must follow initNavMenu to
            // pick the tab from the launching intent.
            initNavMenu();
            downloadNotify(getIntent());
        }
    };

    // 解绑缓存Service
    private void unbindService() {
        // Errors from unbinding are printed and otherwise ignored.
        try {
            if (mBound) {
                unbindService(downConnection);
                mBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindService();
    }

    public DownloadCacheService getDownloadCacheService() {
        return mDownloadCacheService;
    }

    /**
     * Pages register here. Dispatch follows insertion order, add accepts duplicates, and remove
     * drops the first match. A listener must not register or unregister during a dispatch loop,
     * because iterating an ArrayList while it changes throws.
     */
    private List<MyCacheEditListener> mCacheEditListener = new ArrayList<MyCacheEditListener>();

    public void addOnCacheEditListener(MyCacheEditListener cacheListener) {
        mCacheEditListener.add(cacheListener);
    }

    public void removeOnCacheEditListener(MyCacheEditListener cacheListener) {
        if (mCacheEditListener.contains(cacheListener)) {
            mCacheEditListener.remove(cacheListener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        downloadNotify(intent);
    }

    /**
     * With notify false, only the flag and the label change. The periods back handler uses this
     * because setEditStatus follows right after.
     */
    public void setAllSelectBtnStatus(boolean isAll, boolean notify) {
        this.isAll = isAll;
        if (notify) {
            for (MyCacheEditListener listener : mCacheEditListener) {
                listener.select(currentPage, isAll);
            }
        }
        setCurrentSelectButton();
    }

    public void setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        // Entering or leaving edit mode always clears isAll, but the select label is reset only
        // when leaving.
        this.isAll = false;// 重新进入，清空所有的选择
        if (isEdit) {
            tvRightMenu.setText("完成");
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            tvRightMenu.setText("编辑");
            bottomMenu.setVisibility(View.GONE);
            selectButton.setText("全选");
        }
        // Listeners are told in both directions, with the page current at call time.
        for (MyCacheEditListener item : mCacheEditListener) {
            item.edit(currentPage, isEdit);
        }
    }

    public MyCachePeriodsView getPeriodsView() {
        return periodsView;
    }

    public void toPeriodsView(final DownloadCourseModel courseModel) {
        periodsView.setVisibility(View.VISIBLE);
        titleFrame.setVisibility(View.GONE);
        vpMsgFrame.setVisibility(View.GONE);
        // The tab page current on entry is captured so the back handler can restore it.
        final Object savedPage = currentPage;
        currentPage = periodsView;
        tvTitle.setText(courseModel.getCourseName());
        // Tapping the course name opens its detail screen, passing the course id, type, image and
        // name as extras.
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCacheActivity.this, SubjectDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_course_id", courseModel.getCourseId());
                intent.putExtra("key_request_type", courseModel.getCourseType());
                intent.putExtra("key_cover_image", courseModel.getCourseImage());
                intent.putExtra("key_cover_name", courseModel.getCourseName());
                startActivity(intent);
                XSBaseActivity.startActivityAnimat(MyCacheActivity.this);
            }
        });
        // Replaces the normal back action. Selection is cleared without notifying, and edit mode
        // ends while currentPage is still periodsView, so the periods view gets the edit-off call.
        // The page is then restored, and initHeaderRTV reinstalls the finish and edit handlers.
        ivLeftMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllSelectBtnStatus(false, false);
                setEditStatus(false);
                periodsView.setVisibility(View.GONE);
                titleFrame.setVisibility(View.VISIBLE);
                vpMsgFrame.setVisibility(View.VISIBLE);
                currentPage = savedPage;
                initHeaderRTV();
                tvTitle.setOnClickListener(null);
            }
        });
    }

    /**
     * With delete true, files in the video directory may be swept once no downloads remain in the
     * database.
     */
    public void updateStorageSize(boolean delete) {
        File file = null;
        // If measuring the directory throws, the hint shows "0KB" and size stays 0, which also
        // skips the sweep below.
        String downSize = "0KB";
        long size = 0L;
        try {
            file = new File(VideoFileUtil.getVideoFilesPath(this));
            LogUtil.i(TAG, "filepath:" + file.getAbsolutePath());
            size = FileUtil.getFileSize(file);
            downSize = FileUtil.FormetFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long count = DbVideoMsgUtil.getInstance(this).count();
        LogUtil.i(TAG, "count:" + count);
        // The sweep needs all of these: a connected service, a database count of 0, a delete
        // request, a nonzero measured size and an existing directory. For example, after the last
        // cached item is removed the count is 0 and leftover files are swept.
        if (mDownloadCacheService != null && count == 0 && delete && size > 0 && file != null && file.exists() && file.isDirectory()) {
            for (File f : file.listFiles()) {
                try {
                    // Only plain files are checked; subdirectories are left alone.
                    if (f.isFile()) {
                        boolean hasVideo = false;
                        // A file is kept only if some download item has a vid exactly equal to the
                        // file name and a status equal to the compared constant; otherwise it is
                        // deleted.
                        for (DownloadItemModel d : mDownloadCacheService.getDownloadList()) {
                            String vid = d.getVid();
                            String fileName = f.getName();
                            // status 3: download finished
                            if (d.getDownloadStatus() == DownloadItemModel.STATUS_DOWNLOADING && vid.equals(fileName)) {
                                hasVideo = true;
                                break;
                            }
                        }
                        if (!hasVideo) {
                            f.delete();
                        }
                        LogUtil.i(TAG, "FUCKFUCKFUCK");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After a sweep the hint shows 0KB, but updateUseStorageProgress below measures the
            // directory again and sets the real progress.
            progressBar.setProgress(0);
            downSize = "0KB";
        }
        String availableSize = StorageUtil.getSDAvailableSizeStr(this);
        String sizeString = getResources().getString(R.string.cache_memory_hint);
        // The format string takes two values in order: the size used by the cache, then the
        // available space.
        sizeString = String.format(sizeString, downSize, availableSize);
        tvMemoryHint.setText(sizeString);
        updateUseStorageProgress();
    }

    private void updateUseStorageProgress() {
        long downSize = 0L;
        try {
            File file = new File(VideoFileUtil.getVideoFilesPath(this));
            LogUtil.i(TAG, "filepath:" + file.getAbsolutePath());
            downSize = FileUtil.getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both sizes are truncated to whole MiB (1048576 bytes). Example: a 32 GiB total gives max
        // 32768, and 500 KB of cache gives progress 0.
        int mb = 1 << 20;
        long totalSize = StorageUtil.getSDTotalSize(this);
        int max = (int) (totalSize / mb);
        int progress = (int) (downSize / mb);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        LogUtil.i(TAG, "progressBar max:" + progressBar.getMax());
        LogUtil.i(TAG, "progressBar progress:" + progressBar.getProgress());
    }

    public void deleteCache(final List<DownloadItemModel> deleteItems, final Runnable callBack) {
        // An empty selection only shows a toast; no dialog appears and callBack is not run.
        if (deleteItems.size() == 0) {
            ToastUtil.show(this, "请先选择");
        } else {
            final XSDialog dialog = new XSDialog(this);
            dialog.setTitle("提示");
            dialog.setMsg("即将删除所选缓存，该操作不可恢复");
            dialog.setCancelText("取消");
            dialog.setYesText("确定");
            dialog.setOnClickCancelListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setOnClickYesListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On confirm, each item is removed from the service by vid, skipped if the
                    // service is not connected. The caller's list is then cleared in place,
                    // storage is recalculated with the sweep enabled, and callBack runs, so it
                    // must not be null.
                    for (DownloadItemModel itemModel : deleteItems) {
                        if (getDownloadCacheService() != null) {
                            getDownloadCacheService().remove(itemModel.getVid());
                        }
                    }
                    deleteItems.clear();
                    updateStorageSize(true);
                    callBack.run();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
